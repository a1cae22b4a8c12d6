/*
 * Runs a stock-entry screen: it loads the login office's newest tbl_zaiko header from the local
 * database, builds one editable table row per product, and saves the edited counts as a new header
 * plus tbl_zaikomei rows. Loading runs search_Data, then initData (clear rows, Insert mode), then
 * the header query, then a product query from SysComm joined with that header's detail rows, then
 * set_DetailList. Saving passes a confirm dialog to Entry_Data, which validates the rows;
 * Insert_Data then writes header and details in one transaction and the screen reloads. Edited
 * values live only in the table rows, so validation and saving read them back from the views. Menu
 * items run server import and update tasks behind a progress dialog, and a successful import
 * reloads the screen.
 */
package com.solnonia.mkiismapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solnonia.common.CommBase;
import com.solnonia.common.DAO;
import com.solnonia.common.SysComm;
import com.solnonia.common.SysComm.EOprMode;
import com.solnonia.common.SysConst;
import com.solnonia.common.UserAuthParam;
import com.solnonia.common.dataclass.cls_tbl_zaiko;
import com.solnonia.common.dataclass.cls_tbl_zaikomei;

import java.util.ArrayList;
import java.util.Calendar;

public class ZaikoEntryActivity extends Activity implements OnClickListener {
	/**
	 * Replaced by a new dialog on every ShowPgsDlg call; ClosePgsDlg and the task callbacks close
	 * only the most recently created one.
	 */
	private ProgressDialog pgsDlg = null;
	/**
	 * Set to Insert by initData and to Replace by search_Data when a header row exists; Entry_Data
	 * refuses to save in any other mode, though both modes save the same way through Insert_Data.
	 */
	EOprMode oprMode = EOprMode.NoOpr;
	private TextView txt_nmoffice  ;
	private TextView txt_last_dateentry  ;
	

	/**
	 * Listeners and view fields must be set up before search_Data runs, because loading writes
	 * into txt_nmoffice, txt_last_dateentry and the detail table.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("<<<<<<< Create ZaikoEntry Activity Start>>>>>>>>");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zaikoentry_layout);
		//レイアウトファイルから各部品のＩＤを検索
		findViews();
		// Cancelled is the default result, so leaving with the back key reports cancel; only a
		// confirmed close through CloseActivity switches it to OK.
		setResult(Activity.RESULT_CANCELED);
		//データ抽出
		search_Data();
				
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	 
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Each button is registered in findViews; saving, deleting all data and closing first ask for
	 * confirmation and act only on the positive button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del_allzaiko :	//全在庫データ削除処理
			exeDeleteAllData();
			break;
		case R.id.btn_del_lastzaiko :	//前回在庫データ削除処理			
			SysComm.ShowToast(this, "前回在庫データ削除処理");
			break;
		case R.id.btn_entry :	//在庫データ作成処理			
			exeEntryData();
			break;
		case R.id.btn_close :			// 画面終了
			exeCloseActivity();
			break;
		}
	}

	//アクションバー関連↓↓↓
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.zaikoentry_abar, menu);
		MenuItem item = menu.findItem(R.id.mitem_zentry_close);
		// Forces the close item onto the action bar instead of the overflow menu.
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; any other item falls through to the default handling.
		switch (item.getItemId()) {
		case R.id.mitem_zentry_impsv:		//サーバ在庫データ取込処理		
			imp_SvZaikoDB();
			return true;

		case R.id.mitem_zentry_updatesv:		//サーバ在庫データ更新処理		
			upd_SvZaikoDB();
			return true;
			
		case R.id.mitem_zentry_close:		// 画面終了
			exeCloseActivity();
			return true;
			
		}
		return super.onOptionsItemSelected(item);
	}
	//アクションバー関連↑↑↑
	
	
	public void exeDeleteAllData(){
		// Nothing is deleted unless the positive button is pressed; the negative case only lets
		// the dialog close.
		SysComm.ShowConfirmMsg(this, "IISM", "全在庫データ削除を行います。\n" + 
											 "よろしいでしょうか？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Delete_AllData();					
					break; 
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}										
			}
		});
	}


	public void exeEntryData(){
		SysComm.ShowConfirmMsg(this, "IISM", "在庫更新を行います。\n" + 
											 "よろしいでしょうか？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Entry_Data();					
					break; 
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}										
			}
		});
	}
	
	public void exeCloseActivity(){
		SysComm.ShowConfirmMsg(this, "IISM", "画面を終了します。\n" + 
											 "よろしいでしょうか？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					CloseActivity();
					break; 
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}										
			}
		});
	}
	
	public void CloseActivity(){
		// The OK result must be set before finish so the caller receives it.
		setResult(Activity.RESULT_OK);
		// Activityを終了させる
		finish();
	}
	
	/**
	 * ボタンのリスナー設定と表示項目の取得
	 */
	private void findViews() {
		findViewById(R.id.btn_del_allzaiko).setOnClickListener(this);
		findViewById(R.id.btn_del_lastzaiko).setOnClickListener(this);
		findViewById(R.id.btn_entry).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
		
		//該当機能は無効とする
		findViewById(R.id.btn_del_lastzaiko).setVisibility(View.INVISIBLE);
		
		// The all-delete button is forced visible only when kbn_user is "1"; for other users it
		// keeps the visibility the layout gives it.
		if(UserAuthParam.kbn_user.equals("1")){
			findViewById(R.id.btn_del_allzaiko).setVisibility(View.VISIBLE);
		}
		
    	
		// Kept in fields because initData and set_ViewData rewrite these two views on every load.
		txt_nmoffice  = findViewById(R.id.txt_nmoffice);
		txt_last_dateentry  = findViewById(R.id.txt_last_dateentry);
		
	}
	
	/**
	 * 表示項目と在庫明細行をクリアする
	 */
	private void initData() {
		//処理モード：新規
		oprMode = EOprMode.Insert;
		
		txt_nmoffice.setText("");
		txt_last_dateentry.setText("");
		
		TableLayout tlayout_detail = findViewById(R.id.tlayout_detail);
		int iRowNo = 0;
		// Everything from the first child whose id is trow_zaiko to the end is removed, and rows
		// before it stay. Example: children [header, header, row, row, row] give iFindRowNo 2 and
		// removeViews(2, 5 - 2 = 3). With no detail rows nothing is removed. Every child must be a
		// TableRow, or the cast fails.
		int iFindRowNo = -1;
		for(iRowNo =0; iRowNo < tlayout_detail.getChildCount(); iRowNo++) {
		TableRow trow_data = (TableRow) tlayout_detail.getChildAt(iRowNo);
			if(trow_data.getId() == R.id.trow_zaiko ) {
				iFindRowNo = iRowNo;
				break;
			}
		}
		
		if(iFindRowNo != -1){
			tlayout_detail.removeViews(iFindRowNo, tlayout_detail.getChildCount()-iFindRowNo );
		}
		
	}

	private void ShowPgsDlg(String title,String msg){
		//プログレスダイアログ生成
		pgsDlg = new ProgressDialog(this);
		//プログレスダイアログ表示
		SysComm.ShowProgressDlg(this.pgsDlg, title, msg);
	}
	
	private void ClosePgsDlg(){
		//プログレスダイアログクローズ
		SysComm.CloseProgressDlg(pgsDlg);
	}
	
	
    /**
     * Picks the single newest non-deleted header for the login office: date_entry descending, then
     * no_zaiko descending to break ties on the same time. %01 sits inside quotes and %02 does not,
     * so the office id goes in as a number.
     */
    private String makeSelect_NewestZaikoSQL(){
    	String SQL = "";
    	SQL = "select tz.*  from tbl_zaiko as tz " +
    	  	  " where tz.kbn_delete = '0'";
    	SQL = SQL + "  and tz.cd_sikibetu = '%01' " ;
        SQL = SQL + "  and tz.id_office = %02 " ;
        SQL = SQL + "  order by date_entry desc, no_zaiko desc ";
        SQL = SQL + " limit 1 " ;
        
        SQL = SQL.replace("%01", SysConst.S_Code.replace("'", "''"));
        SQL = SQL.replace("%02", UserAuthParam.id_office.toString());
    	return SQL;
    }
    
    private void set_ViewData(cls_tbl_zaiko zaiko){
		txt_nmoffice.setText(zaiko.get_nm_office());
		
		// An empty date_entry shows "-----"; otherwise the stored text is parsed and shown as
		// month-day hour:minute.
		if(!zaiko.get_date_entry().equals("")){
			Calendar Date = CommBase.CCalendarStrDateTime(zaiko.get_date_entry());
			txt_last_dateentry.setText(CommBase.CStrCalendar(Date,"MM-dd HH:mm"));
		}else{
			txt_last_dateentry.setText("-----");
		}
		
    }

    /**
     * Appends one inflated trow_zentry row per list item to the end of tlayout_detail and never
     * removes any, so the old rows must be cleared first or they would repeat; search_Data does
     * this through initData.
     */
    private void set_DetailList(ArrayList<cls_tbl_zaikomei> cls_zm) {
		TableLayout tlayout_zaiko = findViewById(R.id.tlayout_detail);
    	TableRow trow_zaiko;
    	TextView tv_code;
    	TextView tv_name;
    	TextView tv_last_nonmain;
    	TextView tv_last_cmpmain;
    	TextView tv_last_3rdfld;
    	EditText edt_nonmain;
    	EditText edt_cmpmain;
    	EditText edt_3rdfld;
    	TextView tv_id;
    	TextView tv_kbnzitems;
    	EditText edt_reserved ;
    	EditText edt_transche;
    	TextView tv_last_reserved;
    	TextView tv_last_transche;
    	
		//在庫明細画面セット
		for (cls_tbl_zaikomei cem : cls_zm) {

			//明細用レイアウトを１行の明細として使用する。
			trow_zaiko = (TableRow) this.getLayoutInflater().inflate(R.layout.trow_zentry, null);

			tv_code = trow_zaiko.findViewById(R.id.tv_code);
			tv_name = trow_zaiko.findViewById(R.id.tv_nmsyouhin);
			
			tv_last_nonmain = trow_zaiko.findViewById(R.id.tv_last_nonmain);
			tv_last_cmpmain = trow_zaiko.findViewById(R.id.tv_last_cmpmain);
			tv_last_3rdfld = trow_zaiko.findViewById(R.id.tv_last_3rdfld);
			
			edt_nonmain = trow_zaiko.findViewById(R.id.edt_nonmain);
			edt_cmpmain = trow_zaiko.findViewById(R.id.edt_cmpmain);
			edt_3rdfld = trow_zaiko.findViewById(R.id.edt_3rdfld);
			
			tv_id = trow_zaiko.findViewById(R.id.tv_id);
			tv_kbnzitems = trow_zaiko.findViewById(R.id.tv_kbnzitems);
			
			edt_reserved = trow_zaiko.findViewById(R.id.edt_reserved);
			edt_transche = trow_zaiko.findViewById(R.id.edt_transche);
			
			tv_last_reserved = trow_zaiko.findViewById(R.id.tv_last_reserved);
			tv_last_transche = trow_zaiko.findViewById(R.id.tv_last_transche);

			
			tv_code.setText(cem.get_cd_syouhin());
			tv_name.setText(cem.get_nm_syouhin());
			
			// A null previous count shows "-----", while the editable current counts go through
			// CNString instead.
			if(cem.get_last_qnz_nonmaint() != null){
				tv_last_nonmain.setText(cem.get_last_qnz_nonmaint().toString());
			} else {
				tv_last_nonmain.setText("-----");
			}
			if(cem.get_last_qnz_cmpmaint() != null){
				tv_last_cmpmain.setText(cem.get_last_qnz_cmpmaint().toString());
			} else {
				tv_last_cmpmain.setText("-----");
			}
			edt_nonmain.setText(CommBase.CNString(cem.get_qnz_nonmaint()));
			edt_cmpmain.setText(CommBase.CNString(cem.get_qnz_cmpmaint()));
			
			if(cem.get_last_qnz_reserved() != null){
				tv_last_reserved.setText(cem.get_last_qnz_reserved().toString());
			} else {
				tv_last_reserved.setText("-----");
			}
			if(cem.get_last_qnz_transche() != null){
				tv_last_transche.setText(cem.get_last_qnz_transche().toString());
			} else {
				tv_last_transche.setText("-----");
			}
			edt_reserved.setText(CommBase.CNString(cem.get_qnz_reserved()));
			edt_transche.setText(CommBase.CNString(cem.get_qnz_transche()));
			
			//在庫品目区分が"2"の場合のみ３番目の在庫数を入力可とする
			if(cem.get_kbn_zaiitems().equals("2")){
				tv_last_3rdfld.setText(CommBase.CNString(cem.get_last_qnz_3rdfld()));
				edt_3rdfld.setText(CommBase.CNString(cem.get_qnz_3rdfld()));
			} else {
				// For other kinds the third box is hidden and emptied; isInputCheck then skips it
				// and parse_DetailToClsEData stores null for it.
				tv_last_3rdfld.setText("-----");
				edt_3rdfld.setVisibility(View.INVISIBLE);
				edt_3rdfld.setText("");
			}
			
			// The product id and kind are written into the row itself because the save path reads
			// them back from these views, not from the list passed in here.
			tv_id.setText(cem.get_id_syouhin().toString());
			tv_kbnzitems.setText(cem.get_kbn_zaiitems());
			
			// 明細行の追加
			tlayout_zaiko.addView(trow_zaiko);

		}
    }
    
	/**
	 * 最新の在庫データを取得する。
	 */
    public void search_Data() {
		// Cursor and DAO start as null so the finally block can tell which of them were opened
		// before a failure.
		DAO dao = null;
		Cursor cs = null;
		try {
			//データ初期化
			initData();
			
			// By now initData has cleared the rows and set Insert mode, so a reload after saving
			// or importing starts from an empty table.
			dao = new DAO(this);
			// 在庫抽出
			String strSQL = makeSelect_NewestZaikoSQL();
			cs = dao.executeReader(strSQL);
			System.out.println("Zaiko SQL : " + strSQL );
			cls_tbl_zaiko cls_zaikon ;
			//在庫データは存在する。
			if(cs.getCount() > 0 )
			{
				// A header exists, so the screen edits on top of it; its no_zaiko later selects
				// the saved detail rows to join.
				oprMode = EOprMode.Replace;
				//最新の在庫データクラス作成
				cs.moveToFirst();
				cls_zaikon = new cls_tbl_zaiko(cs);	
				cs.close();
				//部署名セット
				cls_zaikon.set_nm_office(UserAuthParam.nm_office);
			} 
			//在庫データが存在しない。
			else { 
				// No header: only the office id, office name and staff id from the login are
				// filled in.
				cls_zaikon = new cls_tbl_zaiko();
				//部署ＩＤ、部署名、担当ＩＤセット
				cls_zaikon.set_id_office(UserAuthParam.id_office);
				cls_zaikon.set_nm_office(UserAuthParam.nm_office);
				cls_zaikon.set_id_tantou(UserAuthParam.id_tantou);
			}
			//在庫項目をセット
			set_ViewData(cls_zaikon);

			// The result of hasRowTrasyhData chooses the flag passed to makeTgsyh_SelectSQL, so
			// the product list comes from one of two queries; either one must provide at least
			// id_syouhin, cd_syouhin, nm_syouhin, kbn_zaiitems and sort_seq, which the detail
			// query reads.
			String strSelectSvSQL ;
			boolean bSvZdb ;
			//サーバ在庫データが存在するか？
			bSvZdb = SysComm.hasRowTrasyhData(dao, cls_zaikon.get_id_office()) ;	
			//サーバ在庫空の場合
			if(!bSvZdb){
				// マスタ在庫抽出
				strSelectSvSQL = SysComm.makeTgsyh_SelectSQL(false,cls_zaikon.get_id_office());
			} 
			//サーバ在庫有りの場合
			else {
				// サーバ在庫抽出
				strSelectSvSQL = SysComm.makeTgsyh_SelectSQL(true,cls_zaikon.get_id_office());
			}
			
			ArrayList<cls_tbl_zaikomei> arry_zm = create_TgsyhZaiClsData(dao, cls_zaikon.get_no_zaiko(), strSelectSvSQL);	
			set_DetailList(arry_zm);
			
		} catch (Exception ex) {
			// Any failure only shows a message; the rows were already cleared, so the table may be
			// left empty or partly filled.
			ex.printStackTrace();
			String strMsg = "データ取得に失敗しました。\nメッセージ："
					+ ex.getMessage();
			System.out.println(strMsg);
			SysComm.ShowMessage(this, "IISM", strMsg);
		} finally {
			// Runs on success and on failure, so the DAO opened here is always closed;
			// create_TgsyhZaiClsData uses it but never closes it.
			if (cs != null) {
				cs.close();
			}
			if (dao != null) {
				dao.close();
			}
		}
    }
    
    /**
	 * サーバDB在庫明細データクラスを作成する
	 * 
	 * @param dao
	 * @param no_zaiko
	 * @param sv_zdb_sql
	 * @return
	 * @throws Exception
	 */
	private ArrayList<cls_tbl_zaikomei> create_TgsyhZaiClsData(DAO dao, String no_zaiko,
			String sv_zdb_sql) throws Exception {
		Cursor cs = null;
		String SQL = "";
		ArrayList<cls_tbl_zaikomei> cls_data_list = new ArrayList<cls_tbl_zaikomei>();
		
		try {
			
			// 明細の抽出
			if (no_zaiko != "") {
		       // With a header number, the left join keeps every product from the query; saved
		       // detail values fill the counts and, through coalesce, override code and name.
		       // Example: a product in tsq with no tbl_zaikomei row for this number comes back
		       // with null counts and the code and name from tsq.
		       SQL = "select tsq.id_syouhin as id_syouhin, no_zaiko, seq_zaikomei, qnz_nonmaint, qnz_cmpmaint, " +
		    		 " coalesce(tzm.cd_syouhin, tsq.cd_syouhin) as cd_syouhin, " +
		    		 " coalesce(tzm.nm_syouhin, tsq.nm_syouhin) as nm_syouhin, " +
		    		 " cd_sikibetu, qnz_3rdfld, kbn_zaiitems, qnz_reserved, qnz_transche ";
			   	 
		       SQL = SQL + " from (" + sv_zdb_sql + ") as tsq ";
		       
		       SQL = SQL +  " left join " + 
		                    " (select * from tbl_zaikomei where kbn_delete = '0' " +
		    		                 " and cd_sikibetu = '%01' and no_zaiko = '%02' )as tzm " ;
		       
		       SQL = SQL + " on tzm.id_syouhin = tsq.id_syouhin";
		       
		       // Both placeholders sit inside quotes in the inner filter, so no_zaiko is compared
		       // as text.
		       SQL = SQL.replace("%01", SysConst.S_Code.replace("'", "''"));
		       SQL = SQL.replace("%02", no_zaiko);
			}else {
		       //新規DB在庫情報セット		
			   SQL = "select id_syouhin, null as no_zaiko, null as seq_zaikomei, " + 
					 " null as qnz_nonmaint, null as qnz_cmpmaint, " +
					 " cd_syouhin, nm_syouhin, '' as cd_sikibetu, " +
					 " null as qnz_3rdfld, kbn_zaiitems, " +
					 " null as qnz_reserved, null as qnz_transche ";
			   // Without a header, the same column list is produced with null counts, so
			   // set_TgSyhzaiko reads the same shape from either branch.
			   SQL = SQL + " from (" + sv_zdb_sql + ") as tsq ";
			}

			// A null sort_seq sorts as 999999, after any smaller set value, and id_syouhin orders
			// ties. Example: ids 5, 3 and 7 with sort_seq 2, null and 1 come out as 7, 5, 3.
			SQL = SQL + " order by coalesce(tsq.sort_seq, 999999), tsq.id_syouhin ";
			System.out.println("ZaikoMei SQL : " + SQL );

			cs = dao.executeReader(SQL);

			// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list is returned.
			cs.moveToFirst();
			while (!cs.isAfterLast()) {
				cls_tbl_zaikomei cem = new cls_tbl_zaikomei();
				cem.set_TgSyhzaiko(cs);
				cls_data_list.add(cem);
				cs.moveToNext();
			}

		} catch (Exception ex) {
			// Errors go back to the handler in search_Data; finally still closes this method's own
			// cursor.
			throw ex;
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return cls_data_list;
	}

    
	/**
	 * データを登録するSQLを作成する。
	 */
	private String makeZaiko_InsertSQL(cls_tbl_zaiko cls_zaiko) {
		// The header insert is built by text substitution; %03 is replaced by the SQLite
		// expression itself, so date_entry gets the database's local time at insert, like the
		// create and modify columns.
		String SQL = "";

		// %06 and %07 each appear twice in the template; String.replace fills every occurrence, so
		// the creator and modifier columns get the same login id and host.
		SQL = "insert into tbl_zaiko " + 
				  "(cd_sikibetu, no_zaiko, date_entry, id_office, id_tantou,  " +
				  "kbn_delete, create_date, create_user,  " +
			      "create_terminal, modify_date, modify_user, modify_terminal )  " +
			      "values ('%01', '%02', %03, %04, '%05', " +
			      " '0', datetime('now', 'localtime'), '%06',  " +
			      " '%07', datetime('now', 'localtime'), '%06', '%07') ";
		// 在庫
		SQL = SQL.replace("%01", SysConst.S_Code.replace("'", "''"));
		SQL = SQL.replace("%02", cls_zaiko.get_no_zaiko());
		SQL = SQL.replace("%03", "datetime('now', 'localtime')");
        // The office id goes in unquoted, while the staff id is quoted as text.
        SQL = SQL.replace("%04", cls_zaiko.get_id_office().toString());
        SQL = SQL.replace("%05", cls_zaiko.get_id_tantou().toString());
        SQL = SQL.replace("%06", UserAuthParam.login_id.replace("'", "''"));
        SQL = SQL.replace("%07", SysConst.Host);
        

		return SQL;
	}

	
	/**
	 * 在庫明細データを登録するSQLを作成する。
	 */
	private String makeZaimei_InsertSQL(cls_tbl_zaikomei cls_zm) {
		String SQL = "";

		// Numbers for %03 and %04 and the quantities go in unquoted, while code and name are
		// quoted after single quotes are doubled; the quantities are used as the text
		// CDBIntegerNull returns.
		SQL = "insert into tbl_zaikomei " + 
				  "(cd_sikibetu, no_zaiko, seq_zaikomei, id_syouhin, cd_syouhin,  nm_syouhin, " +
				  "qnz_nonmaint, qnz_cmpmaint, qnz_3rdfld, kbn_delete, create_date, create_user,  " +
			      "create_terminal, modify_date, modify_user, modify_terminal, qnz_reserved, qnz_transche)  " +
			      "values ('%01', '%02', %03, %04, '%05', " +
			      " '%06', %07, %08, %09, '0', " +
			      " datetime('now', 'localtime'), '%10', '%11', " +
			      " datetime('now', 'localtime'), '%10', '%11', %12, %13) ";

		// 在庫
		SQL = SQL.replace("%01", SysConst.S_Code.replace("'", "''"));
		SQL = SQL.replace("%02", cls_zm.get_no_zaiko());
        SQL = SQL.replace("%03", cls_zm.get_seq_zaikomei().toString());
        SQL = SQL.replace("%04", cls_zm.get_id_syouhin().toString());
        
        // 文字列リテラル内の単一引用符をエスケープ
        SQL = SQL.replace("%05", cls_zm.get_cd_syouhin().replace("'", "''"));
        SQL = SQL.replace("%06", cls_zm.get_nm_syouhin().replace("'", "''"));
        
        SQL = SQL.replace("%07", CommBase.CDBIntegerNull(cls_zm.get_qnz_nonmaint()));
        SQL = SQL.replace("%08", CommBase.CDBIntegerNull(cls_zm.get_qnz_cmpmaint()));
        SQL = SQL.replace("%09", CommBase.CDBIntegerNull(cls_zm.get_qnz_3rdfld()));
        
        // %10 and %11 also appear twice and are filled everywhere by one replace each.
        SQL = SQL.replace("%10", UserAuthParam.login_id.replace("'", "''"));
        SQL = SQL.replace("%11", SysConst.Host);
        
        SQL = SQL.replace("%12", CommBase.CDBIntegerNull(cls_zm.get_qnz_reserved()));
        SQL = SQL.replace("%13", CommBase.CDBIntegerNull(cls_zm.get_qnz_transche()));
        

		return SQL;
	}

	/**入力値チェック
	 * @return
	 */
	private boolean isInputCheck(){
		
		//繰り返しチェックする対象をＩＤ指定する
		int iZaiRow = 0;
		// Checks only rows whose id is trow_zaiko and stops at the first bad one, showing a
		// message and returning false. A row fails when its product id text is blank or any
		// required count fails isNum_NotBlank; the third count is required only for kind "2".
		// Example: a kind "1" row with an empty third box passes, because the && stops at the kind
		// test.
		int iRowNo = 0;

		EditText edt_cmpmaint;
		EditText edt_nonmaint;
		EditText edt_3rdfld;
		EditText edt_reserved;
		EditText edt_transche;
		TextView tv_id;
		TextView tv_kbnzitems;
		
		String strCnpMain = "";
		String strNonMain = "";
		String str3rdFld = "";
		String strId = "";
		String strKbnZit = "";
		String strReserved = "";
		String strTransche = "";
		
		TableLayout tlayout_detail = findViewById(R.id.tlayout_detail);
		TableRow trow_zaiko;
		
		//明細１行目から判定
		for(iRowNo =0; iRowNo < tlayout_detail.getChildCount(); iRowNo++) {
			trow_zaiko = (TableRow) tlayout_detail.getChildAt(iRowNo);
			if(trow_zaiko.getId() == R.id.trow_zaiko )
			{
				// Counts detail rows so that a table with none is rejected after the loop.
				iZaiRow = iZaiRow + 1;
				
				//必須チェック
				edt_cmpmaint   = trow_zaiko.findViewById(R.id.edt_cmpmain);
				edt_nonmaint   = trow_zaiko.findViewById(R.id.edt_nonmain);
				edt_3rdfld     = trow_zaiko.findViewById(R.id.edt_3rdfld);
				tv_id          = trow_zaiko.findViewById(R.id.tv_id);
				tv_kbnzitems   = trow_zaiko.findViewById(R.id.tv_kbnzitems);
				
				edt_reserved = trow_zaiko.findViewById(R.id.edt_reserved);
				edt_transche = trow_zaiko.findViewById(R.id.edt_transche);
				
				//表示文字列取得
				strCnpMain = edt_cmpmaint.getText().toString();
				strNonMain = edt_nonmaint.getText().toString();
				str3rdFld = edt_3rdfld.getText().toString();
				strId      = tv_id.getText().toString();
				strKbnZit  = tv_kbnzitems.getText().toString();
				strReserved = edt_reserved.getText().toString();
				strTransche = edt_transche.getText().toString();
				
				//商品ＩＤが無い場合、処理なし。
				if(strId.equals("")){
					SysComm.ShowMessage(this, "データ登録", "商品IDが設定されていません。\n" +
												     "不正な処理の可能性があります。");
					return false;
				}
				
				if(!CommBase.isNum_NotBlank(strCnpMain) || 
				   !CommBase.isNum_NotBlank(strNonMain) ||
				   (strKbnZit.equals("2") && !CommBase.isNum_NotBlank(str3rdFld)) ||
				   !CommBase.isNum_NotBlank(strReserved) ||
				   !CommBase.isNum_NotBlank(strTransche)
				   ) {
					SysComm.ShowMessage(this, "データ登録", "在庫数に数値以外が入力されています。");
					return false;
				}
			}
		}
		
		if(iZaiRow == 0){
			SysComm.ShowMessage(this, "データ登録", "在庫明細にデータが設定されていません。");
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * 在庫データを登録する。
	 * 
	 * @return
	 */
	private boolean Insert_Data(cls_tbl_zaiko cls_zi) {
		boolean successProc = true;
		// Every save adds a new header with a freshly drawn number, in Replace mode as well, and
		// search_Data later loads the newest one. Commit is reached only when the header and every
		// detail insert succeed.
		DAO dao = new DAO(this, true);
		dao.beginTrans();
		try {
			//在庫番号
			String strNoZaiko = "";

			strNoZaiko = dao.getAutoNumber("zaiko");
			// An empty number stops the save with a message before anything is inserted; finally
			// still runs endTrans and close.
			if(strNoZaiko.equals("")){
				SysComm.ShowMessage(this, "エラー", "採番コード取得に失敗しました。");
				return false;
			}
			
			Log.i("IISM","採番在庫番号" + strNoZaiko);
			//在庫番号セット
			cls_zi.set_no_zaiko(strNoZaiko);
			String SQL = makeZaiko_InsertSQL(cls_zi);
			Log.i("IISM", "在庫SQL" + SQL);
			// The header is inserted first, and the details share strNoZaiko within the same
			// transaction.
			dao.executeSQL(SQL);

			//明細データ登録
			successProc = Update_DetailData(dao, strNoZaiko);
			if(!successProc){
				return false;
			}
			
			dao.commit();
		} catch (Exception ex) {
			// Any exception from the header or detail inserts lands here, so the message is shown
			// and commit is skipped.
			String strMsg = "DB登録に失敗しました。\nメッセージ："
					+ ex.getMessage();
			SysComm.ShowMessage(this, "エラー", strMsg);
			return false;
		} finally {
			// Runs after every return path, including the early ones, so the transaction is always
			// ended and the DAO closed.
			dao.endTrans();
			dao.close();
		}

		return successProc;
	}
	
	
	/**在庫管理明細を登録する
	 * @param dao
	 * @param strNoZaiko
	 * @return
	 * @throws Exception
	 */
	private boolean Update_DetailData(DAO dao,String strNoZaiko)
			throws Exception {
		// Turns the table into detail objects under strNoZaiko and inserts them one by one; a
		// failing insert throws out of the loop to Insert_Data, so true is returned only when all
		// of them succeeded.
		boolean successProc = false;
		String SQL = null;
		try {
			//画面の値をクラスデータへセットする
			ArrayList<cls_tbl_zaikomei> cls_data_list = parse_DetailToClsEData(strNoZaiko);

			//明細追加
			for (cls_tbl_zaikomei cls_em : cls_data_list) {
				SQL = makeZaimei_InsertSQL(cls_em);
				dao.executeSQL(SQL);
			}
			
			successProc = true;
		} catch (Exception ex) {
			throw ex;
		}

		return successProc;
	}

	
	/**▼▼詳細レイアウトの値をクラスデータへセットする。
	 * @return
	 */
	private ArrayList<cls_tbl_zaikomei> parse_DetailToClsEData(String no_zaiko) {
		
		//繰り返しチェックする対象をＩＤ指定する
		int iZaiRow = 0;
		// Builds one cls_tbl_zaikomei per trow_zaiko row in screen order; seq_zaikomei is the
		// running count of detail rows, not the child index. Example: children [header, row, row]
		// give seq 1 and 2. It relies on isInputCheck having passed, since the strings go straight
		// to intValue and IntegerValue.
		int iRowNo = 0;

		EditText edt_cmpmaint;
		EditText edt_nonmaint;
		EditText edt_3rdfld;
		EditText edt_reserved;
		EditText edt_transche;
		
		TextView tv_id;
		TextView tv_kbnzitems;
		TextView tv_code;
		TextView tv_nm_syouhin;
		
		String strCnpMain = "";
		String strNonMain = "";
		String str3rdFld = "";
		String strId = "";
		String strKbnZit = "";
		String strCode = "";
		String strNmsyouhin = "";
		String strReserved = "";
		String strTransche = "";
				
		
		TableLayout tlayout_detail = findViewById(R.id.tlayout_detail);
		TableRow trow_zaiko;
		
		ArrayList<cls_tbl_zaikomei> cls_zm_arry = new ArrayList<cls_tbl_zaikomei>(); 
		cls_tbl_zaikomei cls_zm;

		//明細１行目から判定
		for(iRowNo =0; iRowNo < tlayout_detail.getChildCount(); iRowNo++) {
			trow_zaiko = (TableRow) tlayout_detail.getChildAt(iRowNo);
			if(trow_zaiko.getId() == R.id.trow_zaiko )
			{
				iZaiRow = iZaiRow + 1;
				cls_zm = new cls_tbl_zaikomei();
				tv_id = trow_zaiko.findViewById(R.id.tv_id);
				tv_code = trow_zaiko.findViewById(R.id.tv_code);
				tv_nm_syouhin = trow_zaiko.findViewById(R.id.tv_nmsyouhin);
				tv_kbnzitems = trow_zaiko.findViewById(R.id.tv_kbnzitems);
				
				edt_cmpmaint   = trow_zaiko.findViewById(R.id.edt_cmpmain);
				edt_nonmaint   = trow_zaiko.findViewById(R.id.edt_nonmain);
				edt_3rdfld     = trow_zaiko.findViewById(R.id.edt_3rdfld);
				
				edt_reserved = trow_zaiko.findViewById(R.id.edt_reserved);
				edt_transche = trow_zaiko.findViewById(R.id.edt_transche);
				
				strId = tv_id.getText().toString();	
				strCode = tv_code.getText().toString();
				strNmsyouhin = tv_nm_syouhin.getText().toString();
				strKbnZit = tv_kbnzitems.getText().toString();
				
				strCnpMain = edt_cmpmaint.getText().toString();
				strNonMain = edt_nonmaint.getText().toString();
				str3rdFld = edt_3rdfld.getText().toString();
				
				strReserved = edt_reserved.getText().toString();
				strTransche = edt_transche.getText().toString();
				
				
				cls_zm.set_no_zaiko(no_zaiko);
				cls_zm.set_seq_zaikomei(iZaiRow);
				cls_zm.set_id_syouhin(CommBase.intValue(strId));
				cls_zm.set_cd_syouhin(strCode);
				cls_zm.set_nm_syouhin(strNmsyouhin);
				
				cls_zm.set_qnz_nonmaint(CommBase.IntegerValue(edt_nonmaint.getText().toString()));
				cls_zm.set_qnz_cmpmaint(CommBase.IntegerValue(edt_cmpmaint.getText().toString()));
				// Only kind "2" reads the third box; other kinds store null, matching the hidden
				// box.
				if(strKbnZit.equals("2")){
					cls_zm.set_qnz_3rdfld(CommBase.IntegerValue(edt_3rdfld.getText().toString()));	
				}
				else {
					cls_zm.set_qnz_3rdfld(null);	
				}
				
				cls_zm.set_qnz_reserved(CommBase.IntegerValue(edt_reserved.getText().toString()));
				cls_zm.set_qnz_transche(CommBase.IntegerValue(edt_transche.getText().toString()));
				
				cls_zm_arry.add(cls_zm);
				
			}
		}
		
		return cls_zm_arry;
	}
	
	
	/**
	 * 画面の値をクラスデータへセットする。
	 */
	private void set_FormToClsEData(cls_tbl_zaiko cls_ei) {
		// Only identifiers are set here; no_zaiko is assigned in Insert_Data after numbering, and
		// date_entry comes from the insert SQL.
		cls_ei.set_cd_sikibetu(SysConst.S_Code);
		cls_ei.set_id_office(UserAuthParam.id_office);
		cls_ei.set_id_tantou(UserAuthParam.id_tantou);
	}
	
    /**
     * 在庫データ登録＆更新
     */
    private void Entry_Data() {
    	//在庫データ作成前に在庫明細情報の入力チェック
    	if(!isInputCheck()){
    		// Validation runs before anything is built or opened, so a bad row costs no database
    		// work.
    		return;
    	}
    	
		cls_tbl_zaiko cls_zaikon = new cls_tbl_zaiko();
		set_FormToClsEData(cls_zaikon);

		// oprMode is NoOpr only until initData first runs; this guard blocks saving in that state.
		if(oprMode != EOprMode.Insert && oprMode != EOprMode.Replace){
			SysComm.ShowMessage(this, "エラー", "処理モードが設定されていません。");
			return;			
		}
				
		//登録処理
		if (!Insert_Data(cls_zaikon)) {
			SysComm.ShowMessage(this, "エラー", "在庫データ作成を失敗しました。");
			return ;
		}
		
		SysComm.ShowMessage(this, "IISM", "在庫データ更新しました。");
		// Reloading picks the newest header, which after this insert is normally the one just
		// saved, so the screen switches to Replace mode and shows the saved counts.
		search_Data();
		
		
    }

    /**
	 * 全在庫データ削除
	 */

	private void Delete_AllData() {
		// Deletes every row in both tables, for all offices and whatever their kbn_delete, in one
		// transaction; a failure skips commit and only shows a message.
		DAO dao = null;	
		
		dao = new DAO(this, true);
		dao.beginTrans();
		try {
			String SQL = makeAllZaiko_DeleteSQL();
			dao.executeSQL(SQL);
			SQL = makeAllZaimei_DeleteSQL();
			dao.executeSQL(SQL);
			
			dao.commit();
			
			SysComm.ShowMessage(this, "IISM", "在庫全データ成功しました。");
			
			// initData clears the screen and sets Insert mode but builds no product rows, so a
			// save now fails isInputCheck until search_Data runs again.
			initData();
		} catch (Exception ex) {
			SysComm.ShowMessage(this, "エラー", "DB削除に失敗しました。\nメッセージ："
					+ ex.getMessage());
		} finally {
			dao.endTrans();
			dao.close();
		}	
	}

	/**▼▼サーバDB在庫データ更新処理
	 * 
	 */
	private void upd_SvZaikoDB(){
		SysComm.ShowConfirmMsg(this, "IISM", "サーバ在庫データ更新処理を行います。\n" + 
								"よろしいでしょうか？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// The network is checked before the task is created, so no progress dialog
					// appears when offline.
					if (!SysComm.isConnNetwork(ZaikoEntryActivity.this)) {
						SysComm.ShowMessage(ZaikoEntryActivity.this, "IISM", "ネットワークに接続されていません");
						break;
					}
					
					// サーバ在庫データ更新処理
				    start_UpdSvZaikoDBThread();
					break;
					
				case DialogInterface.BUTTON_NEGATIVE:		
				}										
			}
		});
		
	}
	
	/**▼▼サーバ在庫データ更新処理スレッド
	 */
	private void start_UpdSvZaikoDBThread(){
		// The progress dialog is shown before execute, and both callbacks close it; unlike import,
		// a success here does not reload the screen.
		String msg;
		try {
							
			/*
			 *  サーバ在庫データ更新処理
			 */
			UpdSvZdbAsTask task = new UpdSvZdbAsTask(this,
					new UpdSvZdbAsTask.AsyncTaskCallbacks() {
						public void onTaskFinished(boolean success, String Msg) {
																						
							//プログレスダイアログクローズ
							ClosePgsDlg();
							if(success){
								SysComm.ShowMessage(ZaikoEntryActivity.this, "IISM", "サーバDB在庫データ更新処理完了しました。");
							} else {

								String msg = "サーバDB在庫データ更新処理失敗しました。" + "\n" + "エラー：" + Msg;
								SysComm.ShowMessage(ZaikoEntryActivity.this, "IISM", msg);
							}
						}

						public void onTaskCancelled() {
							//プログレスクローズ
							ClosePgsDlg();
						}
					});

			//プログレスダイアログ表示
			ShowPgsDlg("データ更新中","在庫データを更新しています。");
						
			// The update task runs with an empty parameter array.
			task.execute(new String[0]);

		} catch (Exception e) {
			msg = "サーバDB在庫データ更新処理失敗しました。"
					+ "\r\n" + "エラーメッセージ:" + e.getMessage();
			SysComm.ShowMessage(this, "IISMエラー", msg);
		}
	}

	
	/**▼▼サーバDB在庫データ取得処理
	 * 
	 */
	private void imp_SvZaikoDB(){
		SysComm.ShowConfirmMsg(this, "IISM", "サーバ在庫データ取得処理を行います。\n" + 
												 "よろしいでしょうか？", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				
				if (!SysComm.isConnNetwork(ZaikoEntryActivity.this)) {
					SysComm.ShowMessage(ZaikoEntryActivity.this, "IISM", "ネットワークに接続されていません");
					break;
				}
				
				// サーバ在庫データ取得処理
			    start_ImpSvZaikoDBThread();
				break;
				
			case DialogInterface.BUTTON_NEGATIVE:		
				}										
		    }
		});
	
	}

	/**▼▼サーバ在庫データ取得処理スレッド
	 */
	private void start_ImpSvZaikoDBThread(){
		// The login office id is the task's only parameter; on success a non-empty task message is
		// appended, and search_Data redisplays the data before the message is shown.
		String msg;
		try {
			
			/*
			 *  サーバ在庫データ取得処理
			 */
			ImpSvZdbAsTask task = new ImpSvZdbAsTask(this,
					new ImpSvZdbAsTask.AsyncTaskCallbacks() {
						public void onTaskFinished(boolean success, String Msg) {
							String msg;
																						
							//プログレスダイアログクローズ
							ClosePgsDlg();
							if(success){
								msg = "サーバDB在庫データ取得処理完了しました。";
								if(!Msg.equals("")){
									msg += "\n" + Msg;
								}
								
								//在庫データ再表示
								search_Data();
							} else {
								msg = "サーバDB在庫データ取得処理失敗しました。" + "\n" + "エラー：" + Msg;
							}
							
							//終了メッセージ表示
							SysComm.ShowMessage(ZaikoEntryActivity.this, "IISM", msg);
						}

						public void onTaskCancelled() {
							//プログレスクローズ
							ClosePgsDlg();
						}
					});

			//プログレスダイアログ表示
			ShowPgsDlg("データ取得中","在庫データを取得しています。");

			task.execute(UserAuthParam.id_office.toString());
			
		} catch (Exception e) {
			msg = "サーバDB在庫データ取得処理失敗しました。"
					+ "\r\n" + "エラーメッセージ:" + e.getMessage();
			SysComm.ShowMessage(this, "IISMエラー", msg);
		}
	}

	/**
	 * 全在庫データを削除するSQLを作成する。
	 */
	private String makeAllZaiko_DeleteSQL() {
		String SQL = "";
		
		// Has no where clause, so the whole header table is emptied.
		SQL = "delete from tbl_zaiko ";
		return SQL;
	}

	/**
	 * 全在庫明細データを削除するSQLを作成する。
	 */
	private String makeAllZaimei_DeleteSQL() {
		String SQL = "";

		// Like the header delete, this removes every detail row.
		SQL = "delete from tbl_zaikomei ";
		return SQL;
	}

}
