package com.lx.qm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.frame.utils.yLog;
import com.lx.qm.bean.ServiceOrderRelationBean;

import java.util.ArrayList;

/**
 * Static helper over one table with two text columns, serviceid and maxcontentid. Every public
 * method is synchronized on the class, so the shared static connections serve one caller at a
 * time.
 */
public class QMOrderDbHelper {

	/**
	 * Set through setmContext; open() builds the SQLiteOpenHelper from it, so it must be set
	 * before the first query.
	 */
	private static Context mContext;
	private static String TABLE_SERVICE_ORDER = "service_order_table";//预订信息的表
	private static String DB_NAME = "service_order_db";// 数据库名称
	/**
	 * Raising this runs onUpgrade, which drops the table along with every stored row.
	 */
	private static int DB_VERSION = 2;// 数据库版本
	
    static SQLiteDatabase sldb_r;
    static SQLiteDatabase sldb_w;
    /**
     * The writable handle is opened first, so a first-run create or upgrade runs through it before
     * the readable handle is taken.
     */
    private static void open(){
    	openWrite();
    	openRead();
    }
    private static void openWrite(){
    	if(sldb_w == null || !sldb_w.isOpen()){
	    	OrderSqliteDB sq = new OrderSqliteDB(mContext);
	        sldb_w = sq.getWritableDatabase();
    	}
    }
    private static void openRead(){
    	if(sldb_r == null || !sldb_r.isOpen()){
	    	OrderSqliteDB sq = new OrderSqliteDB(mContext);
	        sldb_r = sq.getReadableDatabase();
    	}
    }

    /**
     * 获取所有预订服务的serviceId
     * @return
     */
    public synchronized static ArrayList<String> getAllOrderedServiceIds(){
    	ArrayList<String> list = new ArrayList<>();
    	try{
	        open();
	        // With null columns the cursor returns the table's column order, so index 0 is
	        // serviceid.
	        Cursor cursor = sldb_r.query(TABLE_SERVICE_ORDER, null, null,
                    null, null, null, null);
	        while(cursor.moveToNext()){
	        	list.add(cursor.getString(0));
	        }
	        cursor.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return list;
    }
    
    
    /**
     * 获取所有预订服务的ID与最大ContentId的关系类的实例
     */
    public synchronized static ArrayList<ServiceOrderRelationBean> getAllOrderRelationBeans(){
    	ArrayList<ServiceOrderRelationBean> list = new ArrayList<>();
    	try{
	        open();
	        Cursor cursor = sldb_r.query(TABLE_SERVICE_ORDER, null, null,
	                null, null, null, null);
	        while(cursor.moveToNext()){
	        	ServiceOrderRelationBean serviceOrderRelationBean = new ServiceOrderRelationBean();
	        	serviceOrderRelationBean.serviceId = cursor.getString(0);
	        	// Index 1 is maxcontentid, the second column in the create statement.
	        	serviceOrderRelationBean.maxContentId = cursor.getString(1);
	        	list.add(serviceOrderRelationBean);
	        }
	        cursor.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return list;
    }
    
    /**
     * 判断表中是否已有记录
     * @return
     */
    public synchronized static boolean isExistOrderRelationBean(){
    	open();
    	String countSql = "select * from "+TABLE_SERVICE_ORDER;
    	Cursor countCursor = sldb_r.rawQuery(countSql, null);
    	boolean flag;
    	if(countCursor.getCount()>0){
    		flag = true;
    		countCursor.close();
    	}else{
    		countCursor.close();
    		flag = false;
    	}
		return flag;
    }

    
    /**
     * 根据ServiceId得到ServiceId对应的最大maxContentId，若没有，则返回""值
     * @param serviceId
     * @return
     */
    public synchronized static String getMaxContentIdByServiceId(String serviceId){
    	// Unlike the list readers, this has no try/catch, so a database error reaches the caller.
    	open();
    	String maxContentId = "";
    	String countSql = "select * from "+TABLE_SERVICE_ORDER+" where serviceid=?";
    	Cursor cursor = sldb_r.rawQuery(countSql, new String[]{String.valueOf(serviceId)});
    	// Only the first matching row is read. An id with no row gives "".
    	if(cursor.getCount()>0){
    		cursor.moveToNext();
    		maxContentId = cursor.getString(1);
    		yLog.i("dbData", "maxContentId:"+maxContentId);
    	}
    	cursor.close();
    	return maxContentId;
    }
    
    
    /**
     * 获取ServiceOrder的总数
     */
    public synchronized static int getServiceCount(){
    	open();
    	String countSql = "select * from "+TABLE_SERVICE_ORDER;
    	Cursor cursor = sldb_r.rawQuery(countSql, null);
    	int count = cursor.getCount();
    	cursor.close();
		return count;
    }
    
    
    /**
     * 插入一个serviceid到订阅栏目
     * @param serviceId
     * @return
     */
    public synchronized static boolean inserOrderedServiceId(String serviceId){
    	boolean result = false;
    	open();
        // The table has no unique constraint; this lookup is what keeps serviceid unique. A null
        // id becomes the text "null" through String.valueOf.
        String countSql = "select * from "+TABLE_SERVICE_ORDER+" where serviceid=?";
        Cursor countCursor = sldb_r.rawQuery(countSql, new String[]{String.valueOf(serviceId)});

        // Returns false when the id already exists. A new row starts with maxcontentid "0".
        if (countCursor.getCount() > 0) {
            countCursor.close();
            // 存在
        } else {
            countCursor.close();
            String sql = "insert into "+TABLE_SERVICE_ORDER+" (serviceid,maxcontentid)" +
            		"values(?,?)";
            try {
                sldb_w.execSQL(sql, new Object[] {serviceId,"0" });
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    
    /**
     * 根据ServiceOrderRelationBean的实例，插入一个
     * @param serviceOrderRelationBean
     * @return
     */
    public synchronized static boolean insertOrderRelationBean(ServiceOrderRelationBean serviceOrderRelationBean){
    	boolean result = false;
    	open();
        String countSql = "select * from "+TABLE_SERVICE_ORDER+" where serviceid=?";
        Cursor countCursor = sldb_r.rawQuery(countSql, new String[]{String.valueOf(serviceOrderRelationBean.serviceId)});

        // An existing row is updated instead, but result stays false, so true means only that a
        // new row was inserted.
        if (countCursor.getCount() > 0) {
            countCursor.close();
            updateOrderRelationBean(serviceOrderRelationBean);
            // 存在，则更新操作
        } else {
            countCursor.close();
            String sql = "insert into "+TABLE_SERVICE_ORDER+" (serviceid,maxcontentid)" +
            		"values(?,?)";
            try {
                sldb_w.execSQL(sql, new Object[] { serviceOrderRelationBean.serviceId,serviceOrderRelationBean.maxContentId });
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * 更新一个serviceOrderRelationBean，根据serviceId更新其对应的最大maxContentId
     * @param serviceOrderRelationBean
     */
    public synchronized static void updateOrderRelationBean(ServiceOrderRelationBean serviceOrderRelationBean) {
        open();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("maxcontentid",
            		serviceOrderRelationBean.maxContentId);
            String[] whereArgs = { serviceOrderRelationBean.serviceId };
            // When no row has this serviceid, nothing changes and no row is added.
            sldb_w.update(TABLE_SERVICE_ORDER, contentValues, "serviceid=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    /**
     * 根据serviceid删除一个ServiceOrderRelationBean
     * @param serviceId
     * @return
     */
    public synchronized static boolean delService(String serviceId){
    	// Stays true even when no row matched. It is false only when the delete throws.
    	boolean result = true;
    	String sql = "delete from "+TABLE_SERVICE_ORDER+" where serviceid=?";
    	try {
    		open();
    		sldb_w.execSQL(sql, new Object[]{serviceId});
    	} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
    	return result;
    }
    
    
    
    /**
     * Closes the shared static handles when an instance is collected, which affects every caller;
     * the next open() reopens them.
     */
    @Override
    protected void finalize() throws Throwable {

        if (sldb_r!=null&&sldb_r.isOpen()) {
        	sldb_r.close();
        }
        if (sldb_w!=null&&sldb_w.isOpen()) {
        	sldb_w.close();
        }
        super.finalize();
    }

    private static class OrderSqliteDB extends SQLiteOpenHelper {
        public OrderSqliteDB(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String createSql = "CREATE TABLE IF NOT EXISTS "+TABLE_SERVICE_ORDER+" "
                    + "(serviceid text,"
                    + "maxcontentid text)";// 数据库的表，两个文本字段
            db.execSQL(createSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards all stored subscriptions instead of migrating them.
            db.execSQL("drop table if exists "+TABLE_SERVICE_ORDER);
            db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_SERVICE_ORDER+
            		"(serviceid text,maxcontentid text)");
        }
    }

	/**
	 * The first non-null context wins; later calls are ignored.
	 */
	public static void setmContext(Context mContext) {
		if(QMOrderDbHelper.mContext==null){
			if(mContext!=null){
				QMOrderDbHelper.mContext = mContext;
			}
		}
	}

}
