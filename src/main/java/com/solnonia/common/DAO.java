/*
 * Wraps one SQLite connection, opened in the constructor through a private SQLiteOpenHelper and
 * held until close, and offers raw SQL execution, queries, transaction calls, next-number
 * generation and static readers that pull typed values from a Cursor row. Transactions follow
 * beginTrans, then commit to mark success, then endTrans, which keeps or rolls back the work. The
 * helper builds the schema from the SQL arrays in SysConst on first creation and migrates older
 * versions in onUpgrade. The static Cursor readers swallow exceptions and return a default such as
 * 0, "" or null.
 */
package com.solnonia.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Calendar;

public class DAO {

	private DatabaseHelper dbhelper = null;
	private SQLiteDatabase db = null;

	public DAO(Context obj) {
		dbhelper = new DatabaseHelper(obj);
		// 接続のオブジェクト
		db = dbhelper.getReadableDatabase();
	}

	/**
	 * flg true opens a writable connection; the one-argument constructor opens a readable one.
	 */
	public DAO(Context obj, boolean flg) {
		dbhelper = new DatabaseHelper(obj);

		if (flg) {
			db = dbhelper.getWritableDatabase();
		}
		else {
			db = dbhelper.getReadableDatabase();
		}
	}

	//DB定義・更新用(CREATE,DROP,UPDATE)
	public void executeSQL(String sqlstate) throws Exception {
		db.execSQL(sqlstate);
	}

    //DB参照・select文専用
	public Cursor executeReader(String sqlstate) throws Exception {
		// The returned Cursor belongs to the caller, who must close it.
		return db.rawQuery(sqlstate, null);
	}

    //DB参照・select文専用（?に値を渡す）
	public Cursor executeReader(String sqlstate, String[] args) throws Exception {
		return db.rawQuery(sqlstate, args);
	}

	//DB解放
	public void close() {

		// Does nothing when no connection exists or it is already closed, so repeated calls are
		// harmless.
		if (db != null) {
			if (db.isOpen() == true) {
				db.close();
			}
		}
	}

	//トランザクション開始
	public void beginTrans(){
		db.beginTransaction();
	}

	//トランザクションコミット
	public void commit() {
		// Only marks the transaction successful; the changes are kept when endTrans runs, and
		// endTrans without this call rolls them back.
		db.setTransactionSuccessful();
	}

	//トランザクション終了
	public void endTrans(){
		db.endTransaction();
	}

	/**
	* 自動連番の作成
	*/
	public String getAutoNumber(String keyval) throws Exception {


	    //月日を取得する
		String NowDate = CommBase.CStrCalendar(CommBase.Today(),  "yyMMdd");
	    int mynum;
	    String retval = "";

	    Cursor  CursorDT = null;
	    String sql="";

	    // When this test fails, the method returns an empty string without querying.
	    if(keyval == "zaiko")
	    {
	    	// coalesce gives '0000000000' when this code has no rows, which never starts with
	    	// today's yyMMdd, so numbering starts at 1.
	    	sql = " select coalesce(max(no_zaiko), '0000000000') as this_numb from tbl_zaiko ";
		    // The install code is placed inside a quoted literal, with any single quote in it
		    // doubled by the replace below.
		    sql += " where cd_sikibetu = '%01' ";

	        // インストールごとの識別番号を設定
		    sql = sql.replace("%01", SysConst.S_Code.replace("'", "''"));
	    }
	    else
	    	return retval;

	    //SQL実行
	    try
	    {
		    CursorDT = this.executeReader(sql);

	    if (CursorDT.getCount() == 0){
		    	CursorDT.close();
		    return retval;
	    }
	    CursorDT.moveToFirst();

	    //末尾4桁の連番を取得する
	    String maxnumb = CDBString(CursorDT,"this_numb");
    	// Numbers are ten characters: the yyMMdd stamp followed by a four-digit counter at
    	// positions 6-9. If today's highest number ends in 0041, mynum is 41 and the result ends
    	// in 0042; a counter past 9999 yields a longer string because %04d only pads.
    	mynum = maxnumb.startsWith(NowDate) ? CommBase.intValue(maxnumb.substring(6,10)) : 0;
	    Log.i("下4桁",String.valueOf(mynum));

	    // The counter restarts at 0001 each day, after the highest number of the day.
	    retval = String.format("%s%04d", NowDate, mynum + 1);

	    Log.i("番号", retval);
	    }
	    catch  (Exception  e)
		{
			// Errors propagate unchanged; the finally block still closes the cursor.
			throw  e;
		}
	    finally  {
	    	if(CursorDT !=  null)
	    		{
	    			CursorDT.close();
	    		}
	    }

	    return  retval;

	}

	/**
	 * 自動連番(数値)の取得
	 */
	public long getAutoSeq(String keyval) throws Exception {

	    long retval = -1;

	    Cursor  CursorDT = null;
	    String sql="";

	    if(keyval == "uriage")
	    {
	    	// The next value is the current maximum plus one, or 1 for an empty table.
	    	sql = "select (coalesce(max(no_uriage), 0) + 1) as next_seq from tbl_uriage";
	    }
	    else if(keyval == "log_tantou")
	    {
	    	sql = "select (coalesce(max(seq_log), 0) + 1) as next_seq from log_tantou";
	    }

	    //SQL実行
	    try
	    {
		    CursorDT = this.executeReader(sql);

			if (CursorDT.getCount() == 0){
			  	CursorDT.close();
			return  retval;
			}
			CursorDT.moveToFirst();

			//次の連番を取得する
			retval = CursorDT.getLong(0);
			Log.w("ログ番号", String.valueOf(retval));

	    }
	    catch  (Exception e)
		{
			throw  e;
		}
	    finally  {
	    	if(CursorDT !=  null)
	    		{
	    			CursorDT.close();
	    		}
	    }

	    return  retval;

	}

	//***********************************
	//項目取得

	/**
	 *指定項目のindexを取得
	 */
	public static int Colindex(Cursor curt ,String colobj){

		// getColumnIndex returns -1 when the column is absent.
		return curt.getColumnIndex(colobj);
	}

	/**
	 * String項目取得
	 */
	public static String CDBString(Cursor curt,String colobj){
		String retstr = "";
		try{
			retstr = curt.getString(Colindex(curt, colobj));
		}
		catch (Exception e) {

		}
		return retstr;
	}
	/**
	 * int項目取得
	 */
	public static int CDBInt(Cursor curt,String colobj){
		int retint = 0;
		int colidx;
		try{

			colidx = Colindex(curt, colobj);
			// A SQL NULL leaves 0 instead of being read.
			if (curt.isNull(colidx) == false) {
				retint = curt.getInt(colidx);
			}
		}
		catch (Exception e) {

		}
		return retint;
	}
	/**
	 * Integer項目取得(null許可)
	 */
	public static Integer CDBInteger(Cursor curt,String colobj){
		Integer retint = null;
		int colidx;
		try{

			colidx = Colindex(curt, colobj);
			if (curt.isNull(colidx) == false) {
				// Unlike CDBInt, a SQL NULL stays null.
				retint = curt.getInt(colidx);
			}
		}
		catch (Exception e) {

		}
		return retint;
	}
	/**
	 * long項目取得
	 */
	public static long CDBLong(Cursor curt,String colobj){
		long retval = 0;
		int colidx;
		try{

			colidx = Colindex(curt, colobj);
			if (curt.isNull(colidx) == false) {
				retval = curt.getLong(colidx);
			}
		}
		catch (Exception e) {

		}
		return retval;
	}
	/**
	 * Double項目取得
	 */
	public static double CDBDouble(Cursor curt,String colobj){
		double retval = 0;
		int colidx;
		try{

			colidx = Colindex(curt, colobj);
			if (curt.isNull(colidx) == false) {
				retval = curt.getDouble(colidx);
			}
		}
		catch (Exception e) {

		}
		return retval;
	}

	/**
	 * DB項目をCalendarに変換する
	 */
	public static Calendar CDBDateToCalendar(Cursor curt,String colobj){

		Calendar retnum = null;
		try{
			 // The column text is parsed with the fixed yyyy-MM-dd HH:mm:ss positions, so shorter
			 // text such as a date alone gives null.
			 retnum = CommBase.CCalendarStrDateTime(curt.getString(Colindex(curt, colobj)));
		}
		catch (Exception e) {

		}
		return retnum;
	}
	/**
	 * DB項目をStringに変換する
	 */
	public static String CDBDateToStr(Cursor curt,String colobj){
		String dbdate = "";
		try{
			 dbdate = curt.getString(Colindex(curt, colobj));
		}
		catch (Exception e) {

		}
		return dbdate;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// Raising SysConst.DB_VER above the on-device version makes Android call onUpgrade on
			// the next open.
			super(context, SysConst.DB_NAME, null, SysConst.DB_VER);
			// 第一引数：コンテスト、第二引数：データベース名、第三引数：カーソルファクトリ（nullはデフォルト）、第四引数：データベースバージョン
		}

		@Override
		 public void onCreate(SQLiteDatabase db) {
		 //初回起動時にcallされる→テーブル・view作成用
			//テーブル一覧は共通定数定義に記述
			String pg_name;

			//テーブル作成
			for(int insidx=0; insidx < SysConst.CREATE_TABLE.length;insidx++)
			{
				pg_name = SysConst.CREATE_TABLE[insidx];
				if (pg_name.equals("") == false)
					db.execSQL(pg_name);

			}

			//ビュー作成
			for(int insidx=0; insidx < SysConst.CREATE_VIEW.length;insidx++)
			{
				pg_name = SysConst.CREATE_VIEW[insidx];
				if (pg_name.equals("") == false)
					db.execSQL(pg_name);
			}
		 }

		@Override
		 public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {

			if (newversion <= oldversion) return;
		 //版が上がった場合にcallされる->テーブル作成・修正用とする
			//新バージョン更新箇所

				if (oldversion == 1)
				{
				 //Version1をバージョンアップした場合
					db.execSQL("alter table tbl_zaikomei add column qnz_3rdfld int;");
					// Upgrading from version 1 adds a column and then empties tbl_zaiko and
					// tbl_zaikomei.
					db.execSQL("delete from tbl_zaiko;");
					db.execSQL("delete from tbl_zaikomei;");
				}
				// The blocks are cumulative: a version-1 database runs both, a version-2 database
				// only this one.
				if (oldversion <= 2 )
				{
				 //Version2以前をバージョンアップした場合
					db.execSQL("alter table tbl_zaikomei add column qnz_reserved int;");
					db.execSQL("alter table tbl_zaikomei add column qnz_transche int;");
				}
		 }
	}
}
