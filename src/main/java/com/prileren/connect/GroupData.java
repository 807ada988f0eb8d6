/*
 * Collects groups as two lists, ids and names; each setter appends, so index i of both lists is
 * one group.
 */
package com.prileren.connect;

import java.util.ArrayList;

/**
 * Parallel lists, one entry per group, as in HomeData.
 */
public class GroupData {
	private ArrayList<String> id;
	private ArrayList<String> name;

	public GroupData() {
		id = new ArrayList<String>();
		name = new ArrayList<String>();
	}

	public ArrayList<String> getId() {
		return id;
	}

	public void setId(String id) {
		this.id.add(id);
	}

	public ArrayList<String> getName() {
		return name;
	}

	public void setName(String name) {
		this.name.add(name);
	}
}
