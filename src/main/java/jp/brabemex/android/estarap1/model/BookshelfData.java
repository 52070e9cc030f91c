/*
 * Keeps the local favorites and reading-history lists in SQLite, with static operations to add,
 * look up, list, filter and remove entries. Each public method opens its own DBHelper connection
 * and works through a HistoryFavoriteDao bound to either the favorite or the history table. It
 * closes the database before returning, so no connection is shared between calls. Each work maps
 * to one row_id: a pro work uses its workset id times two, any other work its work id times two
 * plus one, so the two kinds never collide. Adding a favorite also notifies the server afterwards.
 */
package jp.brabemex.android.estarap1.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.brabemex.android.estarap1.util.EstarAPI;
import jp.brabemex.android.estarap1.util.MyUtil;
import jp.brabemex.android.estarap1.util.StringMap;
import jp.brabemex.android.estarap1.util.StringMapArray;

public class BookshelfData {
	/**
	 * Has an empty body, so calling this overload stores nothing and sends nothing.
	 */
	public static void addFavoriteWork(Context context, boolean isProWork, int workId, int worksetId){
	}
	/**
	 * Pro works are keyed by workset_id and others by work_id; the id that does not apply is
	 * forced to 0, and if the applicable one is also 0 nothing happens. An existing favorite only
	 * gets its stored info and modified_date refreshed, which moves it to the top of the list. A
	 * new one is inserted with push notice on and viewer mode 1.
	 */
	public static void addFavoriteWork(Context context, StringMap workInfo, EstarAPI.noticeAddFavoriteWork.Renderer renderer ){
		if (workInfo == null) return;
		boolean	isPro = workInfo.getInt("is_prowork") != 0;
		int workId    = (!isPro) ? workInfo.getInt("work_id") : 0;
		int worksetId = ( isPro) ? workInfo.getInt("workset_id") : 0;
		if (workId == 0 && worksetId == 0) return;
		
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		HistoryFavoriteDao fav = new HistoryFavoriteDao(false, db);

		if(fav.hasRow(isPro, workId, worksetId))
			fav.update(workInfo,0,0);  // refresh modified_date
		else
			fav.insert(workInfo,0,true,1);  // insert

		//ブックシェルフ解説ダイアログを非表示にする
		MyUtil.setHideExplainSetting(context,1,"bookshelf_info");

		// Keeps the newest 300 favorites by modified_date; older rows are deleted.
		fav.deleteFrom(300);
		
		// The database is closed before the network call, so the server request never holds the
		// local connection open.
		db.close();        
		 
	 //to Server
		
		try{
		// Any exception thrown while starting the server notice is caught and ignored, so the
		// local favorite stays saved either way.
		if(isPro){
			EstarAPI.noticeAddFavoriteWork.executeForWorkset("", null, worksetId, renderer);
		}else{
			EstarAPI.noticeAddFavoriteWork.executeForWork("", null, workId, renderer);
		}
		}catch(Exception e){

		}
		
	}
	/**
	 * Fetches one page of favorites, newest first, then filters it in memory by the category wt;
	 * an empty wt keeps every row. Because filtering happens after paging, a page can hold fewer
	 * than length rows even when more matching favorites exist.
	 */
	public static StringMapArray getFavoriteWorkList(Context context, int startIndex, int length, String wt ){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		HistoryFavoriteDao fav = new HistoryFavoriteDao(false, db);
		
		StringMapArray works = fav.select(startIndex, length);  // order by modified_date desc
				
		db.close();
		
		StringMapArray rwt = new StringMapArray();
		for (int i = 0; i < works.size(); i++){
			// Non-pro rows use work_type_name directly. Pro rows are "comic" when the type is
			// comic, otherwise "howto" when either genre or type is howto, otherwise "novel"; e.g.
			// a pro row with type "novel" and genre "howto" counts as "howto".
			String s = works.safeGet(i).safeGet("is_prowork").equals("0") ? works.safeGet(i).safeGet("work_type_name") : works.safeGet(i).safeGet("work_type_name").equals("comic") ? "comic" :  works.safeGet(i).safeGet("work_genre_name").equals("howto") ? "howto" : works.safeGet(i).safeGet("work_type_name").equals("howto") ? "howto" : "novel";
			if("".equals(wt)){
				rwt.add(works.safeGet(i));
			}else{
				if(s.equals(wt)) rwt.add(works.safeGet(i));
			}
			
		}
		return rwt;		
	}
	/**
	 * Returns a page of favorites whose push_notice flag equals Push_notice, newest first, with no
	 * category filtering.
	 */
	public static StringMapArray getNoticeOnWork(Context context, int startIndex, int length, boolean Push_notice ){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		HistoryFavoriteDao fav = new HistoryFavoriteDao(false, db);
		
		StringMapArray works = fav.selectNoticeOnWork(startIndex, length, Push_notice);  // order by modified_date desc
				
		db.close();
		return works;
	}	
	public static StringMapArray getFavoriteWorkList(Context context, int startIndex, int length ){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		HistoryFavoriteDao fav = new HistoryFavoriteDao(false, db);
		
		StringMapArray works = fav.select(startIndex, length);  // order by modified_date desc
				
		db.close();
		return works;
	}
	public static boolean isFavoriteWork(Context context, StringMap workInfo ){
		boolean	isPro = workInfo.getInt("is_prowork") != 0;
		int workId    = (!isPro) ? workInfo.getInt("work_id") : 0;
		int worksetId = ( isPro) ? workInfo.getInt("workset_id") : 0;
		return isFavoriteWork(context, isPro, workId, worksetId);
	}
	/**
	 * The id that does not apply to the work's kind is ignored when the row_id is built, so
	 * callers may pass 0 for it.
	 */
	public static boolean isFavoriteWork(Context context, boolean isProWork, int workId, int worksetId ){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		HistoryFavoriteDao fav = new HistoryFavoriteDao(false, db);

		boolean r = fav.hasRow(isProWork, workId, worksetId);
		
		db.close();
		
		return r;
	}
	/**
	 * Deletes every favorite row locally; nothing is sent to the server.
	 */
	public static void clearFavoriteWorkList(Context context){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		HistoryFavoriteDao fav = new HistoryFavoriteDao(false, db);

		fav.deleteAll();
		db.close();
	}
	/**
	 * Removes only the row with this work's row_id; if there is none the table is unchanged.
	 */
	public static void deleteFavoriteWork(Context context, boolean isProWork, int workId, int worksetId ){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		HistoryFavoriteDao fav = new HistoryFavoriteDao(false, db);
		fav.deleteOne(isProWork, workId, worksetId);
		db.close();
	}

//////////////////////////////////////////////////////////////////////////////	
	public static StringMap getHistoryInfo(Context context, boolean isProWork, int worksetId, int workId){
		// Returns the stored history row as a string map, or null if the work was never recorded;
		// note worksetId comes before workId in this signature.
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

			HistoryFavoriteDao his = new HistoryFavoriteDao(true, db);				

			StringMap work = his.selectOne(isProWork, worksetId, workId);
					
			db.close();
			return work;
			
	}
	/**
	 * Records a read with the FP viewer mode, which is stored as 1.
	 */
	public static void addHistoryWork(Context context, StringMap workInfo, int readPageIndex ){
		addHistoryWork(context, workInfo, readPageIndex, ViewerMode.FP);
	}
	/**
	 * Unlike favorites, work_id is always required here, even for pro works, so a pro work with
	 * work id 0 is skipped. The row_id of a pro work still comes from its workset id, so all works
	 * of one workset share a single history row that each read overwrites.
	 */
	public static void addHistoryWork(Context context, StringMap workInfo, int readPageIndex, ViewerMode viewerMode ){
		if (workInfo == null) return;
		
		boolean	isPro = workInfo.getInt("is_prowork") != 0;
		int workId    = workInfo.getInt("work_id");
		int worksetId = (isPro) ? workInfo.getInt("workset_id") : 0;

		if (workId == 0) return;

		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		HistoryFavoriteDao his = new HistoryFavoriteDao(true, db);

		// An existing row gets its page index, viewer mode, read_date and modified_date rewritten;
		// otherwise a new row is inserted.
		StringMap h = his.selectOne(isPro, worksetId, workId);
		if(h != null){
			h.getInt("read_page_idx");
			his.update(workInfo, readPageIndex, getIntFromViewerMode( viewerMode));  //Update
		}else{
			his.insert(workInfo, readPageIndex, false, getIntFromViewerMode( viewerMode));  // insert
		}

		// Trims history to the 300 most recently modified rows.
		his.deleteFrom(300);
		db.close();
	}
	/**
	 * Maps SP to 2 and every other value, null included, to 1, which matches the history column
	 * default of 1.
	 */
	public static int getIntFromViewerMode( ViewerMode viewerMode ){
		int viewerModeNo = 1;
		if(viewerMode==ViewerMode.SP) viewerModeNo = 2;
		return viewerModeNo;
	}
	/**
	 * Inverse of getIntFromViewerMode: only 2 gives SP, so 0 or any unknown number falls back to
	 * FP.
	 */
	public static ViewerMode getViewerModeFromInt( int viewerModeNo ){
		ViewerMode viewerMode = ViewerMode.FP;
		if(viewerModeNo==2) viewerMode = ViewerMode.SP;
		return viewerMode;
	}
	
	/**
	 * Same paging and in-memory filtering as the favorites variant, but pro rows classify
	 * differently: "comic" when the type is comic, "novel" only when the genre is novel, and
	 * "howto" otherwise; e.g. a pro row of type novel whose genre is not novel counts as "howto".
	 */
	public static StringMapArray getHistoryWorkList(Context context, int startIndex, int length, String wt ){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		HistoryFavoriteDao his = new HistoryFavoriteDao(true, db);				

		StringMapArray works = his.select(startIndex, length);  // order by modified_date desc
				
		db.close();
		
		StringMapArray rwt = new StringMapArray();
		for (int i = 0; i < works.size(); i++){
			String s = works.safeGet(i).safeGet("is_prowork").equals("0") ? works.safeGet(i).safeGet("work_type_name") : works.safeGet(i).safeGet("work_type_name").equals("comic") ? "comic" :  works.safeGet(i).safeGet("work_genre_name").equals("novel") ? "novel" : "howto";
			if("".equals(wt)){
				rwt.add(works.safeGet(i));
			}else{
				if(s.equals(wt)) rwt.add(works.safeGet(i));
			}
			
		}
		return rwt;
	}
	public static StringMapArray getHistoryWorkList(Context context, int startIndex, int length ){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		HistoryFavoriteDao his = new HistoryFavoriteDao(true, db);				

		StringMapArray works = his.select(startIndex, length);  // order by modified_date desc
				
		db.close();
		return works;
	}
	public static void clearHistoryWorkList(Context context ){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		HistoryFavoriteDao fav = new HistoryFavoriteDao(true, db);				
		fav.deleteAll();
		db.close();
	}
	public static void deleteHistoryWork(Context context, boolean isProWork, int workId, int worksetId ){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		HistoryFavoriteDao fav = new HistoryFavoriteDao(true, db);
		fav.deleteOne(isProWork, workId, worksetId);
		db.close();
	}
	/**
	 * Passes Updatenotice true and updateDate false, so the favorite gets the new push_notice flag
	 * and refreshed info columns while modified_date stays as is and the row keeps its place in
	 * the list. A work with no favorite row is left as it is.
	 */
	public static void setNoticeSetting(Context context, StringMap workInfo, boolean notice ){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		HistoryFavoriteDao fav = new HistoryFavoriteDao(false, db);				

		fav.update(workInfo, 0,true, notice, false,0);
		db.close();
	}
//////////////////////////////////////////////////////////////////////////////	
	
	private static class HistoryFavoriteDao {
		/**
		 * Owned by the calling BookshelfData method, which also closes it.
		 */
		private SQLiteDatabase mDb;
		/**
		 * Chooses both the table and the column set used by insert, update and _select.
		 */
		private boolean mIsHistory;
		private String mTableName;
	
		public HistoryFavoriteDao(boolean isHistory, SQLiteDatabase db){
			mIsHistory = isHistory;
			mDb = db;
			mTableName = mIsHistory ? "estar1_history" : "estar1_favorite";
		}	
		
		/**
		 * row_id is the primary key, so the lookup matches at most one row.
		 */
		public boolean hasRow(boolean isProWork, int workId, int worksetId ){
			int id   = isProWork ? worksetId*2 : workId*2+1;

			final String[] COLS_F = {
					"row_id", 
			};
			  
			Cursor cursor = mDb.query(mTableName, COLS_F, "row_id = " + String.valueOf(id), null, null, null, null);
	
			boolean r = cursor.getCount() > 0;
			cursor.close();
			
			return r;		
		}
	
		/**
		 * History rows store work_id even for pro works, while pro favorites store work_id 0.
		 * Timestamps are whole seconds since the epoch, cast to int.
		 */
		public void insert(StringMap workInfo, int readPageIndex, boolean notice, int viewermode){
			boolean	isPro = workInfo.getInt("is_prowork") != 0;
			int workId    = (!isPro || mIsHistory) ? workInfo.getInt("work_id") : 0;
			int worksetId = ( isPro) ? workInfo.getInt("workset_id") : 0;
			int id   = isPro ? worksetId*2 : workId*2+1;

			ContentValues v = new ContentValues();
			v.put("row_id",          id);
			v.put("modified_date",   (int)(System.currentTimeMillis()/1000));

			v.put("is_prowork",      (isPro ? 1 : 0) );
			v.put("work_id",         workId);
			v.put("workset_id",      worksetId);

			v.put("thumb_url",       workInfo.safeGet("thumb_url"));
			v.put("work_type_name",  workInfo.safeGet("work_type_name"));
			v.put("work_genre_name", workInfo.safeGet("work_genre_name"));
			v.put("subject",         workInfo.safeGet("subject"));
			v.put("description",     workInfo.safeGet("description"));
			v.put("genre_name",      workInfo.safeGet("genre_name"));
			v.put("creaname",        workInfo.safeGet("creaname"));
			v.put("page_num",        workInfo.safeGet("page_num"));
			v.put("complete_flg",    workInfo.getInt("complete_flg"));				

			// Only the history table has read_page_idx, read_date and last_viewer_mode, and only
			// favorites have push_notice, so each branch writes just its own table's columns.
			if (mIsHistory) {
				v.put("read_page_idx", readPageIndex);
				v.put("read_date",     (int)Math.floor(System.currentTimeMillis()/1000));
				v.put("last_viewer_mode", viewermode);
			}
			else {
				v.put("push_notice", (notice?1:0));
			}
			mDb.insert(mTableName, null, v);
		}
		/**
		 * LIMIT "index,1000" skips the newest index rows and returns up to 1000 older ids. With
		 * 1305 rows and index 300, rows 301 to 1300 are deleted, leaving the five oldest for a
		 * later call.
		 */
		public void deleteFrom(int index){

			final String[] COLS_F = {
		    	"row_id", 
		    };
			//index件目以降を削除する
			
			ArrayList<Integer> a = new ArrayList<Integer>();
			Cursor cursor = mDb.query(mTableName, COLS_F, null, null, null,null, "modified_date desc", String.format("%d,%d", index , 1000 )); // up to 1000 records
			while (cursor.moveToNext()) {
				final int i = 0;
				int n = cursor.getInt(i);
				a.add(n);
			}
			cursor.close();

			// Ids are gathered first and deleted after the cursor is closed, so no delete runs
			// while the query's cursor is open.
			for(Integer e : a){
				mDb.delete(mTableName, "row_id=" + e, null);
			}
		}
		public void deleteAll(){
			mDb.delete(mTableName, null, null);
		}
		public void deleteOne(boolean isProWork, int workId, int worksetId){
			int id   = isProWork ? worksetId*2 : workId*2+1;
	    	mDb.delete(mTableName, "row_id=" + String.valueOf(id), null);
		}
		/**
		 * Leaves push_notice alone and, for history rows, refreshes read_date.
		 */
		public void update(StringMap workInfo, int readPageIdx, int viewermode){
			update(workInfo, readPageIdx, false, false, true, viewermode);
		}
		/**
		 * Unlike insert, work_id is always taken from workInfo. History rows always get page index
		 * and viewer mode, and read_date only when updateDate is true. modified_date is refreshed
		 * in every case except a favorite update with Updatenotice true, which writes push_notice
		 * instead.
		 */
		public void update(StringMap workInfo, int readPageIdx, boolean Updatenotice, boolean notice, boolean updateDate, int viewermode){
			boolean	isPro = workInfo.getInt("is_prowork") != 0;
			int workId    = workInfo.getInt("work_id");
			int worksetId = (isPro) ? workInfo.getInt("workset_id") : 0;
			int id   = isPro ? worksetId*2 : workId*2+1;

			ContentValues v = new ContentValues();
			v.put("is_prowork",      (isPro ? 1 : 0) );
			v.put("work_id",         workId);
			v.put("workset_id",      worksetId);

			v.put("thumb_url",       workInfo.safeGet("thumb_url"));
			v.put("work_type_name",  workInfo.safeGet("work_type_name"));
			v.put("work_genre_name", workInfo.safeGet("work_genre_name"));
			v.put("subject",         workInfo.safeGet("subject"));
			v.put("description",     workInfo.safeGet("description"));
			v.put("genre_name",      workInfo.safeGet("genre_name"));
			v.put("creaname",        workInfo.safeGet("creaname"));
			v.put("page_num",        workInfo.safeGet("page_num"));
			v.put("complete_flg",    workInfo.getInt("complete_flg"));
			
			if (mIsHistory) {
				v.put("read_page_idx", readPageIdx);
				if(updateDate == true) v.put("read_date",     MyUtil.getUnixtime());
				v.put("last_viewer_mode", viewermode);
			}
			
			if(!mIsHistory && Updatenotice){
				v.put("push_notice", (notice?1:0));
			}else{
				v.put("modified_date",   (int)(System.currentTimeMillis()/1000));
			}
		
			// If no row has this row_id nothing changes; no insert is done.
			mDb.update(mTableName, v, "row_id=" + String.valueOf(id), null);
		}
	
		/**
		 * Takes worksetId before workId, the reverse of hasRow and deleteOne.
		 */
		public StringMap selectOne(boolean isProWork, int worksetId, int workId){
			int id   = isProWork ? worksetId*2 : workId*2+1;
			StringMapArray works = this._select(0, 1, "row_id="+String.valueOf(id));
			return works.size() > 0 ? works.safeGet(0) : null;
		}
		public StringMapArray select( int startIndex, int length ){
	    	return this._select(startIndex, length, null);	
		}
		/**
		 * The where clause is built from a boolean, so only "push_notice = 1" or "push_notice = 0"
		 * reaches the query.
		 */
		public StringMapArray selectNoticeOnWork( int startIndex, int length, boolean Push_Notice ){
			String push_notice = "push_notice = ";
			if ( Push_Notice == true ){
				push_notice = push_notice + "1";
			}else{
				push_notice = push_notice + "0";
			}
	    	return this._select(startIndex, length, push_notice);	
		}		
		/**
		 * The limit string is SQLite's offset,count form: startIndex 20 and length 10 give the
		 * 21st to 30th rows by newest modified_date.
		 */
		public StringMapArray _select( int startIndex, int length, String where ){
		    
		    ArrayList<StringMap> works = new ArrayList<StringMap>();

			// Columns are read by position below, so order here must match the indexes used; both
			// arrays share their first 14 entries.
			final String[] COLS_F = {
		    	"row_id", "modified_date", 
				"is_prowork", "work_id", "workset_id", 
				"thumb_url", "work_type_name", "work_genre_name", "subject", "description", "genre_name", "creaname", "page_num", 
				"complete_flg",
				"push_notice", 
		    };
			final String[] COLS_H = {
			    	"row_id", "modified_date", 
					"is_prowork", "work_id", "workset_id", 
					"thumb_url", "work_type_name", "work_genre_name", "subject", "description", "genre_name", "creaname", "page_num", 
					"complete_flg",
					"read_page_idx", "read_date",
					"last_viewer_mode",
			    };
		    Cursor cursor = mDb.query(mTableName, (mIsHistory ? COLS_H : COLS_F), where, null, null, null, "modified_date desc", String.format("%d,%d", startIndex , length)); // number of acquisition limit
		    
		    while (cursor.moveToNext()) {
		    	
		    	StringMap work = new StringMap();

		    	final int i0 = 0;
				// row_id at index 0 is selected but not copied into the map, and integer columns
				// become strings so every map value is a String.
				work.put("modified_date", String.valueOf(cursor.getInt(i0+1)));
				
				work.put("is_prowork", String.valueOf(cursor.getInt(i0+2)));
				work.put("work_id", String.valueOf(cursor.getInt(i0+3)));
				work.put("workset_id", String.valueOf(cursor.getInt(i0+4)));
				
				work.put("thumb_url", cursor.getString(i0+5));
				work.put("work_type_name", cursor.getString(i0+6));
				work.put("work_genre_name", cursor.getString(i0+7));
				work.put("subject", cursor.getString(i0+8));                  
				work.put("description", cursor.getString(i0+9));
				work.put("genre_name", cursor.getString(i0+10));
				work.put("creaname", cursor.getString(i0+11));
				work.put("page_num", cursor.getString(i0+12));

				work.put("complete_flg", String.valueOf(cursor.getInt(i0+13)));
				
				// Index 14 holds read_page_idx for history but push_notice for favorites,
				// following whichever column array was queried.
				if (mIsHistory) {
					work.put("read_page_idx", String.valueOf(cursor.getInt(i0+14)));
					work.put("read_date", String.valueOf(cursor.getInt(i0+15)));
					work.put("last_viewer_mode", String.valueOf(cursor.getInt(i0+16)));
				}
				else {
					work.put("push_notice", String.valueOf(cursor.getInt(i0+14)));
				}
			    
				works.add(work);
		    }
	    	cursor.close();
		
			return new StringMapArray(works);
		}	
	}
}
