/*
 * Shows a six-button grid menu. A tap stores the position and plays a one-second fade from 0.7 to
 * 1.0 alpha on the tapped cell, and when the fade ends it opens the screen for that position. The
 * grid background is taken from saved preferences each time the fragment starts or resumes.
 * onCreateView must run findView before init, because init attaches a listener to the animation
 * that findView creates.
 */
package com.briralin.wxver1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.bean.MenuItem;
import com.briralin.control.MenuItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {
	private GridView gv_menu;
	private Intent intent;
	private Bundle mBundle;
	/**
	 * Position of the last tapped cell, written by the click listener and read when the animation
	 * ends. Since one animation object is shared by all cells, the last tap decides which screen
	 * opens.
	 */
	private int index = 0;
	private int img = 0;
	private AlphaAnimation myAnimation;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_1, container, false);
		findView(view);
		init();
		return view;
	}

	public void onResume() {
		// onCreateView runs before onStart and onResume, so gv_menu is already set when this is
		// called.
		setCurrentBg();
		super.onResume();
	}
	
	public void onStart() {
		setCurrentBg();
		super.onStart();
	}
	
	public void setCurrentBg() {
		int currentBg = getActivity().getSharedPreferences("user_Info", Context.MODE_PRIVATE)
				.getInt("currentImg", 0);
		// 0 is the default when nothing is stored, and in that case the layout's own background
		// stays.
		if(currentBg!=0){
			gv_menu.setBackgroundResource(currentBg);
		}
	}

	private void findView(View v) {
		gv_menu = (GridView) v.findViewById(R.id.gv_menu);
		myAnimation = new AlphaAnimation(0.7F, 1.0F);
		myAnimation.setDuration(1000);
	}

	private void init() {
		List<MenuItem> menus = new ArrayList<MenuItem>();
		menus.add(new MenuItem(R.drawable.item_btn1, "", ""));
		menus.add(new MenuItem(R.drawable.item_btn2, "", ""));
		menus.add(new MenuItem(R.drawable.item_btn3, "", ""));
		menus.add(new MenuItem(R.drawable.item_btn4, "", ""));
		menus.add(new MenuItem(R.drawable.item_btn5, "", ""));
		menus.add(new MenuItem(R.drawable.item_btn6, "", ""));
		// Density is truncated to an int before scaling, and the division is integer division.
		// Density 3.0 gives 3*14*13/9 = 546/9 = 60, while density 1.5 becomes 1 and gives 182/9 =
		// 20.
		int den=(int)getResources().getDisplayMetrics().density;
		int margin=den*14*13/9;
		MenuItemAdapter adapter = new MenuItemAdapter(getActivity(), menus,margin);
		gv_menu.setAdapter(adapter);

		gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				index = position;
				 
				view.startAnimation(myAnimation);
				gv_menu.invalidate();

			}

		});

		myAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) {
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				intent = new Intent();
				// Positions 0, 1 and 3 pass modeId "1", "2" and "3". Positions 4 and 5 both open
				// ErrorCollectionActivity, with Key_Type "3" and "1". Position 2 opens
				// KListShowActivity with no extras.
				switch (index) {
				case 0:
					intent.setClass(getActivity(),NewsShowActivity.class);
					mBundle = new Bundle();
					mBundle.putString("modeId", "1");
					intent.putExtras(mBundle);
					startActivity(intent);
					break;
				case 1:
					
					intent.setClass(getActivity(),RandomSetActivity.class);
					mBundle = new Bundle();
					mBundle.putString("modeId", "2");
					intent.putExtras(mBundle);
					startActivity(intent);
					
					break;
				case 2:
					intent.setClass(getActivity(),KListShowActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent.setClass(getActivity(),MyExamListActivity.class);
					mBundle = new Bundle();
					mBundle.putString("modeId", "3");
					intent.putExtras(mBundle);
					startActivity(intent);
					break;
				case 4:
					mBundle = new Bundle();
					mBundle.putString("Key_Type", "3");
					intent.putExtras(mBundle);
					intent.setClass(getActivity(),ErrorCollectionActivity.class);
					startActivity(intent);
					break;
				case 5:
					mBundle = new Bundle();
					mBundle.putString("Key_Type", "1");
					intent.putExtras(mBundle);
					intent.setClass(getActivity(),ErrorCollectionActivity.class);
					startActivity(intent);
					break;
				}
			}

		});
	}

	/**
	 * Builds the same custom bottom toast as FullActivity.Toast, using the hosting activity.
	 */
	public void Toast(String msg) {
		View view = getActivity().getLayoutInflater()
				.inflate(R.layout.toast, null);
		TextView message = (TextView) view.findViewById(R.id.message);
		Toast toast = new Toast(getActivity());
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		// 设置显示的时间
		toast.setDuration(Toast.LENGTH_SHORT);
		// View设置
		toast.setView(view);
		message.setText(msg);
		// 显示
		toast.show();
	}

}
