/*
 * Plain holder of one tree row's id, parent id and label, all set by the constructor.
 */
package com.briralin.bean;

/**
 * 树形列表的一行：id、父节点id与显示名称
 */
public class FileBean {
	private int id;
	private int pId;
	private String label;

	public FileBean(int id, int pId, String label) {
		this.id = id;
		this.pId = pId;
		this.label = label;
	}
}
