/*
 * Offers two ways to start random practice. The whole-set button opens PracticeSetActivity
 * directly with randomType 1, while the chapter button opens RandomChapterActivity, where a tapped
 * leaf later passes randomType 2.
 */
package com.briralin.wxver1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 随机试题
 * 点击整套随机，进入做题页面，做所有知识点的试题
 * 点击按章节随机，进入章节列表页面
 */
public class RandomSetActivity extends BaseActivity implements View.OnClickListener {

	Button wholeBtn=null;
	Button chapterBtn=null;
	/**
	 * Only ever set to 1; the chapter path gets its type from RandomChapterActivity instead.
	 */
	int randomType=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.random_set);
		
		initView();
	}
	
	public void initView(){
		
		wholeBtn=(Button)findViewById(R.id.wholeRandom);
		chapterBtn=(Button)findViewById(R.id.chapterRandom);
		
		wholeBtn.setOnClickListener(this);
		chapterBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.wholeRandom:
			
			randomType=1;
			Intent intent=new Intent();
			intent.setClass(RandomSetActivity.this , PracticeSetActivity.class);	
			Bundle bundle=new Bundle();
			bundle.putString("randomType", String.valueOf(randomType));//整套随机
			// The name and id are empty here because no single knowledge point is chosen; the
			// chapter path fills both from a tree leaf.
			bundle.putString("K_Name", "");//知识点名称
			bundle.putString("K_TypeId", "");//知识点Id
			intent.putExtras(bundle);
			startActivity(intent);	
			
			break;
		case R.id.chapterRandom:			
			Intent intent2=new Intent();
			intent2.setClass(RandomSetActivity.this , RandomChapterActivity.class);
			startActivity(intent2);	
			
			break;
		}
		
	}

}
