/*
 * Node of a category tree: each instance has an id, a name, an int parent id and child nodes of
 * the same type, so nesting can go to any depth.
 */
package com.MIRIVO.sph.bean;

import java.util.ArrayList;

/**
 * Category with its parent id and its sub categories.
 */
public class LevelPidBean {
	private String id;
	private String name;
	/**
	 * pid and subList have no setters, so they keep 0 and null unless fields are filled
	 * reflectively.
	 */
	private int pid;
	private ArrayList<LevelPidBean> subList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPid() {
		return pid;
	}

	public ArrayList<LevelPidBean> getSubList() {
		return subList;
	}
}
