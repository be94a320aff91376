/*
 * Stores and queries the app's local SQLite data through one shared DBUtils instance wrapping a
 * DBManager. It covers seven tables: the per-user course grid (course), course history
 * (hiscourse), local users (user), read-news markers (newsrecord), audio upload records
 * (UploadAuidoInfo), file download records (DownloadManager) and saved login details (logininfo).
 * Most methods build a WHERE text with the getQurey* helpers, join the parts with
 * getQueryAndString, and pass it to mDbManager.qurey, update, insert or delete; the pack/put
 * methods copy cursor rows into model objects and back. Course methods filter on the local user
 * set by setUserInfo, so that call must come first, while upload and download methods take a text
 * user id on each call. The synchronized methods share the one instance's monitor, so those writes
 * run one at a time across threads.
 */
package cn.com.obdarix.meos.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import cn.com.obdarix.meos.sdk.model.Course;
import cn.com.obdarix.meos.sdk.model.DownloadFile;
import cn.com.obdarix.meos.sdk.model.NewsItem;
import cn.com.obdarix.meos.sdk.model.Product;
import cn.com.obdarix.meos.sdk.model.UploadAudio;
import cn.com.obdarix.meos.sdk.model.User;
import cn.com.obdarix.meos.ui.act.userspace.CourseInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBUtils
{
	
	/**
	 * The single shared instance, created by the first getInstance call and never reset here, so
	 * only the first Context passed ever reaches DBManager.
	 */
	private static DBUtils mDbUtils;
	
	/**
	 * Every query, insert, update and delete in this class goes through this object.
	 */
	private DBManager mDbManager;
	
	/**
	 * Local user row whose _id scopes every course-table condition; it stays null until
	 * setUserInfo is called.
	 */
	private UserLocal mUserLocal;
	/**
	 * These three are filled from the first logininfo row by checkDBUserinfo and keep their
	 * previous values when that table has no rows.
	 */
	public String strLoginName = "";
	public String strPassword = "";
	public String strIsSaved = "";
	
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards; Context
	 * arguments passed on later calls are ignored.
	 */
	public static DBUtils getInstance(Context context)
	{
		if(mDbUtils == null)
		{
			mDbUtils = new DBUtils(context);
		}
		
		return mDbUtils;
	}
	
	/**
	 * Private, so getInstance is the only way to build one, which makes mDbUtils and this the same
	 * object inside every instance method.
	 */
	private DBUtils(Context context)
	{
		mDbManager = new DBManager(context);
	}
	
	/**
	 * Must run before any course method, because getUserWhereArgs dereferences mUserLocal._id and
	 * a null user throws there.
	 */
	public void setUserInfo(UserLocal userLocal)
	{
		this.mUserLocal = userLocal;
	}
	
	/**
	 * 设置用户的条件
	 * @param strQueryLogic 条件语句
	 * */
	public String getUserWhereArgs(String strQueryLogic)
	{
		// Appends the numeric user filter to the given prefix: with an empty prefix and a user
		// whose _id is 7 the result is user_id = 7. Every caller here passes an empty string and
		// then joins the result with other parts through getQueryAndString.
		StringBuffer result = new StringBuffer(strQueryLogic);
		
		result.append(getQureyLong("user_id", mUserLocal._id));
		
		return result.toString();
	}
	
	/**
	 * Inserts each item as its own row, in list order; the insert results are dropped, so the
	 * caller gets no per-row id or failure signal.
	 */
	public void insertCourses(List<CourseInfo> products)
	{
		for(CourseInfo pinfo : products)
		{
			ContentValues cv = getCourseContentValues(pinfo);
		
			mDbManager.insert("course", null, cv);
		}
	}
	
	/**
	 * Builds the quoted text condition key = 'value'. A null value appends the four letters null
	 * inside the quotes, giving key = 'null', which compares against that text and not SQL NULL;
	 * the name O'Neil becomes c_name = 'O''Neil'.
	 */
	public String getQureyString(String key, String value)
	{
		// single quotes are doubled so the value stays inside the SQL literal
		return new StringBuffer(key).append(" = '").append(value == null ? null : value.replace("'", "''")).append("'").toString();
	}
	
	/**
	 * Unquoted numeric comparison for int columns, such as screen = 2.
	 */
	public String getQureyInt(String key, int value)
	{
		return new StringBuffer(key).append(" = ").append(value).toString();
	}
	
	/**
	 * Long variant used for row ids and the local user _id, giving text such as _id = 42.
	 */
	public String getQureyLong(String key, long  value)
	{
		return new StringBuffer(key).append(" = ").append(value).toString();
	}
	
	
	/**
	 * Joins conditions with and, placing the separator only between items: (a = 1, b = 2, c = 3)
	 * gives a = 1 and b = 2 and c = 3, one item comes back unchanged, and no items give an empty
	 * string. Parts are not wrapped in parentheses, so a part containing or would bind with its
	 * neighbours.
	 */
	public String getQueryAndString(String...strings)
	{
		StringBuffer stringBuffer = new StringBuffer();
		
		for(int i = 0; i < strings.length; i++)
		{
			stringBuffer.append(strings[i]);
			
			// Breaking on the last index keeps a trailing and off the end of the condition.
			if(i == strings.length  - 1)
			{
				break;
			}
			
			stringBuffer.append(" and ");
		}
		
		return stringBuffer.toString();
	}
	
	/**
	 * Single-row form of insertCourses that hands back the result of mDbManager.insert instead of
	 * dropping it.
	 */
	public long addCourse(CourseInfo product)
	{
		ContentValues cv = getCourseContentValues(product);
		
		return mDbManager.insert("course", null, cv);
	}
	
	/**
	 * Rows shown on one screen for the current user: isShow = 0, matching screen and c_folder_id =
	 * 0. For screen 2 and user _id 7 the condition is isShow = 0 and screen = 2 and user_id = 7
	 * and c_folder_id = 0.
	 */
	private Cursor queryAllDisplayCourse(int screen)
	{
		String queryLogicAnd = getQueryAndString(getQureyLong("isShow", 0), 
				getQureyInt("screen", screen), getUserWhereArgs(""), 
				getQureyInt("c_folder_id", 0));
		
		// Sorts by cell_y and then by cell_x within equal cell_y; ASC applies only to cell_x, and
		// cell_y takes SQL's default ascending order.
		return mDbManager.qurey("course",
				null, queryLogicAnd, 
				null, null, null, "cell_y, cell_x ASC");
	}
	
	/**
	 * Every course row of the current user whose type is 1 or 0, whatever its screen, folder or
	 * isShow value, in the same cell order as the screen query.
	 */
	private Cursor queryNoAppCourse()
	{
		String queryLogicAnd = getQueryAndString(getUserWhereArgs(""), "type in(1,0)");
		
		return mDbManager.qurey("course",
				null, queryLogicAnd, 
				null, null, null, "cell_y, cell_x ASC");
	}
	
	
	/**
	 * Packs every row from queryNoAppCourse through packProductDBData; a null or empty cursor
	 * yields an empty list, and null is never returned.
	 */
	public List<CourseInfo> queryAllCourse()
	{
		List<CourseInfo> result = new ArrayList<CourseInfo>();
		
		Cursor cursor = mDbUtils.queryNoAppCourse();
		
		if (cursor != null) 
		{
            // Checking moveToFirst before the do-while keeps an empty cursor from reaching
            // packProductDBData.
            if (cursor.moveToFirst()) 
            {
                do 
                {
                	result.add(packProductDBData(cursor));
                } 
                while (cursor.moveToNext());
            }

            cursor.close();
        }
		
		return result;
	}
	
	/**
	 * Looks up one row by _id within the current user's rows; returns null when nothing matches
	 * and packs only the first row if several do.
	 */
	public CourseInfo queryCousreInfoByID(long id)
	{
		String strWhereField = getQueryAndString(getQureyLong("_id", id), getUserWhereArgs(""));
		
		Cursor cursor =  mDbManager.qurey("course",
				null, strWhereField, 
				null, null, null, null);
		
		CourseInfo product = null;
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
            	product = packProductDBData(cursor);
            }
            
            cursor.close();
        }
		
		return product;
	}
	
	/**
	 * Children of a folder are linked by c_folder_id equal to the folder's row id, not by screen;
	 * only children with isShow = 0 are returned, in cell order.
	 */
	public List<CourseInfo> queryFolderChildInfo(long id)
	{
		List<CourseInfo> result = new ArrayList<CourseInfo>();
		
		String strWhereField = getQueryAndString(getQureyLong("c_folder_id", id), getQureyInt("isShow", 0), getUserWhereArgs(""));
		
		Cursor cursor =  mDbManager.qurey("course",
				null, strWhereField, 
				null, null, null, "cell_y, cell_x ASC");
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
                do 
                {
                	result.add(packProductDBData(cursor));
                }
                while (cursor.moveToNext());
            }
            
            cursor.close();
        }
		
		return result;
	}
	
	/**
	 * Exact c_name match within the current user, with quotes escaped by getQureyString; returns
	 * the first match or null.
	 */
	public CourseInfo qureyCourseInfoByName(String name)
	{
		CourseInfo product = null;
		
		String strWhereField = getQueryAndString(getQureyString("c_name", name), getUserWhereArgs(""));
		
		Cursor cursor =  mDbManager.qurey("course",
				null, strWhereField, 
				null, null, null, null);
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
            	product = packProductDBData(cursor);
            }
            
            cursor.close();
        }
		
		return product;
	}
	
	/**
	 * Removes only the current user's course rows, including folders and folder children; other
	 * users' rows stay.
	 */
	public void deleteAllCourse()
	{
		mDbManager.delete("course", getUserWhereArgs(""), null);
	}
	
	/**
	 * The user condition keeps a row id belonging to another user from matching; the result of
	 * mDbManager.delete is returned as is.
	 */
	public int deleteCourseById(long id)
	{
		String whereString = getQueryAndString(getQureyLong("_id", id), getUserWhereArgs(""));
		return mDbManager.delete("course", whereString, null);
	}
	
	/**
	 * The same rows and order that queryAppCountAtScreen counts, packed into CourseInfo objects.
	 */
	public List<CourseInfo> queryScreenCourses(int screen)
	{
		List<CourseInfo> result = new ArrayList<CourseInfo>();
		
		Cursor cursor = mDbUtils.queryAllDisplayCourse(screen);
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
                do 
                {
                	result.add(packProductDBData(cursor));
                } 
                while (cursor.moveToNext());
            }
            
            cursor.close();
        }
		
		return result;
	}
	
	/**
	 * Counts instead of packing the rows of queryAllDisplayCourse, so folder children and rows
	 * with a non-zero isShow are excluded; a null cursor gives 0.
	 */
	public int queryAppCountAtScreen(int nScreen)
	{
		int appCount = 0;
		
		Cursor cursor = mDbUtils.queryAllDisplayCourse(nScreen);
		
		if(cursor != null)
		{
			appCount = cursor.getCount();
			
			cursor.close();
		}
		
		return appCount;
	}
	
	/**
	 * Counts every course row of the current user, hidden ones and folder children included.
	 */
	public int getCourseCount()
	{
		int count = 0;
		
		Cursor cursor = mDbManager.qurey("course", null, getUserWhereArgs(""), null, null, null, null);
		
		if(cursor != null)
		{
			count = cursor.getCount();
			cursor.close();
		}
		
		return count;
	}

	
	/**
	 * Returns the local _id of the first row whose stu_c_id equals courseID for the current user,
	 * or 0 when none matches.
	 */
	public long isExitsData(String courseID)
	{
		String whereString = getQueryAndString(getQureyString("stu_c_id", courseID), getUserWhereArgs(""));
		
		Cursor cursor = mDbManager.qurey("course", null, whereString, null, null, null, null);
		
		long id = 0l;
		
	    // The short-circuit && keeps moveToFirst and getLong off a null cursor.
	    if(cursor != null && cursor.moveToFirst())
	    {
	    	
	        	id = cursor.getLong(cursor.getColumnIndex("_id"));

 				cursor.close();
 				return id;
	    }
	    else
	    {
	    	return id;
	    }	
	}
	
	/**
	 * update course status and course_name etc
	 * @param course
	 * @param rowID
	 * */
	public int updateCourse(Course course, long rowID)
	{
		// Overwrites the six course descriptor columns from the Course model for row rowID;
		// screen, cell position, folder link and isShow are not written, so the item keeps its
		// place in the grid.
		String whereString = getQueryAndString(getQureyLong("_id", rowID), getUserWhereArgs(""));
		
		ContentValues cv = new ContentValues();
		
		cv.put("c_name", course.getName());
		cv.put("c_url", course.getPic());
		cv.put("c_id", course.getId());
		cv.put("stu_c_id", course.getStudentCourseID());
		cv.put("res_type", course.getCourseType());
		cv.put("c_status", course.getStudyStatus());
		
		return mDbManager.update("course", cv, whereString, null);
	}
	
	/**
	 * Writes visibility and cell position in one update for row rowID; it shares the instance
	 * monitor with the other synchronized layout writers.
	 */
	public synchronized int updateDisplayStatus(long rowID, int nCellX, int nCellY, int displayStatus)
	{
		String whereString = getQueryAndString(getQureyLong("_id", rowID), getUserWhereArgs(""));
		
		ContentValues values = new ContentValues();
		
		values.put("isShow", displayStatus);
		values.put("cell_x", nCellX);
		values.put("cell_y", nCellY);
		
		return mDbManager.update("course", values, whereString, null);
	}
	
	/**
	 * Folder rows live in the course table too (see insertFolderData), so renaming a folder is a
	 * c_name update on its row.
	 */
	public int updateFolderName(long rowID, String folderName)
	{
		String whereString = getQueryAndString(getQureyLong("_id", rowID), getUserWhereArgs(""));
		
		ContentValues values = new ContentValues();
		
		values.put("c_name", folderName);
		
		return mDbManager.update("course", values, whereString, null);
	}
	
	/**
	 * Moves row rowID to another cell without changing its screen, folder or visibility.
	 */
	public synchronized int updateCourseCell(long rowID, int cellX, int cellY)
	{
		String whereString = getQueryAndString(getQureyLong("_id", rowID), getUserWhereArgs(""));
		
		ContentValues values = new ContentValues();
		
		values.put("cell_x", cellX);
		values.put("cell_y", cellY);
		
		return mDbManager.update("course", values, whereString, null);
	}
	
	/**
	 * Points c_folder_id at the folder's row id and sets the new cell; screen and isShow stay as
	 * they were, but queryAllDisplayCourse stops returning the row because it requires c_folder_id
	 * = 0.
	 */
	public synchronized int updateAddToFolderStatus(long picture_rowID, int cellX, int cellY, long folderRowID)
	{
		String whereString = getQueryAndString(getQureyLong("_id", picture_rowID), getUserWhereArgs(""));
		
		ContentValues values = new ContentValues();
		
		values.put("c_folder_id", folderRowID);
		values.put("cell_x", cellX);
		values.put("cell_y", cellY);
		
		return mDbManager.update("course", values, whereString, null);
	}
	
	/**
	 * Writes the type column that queryNoAppCourse filters with type in(1,0) and packProductDBData
	 * reads into itemType.
	 */
	public int updateItemType(long picture_rowID,  int nItemType)
	{
		String whereString = getQueryAndString(getQureyLong("_id", picture_rowID), getUserWhereArgs(""));
		
		ContentValues values = new ContentValues();
		
		values.put("type", nItemType);
		
		return mDbManager.update("course", values, whereString, null);
	}

	/**
	 * A folder is an ordinary course row built with the same column mapping as a course; the
	 * result of the insert is returned unchanged.
	 */
	public long insertFolderData(CourseInfo courseInfo)
	{
		ContentValues cv = getCourseContentValues(courseInfo);

		return mDbManager.insert("course", null, cv);
	}
	
	/**
	 * Delegates to insertCourses on the shared instance; the Context argument is not used.
	 */
	public void addAllCourseToDatabase(List<CourseInfo>  courseList, Context tempContext)
	{
		mDbUtils.insertCourses(courseList);
	}
	
	/**
	 * Moves row product_rowID to another screen and cell in a single update call.
	 */
	public int updateCourseScreen(long product_rowID, int currentScreen, int nCellX, int nCellY)
	{
		String whereString = getQueryAndString(getQureyLong("_id", product_rowID), getUserWhereArgs(""));
		
		ContentValues values = new ContentValues();
		
		values.put("screen", currentScreen);
		values.put("cell_x", nCellX);
		values.put("cell_y", nCellY);
		
		return mDbManager.update("course", values, whereString, null);
	}
	
	/**
	 * Sets the folder link and isShow together: folder_id 0 with isVisible 0 makes the row match
	 * queryAllDisplayCourse again on its stored screen.
	 */
	public int updateFolderId(long rowID, int folder_id, int isVisible)
	{
		String whereString = getQueryAndString(getQureyLong("_id", rowID), getUserWhereArgs(""));
		
		ContentValues values = new ContentValues();
		
		values.put("c_folder_id", folder_id);
		values.put("isShow", isVisible);
		
		return mDbManager.update("course", values, whereString, null);
	}
	
	/**
	 * Copies one course row into a new CourseInfo, reading all fifteen columns named below by
	 * name, so the cursor must carry each of them; Android's getColumnIndex gives -1 for an absent
	 * column, and reading index -1 fails.
	 */
	public CourseInfo packProductDBData(Cursor cursor)
	{
		CourseInfo product = new CourseInfo();
		
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		String name = cursor.getString(cursor.getColumnIndex("c_name"));
		// type is stored into itemType, the same field getCourseContentValues writes back to this
		// column.
		int  nOrginalType = cursor.getInt(cursor.getColumnIndex("type"));
		String course_id =  cursor.getString(cursor.getColumnIndex("c_id"));
		String study_course_id = cursor.getString(cursor.getColumnIndex("stu_c_id"));
		int course_type = cursor.getInt(cursor.getColumnIndex("res_type"));
		int study_status = cursor.getInt(cursor.getColumnIndex("c_status"));
		int order_index = cursor.getInt(cursor.getColumnIndex("order_index"));
		String pic_location =  cursor.getString(cursor.getColumnIndex("c_url"));
		int screen = cursor.getInt(cursor.getColumnIndex("screen"));
		int displayStatus = cursor.getInt(cursor.getColumnIndex("isShow"));
		int folder_id = cursor.getInt(cursor.getColumnIndex("c_folder_id"));
		int cellX = cursor.getInt(cursor.getColumnIndex("cell_x"));
		int cellY = cursor.getInt(cursor.getColumnIndex("cell_y"));
		int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
	
		product.id = id;
		product.course.setId(course_id);
		product.course.setName(name);
		product.course.setPic(pic_location);
		product.course.setStudentCourseID(study_course_id);
		product.course.setStudyStatus(study_status);
		product.course.setCourseType(course_type);
		product.order_index = order_index;
		product.folder_id = folder_id;
		product.itemType = nOrginalType;
		product.screen = screen;
		product.displayStatus = displayStatus;
		product.cellX = cellX;
		product.cellY = cellY;
		product.user_id = user_id;
		
		return product;
	}
	
	/**
	 * Column mapping for inserts, the inverse of packProductDBData except that _id and c_folder_id
	 * are not put; folder membership is set afterwards through updateAddToFolderStatus or
	 * updateFolderId.
	 */
	public ContentValues getCourseContentValues(CourseInfo product)
	{
		ContentValues cv = new ContentValues();
		
		cv.put("c_name", product.course.getName());
		cv.put("c_url", product.course.getPic());
		cv.put("c_id", product.course.getId());
		cv.put("stu_c_id", product.course.getStudentCourseID());
		cv.put("res_type", product.course.getCourseType());
		cv.put("c_status", product.course.getStudyStatus());
		cv.put("order_index", product.order_index);
		cv.put("type", product.itemType);
		cv.put("isShow", product.displayStatus);
		cv.put("screen", product.screen);
		cv.put("cell_x", product.cellX);
		cv.put("cell_y", product.cellY);
		cv.put("user_id", product.user_id);
		
		return cv;
	}
	
	
	/**
	 * Maps each hiscourse row of the user to a Product by fixed column positions 1 to 6 and 9, so
	 * the table's column order must stay in step with these indexes; rows arrive in descending
	 * o_id order from getAllHisCourse.
	 */
	public List<Product> getAllHisRecord(String userID)
	{
		Product p;
		Cursor corsor=getAllHisCourse(userID);
		List<Product> ls=new ArrayList<Product>();
		// moveToNext from the initial position before the first row reads that first row on the
		// first pass, so no moveToFirst is needed.
		while(corsor.moveToNext())
		{
			 p=new Product();
			 p.setId(corsor.getString(1));
			 p.setName(corsor.getString(2));
			 p.setStoreName(corsor.getString(3));
			 p.setStar(corsor.getDouble(4));
			 p.setHostNo(corsor.getInt(5));
			 p.setSalePrice(corsor.getDouble(6));
			 p.setPic(corsor.getString(9));
			 ls.add(p);
		}
		corsor.close();
		return ls;
	}
	
	/**
	 * History rows of every user in descending o_id order; the caller receives the open cursor and
	 * must close it.
	 */
	public Cursor getAllHisCourse()
	{
		 Cursor cursor = mDbManager.qurey("hiscourse", null, null, null, null, null, "o_id DESC");
		return cursor;
	}
	
	/**
	 * The user id is bound through a ? argument instead of being joined into the text as the
	 * getQurey* helpers do.
	 */
	public Cursor getAllHisCourse(String userID)
	{
		String where = "user_id= ?";
		String[] wherevalue = {userID};
		 Cursor cursor = mDbManager.qurey("hiscourse", null, where, wherevalue, null, null, "o_id DESC");
		return cursor;
	}
	
	/**
	 * Same positional mapping as getAllHisRecord, limited to rows with this course id and user id.
	 */
	public List<Product> getAllHisCourseById(String CourseID, String Userid)
	{
		String where = "course_id= ? and user_id= ?";
		String[] wherevalue = {CourseID, Userid};
		
		Cursor cursor = mDbManager.qurey("hiscourse", null, where, wherevalue, null, null, "o_id DESC");
		 
		 List<Product> products=new ArrayList<Product>();
		 
		 while(cursor.moveToNext())
		 {
			 Product p=new Product();
			 p.setId(cursor.getString(1));
			 p.setName(cursor.getString(2));
			 p.setStoreName(cursor.getString(3));
			 p.setStar(cursor.getDouble(4));
			 p.setHostNo(cursor.getInt(5));
			 p.setSalePrice(cursor.getDouble(6));
			 p.setPic(cursor.getString(9));
			 products.add(p);
		 }
		 
		cursor.close();
		return products;
	}
	
	/**
	 * Deletes the one hiscourse row that sorts first in ascending o_id order, taking column 0 of
	 * that row as the o_id value to match.
	 */
	public void delet()
	{
		
		Cursor cursor =mDbManager.qurey("hiscourse", null, null, null, null, null, "o_id");
		String where="o_id= ?";
		cursor.moveToFirst();
		String[] wherevalue = {cursor.getString(0)};
		mDbManager.delete("hiscourse", where, wherevalue);
		cursor.close();
	}
	
	/**
	 * Oid is matched against course_id, so every history row of that course for that user is
	 * removed.
	 */
	public void deleteById(String Oid, String Userid)
	{
		
		String where="course_id= ? and user_id= ?";
		
		String[] wherevalue = {Oid, Userid};
		mDbManager.delete("hiscourse", where, wherevalue);
	}
	
	
	/**
	 * Adds one history row whose dd column holds the current time formatted by the pattern below
	 * in the default time zone and locale.
	 */
	public void insert(String Id, String course_name,String Statname,float Star, Integer PNo,float price, String userID, String url)
	{
	      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss"); 
	      Date a = new Date();
	      String date = format.format(a);
			 ContentValues values = new ContentValues();
		     values.put("course_id",Id);
		     values.put("course_name",course_name);
		     values.put("stat_name",Statname);
		     values.put("star_n",Star);
		     values.put("p_no",PNo);
		     values.put("price_c", price);
		     values.put("dd", date);
		     values.put("user_id",userID);
		     values.put("pic_url", url);
		     
			 mDbManager.insert("hiscourse", null, values);
	}
	
	/**
	 * Number of history rows for the user; the method opens and closes its own cursor.
	 */
	public int getTotalCount(String userID)
	{
		Cursor corsor=getAllHisCourse(userID);
		int count=corsor.getCount();
		corsor.close();
		return count;
	}
	
    /**
     * UserLocal is an inner, non-static class, so outside code needs a DBUtils object to make one;
     * this returns a fresh object with _id 0 and null strings.
     */
    public UserLocal getUserLocal()
    {
    	return new UserLocal();
    }
    
    /**
     * Stores only u_id and u_name; the row's _id is what queryUserByName later reads into
     * UserLocal._id.
     */
    public long insertUser(UserLocal user)
    {
    	ContentValues cv = new ContentValues();
		cv.put("u_id", user.user_id);
		cv.put("u_name", user.userName);
		
		return mDbManager.insert("user", null, cv);
    }
    
    public UserLocal queryUserByName(String name)
    {
    	// Trims the name and doubles single quotes before quoting, so "  Ann " matches u_name =
    	// 'Ann'; a null name throws at trim.
    	String strWhereField = "u_name = '" + name.trim().replace("'", "''") + "'";
		
		Cursor cursor =  mDbManager.qurey("user",
				null, strWhereField, 
				null, null, null, null);
		
		UserLocal user = null;
		
		if (cursor != null) 
		{
			// Logs the number of matching rows at debug level before anything is read.
			Log.d("----------------------", String.valueOf(cursor.getCount()) + "------------------------");
			
            // Only the first match is used when several rows share the name.
            if (cursor.moveToFirst()) 
            {
            	user = new UserLocal();
            	user._id = cursor.getLong(cursor.getColumnIndex("_id"));
            	user.user_id = cursor.getString(cursor.getColumnIndex("u_id"));
            	user.userName = cursor.getString(cursor.getColumnIndex("u_name"));
            }
            
            cursor.close();
        }
		
		return user;
    }
    
    
	/**
	 * Every newsrecord row for the user name, converted by PutNewsItemDBData; an empty list comes
	 * back when none exist.
	 */
	public List<NewsItem> queryNewsRecord(String userName)
	{
		List<NewsItem> result = new ArrayList<NewsItem>();
		
		Cursor cursor = mDbUtils.queryAllNewRecord(userName);
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
                do 
                {
                	result.add(PutNewsItemDBData(cursor));
                } 
                while (cursor.moveToNext());
            }

            cursor.close();
        }
		
		return result;
	}
    
	/**
	 * True when at least one newsrecord row has this user name and news id; addNewRecord performs
	 * no such check, so this is the duplicate test.
	 */
	public boolean isExitsNews(String userName, String newsId)
	{
		boolean success = false;
		
		String whereString = getQueryAndString(getQureyString("u_name"
				, userName), getQureyString("news_id", newsId));
		
		Cursor cursor = mDbManager.qurey("newsrecord", null, whereString, null, null, null, null);
		
	    if(cursor != null && cursor.moveToFirst())
	    {
	    	success = true;
	    	cursor.close();
	    }
	 
	    
	    return success;
	}
	
	/**
	 * Deletes every read marker stored under that user name.
	 */
	public int deleteNewsByName(String userName)
	{
		String whereString = getQureyString("u_name", userName);
		
		return mDbManager.delete("newsrecord", whereString, null);
	}
	
	/**
	 * Stores the item as read regardless of its state, because pushNewsItemDBData always puts true
	 * into is_read.
	 */
	public long addNewRecord(NewsItem item, String userName)
	{
		ContentValues cv = pushNewsItemDBData(item, userName);
		
		return mDbManager.insert("newsrecord", null, cv);
	}
	
	
	/**
	 * Matches on the u_name text as the scope, not on a user id.
	 */
	private Cursor queryAllNewRecord(String userName)
	{
		String whereString = getQureyString("u_name", userName);
		
		return mDbManager.qurey("newsrecord",
				null, whereString, 
				null, null, null, null);
	}
	
	
	/**
	 * Restores only the news id and read flag; every other NewsItem field stays at the value a new
	 * object starts with.
	 */
	public NewsItem PutNewsItemDBData(Cursor cursor)
	{
		NewsItem result = new NewsItem();
		
		String newsId = cursor.getString(cursor.getColumnIndex("news_id"));
		String newsRead = cursor.getString(cursor.getColumnIndex("is_read"));
		
		result.setNewsId(newsId);
		// addNewRecord stores true, which the text column keeps as "1".
		result.setNewsRead("1".equals(newsRead));
		
		return result;
	}
	
	/**
	 * Writes the user name, the news id and a fixed true for is_read; the item's own read state is
	 * never consulted.
	 */
	public ContentValues pushNewsItemDBData(NewsItem item, String userName)
	{
		ContentValues cv = new ContentValues();
		
		cv.put("u_name", userName);
		cv.put("news_id", item.getNewsId());
		cv.put("is_read", true);
		
		return cv;
	}
	
	
	/**************************************************用户笔记表操作************************************************/
	
	public List<UploadAudio> queryUploadStatusRecord(int status, String userId)
	{
		// Rows of one upload status for one user, lowest upload_date first, each converted by
		// putUploadAudioDBData; an empty list when none match.
		List<UploadAudio> listRecord = new ArrayList<UploadAudio>();
		
		Cursor cursor = queryCatgoryStatusRecord(status, userId);
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
                do 
                {
                	listRecord.add(putUploadAudioDBData(cursor));
                } 
                while (cursor.moveToNext());
            }

            cursor.close();
        }
		
		return listRecord;
	}
	
	
	/**
	 * For status 1 and user u9 the condition is upload_status = 1 and user_id = 'u9'.
	 */
	private Cursor queryCatgoryStatusRecord(int status, String userId)
	{
		String strLogicAnd = getQueryAndString(getQureyInt("upload_status", status), currentUserWhereArgs(userId));
		
		String orderBy = "upload_date ASC";
		
		return mDbManager.qurey("UploadAuidoInfo",
				null, strLogicAnd, 
				null, null, null, orderBy);
	}
	
	/**
	 * One upload row by _id within the user's rows; null when absent.
	 */
	public UploadAudio queryUploadByIdRecord(int id, String userId)
	{
		UploadAudio audio = null;
		String strLogicAnd = getQueryAndString(getQureyInt("_id", id), currentUserWhereArgs(userId));
		
		Cursor cursor = mDbManager.qurey("UploadAuidoInfo",
				null, strLogicAnd, 
				null, null, null, null);
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
            	 audio = putUploadAudioDBData(cursor);
            }
           

            cursor.close();
        }
		
		return audio;
	}
	
	
	/**
	 * Counts matching rows and sums their store_size in one pass: two rows of 100 and 250 give
	 * totalNum 2 and totalValue 350. Both values are returned as decimal strings under those two
	 * keys, both 0 when nothing matches, and the int sum wraps past Integer.MAX_VALUE.
	 */
	public Map<String, String> queryTotalNumAndValue(int uploadStatus, int currentStatus, String userId)
	{
		Map<String, String> numAndValue = new HashMap<String, String>();
		int totalNum = 0;
		int totalSize = 0;
		
		String strLogicAnd = getQueryAndString(getQureyInt("upload_status", uploadStatus),
				getQureyInt("uploading_current", currentStatus), currentUserWhereArgs(userId));
		
		Cursor cursor = mDbManager.qurey("UploadAuidoInfo",
				null, strLogicAnd, 
				null, null, null, null);
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
                do 
                {
                	++totalNum;
                	totalSize += cursor.getInt(cursor.getColumnIndex("store_size"));
                } 
                while (cursor.moveToNext());
            }

            cursor.close();
        }
		
		numAndValue.put("totalNum", String.valueOf(totalNum));
		numAndValue.put("totalValue", String.valueOf(totalSize));
		
		return numAndValue;
	}
	
	/**
	 * Number of the user's rows matching both upload_status and uploading_current.
	 */
	public int queryThirdStatusAccount(int uploadStatus, int currentStatus, String userId)
	{
		int appCount = 0;
		String selection = getQueryAndString(getQureyInt("upload_status", uploadStatus),
				getQureyInt("uploading_current", currentStatus), currentUserWhereArgs(userId));
		Cursor cursor = mDbManager.qurey("UploadAuidoInfo", 
				null, selection, 
				null, null, null, null);
			
				if(cursor != null)
				{
					appCount = cursor.getCount();
					cursor.close();
				}
				
		return appCount;
	}
	
		
	/**
	 * Number of the user's rows with one upload_status, whatever their uploading_current.
	 */
	public int querySecondStatusAccount(int uploadStatus, String userId)
	{
		int appCount = 0;
		
		String whereString = getQueryAndString(getQureyInt("upload_status", uploadStatus), currentUserWhereArgs(userId));
		
		Cursor cursor = mDbManager.qurey("UploadAuidoInfo", 
						null, whereString, 
						null, null, null, null);
		
						if(cursor != null)
						{
							appCount = cursor.getCount();
							cursor.close();
						}
						
		return appCount;        		
	}
	
	
	/**
	 * Every upload row of the user, whatever its status values.
	 */
	public int queryUploadAudioAccount(String userId)
	{
		int appCount = 0;
		
		String whereString = currentUserWhereArgs(userId);
		
		Cursor cursor = mDbManager.qurey("UploadAuidoInfo",
					null, whereString, null, null, null, null);
		
		if(cursor != null)
		{
			appCount = cursor.getCount();
			cursor.close();
		}
								
		return appCount;
	}
	
	/**
	 * Rows matching both status values for the user, lowest upload_date first.
	 */
	public List<UploadAudio> queryUploadingAllRecorder(int uploadStatus, int currentStatus, String userId)
	{
		List<UploadAudio> getList = new ArrayList<UploadAudio>();
		
		String whereString = getQueryAndString(getQureyInt("upload_status", uploadStatus),
				getQureyInt("uploading_current", currentStatus), currentUserWhereArgs(userId));
		
		String orderBy = "upload_date ASC";
		
		Cursor cursor = mDbManager.qurey("UploadAuidoInfo", 
				null, whereString, 
				null, null, null, orderBy);
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
                do 
                {
                	getList.add(putUploadAudioDBData(cursor));
                } 
                while (cursor.moveToNext());
            }

            cursor.close();
        }
		
		return getList;
	}
	
	
	/**
	 * Takes the first match in the order the query returns with no ORDER BY; when nothing matches
	 * it returns a new empty UploadAudio instead of null, so callers must inspect its fields
	 * rather than test for null.
	 */
	public UploadAudio queryUploadingFirstRecorder(int uploadStatus, int currentStatus, String userId)
	{
		UploadAudio uploadAudio = new UploadAudio();
		
		String whereString = getQueryAndString(getQureyInt("upload_status", uploadStatus),
				getQureyInt("uploading_current", currentStatus), currentUserWhereArgs(userId));
		
		Cursor cursor =  mDbManager.qurey("UploadAuidoInfo",
				null, whereString, 
				null, null, null, null);
		
		if(cursor != null && cursor.moveToFirst())
	    {
			uploadAudio =  putUploadAudioDBData(cursor);
	        cursor.close();
	    }
		
		return uploadAudio;
	}
	
	
	/**
	 * Reads nineteen columns by name into an UploadAudio; the integer _id is turned into text for
	 * setId, so row 12 becomes "12".
	 */
	public UploadAudio putUploadAudioDBData(Cursor cursor)
	{
		UploadAudio uploadAudio = new UploadAudio();
		
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		String audioName = cursor.getString(cursor.getColumnIndex("audio_name"));
		String noteName = cursor.getString(cursor.getColumnIndex("note_name"));
		String audioPath = cursor.getString(cursor.getColumnIndex("audio_path"));
		String recordTime = cursor.getString(cursor.getColumnIndex("record_time"));
		int teamId = cursor.getInt(cursor.getColumnIndex("team_id"));
		int storeSize = cursor.getInt(cursor.getColumnIndex("store_size"));
		int uploadProgress = cursor.getInt(cursor.getColumnIndex("upload_progress"));
		int uploadStatus = cursor.getInt(cursor.getColumnIndex("upload_status"));
		long uploadDate = cursor.getLong(cursor.getColumnIndex("upload_date"));
		int uploadingCurrent = cursor.getInt(cursor.getColumnIndex("uploading_current"));
		String courseId = cursor.getString(cursor.getColumnIndex("course_id"));
		String unitId = cursor.getString(cursor.getColumnIndex("unit_id"));
		String pageId = cursor.getString(cursor.getColumnIndex("page_id"));
		int permission = cursor.getInt(cursor.getColumnIndex("note_permission"));
		int type = cursor.getInt(cursor.getColumnIndex("note_type"));
		String audioTime = cursor.getString(cursor.getColumnIndex("audio_time"));
		String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
		String note_id = cursor.getString(cursor.getColumnIndex("note_id"));
		
		uploadAudio.setId(Integer.toString(id));
		uploadAudio.audioName = audioName;
		uploadAudio.noteName = noteName;
		uploadAudio.audioPath = audioPath;
		uploadAudio.recordTime = recordTime;
		uploadAudio.teamId = teamId;
		uploadAudio.storeSize = storeSize;
		uploadAudio.uploadProgress = uploadProgress;
		uploadAudio.uploadStatus = uploadStatus;
		uploadAudio.uploadData = uploadDate;
		uploadAudio.uploadingCurrent = uploadingCurrent;
		uploadAudio.courseId = courseId;
		uploadAudio.unitId = unitId;
		uploadAudio.pageId = pageId;
		uploadAudio.permission = permission;
		uploadAudio.courseNoteType = type;
		uploadAudio.audioTime = audioTime;
		uploadAudio.userId = user_id;
		uploadAudio.noteId = note_id;
		
		return uploadAudio;
	}
	
	
	/**
	 * Inserts the row built by pushAudioDBData and returns the result of the insert.
	 */
	public long addUploadAudio(UploadAudio audioItem)
	{
		ContentValues cv = pushAudioDBData(audioItem);
		
		return mDbManager.insert("UploadAuidoInfo", null, cv);
	}
	
	/**
	 * Inverse of putUploadAudioDBData without _id, so any id set through setId is not written on
	 * insert.
	 */
	public ContentValues pushAudioDBData(UploadAudio uploadAudio)
	{
		ContentValues cv = new ContentValues();
		
		cv.put("audio_name", uploadAudio.audioName);
		cv.put("note_name", uploadAudio.noteName);
		cv.put("audio_path", uploadAudio.audioPath);
		cv.put("record_time", uploadAudio.recordTime);
		cv.put("team_id", uploadAudio.teamId);
		cv.put("store_size", uploadAudio.storeSize);
		cv.put("upload_progress", uploadAudio.uploadProgress);
		cv.put("upload_status", uploadAudio.uploadStatus);
		cv.put("upload_date", uploadAudio.uploadData);
		cv.put("uploading_current", uploadAudio.uploadingCurrent);
		cv.put("course_id", uploadAudio.courseId);
		cv.put("unit_id", uploadAudio.unitId);
		cv.put("page_id", uploadAudio.pageId);
		cv.put("note_permission", uploadAudio.permission);
		cv.put("note_type", uploadAudio.courseNoteType);
		cv.put("audio_time", uploadAudio.audioTime);
		cv.put("user_id", uploadAudio.userId);
		cv.put("note_id", uploadAudio.noteId);
		
		return cv;
	}
	

	
	/**
	 * Changes status, date and uploading_current of one row matched by _id alone, with no user
	 * condition.
	 */
	public synchronized int updateUploadStatus(int uploadAudioId, int uploadStatus, long update, int isUploadCurrent)
	{
		 String whereString = getQureyInt("_id", uploadAudioId);
		 
		ContentValues values = new ContentValues();
		values.put("upload_status", uploadStatus);
		values.put("upload_date", update);
		values.put("uploading_current", isUploadCurrent);
	
		 
		return mDbManager.update("UploadAuidoInfo", values, whereString, null);
	}
	
	/**
	 * Bulk transition: every row of the user whose upload_status is firstStatus and
	 * uploading_current is secondStatus gets newStatus, newUploadStatus and the date update.
	 */
	public synchronized int updateUserUploadStatus(String userId, int firstStatus, int secondStatus, long update, int newStatus, int newUploadStatus)
	{
		 String whereString = getQueryAndString(getQureyInt("upload_status", firstStatus), getQureyInt("uploading_current", secondStatus)
				 , currentUserWhereArgs(userId) );
		 
		ContentValues values = new ContentValues();
		values.put("upload_status", newStatus);
		values.put("upload_date", update);
		values.put("uploading_current", newUploadStatus);
	
		 
		return mDbManager.update("UploadAuidoInfo", values, whereString, null);
	}
	
	/**
	 * Writes only upload_progress for the row matched by _id, with no user condition.
	 */
	public synchronized int updateProgress(int uploadAudioId, int uploadProgress)
	{
		 String whereString = getQureyInt("_id", uploadAudioId);
		 
		 ContentValues values = new ContentValues();
		 values.put("upload_progress", uploadProgress);
		 
		 return mDbManager.update("UploadAuidoInfo", values, whereString, null);
	}
	
	/**
	 * Writes progress, status, date and uploading_current for one row in a single update call.
	 */
	public synchronized int updateProgressAndStatus(int uploadAudioId, int uploadProgress, int uploadStatus, long update, int isUploadCurrent)
	{
		 String whereString = getQureyInt("_id", uploadAudioId);
		 
		 ContentValues values = new ContentValues();
		 values.put("upload_progress", uploadProgress);
		 values.put("upload_status", uploadStatus);
		 values.put("upload_date", update);
		 values.put("uploading_current", isUploadCurrent);
		 
		 return mDbManager.update("UploadAuidoInfo", values, whereString, null);
	}
	
	/**
	 * Same as updateProgressAndStatus and also stores the note id in the same update.
	 */
	public synchronized int updateProgressAndStatusNoteId(int uploadAudioId, int uploadProgress, int uploadStatus, long update, int isUploadCurrent, String noteId)
	{
		 String whereString = getQureyInt("_id", uploadAudioId);
		 
		 ContentValues values = new ContentValues();
		 values.put("upload_progress", uploadProgress);
		 values.put("upload_status", uploadStatus);
		 values.put("upload_date", update);
		 values.put("uploading_current", isUploadCurrent);
		 values.put("note_id", noteId);
		 
		 return mDbManager.update("UploadAuidoInfo", values, whereString, null);
	}
	
	/**
	 * The first argument is compared with team_id, not _id, so every row of that team for the user
	 * receives the note id.
	 */
	public synchronized int updateTeam(int uploadAudioId, String noteId, String userId)
	{
		 String whereString = getQueryAndString(getQureyInt("team_id", uploadAudioId), currentUserWhereArgs(userId));
		 
		 ContentValues values = new ContentValues();
		 values.put("note_id", noteId);
		 
		 return mDbManager.update("UploadAuidoInfo", values, whereString, null);
	}
	
	/**
	 * True when the user has at least one row with both status values.
	 */
	public boolean isExitsUploading(int uploadStatus, int isUploadingCurrent, String userId)
    {
		boolean success = false;
		
		String strWhereField = getQueryAndString(getQureyInt("upload_status", uploadStatus), 
				getQureyInt("uploading_current", isUploadingCurrent), currentUserWhereArgs(userId));
		
		Cursor cursor =  mDbManager.qurey("UploadAuidoInfo",
				null, strWhereField, 
				null, null, null, null);
		
	    if(cursor != null && cursor.moveToFirst())
	    {
	    	success = true;
	    	cursor.close();
	    }
	    else
	    {
	    	cursor.close();
	    }
	 
	    
	    return success;
    }
	
	/**
	 * True when the user has at least one row with this upload_status.
	 */
	public boolean isExitsUploadNeed(int uploadStatus, String userId)
	{
		boolean success = false;
		
		String whereString = getQueryAndString(getQureyInt("upload_status", uploadStatus), currentUserWhereArgs(userId));
		
		Cursor cursor = mDbManager.qurey("UploadAuidoInfo", 
				null, whereString, 
				null, null, null, null);
		
		if(cursor != null && cursor.moveToFirst())
	      {
	      	success = true;
	      	cursor.close();
	      }
	      else
	      {
	    	  cursor.close();
	      }
	      
	      return success;
		
	}
	
	/**
	 * Adds no user or status condition, unlike deleteSuccessUploadByStatus and
	 * deleteSuccessUploadById.
	 */
	public void deleteAllUpload()
	{
		mDbManager.delete("UploadAuidoInfo", "", null);
	}
	
	
	/**
	 * Removes every row of the user that has this upload_status.
	 */
	public synchronized int deleteSuccessUploadByStatus(int uploadStatus, String userId)
	{
		String whereString =  getQueryAndString(getQureyInt("upload_status", uploadStatus), currentUserWhereArgs(userId));
		
		return mDbManager.delete("UploadAuidoInfo", whereString, null);
	}
	
	
	/**
	 * Removes one row by _id, but only when it belongs to the user.
	 */
	public synchronized int deleteSuccessUploadById(int uploadAudioId, String userId)
	{
		String whereString =  getQueryAndString(getQureyInt("_id", uploadAudioId), currentUserWhereArgs(userId));
		
		return mDbManager.delete("UploadAuidoInfo", whereString, null);
	}
	
	/**
	 * Quoted text condition: u9 gives user_id = 'u9'. The upload and download tables compare
	 * user_id as text, while course queries use the numeric local _id from getUserWhereArgs.
	 */
	public String currentUserWhereArgs(String user_Id)
	{
		StringBuffer whereBuffer = new StringBuffer("");
		
		whereBuffer.append(getQureyString("user_id", user_Id));
		
		return whereBuffer.toString();
	}

	
	/*****************************************************下载表操作****************************************************/
	
	public List<DownloadFile> queryDownloadByUserid(int uploading, String userId)
	{
		// Download rows of the user whose file_second_status equals the argument, converted by
		// putDownloadDBData, in no stated order.
		List<DownloadFile> listRecord = new ArrayList<DownloadFile>();
		
		Cursor cursor = queryDownloadByStatus(uploading, userId);
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
                do 
                {
                	listRecord.add(putDownloadDBData(cursor));
                } 
                while (cursor.moveToNext());
            }

            cursor.close();
        }
		
		return listRecord;
	}
	
	
	private Cursor queryDownloadByStatus(int uploading, String userId)
	{
		// For status 2 and user u9 the condition is file_second_status = 2 and user_id = 'u9'.
		String strLogicAnd = getQueryAndString(getQureyInt("file_second_status", uploading), currentUserIdWhereArgs(userId));
		
		return mDbManager.qurey("DownloadManager",
				null, strLogicAnd, 
				null, null, null, null);
	}
	
	/**
	 * Number of download rows of the user, whatever their status.
	 */
	public int queryDownloadAudioAccount(String userId)
	{
		int appCount = 0;
		
		String whereString = currentUserIdWhereArgs(userId);
		
		Cursor cursor = mDbManager.qurey("DownloadManager",
					null, whereString, null, null, null, null);
		
		if(cursor != null)
		{
			appCount = cursor.getCount();
			cursor.close();
		}
								
		return appCount;
	}
	
	
	/**
	 * Number of the user's rows matching both file_status and file_second_status.
	 */
	public int queryFirstAndSecondNum(int status, int uploading, String userId)
	{
		int appCount = 0;
		
		String selection = getQueryAndString(getQureyInt("file_status", status),
				getQureyInt("file_second_status", uploading), currentUserIdWhereArgs(userId));
				
				Cursor cursor = mDbManager.qurey("DownloadManager",
						null, selection, 
						null, null, null, null);
				
						if(cursor != null)
						{
							appCount = cursor.getCount();
							cursor.close();
						}
										
				return appCount;
	}
	
	/**
	 * Rows matching both status values for the user, lowest upload_date first.
	 */
	public List<DownloadFile> queryFirstAndSecondItem(int status, int uploading, String userId)
	{
		List<DownloadFile> downloadFile = new ArrayList<DownloadFile>();
		
		String whereString = getQueryAndString(getQureyInt("file_status", status),
				getQureyInt("file_second_status", uploading), currentUserIdWhereArgs(userId));
		
		String orderBy = "upload_date ASC";
		
		Cursor cursor =  mDbManager.qurey("DownloadManager",
				null, whereString, 
				null, null, null, orderBy);
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
                do 
                {
                	downloadFile.add(putDownloadDBData(cursor));
                } 
                while (cursor.moveToNext());
            }
            
            cursor.close();
        }
		
		return downloadFile;
	}
		
	/**
	 * Looks up a download by file_url plus user id plus courser_study_id, the key the URL-based
	 * update and delete methods below share; a new empty DownloadFile, not null, comes back when
	 * no row matches.
	 */
	public DownloadFile queryDownloadByFileUrl(String downloadUrl, String userId, String courseStudyId)
	{
		DownloadFile uploadAudio = new DownloadFile();
		
		String whereString = getQueryAndString(getQureyString("file_url", downloadUrl), currentUserIdWhereArgs(userId),
				getQureyString("courser_study_id", courseStudyId));
		
		Cursor cursor =  mDbManager.qurey("DownloadManager",
				null, whereString, 
				null, null, null, null);
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
                uploadAudio =  putDownloadDBData(cursor);
            }
            
            cursor.close();
        }
		
		return uploadAudio;
	}
	
	
	/**
	 * Stored file_start_pos for that key, or 0 when absent, so a missing row and a download at
	 * position 0 read the same.
	 */
	public int queryDownloadByPos(String downloadUrl, String userId, String courseStudyId)
	{
		int pos = 0;
		
		String whereString = getQueryAndString(getQureyString("file_url", downloadUrl), currentUserIdWhereArgs(userId),
				getQureyString("courser_study_id", courseStudyId));
		
		Cursor cursor =  mDbManager.qurey("DownloadManager",
				null, whereString, 
				null, null, null, null);
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
                pos = cursor.getInt(cursor.getColumnIndex("file_start_pos"));
            }
            
            cursor.close();
        }
		
		return pos;
	}
	
	/**
	 * Local _id of that download, or 0 when no row has that key.
	 */
	public int queryDownloadByFileUrluserId(String downloadUrl, String userId, String courseStudyId)
	{
		int fileId = 0;
		
		String whereString = getQueryAndString(getQureyString("file_url", downloadUrl), currentUserIdWhereArgs(userId),
				getQureyString("courser_study_id", courseStudyId));
		
		Cursor cursor =  mDbManager.qurey("DownloadManager",
				null, whereString, 
				null, null, null, null);
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
                fileId = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            
            cursor.close();
        }
		
		return fileId;
	}
	
	
	/**
	 * file_status of the row with this _id for the user, or 0 when absent.
	 */
	public int queryDownloadByFileIdUserId(int fileId, String userId)
	{
		int fileStatus = 0;
		
		String whereString = getQueryAndString(getQureyInt("_id", fileId), currentUserIdWhereArgs(userId));
		
		Cursor cursor =  mDbManager.qurey("DownloadManager",
				null, whereString, 
				null, null, null, null);
		
		if (cursor != null) 
		{
            if (cursor.moveToFirst()) 
            {
                fileStatus =  cursor.getInt(cursor.getColumnIndex("file_status"));
            }
            
            cursor.close();
        }
		
		return fileStatus;
	}
	
	
	
	/**
	 * Number of the user's rows with this file_second_status.
	 */
	public int querySecondStatusNum(int uploading, String userId)
	{
		int totalNum = 0;
		
		String whereString = getQueryAndString(getQureyInt("file_second_status", uploading), currentUserIdWhereArgs(userId));
		
		Cursor cursor = mDbManager.qurey("DownloadManager", 
				null, whereString, 
				null, null, null, null);
		
				if (cursor != null) 
				{
					totalNum = cursor.getCount();
					
		            cursor.close();
		        }
		
		return totalNum;
	}
	
	/**
	 * The user's rows with this file_second_status, in no stated order.
	 */
	public List<DownloadFile> querySecondStatusList(int uploading, String userId)
	{
		List<DownloadFile> listItem = new ArrayList<DownloadFile>();
		
		String whereString = getQueryAndString(getQureyInt("file_second_status", uploading), currentUserIdWhereArgs(userId));
		
		Cursor cursor = mDbManager.qurey("DownloadManager", 
				null, whereString, 
				null, null, null, null);
		
				if (cursor != null) 
				{
					if ( cursor.moveToFirst())
					{
						 do 
						 {
							 listItem.add(putDownloadDBData(cursor));
						 } 
						 while (cursor.moveToNext());
					}
		            cursor.close();
		        }
		
		return listItem;
	}
	
	
	/**
	 * recource_current of the first row with that resource id and page for the user, or 0 when
	 * none.
	 */
	public int queryDownloadCurrent(String resourceId, String pageId, String userId)
	{
		int fileCurrent = 0;
		
		String whereString = getQueryAndString(getQureyString("recource_id", resourceId),
				getQureyString("recource_page", pageId), currentUserIdWhereArgs(userId));
		
		Cursor cursor = mDbManager.qurey("DownloadManager",
				null, whereString, 
				null, null, null, null);
		
						if (cursor != null) 
						{
				            if (cursor.moveToFirst()) 
				            {
				                fileCurrent =  cursor.getInt(cursor.getColumnIndex("recource_current"));
				            }
				            
				            cursor.close();
				        }
		
		return fileCurrent;
	}
	
	/**
	 * Reads twenty-one columns by name into a DownloadFile; the integer _id is turned into text
	 * for setId.
	 */
	public DownloadFile putDownloadDBData(Cursor cursor)
	{
		DownloadFile downloadFile = new DownloadFile();
		
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		String courseId = cursor.getString(cursor.getColumnIndex("courser_id"));
		String courseName = cursor.getString(cursor.getColumnIndex("course_name"));
		String courseStudyId = cursor.getString(cursor.getColumnIndex("courser_study_id"));
		String userId = cursor.getString(cursor.getColumnIndex("user_id"));
		String downloadUrl = cursor.getString(cursor.getColumnIndex("file_url"));
		String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
		int fileType = cursor.getInt(cursor.getColumnIndex("file_type"));
		int fileSize = cursor.getInt(cursor.getColumnIndex("file_size"));
		int filestartPos = cursor.getInt(cursor.getColumnIndex("file_start_pos"));
		int fileEndPos = cursor.getInt(cursor.getColumnIndex("file_end_pos"));
		int fileStatus = cursor.getInt(cursor.getColumnIndex("file_status"));
		int file2ndStatus = cursor.getInt(cursor.getColumnIndex("file_second_status"));
		int dataSize = cursor.getInt(cursor.getColumnIndex("data_size"));
		long uploadDate = cursor.getLong(cursor.getColumnIndex("upload_date"));
		int progressPar = cursor.getInt(cursor.getColumnIndex("progress_par"));
		int RemainTime = cursor.getInt(cursor.getColumnIndex("remain_time"));
		int remainRate = cursor.getInt(cursor.getColumnIndex("remain_rate"));
		String fileResource = cursor.getString(cursor.getColumnIndex("recource_id"));
		String fileResourcePage = cursor.getString(cursor.getColumnIndex("recource_page"));
		int fileCurrent = cursor.getInt(cursor.getColumnIndex("recource_current"));
	
		downloadFile.setId(Integer.toString(id));
		downloadFile.userId = userId;
		downloadFile.courseId = courseId;
		downloadFile.courseName = courseName;
		downloadFile.courseStudyId = courseStudyId;
		downloadFile.fileUrl = downloadUrl;
		downloadFile.fileName = fileName;
		downloadFile.fileType = fileType;
		downloadFile.fileSize = fileSize;
		downloadFile.fileStartPos = filestartPos;
		downloadFile.fileEndPos = fileEndPos;
		downloadFile.fileStatus = fileStatus;
		downloadFile.fileSecondStatus = file2ndStatus;
		downloadFile.uploadData = uploadDate;
		downloadFile.PrgogressRate = progressPar;
		// RemainSize is computed rather than read from remain_size: file_size 1000 and
		// file_start_pos 400 give 600.
		downloadFile.RemainSize = fileSize - filestartPos;
		downloadFile.RemainTime = RemainTime;
		downloadFile.RemainRate = remainRate;
		downloadFile.ResourceId = fileResource;
		downloadFile.RecourcePageID = fileResourcePage;
		downloadFile.RecourceCurrent = fileCurrent;
		downloadFile.DataSize = dataSize;
		
		return downloadFile;
	}
		
	
	
	/**
	 * True when a row exists with that URL, user id and courser_study_id.
	 */
	public boolean isExitsDownloadFile(String downloadUrl, String userId, String courseStudyId)
	{
		boolean success = false;
		
		String whereString = getQueryAndString(getQureyString("file_url", downloadUrl), currentUserIdWhereArgs(userId),
				getQureyString("courser_study_id", courseStudyId));
		
		Cursor cursor = mDbManager.qurey("DownloadManager", 
				null, whereString, 
				null, null, null, null);
		
				if(cursor != null && cursor.moveToFirst())
			      {
			      	success = true;
			      	cursor.close();
			      }
			      else
			      {
			    	  cursor.close();
			      }
			      
			      return success;
	}
	
	/**
	 * Sets recource_current on every row of the user with that resource id and page.
	 */
	public synchronized int updateFileCurrent(String resourceId, String pageId, String userId, int current)
	{
		String whereString = getQueryAndString(getQureyString("recource_id", resourceId),
				getQureyString("recource_page", pageId), currentUserIdWhereArgs(userId));
		
		ContentValues values = new ContentValues();
		
		values.put("recource_current", current);
		
		return mDbManager.update("DownloadManager", values, whereString, null);
	}
	
	
	/**
	 * Writes file_size and remain_size for the keyed row; putDownloadDBData derives RemainSize
	 * from file_size and file_start_pos instead of reading remain_size back.
	 */
	public synchronized int updateFileSize(int fileSize, int SecondfileSize, String downloadUrl, String userId, String courseStudyId)
	{
		String whereString = getQueryAndString(getQureyString("file_url", downloadUrl), currentUserIdWhereArgs(userId),
				getQureyString("courser_study_id", courseStudyId));
		
		ContentValues values = new ContentValues();
		
		values.put("file_size", fileSize);
		values.put("remain_size", SecondfileSize);
		
		return mDbManager.update("DownloadManager", values, whereString, null);
		
	}
	
	
	/**
	 * Saves the position reached and file_status together in one update.
	 */
	public synchronized int updateFileCurrentPos(int currentPos, int status, String downloadUrl, String userId, String courseStudyId)
	{
		String whereString = getQueryAndString(getQureyString("file_url", downloadUrl), currentUserIdWhereArgs(userId),
				getQureyString("courser_study_id", courseStudyId));
		
		ContentValues values = new ContentValues();
		
		values.put("file_start_pos", currentPos);
		values.put("file_status", status);
		
		return mDbManager.update("DownloadManager", values, whereString, null);
	}
	
	/**
	 * Saves only the position, leaving both status columns as they were.
	 */
	public synchronized int updateFileCurrentPosUsual(int currentPos, String downloadUrl, String userId, String courseStudyId)
	{
		String whereString = getQueryAndString(getQureyString("file_url", downloadUrl), currentUserIdWhereArgs(userId),
				getQureyString("courser_study_id", courseStudyId));
		
		ContentValues values = new ContentValues();
		
		values.put("file_start_pos", currentPos);
		
		return mDbManager.update("DownloadManager", values, whereString, null);
	}
	
	
	/**
	 * Writes the three progress figures for the keyed row.
	 */
	public synchronized int updateSaveFileProgress(int progressPar, int remainRate, int RemainTime, String downloadUrl, String userId, String courseStudyId)
	{
		String whereString = getQueryAndString(getQureyString("file_url", downloadUrl), currentUserIdWhereArgs(userId),
				getQureyString("courser_study_id", courseStudyId));
		
		ContentValues values = new ContentValues();
		
		values.put("progress_par", progressPar);
		values.put("remain_rate", remainRate);
		values.put("remain_time", RemainTime);
		
		return mDbManager.update("DownloadManager", values, whereString, null);
	}
	
	
	/**
	 * Writes the final position and both status columns in one update.
	 */
	public synchronized int updateFileFinish(int currentPos, int status, int secondStatus, String downloadUrl, String userId, String courseStudyId)
	{
		String whereString = getQueryAndString(getQureyString("file_url", downloadUrl), currentUserIdWhereArgs(userId),
				getQureyString("courser_study_id", courseStudyId));
		
		ContentValues values = new ContentValues();
		
		values.put("file_start_pos", currentPos);
		values.put("file_status", status);
		values.put("file_second_status", secondStatus);
		
		return mDbManager.update("DownloadManager", values, whereString, null);
	}
	
	/**
	 * Sets both status columns and the date; the stored position is not changed.
	 */
	public synchronized int updateFileWait(int status, int secondStatus, long updateDate, String downloadUrl, String userId, String courseStudyId)
	{
		String whereString = getQueryAndString(getQureyString("file_url", downloadUrl), currentUserIdWhereArgs(userId),
				getQureyString("courser_study_id", courseStudyId));
		
		ContentValues values = new ContentValues();
		
		values.put("file_status", status);
		values.put("upload_date", updateDate);
		values.put("file_second_status", secondStatus);
		
		return mDbManager.update("DownloadManager", values, whereString, null);
	}
	
	/**
	 * Bulk change: every row of the user with file_status status and file_second_status
	 * uploadCurrent gets file_status newStatus, while file_second_status keeps its value.
	 */
	public synchronized int updateFileNewStatus(int newStatus, int status, int uploadCurrent, String userId)
	{
		String strWhereField = getQueryAndString(getQureyInt("file_status", status),
				getQureyInt("file_second_status", uploadCurrent), currentUserIdWhereArgs(userId));
		
		ContentValues values = new ContentValues();
		
		values.put("file_status", newStatus);
		
		return mDbManager.update("DownloadManager", values, strWhereField, null);
	}
	
	/**
	 * Sets file_status, the date and the start position together for the keyed row.
	 */
	public synchronized int updateFileWaitThread(int status, int startPos, long updateDate, String downloadUrl, String userId, String courseStudyId)
	{
		String whereString = getQueryAndString(getQureyString("file_url", downloadUrl), currentUserIdWhereArgs(userId),
				getQureyString("courser_study_id", courseStudyId));
		
		ContentValues values = new ContentValues();
		
		values.put("file_status", status);
		values.put("upload_date", updateDate);
		values.put("file_start_pos", startPos);
		
		return mDbManager.update("DownloadManager", values, whereString, null);
	}
	
	
	/**
	 * Sets file_status and the date for the keyed row only.
	 */
	public synchronized int updateFileStatus(int status, long updateDate, String downloadUrl, String userId, String courseStudyId)
	{
		String whereString = getQueryAndString(getQureyString("file_url", downloadUrl), currentUserIdWhereArgs(userId),
				getQureyString("courser_study_id", courseStudyId));
		
		ContentValues values = new ContentValues();
		
		values.put("file_status", status);
		values.put("upload_date", updateDate);
		
		return mDbManager.update("DownloadManager", values, whereString, null);
	}
	
	
	/**
	 * Inserts the row built by pushDownloadFileData under the instance monitor and returns the
	 * insert result.
	 */
	public synchronized long addDownloadFile(DownloadFile downloadFile)
	{
		ContentValues cv = pushDownloadFileData(downloadFile);
		
		return mDbManager.insert("DownloadManager", null, cv);
	}
	
	/**
	 * Inverse of putDownloadDBData without _id; here remain_size is written from the object's
	 * RemainSize field.
	 */
	public ContentValues pushDownloadFileData(DownloadFile downloadFile)
	{
		ContentValues cv = new ContentValues();
		
		cv.put("user_id", downloadFile.userId);
		cv.put("courser_id", downloadFile.courseId);
		cv.put("course_name", downloadFile.courseName);
		cv.put("courser_study_id", downloadFile.courseStudyId);
		cv.put("file_url", downloadFile.fileUrl);
		cv.put("file_size", downloadFile.fileSize);
		cv.put("file_name", downloadFile.fileName);
		cv.put("file_type", downloadFile.fileType);
		cv.put("file_start_pos", downloadFile.fileStartPos);
		cv.put("file_end_pos", downloadFile.fileEndPos);
		cv.put("file_status", downloadFile.fileStatus);
		cv.put("file_second_status", downloadFile.fileSecondStatus);
		cv.put("upload_date", downloadFile.uploadData);
		cv.put("progress_par", downloadFile.PrgogressRate);
		cv.put("remain_size", downloadFile.RemainSize);
		cv.put("remain_time", downloadFile.RemainTime);
		cv.put("remain_rate", downloadFile.RemainRate);
		cv.put("recource_id", downloadFile.ResourceId);
		cv.put("recource_page", downloadFile.RecourcePageID);
		cv.put("recource_current", downloadFile.RecourceCurrent);
		cv.put("data_size", downloadFile.DataSize);
		
		return cv;
		
	}
	
	
	/**
	 * Adds no user or status condition, unlike deleteDownloadByStatus and deleteDownloadByUrl.
	 */
	public synchronized void deleteAllDownloadFile()
	{
		mDbManager.delete("DownloadManager", "", null);
	}
	
	public synchronized int deleteDownloadByStatus(int status, String userId)
	{
		// currentUserWhereArgs builds the same user_id = '...' text as currentUserIdWhereArgs.
		String whereString = getQueryAndString(getQureyInt("file_status", status), currentUserWhereArgs(userId));
		
		return mDbManager.delete("DownloadManager", whereString, null);
	}
	
	
	public synchronized int deleteDownloadByUrl(String downloadUrl, String userId, String courseStudyId)
	{
		String whereString = getQueryAndString(getQureyString("file_url", downloadUrl), currentUserIdWhereArgs(userId),
				getQureyString("courser_study_id", courseStudyId));
		
		return mDbManager.delete("DownloadManager", whereString, null);
	}
	
	
	/**
	 * Same output as currentUserWhereArgs; the download methods call this one.
	 */
	public String currentUserIdWhereArgs(String user_Id)
	{
		StringBuffer whereBuffer = new StringBuffer("");
		
		whereBuffer.append(getQureyString("user_id", user_Id));
		
		return whereBuffer.toString();
	}

	/**
	 * Copies the first logininfo row into strLoginName, strPassword and strIsSaved and returns
	 * true; with an empty table or a null cursor it returns false and leaves those fields as they
	 * were.
	 */
	public boolean checkDBUserinfo() {
    	boolean temp = false;
    	
    	Cursor cursor = mDbManager.qurey("logininfo"
						, null, null, null, null, null, null);
    	 
        if (cursor != null) {
        	if(cursor.moveToFirst()) {
        		strLoginName = cursor.getString(cursor
        				.getColumnIndex("u_name"));
        		strPassword = cursor.getString(cursor
        				.getColumnIndex("u_pwd"));
        		// u_issaved holds the text "1" or "0" written by insertDBUserinfo and
        		// updateDBUserinfo.
        		strIsSaved = cursor.getString(cursor
        				.getColumnIndex("u_issaved"));
        		temp = true;
        	}
            cursor.close();
        }
        
        return temp;
    }
    
    public void delDBUserinfo() {
    	// Clears every saved login row, with no condition.
    	mDbManager.delete("logininfo", "", null);
    }
   
    /**
     * Adds a login row with the saved flag as "1" or "0"; earlier rows are not removed and
     * checkDBUserinfo reads only the first, so call delDBUserinfo first when replacing the saved
     * login.
     */
    public void insertDBUserinfo(User userInfo, boolean isSaved) {
    	ContentValues values = new ContentValues();
	    values.put("u_name", userInfo.getName());
	    values.put("u_pwd", userInfo.getPassword());
	    values.put("u_issaved", isSaved ? "1" : "0");
	    
	    mDbManager.insert("logininfo", null, values);
    }
    
    public void updateDBUserinfo(User userInfo, boolean isSaved) {
    	ContentValues values = new ContentValues();
	    values.put("u_name", userInfo.getName());
	    values.put("u_pwd", userInfo.getPassword());
	    values.put("u_issaved", isSaved ? "1" : "0");
	    
	    // With no condition, name, password and flag are written over every logininfo row, and an
	    // empty table stays unchanged.
	    mDbManager.update("logininfo", values, null, null);
    }
    
    /**
     * Local user record: _id is the user table row id that getUserWhereArgs filters on, while
     * user_id and userName mirror u_id and u_name; being non-static, each instance is tied to a
     * DBUtils object.
     */
    public class UserLocal
    {
    	public long _id;
    	public String user_id;
    	public String userName;
    	
    }
    
   
}
