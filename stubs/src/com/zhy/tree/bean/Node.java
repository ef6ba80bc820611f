/*
 * Stand-in for the tree-list library the app was built with (not served by any registry here).
 * Written from the app's callers: a node of the tree that TreeListViewAdapter shows.
 */
package com.zhy.tree.bean;

import java.util.ArrayList;
import java.util.List;

public class Node {
	private int id;
	private int pId;
	private String name;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();
	private boolean expand;

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return expand;
	}

	void setExpand(boolean expand) {
		this.expand = expand;
	}

	/** Shown when every node above it is open. */
	boolean isVisible() {
		return parent == null || (parent.expand && parent.isVisible());
	}

	int getpId() {
		return pId;
	}

	void setParent(Node parent) {
		this.parent = parent;
		parent.children.add(this);
	}

	List<Node> getChildren() {
		return children;
	}
}
