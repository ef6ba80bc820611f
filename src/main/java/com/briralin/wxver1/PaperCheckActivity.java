/*
 * Shows a finished exam paper as swipeable pages, one per question, each with the stored answer
 * pre-selected, the correct answer and the explanation. onCreate calls init to create the lists
 * and hook the pager, then initView to style the title bar, then showList. showList parses the
 * jsPaper array into ExamAllInfoPOJO objects, builds every page view up front according to
 * question type, and hands the finished list to a PagerAdapter. The progress bar follows the
 * current page through onPageSelected. Option widgets register this activity as click listener,
 * but onClick is empty.
 */
package com.briralin.wxver1;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralin.bean.ExamAllInfoPOJO;
import com.briralin.control.UnderlineEditText;
import com.briralin.tools.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查阅试卷
 */
public class PaperCheckActivity extends BaseActivity  implements View.OnClickListener,ViewPager.OnPageChangeListener{
	
	/**
	 * Question array read from jsPaper; its length bounds both loops in showList and sets the
	 * progress bar maximum.
	 */
	private JSONArray jsa = null;
	private List<String> saveUserQA = null;
	/**
	 * Parsed questions, index-aligned with jsa and views: entry i becomes page i.
	 */
	private List<ExamAllInfoPOJO> POJO = null;
	private UnderlineEditText inputAnswer=null;
	private RelativeLayout rl_title;
	private TextView title;
	private ImageView scBtn;
	private LayoutInflater mInflater;
	/**
	 * Body of the question being built; choice branches split it on "<br />" into option texts.
	 */
	private String qBody=null;
	/**
	 * Reassigned for every choice page, so after showList each of these points at the matching
	 * button of the last page that used that slot.
	 */
	private RadioButton Rview1,Rview2,Rview3,Rview4,Rview5,Rview6,Rview7,Rview8;
	private CheckBox Cview1,Cview2,Cview3,Cview4,Cview5,Cview6,Cview7,Cview8;
	private ViewPager mViewPager; 
	/**
	 * Prebuilt pages, one per question in question order; the adapter only attaches and detaches
	 * these and never inflates new ones.
	 */
	private ArrayList<View> views; 
	/**
	 * Assigned by the free-text branch of showList; the choice branches declare a local v that
	 * shadows it.
	 */
	private View v; 
	private NumberProgressBar numberProgressBar;
	
	private String ExamKey;
	private String planId;
	private String ModeTypeId;
	private String pId;
	private String UserId ;
	private String ExamName ;
	private String result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_show_tm_activity);
		// init must run before showList, which fills the lists init creates and sets an adapter on
		// the pager init finds.
		init();
		initView();
		showList();	//初始化问题列表
	}
	
	/*
	 * 初始化列表
	 * */
	public void init() {		
		POJO = new ArrayList<ExamAllInfoPOJO>();
		views = new ArrayList<View>();			
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		// Registers this activity so onPageSelected updates the progress bar on each swipe.
		mViewPager.setOnPageChangeListener(this);
		numberProgressBar = (NumberProgressBar) findViewById(R.id.numberProgressBar);
	}
	
	/*
	 * 读取数据展示列表
	 * */
	public void showList(){
		try {						
	        // jsPaper must be non-null and hold one JSON object per question.
	        jsa = this.jsPaper;	  	// 取得试卷题目数据
	        for (int i = 0; i < jsa.length(); i++) {    //遍历
	            JSONObject job = jsa.getJSONObject(i);  // 得到每个对象
	            ExamAllInfoPOJO pojo = new ExamAllInfoPOJO();
	            // getString throws JSONException when any of these keys is absent, which jumps
	            // straight to the catch below.
	            pojo.setQId(job.getString("QId"));
	            pojo.setTypeId(job.getString("TypeId"));
	            pojo.setQTitle(job.getString("QTitle"));
	            pojo.setQAnswer(job.getString("QAnswer"));
	            pojo.setQBody(job.getString("QBody"));
	            pojo.setPoint(job.getString("Point"));
	            pojo.setQMark(job.getString("QMark"));
	            // The answer shown as the user's choice comes from the AdminAnswer key.
	            pojo.setUserAnswer(job.getString("AdminAnswer"));
	            POJO.add(pojo);
	        }	        
			    numberProgressBar = (NumberProgressBar)findViewById(R.id.numberProgressBar);
			    mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				for(int i=0;i < jsa.length();i++){		
				    String qType = POJO.get(i).getTypeId();
				    // TypeId must be a decimal integer string; its value picks the page layout
				    // below.
				    int typeId = Integer.parseInt(qType);
				    // Numbering starts at 1: index 0 gives "1. " followed by QTitle.
				    String title = (i+1) + ". " + POJO.get(i).getQTitle();
				    String qAnswer = POJO.get(i).getQAnswer();
				    qBody = POJO.get(i).getQBody();
				    String qMark = POJO.get(i).getQMark();
				    String UserAnswer = POJO.get(i).getUserAnswer();
				 	View view = mInflater.inflate(R.layout.exam_show_tm_bigs_layout, null);
					// Each page's view id equals its question index.
					view.setId(i);
				  	LinearLayout groupPage = (LinearLayout) view.findViewById(R.id.groupPage); 
                    View viewInfo = mInflater.inflate(R.layout.exam_show_tm_title, null);
                    EditText showTitles = (EditText) viewInfo.findViewById(R.id.examTitle);
                    // The header title is added but kept GONE; each branch shows the title again
                    // in its own showTitle view.
                    viewInfo.setVisibility(View.GONE);
                    showTitles.setText(title);
                    groupPage.addView(viewInfo);
				   /*
                    *  根据题目类型，区别显示
					*  单选题与多选题与判断题有相同的共同点：“答案，题目，选择项”
					*  填空题与简答题的共同点：“答案，题目”
					*/
					if((typeId == 1 ) || (typeId == 23 ) || (typeId == 24 )){  //单选题
						// Types 1, 23 and 24 use the radio layout, with one button per option and
						// the stored answer matched by exact letter.
						View v = mInflater.inflate(R.layout.exam_filper_radio_page, null);
						TextView examTitle = (TextView) v.findViewById(R.id.showTitle);
						examTitle.setText(HtmlShow(title));
						// Segment k goes to RadioButton k+1 and is checked when UserAnswer equals
						// the k-th letter from A. For example, the body "x<br />y<br />z" with
						// answer "B" shows three buttons and checks the second. Segments past the
						// eighth are not shown.
						String[] qb = qBody.split("<br />");	
							for(int k =0; k < qb.length ;k++){
								if(k==0){
									Rview1 = (RadioButton) v.findViewById(R.id.RadioButton1);
									Rview1.setVisibility(View.VISIBLE);
									Rview1.setText(HtmlShow(qb[k]));	
									Rview1.setOnClickListener(this);
									if(UserAnswer.equals("A")){
										Rview1.setChecked(true);
									}
								}else if(k==1){
									Rview2 = (RadioButton) v.findViewById(R.id.RadioButton2);
									Rview2.setVisibility(View.VISIBLE);
									Rview2.setText(HtmlShow(qb[k]));		
									Rview2.setOnClickListener(this);
									if(UserAnswer.equals("B")){
										Rview2.setChecked(true);
									}
								}else if(k==2){
									Rview3 = (RadioButton) v.findViewById(R.id.RadioButton3);
									Rview3.setVisibility(View.VISIBLE);
									Rview3.setText(HtmlShow(qb[k]));	
									Rview3.setOnClickListener(this);
									if(UserAnswer.equals("C")){
										Rview3.setChecked(true);
									}
								}else if(k==3){
									Rview4 = (RadioButton) v.findViewById(R.id.RadioButton4);
									Rview4.setVisibility(View.VISIBLE);
									Rview4.setText(HtmlShow(qb[k]));		
									Rview4.setOnClickListener(this);
									if(UserAnswer.equals("D")){
										Rview4.setChecked(true);
									}
								}else if(k==4){
									Rview5 = (RadioButton) v.findViewById(R.id.RadioButton5);
									Rview5.setVisibility(View.VISIBLE);
									Rview5.setText(HtmlShow(qb[k]));		
									Rview5.setOnClickListener(this);
									if(UserAnswer.equals("E")){
										Rview5.setChecked(true);
									}
								}else if(k==5){
									Rview6 = (RadioButton) v.findViewById(R.id.RadioButton6);
									Rview6.setVisibility(View.VISIBLE);
									Rview6.setText(HtmlShow(qb[k]));		
									Rview6.setOnClickListener(this);
									if(UserAnswer.equals("F")){
										Rview6.setChecked(true);
									}
								}else if(k==6){
									Rview7 = (RadioButton) v.findViewById(R.id.RadioButton7);
									Rview7.setVisibility(View.VISIBLE);
									Rview7.setText(HtmlShow(qb[k]));	
									Rview7.setOnClickListener(this);
									if(UserAnswer.equals("G")){
										Rview7.setChecked(true);
									}
								}else if(k==7){
									Rview8 = (RadioButton) v.findViewById(R.id.RadioButton8);
									Rview8.setVisibility(View.VISIBLE);
									Rview8.setText(HtmlShow(qb[k]));		
									Rview8.setOnClickListener(this);
									if(UserAnswer.equals("H")){
										Rview8.setChecked(true);
									}
								}
							}
						// Correct answer and explanation are shown on every choice page, so the
						// page serves as a review, not a quiz.
						TextView showTrue = (TextView) v.findViewById(R.id.showTrue);
						showTrue.setText("正确答案:"+qAnswer);
						TextView showMark = (TextView) v.findViewById(R.id.showMark);
						showMark.setText("解析:"+HtmlShow(qMark));
						groupPage.addView(v);					
					}else if( (typeId == 2) || (typeId == 22) ||  (typeId == 26) || (typeId == 27)){/* 多选 */
						// Types 2, 22, 26 and 27 use check boxes. Each box is checked when
						// UserAnswer contains its letter, so "ACD" ticks boxes 1, 3 and 4.
						View v = mInflater.inflate(R.layout.exam_filper_check_page, null);
						TextView examTitle = (TextView) v.findViewById(R.id.showTitle);
						examTitle.setText(HtmlShow(title));
						// Same "<br />" split and eight-option limit as the radio branch.
						String[] qb = qBody.split("<br />");	
							for(int k =0; k < qb.length ;k++){
								if(k==0){
									Cview1 = (CheckBox) v.findViewById(R.id.CheckButton1);
									Cview1.setVisibility(View.VISIBLE);	
									Cview1.setOnClickListener(this);
									Cview1.setText(HtmlShow(qb[k]));
									if(UserAnswer.contains("A")){
										Cview1.setChecked(true);
									}
								}else if(k==1){
									Cview2 = (CheckBox) v.findViewById(R.id.CheckButton2);
									Cview2.setVisibility(View.VISIBLE);	
									Cview2.setOnClickListener(this);
									Cview2.setText(HtmlShow(qb[k]));
									if(UserAnswer.contains("B")){
										Cview2.setChecked(true);
									}
								}else if(k==2){
									Cview3= (CheckBox) v.findViewById(R.id.CheckButton3);
									Cview3.setVisibility(View.VISIBLE);	
									Cview3.setOnClickListener(this);
									Cview3.setText(HtmlShow(qb[k]));
									if(UserAnswer.contains("C")){
										Cview3.setChecked(true);
									}
								}else if(k==3){
									Cview4 = (CheckBox) v.findViewById(R.id.CheckButton4);
									Cview4.setVisibility(View.VISIBLE);	
									Cview4.setOnClickListener(this);
									Cview4.setText(HtmlShow(qb[k]));
									if(UserAnswer.contains("D")){
										Cview4.setChecked(true);
									}
								}else if(k==4){
									Cview5 = (CheckBox) v.findViewById(R.id.CheckButton5);
									Cview5.setVisibility(View.VISIBLE);	
									Cview5.setOnClickListener(this);
									Cview5.setText(HtmlShow(qb[k]));
									if(UserAnswer.contains("E")){
										Cview5.setChecked(true);
									}
								}else if(k==5){
									Cview6= (CheckBox) v.findViewById(R.id.CheckButton6);
									Cview6.setVisibility(View.VISIBLE);
									Cview6.setOnClickListener(this);
									Cview6.setText(HtmlShow(qb[k]));
									if(UserAnswer.contains("F")){
										Cview6.setChecked(true);
									}
								}else if(k==6){
									Cview7= (CheckBox) v.findViewById(R.id.CheckButton7);
									Cview7.setVisibility(View.VISIBLE);	
									Cview7.setOnClickListener(this);
									Cview7.setText(HtmlShow(qb[k]));
									if(UserAnswer.contains("G")){
										Cview7.setChecked(true);
									}
								}else if(k==7){
									Cview8= (CheckBox) v.findViewById(R.id.CheckButton8);
									Cview8.setVisibility(View.VISIBLE);	
									Cview8.setOnClickListener(this);
									Cview8.setText(HtmlShow(qb[k]));
									if(UserAnswer.contains("H")){
										Cview8.setChecked(true);
									}
								}
							}
						TextView showTrue = (TextView) v.findViewById(R.id.showTrue);
						showTrue.setText("正确答案:"+qAnswer);
						TextView showMark = (TextView) v.findViewById(R.id.showMark);
						showMark.setText("解析:"+HtmlShow(qMark));
						groupPage.addView(v);
					}else if( typeId == 3 ){ /* 判断 */
						// Type 3 reuses the radio layout with exactly two fixed buttons and
						// ignores QBody. UserAnswer must equal 正确 or 错误 exactly to pre-check one
						// of them.
						View v = mInflater.inflate(R.layout.exam_filper_radio_page, null);
						TextView examTitle = (TextView) v.findViewById(R.id.showTitle);
						examTitle.setText(HtmlShow(title));
						for(int k =0; k < 2 ;k++){
							if(k==0){
								Rview1 = (RadioButton) v.findViewById(R.id.RadioButton1);
								Rview1.setVisibility(View.VISIBLE);
								Rview1.setText("正确");	
								Rview1.setOnClickListener(this);
								if(UserAnswer.equals("正确")){
									Rview1.setChecked(true);
								}
							}else if(k==1){
								Rview2 = (RadioButton) v.findViewById(R.id.RadioButton2);
								Rview2.setVisibility(View.VISIBLE);
								Rview2.setText("错误");		
								Rview2.setOnClickListener(this);
								if(UserAnswer.equals("错误")){
									Rview2.setChecked(true);
								}
							}
						}				
						TextView showTrue = (TextView) v.findViewById(R.id.showTrue);
						showTrue.setText("正确答案:"+qAnswer);
						TextView showMark = (TextView) v.findViewById(R.id.showMark);
						showMark.setText("解析:"+HtmlShow(qMark));
						groupPage.addView(v);
					}else{
						 // Every other type, including ids not listed above, gets the free-text
						 // page, with the stored answer placed in the underlined field.
						 v = mInflater.inflate(R.layout.exam_tk_or_jd_page, null);
						TextView examTitle = (TextView) v.findViewById(R.id.showTitle);
						examTitle.setText(HtmlShow(title));	
						inputAnswer = (UnderlineEditText) v.findViewById(R.id.input_answer);
						inputAnswer.setVisibility(View.VISIBLE);
						inputAnswer.setText(HtmlShow(UserAnswer));
						TextView showTrue = (TextView) v.findViewById(R.id.showTrue);
						showTrue.setText("正确答案:"+qAnswer);
						TextView showMark = (TextView) v.findViewById(R.id.showMark);
						showMark.setText("解析:"+HtmlShow(qMark));
						groupPage.addView(v);
					}	
					// Appending in loop order keeps page i equal to question i.
					views.add(view); 
				}
			    // The maximum equals the question count, and one increment shows the first page
			    // before any swipe; with 10 questions, progress starts at 1 of 10.
			    numberProgressBar.setMax(jsa.length());
			    numberProgressBar.incrementProgressBy(1);
			    // The adapter is set only after every page exists, because getCount reads
			    // views.size().
			    setExamAdapter();		   
        }  catch (JSONException e) {  
                // On a parse failure the trace is only printed and no adapter is set, so the pager
                // shows nothing.
                e.printStackTrace();   	
        } 	
	}

	/**
	 * Adapter over the prebuilt views list. instantiateItem attaches the stored view and returns
	 * that same view as the page key, which is why isViewFromObject compares by identity.
	 * destroyItem only detaches it, so scrolling back reuses the same view and its widget state.
	 */
	private void setExamAdapter() {
		PagerAdapter mPagerAdapter = new PagerAdapter() {  
		    
	            @Override  
	            public boolean isViewFromObject(View view, Object object) {  
	                return view == object;  
	            }  
	              
	            @Override  
	            public int getCount() {  
	                return views.size();  
	            }  
	              
	            @Override  
	            public void destroyItem(View container, int position, Object object) {  
	                ( (ViewPager) container).removeView(views.get(position));  
	            }  
	  
	            @Override  
	            public Object instantiateItem(View container, int position) {  
	                ( (ViewPager) container).addView(views.get(position));  
	                return views.get(position);  
	            }        
	        }; 
	        mViewPager.setAdapter(mPagerAdapter);
	}

	/*
	 * 初始化标题栏
	 * */
	private void initView() {
		// Title bar styling only; it depends on neither init nor showList.
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		title = (TextView) findViewById(R.id.title);
		rl_title.setBackgroundResource(R.drawable.title_bar_bg);
		title.setText("命题库-查阅试卷");
	}
		
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int position) {
		// Positions are zero-based, so page 0 shows progress 1, matching the initial increment in
		// showList.
		numberProgressBar.setProgress(position+1);//设置模拟进度条进度
	}

	/**
	 * Empty, so clicks on option widgets change no data held by this activity.
	 */
	@Override
	public void onClick(View v) {
	}
}
