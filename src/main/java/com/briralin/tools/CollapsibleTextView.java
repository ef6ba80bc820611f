/*
 * Description text with a toggle, inflated into this vertical LinearLayout. The description is
 * limited to two lines while folded. Clicking the toggle flips between no limit and two lines and
 * relabels the toggle.
 */
package com.briralin.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralin.wxver1.R;

/**
 * 可折叠的文字：默认只显示前几行，点击 "展开"/"收起" 切换
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
	private static final int FOLDED_LINES = 2;
	private TextView desc;
	private TextView descOp;
	/**
	 * Starts false, so a view whose text was never set still shows the folded state once setDesc
	 * runs.
	 */
	private boolean expanded = false;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.collapsible_textview, this);
		desc = (TextView) findViewById(R.id.desc_tv);
		descOp = (TextView) findViewById(R.id.desc_op_tv);
		descOp.setOnClickListener(this);
	}

	public final void setDesc(CharSequence text, TextView.BufferType bufferType) {
		desc.setText(text, bufferType);
		// New text always starts folded, whatever state the previous text was left in.
		expanded = false;
		showState();
	}

	private void showState() {
		// Integer.MAX_VALUE lifts the line limit entirely while expanded.
		desc.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
		descOp.setText(expanded ? "收起" : "展开");
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		showState();
	}
}
