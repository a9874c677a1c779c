/*
 * Reads and writes an offline cache held in one writable SQLite database opened through
 * IFCacheProducer. The tables hold server records, entry info rows keyed by server and user,
 * per-entry page, form, chart and report content, temp storage records, and write-widget cell
 * values. An entry info row's id is the entryinfoid that the content tables store, and
 * deleteCurrentServerUserCache walks those ids to clear child rows before the entry info and
 * server rows. The cache writers select by key and then update the matching rows or insert a new
 * one, so repeated writes reuse one row per key; the readers parse stored JSON text back into
 * JSONObject. Most methods log exceptions and return null, an empty object, an empty list, "" or
 * -1 instead of throwing, and every method works on the one shared db handle.
 */
package com.fr.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFCacheManager {

	// 转义字符串 和 不可能在正常数据中出现的
	public static final String DB_CONFUSE_STRING = "','";
	/**
	 * getDBSafeString swaps each "','" for this marker before tempdata is stored, and
	 * recoverDBSafeString swaps it back on read. For example, a','b is stored as a$^$b and read
	 * back as a','b. Any $^$ that was already in the data also comes back as ','.
	 */
	public static final String DB_SAFE_STRING = "$^$";

	/**
	 * The one handle that every method uses, opened writable in the constructor.
	 * insertOrUpdateBatch, getSelectMap and getCoverById close it through closeDB before they
	 * return.
	 */
	private SQLiteDatabase db;

	public IFCacheManager(Context context) {
		IFCacheProducer helper = new IFCacheProducer(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Runs the statements in array order inside one transaction. If any statement throws,
	 * setTransactionSuccessful is skipped, so endTransaction rolls back the whole batch, and the
	 * error is only logged. The finally block closes the database whether the batch succeeded or
	 * failed.
	 */
	public void insertOrUpdateBatch(String[] sqlArr) {
		db.beginTransaction();
		try {
			for (String sql : sqlArr) {
				db.execSQL(sql);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			IFLogger.error(e.getMessage(), e);
		} finally {
			db.endTransaction();
			closeDB();
		}
	}

	/**
	 * The cache* upsert methods call this once their select has found no row for the key.
	 */
	public void insert4Table(String table, ContentValues cv) {
		db.insert(table, null, cv);
	}

	/**
	 * With a null where clause and null arguments, this overwrites the given columns in every row
	 * of the table.
	 */
	public void update4Table(String table, ContentValues cv) {
		db.update(table, cv, null, null);
	}

	/**
	 * The cache* methods pass "id=?" with a single row id, so each call changes at most that one
	 * row.
	 */
	public void update4Table(String table, ContentValues cv, String whereCause, String[] whereArgs) {
		db.update(table, cv, whereCause, whereArgs);
	}

	/**
	 * 得到之前选中的地图的JSON数据
	 *
	 * @param mapName
	 */
	public JSONObject getSelectMap(String mapName) {
		try {
			// Returns null when no row has this mapName. When several rows match, only the first
			// is read.
			Cursor cursor = db.rawQuery(
					"select mapName, pathMap, imageBounds, versionid from mapplot where mapName = ?",
					new String[] { String.valueOf(mapName) });
			if (!cursor.moveToNext()) {
				return null;
			}
			JSONObject re = new JSONObject();
			try {
				re.put(mapName, mapName);
				// pathMap and imageBounds are stored as JSON array text and parsed here. If
				// parsing fails, the error is logged and the partly filled object is still
				// returned.
				re.put("pathMap", new JSONArray(cursor.getString(1)));
				re.put("imageBounds", new JSONArray(cursor.getString(2)));
				re.put("versionid", cursor.getString(3));
			} catch (JSONException e) {
				IFLogger.error("Error in select map data");
			}
			cursor.close();
			closeDB();
			return re;
		} catch (Exception e) {
			IFLogger.error("Error in select map data");
		}
		return null;
	}

	/**
	 * 得到之前请求的cover的JSON数据
	 *
	 * @param id
	 */

	public JSONObject getCoverById(String id) {
		try {
			// Unlike getSelectMap, this returns an empty JSONObject rather than null when no row
			// has this id or when the query fails.
			Cursor cursor = db.rawQuery("select url,image from cover_table where id = ?",
					new String[] { String.valueOf(id) });
			JSONObject re = new JSONObject();
			if (cursor.moveToNext()) {
				try {
					re.put("url", cursor.getString(0));
					re.put("image", cursor.getString(1));
				} catch (JSONException e) {
					IFLogger.error("Error in select map data");
				}
			}
			cursor.close();
			closeDB();
			return re;
		} catch (Exception e) {
			IFLogger.error("Error in select map data");
		}
		return new JSONObject();
	}

	public JSONObject getServer(String currentServerUrl, String currentUserName) {
		try {
			// Reads only the first matching row. On a miss the result is an empty object, so
			// callers detect a miss by the absence of "id". Unlike the two lookups above, this
			// method leaves the database open.
			Cursor cursor = db.rawQuery(
					"select id, name, serverurl, username, userpassword, content, time from fr_offline_server where username = ?"
							+ " and serverurl = ?",
					new String[] { String.valueOf(currentUserName), String.valueOf(currentServerUrl) });
			JSONObject cacheServerJSON = new JSONObject();
			int rowCount = cursor.getCount();
			if (rowCount > 0) {
				cursor.moveToFirst();
				try {
					cacheServerJSON.put("id", cursor.getInt(0));
					cacheServerJSON.put("name", cursor.getString(1));
					cacheServerJSON.put("serverurl", cursor.getString(2));
					cacheServerJSON.put("username", cursor.getString(3));
					cacheServerJSON.put("userpassword", cursor.getString(4));
					cacheServerJSON.put("content", cursor.getString(5));
					cacheServerJSON.put("time", cursor.getString(6));
				} catch (JSONException e) {
					IFLogger.error("Error in select server data");
				}
			}
			cursor.close();
			return cacheServerJSON;
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_server data");
		}
		return new JSONObject();
	}

	public void getEntryInfo(int currentServerID, String currentUserName,
			HashMap<Integer, JSONObject> cacheEntryInfoMap) {
		try {

			// currentServerID is written into the SQL as a quoted literal, so 3 becomes serverid =
			// '3'. The username is bound as an argument.
			Cursor cursor = db.rawQuery(
					"select id, serverid, username, entryid, content, paravalue, showvalue from fr_offline_entry_info where username = ?"
							+ " and serverid = '" + currentServerID + "'",
					new String[] { String.valueOf(currentUserName) });
			int rowCount = cursor.getCount();
			// The map is cleared only after the query has succeeded, so a query that throws leaves
			// the caller's old contents in place.
			cacheEntryInfoMap.clear();

			if (rowCount > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < rowCount; i++) {
					try {
						JSONObject idJSON = new JSONObject();
						int entryid = cursor.getInt(3);
						// The entry is put into the map before its fields are filled. A row whose
						// stored JSON fails to parse therefore stays in the map with the fields
						// set before the failure. A later row with the same entryid replaces the
						// earlier one.
						cacheEntryInfoMap.put(entryid, idJSON);

						idJSON.put("id", cursor.getInt(0));
						idJSON.put("serverid", cursor.getInt(1));
						idJSON.put("username", cursor.getString(2));
						idJSON.put("entryid", entryid);
						String content = cursor.getString(4);

						// content, paravalue and showvalue hold JSON object text. Empty values are
						// left out of the entry rather than parsed.
						if (IFStringUtils.isNotEmpty(content)) {
							idJSON.put("content", new JSONObject(content));
						}

						String paravalue = cursor.getString(5);
						if (IFStringUtils.isNotEmpty(paravalue)) {
							idJSON.put("paravalue", new JSONObject(paravalue));
						}

						String showvalue = cursor.getString(6);
						if (IFStringUtils.isNotEmpty(showvalue)) {
							idJSON.put("showvalue", new JSONObject(showvalue));
						}

					} catch (Exception e) {
						IFLogger.error("Error in select entryinfo data");
					}

					// The cursor moves on even after a row has failed, so one bad row does not
					// stop the remaining rows from loading.
					cursor.moveToNext();
				}

			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_info data");
		}

	};

	public String getEntryIdByEntryInfo(int entryInfoId) {
		// Finds the server row for the current url and user and filters by its id. optInt yields 0
		// when that row has no id, which makes the query match serverid '0'.
		JSONObject serverJSON = getServer(IFContextManager.getCurrentUrl(), IFContextManager.getCurrentUser());
		if (serverJSON != null) {
			Cursor cursor = db.rawQuery("select entryid from fr_offline_entry_info where id = '" + entryInfoId
					+ "' and serverid = '" + serverJSON.optInt("id") + "'", null);
			int rowCount = cursor.getCount();
			if (rowCount > 0) {
				cursor.moveToNext();
				// Returns the entryid as text, or "" when no row matches.
				return cursor.getString(0);
			}
			cursor.close();
		}
		return "";
	}

	public void updateEntryInfoID(int currentServerID, String currentUserName, int currentEntryid,
			HashMap<Integer, JSONObject> cacheEntryInfoMap) {
		try {

			// Uses the same select as getEntryInfo, narrowed by entryid. The map is not cleared,
			// so this call refreshes or adds one entry and leaves the other entries as they were.
			Cursor cursor = db.rawQuery(
					"select id, serverid, username, entryid, content, paravalue, showvalue from fr_offline_entry_info "
							+ "where username = ? " + "and serverid = '" + currentServerID
							+ "' " + "and entryid  = '" + currentEntryid + "'",
					new String[] { String.valueOf(currentUserName) });
			int rowCount = cursor.getCount();

			if (rowCount > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < rowCount; i++) {
					try {
						JSONObject idJSON = new JSONObject();
						int entryid = cursor.getInt(3);
						cacheEntryInfoMap.put(entryid, idJSON);

						idJSON.put("id", cursor.getInt(0));
						idJSON.put("serverid", cursor.getInt(1));
						idJSON.put("username", cursor.getString(2));
						idJSON.put("entryid", entryid);
						String content = cursor.getString(4);
						if (IFStringUtils.isNotEmpty(content)) {
							idJSON.put("content", new JSONObject(content));
						}

						String paravalue = cursor.getString(5);
						if (IFStringUtils.isNotEmpty(paravalue)) {
							idJSON.put("paravalue", new JSONObject(paravalue));
						}

						String showvalue = cursor.getString(6);
						if (IFStringUtils.isNotEmpty(showvalue)) {
							idJSON.put("showvalue", new JSONObject(showvalue));
						}

					} catch (Exception e) {
						IFLogger.error("Error in select entryinfo data");
					}
					cursor.moveToNext();
				}

			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_info");
		}

	}

	public JSONObject getEntryInfoReportPage(int currentEntryInfoID, int pageIndex) {
		try {

			// Both ints are inlined as quoted literals. For example, entry info 7 and page 0 give
			// entryinfoid = '7' and pagenumber = '0'.
			Cursor cursor = db.rawQuery(
					"select id, entryinfoid, pagenumber, content, time from fr_offline_entry_page_content where "
							+ "entryinfoid = '" + currentEntryInfoID + "' and pagenumber = '" + pageIndex + "'",
					null);
			int rowCount = cursor.getCount();

			if (rowCount > 0) {
				cursor.moveToFirst();
				try {
					String content = cursor.getString(3);
					// Parses the first matching row only. A stored "" (written by
					// cacheEntryInfoReportPage for a null page) fails to parse, so this method
					// then returns null, as it does on a miss.
					return new JSONObject(content);

				} catch (Exception e) {
					IFLogger.error("Error in select entryinfopage data");
				}
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_page_content");
		}
		return null;
	}

	/**
	 * Stores one report page as JSON text keyed by entryinfoid and pagenumber. A null page is
	 * stored as "", and the time column gets the current Date's toString.
	 */
	public void cacheEntryInfoReportPage(int currentEntryInfoID, int pageIndex, JSONObject pageContent) {
		ContentValues value = new ContentValues();
		value.put("entryinfoid", currentEntryInfoID);
		value.put("pagenumber", pageIndex);
		if (pageContent != null) {
			value.put("content", pageContent.toString());
		} else {
			value.put("content", "");
		}
		value.put("time", new Date().toString());
		try {

			Cursor cursor = db.rawQuery(
					"select id, entryinfoid, pagenumber, content from fr_offline_entry_page_content where "
							+ "entryinfoid = '" + currentEntryInfoID + "' and pagenumber = '" + pageIndex + "'",
					null);

			int rowCount = cursor.getCount();

			// hasUpdate turns true as soon as the select returns any row, so an insert happens
			// only for a new key. If several rows share the key, each one is updated with the same
			// values.
			boolean hasUpdate = false;
			if (rowCount > 0) {
				cursor.moveToFirst();

				hasUpdate = true;

				for (int i = 0; i < rowCount; i++) {
					try {
						update4Table("fr_offline_entry_page_content", value, "id=?",
								new String[] { cursor.getInt(0) + "" });

					} catch (Exception e) {
						IFLogger.error("Error in update4Table entryinfopage data");
					}
					cursor.moveToNext();
				}

			}

			if (!hasUpdate) {
				insert4Table("fr_offline_entry_page_content", value);
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_page_content");
		}

	}

	/**
	 * Follows the same select-then-update-or-insert steps as cacheEntryInfoReportPage, but keys on
	 * entryinfoid alone, so each entry info keeps one form content row.
	 */
	public void cacheEntryInfoFormPage(int currentEntryInfoID, JSONObject pageContent) {
		ContentValues value = new ContentValues();
		value.put("entryinfoid", currentEntryInfoID);
		if (pageContent != null) {
			value.put("content", pageContent.toString());
		} else {
			value.put("content", "");
		}
		value.put("time", new Date().toString());

		try {

			Cursor cursor = db.rawQuery(
					"select id, entryinfoid, content, time from  fr_offline_entry_form_content where "
							+ "entryinfoid = '" + currentEntryInfoID + "'",
					null);
			int rowCount = cursor.getCount();

			boolean hasUpdate = false;

			if (rowCount > 0) {
				cursor.moveToFirst();

				hasUpdate = true;

				for (int i = 0; i < rowCount; i++) {

					try {
						update4Table("fr_offline_entry_form_content", value, "id=?",
								new String[] { cursor.getInt(0) + "" });

					} catch (Exception e) {
						IFLogger.error("Error in update4Table fr_offline_entry_form_content  data");
					}

					cursor.moveToNext();
				}

			}

			if (!hasUpdate) {
				insert4Table("fr_offline_entry_form_content", value);
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_form_content data");
		}

	}

	public void cacheFormChartWidget(int currentEntryInfoID, String chartname, JSONObject chartContent) {
		ContentValues value = new ContentValues();
		value.put("entryinfoid", currentEntryInfoID);
		value.put("chartname", chartname);
		if (chartContent != null) {
			value.put("content", chartContent.toString());
		} else {
			value.put("content", "");
		}
		// The parameters column receives the write time here.
		value.put("parameters", new Date().toString());

		try {

			Cursor cursor = db.rawQuery(
					"select id, entryinfoid, chartname, content, parameters from  fr_offline_entry_form_chart where "
							+ "entryinfoid = '" + currentEntryInfoID + "' and chartname = ?",
					new String[] { String.valueOf(chartname) });
			int rowCount = cursor.getCount();
			boolean hasUpdate = false;

			if (rowCount > 0) {
				cursor.moveToFirst();
				// hasUpdate is set before the per-row name check below. An insert therefore
				// happens only when the select is empty, and a returned row that fails equalsNoCap
				// gets neither an update nor a new row.
				hasUpdate = true;
				for (int i = 0; i < rowCount; i++) {
					if (IFComparatorUtils.equalsNoCap(cursor.getString(2), chartname)) {
						try {
							update4Table("fr_offline_entry_form_chart", value, "id=?",
									new String[] { cursor.getInt(0) + "" });

						} catch (Exception e) {
							IFLogger.error("Error in update4Table fr_offline_entry_form_chart");

						}
					}

					cursor.moveToNext();
				}

			}
			if (!hasUpdate) {
				insert4Table("fr_offline_entry_form_chart", value);
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in selectfr_offline_entry_form_chart");
		}

	}

	/**
	 * Returns an object with id, entryinfoid, chartname and the parsed content, or an empty object
	 * on a miss. content is left out when the stored text is empty.
	 */
	public JSONObject getFormChartWidget(int currentEntryInfoID, String chartname) {
		JSONObject currentChartJSON = new JSONObject();
		try {
			Cursor cursor = db.rawQuery(
					"select id, entryinfoid, chartname, content, parameters from fr_offline_entry_form_chart where "
							+ "entryinfoid = '" + currentEntryInfoID + "' and chartname = ?",
					new String[] { String.valueOf(chartname) });
			int rowCount = cursor.getCount();
			if (rowCount > 0) {
				cursor.moveToFirst();
				try {
					currentChartJSON.put("id", cursor.getInt(0));
					currentChartJSON.put("entryinfoid", currentEntryInfoID);
					currentChartJSON.put("chartname", chartname);

					String content = cursor.getString(3);
					if (IFStringUtils.isNotEmpty(content)) {
						currentChartJSON.put("content", new JSONObject(content));
					}

				} catch (Exception e) {
					IFLogger.error("Error in select fr_offline_entry_form_chart data");
				}

			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_form_chart data");
		}
		// Every call writes the returned JSON to the error log.
		IFLogger.error(currentChartJSON.toString());
		return currentChartJSON;
	}

	/**
	 * The select matches entryinfoid and reportname; only the row whose pagenumber matches is
	 * updated, so each page of a report widget is kept in its own row.
	 */
	public void cacheFormReportWidget(int currentEntryInfoID, String reportname, int pagenumber,
			JSONObject pageContent) {
		ContentValues value = new ContentValues();
		value.put("entryinfoid", currentEntryInfoID);
		value.put("reportname", reportname);
		value.put("pagenumber", pagenumber);
		if (pageContent != null) {
			value.put("content", pageContent.toString());
		} else {
			value.put("content", "");
		}
		value.put("parameters", new Date().toString());

		try {

			Cursor cursor = db.rawQuery(
					"select id, entryinfoid, reportname, pagenumber, content, parameters from fr_offline_entry_form_report where "
							+ "entryinfoid = '" + currentEntryInfoID + "' and reportname = ?",
					new String[] { String.valueOf(reportname) });
			int rowCount = cursor.getCount();

			boolean hasUpdate = false;

			if (rowCount > 0) {
				cursor.moveToFirst();

				for (int i = 0; i < rowCount; i++) {

					try {
						// The page number is compared as text, so pagenumber 2 matches a stored
						// "2". Here hasUpdate is set only on a page match, so a new page of an
						// existing report gets its own inserted row.
						if (IFComparatorUtils.equals(String.valueOf(pagenumber), cursor.getString(3))) {
							hasUpdate = true;
							update4Table("fr_offline_entry_form_report", value, "id=?",
									new String[] { cursor.getInt(0) + "" });
						}

					} catch (Exception e) {
						IFLogger.error("Error in update4Table fr_offline_entry_form_report  data");
					}
					cursor.moveToNext();
				}

			}
			if (!hasUpdate) {
				insert4Table("fr_offline_entry_form_report", value);
			}

			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_form_report");
		}

	}

	/**
	 * This lookup filters on pagenumber as well, matching the key used by cacheFormReportWidget.
	 */
	public JSONObject getFormWidgetReportPage(int currentEntryInfoID, String widgetname, int pageIndex) {
		try {

			// Filters by entry info, page and report name together, and returns the parsed content
			// of the first match, or null on a miss or a parse failure.
			Cursor cursor = db.rawQuery(
					"select id, entryinfoid, pagenumber, content from fr_offline_entry_form_report where "
							+ "entryinfoid = '" + currentEntryInfoID + "' and pagenumber = '" + pageIndex + "' "
							+ "and reportname = ?",
					new String[] { String.valueOf(widgetname) });
			int rowCount = cursor.getCount();

			if (rowCount > 0) {
				cursor.moveToFirst();
				try {
					String content = cursor.getString(3);
					return new JSONObject(content);

				} catch (Exception e) {
					IFLogger.error("Error in select entryinfopage data");
				}
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_form_report data");
		}
		return null;
	}

	/**
	 * Keys on entryinfoid, chartid and chartindex. Unlike the other cache writers, this method
	 * writes no time or parameters value.
	 */
	public void cacheEntryInfoChart(int currentEntryInfoID, String currentChartID, int currentChartIndex,
			JSONObject chartContent) {
		ContentValues value = new ContentValues();
		value.put("entryinfoid", currentEntryInfoID);
		value.put("chartid", currentChartID);
		value.put("chartindex", currentChartIndex);
		if (chartContent != null) {
			value.put("content", chartContent.toString());
		} else {
			value.put("content", "");
		}
		try {

			Cursor cursor = db.rawQuery("select id, entryinfoid, chartid, chartindex, content, parameters "
					+ "from fr_offline_entry_chart where entryinfoid = '" + currentEntryInfoID + "' and chartid = ?"
					+ " and chartindex = '" + currentChartIndex + "'", new String[] { String.valueOf(currentChartID) });
			int rowCount = cursor.getCount();

			boolean hasUpdate = false;
			if (rowCount > 0) {
				cursor.moveToFirst();
				hasUpdate = true;

				try {
					// Only the first returned row is updated, even if the select returns more than
					// one.
					update4Table("fr_offline_entry_chart", value, "id=?", new String[] { cursor.getInt(0) + "" });

				} catch (Exception e) {
					IFLogger.error("Error in update4Table fr_offline_entry_chart");
				}

			}

			if (!hasUpdate) {
				insert4Table("fr_offline_entry_chart", value);
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_chart");
		}

	}

	/**
	 * Returns an object with id, entryinfoid, chartid, chartindex and the parsed content, or an
	 * empty object when no row matches.
	 */
	public JSONObject getEntryinfoChart(int currentEntryInfoID, String currentChartID, int currentChartIndex) {
		JSONObject currentChartJSON = new JSONObject();
		try {
			Cursor cursor = db.rawQuery("select id, entryinfoid, chartid, chartindex, content, parameters "
					+ "from fr_offline_entry_chart where entryinfoid = '" + currentEntryInfoID + "' and chartid = ?"
					+ " and chartindex = '" + currentChartIndex + "'", new String[] { String.valueOf(currentChartID) });
			int rowCount = cursor.getCount();
			if (rowCount > 0) {
				cursor.moveToFirst();
				try {
					currentChartJSON.put("id", cursor.getInt(0));
					currentChartJSON.put("entryinfoid", currentEntryInfoID);
					currentChartJSON.put("chartid", currentChartID);
					currentChartJSON.put("chartindex", currentChartIndex);

					String content = cursor.getString(4);
					if (IFStringUtils.isNotEmpty(content)) {
						currentChartJSON.put("content", new JSONObject(content));
					}

				} catch (Exception e) {
					IFLogger.error("Error in select fr_offline_entry_chart data");
				}

			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in select fr_offline_entry_chart data");
		}
		return currentChartJSON;

	}

	/**
	 * Returns every entry info id for this server and user. The list is empty when either argument
	 * is empty or the query fails. serverId is bound as a string argument.
	 */
	public List<Integer> getEntryInfoIds(Context context, String serverId, String userName) {
		List<Integer> idList = new ArrayList<Integer>();
		if (IFStringUtils.isEmpty(serverId) || IFStringUtils.isEmpty(userName)) {
			return idList;
		}
		try {
			Cursor cursor = db.rawQuery(
					"select id from fr_offline_entry_info where serverid = ? and username = ?",
					new String[] { serverId, userName });
			while (cursor.moveToNext()) {
				idList.add(cursor.getInt(0));
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
		return idList;

	}

	/**
	 * -1 means an empty argument, no matching row or a failed query. Otherwise the id of the first
	 * matching row is returned.
	 */
	public int getEntryInfoId(Context context, String serverId, String userName, String entryId) {
		if (IFStringUtils.isEmpty(serverId) || IFStringUtils.isEmpty(userName)) {
			return -1;
		}
		try {
			int entryInfoId = -1;
			Cursor cursor = db.rawQuery(
					"select id from fr_offline_entry_info where serverid = ? and username = ? and entryid = ?",
					new String[] { serverId, userName, String.valueOf(entryId) });
			if (cursor.moveToNext()) {
				entryInfoId = cursor.getInt(0);
			}
			cursor.close();
			return entryInfoId;
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
		return -1;
	}

	/**
	 * Each row becomes a JSON string of the form
	 * {"reportlet":...,"entryid":...,"data":[{"title":...,"errorinfo":...}]}, and tempdata is not
	 * included. If a put throws part way, the rows already added are still returned.
	 */
	public List<String> getTempStorageInfo(Context context, String serverUrl, String userName) {
		if (IFStringUtils.isEmpty(serverUrl) || IFStringUtils.isEmpty(userName)) {
			return new ArrayList<String>();
		}
		List<String> infoList = new ArrayList<String>();
		try {
			Cursor cursor = db
					.rawQuery("select reportlet,entryid,title,errorinfo from fr_offline_tempstorage where serverurl = ?"
							+ " and username = ?", new String[] { serverUrl, userName });
			while (cursor.moveToNext()) {
				JSONObject info = new JSONObject();
				info.put("reportlet", cursor.getString(0));
				info.put("entryid", cursor.getString(1));
				JSONObject object2 = new JSONObject();
				object2.put("title", cursor.getString(2));
				object2.put("errorinfo", cursor.getString(3));
				JSONArray data = new JSONArray();
				data.put(object2);
				info.put("data", data);
				infoList.add(info.toString());

			}

			cursor.close();
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
		return infoList;

	}

	public List<String> getTempStorageNames(Context context, String serverUrl, String userName, String entryid) {
		if (IFStringUtils.isEmpty(serverUrl) || IFStringUtils.isEmpty(userName)) {
			return new ArrayList<String>();
		}
		List<String> infoList = new ArrayList<String>();
		try {
			Cursor cursor = db.rawQuery(
					"select title from fr_offline_tempstorage where serverurl = ? and username = ? and entryid = ?",
					new String[] { serverUrl, userName, String.valueOf(entryid) });
			while (cursor.moveToNext()) {
				infoList.add(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
		return infoList;
	}

	/**
	 * Only the first matching row is read. The result is "" when the arguments are empty, no row
	 * matches or the query fails.
	 */
	public String getTempStorageData(Context context, String serverUrl, String userName, String entryid, String title) {
		if (IFStringUtils.isEmpty(serverUrl) || IFStringUtils.isEmpty(userName)) {
			return "";
		}
		String data = "";
		try {
			Cursor cursor = db
					.rawQuery("select tempdata from fr_offline_tempstorage where serverurl = ?"
							+ " and username = ? and entryid = ? and title = ?",
							new String[] { serverUrl, userName, String.valueOf(entryid), String.valueOf(title) });
			if (cursor.moveToNext()) {
				data = cursor.getString(0);
				// The marker swap is undone here, as in the list overload of getTempStorageData.
				data = recoverDBSafeString(data);
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
		return data;

	}

	/**
	 * Returns the tempdata of every temp storage row for this server, user and reportlet.
	 */
	public List<String> getTempStorageData(Context context, String serverUrl, String userName, String reportlet) {
		if (IFStringUtils.isEmpty(serverUrl) || IFStringUtils.isEmpty(userName)) {
			return new ArrayList<String>();
		}
		List<String> data = new ArrayList<String>();
		try {
			Cursor cursor = db
					.rawQuery("select tempdata from fr_offline_tempstorage where serverurl = ?"
							+ " and username = ? and reportlet = ?",
							new String[] { serverUrl, userName, String.valueOf(reportlet) });
			while (cursor.moveToNext()) {
				// Each value goes through recoverDBSafeString before it is returned.
				data.add(recoverDBSafeString(cursor.getString(0)));
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
		return data;

	}

	public void insertTempStorageData(Context context, String serverUrl, String userName, String reportlet,
			String entryId, String title, String error, String tempData) {
		if (IFStringUtils.isEmpty(serverUrl) || IFStringUtils.isEmpty(userName)) {
			return;
		}

		// An error list of "[]" is stored as "", so an empty JSON array and no error read back the
		// same.
		if (IFComparatorUtils.equals(error, "[]")) {
			error = "";
		}
		// Always inserts and never checks for an existing row, so repeating a call creates
		// duplicates. String.valueOf stores null reportlet, entryId, title or error as the text
		// "null". getDBSafeString turns a null or empty tempData into "".
		db.execSQL("insert into fr_offline_tempstorage(serverurl, username, "
				+ "reportlet,entryid, title, errorinfo, tempdata) values (?, ?, ?, ?, ?, ?, ?)",
				new Object[] { serverUrl, userName, String.valueOf(reportlet), String.valueOf(entryId),
						String.valueOf(title), String.valueOf(error), getDBSafeString(tempData) });
	}

	public void deleteTempStorage(Context context, String serverUrl, String userName, String entryid, String title) {
		if (IFStringUtils.isEmpty(serverUrl) || IFStringUtils.isEmpty(userName)) {
			return;
		}

		// An empty entryid deletes every temp storage row for this server and user. Otherwise only
		// the row with that entryid and title is deleted.
		if (IFStringUtils.isEmpty(entryid)) {
			db.execSQL("delete from fr_offline_tempstorage where serverurl = ? and username = ?",
					new Object[] { serverUrl, userName });
		} else {
			db.execSQL("delete from fr_offline_tempstorage where serverurl = ? and username = ?"
					+ " and entryid = ? and title = ?",
					new Object[] { serverUrl, userName, entryid, String.valueOf(title) });
		}

	}

	/**
	 * Nothing is written when serverUrl, userName or entryid is empty. An errorInfo of "[]" is
	 * stored as "", as in insertTempStorageData.
	 */
	public void updateTempStorage(Context context, String serverUrl, String userName, String entryid, String title,
			String errorInfo, String tempData) {
		if (IFStringUtils.isEmpty(serverUrl) || IFStringUtils.isEmpty(userName)) {
			return;
		}

		if (IFComparatorUtils.equals(errorInfo, "[]")) {
			errorInfo = "";
		}

		if (IFStringUtils.isNotEmpty(entryid)) {
			db.execSQL("update fr_offline_tempstorage set errorinfo = ?,tempdata = ?"
					+ " where entryid = ? and title = ?",
					new Object[] { String.valueOf(errorInfo), String.valueOf(tempData), entryid,
							String.valueOf(title) });
		}

	}

	/**
	 * Works like updateTempStorage but changes only the errorinfo column, with the same "[]"
	 * handling and the same skip when entryid is empty.
	 */
	public void updateTempErrorInfo(String serverUrl, String userName, String entryid, String title, String errorInfo) {
		if (IFStringUtils.isEmpty(serverUrl) || IFStringUtils.isEmpty(userName)) {
			return;
		}
		if (IFComparatorUtils.equals(errorInfo, "[]")) {
			errorInfo = "";
		}

		if (IFStringUtils.isNotEmpty(entryid)) {
			db.execSQL("update fr_offline_tempstorage set errorinfo = ? where entryid = ? and title = ?",
					new Object[] { String.valueOf(errorInfo), entryid, String.valueOf(title) });
		}

	}

	public void deleteCurrentServerUserCache() {

		// The user, server url and cache server id come from the stored login info rather than
		// from arguments. The id selects the entry info rows, and the url selects the server row.
		IFLoginInfo loginInfo = IFLoginInfo.getInstance(IFContextManager.getDeviceContext());
		String userName = loginInfo.getUsername();
		String serverUrl = loginInfo.getServerUrl();
		int serverid = loginInfo.getCacheServerID();
		if (IFStringUtils.isEmpty(serverUrl) || IFStringUtils.isEmpty(userName)) {
			return;
		}
		try {

			// 删除所有页面 cache

			HashMap map = new HashMap();
			Cursor cursor = db.rawQuery("select id, serverid, username from fr_offline_entry_info where username = ?"
					+ " and serverid = '" + serverid + "'", new String[] { userName });
			int rowCount = cursor.getCount();
			if (rowCount > 0) {
				cursor.moveToFirst();

				for (int i = 0; i < rowCount; i++) {

					int id = cursor.getInt(0);
					if (!map.containsKey(id)) {
						map.put(id, id);
						// The five child tables are cleared for each entry info id first, because
						// those ids come from the entry info rows that are deleted below.
						db.execSQL("delete from fr_offline_entry_page_content where entryinfoid = '" + id + "'");
						db.execSQL("delete from fr_offline_entry_chart where entryinfoid = '" + id + "'");
						db.execSQL("delete from fr_offline_entry_form_content where entryinfoid = '" + id + "'");
						db.execSQL("delete from fr_offline_entry_form_chart where entryinfoid = '" + id + "'");
						db.execSQL("delete from fr_offline_entry_form_report where entryinfoid = '" + id + "'");

					}
					cursor.moveToNext();
				}
			}
			cursor.close();

			// No transaction wraps these steps. A failure part way leaves the earlier deletes in
			// place, skips the rest and is only logged.
			db.execSQL("delete from fr_offline_entry_info where serverid = '" + serverid + "' and username = ?",
					new Object[] { userName });

			db.execSQL("delete from fr_offline_server where serverurl = ? and username = ?",
					new Object[] { serverUrl, userName });

		} catch (Exception e) {
			IFLogger.error("Error in delete cache data");
		}

	}

	/**
	 * Returns the entryid column values, not the row ids, for the logged-in user and cache server.
	 * The list is empty when the login url or user is empty.
	 */
	public List<String> getCacheOffLineEntryinfoidList() {
		List<String> cacheEntryinfoidList = new ArrayList<String>();
		IFLoginInfo loginInfo = IFLoginInfo.getInstance(IFContextManager.getDeviceContext());
		String userName = loginInfo.getUsername();
		String serverUrl = loginInfo.getServerUrl();
		int serverid = loginInfo.getCacheServerID();
		if (IFStringUtils.isEmpty(serverUrl) || IFStringUtils.isEmpty(userName)) {
			return cacheEntryinfoidList;
		}
		try {

			Cursor cursor = db.rawQuery("select entryid, serverid, username from fr_offline_entry_info "
					+ "where username = ? and serverid = '" + serverid + "'", new String[] { userName });
			int rowCount = cursor.getCount();
			if (rowCount > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < rowCount; i++) {
					cacheEntryinfoidList.add(cursor.getString(0));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			IFLogger.error("Error in delete cache data");
		}

		return cacheEntryinfoidList;
	}

	/**
	 * Skips a negative entryInfoId or empty content. There is no check for an existing row, so
	 * repeated calls add more rows for the same cell, and getWidgetData reads the first of them.
	 */
	public void insertWidgetData(Context context, int entryInfoId, int col, int row, int reportIndex, String content) {
		if (entryInfoId < 0 || IFStringUtils.isEmpty(content)) {
			return;
		}
		db.execSQL(
				"insert into fr_offline_entry_write_widget (entryinfoid, col, row, reportindex, content) values ('"
						+ entryInfoId + "', '" + col + "', '" + row + "', '" + reportIndex + "', ?)",
				new Object[] { content });
	}

	public void deleteWidgetData(Context context, int entryInfoId, int col, int row, int reportIndex) {
		if (entryInfoId < 0) {
			return;
		}
		// Removes every row for the cell identified by entryInfoId, col, row and reportIndex, with
		// all four values inlined as quoted literals.
		db.execSQL("delete from fr_offline_entry_write_widget where entryinfoid = '" + entryInfoId + "'" + "and col= '"
				+ col + "'" + "and row = '" + row + "'" + "and reportindex =  '" + reportIndex + "'");

	}

	/**
	 * Replaces the content of every row for that cell. No row is created when none exists, so
	 * insertWidgetData must already have stored the cell.
	 */
	public void updateWidgetData(Context context, int entryInfoId, int col, int row, int reportIndex, String content) {
		if (entryInfoId < 0 || IFStringUtils.isEmpty(content)) {
			return;
		}
		db.execSQL("update fr_offline_entry_write_widget set content = ? where entryinfoid = '"
				+ entryInfoId + "'" + "and col=  '" + col + "'" + "and row =  '" + row + "'" + "and reportindex = '"
				+ reportIndex + "'", new Object[] { content });

	}

	/**
	 * Returns "" for a negative id, a missing row or a failed query. Otherwise it returns the
	 * content of the first row for the cell.
	 */
	public String getWidgetData(Context context, int entryInfoId, int col, int row, int reportIndex) {
		if (entryInfoId < 0) {
			return "";
		}
		try {
			String data = "";
			Cursor cursor = db.rawQuery("select content from fr_offline_entry_write_widget where entryinfoid = '"
					+ entryInfoId + "'" + "and col=  '" + col + "'" + "and row =  '" + row + "'" + "and reportindex =  '"
					+ reportIndex + "'", null);
			if (cursor != null && cursor.moveToNext()) {
				data = cursor.getString(0);
				cursor.close();
			}
			return data;
		} catch (Exception e) {
			IFLogger.error("error while getting widget data in IFCacheManager.getWidgetData(): " + e.getMessage());
			return "";
		}

	}

	/**
	 * Closes the handle shared by every method of this instance.
	 */
	public void closeDB() {
		db.close();
	}

	/**
	 * 替换数据库中使用的不规则字符串，转换为可以在数据库中正确保存的字符串
	 *
	 * @param origin
	 */
	private String getDBSafeString(String origin) {
		// A null or empty origin becomes "", so a null tempData is stored as an empty string.
		return IFStringUtils.isNotEmpty(origin) ? origin.replace(DB_CONFUSE_STRING, DB_SAFE_STRING) : "";
	}

	/**
	 * 从数据库中读取数据库保存的安全存的字符换，转义成可以被用的字符串
	 *
	 * @param dbSafeString
	 */
	private String recoverDBSafeString(String dbSafeString) {
		// A null or empty stored value is returned as "". Otherwise every marker is turned back
		// into "','".
		return IFStringUtils.isNotEmpty(dbSafeString) ? dbSafeString.replace(DB_SAFE_STRING, DB_CONFUSE_STRING) : "";
	}

}
