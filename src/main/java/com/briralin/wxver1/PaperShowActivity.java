/*
 * Screen that only displays the paper_show layout, with no logic of its own.
 */
package com.briralin.wxver1;

import android.os.Bundle;

public class PaperShowActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paper_show);
	}

}
