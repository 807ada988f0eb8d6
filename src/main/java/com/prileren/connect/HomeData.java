/*
 * Holds menu entries as four parallel string lists. Each setter appends one value instead of
 * replacing, so the i-th element of every list describes the same entry when values are added in
 * order.
 */
package com.prileren.connect;

import java.util.ArrayList;

public class HomeData {
	private ArrayList<String> label;
	private ArrayList<String> url;
	private ArrayList<String> target;
	private ArrayList<String> id;

	public HomeData() {
		label = new ArrayList<String>();
		url = new ArrayList<String>();
		target = new ArrayList<String>();
		id = new ArrayList<String>();
	}

	/**
	 * Getters return the live lists themselves, so changes made through them show up in this
	 * object.
	 */
	public ArrayList<String> getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label.add(label);
	}

	public ArrayList<String> getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url.add(url);
	}

	public ArrayList<String> getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target.add(target);
	}

	public ArrayList<String> getId() {
		return id;
	}

	public void setId(String id) {
		this.id.add(id);
	}


}
