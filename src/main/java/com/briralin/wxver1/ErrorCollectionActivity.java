/*
 * Shows either the wrong-answer set or the favourites as swipeable question pages, chosen by the
 * "Key_Type" extra: "1" selects wrong answers, and any other value is labelled as favourites.
 * onCreate reads the extra, binds the header views, then queries rows whose ModeTypeId equals that
 * key and starts a worker thread that copies each row into an ExamAllInfoPOJO list. The worker
 * posts a delayed message to handler, which builds one page per record on the main thread and
 * gives the page list to a ViewPager. The progress bar tracks the current page, and the worker
 * keeps its own Looper running until onDestroy quits it.
 */
package com.briralin.wxver1;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.bean.ExamAllInfoPOJO;
import com.briralin.control.UnderlineEditText;
import com.briralin.tools.DbHelper;
import com.briralin.tools.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * @ClassName: ErrorCollectionActivity
 * @Description: 用来显示错题集、我的收藏界面的滑动组件
 */
public class ErrorCollectionActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	// 标题及提示文本
	private TextView title_tv, title_bottom, noData;
	// ViewPager
	private ViewPager mViewPager;
	// ViewPager的适配器
	private PagerAdapter mPagerAdapter;
	// 存放View对象
	private ArrayList<View> views;
	// 存放View的布局,用来初始化
	private View view;
	private LayoutInflater mInflater;
	// 单选题目的集合
	private RadioButton Rview1, Rview2, Rview3, Rview4, Rview5, Rview6, Rview7,
			Rview8;
	// 多选集合
	private CheckBox Cview1, Cview2, Cview3, Cview4, Cview5, Cview6, Cview7,
			Cview8;
	// 填空或简答题的输入框
	private UnderlineEditText inputAnswer;
	// 进度条
	private NumberProgressBar numberProgressBar;
	/**
	 * Row count of the query; it sizes the load loop, the page loop and the progress bar maximum,
	 * so POJO must hold at least this many entries before initQuestionView runs.
	 */
	private int resultCounts;

	// 题目的类型
	private int typeId;
	// 数据库游标
	private Cursor cursor;
	// 加载线程的消息循环，界面销毁时结束
	private volatile Looper loaderLooper;
	// 题干
	private String qBody;
	public int number = 0;
	String K_Name = null;
	String K_TypeId = null;
	String result = null;
	// 存放整个从题库里获取题目的POJO
	private List<ExamAllInfoPOJO> POJO = null;
	// 存放传递进来的值
	private String keyType = null;
	// 存放用户的答案
	private List<String> saveUserQA = null;
	// 数据库操作类
	private DbHelper db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three init steps depend on this order: initView needs keyType from initDatas, and
		// initDbData needs the header views, db, POJO and saveUserQA created in initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qbank_show);
		initDatas();
		initView();
		initDbData();
	}

	/**
	 * @Title: initDatas
	 * @Description: 初始化参数
	 * @throws
	 */
	protected void initDatas() {
		// Throws if the Intent carries no extras. The value picks the header texts and is also
		// concatenated into the ModeTypeId filter of the query, so it is expected to be a number
		// such as "1" or "3".
		keyType = getIntent().getExtras().getString("Key_Type");
	}

	/**
	 * @Title: initView
	 * @Description: 初始化界面
	 * @throws
	 */
	protected void initView() {
		title_tv = ((TextView) findViewById(R.id.title));
		title_bottom = ((TextView) findViewById(R.id.titleBouttom));
		noData = ((TextView) findViewById(R.id.no_data));
		// Any key other than "3" or "1" leaves the title as the layout defines it.
		if (keyType.equals("3")) {// 从全部收藏到这里来
			title_tv.setText("当前位置：我的收藏");
		} else if (keyType.equals("1")) {// 从全部错题集来的
			title_tv.setText("当前位置：我的错题");
		}
		POJO = new ArrayList<ExamAllInfoPOJO>();
		views = new ArrayList<View>();
		// 初始化ViewPager
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		// 添加监听
		mViewPager.setOnPageChangeListener(this);
		saveUserQA = new ArrayList<String>();
		db = new DbHelper(this);
	}

	/**
	 * @Title: initDbData
	 * @Description: 从数据库获取数据，存放到集合中
	 * @throws
	 */
	protected void initDbData() {
		numberProgressBar = (NumberProgressBar) findViewById(R.id.numberProgressBar);
		// 查询选择的记录
		cursor = db.select(new String[] { "QId", "TypeId", "ModeTypeId",
				"QTitle", "Point", "QBody", "QAnswer", "QMark", "userAnswer",
				"planId", "pId", "userId", "type" },
				"ModeTypeId = " + keyType, " _id");
		// 获得记录的数量
		resultCounts = cursor.getCount();
		// Example: key "1" with 5 rows shows "考试错题总数： 5" in red; every other key gets the
		// favourites label in cyan.
		if (keyType.equals("1")) {// 从错题集
			title_bottom.setVisibility(View.VISIBLE);
			title_bottom.setTextColor(Color.RED);
			title_bottom.setText("考试错题总数： " + resultCounts);
		} else {
			title_bottom.setVisibility(View.VISIBLE);
			title_bottom.setTextColor(Color.CYAN);
			title_bottom.setText("收藏题目总数： " + resultCounts);
		}
		if (resultCounts == 0) {// 如果一条数据都没有
			if ("1".equals(keyType)) {
				noData.setText("暂无考试错题");
				noData.setVisibility(View.VISIBLE);
			} else {
				noData.setText("暂无收藏试题");
				noData.setVisibility(View.VISIBLE);
			}
		} else {
			// Hides the empty notice once the first row can be reached; the worker thread calls
			// moveToFirst again before reading, so this position is not relied on.
			if (cursor.moveToFirst()) {// 游标指向第一个
				noData.setVisibility(View.GONE);
			}else
			{
				if ("1".equals(keyType)) {
					noData.setText("暂无考试错题");
					noData.setVisibility(View.VISIBLE);
				} else {
					noData.setText("暂无收藏试题");
					noData.setVisibility(View.VISIBLE);
				}
			}
		}
		// The loading indicator is dismissed on each path: directly by the worker when no rows are
		// read, otherwise by handler after the pages are built.
		showLoad("正在加载试题...");
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// A Toast needs a Looper on the thread that creates it, so the worker prepares one
				// and stores it in the volatile field that onDestroy reads from the main thread.
				Looper.prepare();
				loaderLooper = Looper.myLooper();
				if (resultCounts == 0) {
					if ("1".equals(keyType)) {
						Toast.makeText(ErrorCollectionActivity.this, "暂无考试错题",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ErrorCollectionActivity.this, "暂无收藏试题",
								Toast.LENGTH_LONG).show();
					}
					disMisLoad();
					cursor.close();
					// Message 10 goes to handlerReflash, which ignores the what value and only
					// resets the progress bar for the empty case.
					handlerReflash.sendEmptyMessage(10);
				} else {
					if (cursor.moveToFirst()) {// 游标指向第一个
						System.out.println("有数据   ===== run()");
						// Reads exactly resultCounts rows in query order, so POJO index i later
						// becomes page i.
						for (int i = 0; i < resultCounts; i++) {
							// 创建POJO象
							ExamAllInfoPOJO pojo = new ExamAllInfoPOJO();
							saveUserQA.add("");
							// 根据Cursor的列的索引值，取出其中各个字段的数据
							pojo.setQId(cursor.getString(cursor
									.getColumnIndex("QId")));
							pojo.setTypeId(cursor.getString(cursor
									.getColumnIndex("TypeId")));
							pojo.setQTitle(cursor.getString(cursor
									.getColumnIndex("QTitle")));
							pojo.setQAnswer(cursor.getString(cursor
									.getColumnIndex("QAnswer")));
							pojo.setQBody(cursor.getString(cursor
									.getColumnIndex("QBody")));
							pojo.setPoint(cursor.getString(cursor
									.getColumnIndex("Point")));
							pojo.setQMark(cursor.getString(cursor
									.getColumnIndex("QMark")));
							pojo.setUserAnswer(cursor.getString(cursor
									.getColumnIndex("userAnswer")));
							// 把获得的POJO象设置到集合中
							POJO.add(pojo);
							cursor.moveToNext(); // 移到下一条
						}
						cursor.close();
						// run() is called directly, not scheduled, so it executes on this worker
						// thread and only queues message 1 on handler with an 800 ms delay; the
						// page building then happens on the main thread.
						task.run();
					} else {
						if ("1".equals(keyType)) {
							Toast.makeText(ErrorCollectionActivity.this, "暂无考试错题",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ErrorCollectionActivity.this, "暂无收藏试题",
									Toast.LENGTH_LONG).show();
						}
						disMisLoad();
						cursor.close();
						handlerReflash.sendEmptyMessage(10);
					}
				}
				// This blocks the worker thread, so that its toasts can show, until onDestroy quits
				// its Looper.
				Looper.loop();
			}
		});
		t.start();
	}

	/**
	 * @Title: initQuestionView
	 * @Description: 初始化界面的View
	 * @throws
	 */
	public void initQuestionView() {
		numberProgressBar = (NumberProgressBar) findViewById(R.id.numberProgressBar);
		// A fresh list replaces the one from initView, so the adapter sees only the pages built
		// here, one per record.
		views = new ArrayList<View>();
		// 初始化ViewPager
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		// 添加监听
		mViewPager.setOnPageChangeListener(this);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < resultCounts; i++) {
			// parseInt throws NumberFormatException on a non-numeric TypeId. Types 1, 23 and 24
			// render as single choice, 2, 22, 26 and 27 as multiple choice, 3 as true/false, and
			// any other number as a free-text answer.
			typeId = Integer.parseInt(POJO.get(i).getTypeId());
			// Example: the third record with title "X" becomes "3. X".
			String title = ((i + 1) + ". " + POJO.get(i).getQTitle());
			String qAnswer = POJO.get(i).getQAnswer();
			qBody = POJO.get(i).getQBody();
			String qMark = POJO.get(i).getQMark();
			String UserAnswer = POJO.get(i).getUserAnswer();
			// 存放用户的答案
			saveUserQA.add("");
			// 设置显示页面的Page
			view = mInflater.inflate(R.layout.exam_show_tm_big_layout, null);
			// 为View设置ID
			view.setId(i);
			LinearLayout groupPage = (LinearLayout) view
					.findViewById(R.id.groupPage);
			// 初始化 title
			View viewInfo = mInflater.inflate(R.layout.exam_show_tm_title, null);
			// 显示在上面 的题干
			EditText showTitles = (EditText) viewInfo
					.findViewById(R.id.examTitle);
			// The title block is added hidden; the visible title is the examTitle set inside each
			// type's own layout.
			viewInfo.setVisibility(View.GONE);
			showTitles.setText(title);
			// 把 题干加入到groupPage中
			groupPage.addView(viewInfo);
			// 开始分类展示，单选；多选；判断；其余为填空或简答
			if (typeId == 1 || typeId == 23 || typeId == 24) {
				View v = mInflater
						.inflate(R.layout.exam_filper_radio_page, null);
				TextView examTitle = (TextView) v
						.findViewById(R.id.showTitle);
				// 单选
				examTitle.setText(HtmlShow(title));
				// 按<br />拆分选项
				String[] selectResult = qBody.split("<br />");
				// Options come from splitting the body on "<br />": a body of three segments shows
				// buttons 1 to 3, and segments past the eighth have no case and are dropped. A
				// radio button is checked only when the stored answer equals its letter exactly,
				// and equals is called on the answer, so a null answer column fails here.
				for (int k = 0; k < selectResult.length; k++) {
					switch (k) {
					case 0:
						// Each Rview and Cview field is reassigned on every page, so after the
						// loop they refer to the buttons of the last page built with that type.
						Rview1 = (RadioButton) v.findViewById(R.id.RadioButton1);
						Rview1.setVisibility(View.VISIBLE);
						Rview1.setText(HtmlShow(selectResult[k]));
						Rview1.setOnClickListener(this);
						if (UserAnswer.equals("A")) {
							Rview1.setChecked(true);
						}
						break;
					case 1:
						Rview2 = (RadioButton) v.findViewById(R.id.RadioButton2);
						Rview2.setVisibility(View.VISIBLE);
						Rview2.setText(HtmlShow(selectResult[k]));
						Rview2.setOnClickListener(this);
						if (UserAnswer.equals("B")) {
							Rview2.setChecked(true);
						}
						break;
					case 2:
						Rview3 = (RadioButton) v.findViewById(R.id.RadioButton3);
						Rview3.setVisibility(View.VISIBLE);
						Rview3.setText(HtmlShow(selectResult[k]));
						Rview3.setOnClickListener(this);
						if (UserAnswer.equals("C")) {
							Rview3.setChecked(true);
						}
						break;
					case 3:
						Rview4 = (RadioButton) v.findViewById(R.id.RadioButton4);
						Rview4.setVisibility(View.VISIBLE);
						Rview4.setText(HtmlShow(selectResult[k]));
						Rview4.setOnClickListener(this);
						if (UserAnswer.equals("D")) {
							Rview4.setChecked(true);
						}
						break;
					case 4:
						Rview5 = (RadioButton) v.findViewById(R.id.RadioButton5);
						Rview5.setVisibility(View.VISIBLE);
						Rview5.setText(HtmlShow(selectResult[k]));
						Rview5.setOnClickListener(this);
						if (UserAnswer.equals("E")) {
							Rview5.setChecked(true);
						}
						break;
					case 5:
						Rview6 = (RadioButton) v.findViewById(R.id.RadioButton6);
						Rview6.setVisibility(View.VISIBLE);
						Rview6.setText(HtmlShow(selectResult[k]));
						Rview6.setOnClickListener(this);
						if (UserAnswer.equals("F")) {
							Rview6.setChecked(true);
						}
						break;
					case 6:
						Rview7 = (RadioButton) v.findViewById(R.id.RadioButton7);
						Rview7.setVisibility(View.VISIBLE);
						Rview7.setText(HtmlShow(selectResult[k]));
						Rview7.setOnClickListener(this);
						if (UserAnswer.equals("G")) {
							Rview7.setChecked(true);
						}
						break;
					case 7:
						Rview8 = (RadioButton) v.findViewById(R.id.RadioButton8);
						Rview8.setVisibility(View.VISIBLE);
						Rview8.setText(HtmlShow(selectResult[k]));
						Rview8.setOnClickListener(this);
						if (UserAnswer.equals("H")) {
							Rview8.setChecked(true);
						}
						break;
					}
				}
				TextView showTrue = (TextView) v
						.findViewById(R.id.showTrue);
				showTrue.setText("正确答案:" + qAnswer);
				TextView showMark = (TextView) v
						.findViewById(R.id.showMark);
				showMark.setText("解析:" + HtmlShow(qMark));
				groupPage.addView(v);
			} else if (typeId == 2 || typeId == 22 || typeId == 26
					|| typeId == 27) {// 多选
				View v = mInflater.inflate(R.layout.exam_filper_check_page,
						null);
				TextView examTitle = (TextView) v
						.findViewById(R.id.showTitle);
				// 多选
				examTitle.setText(HtmlShow(title));
				// 按<br />拆分选项
				String[] selectResult = qBody.split("<br />");
				for (int k = 0; k < selectResult.length; k++) {
					switch (k) {
					case 0:
						Cview1 = (CheckBox) v
								.findViewById(R.id.CheckButton1);
						Cview1.setVisibility(View.VISIBLE);
						Cview1.setOnClickListener(this);
						Cview1.setText(HtmlShow(selectResult[k]));
						// Multiple choice uses contains, so a stored answer "ACD" checks boxes 1,
						// 3 and 4.
						if (UserAnswer.contains("A")) {
							Cview1.setChecked(true);
						}
						break;
					case 1:
						Cview2 = (CheckBox) v
								.findViewById(R.id.CheckButton2);
						Cview2.setVisibility(View.VISIBLE);
						Cview2.setOnClickListener(this);
						Cview2.setText(HtmlShow(selectResult[k]));
						if (UserAnswer.contains("B")) {
							Cview2.setChecked(true);
						}
						break;
					case 2:
						Cview3 = (CheckBox) v
								.findViewById(R.id.CheckButton3);
						Cview3.setVisibility(View.VISIBLE);
						Cview3.setOnClickListener(this);
						Cview3.setText(HtmlShow(selectResult[k]));
						if (UserAnswer.contains("C")) {
							Cview3.setChecked(true);
						}
						break;
					case 3:
						Cview4 = (CheckBox) v
								.findViewById(R.id.CheckButton4);
						Cview4.setVisibility(View.VISIBLE);
						Cview4.setOnClickListener(this);
						Cview4.setText(HtmlShow(selectResult[k]));
						if (UserAnswer.contains("D")) {
							Cview4.setChecked(true);
						}
						break;
					case 4:
						Cview5 = (CheckBox) v
								.findViewById(R.id.CheckButton5);
						Cview5.setVisibility(View.VISIBLE);
						Cview5.setOnClickListener(this);
						Cview5.setText(HtmlShow(selectResult[k]));
						if (UserAnswer.contains("E")) {
							Cview5.setChecked(true);
						}
						break;
					case 5:
						Cview6 = (CheckBox) v
								.findViewById(R.id.CheckButton6);
						Cview6.setVisibility(View.VISIBLE);
						Cview6.setOnClickListener(this);
						Cview6.setText(HtmlShow(selectResult[k]));
						if (UserAnswer.contains("F")) {
							Cview6.setChecked(true);
						}
						break;
					case 6:
						Cview7 = (CheckBox) v
								.findViewById(R.id.CheckButton7);
						Cview7.setVisibility(View.VISIBLE);
						Cview7.setOnClickListener(this);
						Cview7.setText(HtmlShow(selectResult[k]));
						if (UserAnswer.contains("G")) {
							Cview7.setChecked(true);
						}
						break;
					case 7:
						Cview8 = (CheckBox) v
								.findViewById(R.id.CheckButton8);
						Cview8.setVisibility(View.VISIBLE);
						Cview8.setOnClickListener(this);
						Cview8.setText(HtmlShow(selectResult[k]));
						if (UserAnswer.contains("H")) {
							Cview8.setChecked(true);
						}
						break;
					}
				}
				TextView showTrue = (TextView) v
						.findViewById(R.id.showTrue);
				showTrue.setText("正确答案:" + qAnswer);
				TextView showMark = (TextView) v
						.findViewById(R.id.showMark);
				showMark.setText("解析:" + HtmlShow(qMark));
				groupPage.addView(v);
			} else if (typeId == 3) {// 判断
				View v = mInflater
						.inflate(R.layout.exam_filper_radio_page, null);
				TextView examTitle = (TextView) v
						.findViewById(R.id.showTitle);
				// 判断
				examTitle.setText(HtmlShow(title));
				// True/false ignores the body and always shows two fixed options, checked when the
				// stored answer is exactly one of those labels.
				for (int k = 0; k < 2; k++) {
					switch (k) {
					case 0:
						Rview1 = (RadioButton) v.findViewById(R.id.RadioButton1);
						Rview1.setVisibility(View.VISIBLE);
						Rview1.setText("正确");
						Rview1.setOnClickListener(this);
						if (UserAnswer.equals("正确")) {
							Rview1.setChecked(true);
						}
						break;
					case 1:
						Rview2 = (RadioButton) v.findViewById(R.id.RadioButton2);
						Rview2.setVisibility(View.VISIBLE);
						Rview2.setText("错误");
						Rview2.setOnClickListener(this);
						if (UserAnswer.equals("错误")) {
							Rview2.setChecked(true);
						}
						break;
					}
				}
				TextView showTrue = (TextView) v
						.findViewById(R.id.showTrue);
				showTrue.setText("正确答案:" + qAnswer);
				TextView showMark = (TextView) v
						.findViewById(R.id.showMark);
				showMark.setText("解析:" + HtmlShow(qMark));
				groupPage.addView(v);
			} else {
				// Free-text types show the stored answer in the input box; the correct answer and
				// explanation appear under every type.
				View v = mInflater.inflate(R.layout.exam_tk_or_jd_page, null);
				TextView examTitle = (TextView) v.findViewById(R.id.showTitle);
				examTitle.setText(HtmlShow(title));
				inputAnswer = (UnderlineEditText) v
						.findViewById(R.id.input_answer);
				// 显示输入框
				inputAnswer.setVisibility(View.VISIBLE);
				// 把用户的答案显示出来
				inputAnswer.setText(HtmlShow(UserAnswer));
				TextView showTrue = (TextView) v.findViewById(R.id.showTrue);
				showTrue.setText("正确答案:" + qAnswer);
				TextView showMark = (TextView) v.findViewById(R.id.showMark);
				showMark.setText("解析:" + HtmlShow(qMark));
				groupPage.addView(v);
			}
			// view is the page root from this iteration; adding it here keeps views in the same
			// order as POJO.
			views.add(view);
		}
		// 进度条最大值为题目总数
		numberProgressBar.setMax(resultCounts);
		// The maximum is the question count, and one increment shows the first page as 1 before
		// any swipe; onPageSelected sets the exact value afterwards.
		numberProgressBar.incrementProgressBy(1);
		// 初始化ViewPager
		setPagerAdapter();
	}

	/**
	 * @Title: setPagerAdapter
	 * @Description: 初始化ViewPager
	 * @throws
	 */
	protected void setPagerAdapter() {
		mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity works because instantiateItem returns the page view itself as the key.
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			// 对超出范围的资源进行销毁
			@Override
			public void destroyItem(View container, int position, Object object) {
				// Removed pages stay in views, so scrolling back re-adds the same View instance
				// with its checked state.
				if (views.size() != 0) {
					((ViewPager) container).removeView(views.get(position));
				}
			}

			// 这个方法用来实例化页卡
			@Override
			public Object instantiateItem(View container, int position) {
				if (views.size() != 0) {
					((ViewPager) container).addView(views.get(position));
					return views.get(position);
				} else {
					return POSITION_NONE;
				}
			}
		};
		mViewPager.setAdapter(mPagerAdapter);
	}

	/**
	 * 延迟通知handler初始化题目界面
	 */
	TimerTask task = new TimerTask() {
		// No Timer runs this task; its run() is invoked once by the loader thread and only
		// schedules the message.
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessageDelayed(message, 800);
		}
	};
	/**
	 * @Description: 数据加载完成后初始化题目界面
	 * @throws
	 */
	Handler handler = new Handler() {
		// Any message, whatever its what, rebuilds the pages. The Handler is created while the
		// activity is constructed on the main thread, so it handles messages there and may touch
		// views.
		public void handleMessage(Message msg) {
			// 更新UI
			initQuestionView();
			disMisLoad();
			super.handleMessage(msg);
		}
	};
	// 无数据时刷新进度条
	Handler handlerReflash = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Sets the maximum to 10000 and moves progress by -1; reached only when the query gave
			// no readable rows.
			numberProgressBar.setMax(10000);
			numberProgressBar.incrementProgressBy(-1);
			super.handleMessage(msg);
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Progress is 1-based: selecting position 0 shows 1 of resultCounts.
		numberProgressBar.setProgress(position + 1);
		System.out.println(mViewPager.getCurrentItem());
		System.out.println(POJO.get(mViewPager.getCurrentItem()).getQId()
				.toString());
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the worker has not yet reached Looper.prepare; otherwise quitting ends its
		// Looper.loop so the thread can finish.
		if (loaderLooper != null) {
			loaderLooper.quit();
		}
	}

}
