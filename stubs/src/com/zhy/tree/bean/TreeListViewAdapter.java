/*
 * Stand-in for the tree-list library the app was built with (not served by any registry here).
 * Written from the app's callers: builds a tree from the items' id / pId / label fields, shows the
 * nodes down to defaultExpandLevel, and a row tap opens or closes that node and then calls
 * OnTreeNodeClickListener.onClick(node, position).
 */
package com.zhy.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class TreeListViewAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	/** Every node, parents before their children. */
	protected List<Node> mAllNodes = new ArrayList<Node>();
	/** The nodes shown now. */
	protected List<Node> mNodes = new ArrayList<Node>();
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mInflater = LayoutInflater.from(context);
		List<Node> nodes = new ArrayList<Node>();
		for (T data : datas) {
			// This stub reads the fields literally named id, pId and label by reflection, unlike
			// the library, which finds the id, parent-id and label fields through its field
			// annotations. Here a missing field throws IllegalArgumentException, and a value of
			// another type fails the cast.
			nodes.add(new Node((Integer) field(data, "id"), (Integer) field(data, "pId"), (String) field(data, "label")));
		}
		List<Node> roots = new ArrayList<Node>();
		for (Node node : nodes) {
			Node parent = null;
			for (Node other : nodes) {
				if (other != node && other.getId() == node.getpId()) {
					parent = other;
				}
			}
			if (parent == null) {
				roots.add(node);
			} else {
				node.setParent(parent);
			}
		}
		for (Node root : roots) {
			addInOrder(root, defaultExpandLevel);
		}
		refresh();
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node node = mNodes.get(position);
				if (!node.isLeaf()) {
					node.setExpand(!node.isExpand());
					refresh();
				}
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
	}

	private static Object field(Object data, String name) throws IllegalAccessException {
		try {
			Field f = data.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(data);
		} catch (NoSuchFieldException e) {
			throw new IllegalArgumentException(data.getClass().getName() + " has no field " + name);
		}
	}

	private void addInOrder(Node node, int defaultExpandLevel) {
		node.setExpand(node.getLevel() < defaultExpandLevel);
		mAllNodes.add(node);
		for (Node child : node.getChildren()) {
			addInOrder(child, defaultExpandLevel);
		}
	}

	private void refresh() {
		mNodes.clear();
		for (Node node : mAllNodes) {
			if (node.isVisible()) {
				mNodes.add(node);
			}
		}
		notifyDataSetChanged();
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 按层级缩进
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
