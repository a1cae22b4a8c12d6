/*
 * Static helpers used across the screens: progress, toast and dialog display, password checks, a
 * table-count check of the local database, network state queries, configuration load and save, an
 * HTTP GET that returns the response body, and SQL builders for the product list. Several methods
 * read or write static fields in SysConst as shared state: read_ConfigData or write_ConfigData
 * fill S_Code and Server_Url, and set_ServerURLAdr derives AppSv_Url from Server_Url.
 * hasRowTrasyhData decides the flag that makeTgsyh_SelectSQL uses to pick an office-restricted or
 * a general query.
 */
package com.solnonia.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SysComm {

    public enum EOprMode {NoOpr,Insert,Replace, ReadOnly}

	/**
	 * The caller creates the dialog and later dismisses it with CloseProgressDlg.
	 */
	public static void ShowProgressDlg(ProgressDialog mProgress, String title ,String message) {

		mProgress.setTitle(title);
		mProgress.setMessage(message);
		mProgress.show();
	}

	/**
	 * メッセージボックスを閉じる
	 */
	public static void CloseProgressDlg(ProgressDialog mProgress) {

		if (mProgress != null) {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
		}
	}

	/**
	 * メッセージの表示
	 */
	public static void ShowToast(Context context,String message){

		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(8, 0, 0);
		toast.show();
	}

	/**
	 * メッセージの表示
	 * @param message： メッセージ文字列
	 * @param msgtitle: エラーとか通知か
	 *
	 */
	public static void ShowMessage(Context context,String msgtitle,String message){

		// The OK button has no listener, so pressing it only dismisses the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(msgtitle);
		alertDialog.setMessage(message);
		// OKボタン
		alertDialog.setPositiveButton("OK", null);
		// アラートダイアログを表示
		alertDialog.show();


	}

	/**
	 *  機能：画面に質問フォームを表示する
	 */
	public static void ShowConfirmMsg(Context context,String msgtitle,String message,DialogInterface.OnClickListener listener){

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);


		alertDialog.setTitle(msgtitle);
		alertDialog.setMessage(message);

		// Both buttons share one listener, which tells them apart by its which argument,
		// DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
		alertDialog.setPositiveButton("YES",listener);
		alertDialog.setNegativeButton("NO", listener);

		// アラートダイアログを表示
		alertDialog.show();
	}

	/**
	 * PWが正しいか
	 * @param pwstr
	 * @return boolean : trueは正しい
	 */
	public static boolean isAuthPwd(String pwstr, boolean master_c)
	{
		// The admin password is accepted in every mode; the operator password only when master_c
		// is false. Matching is exact string equality.
		if (SysConst.AdminMode_Pwd.equals(pwstr) == true)
			return true;
		else if (!master_c && (SysConst.OprMode_Pwd.equals(pwstr) == true) )
			return true;
		else {
		    return false;
		}
	}
	/**
	 * DBが正しい構造かどうかチェック
	 */
	public static boolean Validator_DB(Context context){

		//テーブルの数を計算
		DAO dbcomm = new DAO(context);
		boolean dbvalid = false;
		Cursor CursorTBL = null;
		// sqlite_master lists schema objects; android_metadata is the table Android adds itself,
		// so it is left out of the count.
		String sql = "select * from sqlite_master where ";
		sql += " type='table' ";
		sql += " and name <> 'android_metadata' ";

		try {
			CursorTBL = dbcomm.executeReader(sql);
			int numdbs = CursorTBL.getCount();
		    dbvalid = false;
			// The database counts as valid only when the number of user tables equals the length
			// of SysConst.DROP_TABLE; the names are only printed, not compared.
			if (numdbs == SysConst.DROP_TABLE.length) {
				CursorTBL.moveToFirst();
			    while (CursorTBL.isAfterLast() == false) {
			    	String astr = "テーブル名：" + DAO.CDBString(CursorTBL, "name");
			    	    System.out.println(astr);

				         CursorTBL.moveToNext();
				    }
				dbvalid = true;
			}
			else
			{
				// On a count mismatch a dialog shows both counts and false is returned.
				SysComm.ShowMessage(context, "DBエラー","データベースが不正な状態です。\n" +
									"テーブル数：" + numdbs +  "\n" +
									"正常テーブル数"+ SysConst.DROP_TABLE.length);
			}
		}
        catch (Exception e)
		{
        	e.printStackTrace();
			SysComm.ShowMessage(context, "例外発生","例外："+ e.getMessage());
			// An exception also shows a dialog and returns false; the finally block still closes
			// the cursor and the connection.
			return dbvalid;
		}
	    finally  {
		    if(CursorTBL !=  null)
		    	{
		    		CursorTBL.close();
		    	}
		    dbcomm.close();
	    }

	    return dbvalid;
	}
	/**
	 * ネットワークが接続されているか
	 */
	public static boolean isConnNetwork(Context obj) {

		ConnectivityManager systemService = (ConnectivityManager) obj.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();

		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * WiFiの利用がONかどうかを確認
	 *
	 */
	public static boolean isConnWifi (Context obj){

		ConnectivityManager systemService = (ConnectivityManager) obj.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();

		// True only for a connected active network of Wi-Fi type; mobile data gives false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected()
				&& activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 2バイト文字入力時の文字数計算(覚書…全角１、半角０．５で計算)
	 */
	public static int calc_CharKeta(String seval,int keta){

       int wkcheck = seval.length();
       // Computes 2*(keta - length) + keta: for keta 10 and a four-character string, 2*6 + 10 =
       // 22; keta 2 with length 4 gives 2*(-2) + 2 = -2.
       return (2*(keta - wkcheck)) + keta;

	}

	/**
	 * サーバ(WEB)URLの設定
	 */
	public static void set_ServerURLAdr(){
		// Must run after Server_Url is set, otherwise AppSv_Url keeps the old base.
		SysConst.AppSv_Url = SysConst.Server_Url + SysConst.AppSv_Dir;
	}

	/**
	 * システムParameterをConfigファイル(xml)に書き出す
	 */
	public static void  write_ConfigData(Activity obtact, String secode, String appsv_url ){

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(obtact);

		SharedPreferences.Editor editob = pref.edit();
		editob.putString(SysConst.KeyPf_SCode, secode);
		editob.putString(SysConst.KeyPf_SvURL, appsv_url);
		// commit writes synchronously, so the values are stored before they are read back below.
		editob.commit();

        // Reading back from preferences keeps the SysConst fields equal to what is stored.
        SysConst.S_Code =	pref.getString(SysConst.KeyPf_SCode, ""); // 支社コード
        SysConst.Server_Url =	pref.getString(SysConst.KeyPf_SvURL, ""); // サーバＵＲＬ
        set_ServerURLAdr();

	}

	/**
	 * ConfigファイルからsystemParameterを読み込む
	 *
	 */
	public static void  read_ConfigData(Activity obtact){

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(obtact);

	    SysConst.S_Code =	pref.getString(SysConst.KeyPf_SCode, ""); // 支社コード
	    // Unlike write_ConfigData, AppSv_Url is not recomputed here; call set_ServerURLAdr
	    // afterwards.
	    SysConst.Server_Url =	pref.getString(SysConst.KeyPf_SvURL, "http://sales-server.example:8080"); // サーバＵＲＬをセット
	}

	/**
	 * ＷＥＢリクエスト→帰りデータ戻し
	 */
	public static String request_HttpJson(String urlstr) throws Exception {

		// Stays null, and is returned as null, when the status code is not 200.
		String response_data = null;
		HttpURLConnection httpcon = null;
	    BufferedReader res_bfr;

	    // A malformed URL throws here, outside the try, so it is not rewrapped.
	    URL url = new URL(urlstr);
	    Log.i("IISM", "HttpReq URL:" + urlstr);

	    try
	    {
			httpcon = (HttpURLConnection)url.openConnection();
			httpcon.setRequestMethod("GET");  			//  HTTPメソッド指定

	        // リクエスト送信
			httpcon.connect();

	        // レスポンスコードチェック
			if (httpcon.getResponseCode() == 200) {

				// レスポンス取得
				StringBuilder text = new StringBuilder();
				// readLine drops line terminators, so a multi-line body is joined without
				// newlines.
				res_bfr = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));
	            while (true) {
	                String line = res_bfr.readLine();
	                if (line == null) {
	                	break;
	                }
	                text.append(line);
	            }
	            response_data = text.toString();

	            Log.i("IISM", "doPost success "  + response_data);
	            }
			}
	        catch  (Exception e)
	        {
	        	String errmsg = "Http通信失敗 :" + e.getMessage();
	        	// Any failure inside the try is rethrown as a plain Exception carrying only the
	        	// message text.
	        	throw  new Exception(errmsg);
	        }
	        finally
	        {
	        	if(httpcon != null)  httpcon.disconnect();
	        }

		return response_data;
	}

	/**
	 * 指定事業所のtrasyhデータがあるかどうか確認する
	 */
	public static boolean hasRowTrasyhData(DAO dbcomm, int office_id) throws Exception {

	    Cursor  CursorDT = null;
	    String  sql="";
		sql = "select  count(*) as row_cnt ";
		sql += " from mst_trasyh as  mts ";
		sql += " where mts.id_office = %01 ";
		sql += " and mts.kbn_delete = '0' ";
		// The office id is inserted as plain digits.
		sql = sql.replace("%01",String.valueOf(office_id));



		//SQL実行
		try
		{
			CursorDT = dbcomm.executeReader(sql);
			CursorDT.moveToFirst();


			// count(*) always returns one row; the result is true when at least one undeleted row
			// exists for the office.
			return  (DAO.CDBInteger(CursorDT,"row_cnt") <= 0) ? false : true;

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
	}


	/**
	 * trasyhありによりSELECT文セット
	 */
	public static String makeTgsyh_SelectSQL(boolean has_trasyh,int office_id){

		String sql = "";

		// has_trasyh means office-specific rows exist, so the product list is restricted to that
		// office's entries.
		if (has_trasyh) {
			// Office mode joins mst_trasyh to mst_syouhin and returns only mst_syouhin columns;
			// both branches keep only rows with kbn_delete '0' and kbn_disp '1'.
			sql = " select ms.*  from mst_trasyh as mts ";
			sql += " inner join mst_syouhin as ms on ms.id_syouhin = mts.id_syouhin ";
			sql += " where mts.kbn_delete = '0' and mts.id_office = %01 " ;
			sql += " and ms.kbn_delete = '0' and ms.kbn_disp = '1' ";

			sql = sql.replace("%01", String.valueOf(office_id));
		} else
			sql = "select * from mst_syouhin where kbn_delete = '0' and kbn_disp = '1'";

		return sql;
	}



}
