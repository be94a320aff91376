/*
 * Owns one writable SQLite database file and passes query, insert, update and delete calls
 * straight through to it, with each table's layout kept as a nested constant interface. The
 * constructor opens the file through the inner helper. The helper runs the CREATE statements the
 * first time the file is made. When VERSION is raised above the stored version, it drops the
 * tables and builds them again. Callers should name tables and columns through constants such as
 * CourseInfo.TABLE_NAME so the strings match the CREATE statements. Every data method first checks
 * that the handle is set, and otherwise returns null or 0.
 */
package cn.com.obdarix.meos.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * Each new instance builds its own helper and opens the database again, so callers who share one
 * instance share one handle.
 */
public class DBManager {
	
	/**
	 * Schema version handed to the helper. Raising it makes the helper run onUpgrade on an
	 * existing file, which drops the tables and recreates them empty.
	 */
	private static final int VERSION=1;
	
	/**
	 * File name inside the app's database directory. Changing it starts a fresh empty database
	 * rather than carrying the old rows over.
	 */
	private static final String DB_NAME="open.db";

	/**
	 * Writable handle obtained once in the constructor and used by all four data methods.
	 */
	private SQLiteDatabase mDatabase ;
	
	private DBHelper mDBHelper;
	
	private Context mContext;

	/**
	 * Opens or creates open.db at once. getWritableDatabase runs onCreate or onUpgrade
	 * synchronously on first open, so construction does disk work on the calling thread, and a
	 * file that cannot be opened for writing surfaces as an SQLiteException from here.
	 */
	public DBManager(Context context){
		this.mContext=context;	
		mDBHelper=new DBHelper(context, DB_NAME, null, VERSION);
		mDatabase=mDBHelper.getWritableDatabase();
	}
	
	/**
	 * Same arguments and meaning as SQLiteDatabase.query. The result is null only when the handle
	 * is unset, and the caller owns the returned cursor and must close it.
	 */
	public Cursor qurey(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy){
		Cursor cousor=null;
		if(isNull(mDatabase)){
			cousor=mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}
		return cousor;
	}
	
	/**
	 * Returns the number of rows removed. A null whereClause deletes every row of the table, and 0
	 * comes back both when nothing matched and when the handle is unset.
	 */
	public int delete(String table, String whereClause, String[] whereArgs){
		if(isNull(mDatabase)){
			return mDatabase.delete(table, whereClause, whereArgs);
		}
		return 0;
	}
	
	/**
	 * Returns the new row id, or SQLite's -1 on failure. The fallback when the handle is unset is
	 * 0 rather than -1.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values){
		if(isNull(mDatabase)){
			return mDatabase.insert(table, nullColumnHack, values);
		}
		return 0;
	}
	
	/**
	 * Returns how many rows changed. With a null whereClause, every row in the table receives the
	 * values.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs){
		if(isNull(mDatabase)){
			 return mDatabase.update(table, values, whereClause, whereArgs);
		}
		return 0;
	}
	
	/**
	 * 返回true表示数据库不为空
	 */
	public boolean isNull(SQLiteDatabase db){
		// All four data methods gate on this result before touching the database.
		return !(db==null);
	}
	
	/**
	 * Non-static inner helper, so it holds a reference to the enclosing DBManager.
	 * SQLiteOpenHelper calls its hooks when the file is first opened for writing.
	 */
	private class DBHelper extends SQLiteOpenHelper{

		public DBHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Runs once, when the file does not exist yet, inside the helper's transaction. If any
		 * statement throws, the creation rolls back and is tried again on the next open. No folder
		 * table is created here.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			//创建收藏表
			db.execSQL(HisCourse.CREATE_TABLE);
			//创建课程表
			db.execSQL(CourseInfo.CREATE_TABLE_SQL); 
			//创建用户表
			db.execSQL(UserInfo.CREATE_TABLE);
			db.execSQL(NewsRecord.CREATE_TABLE);
			db.execSQL(LoginInfo.CREATE_TABLE);
			//语音
			db.execSQL(UploadAudioData.CREATE_TABLE);
			
			db.execSQL(DownloadManager.CREATE_TABLE);
		}

		/**
		 * Adds nothing beyond the default behaviour. It runs on every open, after any create or
		 * upgrade.
		 */
		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		/**
		 * Destructive upgrade: the tables are dropped and onCreate rebuilds them empty, so stored
		 * rows are lost whatever oldVersion and newVersion are. Folder appears only in this drop
		 * list and is not rebuilt.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			db.execSQL(Folder.DROP_TABLE_SQL);
			db.execSQL(CourseInfo.DROP_TABLE_SQL);
			db.execSQL(HisCourse.DROP_TABLE);
			db.execSQL(UserInfo.DROP_TABLE );
			db.execSQL(NewsRecord.DROP_TABLE_SQL);
			db.execSQL(LoginInfo.DROP_TABLE);
			db.execSQL(UploadAudioData.DROP_TABLE_SQL);
			db.execSQL(DownloadManager.DROP_TABLE_SQL);
			// Runs inside the same upgrade transaction, so a failure here also rolls back the
			// drops above.
			onCreate(db);
		}
		
	}
	
	 /**
	  * Schema for the user table. The format call fills its placeholders in order with TABLE_NAME,
	  * then _ID from BaseColumns as the integer primary key, then USER_ID and USER_NAME as text.
	  */
	 public interface UserInfo extends BaseColumns {
	        public static final String TABLE_NAME = "user";
	        public static final String USER_ID = "u_id";
	        public static final String USER_NAME = "u_name";
	         
	        public static final String CREATE_TABLE = String.format("CREATE TABLE %s (" +
	                "%s integer primary key," +
	                "%s text," +
	                "%s text);", TABLE_NAME, _ID, USER_ID, USER_NAME);
	        public static final String DROP_TABLE = "DROP TABLE IF EXISTS" + TABLE_NAME;
	    }
	
	/**
	 * Schema for the hiscourse table. Its CREATE statement is a literal rather than built from the
	 * constants, so renaming a constant here does not change the table. The key is o_id with
	 * autoincrement, and there is no _id column despite extending BaseColumns.
	 */
	public interface HisCourse extends BaseColumns {
        public static final String HIS_TABLE_NAME = "hiscourse";
        //Others
        public static final String Other_id = "o_id";
        public static final String User_Id = "user_id";
        public static final String D_Date = "dd";
        //Courses
        public static final String Course_ID = "course_id";
        public static final String Course_name = "course_name";
        
        public static final String Pic_Url = "pic_url";
        public static final String Stat_Name = "stat_name";
        public static final String Star_U = "star_n";
        public static final String Pe_NO = "p_no";
        public static final String Price_Course = "price_c";
     
        /**
         * Types to respect when binding values: star_n and price_c are real, p_no is integer, o_id
         * is the autoincrement key, and the other columns are text.
         */
        public static final String CREATE_TABLE = " Create table hiscourse" +
                "(o_id integer primary key autoincrement,course_id text,course_name text,stat_name text,star_n real,p_no integer,price_c real,dd text,user_id text,pic_url text);";
        public static final String DROP_TABLE = "DROP TABLE IF EXISTS" +
                        "" + HIS_TABLE_NAME;
    }
	/**
	 * Schema for the course table. Unset columns default to -1 for c_status, res_type, cell_x and
	 * cell_y, and to 0 for screen, isShow and c_folder_id. c_name, c_url, type, c_id, stu_c_id,
	 * order_index and user_id have no default.
	 */
	public interface CourseInfo extends BaseColumns {
        /** The table name */
        public static final String TABLE_NAME = "course";
        public static final String COURSE_NAME = "c_name";
        public static final String COURSE_PIC_URL = "c_url";
        public static final String COURSE_TYPE = "type";
        public static final String COURSE_ID = "c_id";
        public static final String COURSE_STUDY_STATUS = "c_status";
        public static final String COURSE_RESOURCE_TYPE = "res_type";
        public static final String COURSE_STUDY_COURSE_ID = "stu_c_id";
        public static final String COURSE_ORDER_INDEX = "order_index";
        public static final String COURSE_SCREEN_INDEX = "screen";
        public static final String COURSE_CELL_X = "cell_x";
        public static final String COURSE_CELL_Y = "cell_y";
        public static final String COURSE_FOLDER_ID = "c_folder_id";
        public static final String COURSE_IS_SHOW = "isShow";
        /**
         * This column has integer affinity in the course table, unlike the text user_id column in
         * hiscourse.
         */
        public static final String COURSE_USER_ID = "user_id";
        /** create course table sql*/
        public static final String CREATE_TABLE_SQL = "\tCREATE TABLE " + TABLE_NAME + " ("
        + _ID + " integer primary key ," + COURSE_NAME + " text,        "
        + COURSE_PIC_URL + " text,     "
        + COURSE_TYPE + " integer,        "
        + COURSE_ID + " text ,"+COURSE_STUDY_STATUS + " integer default(-1),"+COURSE_RESOURCE_TYPE +" integer default(-1),"+ COURSE_STUDY_COURSE_ID + " text ,           "
        + COURSE_ORDER_INDEX + " integer ,"+COURSE_SCREEN_INDEX + " integer default(0),"+COURSE_IS_SHOW + " integer default(0), "+COURSE_CELL_X + " integer default(-1), "
        		+COURSE_CELL_Y + " integer default(-1), "+COURSE_FOLDER_ID + " integer default(0), "+COURSE_USER_ID + " integer);" ;
         
        /** drop course table sql*/
        public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS" + " " + TABLE_NAME;
         
        /** insert folder order index trigger name*/
        public static final String TRIGGER_NAME = "insert_update_order_index";
    }
	
	/**
	 * Schema for folder: an autoincrement _ID plus a name column that reuses the c_name column
	 * name used by course.
	 */
	public interface Folder extends BaseColumns {
        /** The table name */
        public static final String TABLE_NAME = "folder";
        public static final String FOLDER_NAME = "c_name";
        /** create folder table sql*/
        public static final String CREATE_TABLE_SQL = "\tCREATE TABLE " + TABLE_NAME + " ("
        + _ID + " integer primary key autoincrement," + FOLDER_NAME + " text);" ;
         
        /** drop folder table sql*/
        public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS" + " " + TABLE_NAME;
    }
	
	/**
	 * Schema for newsrecord. Its key is n_id rather than _ID, news_id is integer, and is_read is
	 * stored as text.
	 */
	public interface NewsRecord extends BaseColumns {
        /** The table name */
        public static final String TABLE_NAME = "newsrecord";
        public static final String RECORD_ID = "n_id";
        public static final String NEWS_ID = "news_id";
        public static final String USER_NAME = "u_name";
        public static final String IS_READ = "is_read";

        /** create newsrecord table sql*/
        public static final String CREATE_TABLE = "\tCREATE TABLE " + TABLE_NAME + " ("
        + RECORD_ID + " integer primary key autoincrement ,"+ NEWS_ID + " integer,        "
        + USER_NAME + " text,     "
        + IS_READ + " text);" ;
         
        /** drop newsrecord table sql*/
        public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS" + " " + TABLE_NAME;
    }
	
	/**
	 * Interface fields are implicitly public static final, so these behave like the explicitly
	 * modified constants elsewhere. All three columns are text with no primary key, so several
	 * rows may carry the same user name.
	 */
	public interface LoginInfo extends BaseColumns{
		String TABLE_NAME = "logininfo";
        String USER_NAME = "u_name";
        String USER_PWD = "u_pwd";
        String USER_ISSAVED = "u_issaved";
        
        String CREATE_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (" +      			                
				"%s text, %s text, %s text);",TABLE_NAME,
                USER_NAME, USER_PWD, USER_ISSAVED);

        String DROP_TABLE = "DROP TABLE IF EXISTS" + TABLE_NAME;
	}
	
	/**
	 * Schema for audio upload records. The format arguments follow table order, not declaration
	 * order. For example, placeholder ten (integer default(1)) is upload_status, twelve (integer
	 * default(2)) is uploading_current, sixteen (default 2) is note_permission and seventeen
	 * (default 1) is note_type.
	 */
	public interface UploadAudioData extends BaseColumns{
		public static final String TABLE_NAME = "UploadAuidoInfo";
	    public static final String AUDIO_NAME = "audio_name";
	    public static final String NOTE_NAME = "note_name";
	    public static final String AUDIO_PATH = "audio_path";
	    public static final String RECORD_TIME = "record_time";
	    public static final String TEAM_ID = "team_id";
	    public static final String STORE_SIZE = "store_size";
	    public static final String UNIT_ID = "unit_id";
	    public static final String PAGE_ID = "page_id";
	    public static final String COURSE_ID = "course_id";
	    public static final String NOTE_TYPE = "note_type";
	    public static final String AUDIO_TIME = "audio_time";
	    public static final String NOTE_PERMISSION = "note_permission";
	    public static final String UPLOAD_PROGRESS = "upload_progress";
	    public static final String UPLOAD_STATUS = "upload_status";
	    public static final String UPLOAD_DATE = "upload_date";
	    public static final String UPLOADING_CURRENT = "uploading_current";
	    public static final String USER_ID = "user_id";
	    public static final String NOTE_ID = "note_id";
	    /** create UploadAuidoInfo table sql*/
	    public static final String CREATE_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s(" +
	    		"%s integer primary key autoincrement," +
				"%s text," +
				"%s text," +
				"%s text," +
				"%s text," +
				"%s integer," +
				"%s integer," +
				"%s integer," +
				"%s integer default(1)," +
				"%s text," +
				"%s integer default(2)," +
				"%s text," +
				"%s text," +
				"%s text," +
				"%s integer default(2)," +
				"%s integer default(1)," +
				"%s text," +
				"%s text," +
				"%s text);",
				TABLE_NAME,_ID,
				AUDIO_NAME,
				NOTE_NAME,
				AUDIO_PATH,
				RECORD_TIME,
				TEAM_ID,
				STORE_SIZE,
				UPLOAD_PROGRESS,
				UPLOAD_STATUS,
				UPLOAD_DATE,
				UPLOADING_CURRENT,
				COURSE_ID,
				UNIT_ID,
				PAGE_ID,
				NOTE_PERMISSION,
				NOTE_TYPE,
				AUDIO_TIME,
				USER_ID,
				NOTE_ID);
	    
	    /** drop UploadAuidoInfo table sql*/
        public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS" + " " + TABLE_NAME;   
	}
	/**
	 * 资源下载管理数据存储的表
	 *
	 */
	public interface DownloadManager extends BaseColumns {
			/**
			 * The table name equals the interface name, and inside DBManager this nested name is
			 * what DownloadManager refers to. Columns follow the format argument order, and none
			 * has a default, so integer fields such as file_status read back as null until set.
			 */
			public static final String TABLE_NAME = "DownloadManager";
		    public static final String COURSER_ID = "courser_id";
		    public static final String COURSER_NAME = "course_name";
		    public static final String FILE_URL = "file_url";
		    public static final String FILE_NAME = "file_name";
		    public static final String RECOURCE_CURRENT = "recource_current";
		    public static final String RECOURCE_PAGE = "recource_page";
		    public static final String RECOURCE_ID = "recource_id";
		    public static final String COURSER_STUDY_ID = "courser_study_id";
		    public static final String FILE_TYPE = "file_type";
		    public static final String FILE_SIZE = "file_size";
		    public static final String FILE_START_POS = "file_start_pos";
		    public static final String FILE_ENd_POS = "file_end_pos";		    
		    public static final String FILE_STATUS = "file_status";
		    public static final String FILE_SECOND_STATUS = "file_second_status";
		    public static final String UPLOAD_DATE = "upload_date";
		    public static final String USER_ID = "user_id";
		    public static final String PROGRESS_PAR = "progress_par";
		    public static final String REMAIN_SIZE = "remain_size";
		    public static final String DATA_SIZE = "data_size";
		    public static final String REMAIN_TIME = "remain_time";
		    public static final String REMAIN_RATE = "remain_rate";
		    
		    /** create DownloadManager table sql*/
		    public static final String CREATE_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s(" +
		    		"%s integer primary key autoincrement," +		    		
					"%s text," +//用户ID
					"%s text," +//课程ID
					"%s text," +//课程名称
					"%s text," +//课程学习ID
					"%s text," +//下载的文件链接
					"%s text," +//下载的文件名称
					"%s integer," +//下载文件的类型
					"%s integer," +//下载文件的总大小
					"%s integer," +//下载文件的开始位置
					"%s integer," +//下载文件的结束位置
					"%s integer," +//下载文件的状态
					"%s integer," +//下载文件的详细状态
					"%s text," +//下载文件的日期
					"%s integer," +//下载文件的百分比
					"%s integer," +//剩余大小
					"%s integer," +//剩余时间
					"%s integer," +//下载速度
					"%s text," +//资源ID
					"%s text," +//资源页
					"%s integer," +//当前资源
					"%s integer);",//数据大小
					TABLE_NAME,_ID,
					USER_ID,
					COURSER_ID,
					COURSER_NAME,
					COURSER_STUDY_ID,
					FILE_URL,
					FILE_NAME,
					FILE_TYPE,
					FILE_SIZE,
					FILE_START_POS,
					FILE_ENd_POS,
					FILE_STATUS,
					FILE_SECOND_STATUS,
					UPLOAD_DATE,
					PROGRESS_PAR,
					REMAIN_SIZE,
					REMAIN_TIME,
					REMAIN_RATE,
					RECOURCE_ID,
					RECOURCE_PAGE,
					RECOURCE_CURRENT,
					DATA_SIZE);
		    
		    /** drop DownloadManager table sql*/
	        public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS" + " " + TABLE_NAME;   
		}

}
