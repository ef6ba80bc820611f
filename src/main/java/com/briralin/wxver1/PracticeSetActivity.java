/*
 * Settings screen for a timed practice: it reads the practice kind from the intent, shows a
 * question count, and starts MyExamShowActivity with the entered time and count. initView must run
 * before initData because initData writes to tvTitle. initShow runs a worker thread that builds
 * request parameters and calls task.run, which posts a message so setNum runs on the main thread
 * through handler.
 */
package com.briralin.wxver1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.tools.DbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

//定时练习界面

public class PracticeSetActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv1,tvTitle,tv2,tvNum;
	private EditText numEd,timeEd;
	private Button startBtn;
	private DbHelper dbNum;
	/**
	 * Extra randomType: "1" means drawing from the question bank, and any other value means a
	 * named subject.
	 */
	String	randomType = null;
	String  kTypeId = null;
	/**
	 * Status text read by setNum; the "offline" branch overwrites it with the count string from
	 * the database.
	 */
	String result = "";
	Integer totalNum = 0;
	String PlanTime = null;
	String PlanNum = null;
	String subName = null;
	
	/**
	 * Used only as a Runnable called directly from the worker thread; it may refer to handler,
	 * declared later, because it runs after construction finishes.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setNum();
			disMisLoad();
			super.handleMessage(msg);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_setting);
		initView();
		initData();
		initShow();
	}
	
	/*
	 * 初始化传参
	 * */
	public void initData(){
		// The intent must carry extras that include randomType, or the equals call below throws.
		Bundle bundle = this.getIntent().getExtras();
		randomType = bundle.getString("randomType");
		subName = bundle.getString("K_Name");
			if(randomType.equals("1")){  //如果是题库抽题
				tvTitle.setTextSize(30);
				tvTitle.setText("命题库.题库随机");
			}else{		
				tvTitle.setTextSize(20);
				tvTitle.setText(subName);
			}		
		kTypeId = bundle.getString("K_TypeId"); 	
	}


	public void initShow(){  //考试初始化动作
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> name = new ArrayList<String>();
				List<String> value = new ArrayList<String>();
				// Bank mode uses limitId as the parameter, and subject mode uses kTypeId.
				if ((randomType.equals("1"))) {
					name.add("limitId");
					value.add(limitId.toString());
				} else {
					name.add("kTypeId");
					value.add(kTypeId); // 练习类型Id
				}	
			// Calling run directly rather than scheduling the task posts the message immediately
			// from this thread.
			task.run();
			}
		});
		t.start();
	}	


	protected void setNum() {  //显示题目数量
		if (result.equals("error")) {
			Toast.makeText(PracticeSetActivity.this, "数据库端出错了", Toast.LENGTH_LONG).show();
			tvNum.setText("数据库端出错了...");
			tvNum.setVisibility(View.VISIBLE);
		} else if (result.equals("offline")) {	
				// The database count must parse as an integer; a count of zero disables the start
				// button.
				result = dbNum.getQuetionsNum(String.valueOf(limitId), kTypeId);	
				tvNum.setVisibility(View.VISIBLE);
				tvNum.setText("---" + "当前共有 " + result + " 个离线题目---");
				totalNum = Integer.parseInt(result);
				if(totalNum == 0){
					Toast.makeText(PracticeSetActivity.this, "不能抽题", Toast.LENGTH_SHORT).show();
					startBtn.setEnabled(false);
				}
			}
	}

	protected void initView() {
		dbNum = new DbHelper(this);
		tv1 = (TextView) findViewById(R.id.num);
		tv2 = (TextView) findViewById(R.id.time);
		tvNum = (TextView) findViewById(R.id.bankNum);
		tvTitle = (TextView) findViewById(R.id.login);
		numEd   = (EditText)findViewById(R.id.numname);
		timeEd  = (EditText)findViewById(R.id.timename);
		startBtn = (Button)findViewById(R.id.startBtn);
		startBtn.setOnClickListener(this);
		tv1.setTextColor(0xffff00ff);
		tv2.setTextColor(0xffff00ff);
	}

	@Override
	public void onClick(View v) {
		
		// has_limit "1" blocks practice, "0" allows it, and any other value does nothing.
		if(has_limit.equals("1")){
			Toast.makeText(this, "该功能不公开！", Toast.LENGTH_SHORT).show();
			return ;
		}else if(has_limit.equals("0")){
			PlanTime = timeEd.getText().toString().trim();
			PlanNum = numEd.getText().toString().trim();
			 			
				// Both fields only need to be non-blank after trimming; their contents are passed
				// on as strings without further checks.
				if(PlanTime.length() != 0 && PlanNum.length() !=0 ){
					Toast.makeText(this, "开始练习了，注意时间...", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();	
			        Bundle bundle = new Bundle();  
			      	bundle.putString("K_TypeId",kTypeId); // bundles里面是一对一对的
			      	bundle.putString("PlanTime",PlanTime); // 考试时间
			       	bundle.putString("PlanCount",PlanNum); // 考试题数量
			       	bundle.putString("ModeTypeId","2");    // 模式类型标记
			        intent.setClass(this, MyExamShowActivity.class);
			        intent.putExtras(bundle);
			        startActivity(intent);	
			        // finish removes this settings screen, so pressing back from the practice does
			        // not return here.
			        finish();
			}else{
					Toast.makeText(this, "考试时间和试题数量不能为空!", Toast.LENGTH_LONG).show();
			}
		}
	}
}
