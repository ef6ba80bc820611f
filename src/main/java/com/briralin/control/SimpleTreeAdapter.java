/*
 * Draws each node of a TreeListViewAdapter tree as a row from list_item. Leaves get no toggle
 * icon, and parents get one of two drawables depending on whether they are expanded. Every row
 * shows the node's name. The constructor passes the list view, data and default expand level
 * straight to the base class.
 */
package com.briralin.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briralin.wxver1.R;
import com.zhy.tree.bean.Node;
import com.zhy.tree.bean.TreeListViewAdapter;

import java.util.List;

/**
 * 树形列表的一行：父节点显示展开/收起图标，再显示名称
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

	public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
		if (node.isLeaf()) {
			// INVISIBLE keeps the icon's space, so leaf labels line up with parent labels.
			icon.setVisibility(View.INVISIBLE);
		} else {
			icon.setVisibility(View.VISIBLE);
			// file_operate_normal marks an expanded node and file_operate_normals a collapsed one.
			// The icon is reset on every bind because recycled rows may carry the other state.
			icon.setImageResource(node.isExpand() ? R.drawable.file_operate_normal : R.drawable.file_operate_normals);
		}
		((TextView) convertView.findViewById(R.id.id_treenode_label)).setText(node.getName());
		return convertView;
	}
}
