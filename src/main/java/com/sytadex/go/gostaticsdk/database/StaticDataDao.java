/*
 * Wraps the ContentResolver calls that store, read, mark and delete three kinds of records:
 * statistics records (PostBean), activity records (ActivityBean) and control records (CtrlBean),
 * each behind its own StaticDataContentProvider URI. Selection clauses are built as SQL text from
 * ids, fun ids or time tags instead of bound arguments. Most methods catch their own errors, log
 * them, and return an empty list, null, zero or nothing. A shared failed flag is set when an
 * insert throws. After that, post-data queries that get a null cursor throw and report inside
 * their own catch. Post rows carry an isold flag: setNewDataToOld and setPostDataOld set it,
 * queryOldPostData reads rows that have it, and deletePostData removes rows by id.
 */
package com.sytadex.go.gostaticsdk.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sytadex.go.gostaticsdk.StaticDataContentProvider;
import com.sytadex.go.gostaticsdk.StatisticStateListener;
import com.sytadex.go.gostaticsdk.beans.ActivityBean;
import com.sytadex.go.gostaticsdk.beans.CtrlBean;
import com.sytadex.go.gostaticsdk.beans.PostBean;
import com.sytadex.go.gostaticsdk.utiltool.UtilTool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计数据操作DAO
 */
public class StaticDataDao {

	/**插入DB失败标记*/
	private boolean failed = false;
	/**
	 * Optional observer; while it is null, inserts succeed without any callback.
	 */
	private StatisticStateListener listener;
	private DatabaseHelper dbHelper;
	private ExecutorService executor;
	private Context context;

	public StaticDataDao(Context context) {
		this.context = context;
		// A single-thread executor: if tasks were submitted, they would run one at a time in
		// order, and shutdown stops it from taking new ones.
		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * <br>功能详细描述:插入一条统计数据
	 */
	public void insertPostData(PostBean bean) {
		Uri uri = null;
		ContentResolver resolver = context.getContentResolver();
		try {
			// The provider returns a row Uri on success; a null Uri means nothing was stored, so
			// the bean is left unmarked and the listener is skipped.
			uri = resolver.insert(StaticDataContentProvider.POST_DATA_URI, bean.getContentValues());
			if (uri != null) {
				bean.setFromDB(true);
			}
			// This log line runs even when insert returned null; the listener is told only of a
			// row that was stored.
			UtilTool.logStatic("Insert static Data to DB:" + bean.getContentValues().get(DatabaseHelper.KEY_ID));
			if (uri != null && listener != null) {
				listener.onStatisticDataInsertToDB(bean.mId, bean.mLogId, bean.mFunId, bean.mData);
			}
		} catch (Exception e) {
			// Only insert failures set this flag. The query methods read it to decide whether a
			// null cursor should be raised as an error.
			failed = true;
			UtilTool.printException(e);
		}
	}

	/**
	 * <br>功能详细描述:插入一条活动数据
	 */
	public void insertActivityData(ActivityBean bean) {

		ContentResolver resolver = context.getContentResolver();
		try {
			// Unlike the post and control inserts, a failure here is only printed. It neither sets
			// the failed flag nor reaches a listener.
			resolver.insert(StaticDataContentProvider.ACTIVITY_URI, bean.getContentValues());
		} catch (Exception e) {
			UtilTool.printException(e);
		}
	}

	/**
	 * <br>功能详细描述:插入控制数据
	 */
	public void insertCtrlInfo(Map<String, CtrlBean> map) {
		
		String key = null;
		CtrlBean bean = null;
		Set<String> set = map.keySet();
		// Each entry is inserted in its own try. One failing row sets failed and is reported, and
		// the loop goes on with the remaining entries.
		for (Iterator<String> it = set.iterator(); it.hasNext();) {
			key = it.next();
			bean = map.get(key);
			
			ContentResolver resolver = context.getContentResolver();
			try {
				if (resolver.insert(StaticDataContentProvider.CTRL_INFO_URI, bean.getContentValues()) != null
						&& listener != null) {
					// Fires only for rows the provider accepted, passing the bean's fun id and the
					// same values that were inserted.
					listener.onCtrlInfoInsertToDB(bean.getFunID(), bean.getContentValues());
				}
			} catch (Exception e) {
				failed = true;
				UtilTool.printException(e);
				UtilTool.report(e);
			}
		}
	}

	/**
	 * <br>功能详细描述:查询控制信息
	 */
	public ConcurrentHashMap<String, CtrlBean> queryCtrlInfo() {

		ConcurrentHashMap<String, CtrlBean> ctrlMap = new ConcurrentHashMap<String, CtrlBean>();
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(StaticDataContentProvider.CTRL_INFO_URI, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// Rewinding to before the first row lets the moveToNext loop start at row 0.
				cursor.moveToPosition(-1);
				CtrlBean bean = null;
				while (cursor.moveToNext()) {
					bean = new CtrlBean(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.KEY_CTRL_ID)),
							cursor.getLong(cursor.getColumnIndex(DatabaseHelper.KEY_CTRL_FUN_ID)),
							cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_CTRL_DATA1)),
							cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_CTRL_DATA2)),
							cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_CTRL_TYPE)),
							cursor.getLong(cursor.getColumnIndex(DatabaseHelper.KEY_CTRL_TIME)),
							cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_CTRL_STATE)),
							cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_CTRL_FLAG)));
					// Keyed by the fun id as text. If two rows share a fun id, the later row in
					// cursor order replaces the earlier one.
					ctrlMap.put(String.valueOf(bean.getFunID()), bean);
				}
			}
		} catch (Exception e) {
			UtilTool.printException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// When the query fails or the table is empty, an empty map is returned, never null.
		return ctrlMap;
	}

	/**
	 * <br>功能详细描述:查询post data in funids
	 */
	public LinkedList<PostBean> queryPostDataByFunIds(HashSet<String> set) {
		LinkedList<PostBean> list = new LinkedList<PostBean>();
		StringBuffer buffer = null;
		// An empty or null set returns at once with an empty list, so no query is issued without a
		// selection.
		if (set != null && set.size() > 0) {
			buffer = new StringBuffer("funid IN (");
			for (Iterator<String> it = set.iterator(); it.hasNext();) {
				String str = it.next();
				// Fun ids are appended bare, without quotes. Example: {101, 205} gives "funid IN
				// (101,205,"; the trailing comma is then dropped and ")" added, giving "funid IN
				// (101,205)". The order follows the HashSet's iteration.
				buffer.append(str + ',');
			}
			buffer.deleteCharAt(buffer.length() - 1);
			buffer.append(')');
		} else {
			return list;
		}

		Cursor cursor = null;

		try {
			ContentResolver resolver = context.getContentResolver();
			// " limit 300" rides on the sort-order string, so at most the 300 oldest rows by time
			// come back per call.
			cursor = resolver.query(StaticDataContentProvider.POST_DATA_URI, null, buffer.toString(), null, DatabaseHelper.KEY_TIME
					+ " ASC limit 300");
			if (cursor != null) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					PostBean bean = new PostBean();
					bean.parse(cursor);
					list.add(bean);
				}
				UtilTool.logStatic("Query post data:" + buffer.toString() + ",data count:" + cursor.getCount());
			} else {
				// A null cursor is turned into an exception only after an earlier insert has
				// failed. The catch below then prints and reports it instead of letting it escape.
				if (failed && cursor == null) {
					throw new IllegalArgumentException("Unknown URL" + StaticDataContentProvider.POST_DATA_URI);
				}
			}
		} catch (Throwable e) {
			UtilTool.printException(e);
			UtilTool.report(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;

	}

	/**
	 * <br>功能详细描述:查询已标记为旧的统计数据
	 */
	public LinkedList<PostBean> queryOldPostData() {
		LinkedList<PostBean> list = new LinkedList<PostBean>();
		Cursor cursor = null;

		try {
			ContentResolver resolver = context.getContentResolver();
			// Reads only rows whose isold column is 1, oldest first, capped at 300 per call.
			cursor = resolver.query(StaticDataContentProvider.POST_DATA_URI, null, "isold=1", null,
					DatabaseHelper.KEY_TIME + " ASC limit 300");
			if (cursor != null) {
				UtilTool.logStatic("Query all old data, data count:" + cursor.getCount());
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					PostBean bean = new PostBean();
					bean.parse(cursor);
					list.add(bean);
				}
			} else {
				if (failed && cursor == null) {
					throw new IllegalArgumentException("Unknown URL" + StaticDataContentProvider.POST_DATA_URI);
				}
			}
		} catch (Throwable e) {
			UtilTool.printException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * <br>功能详细描述:查询所有post data
	 */
	public LinkedList<PostBean> queryAllPostData() {

		LinkedList<PostBean> list = new LinkedList<PostBean>();
		Cursor cursor = null;

		try {
			ContentResolver resolver = context.getContentResolver();
			// No limit is applied here: every post row is loaded, ordered by time ascending.
			cursor = resolver.query(StaticDataContentProvider.POST_DATA_URI, null, null, null, DatabaseHelper.KEY_TIME + " ASC");
			if (cursor != null) {
				UtilTool.logStatic("Query all data in db, data count:" + cursor.getCount());
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					PostBean bean = new PostBean();
					bean.parse(cursor);
					list.add(bean);
				}
			} else {
				if (failed && cursor == null) {
					throw new IllegalArgumentException("Unknown URL" + StaticDataContentProvider.POST_DATA_URI);
				}
			}
		} catch (Throwable e) {
			UtilTool.printException(e);
			UtilTool.report(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * <br>功能详细描述:获取统计数据条数
	 */
	public int getPostDataCount() {

		int dataCount = 0;
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			// The count comes from the cursor over all rows, so the full result is queried just to
			// size it. The method returns 0 on a null cursor or an error.
			cursor = resolver.query(StaticDataContentProvider.POST_DATA_URI, null, null, null, null);
			if (cursor != null) {
				dataCount = cursor.getCount();
			} else {
				if (failed && cursor == null) {
					throw new IllegalArgumentException("Unknown URL" + StaticDataContentProvider.POST_DATA_URI);
				}
			}
		} catch (Exception e) {
			UtilTool.printException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dataCount;
	}

	/**
	 * <br>功能详细描述:查询一个funid之下的统计数据
	 */
	public LinkedList<PostBean> queryPostDataByFunId(String funId) {

		LinkedList<PostBean> list = null;
		Cursor cursor = null;

		try {
			ContentResolver resolver = context.getContentResolver();
			// funId is placed unquoted inside IN (...), so a comma-separated string such as
			// "101,205" matches several fun ids.
			cursor = resolver.query(StaticDataContentProvider.POST_DATA_URI, null, "funid IN ("
					+ funId + ")", null, DatabaseHelper.KEY_TIME + " ASC limit 300");
			if (cursor != null) {
				UtilTool.logStatic("Query Post Data In funid:" + funId + " and data Count:" + cursor.getCount());
				// The list is created only once a cursor exists. A null cursor or a failure
				// returns null here, unlike the other post queries, which return an empty list.
				list = new LinkedList<PostBean>();
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					PostBean bean = new PostBean();
					bean.parse(cursor);
					list.add(bean);
				}
			} else {
				if (failed && cursor == null) {
					throw new IllegalArgumentException("Unknown URL" + StaticDataContentProvider.POST_DATA_URI);
				}
			}
		} catch (Throwable e) {
			UtilTool.printException(e);
			UtilTool.report(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;

	}

	/**
	 * <br>功能详细描述:按真正上传的list 删除 统计数据中的 
	 */
	public void deletePostData(PostBean bean) {
		StringBuilder data2DelInSql = new StringBuilder();
		data2DelInSql.append("(");
		PostBean temp = bean;
		int dataCount = 0;
		// Walks the mNext chain from the given bean. Example: ids a, b, c give "('a','b','c')" and
		// dataCount 3.
		while (temp != null) {
			dataCount++;
			data2DelInSql.append("'");
			data2DelInSql.append(temp.mId);
			data2DelInSql.append("'");
			if (temp.mNext != null) {
				data2DelInSql.append(",");
			}
			temp = temp.mNext;
		}
		data2DelInSql.append(")");
		String strSelection = null;
		// A single record is matched with '=' and a longer chain with IN; both compare the
		// id column (KEY_ID) against each mId wrapped in single quotes.
		if (dataCount > 1) {
			strSelection = DatabaseHelper.KEY_ID + " IN " + data2DelInSql.toString();
		} else {
			strSelection = DatabaseHelper.KEY_ID + "='" + bean.mId + "'";
		}
		try {
			ContentResolver resolver = context.getContentResolver();
			int deleteCount = resolver.delete(StaticDataContentProvider.POST_DATA_URI, strSelection, null);
			UtilTool.log(null, "deletePushData from db count:" + deleteCount + ",where:" + strSelection);

		} catch (Exception e) {
			UtilTool.printException(e);
		}
	}

	/**
	 * Synchronized so that concurrent calls do not close the helper at the same time; when it is
	 * null this does nothing.
	 */
	private synchronized void closeDbHelper() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * <br>功能详细描述:关闭线程池
	 */
	public void shutdown() {
		try {
			// The executor is shut down first, then the database helper is closed. Any exception
			// from either is printed rather than thrown.
			executor.shutdown();
			closeDbHelper();
		} catch (Exception e) {
			UtilTool.printException(e);
		}
	}

	/**
	 * Marks the given bean and every bean after it in the mNext chain as old.
	 */
	public void setPostDataOld(PostBean bean) {
		PostBean temp = bean.mNext;
		StringBuffer buffer = new StringBuffer();
		buffer.append("'" + bean.mId + "',");
		while (temp != null) {
			// Each id is quoted and followed by a comma. Example: ids 7 then 9 give "'7','9',";
			// the last comma is removed, yielding "id IN ('7','9')".
			buffer.append("'" + temp.mId + "',");
			temp = temp.mNext;
		}
		buffer.deleteCharAt(buffer.length() - 1);
		String strWhere = buffer.toString();
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.KEY_IS_OLD, true);
		try {
			ContentResolver resolver = context.getContentResolver();
			int count = resolver.update(StaticDataContentProvider.POST_DATA_URI, values, "id IN (" + strWhere + ")", null);
			UtilTool.log(null, "setDataOld in db count:" + count);
		} catch (Exception e) {
			UtilTool.printException(e);
		}
	}

	/**
	 * <br>功能详细描述:设置未设置标记的数据为旧数据
	 */
	public int setNewDataToOld() {
		// Flips every row still at isold=0 to old and returns how many changed, or 0 on failure.
		ContentValues value = new ContentValues();
		value.put(DatabaseHelper.KEY_IS_OLD, true);
		int dataCount = 0;
		try {
			dataCount = context.getContentResolver().update(StaticDataContentProvider.POST_DATA_URI, value,
					"isold=0", null);
			UtilTool.logStatic("Set Data new to old,success count:" + dataCount);
		} catch (Exception e) {
			UtilTool.printException(e);
		}
		return dataCount;
	}

	/**
	 * <br>功能详细描述:删除此次处理前的ctrlInfo
	 */
	public int deleteOldCtrlInfo() {
		int count = 0;
		try {
			// A null selection deletes every row in the control table.
			count = context.getContentResolver().delete(StaticDataContentProvider.CTRL_INFO_URI, null, null);
			UtilTool.logStatic("Delete old ctrlInfo from db, ctrlInfo count:" + count);
		} catch (Exception e) {
			UtilTool.printException(e);
		}
		return count;
	}

	/**
	 * <br>功能详细描述:根据id查询post data
	 */
	public PostBean queryPostDataById(String id) {

		PostBean bean = null;
		Cursor cursor = null;

		try {
			ContentResolver resolver = context.getContentResolver();
			// The id is quoted inside IN, so a single id matches as text.
			cursor = resolver.query(StaticDataContentProvider.POST_DATA_URI, null, "id IN ('" + id + "')",
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				UtilTool.logStatic("Query Post Data In id:" + id + " and data Count:" + cursor.getCount());
				// Only the first matching row is parsed. The method returns null when no row
				// matches or the query fails.
				cursor.moveToPosition(0);
				bean = new PostBean();
				bean.parse(cursor);
				UtilTool.logStatic("beanData:" + bean.mData);
			} else {
				if (failed && cursor == null) {
					throw new IllegalArgumentException("Unknown URL" + StaticDataContentProvider.POST_DATA_URI);
				}
			}
		} catch (Throwable e) {
			UtilTool.printException(e);
			UtilTool.report(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bean;
	}

	public ArrayList<ActivityBean> queryActivityData() {
		ArrayList<ActivityBean> list = new ArrayList<ActivityBean>();
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			// Activity rows are read oldest first by their time column.
			cursor = resolver.query(StaticDataContentProvider.ACTIVITY_URI, null, null, null, DatabaseHelper.KEY_ACTIVITY_TIME
					+ " ASC");
			while (cursor.moveToNext()) {
				ActivityBean bean = new ActivityBean();
				bean.parse(cursor);
				list.add(bean);
			}
		} catch (Exception e) {
			UtilTool.printException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * <br>功能详细描述:按时间删除活动数据
	 */
	public int deleteActivityData(long[] activityTags) {

		int dataCount = 0;
		StringBuffer buffer = null;
		if (activityTags != null && activityTags.length > 0) {
			buffer = new StringBuffer("time IN (");
			for (long tag : activityTags) {
				// Example: tags {1000, 2000} build "time IN (1000,2000)" after the trailing comma
				// is removed.
				buffer.append(tag + ",");
			}
			buffer.deleteCharAt(buffer.length() - 1);
			buffer.append(")");
		}
		try {
			dataCount = context.getContentResolver()
					.delete(StaticDataContentProvider.ACTIVITY_URI, buffer.toString(), null);
		} catch (Exception e) {
			UtilTool.printException(e);
		}
		return dataCount;
	}

	/**
	 * Passing null clears the listener, which stops the insert callbacks.
	 */
	public void setStatisticStateListener(StatisticStateListener listener) {
		this.listener = listener;
	}

}
