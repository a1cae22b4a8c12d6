/*
 * Models one row of the local mst_syhtype table and holds the SQL that creates and drops that
 * table, which SysConst places in its schema arrays. Values arrive either from a database Cursor
 * through DAO helpers or from a JSONObject through CommBase helpers. get_JSONData writes them out
 * again under keys named like the columns. The structure matches the office row class; only the ID
 * and name fields differ.
 */
package com.solnonia.common.dataclass;

import android.database.Cursor;

import com.solnonia.common.CommBase;
import com.solnonia.common.DAO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each field matches one column of Create_Table, eleven in all. A schema change has to be made in
 * the DDL, the field, its getter and setter, and all three conversion methods.
 */
public class cls_mst_syhtype {

	// *************** DBテーブル項目パラメータ定義
	public static final String Create_Table =
								" CREATE TABLE IF NOT EXISTS mst_syhtype ("
							  + "  id_syhtype int   NOT NULL"
							  + ", nm_syhtype varchar (100) "
							  + ", sort_seq int   DEFAULT 0"
							  + ", kbn_disp char (1)  NOT NULL DEFAULT '1'"
							  + ", kbn_delete char (1)  NOT NULL DEFAULT '0'"
							  + ", create_date datetime   NOT NULL"
							  + ", create_user varchar (20)  NOT NULL"
							  + ", create_terminal varchar (50)  NOT NULL"
							  + ", modify_date datetime   NOT NULL"
							  + ", modify_user varchar (20)  NOT NULL"
							  + ", modify_terminal varchar (50)  NOT NULL"
							  + ",  CONSTRAINT PK_mst_syhtype PRIMARY KEY (id_syhtype)"
							  + ");"
							  ;
	
	// *************** DBテーブルインデックス定義
	public static final String Create_Index =
								""
							  ;

	// *************** DBテーブル削除定義
	public static final String Drop_Table =
								"DROP TABLE IF EXISTS mst_syhtype;"
							  ;
	
	// *************** テーブル項目
	private Integer _id_syhtype	= null;	// 商品種別ID            : NUM : 
	/**
	 * Starts as an empty string, while the Integer fields start as null, so a new object reports
	 * an empty name and no ID.
	 */
	private String _nm_syhtype	= "";	// 商品種別名            : STR : max=100
	/**
	 * Stays null until assigned; the column's DEFAULT 0 takes effect only when an insert leaves
	 * the column out.
	 */
	private Integer _sort_seq	= null;	// ソートシーケンス      : NUM : default=0
	private String _kbn_disp	= "";	// 表示区分              : STR : 1:表示 0:非表示, default=1
	private String _kbn_delete	= "";	// 削除区分              : STR : 1:削除 0:有効, default=0
	/**
	 * Kept as a string. The cursor path converts it with DAO.CDBDateToStr, and the JSON path trims
	 * the received text.
	 */
	private String _create_date	= "";	// 作成日時              : DAT : 
	private String _create_user	= "";	// 作成者ＩＤ            : STR : 
	private String _create_terminal="";	// 作成端末名            : STR : 
	private String _modify_date	= "";	// 更新日時              : DAT : 
	private String _modify_user	= "";	// 更新者ＩＤ            : STR : 
	private String _modify_terminal="";	// 更新端末名            : STR : 
	
	// *************** プロパティ
	// ＩＤ
	public Integer get_id_syhtype(){
		return this._id_syhtype;
	}
	public void set_id_syhtype(Integer value){
		this._id_syhtype = value;
	}
	
	// 名前
	public String get_nm_syhtype(){
		return this._nm_syhtype;
	}
	public void set_nm_syhtype(String value){
		this._nm_syhtype = value;
	}
	
	// ソートシーケンス
	public Integer get_sort_seq(){
		return this._sort_seq;
	}
	public void set_sort_seq(Integer value){
		this._sort_seq = value;
	}
	
	// 表示区分
	public String get_kbn_disp(){
		return this._kbn_disp;
	}
	public void set_kbn_disp(String value){
		this._kbn_disp = value;
	}
	
	// 削除区分
	public String get_kbn_delete(){
		return this._kbn_delete;
	}
	public void set_kbn_delete(String value){
		this._kbn_delete = value;
	}
	
	// 作成日時
	public String get_create_date(){
		return this._create_date;
	}
	public void set_create_date(String value){
		this._create_date = value;
	}
	
	// 作成者ＩＤ
	public String get_create_user(){
		return this._create_user;
	}
	public void set_create_user(String value){
		this._create_user = value;
	}
	
	// 作成端末名
	public String get_create_terminal(){
		return this._create_terminal;
	}
	public void set_create_terminal(String value){
		this._create_terminal = value;
	}
	
	// 更新日時
	public String get_modify_date(){
		return this._modify_date;
	}
	public void set_modify_date(String value){
		this._modify_date = value;
	}
	
	// 更新者ＩＤ
	public String get_modify_user(){
		return this._modify_user;
	}
	public void set_modify_user(String value){
		this._modify_user = value;
	}
	
	// 更新端末名
	public String get_modify_terminal(){
		return this._modify_terminal;
	}
	public void set_modify_terminal(String value){
		this._modify_terminal = value;
	}
	
	
	// ********** コンストラクタ
	public cls_mst_syhtype() {
	}
	
	/**
	 * Reads the cursor's current row, so the caller must move the cursor onto a row with these
	 * columns first.
	 */
	public cls_mst_syhtype(Cursor pCursor){
		this.set_DBData(pCursor);	// DBデータ取得
	}

	/**
	 * Throws JSONException if create_date or modify_date is absent, because set_JSONData reads
	 * them with getString.
	 */
	public cls_mst_syhtype(JSONObject pJson)
							throws JSONException {
		this.set_JSONData(pJson);	// JSONデータ取得
	}

	// ********** メソッド
	// DBから変数にデータをセットする
	public void set_DBData(Cursor cursor){
		// Every column is read by its name through a DAO helper, not by index.
		_id_syhtype		= DAO.CDBInteger(cursor, "id_syhtype");		// 商品種別ID          : NUM : 
		_nm_syhtype		= DAO.CDBString(cursor, "nm_syhtype");		// 商品種別名          : STR : max=100
		_sort_seq		= DAO.CDBInteger(cursor, "sort_seq");		// ソートシーケンス    : NUM : default=0
		_kbn_disp		= DAO.CDBString(cursor, "kbn_disp");		// 表示区分            : STR : 1:表示 0:非表示, default=1
		_kbn_delete		= DAO.CDBString(cursor, "kbn_delete");		// 削除区分            : STR : 1:削除 0:有効, default=0
		_create_date	= DAO.CDBDateToStr(cursor, "create_date");	// 作成日時            : DAT : 
		_create_user	= DAO.CDBString(cursor, "create_user");		// 作成者ＩＤ          : STR : 
		_create_terminal= DAO.CDBString(cursor, "create_terminal");	// 作成端末名          : STR : 
		_modify_date	= DAO.CDBDateToStr(cursor, "modify_date");	// 更新日時            : DAT : 
		_modify_user	= DAO.CDBString(cursor, "modify_user");		// 更新者ＩＤ          : STR : 
		_modify_terminal= DAO.CDBString(cursor, "modify_terminal");	// 更新端末名          : STR : 
	}
	
	// JSONから変数にデータをセットする
	public void set_JSONData(JSONObject pJson)
							throws JSONException { 
		_id_syhtype		= CommBase.CJSONInteger(pJson, "id_syhtype");		// 商品種別ID
		_nm_syhtype		= CommBase.CJSONString(pJson, "nm_syhtype");			// 商品種別名
		_sort_seq		= CommBase.CJSONInteger(pJson, "sort_seq");			// ソートシーケンス
		_kbn_disp		= CommBase.CJSONString(pJson, "kbn_disp");			// 表示区分
		_kbn_delete		= CommBase.CJSONString(pJson, "kbn_delete");			// 削除区分
		// Read directly with getString instead of a CommBase helper, so this key is required, and
		// surrounding whitespace is removed.
		_create_date	= pJson.getString("create_date").trim();				// 作成日時
		_create_user	= CommBase.CJSONString(pJson, "create_user");		// 作成者ＩＤ
		_create_terminal= CommBase.CJSONString(pJson, "create_terminal");	// 作成端末名
		_modify_date	= pJson.getString("modify_date").trim();				// 更新日時
		_modify_user	= CommBase.CJSONString(pJson, "modify_user");		// 更新者ＩＤ
		_modify_terminal= CommBase.CJSONString(pJson, "modify_terminal");	// 更新端末名
	}
	
	// 変数からJSONデータを取得する
	public JSONObject get_JSONData()
							throws JSONException { 
		JSONObject json = new JSONObject();
		// A null ID is not written, because org.json's put drops the key for a null value, and the
		// output then has no id_syhtype member.
		json.put("id_syhtype", _id_syhtype);				// 商品種別ID
		json.put("nm_syhtype", _nm_syhtype);				// 商品種別名
		json.put("sort_seq", _sort_seq);					// ソートシーケンス
		json.put("kbn_disp", _kbn_disp);					// 表示区分
		json.put("kbn_delete", _kbn_delete);				// 削除区分
		// Both dates go out as the stored strings, unchanged.
		json.put("create_date", _create_date);				// 作成日時
		json.put("create_user", _create_user);				// 作成者ＩＤ
		json.put("create_terminal", _create_terminal);		// 作成端末名
		json.put("modify_date", _modify_date);				// 更新日時
		json.put("modify_user", _modify_user);				// 更新者ＩＤ
		json.put("modify_terminal", _modify_terminal);		// 更新端末名
		
		// The key names equal those read by set_JSONData, so the object can be fed back into that
		// method.
		return json;
	}
}
