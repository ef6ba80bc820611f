/*
 * Horizontal progress bar that, after its normal drawing, writes "progress/max" centered over it
 * in black 12sp text.
 */
package com.briralin.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，在进度条上显示 "当前/总数"
 */
public class NumberProgressBar extends ProgressBar {
	private Paint textPaint;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 12 times scaledDensity turns 12sp into pixels, so the label follows the user's font
		// scale.
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The baseline sits at (height − ascent − descent)/2, where ascent is negative. This
		// centers the glyphs vertically: height 40, ascent −11 and descent 3 give y = 24.
		float y = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2;
		canvas.drawText(getProgress() + "/" + getMax(), getWidth() / 2, y, textPaint);
	}
}
