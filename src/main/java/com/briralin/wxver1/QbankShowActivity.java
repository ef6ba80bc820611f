/*
 * Shows the questions of one knowledge point as swipeable pages, fetched from the network or, when
 * the request answers "offline", read from the local question store. onCreate reads the point's
 * name and type id from the intent, then initListInfo requests the list on a worker thread and
 * posts a message whose handler runs initExamView on the main thread. initExamView builds one
 * inflated page per question through initPageViews and setQuestionView, which share the fields v
 * and views, then binds those pages to a ViewPager. onPageSelected reworks the selected page's
 * title, either showing images stored in the database or downloading the title's images on a
 * second thread and storing them as PNG blobs. Each question built from an online result is also
 * passed to dbQuestion.addQuestionInfo.
 */
package com.briralin.wxver1;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.control.UnderlineEditText;
import com.briralin.tools.CollapsibleTextView;
import com.briralin.tools.DbHelper;
import com.briralin.tools.NumberProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for page changes to refresh each selected page's title and images, and for clicks on the
 * option buttons, whose handler is empty.
 */
@SuppressLint("HandlerLeak") public class QbankShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager mViewPager;
	public int number = 0;	// 第几页
	/**
	 * Page being built: initPageViews inflates it and setQuestionView fills it and appends it, so
	 * it must be assigned before each setQuestionView call.
	 */
	private View v;
	/**
	 * Page currently selected, looked up from views by pager position in onPageSelected.
	 */
	private View v_Pager;
	private LayoutInflater mInflater;
	private TextView title_tv, title_bottom;
	
	// 选择题的选项
	private RadioButton Rview1;
	/**
	 * Like the other option fields, reassigned by setQuestionView on each page build, so these
	 * only refer to widgets of the most recently built page.
	 */
	private RadioButton Rview2;
	private RadioButton Rview3;
	private RadioButton Rview4;
	private RadioButton Rview5;
	private RadioButton Rview6;
	private RadioButton Rview7;
	private RadioButton Rview8;
	
	private CheckBox Cview1;
	private CheckBox Cview2;
	private CheckBox Cview3;
	private CheckBox Cview4;
	private CheckBox Cview5;
	private CheckBox Cview6;
	private CheckBox Cview7;
	private CheckBox Cview8;
	
	/**
	 * Answer box of the most recently built text-input page.
	 */
	private UnderlineEditText inputAnswer;
	// 数据
	String K_Name = null;
	String K_TypeId = null;
	
	/**
	 * Question pages in display order; the adapter and onPageSelected index into it by pager
	 * position.
	 */
	private ArrayList<View> views;
	PagerAdapter mPagerAdapter = null;
	private DbHelper db;
	private DbHelper dbQuestion;
	/**
	 * Raw reply of the list request: "0" for no questions, "offline" to use the local store,
	 * otherwise JSON array text.
	 */
	String result = null;
	private JSONObject jo_Pager;
	private String title_Pager;
	String ImgName = "";
	private Cursor ImgCursor;
	/**
	 * Typed answers of text-input pages, indexed by pager position; pages never typed on hold
	 * empty strings once the list has been padded past them.
	 */
	private List<String> saveUserQA = null;
	private int q_num = 1;
	/**
	 * Set when the local store is used; onPageSelected then reads title images from the database
	 * instead of downloading them.
	 */
	private Boolean offLine = false;
	private NumberProgressBar numberProgressBar;
	private int img_count = 0;
	/**
	 * Question records the pages were built from; each page's view id is its index here.
	 */
	private JSONArray jsa = null;
	
	private TextView smTV = null; 
	private TextView showTitle = null;
	private String ModeTypeId;
	private String typeId_Pager;
    private String qId_Pager;
	/**
	 * Image slots of the selected page; img1 can also be filled from the download handler.
	 */
	private ImageView img1, img2, img3, img4;
	/**
	 * db is created before initListInfo because onPageSelected, reached later through handler,
	 * reads and writes images through it; initDatas must precede initView, which reads K_Name.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qbank_show);
		
		db = new DbHelper(this);

		initDatas();
		initView();
		initListInfo();

	}

	protected void initDatas() {
		// Both extras are required: initView reads K_Name's length and the request sends both
		// values.
		Bundle bundle = getIntent().getExtras();
		K_Name = bundle.getString("K_Name");
		K_TypeId = bundle.getString("K_TypeId");
	}

	protected void initView() {
		dbQuestion = new DbHelper(this);
		title_tv = (TextView) findViewById(R.id.title);
		title_bottom = (TextView) findViewById(R.id.titleBouttom);
		smTV = (TextView) findViewById(R.id.shuoming);

		// Placeholder text until initPageViews writes the question count.
		title_bottom.setVisibility(View.VISIBLE);
		title_bottom.setText("正在读取题目数量...");
		title_bottom.setTextColor(android.graphics.Color.RED);

		// 知识点名称自适应
		if (K_Name.length() > 16) {
			// Text size steps down with name length: under 12 characters gives 17, 12 to 14 gives
			// 15, 15 or 16 gives 14, over 16 gives 12; a 13-character name gets 15.
			title_tv.setTextSize(12);
		} else if (K_Name.length() < 12) {
			title_tv.setTextSize(17);
		} else if (K_Name.length() < 15) {
			title_tv.setTextSize(15);
		} else {
			title_tv.setTextSize(14);
		}
		title_tv.setText(K_Name);

		// Gives the text watchers a list from the start; initPageViews replaces it when questions
		// are loaded.
		saveUserQA = new ArrayList<String>();

	}

	public void initListInfo() {
		// The loading indicator stays up until handler dismisses it after initExamView has run.
		showLoad("正在加载...");
		Thread t = new Thread(new Runnable() {
			public void run() {
				// ====================== 查找该知识点下面有多少考题
				List<String> name = new ArrayList<String>();
				// Names and values are sent as two parallel lists matched by position.
				name.add("K_Name");
				name.add("K_TypeId");

				List<String> value = new ArrayList<String>();
				value.add(K_Name);
				value.add(K_TypeId);

				// result is written on this worker thread and read later on the main thread by
				// initPageViews, after task has posted its message.
				result = NetWork("qbankshowServlet", name, value);
				// task is run directly rather than scheduled, so the message is posted as soon as
				// the request returns.
				task.run();
			}
		});
		t.start();

	}

	/**
	 * Must run after initExamView has created views and numberProgressBar, since setQuestionView
	 * appends to views and the branches set the bar's range.
	 */
	public void initPageViews() {
		try {
			// Three replies are told apart: "0" means no questions, "offline" reads the local
			// store, and anything else is parsed as a JSON array.
			if (result.equals("0")) {
				Toast.makeText(QbankShowActivity.this, "该知识点下面没有试题...", Toast.LENGTH_LONG).show();
				title_bottom.setText("共有  " + 0 + " 题");
				smTV.setText("该知识点下没有题目！");
			} else if (!result.equals("offline")) {
				try {
					// On a parse failure the method returns with no pages built, so the pager is
					// bound to an empty list.
					jsa = new JSONArray(result);
				} catch (JSONException e1) {
					// 异常信息
					System.out.println(e1.getMessage().toString());
					return;
				}
				// 打印JSONArray信息
				System.out.println("result -=====- :" + result.toString());

				saveUserQA = new ArrayList<String>();
				
				// Title numbers come from i, not from the count of pages built, so skipped entries
				// leave gaps: if entry 1 is skipped, the pages are numbered "1." and "3." and
				// carry ids 0 and 2.
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject obj = jsa.getJSONObject(i);
					
					QFree = obj.getString("QFree"); 
					
					// With has_limit "1", an entry whose QFree is "false" gets no page and is not
					// stored.
					if (has_limit.equals("1") && QFree.equals("false")) {
						System.out.println("不显示，且不存入数据库");
						continue;
					}

					// typeId picks the layout: 1, 23 and 24 use the radio layout, 2, 22, 26 and 27
					// the check-box layout, 3 the radio layout with two fixed options, and any
					// other id the text-input layout; setQuestionView groups its widgets the same
					// way.
					typeId = Integer.parseInt(obj.getString("TypeId"));
					qTitleTmp = obj.getString("QTitle");
					titles = (i + 1) + ". " + qTitleTmp;
					QBody = obj.getString("QBody");
					// Answer and analysis go into the collapsible block of every layout; only the
					// analysis passes through HtmlShow.
					QAnswer = "答  案：" + obj.getString("QAnswer");
					QMark = "解  析：" + obj.getString("QMark");

					// 得到layoutInflater对象
					mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

					/* ***************** 区分题目类型。开始填充 ******************** */
					if (typeId == 1 || typeId == 23 || typeId == 24) {
						v = mInflater.inflate(R.layout.exam_filper_radio_page, null);
						CollapsibleTextView tv = (CollapsibleTextView) v.findViewById(R.id.desc_collapse_tv);
						tv.setVisibility(View.VISIBLE);
						tv.setDesc(QAnswer + "\n\n" + HtmlShow(QMark), TextView.BufferType.NORMAL);

						setQuestionView(titles, QBody, typeId);
					} else if (typeId == 2 || typeId == 22 || typeId == 26 || typeId == 27) {
						v = mInflater.inflate(R.layout.exam_filper_check_page, null);
						CollapsibleTextView tv = (CollapsibleTextView) v.findViewById(R.id.desc_collapse_tv);
						tv.setVisibility(View.VISIBLE);
						tv.setDesc(QAnswer + "\n\n" + HtmlShow(QMark), TextView.BufferType.NORMAL);
						setQuestionView(titles, QBody, typeId);
					} else if (typeId == 3) { // 判断
						v = mInflater.inflate(R.layout.exam_filper_radio_page, null);
						CollapsibleTextView tv = (CollapsibleTextView) v.findViewById(R.id.desc_collapse_tv);
						tv.setVisibility(View.VISIBLE);
						tv.setDesc(QAnswer + "\n\n" + HtmlShow(QMark), TextView.BufferType.NORMAL);

						setQuestionView(titles, QBody, typeId);
					}else {
						v = mInflater.inflate(R.layout.exam_tk_or_jd_page, null);
						CollapsibleTextView tv = (CollapsibleTextView) v.findViewById(R.id.desc_collapse_tv);
						tv.setVisibility(View.VISIBLE);
						tv.setDesc(QAnswer + "\n\n" + HtmlShow(QMark), TextView.BufferType.NORMAL);

						setQuestionView(titles, QBody, typeId);
					}

					// The id keeps the entry's index in jsa so onPageSelected finds the right
					// record even after skips.
					v.setId(i);
					// Only entries from an online reply are stored here; two fields are stored as
					// empty strings.
					dbQuestion.addQuestionInfo(null, obj.getString("QId"), obj.getString("TypeId"),
							obj.getString("KTypeId"), obj.getString("QTitle"), obj.getString("QBody"),
							obj.getString("QAnswerCount"), obj.getString("QAnswer"), obj.getString("QMark"),"", "", obj.getString("QFree"));
				}
				// Counts pages built, which is fewer than jsa.length() when entries were skipped.
				title_bottom.setText("当前显示" + views.size() + "题.");
				numberProgressBar.setMax(views.size());
				// Starts the bar at 1 for the first page; onPageSelected then sets it to position
				// + 1.
				numberProgressBar.incrementProgressBy(1);
			}else if (result.equals("offline")) {
				offLine = true;
				// 离线状态查询
				jsa = dbQuestion.getQuestionsByKTypeId(K_TypeId, has_limit);
				// has_limit is passed to the local query and this loop has no QFree check of its
				// own, so page ids equal positions; a null result leads to the no-data messages.
				if (jsa != null) {
					saveUserQA = new ArrayList<String>();
					for (int i = 0; i < jsa.length(); i++) {
						JSONObject obj = jsa.getJSONObject(i);
						typeId = Integer.parseInt(obj.getString("TypeId"));
						titles = (i + 1) + ". " + obj.getString("QTitle");
						QBody = obj.getString("QBody");
						QAnswer = "答  案：" + obj.getString("QAnswer");
						QMark = "解  析：" + obj.getString("QMark");

						// 得到layoutInflater对象
						mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						/* ***************** 区分题目类型。开始填充 ******************** */
						if (typeId == 1 || typeId == 23 || typeId == 24) {
							v = mInflater.inflate(R.layout.exam_filper_radio_page, null);
							CollapsibleTextView tv = (CollapsibleTextView) v.findViewById(R.id.desc_collapse_tv);
							tv.setVisibility(View.VISIBLE);
							tv.setDesc(QAnswer + "\n\n" + HtmlShow(QMark), TextView.BufferType.NORMAL);

							setQuestionView(titles, QBody, typeId);
						} else if (typeId == 2 || typeId == 22 || typeId == 26 || typeId == 27) {
							v = mInflater.inflate(R.layout.exam_filper_check_page, null);
							CollapsibleTextView tv = (CollapsibleTextView) v.findViewById(R.id.desc_collapse_tv);
							tv.setVisibility(View.VISIBLE);
							tv.setDesc(QAnswer + "\n\n" + HtmlShow(QMark), TextView.BufferType.NORMAL);
							setQuestionView(titles, QBody, typeId);
						} else if (typeId == 3) { // 判断
							v = mInflater.inflate(R.layout.exam_filper_radio_page, null);
							CollapsibleTextView tv = (CollapsibleTextView) v.findViewById(R.id.desc_collapse_tv);
							tv.setVisibility(View.VISIBLE);
							tv.setDesc(QAnswer + "\n\n" + HtmlShow(QMark), TextView.BufferType.NORMAL);

							setQuestionView(titles, QBody, typeId);
						}else {
							v = mInflater.inflate(R.layout.exam_tk_or_jd_page, null);
							CollapsibleTextView tv = (CollapsibleTextView) v.findViewById(R.id.desc_collapse_tv);
							tv.setVisibility(View.VISIBLE);
							tv.setDesc(QAnswer + "\n\n" + HtmlShow(QMark), TextView.BufferType.NORMAL);

							setQuestionView(titles, QBody, typeId);
						}
						v.setId(i);
					}

					// jsa.length() equals the page count here because no entry is skipped.
					title_bottom.setText("当前显示" + jsa.length() + "题.");
					numberProgressBar.setMax(jsa.length());
					numberProgressBar.incrementProgressBy(1);
				} else {
					
					// The two messages differ only by whether has_limit is "0".
					if(has_limit.equals("0")){
						Toast.makeText(QbankShowActivity.this, "没有离线试题！", Toast.LENGTH_LONG).show();
						title_bottom.setText("共有  " + 0 + " 题");
						smTV.setText("没有当前知识点的离线数据！");
					}else {
						Toast.makeText(QbankShowActivity.this, "没有离线试题或试题不公开！", Toast.LENGTH_LONG).show();
						title_bottom.setText("共有  " + 0 + " 题");
						smTV.setText("没有离线数据或试题不公开！");
					}
				}
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the page held in v, so the caller must inflate the matching layout first; the final
	 * step appends v to views, which fixes the page order.
	 */
	public void setQuestionView(String title, String QBody, int typeId) {
		showTitle = (TextView) v.findViewById(R.id.showTitle);
		// 下面两行代码很关键
		showTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
		showTitle.setText(title);
		
		String[] result;
		String rs = "";
		TextView typeShow = (TextView) v.findViewById(R.id.qType);
		
		// 单选题，多选题，
		if (typeId == 1 || typeId == 23 || typeId == 24) {
			if (typeId == 1) {
				rs = "【当前题型：单选题】";
			} else if (typeId == 23) {
				rs = "【当前题型：A型单选题】";
			} else {
				rs = "【当前题型：B型单选题】";
			}
			typeShow.setText(rs);
			// Options are separated by "<br />" in QBody; up to eight pieces fill buttons 1 to 8
			// and any more are dropped. "A. x<br />B. y<br />C. z" yields three pieces, so buttons
			// 1 to 3 are shown and the rest keep their layout visibility.
			result = QBody.split("<br />");
			for (int j = 0; j < result.length; j++) {
				switch (j) {
				case 0:
					Rview1 = (RadioButton) v.findViewById(R.id.RadioButton1);
					Rview1.setVisibility(View.VISIBLE);
					Rview1.setOnClickListener(this);
					Rview1.setText(HtmlShow(result[j]));
					break;
				case 1:
					Rview2 = (RadioButton) v.findViewById(R.id.RadioButton2);
					Rview2.setVisibility(View.VISIBLE);
					Rview2.setOnClickListener(this);
					Rview2.setText(HtmlShow(result[j]));
					break;
				case 2:
					Rview3 = (RadioButton) v.findViewById(R.id.RadioButton3);
					Rview3.setVisibility(View.VISIBLE);
					Rview3.setOnClickListener(this);
					Rview3.setText(HtmlShow(result[j]));
					break;
				case 3:
					Rview4 = (RadioButton) v.findViewById(R.id.RadioButton4);
					Rview4.setVisibility(View.VISIBLE);
					Rview4.setOnClickListener(this);
					Rview4.setText(HtmlShow(result[j]));
					break;
				case 4:
					Rview5 = (RadioButton) v.findViewById(R.id.RadioButton5);
					Rview5.setVisibility(View.VISIBLE);
					Rview5.setOnClickListener(this);
					Rview5.setText(HtmlShow(result[j]));
					break;
				case 5:
					Rview6 = (RadioButton) v.findViewById(R.id.RadioButton6);
					Rview6.setVisibility(View.VISIBLE);
					Rview6.setOnClickListener(this);
					Rview6.setText(HtmlShow(result[j]));
					break;
				case 6:
					Rview7 = (RadioButton) v.findViewById(R.id.RadioButton7);
					Rview7.setVisibility(View.VISIBLE);
					Rview7.setOnClickListener(this);
					Rview7.setText(HtmlShow(result[j]));
					break;
				case 7:
					Rview8 = (RadioButton) v.findViewById(R.id.RadioButton8);
					Rview8.setVisibility(View.VISIBLE);
					Rview8.setOnClickListener(this);
					Rview8.setText(HtmlShow(result[j]));
					break;
				default:
					break;
				}
			}
			
		} else if (typeId == 2 || typeId == 22 || typeId == 26 || typeId == 27) {
			if (typeId == 2) {
				rs = "【当前题型：多选题】";
			} else if (typeId == 22) {
				rs = "【当前题型：不定项多选题】";
			} else if (typeId == 26) {
				rs = "【当前题型：X型选择题】";
			} else if (typeId == 27) {
				rs = "【当前题型：材料分析】";
			}
			showTitle.setText(title);
			typeShow.setText(rs);
			// Same splitting as the radio case, filling check boxes 1 to 8.
			result = QBody.split("<br />");
			for (int j = 0; j < result.length; j++) {
				switch (j) {
				case 0:
					Cview1 = (CheckBox) v.findViewById(R.id.CheckButton1);
					Cview1.setVisibility(View.VISIBLE);
					Cview1.setOnClickListener(this);
					Cview1.setText(HtmlShow(result[j]));
					break;
				case 1:
					Cview2 = (CheckBox) v.findViewById(R.id.CheckButton2);
					Cview2.setVisibility(View.VISIBLE);
					Cview2.setOnClickListener(this);
					Cview2.setText(HtmlShow(result[j]));
					break;
				case 2:
					Cview3 = (CheckBox) v.findViewById(R.id.CheckButton3);
					Cview3.setVisibility(View.VISIBLE);
					Cview3.setOnClickListener(this);
					Cview3.setText(HtmlShow(result[j]));
					break;
				case 3:
					Cview4 = (CheckBox) v.findViewById(R.id.CheckButton4);
					Cview4.setVisibility(View.VISIBLE);
					Cview4.setOnClickListener(this);
					Cview4.setText(HtmlShow(result[j]));
					break;
				case 4:
					Cview5 = (CheckBox) v.findViewById(R.id.CheckButton5);
					Cview5.setVisibility(View.VISIBLE);
					Cview5.setOnClickListener(this);
					Cview5.setText(HtmlShow(result[j]));
					break;
				case 5:
					Cview6 = (CheckBox) v.findViewById(R.id.CheckButton6);
					Cview6.setVisibility(View.VISIBLE);
					Cview6.setOnClickListener(this);
					Cview6.setText(HtmlShow(result[j]));
					break;
				case 6:
					Cview7 = (CheckBox) v.findViewById(R.id.CheckButton7);
					Cview7.setVisibility(View.VISIBLE);
					Cview7.setOnClickListener(this);
					Cview7.setText(HtmlShow(result[j]));
					break;
				case 7:
					Cview8 = (CheckBox) v.findViewById(R.id.CheckButton8);
					Cview8.setVisibility(View.VISIBLE);
					Cview8.setOnClickListener(this);
					Cview8.setText(HtmlShow(result[j]));
					break;
				default:
					break;
				}
			}
		}else if (typeId == 3) {
			showTitle.setText(title);
			rs = "【当前题型：判断题】";
			typeShow.setText(rs);
			// True/false pages ignore QBody and show two fixed options.
			for (int j = 0; j < 2; j++) {
				switch (j) {
				case 0:
					Rview1 = (RadioButton) v.findViewById(R.id.RadioButton1);
					Rview1.setVisibility(View.VISIBLE);
					Rview1.setOnClickListener(this);
					Rview1.setText("正 确");
					break;
				case 1:
					Rview2 = (RadioButton) v.findViewById(R.id.RadioButton2);
					Rview2.setVisibility(View.VISIBLE);
					Rview2.setOnClickListener(this);
					Rview2.setText("错 误");
					break;
				default:
					break;
				}
			}
			
		} else {
			// An id with no label here leaves the type line blank.
			if (typeId == 4) {
				rs = "【当前题型：填空题】";
			} else if (typeId == 5) {
				rs = "【当前题型：简答题】";
			} else if (typeId == 9) {
				rs = "【当前题型：案例分析】";
			} else if (typeId == 10) {
				rs = "【当前题型：论述题】";
			} else if (typeId == 12) {
				rs = "【当前题型：阅读理解】";
			} else if (typeId == 13) {
				rs = "【当前题型：案例分析】";
			} else if (typeId == 14) {
				rs = "【当前题型：名词解释】";
			} else if (typeId == 15) {
				rs = "【当前题型：作文题】";
			} else if (typeId == 19) {
				rs = "【当前题型：活动设计】";
			} else if (typeId == 20) {
				rs = "【当前题型：材料分析】";
			} else if (typeId == 21) {
				rs = "【当前题型：写作能力】";
			} else if (typeId == 27) {
				rs = "【当前题型：材料分析】";
			}
			showTitle.setText(title);
			typeShow.setText(rs);
			
			inputAnswer = (UnderlineEditText) v.findViewById(R.id.input_answer);
			inputAnswer.setVisibility(View.VISIBLE);
			inputAnswer.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The index is the pager's current item when the text changes, which is the
					// visible page.
					int index = mViewPager.getCurrentItem();
					// 列表长度不足时补齐到当前页
					while (saveUserQA.size() <= index) {
						saveUserQA.add("");
					}
					// Typing on page 3 when the list holds one entry first pads entries 1 to 3
					// with empty strings, then replaces entry 3.
					saveUserQA.set(index, s.toString());
				}
			});
		}

		views.add(v);
	}

	/**
	 * Runs on the main thread from handler once the list request returns; views must exist before
	 * initPageViews fills it and before the adapter reads it.
	 */
	public void initExamView() {
		numberProgressBar = (NumberProgressBar) findViewById(R.id.numberProgressBar);
		views = new ArrayList<View>();

		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(this);

		initPageViews();

		// Hands out the prebuilt pages by position instead of creating new ones; instantiateItem
		// adds the stored view and returns it as the key that isViewFromObject compares by
		// identity.
		mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Removes the stored view from the pager but keeps it in views, so a page scrolled
			// back to is the same object with its typed text and checked options.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		mViewPager.setAdapter(mPagerAdapter);
		// setAdapter does not report the first page, so its title images are loaded here.
		if (views.size() > 0) {
			onPageSelected(0);
		}
	}

	//=======================================获取题目编号
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Called by the pager on each selection and once directly for page 0 from initExamView.
	 */
	@Override
	public void onPageSelected(int position) {
		number = position;
		v_Pager = views.get(number);
		showTitle = (TextView) v_Pager.findViewById(R.id.showTitle);
		// pageTitle pins the title view of this selection, since showTitle is overwritten by later
		// selections.
		final TextView pageTitle = showTitle;
		// Created here on the main thread so that handleMessage updates this page's title there.
		// Message 0x101 carries the rendered title.
		final Handler handlerPic = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 0x101 replaces the title with the rendered text; 0x102 puts a drawable into
				// img1's background and shows it.
				if (msg.what == 0x101) {
					pageTitle.setText((CharSequence) msg.obj);
				}
				if (msg.what == 0x102) {
					img1.setBackgroundDrawable((Drawable)msg.obj);
					img1.setVisibility(View.VISIBLE);
				}
				super.handleMessage(msg);

			}
		};
		// This page's title, question id and image name, copied on the UI thread just before tPic
		// starts, so that a later swipe does not change them during the downloads.
		final String[] page = new String[3];
		final Thread tPic = new Thread(new Runnable() {
			// One Message per thread object; a new thread is built for each selection, so each
			// message is sent once.
			Message msg = Message.obtain();

			@Override
			public void run() {
				final String title = page[0], qId = page[1], name = page[2];
				// Html.fromHtml calls the getter for each img source, here on the worker thread,
				// so downloads stay off the main thread.
				Html.ImageGetter imageGetter = new Html.ImageGetter() {
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						int q_serial = 1;
						try {
							URL url = new URL(source);
							InputStream in = url.openStream();
							drawable = Drawable.createFromStream(in, null);
							in.close();
							// A stream that decodes to nothing yields no image in the rendered
							// title and nothing stored.
							if (drawable == null) {
								return null;
							}

							// Fixed 400 by 300 bounds give every inline image the same size,
							// whatever its own dimensions.
							drawable.setBounds(0, 0, 400, 300);

							// Each downloaded image is saved as PNG with serial 1, keyed by
							// this page's ImgName and qId_Pager.
							Bitmap bmp = drawableToBitmap(drawable);

							// 开始存入数据库
							db.insert(img(bmp), name, qId, q_serial);

						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Failures are only printed; the drawable is still returned, and it is
						// null if the stream never decoded.
						return drawable;
					}
				};
				// The rendered text carries the downloaded images and is posted back so only the
				// main thread touches the view.
				msg.what = 0x101;
				// 获取带图片的Html源文本
				msg.obj = Html.fromHtml(title, imageGetter, null);
				handlerPic.sendMessage(msg);
			}
		});	
		
		try {
			// The page's id is its index into jsa. Pages skipped under has_limit make it differ
			// from the position.
			jo_Pager = jsa.getJSONObject(v_Pager.getId());
			title_Pager = jo_Pager.getString("QTitle");
			qId_Pager = jo_Pager.getString("QId");
			// Only titles containing "../UpLoad/" are reworked; others keep the text set when the
			// page was built.
			if (title_Pager.contains("../UpLoad/")) {
				if (offLine) {
					// 去除标题中的图片源
					title_Pager = title_Pager.replaceAll("\\<img[\\s\\S]*?/>", "");
					// Numbering uses id + 1 and a bare dot, so id 4 gives "5." followed by the
					// title.
					title_Pager = (v_Pager.getId() + 1) + "." + title_Pager;
					showTitle.setText(title_Pager);
					ImgCursor = db.getImgByqId(qId_Pager);
					img_count = ImgCursor.getCount();
					// 开始显示题目图片
					Bitmap bitmap;
					BitmapDrawable bitmapDrawable;
					Drawable drawable;

					// Stored image rows for this question fill img1 to img4 in cursor order; a
					// fifth or later row is decoded but not shown.
					if (ImgCursor.moveToFirst()) {
						for (int k = 0; k < img_count; k++) {
							byte[] b = ImgCursor.getBlob(ImgCursor.getColumnIndex("image"));
							bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, null);
							bitmapDrawable = new BitmapDrawable(bitmap);
							drawable = bitmapDrawable;

							switch (k) {
							case 0:
								img1 = (ImageView) v_Pager.findViewById(R.id.img1);
								img1.setBackgroundDrawable(drawable);
								img1.setVisibility(View.VISIBLE);
								break;
							case 1:
								img2 = (ImageView) v_Pager.findViewById(R.id.img2);
								img2.setBackgroundDrawable(drawable);
								img2.setVisibility(View.VISIBLE);
								break;
							case 2:
								img3 = (ImageView) v_Pager.findViewById(R.id.img3);
								img3.setBackgroundDrawable(drawable);
								img3.setVisibility(View.VISIBLE);
								break;
							case 3:
								img4 = (ImageView) v_Pager.findViewById(R.id.img4);
								img4.setBackgroundDrawable(drawable);
								img4.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
							ImgCursor.moveToNext();
						}
					}
					ImgCursor.close();
				}else if(!offLine) {
					// 将图片原始地址替换为自己的服务器地址url
					title_Pager = title_Pager.replace("../UpLoad/", "http://www.qbank.example:8080/UpLoad/");
					title_Pager = (v_Pager.getId() + 1) + "." + title_Pager;
					ImgName = qId_Pager;
					System.out.println(title_Pager);
					page[0] = title_Pager;
					page[1] = qId_Pager;
					page[2] = ImgName;
					tPic.start();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 	
		
		// The bar shows a 1-based page number: position 0 shows 1.
		numberProgressBar.setProgress(position + 1);		
	}

	/**
	 * Builds "<parent folder>/<name without extension>.png" from a path: "x/UpLoad/7/pic.jpg"
	 * gives "7/pic.png". Returns null when the path has no slash or no dot; the last dot must come
	 * after the last slash.
	 */
	public String getFileName(String pathandname) {
		String s = null;
		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			String imgName = pathandname.substring(start + 1, end);

			// start is found again at the same last slash; s2 is everything before it, and its
			// last segment becomes the folder name.
			start = pathandname.lastIndexOf("/");
			String s2 = pathandname.substring(0, start);
			String SubjectId = s2.substring(s2.lastIndexOf("/") + 1, s2.length());
			s = (SubjectId + "/" + imgName + ".png").trim();
		}

		return s;
	}

	/**
	 * Encodes the bitmap as PNG into memory for storage as a blob; PNG is lossless, so the quality
	 * value does not change the bytes.
	 */
	public byte[] img(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * A BitmapDrawable hands back its own bitmap; a nine-patch is drawn into a new bitmap of its
	 * intrinsic size, with alpha only when it is not opaque; any other drawable type gives null.
	 */
	Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Option buttons register this listener, but a click has no effect beyond the widget's own
	 * checked state.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Working values for the question being built in initPageViews, overwritten on each loop pass.
	 */
	private String QBody;
	private String QMark;
	private String QAnswer;
	private String qTitleTmp;
	private String titles;
	private int typeId;
	private String qTitleTmp1;
	private String html;

	/**
	 * An entry whose QFree is "false" is skipped in online mode when has_limit is "1".
	 */
	private String QFree;
	
	private String PId;
	private String PlanId;
	private String PlanName;
	private String PlanTime;
	private String PlanPoint;
	private String PlanPassPoint;
	private String userName;
	private String userId;
	private String WKey;
	private String stuCnname;
	
	// 网络请求结束后通知主线程刷新界面
	TimerTask task = new TimerTask() {
		// Runs on the worker thread in initListInfo and only posts message 1; handler does the
		// interface work.
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	/**
	 * Created during activity construction on the main thread, so its messages are handled there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// msg.what is not checked, so any message rebuilds the pages and dismisses the loading
			// indicator.
			initExamView();
			disMisLoad();
			super.handleMessage(msg);
		}
	};
}
