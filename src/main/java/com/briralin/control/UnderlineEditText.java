/*
 * EditText that draws a gray 1-pixel line under each text line, and under empty lines that fit in
 * the padded height.
 */
package com.briralin.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带下划线的输入框：每一行文字下面画一条线
 */
public class UnderlineEditText extends EditText {
	private Paint linePaint;

	public UnderlineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint = new Paint();
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineHeight = getLineHeight();
		// The count is the larger of the text lines and the whole line heights that fit inside the
		// padding. For example, height 300, padding 10 and 10, and line height 40 give 7 lines
		// even for one line of text. A zero line height draws none, avoiding division by zero.
		int lines = lineHeight == 0 ? 0 : Math.max(getLineCount(), (getHeight() - getPaddingTop() - getPaddingBottom()) / lineHeight);
		for (int i = 1; i <= lines; i++) {
			int y = getPaddingTop() + i * lineHeight;
			canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, linePaint);
		}
		// Lines are drawn before super.onDraw so the text paints over them.
		super.onDraw(canvas);
	}
}
