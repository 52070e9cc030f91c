/*
 * Keeps a per-work daily star counter in the add_star_count SQLite table. Both static methods open
 * a database through a new DBHelper, look up the work's single row through AddStarCountDao, and
 * close the database. A stored count counts as today's only when its star_date, the time of the
 * last increment in Unix seconds, is at or after local midnight. incrementStarCnt inserts or
 * updates the row, then deletes rows dated more than three days before midnight.
 */
package jp.brabemex.android.estarap1.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

import jp.brabemex.android.estarap1.util.StringMap;
import jp.brabemex.android.estarap1.util.StringMapArray;

public class AddStarData {

	static public int getTodaysStarCnt(Context c, boolean isPro, int setId, int workId)
	{
		Calendar t = Calendar.getInstance();
		// Calendar.set leaves the milliseconds untouched, but dividing down to seconds drops them,
		// so todayStart is local midnight.
		t.set(t.get(Calendar.YEAR), t.get(Calendar.MONTH), t.get(Calendar.DATE), 0, 0, 0);
		int todayStart = (int)(t.getTimeInMillis() / 1000L);

		DBHelper dbHelper = new DBHelper(c);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		AddStarCountDao his = new AddStarCountDao(db);
		StringMap w = his.selectOne(isPro, setId, workId);

		db.close();

		int current = 0;

		// No row, or a row last changed before today, reads as zero.
		if (w != null && todayStart <= w.getInt("star_date"))
			current = w.getInt("star_cnt");

		return current;
	}

	static public int incrementStarCnt(Context c, boolean isPro, int setId, int workId)
	{
		int nowTime = (int)(System.currentTimeMillis() / 1000L);

		Calendar t = Calendar.getInstance();
		t.set(t.get(Calendar.YEAR), t.get(Calendar.MONTH), t.get(Calendar.DATE), 0, 0, 0);
		int todayStart = (int)(t.getTimeInMillis() / 1000L);

		DBHelper dbHelper = new DBHelper(c);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		AddStarCountDao his = new AddStarCountDao(db);
		StringMap w = his.selectOne(isPro, setId, workId);

		// Starts at 1 for this star: a same-day stored count of 2 gives 3, while a row from
		// yesterday resets the count to 1.
		int current = 1;

		if (w == null) {
			his.insert(isPro, setId, workId, nowTime, current);
			his.deleteOld();
		}
		else {
			if (todayStart <= w.getInt("star_date"))
				current += w.getInt("star_cnt");

			his.update(isPro, setId, workId, nowTime, current);
			his.deleteOld();
		}

		db.close();

		return current;
	}

	private static class AddStarCountDao {
		private SQLiteDatabase mDb;
		private final String TABLE = "add_star_count";

		public AddStarCountDao(SQLiteDatabase db) {
			mDb = db;
		}

		public void insert(boolean isPro, int setId, int workId, int starDate, int starCnt) {

			// Pro rows get an even id from the set id and other rows an odd id from the work id,
			// so set 7 maps to 14 and work 7 to 15, and the two never collide.
			int rowId;
			if (isPro) rowId = setId * 2;
			else rowId = workId * 2 + 1;
			ContentValues v = new ContentValues();

			v.put("row_id", rowId);
			v.put("is_prowork", (isPro ? 1 : 0));
			v.put("work_id", workId);
			v.put("workset_id", setId);
			v.put("star_date", starDate);
			v.put("star_cnt", starCnt);

			mDb.insert(TABLE, null, v);
		}

		public void update(boolean isPro, int setId, int workId, int starDate, int starCnt) {

			int rowId;
			if (isPro) rowId = setId * 2;
			else rowId = workId * 2 + 1;
			ContentValues v = new ContentValues();

			v.put("is_prowork", (isPro ? 1 : 0));
			v.put("work_id", workId);
			v.put("workset_id", setId);
			v.put("star_date", starDate);
			v.put("star_cnt", starCnt);

			// row_id is not among the values, so the key stays as inserted.
			mDb.update(TABLE, v, "row_id=" + String.valueOf(rowId), null);
		}

		public void deleteOld() {

			Calendar t = Calendar.getInstance();
			t.set(t.get(Calendar.YEAR), t.get(Calendar.MONTH), t.get(Calendar.DATE), 0, 0, 0);
			int todayStart = (int)(t.getTimeInMillis() / 1000L);

			// Three days is 259200 seconds, counted back from today's midnight.
			mDb.delete(TABLE, "star_date < " + String.valueOf(todayStart - 3 * 24 * 60 * 60), null);
		}

		public StringMap selectOne(boolean isPro, int setId, int workId) {
			int rowId;
			if (isPro) rowId = setId * 2;
			else rowId = workId * 2 + 1;
			StringMapArray r = _select("row_id=" + String.valueOf(rowId));

			return (r.size() > 0) ? r.safeGet(0) : null;
		}

		public StringMapArray _select(String where)
		{
			ArrayList<StringMap> r = new ArrayList<StringMap>();

			String[] COLS_F = new String[]{ "row_id", "is_prowork", "work_id", "workset_id", "star_date", "star_cnt" };

			Cursor c = mDb.query(TABLE, COLS_F, where, null, null, null, null, null);

			while (c.moveToNext())
			{
				StringMap w = new StringMap();
				// row_id is selected but left out of the map; each other column is read as an int
				// and stored as its decimal string.
				w.put("is_prowork", String.valueOf(c.getInt(1)));
				w.put("work_id", String.valueOf(c.getInt(2)));
				w.put("workset_id", String.valueOf(c.getInt(3)));
				w.put("star_date", String.valueOf(c.getInt(4)));
				w.put("star_cnt", String.valueOf(c.getInt(5)));
				r.add(w);
			}
			c.close();

			return new StringMapArray(r);
		}
	}
}
