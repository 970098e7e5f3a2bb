/*
 * Passes each call straight through to one Sqlite_Dao built from the given Context and adds no
 * logic of its own. Results come back from the DAO unchanged, including null lists, -1 insert ids
 * and zero update counts.
 */
package com.hc9.qhhc.sqlite;

import android.content.Context;

import java.util.ArrayList;

public class Sqlite_Biz {
	private Sqlite_Dao dao;

	public Sqlite_Biz() {
	}

	public Sqlite_Biz(Context context) {
		dao = new Sqlite_Dao(context);
	}
	//获取um_message的所有数据
	public ArrayList<UmMessage> get_dao_UmMessage_all() {
		return dao.getUmMessage_all();
		
	}

	public long addUmMessage(UmMessage umMessage) {
		return dao.addUmMessage(umMessage);
	}

	public ArrayList<UmMessage> get_dao_UmMessage_id_data(int id_before) {
		return dao.get_dao_UmMessage_id_data(id_before);
	}

	public int update_Ummessage_read(int id, String value) {
		return dao.update_Ummessage_read(id, value);
	}

	/**
	 * Returns the unread messages themselves (rows whose um_read is "no"), not a number, so
	 * callers take the list size.
	 */
	public ArrayList<UmMessage> get_UmMessage_haveread_count() {
		return dao.get_dao_UmMessage_haveread_count();
	}

	public ArrayList<Announcement> get_Announcement_haveread_count() {
		return dao.get_dao_Announcement_haveread_count();
	}

	public ArrayList<Announcement> getAnnouncement_all() {
		return dao.getAnnouncement_all();
	}

	public long addAnnouncement(Announcement announcement) {
		return dao.addAnnouncement(announcement);
	}

	public int update_announcement_read(int announcement_id, String value) {
		return dao.update_announcement_read(announcement_id, value);
	}

	public String checkannouncement_String(int announcement_id) {
		return dao.checkannouncement_String(announcement_id);
	}
}
