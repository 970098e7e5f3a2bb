/*
 * Reads and writes two SQLite tables, message_list and announcement_list, through a Sqlite_Helper
 * that the constructor stores in a static field, so every instance uses the helper of the most
 * recently constructed DAO. Each method opens the database, runs one query, insert, update or
 * delete, and closes the database before it returns. Most methods wrap the work in a transaction
 * that a finally block ends before the close. Read state is stored as text, and the unread queries
 * match the literal value "no". The transactional methods catch and swallow failures, so callers
 * see null lists, -1 insert ids or 0 update counts instead of exceptions.
 */
package com.hc9.qhhc.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Sqlite_Dao {
	public static final String SQL_ummessage_list_name = "message_list";
	public static final String SQL_announcement_list_name = "announcement_list";
	private static Sqlite_Helper helper;
	// um_message
	private String sql_id = "_id";
	private String sqltitle = "um_title";
	private String sqlmessage = "um_message";
	private String sqlmessageread = "um_read";
	private String sqlmessagetime = "um_time";
	// announcement
	private String _id="_id";
	private String announcement_id="announcement_id";
	private String announcement_read="announcement_read";

	public Sqlite_Dao(Context context) {
		helper = new Sqlite_Helper(context);
	}

	/**
	 * Returns the unread messages as a list, not a count, with no declared order; if the query
	 * throws, the stack trace is printed and null is returned.
	 */
	public ArrayList<UmMessage> get_dao_UmMessage_haveread_count() {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<UmMessage> list_data = null;
		db.beginTransaction();
		try {
			String where = sqlmessageread + "=?";
			// Rows whose um_read is NULL or any text other than "no" are not treated as unread.
			String[] args = { "no" };
			Cursor cursor = db.query(SQL_ummessage_list_name, null, where,
					args, null, null, null);
			if (cursor != null) {
				list_data = new ArrayList<>();
				while (cursor.moveToNext()) {
					UmMessage data_info = new UmMessage();
					data_info.setId(cursor.getInt(cursor.getColumnIndex(sql_id)));
					data_info.setTitle(cursor.getString(cursor
							.getColumnIndex(sqltitle)));
					data_info.setMessage(cursor.getString(cursor
							.getColumnIndex(sqlmessage)));
					data_info.setHaveread(cursor.getString(cursor
							.getColumnIndex(sqlmessageread)));
					data_info.setTime(cursor.getString(cursor
							.getColumnIndex(sqlmessagetime)));
					list_data.add(data_info);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
		return list_data;

	}

	/**
	 * Returns the messages whose _id is strictly greater than id_before, so id_before 5 yields
	 * rows 6, 7 and so on. No orderBy is given, so SQLite decides the order, and an exception is
	 * swallowed and null is returned.
	 */
	public ArrayList<UmMessage> get_dao_UmMessage_id_data(int id_before) {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<UmMessage> list_data = null;
		db.beginTransaction();
		try {
			String where = sql_id + " > ?";
			String[] args = { String.valueOf(id_before) };
			Cursor cursor = db.query(SQL_ummessage_list_name, null, where,
					args, null, null, null);
			if (cursor != null) {
				list_data = new ArrayList<>();
				while (cursor.moveToNext()) {
					UmMessage data_info = new UmMessage();
					data_info.setId(cursor.getInt(cursor.getColumnIndex(sql_id)));
					data_info.setTitle(cursor.getString(cursor
							.getColumnIndex(sqltitle)));
					data_info.setMessage(cursor.getString(cursor
							.getColumnIndex(sqlmessage)));
					data_info.setHaveread(cursor.getString(cursor
							.getColumnIndex(sqlmessageread)));
					data_info.setTime(cursor.getString(cursor
							.getColumnIndex(sqlmessagetime)));
					list_data.add(data_info);
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		db.close();
		return list_data;

	}

	/**
	 * Returns every message newest first: _id is AUTOINCREMENT, so sorting it DESC puts the latest
	 * insert at index 0. An exception is swallowed and null is returned.
	 */
	public ArrayList<UmMessage> getUmMessage_all() {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<UmMessage> list_umMessage = null;
		db.beginTransaction();
		try {
			Cursor cursor = db.query(SQL_ummessage_list_name, null, null, null,
					null, null, sql_id + " DESC");
			if (cursor != null) {
				list_umMessage = new ArrayList<UmMessage>();
				while (cursor.moveToNext()) {
					UmMessage d3 = new UmMessage();
					d3.setId(cursor.getInt(cursor.getColumnIndex(sql_id)));
					d3
							.setTitle(cursor.getString(cursor
									.getColumnIndex(sqltitle)));
					d3
							.setMessage(cursor.getString(cursor
									.getColumnIndex(sqlmessage)));
					d3.setHaveread(cursor.getString(cursor
							.getColumnIndex(sqlmessageread)));
					d3.setTime(cursor.getString(cursor
							.getColumnIndex(sqlmessagetime)));
					list_umMessage.add(d3);
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
		db.close();
		return list_umMessage;
	}

	/**
	 * Inserts one message and returns its new _id, or -1 when the insert fails or an exception is
	 * caught. A null title or message breaks the NOT NULL constraints in the schema and gives -1.
	 * _id is not written, so SQLite assigns it.
	 */
	public long addUmMessage(UmMessage umMessage) {
		SQLiteDatabase db = helper.getWritableDatabase();
		long result = -1;
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(sqltitle, umMessage.getTitle());
			values.put(sqlmessage, umMessage.getMessage());
			values.put(sqlmessageread, umMessage.getHaveread());
			values.put(sqlmessagetime, umMessage.getTime());
			result = db.insert(SQL_ummessage_list_name, null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
		return result;
	}

	/**
	 * Deletes by the message's _id, which is written into the where string, and returns the number
	 * of rows removed: 0 or 1, since _id is the primary key. It runs without a transaction or
	 * catch, so an exception reaches the caller.
	 */
	public int removeUmMessage(UmMessage umMessage) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = db.delete(SQL_ummessage_list_name, sql_id + "="
				+ umMessage.getId(), null);
		db.close();
		return result;
	}

	/**
	 * Sets um_read of the message with this _id to value and returns the number of rows changed.
	 * That is 1 if the row exists, or 0 if it does not or if an exception was swallowed. Writing
	 * "no" puts the message back among the unread rows.
	 */
	public int update_Ummessage_read(int ID, String value) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = 0;
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(sqlmessageread, value);
			String whereClause = sql_id + "=?";
			String[] whereArgs = { String.valueOf(ID) };
			result = db.update(SQL_ummessage_list_name, values, whereClause,
					whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
		}
		db.close();
		return result;
	}

    /**
     * Inserts the announcement's id and read flag and returns the new _id or -1. Because
     * announcement_id is UNIQUE, adding an id that is already stored yields -1 instead of a second
     * row.
     */
    public long addAnnouncement(Announcement announcement) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long result = -1;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(announcement_id, announcement.getAnnouncement_id());
            values.put(announcement_read, announcement.getAnnouncement_read());
            result = db.insert(SQL_announcement_list_name, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();
        return result;
    }

    /**
     * Loads every announcement row; no orderBy is given, so SQLite decides the order, and null is
     * returned if an exception is caught.
     */
    public ArrayList<Announcement> getAnnouncement_all() {
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<Announcement> list_data = null;
        db.beginTransaction();
        try {
            Cursor cursor = db.query(SQL_announcement_list_name, null, null, null,
                    null, null, null);
            if (cursor != null) {
                list_data = new ArrayList<Announcement>();
                while (cursor.moveToNext()) {
                    Announcement data_info = new Announcement();
                    data_info.setId(cursor.getInt(cursor.getColumnIndex(_id)));
                    data_info.setAnnouncement_id(cursor.getInt(cursor
							.getColumnIndex(announcement_id)));
                    data_info.setAnnouncement_read(cursor
                            .getString(cursor
									.getColumnIndex(announcement_read)));

                    list_data.add(data_info);
                }
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        db.close();
        return list_data;
    }

    /**
     * Matches on announcement_id, not the local _id, so the argument is the announcement's own id.
     * Returns 1 when that row exists and 0 otherwise.
     */
    public int update_announcement_read(int haveread_id, String value) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = 0;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(announcement_read, value);
            String whereClause = announcement_id + "=?";
            String[] whereArgs = { String.valueOf(haveread_id) };
            result = db.update(SQL_announcement_list_name, values, whereClause,
					whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        db.close();
        return result;
    }

    /**
     * Returns true when at least one row has this announcement_id. Only that column is fetched,
     * because the cursor is just tested for a first row. It runs outside a transaction and catches
     * nothing.
     */
    public boolean select_announcement_id(int value) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(SQL_announcement_list_name,
                new String[] { announcement_id }, announcement_id + "=?",
                new String[] { String.valueOf(value) }, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            cursor.close();
            db.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return false;
    }

    /**
     * Returns the announcement_read text for this announcement_id, or null when no row matches or
     * the column is NULL. The loop keeps the value of the last row, but the UNIQUE constraint
     * allows at most one.
     */
    public String checkannouncement_String(int haveread_id) {
        String are = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        String where = announcement_id + "=?";
        String[] args1 = new String[] { String.valueOf(haveread_id) };
        Cursor cursor = db.query(SQL_announcement_list_name,
                new String[] { announcement_read }, where, args1, null, null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                are = cursor.getString(cursor
						.getColumnIndex(announcement_read));
            }
            cursor.close();
        }
        db.close();
        return are;
    }

    /**
     * Works like the message version: returns the announcements whose announcement_read is exactly
     * "no" as a list for the caller to count, or null if the query throws.
     */
    public ArrayList<Announcement> get_dao_Announcement_haveread_count() {
		SQLiteDatabase db = helper.getReadableDatabase();
		ArrayList<Announcement> list_data = null;
		db.beginTransaction();
		try {
			String where = announcement_read + "=?";
			String[] args = { "no" };
			Cursor cursor = db.query(SQL_announcement_list_name, null, where,
					args, null, null, null);
			if (cursor != null) {
				list_data = new ArrayList<Announcement>();
				while (cursor.moveToNext()) {
					Announcement data_info = new Announcement();
					data_info.setId(cursor.getInt(cursor.getColumnIndex(_id)));
					data_info.setAnnouncement_id(cursor.getInt(cursor
							.getColumnIndex(announcement_id)));
					data_info.setAnnouncement_read(cursor.getString(cursor
							.getColumnIndex(announcement_read)));
					list_data.add(data_info);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
		return list_data;
    }

    /**
     * Rewrites announcement_read to value on every row currently marked "no" and returns how many
     * rows changed; rows with any other value or NULL are untouched. For example, with three
     * unread rows and value "yes", the result is 3.
     */
    public int update_announcement_allread(String value) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = 0;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(announcement_read, value);
            String whereClause = announcement_read + "=?";
            String[] whereArgs = { "no" };
            result = db.update(SQL_announcement_list_name, values, whereClause,
					whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        db.close();
        return result;
    }

}
