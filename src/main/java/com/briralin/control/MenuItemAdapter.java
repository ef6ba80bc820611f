/*
 * Feeds a grid of menu cells from a list of MenuItem. Each cell is inflated once from menu_item,
 * padded on all sides by the margin given to the constructor, and then reused. Every bind sets the
 * item's icon, title and message. The title and message views drop out of the layout when their
 * text is null or empty.
 */
package com.briralin.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralin.bean.MenuItem;
import com.briralin.wxver1.R;

import java.util.List;

/**
 * 首页九宫格菜单的适配器，每格显示一个 MenuItem
 */
public class MenuItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MenuItem> menus;
	private int margin;

	public MenuItemAdapter(Context context, List<MenuItem> menus, int margin) {
		this.inflater = LayoutInflater.from(context);
		this.menus = menus;
		this.margin = margin;
	}

	@Override
	public int getCount() {
		// Counts straight from the list passed in, which is held as given, so later changes to
		// that list show once the adapter is notified.
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.menu_item, parent, false);
			// Padding is applied only at inflation; a recycled convertView already carries it.
			convertView.setPadding(margin, margin, margin, margin);
		}
		MenuItem item = menus.get(position);
		((ImageView) convertView.findViewById(R.id.iv_menu_icon)).setImageResource(item.menuIconRes);
		showText((TextView) convertView.findViewById(R.id.tv_menu_title), item.menuTitle);
		showText((TextView) convertView.findViewById(R.id.tv_menu_msg), item.menuMsg);
		return convertView;
	}

	// 没有文字的行不占位置
	private static void showText(TextView view, String text) {
		view.setText(text);
		// GONE rather than INVISIBLE gives up the line's height, so an item with a null menuMsg
		// shows only icon and title.
		view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
