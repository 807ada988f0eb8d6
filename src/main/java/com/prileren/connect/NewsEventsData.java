/*
 * Holds one reply of news items, events or alerts as twelve parallel string lists filled by a
 * parser. Each setter appends rather than replaces, so the n-th value passed to every setter
 * together forms item n, and readers index all the lists by the same position.
 */
package com.prileren.connect;

import java.util.ArrayList;

/**
 * Parallel lists, one entry per news item, event or alert, as in HomeData.
 */
public class NewsEventsData {
	private ArrayList<String> id = new ArrayList<String>();
	private ArrayList<String> date = new ArrayList<String>();
	private ArrayList<String> startTime = new ArrayList<String>();
	private ArrayList<String> endTime = new ArrayList<String>();
	private ArrayList<String> title = new ArrayList<String>();
	private ArrayList<String> blurb = new ArrayList<String>();
	private ArrayList<String> image = new ArrayList<String>();
	private ArrayList<String> thumb = new ArrayList<String>();
	private ArrayList<String> seriesId = new ArrayList<String>();
	private ArrayList<String> featured = new ArrayList<String>();
	private ArrayList<String> sharedUrl = new ArrayList<String>();
	private ArrayList<String> allDayEvent = new ArrayList<String>();

	/**
	 * Getters hand out the live lists, so any change a caller makes to one changes this object.
	 */
	public ArrayList<String> getId() {
		return id;
	}

	/**
	 * Because values are appended, a parser that skips a field for one item shifts every later
	 * entry of that list against the others.
	 */
	public void setId(String id) {
		this.id.add(id);
	}

	public ArrayList<String> getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date.add(date);
	}

	public ArrayList<String> getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime.add(startTime);
	}

	public ArrayList<String> getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime.add(endTime);
	}

	public ArrayList<String> getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title.add(title);
	}

	public ArrayList<String> getBlurb() {
		return blurb;
	}

	public void setBlurb(String blurb) {
		this.blurb.add(blurb);
	}

	public void setImage(String image) {
		this.image.add(image);
	}

	public void setThumb(String thumb) {
		this.thumb.add(thumb);
	}

	public void setSeriesId(String seriesId) {
		this.seriesId.add(seriesId);
	}

	public void setFeatured(String featured) {
		this.featured.add(featured);
	}

	public ArrayList<String> getSharedUrl() {
		return sharedUrl;
	}

	public void setSharedUrl(String sharedUrl) {
		this.sharedUrl.add(sharedUrl);
	}

	public ArrayList<String> getAllDayEvent() {
		return allDayEvent;
	}

	public void setAllDayEvent(String allDayEvent) {
		this.allDayEvent.add(allDayEvent);
	}
}
