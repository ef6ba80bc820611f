package com.briralin.wxver1;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class WeightDemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_demo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.weight_demo, menu);
		return true;
	}

}
