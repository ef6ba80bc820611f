/*
 * Lists wallpapers and records the chosen one. getHashMapData pairs each drawable in bgImages with
 * the name at the same index in bgNames, and MyAdapter shows each pair as a row with a set button.
 * Pressing the button looks the title up in mData and stores its drawable id under "currentImg" in
 * the "user_Info" preferences, the same file the login screen uses.
 */
package com.briralin.wxver1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WallPaperActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static; holds the drawable id of the row most recently bound in getView.
	 */
	public static int currentTmp = 0;
	String tmpSel = null;
	String result = null;
	List<String> name = null;
	List<String> value = null;
	ImageView imgView = null;
	ImageView imgRight;
	ImageView sub_sel;

	int sub_num = 0;
	String[] sub_desp;

	SimpleAdapter simpleAdapter = null;

	ListView lv;

	MyAdapter adapter;

	// 构造复数list对象
	List<HashMap<String, Object>> mData; 
	// 定义图片名称
	private static String[] bgNames = {"默认壁纸","卡通大白","山潭幻影",
			"蓝色经典","云海翻腾","红粉佳人","敲钟人语","国色天香","卡通物语","童话史诗","天水一线","林海冰原","红色飓风",
			"红色飓风1","红色飓风2","红色飓风3","红色飓风4","红色飓风6"};
	// 定义图片资源文件名称 对图片进行预览
	private static int[] bgImages = {R.drawable.cbackgroup1, R.drawable.wall_paper1, R.drawable.wall_paper2, 
			R.drawable.wall_paper3,R.drawable.wall_paper4,R.drawable.wall_paper5, R.drawable.wall_paper9,
			R.drawable.wall_paper91,R.drawable.wall_paper93,R.drawable.wall_paper94};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_paper);
		mData = new ArrayList<HashMap<String, Object>>();
		mData = getHashMapData();
		adapter = new MyAdapter(this);
		lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(adapter);
	}
	//配置SharedPreferences策略用于记住用户上一次设置的壁纸
		public void setBgPreferences(String title)
		{
			// Matches by title, so if two entries shared a name, each would be written and the
			// last match would remain.
			for(int k=0;k<mData.size();k++)
			{
				if(title.equals(mData.get(k).get("Subject")))
				{
					int resID = (Integer)mData.get(k).get("Id");
					SharedPreferences sp = getSharedPreferences("user_Info", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("currentImg", resID);
					editor.commit();
					
					// Reads the stored value back and prints it to standard output.
					int tmp = sp.getInt("currentImg", 0);
					System.out.println(tmp);
				}
			}
		}
		
		// 构造由壁纸名称和图片资源组成的数据列表
		public ArrayList<HashMap<String, Object>> getHashMapData() 
		{
			
			ArrayList<HashMap<String, Object>> hashData = new ArrayList<HashMap<String, Object>>();
			// The list length follows bgImages (10 entries), so only the first 10 names appear;
			// bgNames must be at least as long as bgImages.
			for(int i = 0;i<bgImages.length;i++)
			{
				HashMap<String, Object> mItem = new HashMap<String, Object>();
				mItem.put("Subject", bgNames[i]);
				mItem.put("Id", bgImages[i]);
				hashData.add(mItem);
			}
			return hashData;
		}
	
	@Override
	public void onClick(View arg0) {

	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row view when the ListView supplies one and inflates a new one
			// only when none exists.
			if (convertView == null) {
				// 获得View
				convertView = mInflater.inflate(R.layout.wallpaper_subject, null);
			}
			// 获得View中的成员组件
			Button rl_item = (Button)convertView.findViewById(R.id.setBtn);
			imgView = (ImageView) convertView.findViewById(R.id.img1);
			TextView subTV = (TextView) convertView.findViewById(R.id.subj);

			final String titleTmp = (String) mData.get(position).get("Subject");
			currentTmp = ((Integer)mData.get(position).get("Id"));
			imgView.setImageResource(currentTmp);
			subTV.setText(titleTmp);

			// The listener captures this row's title, so a recycled view gets a fresh listener for
			// its new position.
			rl_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setBgPreferences(titleTmp);
					Toast.makeText(getBaseContext(), titleTmp, Toast.LENGTH_SHORT).show();
				}
			});

			return convertView;
		}

	}
}
