/*
 * Shows the second-level subject list as a tree; a tapped leaf sets the inherited limitId and
 * has_limit and then opens FullActivity. onCreate fetches the list on a worker thread with no
 * parameters. It then posts a message that reaches khandler on the main thread three seconds
 * later, and there initDatas builds the tree. The reply in result is "0" for none, "offline" to
 * rebuild from the local database, or a JSON array whose rows are also cached.
 */
package com.briralin.wxver1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.bean.FileBean;
import com.briralin.control.SimpleTreeAdapter;
import com.briralin.tools.DbHelper;
import com.zhy.tree.bean.Node;
import com.zhy.tree.bean.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表显示科目二级列表
 * 点击叶子节点后设置当前科目，并跳转到FullActivity
 */
public class Subject2TypeActivity extends BaseActivity {

	/**
	 * Flat rows of id, parent id and name from which the adapter links parents to children; rows
	 * are only ever added.
	 */
	private List<FileBean> mDatas = new ArrayList<FileBean>();
	private TreeListViewAdapter mAdapter;
	private ListView mTree;
	DbHelper dbKnows=null;
	TextView loginText;
	TextView tvFind;
	
	RelativeLayout rlData=null;
	RelativeLayout rl=null;
	TextView noData=null;
	
	/**
	 * Set by the worker thread and read by initDatas on the main thread once the delayed message
	 * is handled.
	 */
	String result = "";
	JSONArray jsa = null;
	JSONObject jtmp = null;
	FileBean fbean = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_show);
		
		rlData=(RelativeLayout) findViewById(R.id.rl_data);
		rl=(RelativeLayout) findViewById(R.id.listv);
		noData=(TextView) findViewById(R.id.no_data);
       
		mTree = (ListView) findViewById(R.id.id_tree);
		
		loginText = (TextView) findViewById(R.id.loginText);
		loginText.setTextSize(20);
		loginText.setText("命题库.选课列表");
		tvFind = (TextView) findViewById(R.id.tv_find);
		tvFind.setTextSize(16);
		tvFind.setText("科目二级列表");
		dbKnows = new DbHelper(this);
		
		//网络加载数据
		showLoad("正在获取数据 . . . ");
		
		Thread k_thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Null name and value lists are passed, so the request carries no parameters.
				result = NetWork("subject2TypeShow", null, null);
				ktask.run();
			}
		});
		
		k_thread.start();	

	}

	/**
	 * 定时器执行数据
	 */
	TimerTask ktask=new TimerTask() {
		
		// Nothing schedules this on a Timer; the worker calls run itself, and the three-second
		// wait comes from sendMessageDelayed.
		@Override
		public void run() {
			Message message = new Message();
			message.what=1;
			khandler.sendMessageDelayed(message, 3000);
		}
	};
	
	/**
	 * 数据执行完进入下一步
	 */
	Handler khandler=new Handler(){	
		
		// The handler was created on the main thread during construction, so tree setup here may
		// touch views.
		@Override
		public void handleMessage(Message msg) {
			disMisLoad();	
			initDatas();
			
			super.handleMessage(msg);
		}		
	};
	
    /**  
    * 加载所有需要显示的数据。初始化树形列表datas与mAdapter中。  
    */  
    protected void initDatas()
    {
    	// The loading indicator is dismissed here as well as in khandler.
    	disMisLoad();
    	
    	// A "0" reply shows the empty state and leaves the list without an adapter.
    	if(result.equals("0"))//表示没有信息
    	{
    		noData.setText("暂无知识点");
    		rlData.setVisibility(View.VISIBLE);
    		noData.setVisibility(View.VISIBLE);
    		
    		Toast.makeText(this, "暂无知识点", Toast.LENGTH_LONG).show();
    	}
    	else 
    	{	
			if(!result.equals("offline")){
				try {
					jsa = new JSONArray(result);	
					jtmp = new JSONObject();
					
					for (int k = 0; k < jsa.length(); k++) {
						jtmp = jsa.getJSONObject(k);
						// The direct casts need numeric ids and a string name in each server
						// element; other types throw ClassCastException, which the catch below
						// does not handle.
						fbean = new FileBean((Integer)jtmp.get("K_Type_Id"),(Integer)jtmp.get("K_Type_PId"),(String)jtmp.get("K_Type_Name"));
						// Every row is also saved with addAllSubject2TypeInfo, the source the
						// offline branch reads back through getSubject2TypeInfo.
						mDatas.add(fbean);
						
						//科目数据
				        dbKnows.addAllSubject2TypeInfo(null, jtmp.get("K_Type_Id").toString(), jtmp.get("K_Type_Name").toString(), jtmp.get("K_Type_PId").toString());
					}
				} catch (JSONException e) {
					// If parsing fails partway, the rows already added are still shown.
					e.printStackTrace();
				}		
				
				try
				{
					//设置adapter
					mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this ,mDatas,10);
					mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
						
						@Override
						public void onClick(Node node, int position) {
							if (node.isLeaf())
							{
								Bundle bundle=new Bundle();
								Intent intent=new Intent();
								bundle.putString("Subject", node.getName());//科目名称
								// Subject ids in this tree are offset by 2000; for example, a leaf
								// with id 2005 yields category id 5, which is sent as the Id
								// extra.
								bundle.putInt("Id", node.getId()-2000);//科目Id-2000为科目类别Id
								intent.putExtras(bundle);
								
								// Set before startActivity so the chosen subject is already in
								// place; limitId is what RandomChapterActivity later sends as its
								// request parameter.
								limitId=node.getId()-2000;
								has_limit="1";
								intent.setClass(Subject2TypeActivity.this , FullActivity.class);
								startActivity(intent); 									
							}
						}
					});
					
						//listView刷新
						mTree.setAdapter(mAdapter);
				}
				catch (IllegalAccessException e)
				{
							System.out.println("出错了，" + e.getMessage());
				}				
			}
			else if(result.equals("offline"))
			{
				//从sqlite本地数据库获取科目二级列表
				try {
					// Offline, the whole cached list is read; a null result shows a toast and
					// returns with no adapter.
					jsa = dbKnows.getSubject2TypeInfo();
					
					if (jsa == null) {
						Toast.makeText(this, "没有当前科目的离线数据！", Toast.LENGTH_LONG).show();
						return;
					}
					
					jtmp = new JSONObject();
					for (int k = 0; k < jsa.length(); k++) {
						jtmp = jsa.getJSONObject(k);					
						// Parsing from the text form accepts ids cached either as numbers or as
						// strings.
						fbean = new FileBean(Integer.parseInt(jtmp.get("K_Type_Id").toString()),Integer.parseInt(jtmp.get("K_Type_PId").toString()),(String)jtmp.get("K_Type_Name"));
						mDatas.add(fbean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try
				{
					//设置adapter
					mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this ,mDatas,10);
					mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
						
						@Override
						public void onClick(Node node, int position) {
							if (node.isLeaf())
							{
								Bundle bundle=new Bundle();
								Intent intent=new Intent();
								bundle.putString("Subject", node.getName());//科目名称
								bundle.putInt("Id", node.getId()-2000);//科目Id-2000为科目类别Id
								intent.putExtras(bundle);
								
								limitId=node.getId()-2000;
								has_limit="1";
								intent.setClass(Subject2TypeActivity.this , FullActivity.class);
								startActivity(intent); 									
							}		
						}
					});
					
						//listView刷新
						mTree.setAdapter(mAdapter);
				}
				catch (IllegalAccessException e)
				{
							System.out.println("出错了，" + e.getMessage());
				}	
			}
    	}
    }
}
