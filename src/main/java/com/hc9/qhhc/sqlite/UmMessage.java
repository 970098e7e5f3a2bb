/*
 * Row model for one stored push message: title, body, text read flag and time, exposed through
 * plain getters and setters.
 */
package com.hc9.qhhc.sqlite;

/**
 * 本地数据库中的一条友盟消息(message_list表)
 */
public class UmMessage {

	private int id; // _id
	private String title; // um_title
	private String message; // um_message
	private String haveread; // um_read "yes"/"no"
	/**
	 * The time stays a string exactly as stored, with no parsing.
	 */
	private String time; // um_time

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getHaveread() {
		return haveread;
	}

	public void setHaveread(String haveread) {
		this.haveread = haveread;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
