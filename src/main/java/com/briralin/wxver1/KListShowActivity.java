/*
 * Shows the knowledge-point tree for the subject in limitId. A worker thread posts limitId to the
 * knowledgeInfoShow servlet, and ktask then schedules a message that makes khandler call initDatas
 * on the main thread three seconds later. initDatas turns the reply into FileBean rows: it caches
 * each online row in the DbHelper database, or reads those cached rows when the reply is
 * "offline". It then builds a SimpleTreeAdapter over the rows, and tapping a leaf opens
 * QbankShowActivity with the node's id and name.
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

public class KListShowActivity extends BaseActivity{
	private List<FileBean> mDatas = new ArrayList<FileBean>();
	private TreeListViewAdapter mAdapter;
	private ListView mTree;
	DbHelper dbKnows = null;
	RelativeLayout rlData = null, rl = null;
	TextView noData = null;
	String result = "";
	JSONArray jsa = null;
	JSONObject jtmp = null;
	FileBean fbean = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_show);
		rlData = (RelativeLayout) findViewById(R.id.rl_data);
		rl = (RelativeLayout) findViewById(R.id.listv);
		noData = (TextView) findViewById(R.id.no_data);
		mTree = (ListView) findViewById(R.id.id_tree); 
		dbKnows = new DbHelper(this);
		this.showLoad("正在获取数据 . . . ");
		Thread k_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				List <String> name = new ArrayList<String>();
				name.add("limitId");
				System.out.println(limitId);
				List <String> value = new ArrayList<String>();
				value.add(limitId.toString());
				result = NetWork("knowledgeInfoShow", name, value);
				// ktask is run directly, not through a Timer, so the message is queued from this
				// worker thread. khandler was created on the main thread, so initDatas runs there.
				ktask.run();
			}
		});
		k_thread.start();
	}

	protected void initDatas() {
		disMisLoad();
		// The reply "0" means there are no knowledge points. Any other reply that is not "offline"
		// is parsed as a JSON array.
		if (result.equals("0")) {
			noData.setText("暂无知识点");
			rlData.setVisibility(View.VISIBLE);
			noData.setVisibility(View.VISIBLE);	
			Toast.makeText(this,"暂无知识点", Toast.LENGTH_LONG).show();
		}
		else if (!result.equals("offline")) {
			
			try {
				jsa = new JSONArray(result);
				jtmp = new JSONObject();
				for (int k = 0; k < jsa.length(); k ++) {
							// Ids are cast to Integer, so the server must send them as JSON
							// integers. Each row is also stored in dbKnows under limitId so the
							// offline branch can rebuild the tree. A JSONException stops the loop,
							// and the tree is still built from the rows read before it.
							jtmp = jsa.getJSONObject(k);
							fbean = new FileBean((Integer)jtmp.get("K_Type_Id"), 
									 (Integer)jtmp.get("K_Type_PId"),
									 (String)jtmp.get("K_Type_Name"));
							mDatas.add(fbean);
							dbKnows.addKnowledgeInfo(null, limitId.toString(), 
									jtmp.get("K_Type_Id").toString(),
									jtmp.get("K_Type_Name").toString(), 
									jtmp.get("K_Type_PId").toString());
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this,
						mDatas, 10);

				mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener()
						{
							@Override
							public void onClick(Node node, int position)
							{
								// Only leaves open a question list; the id goes as a string under
								// K_TypeId and the name under K_Name.
								if (node.isLeaf())
								{
					               	Bundle bundle = new Bundle();
					            	Intent intent = new Intent();
					            	bundle.putString("K_TypeId", node.getId() +"");
					            	bundle.putString("K_Name", node.getName());
					            	intent.putExtras(bundle);
					            	intent.setClass(KListShowActivity.this, QbankShowActivity.class);
					            	startActivity(intent);
								}
							}
						});

				mTree.setAdapter(mAdapter);

			} catch (IllegalAccessException e)
			{
				System.out.println("出错了，" + e.getMessage());
			}
			
		}
		else if (result.equals("offline")) {		
			try {
				// A null result means nothing is cached for this subject, so the method shows a
				// toast and returns without setting an adapter.
				jsa = dbKnows.getKnowledgeInfoByLimitId(limitId.toString());
				if(jsa == null) {
					Toast.makeText(this,"没有当前科目的离线数据！", Toast.LENGTH_LONG).show();
					return;
				}
				jtmp = new JSONObject();
				for (int k = 0; k < jsa.length(); k ++) {
					jtmp = jsa.getJSONObject(k);
					// Cached ids are parsed from their string form, while the online branch casts
					// them directly.
					fbean = new FileBean(Integer.parseInt(jtmp.get("K_Type_Id").toString()),
							 Integer.parseInt(jtmp.get("K_Type_PId").toString()),
							 (String)jtmp.get("K_Type_Name"));
					mDatas.add(fbean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this,
				mDatas, 10);

				mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener()
						{
							@Override
							public void onClick(Node node, int position)
							{
								if (node.isLeaf())
								{
					               	Bundle bundle = new Bundle();
					            	Intent intent = new Intent();
					            	bundle.putString("K_TypeId", node.getId() +"");
					            	bundle.putString("K_Name", node.getName());
					            	intent.putExtras(bundle);
					            	intent.setClass(KListShowActivity.this, QbankShowActivity.class);
					            	startActivity(intent);
								}
							}
						});

				mTree.setAdapter(mAdapter);

			} catch (IllegalAccessException e)
			{
				System.out.println("出错了，" + e.getMessage());
			}
		}
			
	}	

	TimerTask ktask = new TimerTask() {
        @Override
        public void run() {
 
            Message message = new Message();
            message.what = 1;
            // The 3000 ms delay keeps the loading dialog up that long after the reply has arrived.
            khandler.sendMessageDelayed(message, 3000);
        }
    };

    Handler khandler = new Handler(){
    	
        @Override
        public void handleMessage(Message msg) {
        	KListShowActivity.this.disMisLoad();
        	initDatas();
            super.handleMessage(msg);            
        }
    };


}
