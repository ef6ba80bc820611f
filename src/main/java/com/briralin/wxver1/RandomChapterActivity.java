/*
 * Shows the knowledge points for the current limitId as a tree, and opens the practice settings
 * when a leaf is tapped. onCreate starts a worker thread that asks the server for the points. The
 * worker then posts a message that reaches khandler on the main thread three seconds later, and
 * there initDatas builds the tree. The reply is shared through result: "0" means none, "offline"
 * means read the local database, and anything else is parsed as a JSON array whose rows are also
 * cached locally.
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
 * 列表显示该科目的知识点
 * 点击叶子节点后跳转到做题设置界面，做该知识点的题
 */
public class RandomChapterActivity extends BaseActivity {

	/**
	 * Flat rows of id, parent id and name; the tree adapter builds the hierarchy from these links.
	 * The list is only appended to, never cleared.
	 */
	private List<FileBean> mDatas = new ArrayList<FileBean>();
	private TreeListViewAdapter mAdapter;
	private ListView mTree;
	private DbHelper dbKnowsR;
	RelativeLayout rlData=null;
	RelativeLayout rl=null;
	TextView noData=null;

	/**
	 * Written by the worker thread and read by initDatas on the main thread once the delayed
	 * message arrives; its value picks the branch taken there.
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
		dbKnowsR = new DbHelper(this); 
		
		//网络加载数据
		showLoad("正在获取数据 . . . ");
		
		// The request runs off the main thread, and views are touched only later through khandler.
		Thread k_thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<String> name = new ArrayList<String>();
				name.add("limitId");
				System.out.println(limitId);
				
				List<String> value = new ArrayList<String>();
				// limitId is inherited and must be non-null, since toString is called on it; it is
				// sent as the single request parameter named limitId.
				value.add(limitId.toString());
				
				result = NetWork("knowledgeInfoShow", name, value);
				// Called directly rather than scheduled on a Timer, so the only delay is the one
				// inside sendMessageDelayed.
				ktask.run();
			}
		});
		
		k_thread.start();	

	}

	/**
	 * 定时器执行数据
	 */
	TimerTask ktask=new TimerTask() {
		
		// The handler does not check what, so any message triggers the load; the list therefore
		// appears about three seconds after the reply returns.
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
		
		// khandler is created by a field initializer while the activity is constructed on the main
		// thread, so this runs where views may be changed.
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
    	// For the no-data reply the empty-state text is shown and no adapter is set.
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
						// The casts need K_Type_Id and K_Type_PId as JSON integers and K_Type_Name
						// as a string; an id sent as text would throw ClassCastException, not
						// JSONException.
						fbean = new FileBean((Integer)jtmp.get("K_Type_Id"),(Integer)jtmp.get("K_Type_PId"),(String)jtmp.get("K_Type_Name"));
						// Each row is also stored through addKnowledgeInfo under the current
						// limitId, so the offline branch can rebuild this list later.
						mDatas.add(fbean);
						
						//知识点，离线数据存储, 只存储当前limitId的知识点信息
			            dbKnowsR.addKnowledgeInfo(null, limitId.toString(), jtmp.get("K_Type_Id").toString(), jtmp.get("K_Type_Name").toString(), jtmp.get("K_Type_PId").toString());
					}
				} catch (JSONException e) {
					// A malformed element ends the loop, but rows added before it stay in mDatas
					// and are still shown.
					e.printStackTrace();
				}		
				
				try
				{
					//设置adapter
					mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this ,mDatas,10);
					// Only leaves react here: a leaf opens PracticeSetActivity with its id as
					// text, its name and randomType "2" for chapter practice.
					mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
						
						@Override
						public void onClick(Node node, int position) {
							if (node.isLeaf())
							{
								Bundle bundle=new Bundle();
								Intent intent=new Intent();
								bundle.putString("K_TypeId", node.getId()+"");//知识点Id
								bundle.putString("K_Name", node.getName());//知识点名称
								bundle.putString("randomType", "2");//章节练习
								intent.putExtras(bundle);
								intent.setClass(RandomChapterActivity.this , PracticeSetActivity.class);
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
				//从sqlite本地数据库获取知识点
				try {
					// Offline rows are looked up by the current limitId; a null result shows a
					// toast and returns without setting any adapter.
					jsa = dbKnowsR.getKnowledgeInfoByLimitId(limitId.toString());
					
					if (jsa == null) {
						Toast.makeText(this, "没有当前科目的离线数据！", Toast.LENGTH_LONG).show();
						return;
					}
					
					jtmp = new JSONObject();
					for (int k = 0; k < jsa.length(); k++) {
						jtmp = jsa.getJSONObject(k);					
						// Ids are parsed from their text form, so values stored either as numbers
						// or as strings are accepted.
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
								bundle.putString("K_TypeId", node.getId()+"");//知识点Id
								bundle.putString("K_Name", node.getName());//知识点名称
								bundle.putString("randomType", "2");//章节练习
								intent.putExtras(bundle);
								intent.setClass(RandomChapterActivity.this , PracticeSetActivity.class);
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
