/*
 * Row model for one announcement's read state in the local database, with the read flag kept as
 * text.
 */
package com.hc9.qhhc.sqlite;

/**
 * 本地数据库中的公告已读记录(announcement_list表)
 */
public class Announcement {

	/**
	 * The row id can be set but has no getter here.
	 */
	private int id; // _id
	private int announcement_id; // 公告id
	private String announcement_read; // "yes"/"no"

	public void setId(int id) {
		this.id = id;
	}

	public int getAnnouncement_id() {
		return announcement_id;
	}

	public void setAnnouncement_id(int announcement_id) {
		this.announcement_id = announcement_id;
	}

	public String getAnnouncement_read() {
		return announcement_read;
	}

	public void setAnnouncement_read(String announcement_read) {
		this.announcement_read = announcement_read;
	}
}
