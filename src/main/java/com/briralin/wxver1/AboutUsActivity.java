/*
 * Shows a fixed about screen: onCreate loads the about_us layout, then initView fills its text
 * views with the product name, the phone and desktop version strings and a contact paragraph.
 * Tapping the logo starts FullActivity and finishes this screen.
 */
package com.briralin.wxver1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img;
	private TextView mz;
	private TextView sj;
	private TextView bq;
	private TextView biao;
	private TextView count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		// initView must run after setContentView, since findViewById searches that layout and
		// would return null before it.
		initView();

	}

	public void initView() {
		img = (ImageView) super.findViewById(R.id.iv_logo);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(AboutUsActivity.this, FullActivity.class);
				startActivity(intent);
				// Finishing here drops this screen from the back stack, so backing out of
				// FullActivity does not return to it.
				AboutUsActivity.this.finish();
			}

		});
		mz = (TextView) super.findViewById(R.id.mz);
		mz.setText("示例-命题库系统");
		sj = (TextView) super.findViewById(R.id.sj);
		sj.setText("手机版本号:jzpxw2015-06.01");
		bq = (TextView) super.findViewById(R.id.bq);
		bq.setText("电脑版本号: V2012-10.01   ");
		biao = (TextView) super.findViewById(R.id.biao);
		biao.setText("关于命题库");
		count = (TextView) super.findViewById(R.id.count);
		// Paragraphs are separated by blank lines and indented with leading spaces or a tab.
		count.setText("       命题库考试软件由示例科技研发，是一款功能强大，操作便捷，使用率高的一款软件，主要针对提高效率，以及记忆力进行优化，根据实际测试，可以提高50%的学习效率，增强60%的记忆力，打破传统纸质教育旧模式！" + "\n\n" + "\t 地 址：示例市示例区示例路1号示例大厦1楼" + "\n\n" + "\t 邮 箱：contact@mail.example 传 真：000-00000000" + "\n\n" + "\t 投诉与建议：00000000000" + "\n\n" + "\t 联系电话：000-00000001" + "\n\n" + "\t 免费热线：400-000-0000" + "\n\n" + "\t 命题库考试中心官网：www.qbank.example" + "\n\n" + "\t 示例科技官网 www.company.example");
	}

	@Override
	public void onClick(View v) {
		if(v==img)
		{
			onBackPressed();
		}
	}

}
