/*
 * Creates and migrates the "estar1" SQLite database holding the favorite, history and star-count
 * tables. A fresh install runs onCreate with the full version 6 schema. An existing database runs
 * onUpgrade, which adds the columns older versions lack.
 */
package jp.brabemex.android.estarap1.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// DB クラス
class DBHelper extends SQLiteOpenHelper {

	private final static String DB_NAME = "estar1";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, so each schema
     * change needs a step there as well as in onCreate.
     */
    private final static int DB_VERSION = 6;
    
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
			// Text columns are not null, so every insert must supply each of them.
			db.execSQL("create table estar1_favorite (" +
		"  row_id          integer primary key," +
		"  modified_date   integer default 0," +
		
		"  is_prowork      integer default 0," +
		"  work_id         integer default 0," +
		"  workset_id      integer default 0," +
		
		"  thumb_url       text not null," +
		"  work_type_name  text not null," +
		"  work_genre_name text not null," +
		"  subject         text not null," +
		"  description     text not null," +
  "  genre_name      text not null," +
		"  creaname        text not null," +
		"  page_num        text not null," +

		"  complete_flg    integer default 0," +
		
		"  push_notice     integer default 0" +
		")");

		// row_id is the integer primary key and holds the even or odd id that BookshelfData
		// computes for each work.
		db.execSQL("create table estar1_history (" +
		"  row_id          integer primary key," +
		"  modified_date   integer default 0," +
		
		"  is_prowork      integer default 0," +
		"  work_id         integer default 0," +
		"  workset_id      integer default 0," +
		
		"  thumb_url       text not null," +
		"  work_type_name  text not null," +
		"  work_genre_name text not null," +
		"  subject        text not null," +
		"  description    text not null," +
  "  genre_name      text not null," +
		"  creaname        text not null," +
		"  page_num        text not null," +
		
		"  complete_flg    integer default 0," +
		
		"  read_page_idx   integer default 0," +
		"  read_date   integer default 0," +
		
		"  last_viewer_mode integer default 1" +
		")");

		db.execSQL("create table add_star_count (" +
		"  row_id      integer primary key," +
		
		"  is_prowork  integer default 0," +
		"  work_id     integer default 0," +
		"  workset_id  integer default 0," +
		"  star_date   integer default 0," +
		"  star_cnt    integer default 0" +
		")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Steps are separate ifs, not else-ifs, so a version 4 database runs both while a version
    	// 5 one only gets last_viewer_mode. Defaults match onCreate, so upgraded rows read like
    	// new ones.
    	if(oldVersion < 5){
            db.execSQL("ALTER TABLE estar1_favorite add push_notice integer default 0");    		
            db.execSQL("ALTER TABLE estar1_history  add read_date   integer default 0");
		}
    	if(oldVersion < 6){
            db.execSQL("ALTER TABLE estar1_history add last_viewer_mode integer default 1");
		}
    }
}
