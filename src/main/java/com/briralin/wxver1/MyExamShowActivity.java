/*
 * Runs a timed exam or practice paper. Questions come from a server request or, when that reply is
 * the word offline, from local queries, and each question becomes one ViewPager page answered by
 * radio buttons, check boxes or typed text. initShow fetches on a worker thread and calls
 * task.run, which posts to handler; on the main thread handler calls initExamView before
 * submission and results after it, and the submitted flag chooses between them. jsa, views and
 * saveUserQA share one index per question, and the page ids and pager positions rely on that same
 * index. A countdown or the submit button calls SubmitExam, and results scores the answers and
 * opens a result sheet whose dismissal closes the screen.
 */
package com.briralin.wxver1;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.control.UnderlineEditText;
import com.briralin.tools.DbHelper;
import com.briralin.tools.NumberProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own page-change and click listener, so onPageSelected and the single onClick
 * switch handle every page turn, answer option and toolbar icon.
 */
public class MyExamShowActivity extends BaseActivity implements OnPageChangeListener, OnClickListener {
    /**
     * scBtn and scBtnEd are the two states of the favourite icon and only one is visible at a
     * time, as chosen by changeImg; img1 to img4 show stored question images when offline.
     */
    private ImageView uploadBtn, scBtn, scBtnEd, img1, img2, img3, img4;
    private TextView title, showTitle, titleBottom;
    /**
     * Index of the selected page, written by onPageSelected and used to pick the page view and the
     * question object.
     */
    public int number = 0;
    private RelativeLayout rl_title;
    /**
     * One inflated page per question, in jsa order, so the index of a view equals its pager
     * position and the id given to it.
     */
    private ArrayList<View> views;

    private ViewPager mViewPager;
    private DbHelper db, dbPoint;
    private JSONObject jo_Pager;
    private LayoutInflater mInflater;
    private Cursor cursor, ImgCursor;
    private View pageView, v_Pager;
    private UnderlineEditText inputAnswer;

    /**
     * Holds one answer string per question, in jsa order, and "" means unanswered. It is padded
     * with "" while the pages are built so that later set calls by index always find a slot. It
     * holds letters such as "AC" for choice questions, the word chosen for a judgement question,
     * or the typed text.
     */
    private List<String> saveUserQA = null;
    private NumberProgressBar numberProgressBar;
    /**
     * The question array, parsed from the server reply or returned by the local queries; every
     * per-question lookup indexes into it by pager position.
     */
    private JSONArray jsa;
    private Dialog carWindow;
    private CheckBox Cview1, Cview2, Cview3, Cview4, Cview5, Cview6, Cview7, Cview8;
    private RadioButton Rview1, Rview2, Rview3, Rview4, Rview5, Rview6, Rview7, Rview8;
    /**
     * result holds the raw reply: "0" means there are no questions, "offline" selects the local
     * questions, and anything else is parsed as a JSON array of questions.
     */
    private String result, PlanId, PId, ModeTypeId, PlanName, PlanPoint, PlanPassPoint, WKey, PlanTime, QBody;
    private String QAnswer, QMark, stuCnname, userId, userName, titles, PlanCount = "";

    /**
     * Counters filled by results; examPoint sums the Point of each correct answer. userClickNumber
     * is the grid cell last picked in the progress window, and the pager moves to it whenever that
     * window is dismissed.
     */
    private int  examNoAnswer, examTrue, examPoint, examError, userClickNumber = 0;
    /**
     * Type of the question whose page is being built; it picks the page layout in initPagerData
     * and the option widgets in setExamBottom.
     */
    private int typeId;
    private MyCount mc;
    /**
     * True when the current question is not among the favourites, so scOrDelete adds it; false
     * makes scOrDelete remove it.
     */
    private boolean isCanSC = false;
    /**
     * Built by setExamResult as one verdict per question, each ended by "~".
     */
    private String examResult = "";

    /**
     * Working copies of the selected question's title and id, rewritten on every page change.
     */
    private String title_Pager, qId_Pager;

    String ImgName = "";

    /**
     * Set by initPagerData; onPageSelected reads it to choose between stored images and
     * downloading them.
     */
    private Boolean offLine = false;
    private int img_count = 0;
    /**
     * Chapter filter for practice mode; when it is null or empty, offline practice picks at random
     * from all questions.
     */
    private String kTypeId = null;
    private List<String> listQId; // 存放所有SC的QId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, and initView must run before
        // initShow because initShow reads the plan ids and mode it stores.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myexam_show);
        initView();
        initShow();
    }

    /**
     * Copies the launch extras into fields, with defaults of 30 minutes and 20 questions. The
     * ModeTypeId extra must be present, since its equals calls would throw on null.
     */
    public void initView() {
        // Created here, before getAllQid queries it on the worker thread.
        db = new DbHelper(this);
        userId = baseUserId;
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        title = (TextView) findViewById(R.id.title);

        titleBottom = (TextView) findViewById(R.id.titleBottom);
        // This view later shows the countdown, or the message that there are no questions.
        titleBottom.setVisibility(View.VISIBLE);
        listQId = new ArrayList<String>();
        Bundle bundle = this.getIntent().getExtras();
        PlanId = bundle.getString("PlanId");
        PId = bundle.getString("PId");
        ModeTypeId = bundle.getString("ModeTypeId");
        PlanName = bundle.getString("PlanName");
        PlanPoint = bundle.getString("PlanPoint");
        PlanPassPoint = bundle.getString("PlanPassPoint");
        WKey = bundle.getString("WKey");
        PlanTime = bundle.getString("PlanTime");
        PlanCount = bundle.getString("PlanCount");
        // PlanTime is a count of minutes; for example "45" later becomes 45 * 60 * 1000 =
        // 2,700,000 ms for the countdown.
        if (PlanTime == null || PlanTime.equals("")) {
            PlanTime = "30";
        }
        if (PlanCount == null || PlanCount.equals("")) {
            PlanCount = "20";
        }

        // ModeTypeId "1" is an exam and "2" a practice paper; only these two fetch questions in
        // initShow, and any other mode shows that there are none.
        if (ModeTypeId.equals("1")) {
            title.setText("命题库-正在考试");
        } else if (ModeTypeId.equals("2")) {
            title.setText("命题库-组卷练习");
        } else {
            title.setText("命题库-试题收藏");
        }
        // Read only for practice mode, where it is sent as K_TypeId and also picks the offline
        // random query.
        kTypeId = bundle.getString("K_TypeId");


    }

    /**
     * Shows the loading prompt, then does the favourites query and the network request on a worker
     * thread, so the UI thread never waits on them. The reply is left in result, and task.run
     * hands control back to handler on the main thread.
     */
    public void initShow() {
        showLoad("正在加载...");
        Thread t = new Thread(new Runnable() {
            public void run() {
                getAllQid(); // 把所有的SC的QId获取到集合中
                // name and value are parallel lists: the request parameter at each position in
                // name takes the value at the same position.
                List<String> name = new ArrayList<String>();
                name.add("planId");
                name.add("UserId");
                name.add("pId");
                name.add("biaozhi");
                List<String> value = new ArrayList<String>();
                value.add(PlanId);
                value.add(userId);
                value.add(PId);
                value.add("android");

                // Practice requests send three more parameters that narrow the chapter, the
                // category and the number of questions returned.
                if (ModeTypeId.equals("2")) {
                    name.add("K_TypeId");
                    name.add("limitId");
                    name.add("planCount");
                    value.add(kTypeId); // kTypeId需要判断是不是每一章节的id
                    value.add(limitId.toString()); // 传递另外一个分类,用于限定返回的试题范围
                    value.add(PlanCount);
                    result = NetWork("practiceShowServlet", name, value);
                } else if (ModeTypeId.equals("1")) {
                    result = NetWork("paperShowServlet", name, value);
                } else {
                    // Any other mode skips the request, so initPagerData shows the empty state.
                    result = "0";
                }

                // Called directly on this worker thread rather than scheduled; it only posts a
                // message, so initExamView still runs on the main thread.
                task.run();
            }
        });
        t.start();
    }

    // 获取所以的收藏题目的id
    private void getAllQid() {
        Cursor cursor = db.selectSCShow();
        int resultCounts = cursor.getCount();
        if (resultCounts != 0 && cursor.moveToFirst()) {
            for (int i = 0; i < resultCounts; i++) {
                listQId.add(cursor.getString(cursor.getColumnIndex("QId")));
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            cursor.close();
        }
    }

    /**
     * Runs on the main thread once result is set. It wires the toolbar icons, builds all question
     * pages through initPagerData and then attaches the adapter, so views is already complete when
     * the adapter first counts it.
     */
    public void initExamView() {
        numberProgressBar = (NumberProgressBar) findViewById(R.id.numberProgressBar);
        views = new ArrayList<View>();
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mViewPager.setOnPageChangeListener(this);
        // Created before initPagerData, which pads it with one entry per question.
        saveUserQA = new ArrayList<String>();
        uploadBtn = (ImageView) findViewById(R.id.uploadBtn);
        uploadBtn.setOnClickListener(this);
        scBtn = (ImageView) findViewById(R.id.scBtn);
        scBtn.setVisibility(View.VISIBLE);
        scBtn.setOnClickListener(this);
        scBtnEd = (ImageView) findViewById(R.id.scBtnEd);
        scBtnEd.setOnClickListener(this);
        // Must run before setAdapter, because getCount reads views.size() and the pages must
        // already exist.
        initPagerData();
        // Every page view stays in views for the whole session, and the adapter only attaches and
        // detaches those same objects. Checked options and typed text therefore survive when a
        // page scrolls out and back in.
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison works because instantiateItem returns the page view itself
                // as the key.
                return view == object;
            }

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

    /**
     * Turns result into pages. "0" shows the empty state. A JSON array starts the countdown and
     * builds one page per question. "offline" loads the array from local queries first, and a null
     * array from those queries falls back to the empty state.
     */
    public void initPagerData() {
        try {
            if (result.equals("0")) {
                Toast.makeText(this, "没有试题...", Toast.LENGTH_LONG).show();
                titleBottom.setText("当前没有试题...");
                // Hiding both icons leaves nothing to favourite or submit when there are no
                // questions.
                scBtn.setVisibility(View.GONE);
                uploadBtn.setVisibility(View.GONE);
            } else {
                if (!result.equals("offline")) {
                    offLine = false;
                    uploadBtn.setVisibility(View.VISIBLE);
                    jsa = new JSONArray(result);
                    System.out.println("result ======: " + result.toString());
                    // Minutes to milliseconds, ticking each second; the default 30 gives 1,800,000
                    // ms.
                    int examTime = Integer.parseInt(PlanTime);
                    mc = new MyCount(examTime * 60 * 1000, 1000);
                    mc.start();
                    for (int i = 0; i < jsa.length(); i++) {
                        // The placeholder is added before the page exists, so the index of this
                        // question in saveUserQA is i.
                        saveUserQA.add("");
                        JSONObject obj = jsa.getJSONObject(i);
                        typeId = Integer.parseInt(obj.getString("TypeId"));
                        // Numbered from 1 for display; the third question (i = 2) gets the prefix
                        // "3. ".
                        titles = (i + 1) + ". " + obj.getString("QTitle");
                        QBody = obj.getString("QBody");
                        QAnswer = "正确答案:  " + obj.getString("QAnswer");
                        QMark = "解析:  " + obj.getString("QMark");
                        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Types 1, 23 and 24 use the radio layout, types 2, 22, 26 and 27 the
                        // check-box layout, type 3 the radio layout with two fixed choices, and
                        // every other type a text field.
                        if (typeId == 1 || typeId == 23 || typeId == 24) {
                            pageView = mInflater.inflate(R.layout.exam_filper_radio_page, null);
                            setExamBottom(titles, QBody, typeId);
                        } else if (typeId == 2 || typeId == 22 || typeId == 26 || typeId == 27) {
                            pageView = mInflater.inflate(R.layout.exam_filper_check_page, null);
                            setExamBottom(titles, QBody, typeId);
                        } else if (typeId == 3) {
                            pageView = mInflater.inflate(R.layout.exam_filper_radio_page, null);
                            setExamBottom(titles, QBody, typeId);
                        } else {// 其余需要输入答案的题型
                            pageView = mInflater.inflate(R.layout.exam_tk_or_jd_page, null);
                            setExamBottom(titles, QBody, typeId);
                        }
                        // getDuoxuanNumber finds this page with findViewById of the current pager
                        // position, so the id must equal the question index.
                        pageView.setId(i);

                        // Only online questions are passed to addQuestionInfo, with every field of
                        // the question plus PId.
                        db.addQuestionInfo(null, obj.getString("QId"), obj.getString("TypeId"), obj.getString("KTypeId"), obj.getString("QTitle"),
                                obj.getString("QBody"), obj.getString("QAnswerCount"), obj.getString("QAnswer"), obj.getString("QMark"), PId, obj.getString("Point"), "");
                    }
                    // The maximum is the number of questions, and the increment puts the bar at 1
                    // for the first page.
                    numberProgressBar.setMax(jsa.length());
                    numberProgressBar.incrementProgressBy(1);
                    // The pager still reports item 0 here, so this sets the favourite icon for the
                    // first question; on an empty array changeImg catches the out-of-range lookup.
                    changeImg(mViewPager.getCurrentItem());
                } else if (result.equals("offline")) {// 离线数据
                    offLine = true;
                    uploadBtn.setVisibility(View.VISIBLE);
                    if (ModeTypeId.equals("1")) {
                        // Exam mode loads the questions for this paper id.
                        jsa = db.getQuestionsByPId(PId);
                        if (jsa == null) {
                            Toast.makeText(this, "没有当前试卷的离线数据！", Toast.LENGTH_LONG).show();
                            // Setting result to "0" also makes the back key simply finish the
                            // screen.
                            result = "0";
                            titleBottom.setText("没有当前试卷的离线数据!");
                            scBtn.setVisibility(View.GONE);
                            uploadBtn.setVisibility(View.GONE);
                            return;
                        }
                    } else if (ModeTypeId.equals("2")) {
                        if (kTypeId == null || kTypeId.equals("")) { // 全部随机,从全部中取部分
                            jsa = db.getAllRandomQuestions(PlanCount);
                            if (jsa == null) {
                                Toast.makeText(this, "当前题库没有离线数据！", Toast.LENGTH_LONG).show();
                                result = "0";
                                titleBottom.setText("当前题库没有离线数据！");
                                scBtn.setVisibility(View.GONE);
                                uploadBtn.setVisibility(View.GONE);
                                return;
                            }
                        } else { // 指定章节内随机,从指定章节中取部分
                            jsa = db.getChapterRandomQuestions(kTypeId, PlanCount);
                            if (jsa == null) {
                                Toast.makeText(this, "当前题库没有离线数据！", Toast.LENGTH_LONG).show();
                                result = "0";
                                titleBottom.setText("当前题库没有离线数据！");
                                scBtn.setVisibility(View.GONE);
                                uploadBtn.setVisibility(View.GONE);
                                return;
                            }
                        }
                    }
                    // From here on this matches the online path, except that questions are not
                    // passed to addQuestionInfo.
                    int examTime = Integer.parseInt(PlanTime);
                    mc = new MyCount(examTime * 60 * 1000, 1000);
                    mc.start();
                    for (int i = 0; i < jsa.length(); i++) {
                        saveUserQA.add("");
                        JSONObject obj = jsa.getJSONObject(i);
                        typeId = Integer.parseInt(obj.getString("TypeId"));
                        titles = (i + 1) + ". " + obj.getString("QTitle");
                        QBody = obj.getString("QBody");
                        QAnswer = "正确答案:  " + obj.getString("QAnswer");
                        QMark = "解析:  " + obj.getString("QMark");
                        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (typeId == 1 || typeId == 23 || typeId == 24) {
                            pageView = mInflater.inflate(R.layout.exam_filper_radio_page, null);
                            setExamBottom(titles, QBody, typeId);
                        } else if (typeId == 2 || typeId == 22 || typeId == 26 || typeId == 27) {
                            pageView = mInflater.inflate(R.layout.exam_filper_check_page, null);
                            setExamBottom(titles, QBody, typeId);
                        } else if (typeId == 3) {
                            pageView = mInflater.inflate(R.layout.exam_filper_radio_page, null);
                            setExamBottom(titles, QBody, typeId);
                        } else {
                            pageView = mInflater.inflate(R.layout.exam_tk_or_jd_page, null);
                            setExamBottom(titles, QBody, typeId);
                        }
                        pageView.setId(i);
                    }
                    numberProgressBar.setMax(jsa.length());
                    numberProgressBar.incrementProgressBy(1);
                    changeImg(mViewPager.getCurrentItem());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not a question array, or a question that lacks a field, shows as no
            // questions: pages built so far are dropped and their countdown stopped.
            if (mc != null) {
                mc.cancel();
            }
            // The recursive call takes the "0" branch, so it runs at most one level deeper.
            views.clear();
            result = "0";
            initPagerData();
        }
    }

    /**
     * Counts how often the question id at index appears in listQId. Zero shows the add icon and
     * allows adding; otherwise it shows the favourited icon and makes the next tap remove. For
     * example, listQId ["7","9"] and QId "9" gives count 1, so scBtnEd is shown.
     */
    private void changeImg(int index) {
        try {
            String QId = jsa.getJSONObject(index).getString("QId");
            int count = 0;
            for (int i = 0; i < listQId.size(); i++) {
                if (listQId.get(i).equals(QId)) {
                    count++;
                }
            }
            if (count == 0) {
                scBtnEd.setVisibility(View.GONE);
                scBtn.setVisibility(View.VISIBLE);
                isCanSC = true;
            } else {
                scBtnEd.setVisibility(View.VISIBLE);
                scBtn.setVisibility(View.GONE);
                isCanSC = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the page held in the pageView field, which the caller must inflate just before, and
     * then appends it to views. Choice options come from QBody split on "<br />", one per option,
     * and at most eight are shown.
     */
    public void setExamBottom(String title, String QBody, int typeId) {
        // This local shadows the showTitle field, which onPageSelected sets separately.
        TextView showTitle = (TextView) pageView.findViewById(R.id.showTitle);
        TextView typeShow = (TextView) pageView.findViewById(R.id.qType);
        String[] result;
        String titleTmp = "";
        showTitle.setText(HtmlShow(title));
        if (typeId == 1 || typeId == 23 || typeId == 24) {
            if (typeId == 1) {
                titleTmp = "【当前题型：单选题】";
            } else if (typeId == 23) {
                titleTmp = "【当前题型：A型单选题】";
            } else {
                titleTmp = "【当前题型：B型单选题】";
            }

            typeShow.setText(titleTmp);
            // For example, "A. red<br />B. blue" gives two options, so only RadioButton1 and
            // RadioButton2 are made visible.
            result = QBody.split("<br />");
            for (int j = 0; j < result.length; j++) {
                switch (j) {
                    case 0:
                        Rview1 = (RadioButton) pageView.findViewById(R.id.RadioButton1);
                        Rview1.setVisibility(View.VISIBLE);
                        // All option clicks go to the activity's onClick, which turns the button
                        // id into an answer letter.
                        Rview1.setOnClickListener(this);
                        Rview1.setText(HtmlShow(result[j]));
                        break;
                    case 1:
                        Rview2 = (RadioButton) pageView.findViewById(R.id.RadioButton2);
                        Rview2.setVisibility(View.VISIBLE);
                        Rview2.setOnClickListener(this);
                        Rview2.setText(HtmlShow(result[j]));
                        break;
                    case 2:
                        Rview3 = (RadioButton) pageView.findViewById(R.id.RadioButton3);
                        Rview3.setVisibility(View.VISIBLE);
                        Rview3.setOnClickListener(this);
                        Rview3.setText(HtmlShow(result[j]));
                        break;
                    case 3:
                        Rview4 = (RadioButton) pageView.findViewById(R.id.RadioButton4);
                        Rview4.setVisibility(View.VISIBLE);
                        Rview4.setOnClickListener(this);
                        Rview4.setText(HtmlShow(result[j]));
                        break;
                    case 4:
                        Rview5 = (RadioButton) pageView.findViewById(R.id.RadioButton5);
                        Rview5.setVisibility(View.VISIBLE);
                        Rview5.setOnClickListener(this);
                        Rview5.setText(HtmlShow(result[j]));
                        break;
                    case 5:
                        Rview6 = (RadioButton) pageView.findViewById(R.id.RadioButton6);
                        Rview6.setVisibility(View.VISIBLE);
                        Rview6.setOnClickListener(this);
                        Rview6.setText(HtmlShow(result[j]));
                        break;
                    case 6:
                        Rview7 = (RadioButton) pageView.findViewById(R.id.RadioButton7);
                        Rview7.setVisibility(View.VISIBLE);
                        Rview7.setOnClickListener(this);
                        Rview7.setText(HtmlShow(result[j]));
                        break;
                    case 7:
                        Rview8 = (RadioButton) pageView.findViewById(R.id.RadioButton8);
                        Rview8.setVisibility(View.VISIBLE);
                        Rview8.setOnClickListener(this);
                        Rview8.setText(HtmlShow(result[j]));
                        break;

                    // Any option beyond the eighth is dropped, because the layout has only eight
                    // buttons.
                    default:

                        break;
                }
            }
        } else if (typeId == 2 || typeId == 22 || typeId == 26 || typeId == 27) {
            if (typeId == 2) {
                titleTmp = "【当前题型：多选题】";
            } else if (typeId == 22) {
                titleTmp = "【当前题型：不定项多选题】";
            } else if (typeId == 26) {
                titleTmp = "【当前题型：X型选择题】";
            } else if (typeId == 27) {
                titleTmp = "【当前题型：材料分析】";
            }
            typeShow.setText(titleTmp);
            result = QBody.split("<br />");
            for (int j = 0; j < result.length; j++) {
                switch (j) {
                    case 0:
                        Cview1 = (CheckBox) pageView.findViewById(R.id.CheckButton1);
                        Cview1.setVisibility(View.VISIBLE);
                        Cview1.setOnClickListener(this);
                        Cview1.setText(HtmlShow(result[j]));
                        break;
                    case 1:
                        Cview2 = (CheckBox) pageView.findViewById(R.id.CheckButton2);
                        Cview2.setVisibility(View.VISIBLE);
                        Cview2.setOnClickListener(this);
                        Cview2.setText(HtmlShow(result[j]));
                        break;
                    case 2:
                        Cview3 = (CheckBox) pageView.findViewById(R.id.CheckButton3);
                        Cview3.setVisibility(View.VISIBLE);
                        Cview3.setOnClickListener(this);
                        Cview3.setText(HtmlShow(result[j]));
                        break;
                    case 3:
                        Cview4 = (CheckBox) pageView.findViewById(R.id.CheckButton4);
                        Cview4.setVisibility(View.VISIBLE);
                        Cview4.setOnClickListener(this);
                        Cview4.setText(HtmlShow(result[j]));
                        break;
                    case 4:
                        Cview5 = (CheckBox) pageView.findViewById(R.id.CheckButton5);
                        Cview5.setVisibility(View.VISIBLE);
                        Cview5.setOnClickListener(this);
                        Cview5.setText(HtmlShow(result[j]));
                        break;
                    case 5:
                        Cview6 = (CheckBox) pageView.findViewById(R.id.CheckButton6);
                        Cview6.setVisibility(View.VISIBLE);
                        Cview6.setOnClickListener(this);
                        Cview6.setText(HtmlShow(result[j]));
                        break;
                    case 6:
                        Cview7 = (CheckBox) pageView.findViewById(R.id.CheckButton7);
                        Cview7.setVisibility(View.VISIBLE);
                        Cview7.setOnClickListener(this);
                        Cview7.setText(HtmlShow(result[j]));
                        break;
                    case 7:
                        Cview8 = (CheckBox) pageView.findViewById(R.id.CheckButton8);
                        Cview8.setVisibility(View.VISIBLE);
                        Cview8.setOnClickListener(this);
                        Cview8.setText(HtmlShow(result[j]));
                        break;

                    default:

                        break;
                }
            }

        } else if (typeId == 3) {
            titleTmp = "【当前题型：判断题】";
            typeShow.setText(titleTmp);
            for (int j = 0; j < 2; j++) {

                switch (j) {
                    case 0:
                        Rview1 = (RadioButton) pageView.findViewById(R.id.RadioButton1);
                        Rview1.setVisibility(View.VISIBLE);
                        Rview1.setOnClickListener(this);
                        Rview1.setText("正 确");
                        break;
                    case 1:
                        Rview2 = (RadioButton) pageView.findViewById(R.id.RadioButton2);
                        Rview2.setVisibility(View.VISIBLE);
                        Rview2.setOnClickListener(this);
                        Rview2.setText("错 误");
                        break;

                    default:

                        break;
                }
            }
        } else {// 其余需要输入答案的题型
            // A type not listed here leaves the type label empty, but still gets the text field.
            if (typeId == 4) {
                titleTmp = "【当前题型：填空题】";
            } else if (typeId == 5) {
                titleTmp = "【当前题型：简答题】";
            } else if (typeId == 9) {
                titleTmp = "【当前题型：案例分析】";
            } else if (typeId == 10) {
                titleTmp = "【当前题型：论述题】";
            } else if (typeId == 12) {
                titleTmp = "【当前题型：阅读理解】";
            } else if (typeId == 13) {
                titleTmp = "【当前题型：案例分析】";
            } else if (typeId == 14) {
                titleTmp = "【当前题型：名词解释】";
            } else if (typeId == 15) {
                titleTmp = "【当前题型：作文题】";
            } else if (typeId == 19) {
                titleTmp = "【当前题型：活动设计】";
            } else if (typeId == 20) {
                titleTmp = "【当前题型：材料分析】";
            } else if (typeId == 21) {
                titleTmp = "【当前题型：写作能力】";
            } else if (typeId == 27) {
                titleTmp = "【当前题型：材料分析】";
            }
            typeShow.setText(titleTmp);
            // The field is overwritten for each text page, so after building it holds only the
            // last such page.
            inputAnswer = (UnderlineEditText) pageView.findViewById(R.id.input_answer);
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
                    // The text is stored at the pager's current position, which is this page's
                    // index while the user is typing in it.
                    saveUserQA.set(mViewPager.getCurrentItem(), s.toString());
                }
            });
        }
        // Because this runs once per loop step and in order, the page lands at index i in views.
        views.add(pageView);
    }

    /**
     * Runs on the main thread after submission. It compares each stored answer with QAnswer
     * stripped of commas: blank counts as unanswered, a match adds the question's Point, and a
     * mismatch passes the question and the user's answer to addManagerChild with the flag "2". It
     * then opens the result sheet.
     */
    public void results() {
        for (int i = 0; i < jsa.length(); i++) {
            String userAnswer = saveUserQA.get(i);
            try {
                JSONObject obj = jsa.getJSONObject(i);
                // For example, a QAnswer of "A,C" becomes "AC", which matches a check-box answer
                // built as "AC".
                String adminAnswer = obj.getString("QAnswer").replace(",", "");
                if (userAnswer.length() == 0) {
                    examNoAnswer++;
                } else {
                    if (adminAnswer.equals(userAnswer)) {
                        examTrue++;
                        // getInt also accepts a numeric string, such as "5", for Point.
                        examPoint += obj.getInt("Point");
                    } else {
                        examError++;
                        // 在这里放入错题表中
                        db.addManagerChild(null, obj.getString("QId"), obj.getString("TypeId"), ModeTypeId, obj.getString("QTitle"), obj.getString("Point"), obj.getString("QBody"), obj.getString("QAnswer"),
                                obj.getString("QMark"), saveUserQA.get(i), PlanId, PId, userId, "2");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        showSheet(MyExamShowActivity.this);
    }

    /**
     * Builds a bottom dialog with the score in exam mode or a practice heading, plus a grid with
     * one cell per question marked unanswered, correct or wrong. Keys are consumed so only its
     * buttons close it, and any dismissal finishes the activity.
     */
    public Dialog showSheet(Context context) {
        Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout view = (LinearLayout) inflater1.inflate(R.layout.exam_page, null);
        // A minimum width larger than any screen makes the sheet fill the full width.
        view.setMinimumWidth(10000);
        TextView sumResult = (TextView) view.findViewById(R.id.sumResult);
        if (ModeTypeId.equals("1")) {
            sumResult.setText("试卷得分:" + examPoint);
        } else if (ModeTypeId.equals("2")) {
            sumResult.setText("组卷练习结果");
        }
        final Window w = dlg.getWindow();
        final WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // Touches outside cannot close the sheet, so the user must use one of its two buttons.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(view);
        dlg.show();
        final Button closePage = (Button) view.findViewById(R.id.overExamBtn);
        final Button showPaper = (Button) view.findViewById(R.id.ExamShowBtn);
        // Opens the paper review and then dismisses, and through the dismiss listener this screen
        // finishes as well.
        showPaper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), PaperCheckActivity.class);
                startActivity(intent);
                dlg.dismiss();
            }
        });
        closePage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // Each cell uses the same comparison as results: a blank answer gets the unanswered icon,
        // a match the correct icon and anything else the wrong icon.
        ArrayList<HashMap<String, Object>> lstItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < jsa.length(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            String userAnswer = saveUserQA.get(i);
            try {
                JSONObject obj = jsa.getJSONObject(i);
                String adminAnswer = obj.getString("QAnswer").replace(",", "");
                if (userAnswer.length() == 0) {
                    map.put("showimg", R.drawable.list_img_ten);
                } else if (userAnswer.equals(adminAnswer)) {
                    map.put("showimg", R.drawable.list_img_one);
                } else {
                    map.put("showimg", R.drawable.list_img_five);
                }
                map.put("showinfo", (i + 1) + "题");
                lstItem.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        // The keys showimg and showinfo map, in order, to the icon and label views of each grid
        // cell.
        SimpleAdapter adapter = new SimpleAdapter(this, lstItem, R.layout.show_exercise_result, new String[]{"showimg", "showinfo"},
                new int[]{R.id.showimg, R.id.showinfo});
        gridview.setAdapter(adapter);
        // Returning true swallows every key, including back, while the sheet is open.
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                return true;
            }
        });
        // Finishing here means the sheet is the last thing the user sees on this screen.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dlg.dismiss();
                finish();
            }
        });
        return dlg;
    }

    /**
     * Receives the message posted by task.run. Before submission it builds the exam from result;
     * after submission it scores it. In both cases it then hides the loading prompt.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!submitted) {
                initExamView();
                disMisLoad();
            } else {
                // 出成绩页面
                results();
                disMisLoad();

            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Selects a page: it records the index, updates the favourite icon and renders the title.
     * Titles containing "../UpLoad/" have images. Offline, the img tags are removed and up to four
     * stored images fill img1 to img4. Online, the paths are made absolute and tPic downloads them
     * while rendering. The progress bar then shows position + 1.
     */
    @Override
    public void onPageSelected(int position) {
        number = position;
        changeImg(number);
        // Taken from views rather than from the pager, so the page view is found even before the
        // pager has laid it out.
        v_Pager = views.get(number);

        showTitle = (TextView) v_Pager.findViewById(R.id.showTitle);
        final TextView pageTitle = showTitle;
        // Created on the UI thread, so the rendered title is set on this page's title view on the
        // main thread, not on tPic.
        final Handler handlerPic = new Handler() {
            public void handleMessage(android.os.Message msg) {
                pageTitle.setText((CharSequence) msg.obj);
                super.handleMessage(msg);
            }
        };
        // This page's title, question id and image name, copied on the UI thread just before tPic
        // starts, so that a later swipe does not change them during the downloads.
        final String[] page = new String[3];
        final Thread tPic = new Thread(new Runnable() {
            // Obtained once for this thread, which sends exactly one message.
            Message msg = Message.obtain();

            @Override
            public void run() {
                final String title = page[0], qId = page[1], name = page[2];
                // Html.fromHtml calls this once for each img tag. It runs on tPic, so the
                // downloads stay off the main thread.
                Html.ImageGetter imageGetter = new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        int q_serial = 1;
                        try {
                            URL url = new URL(source);
                            InputStream in = url.openStream();
                            drawable = Drawable.createFromStream(in, null);
                            in.close();
                            if (drawable == null) {
                                return null;
                            }
                            // Html needs bounds to lay out the image; every image is shown at 400
                            // by 300 pixels whatever its source size.
                            drawable.setBounds(0, 0, 400, 300);
                            Bitmap bmp = drawableToBitmap(drawable);
                            //添加保存图片
                            db.insert(img(bmp), name, qId, q_serial++);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // After a failed download this returns null, and the title is still
                        // rendered from its text.
                        return drawable;
                    }

                };

                msg.what = 0x101;
                // Rendering runs here, and only the finished result crosses to the main thread
                // through handlerPic.
                msg.obj = Html.fromHtml(title, imageGetter, null);
                handlerPic.sendMessage(msg);
            }
        });

        // tPic is created before title_Pager is rewritten, but it reads this page's values from
        // page, which are copied only after the rewrite below.
        try {
            jo_Pager = jsa.getJSONObject(number);
            title_Pager = jo_Pager.getString("QTitle");
            qId_Pager = jo_Pager.getString("QId");
            // Only titles containing this relative upload path carry images; other titles keep the
            // text set by setExamBottom.
            if (title_Pager.contains("../UpLoad/")) {
                if (offLine == true) {
                    // Non-greedy, and [\s\S] also matches line breaks, so each img tag is removed
                    // separately; "Look <img src=a /> here" becomes "Look  here".
                    title_Pager = title_Pager.replaceAll("\\<img[\\s\\S]*?/>", "");
                    title_Pager = (number+1)+"." + title_Pager;
                    showTitle.setText(title_Pager);
                    // Rows come back in cursor order, and only the first four fill img1 to img4;
                    // any further rows match no case and are skipped.
                    ImgCursor = db.getImgByqId(qId_Pager);
                    img_count = ImgCursor.getCount();
                    if (ImgCursor.moveToFirst()) {
                        for (int k = 0; k < img_count; k++) {
                            byte[] b = ImgCursor.getBlob(ImgCursor.getColumnIndex("image"));
                            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, null);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap) ;
                            Drawable drawable = bitmapDrawable;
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

                            }
                            ImgCursor.moveToNext();

                        }
                    }
                    ImgCursor.close();

                } else if (offLine == false) {
                    // The relative path is made absolute so that URL.openStream in the image
                    // getter can reach the server.
                    title_Pager = title_Pager.replace("../UpLoad/", "http://www.question-bank.example:8080/UpLoad/");
                    title_Pager = (number+1)+"." + title_Pager;
                    ImgName = qId_Pager;
                    page[0] = title_Pager;
                    page[1] = qId_Pager;
                    page[2] = ImgName;
                    // tPic starts only on this branch; elsewhere the thread object is created but
                    // never started.
                    tPic.start();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One-based, so the first page (position 0) shows 1 of the maximum.
        numberProgressBar.setProgress(position + 1);
    }

    // 将Bitmap转换成byte型的方法
    public byte[] img(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    //将drawable转换成Bitmap的方法
    Bitmap drawableToBitmap(Drawable da) {
        Bitmap bitmap = null;
        if (da != null) {
            if (da instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) da;
                if (bd.getBitmap() != null) {
                    return bd.getBitmap();
                }
            }

            if (da instanceof NinePatchDrawable) {
                bitmap = Bitmap.createBitmap(da.getIntrinsicWidth(), da.getIntrinsicHeight(),
                        da.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                da.setBounds(0, 0, da.getMinimumWidth(), da.getIntrinsicHeight());
                da.draw(canvas);
                return bitmap;
            }
        }
        return bitmap;

    }

    /**
     * Moves one page forward; on the last page ViewPager clamps the index, so nothing happens.
     */
    Handler handlerShowNext = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }

    };

    /**
     * A check-box click rebuilds the whole selection string for the current page. A radio click
     * stores one letter, or a judgement word for TypeId "3", and then turns the page after a short
     * delay. The upload icon opens the progress window, and both favourite icons toggle the
     * favourite.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.CheckButton1:
                // Recomputed from all eight boxes, so unchecking a box also removes its letter.
                saveUserQA.set(mViewPager.getCurrentItem(), getDuoxuanNumber());
                break;
            case R.id.CheckButton2:
                saveUserQA.set(mViewPager.getCurrentItem(), getDuoxuanNumber());
                break;

            case R.id.CheckButton3:
                saveUserQA.set(mViewPager.getCurrentItem(), getDuoxuanNumber());
                break;

            case R.id.CheckButton4:
                saveUserQA.set(mViewPager.getCurrentItem(), getDuoxuanNumber());
                break;

            case R.id.CheckButton5:
                saveUserQA.set(mViewPager.getCurrentItem(), getDuoxuanNumber());
                break;

            case R.id.CheckButton6:
                saveUserQA.set(mViewPager.getCurrentItem(), getDuoxuanNumber());
                break;

            case R.id.CheckButton7:
                saveUserQA.set(mViewPager.getCurrentItem(), getDuoxuanNumber());
                break;

            case R.id.CheckButton8:
                saveUserQA.set(mViewPager.getCurrentItem(), getDuoxuanNumber());
                break;

            case R.id.RadioButton1:
                try {
                    String typeIds = jsa.getJSONObject(mViewPager.getCurrentItem()).getString("TypeId");
                    if (typeIds.equals("3")) {
                        // These stored words are compared with QAnswer, so type 3 questions are
                        // scored correct only when QAnswer holds the same word.
                        saveUserQA.set(mViewPager.getCurrentItem(), "正确"); //这里是为了选择判断题的正确或者错误
                    } else {// 其余题型都是A
                        saveUserQA.set(mViewPager.getCurrentItem(), "A");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The 250 ms delay lets the checked state show before the page moves on.
                handlerShowNext.sendEmptyMessageDelayed(0, 250);
                break;
            case R.id.RadioButton2:

                try {
                    if (jsa.getJSONObject(mViewPager.getCurrentItem()).getString("TypeId").equals("3")) {
                        saveUserQA.set(mViewPager.getCurrentItem(), "错误"); //这里是为了选择判断题的正确或者错误
                    } else {// 其余题型都是B
                        saveUserQA.set(mViewPager.getCurrentItem(), "B");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handlerShowNext.sendEmptyMessageDelayed(0, 250);
                break;
            case R.id.RadioButton3:
                saveUserQA.set(mViewPager.getCurrentItem(), "C");
                handlerShowNext.sendEmptyMessageDelayed(0, 250);
                break;
            case R.id.RadioButton4:
                saveUserQA.set(mViewPager.getCurrentItem(), "D");
                handlerShowNext.sendEmptyMessageDelayed(0, 250);
                break;
            case R.id.RadioButton5:
                saveUserQA.set(mViewPager.getCurrentItem(), "E");
                handlerShowNext.sendEmptyMessageDelayed(0, 250);
                break;
            case R.id.RadioButton6:
                saveUserQA.set(mViewPager.getCurrentItem(), "F");
                handlerShowNext.sendEmptyMessageDelayed(0, 250);
                break;
            case R.id.RadioButton7:
                saveUserQA.set(mViewPager.getCurrentItem(), "G");
                handlerShowNext.sendEmptyMessageDelayed(0, 250);
                break;
            case R.id.RadioButton8:
                saveUserQA.set(mViewPager.getCurrentItem(), "H");
                handlerShowNext.sendEmptyMessageDelayed(0, 250);
                break;
            case R.id.uploadBtn:
                showExamCarWindow();
                break;

            // Both icons call the same method; isCanSC, set by changeImg, decides whether it adds
            // or removes.
            case R.id.scBtn:
                scOrDelete();
                break;
            case R.id.scBtnEd:
                scOrDelete();
                break;
        }
    }

    /**
     * Locates the current page through its id, which equals its pager position, and reads its
     * eight check boxes in order. Each checked box adds its letter, so boxes 1 and 3 give "AC".
     * The check-box page layout must contain all eight ids.
     */
    private String getDuoxuanNumber() {
        String str = "";
        CheckBox cb1 = (CheckBox) findViewById(mViewPager.getCurrentItem()).findViewById(R.id.CheckButton1);
        CheckBox cb2 = (CheckBox) findViewById(mViewPager.getCurrentItem()).findViewById(R.id.CheckButton2);
        CheckBox cb3 = (CheckBox) findViewById(mViewPager.getCurrentItem()).findViewById(R.id.CheckButton3);
        CheckBox cb4 = (CheckBox) findViewById(mViewPager.getCurrentItem()).findViewById(R.id.CheckButton4);
        CheckBox cb5 = (CheckBox) findViewById(mViewPager.getCurrentItem()).findViewById(R.id.CheckButton5);
        CheckBox cb6 = (CheckBox) findViewById(mViewPager.getCurrentItem()).findViewById(R.id.CheckButton6);
        CheckBox cb7 = (CheckBox) findViewById(mViewPager.getCurrentItem()).findViewById(R.id.CheckButton7);
        CheckBox cb8 = (CheckBox) findViewById(mViewPager.getCurrentItem()).findViewById(R.id.CheckButton8);
        if (cb1.isChecked()) {
            str += "A";
        }
        if (cb2.isChecked()) {
            str += "B";
        }
        if (cb3.isChecked()) {
            str += "C";
        }
        if (cb4.isChecked()) {
            str += "D";
        }
        if (cb5.isChecked()) {
            str += "E";
        }
        if (cb6.isChecked()) {
            str += "F";
        }
        if (cb7.isChecked()) {
            str += "G";
        }
        if (cb8.isChecked()) {
            str += "H";
        }
        return str;
    }

    /**
     * Shows a grid with one cell per question, marked answered or not, plus submit and cancel
     * buttons. Back cannot close it. Every dismissal moves the pager to userClickNumber, which
     * still holds the last cell picked, or 0, when the user cancels or submits.
     */
    public void showExamCarWindow() {
        carWindow = new Dialog(this, R.style.MyDialog);
        carWindow.setContentView(R.layout.poplayout);
        carWindow.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.poplayout, null);
        ((TextView) v.findViewById(R.id.showTitleInfo)).setText("答题进度");
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < saveUserQA.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            int j = i + 1;
            String result = saveUserQA.get(i);
            // Whitespace-only text counts as unanswered in this grid.
            if (result.trim().length() == 0) {
                map.put("img", R.drawable.exam_status_noall);
            } else {
                map.put("img", R.drawable.exam_status_yes);
            }
            // 此处修改,当题目的总数大于多少时需要把这个判定值进位!!!!!
            if (saveUserQA.size() >= 100) {
                if (i < 9) {
                    map.put("info", "00" + j);
                } else if (i >= 9 && i < 99) {
                    map.put("info", "0" + j);
                } else {
                    map.put("info", j);
                }
            } else {
                if (i < 9) {
                    map.put("info", "0" + j);
                } else {
                    map.put("info", j);
                }
            }
            lstImageItem.add(map);
        }
        GridView gridView = (GridView) v.findViewById(R.id.gridview);
        SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.poplayout_item, new String[]{"info", "img"}, new int[]{
                R.id.info, R.id.statusImg});
        gridView.setAdapter(saImageItems);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                carWindow.dismiss();
                // Dialog delivers the dismiss callback through a posted message, so onDismiss
                // already sees this position even though it is assigned after dismiss.
                userClickNumber = position;
            }
        });
        final Button closepop = (Button) v.findViewById(R.id.closepop);
        closepop.setText("提交试卷");
        closepop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                carWindow.dismiss();
                // The dismiss listener also moves the pager, and then submission starts.
                SubmitExam();
            }
        });
        Button cancelsubmit = (Button) v.findViewById(R.id.cancelsubmit);
        cancelsubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                carWindow.dismiss();
            }
        });
        Window window = carWindow.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        carWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface listener) {
                mViewPager.setCurrentItem(userClickNumber);
            }
        });
        carWindow.setContentView(v);
        carWindow.show();
    }

    /**
     * Toggles the favourite state of the current question. Removing calls delSC and drops the
     * first matching id from listQId. Adding passes the question, the user's current answer and
     * the code "3" to addManagerChild and appends the id. changeImg then redraws the icon from the
     * updated list.
     */
    private void scOrDelete() {
        JSONObject obj;
        try {
            obj = jsa.getJSONObject(mViewPager.getCurrentItem());
            if (!isCanSC) {
                // 从收藏表中删除
                db.delSC(obj.getString("QId"));
                listQId.remove(obj.getString("QId"));// 在删除收藏后,动态的把集合里面的QId删除
            } else {
                cursor = db.selectTimeManager();
                db.addManagerChild(null, obj.getString("QId"), obj.getString("TypeId"), "3", obj.getString("QTitle"), obj.getString("Point"), obj.getString("QBody"),
                        obj.getString("QAnswer"), obj.getString("QMark"), saveUserQA.get(mViewPager.getCurrentItem()), PlanId, PId, userId, "3");
                cursor.close();
                listQId.add(obj.getString("QId"));// 在添加收藏后,动态的把QId加入集合
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        changeImg(mViewPager.getCurrentItem());
    }

    /**
     * Switches handler from building the exam to scoring it; it is set before the submit thread
     * posts its message.
     */
    private boolean submitted = false;

    /**
     * Cancels the countdown, marks the exam as submitted and builds examResult on the main thread.
     * A worker thread then packs every question with the user's answer into JSON, and task.run
     * hands control to handler, which calls results. mc must already exist, so this can run only
     * after pages have been built.
     */
    public void SubmitExam() {
        // The exam ends here, so the countdown must not submit it again.
        mc.cancel();
        submitted = true;
        showLoad("正在交卷...");
        setExamResult();
        Thread t = new Thread(new Runnable() {
            public void run() {
                JSONObject jso = new JSONObject();
                JSONArray array = new JSONArray();
                try {
                    System.out.println(jsa.length() + "");
                    for (int k = 0; k < jsa.length(); k++) {
                        JSONObject objs = jsa.getJSONObject(k);
                        JSONObject obj = new JSONObject();
                        obj.put("QId", objs.getString("QId"));
                        obj.put("TypeId", objs.getString("TypeId"));
                        obj.put("QTitle", objs.getString("QTitle"));
                        obj.put("QAnswer", objs.getString("QAnswer"));
                        obj.put("QBody", objs.getString("QBody"));
                        obj.put("Point", objs.getString("Point"));
                        obj.put("QMark", objs.getString("QMark"));
                        // The user's answer goes under the key AdminAnswer.
                        obj.put("AdminAnswer", saveUserQA.get(k));
                        array.put(obj);
                    }
                    jsPaper = null;
                    jsPaper = array;
                    jso.put("ExamID", PlanId);
                    jso.put("ExamName", PlanName);
                    jso.put("ExamTime", PlanTime);
                    jso.put("UserID", userId);
                    jso.put("UserName", userName);
                    jso.put("UserCNName", stuCnname);
                    jso.put("ExamPoint", PlanPoint);
                    jso.put("ExamPassPoint", PlanPassPoint);
                    jso.put("PaperID", PId);
                    jso.put("PaperWay", WKey);
                    jso.put("biaozhi", "android");
                    jso.put("ExamState", "true");
                    // examKey is read from the question on the current page.
                    jso.put("examKey", jsa.getJSONObject(mViewPager.getCurrentItem()).getString("examKey"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                List<String> name = new ArrayList<String>();
                name.add("PaperInfo");
                name.add("TMInfo");

                List<String> value = new ArrayList<String>();
                value.add(jso.toString());
                value.add(array.toString());
                // Posts to handler; since submitted is already true, the main thread scores the
                // paper and shows the sheet.
                task.run();
            }
        });
        t.start();
    }

    /**
     * Rebuilds examResult from scratch with one verdict per question: unanswered when blank after
     * trim, otherwise a match or mismatch against QAnswer. Single-choice types compare the raw
     * QAnswer, multi-choice types compare it with commas removed and trimmed, and all other types
     * trim it. Answers "", "A" (correct) and "B" (wrong) give "未答~正确~错误~".
     */
    public void setExamResult() {
        examResult = "";
        for (int i = 0; i < saveUserQA.size(); i++) {
            try {
                String QAnswer = jsa.getJSONObject(i).getString("QAnswer");
                String typeId = jsa.getJSONObject(i).getString("TypeId");
                if (saveUserQA.get(i).trim().length() == 0) {
                    examResult += "未答~";
                } else if (typeId.equals("1") || typeId.equals("23") || typeId.equals("24")) {
                    if (QAnswer.equals(saveUserQA.get(i))) {
                        examResult += "正确~";
                    } else {
                        examResult += "错误~";
                    }
                } else if (typeId.equals("2") || typeId.equals("22") || typeId.equals("26") || typeId.equals("27")) {
                    if (QAnswer.replace(",", "").trim().equals(saveUserQA.get(i))) {
                        examResult += "正确~";
                    } else {
                        examResult += "错误~";
                    }
                } else if (typeId.equals("3")) {
                    if (QAnswer.trim().equals(saveUserQA.get(i))) {
                        examResult += "正确~";
                    } else {
                        examResult += "错误~";
                    }
                } else {
                    if (QAnswer.trim().equals(saveUserQA.get(i))) {
                        examResult += "正确~";
                    } else {
                        examResult += "错误~";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no questions, back closes the screen; otherwise it opens the progress window, from
        // which the paper can be submitted.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (result.equals("0")) {
                finish();
            } else {
                showExamCarWindow();
            }
        }
        return false;
    }

    // A screen closed before submitting must not be submitted later by its countdown.
    @Override
    protected void onDestroy() {
        // mc is still null when no pages were built, so the check avoids cancelling a missing
        // timer.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * Countdown for the exam: every tick writes the time left as hh:mm:ss into titleBottom, and
     * when time runs out it shows a notice and submits the paper.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Toast.makeText(MyExamShowActivity.this, "考试时间到了", Toast.LENGTH_LONG).show();
            SubmitExam();
        }

        @Override
        public void onTick(long m) {
            // For example, m = 3,725,000 ms gives 3725 s, so the hour is 1, the minute is (3725 -
            // 3600) / 60 = 2 and the second is 5, shown as "01:02:05".
            long myhour = (m / 1000) / 3600;
            String myhour2 = myhour + "";// 倒数时间的小时
            // Pads to two digits, so 5 becomes "05"; a value of 10 or more is left as it is.
            if (myhour2.length() < 2) {
                myhour2 = "0" + myhour2;
            }
            long myminute = (m / 1000 - 3600 * myhour) / 60;
            String myminute2 = myminute + "";// 倒数时间的分钟
            if (myminute2.length() < 2) {
                myminute2 = "0" + myminute2;
            }
            long mysecond = (m / 1000 - 3600 * myhour - 60 * myminute);
            String mysecond2 = mysecond + "";// 倒数时间的秒钟
            if (mysecond2.length() < 2) {
                mysecond2 = "0" + mysecond2;
            }
            // 在这里更改定时器显示的页面
            titleBottom.setText(myhour2 + ":" + myminute2 + ":" + mysecond2);

        }

    }

    /**
     * Used as a plain Runnable: worker threads call run directly, and it posts what = 1 to
     * handler. handler is created together with the activity on the main thread, so handleMessage
     * runs there. The same task is used both after loading and after submission.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
}
