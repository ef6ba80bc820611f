/*
 * CheckBox subclass adding only the XML-inflation constructor, so layouts can name it.
 */
package com.briralin.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class ExamCheckBox extends CheckBox {

	public ExamCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
