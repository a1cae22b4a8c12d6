/*
 * Maps one row of the tbl_zaiko table to a Java object and back, and holds the SQL that creates
 * and drops that table. set_DBData and set_JSONData fill all fourteen column fields, and
 * get_JSONData writes them out under the same keys. One extra field, _nm_office, is not a table
 * column. Neither loader fills it and get_JSONData leaves it out, so it holds only what
 * set_nm_office stores.
 */
package com.solnonia.common.dataclass;

import android.database.Cursor;

import com.solnonia.common.CommBase;
import com.solnonia.common.DAO;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * tbl_zaiko
*/
public class cls_tbl_zaiko {
	
	/**
	 * The key is the pair (cd_sikibetu, no_zaiko), declared as char(3) and char(13). no_rel_zaiko
	 * has the same char(13) width as no_zaiko but carries no constraint. Besides the key, only
	 * kbn_delete and the create/modify audit columns are NOT NULL.
	 */
	public static final String Create_Table = " CREATE TABLE IF NOT EXISTS tbl_zaiko ( " + 
		" cd_sikibetu char (3)  NOT NULL," + 
		" no_zaiko char (13)  NOT NULL," + 
		" date_entry datetime  ," + 
		" id_office int  ," + 
		" id_tantou int  ," + 
		" no_rel_zaiko char (13) ," + 
		" flg_cmpexp char (1)  DEFAULT '0'," + 
		" kbn_delete char (1)  NOT NULL DEFAULT '0'," + 
		" create_date datetime   NOT NULL," + 
		" create_user varchar (20)  NOT NULL," + 
		" create_terminal varchar (50)  NOT NULL," + 
		" modify_date datetime   NOT NULL," + 
		" modify_user varchar (20)  NOT NULL," + 
		" modify_terminal varchar (50)  NOT NULL, " + 
		" CONSTRAINT PK_tbl_zaiko PRIMARY KEY (cd_sikibetu, no_zaiko));";
	
	/**
	 * Empty: this table declares no secondary index, so the composite primary key is its only key.
	 */
	public static final String Create_Index = "";

	public static final String Drop_Table = "DROP TABLE IF EXISTS tbl_zaiko;";
	
	private String _cd_sikibetu =  "";

	public String get_cd_sikibetu(){
		return _cd_sikibetu;
	}

	public void set_cd_sikibetu(String Value){
		_cd_sikibetu = Value;
	}

	private String _no_zaiko =  "";

	public String get_no_zaiko(){
		return _no_zaiko;
	}

	public void set_no_zaiko(String Value){
		_no_zaiko = Value;
	}

	/**
	 * Column allows NULL, but set_JSONData reads date_entry with getString, so the JSON key must
	 * still be present.
	 */
	private String _date_entry =  "";

	public String get_date_entry(){
		return _date_entry;
	}

	public void set_date_entry(String Value){
		_date_entry = Value;
	}

	private Integer _id_office =  null;

	public Integer get_id_office(){
		return _id_office;
	}

	public void set_id_office(Integer Value){
		_id_office = Value;
	}

	private Integer _id_tantou =  null;

	public Integer get_id_tantou(){
		return _id_tantou;
	}

	public void set_id_tantou(Integer Value){
		_id_tantou = Value;
	}

	private String _no_rel_zaiko =  "";

	public String get_no_rel_zaiko(){
		return _no_rel_zaiko;
	}

	public void set_no_rel_zaiko(String Value){
		_no_rel_zaiko = Value;
	}

	/**
	 * Java starts this at an empty string; the column default '0' applies only when an insert
	 * omits the column.
	 */
	private String _flg_cmpexp =  "";

	public String get_flg_cmpexp(){
		return _flg_cmpexp;
	}

	public void set_flg_cmpexp(String Value){
		_flg_cmpexp = Value;
	}

	private String _kbn_delete =  "";

	public String get_kbn_delete(){
		return _kbn_delete;
	}

	public void set_kbn_delete(String Value){
		_kbn_delete = Value;
	}

	private String _create_date =  "";

	public String get_create_date(){
		return _create_date;
	}

	public void set_create_date(String Value){
		_create_date = Value;
	}

	private String _create_user =  "";

	public String get_create_user(){
		return _create_user;
	}

	public void set_create_user(String Value){
		_create_user = Value;
	}

	private String _create_terminal =  "";

	public String get_create_terminal(){
		return _create_terminal;
	}

	public void set_create_terminal(String Value){
		_create_terminal = Value;
	}

	private String _modify_date =  "";

	public String get_modify_date(){
		return _modify_date;
	}

	public void set_modify_date(String Value){
		_modify_date = Value;
	}

	private String _modify_user =  "";

	public String get_modify_user(){
		return _modify_user;
	}

	public void set_modify_user(String Value){
		_modify_user = Value;
	}

	private String _modify_terminal =  "";

	public String get_modify_terminal(){
		return _modify_terminal;
	}

	public void set_modify_terminal(String Value){
		_modify_terminal = Value;
	}

	/**
	 * Not part of Create_Table: set_DBData, set_JSONData and get_JSONData all skip it, so it
	 * survives neither a database reload nor a JSON round trip.
	 */
	private String _nm_office = "";
	
	public String get_nm_office() {
		return _nm_office;
	}
	
	public void set_nm_office(String value) {
		_nm_office = value;
	}

	public cls_tbl_zaiko(){
		
	}
		// コンストラクタ（DB使用）
	public cls_tbl_zaiko(Cursor Record) {
		// Uses the cursor's current row, so position the cursor before constructing.
		set_DBData(Record);
	}
	// コンストラクタ（JSON使用）
	public cls_tbl_zaiko(JSONObject JObject) throws JSONException {
		set_JSONData(JObject);
	}

	/**
	 * Values are fetched by column name; date_entry, create_date and modify_date go through
	 * CDBDateToStr and are held as strings.
	 */
	public void set_DBData(Cursor Record) {
		_cd_sikibetu = DAO.CDBString(Record, "cd_sikibetu");
		_no_zaiko = DAO.CDBString(Record, "no_zaiko");
		_date_entry = DAO.CDBDateToStr(Record, "date_entry");
		_id_office = DAO.CDBInteger(Record, "id_office");
		_id_tantou = DAO.CDBInteger(Record, "id_tantou");
		_no_rel_zaiko = DAO.CDBString(Record, "no_rel_zaiko");
		_flg_cmpexp = DAO.CDBString(Record, "flg_cmpexp");
		_kbn_delete = DAO.CDBString(Record, "kbn_delete");
		_create_date = DAO.CDBDateToStr(Record, "create_date");
		_create_user = DAO.CDBString(Record, "create_user");
		_create_terminal = DAO.CDBString(Record, "create_terminal");
		_modify_date = DAO.CDBDateToStr(Record, "modify_date");
		_modify_user = DAO.CDBString(Record, "modify_user");
		_modify_terminal = DAO.CDBString(Record, "modify_terminal");
	}
	
	public void set_JSONData(JSONObject JObject) throws JSONException {

		_cd_sikibetu = CommBase.CJSONString(JObject, "cd_sikibetu");
		_no_zaiko = CommBase.CJSONString(JObject, "no_zaiko");
		// The first getString call, so a missing date_entry throws JSONException after cd_sikibetu
		// and no_zaiko have already been replaced.
		_date_entry = JObject.getString("date_entry").trim();
		_id_office = CommBase.CJSONInteger(JObject, "id_office");
		_id_tantou = CommBase.CJSONInteger(JObject, "id_tantou");
		_no_rel_zaiko = CommBase.CJSONString(JObject, "no_rel_zaiko");
		_flg_cmpexp = CommBase.CJSONString(JObject, "flg_cmpexp");
		_kbn_delete = CommBase.CJSONString(JObject, "kbn_delete");
		_create_date = JObject.getString("create_date").trim();
		_create_user = CommBase.CJSONString(JObject, "create_user");
		_create_terminal = CommBase.CJSONString(JObject, "create_terminal");
		_modify_date = JObject.getString("modify_date").trim();
		_modify_user = CommBase.CJSONString(JObject, "modify_user");
		_modify_terminal = CommBase.CJSONString(JObject, "modify_terminal");
	}
	
	/**
	 * The output has no nm_office key. A null _id_office or _id_tantou is passed to put(String,
	 * Object), which removes that key instead of writing JSON null.
	 */
	public JSONObject get_JSONData() throws JSONException {
	
		JSONObject JObject = new JSONObject();
		JObject.put("cd_sikibetu",_cd_sikibetu);		
		JObject.put("no_zaiko",_no_zaiko);		
		JObject.put("date_entry",_date_entry);		
		JObject.put("id_office",_id_office);		
		JObject.put("id_tantou",_id_tantou);		
		JObject.put("no_rel_zaiko",_no_rel_zaiko);		
		JObject.put("flg_cmpexp",_flg_cmpexp);		
		JObject.put("kbn_delete",_kbn_delete);		
		JObject.put("create_date",_create_date);		
		JObject.put("create_user",_create_user);		
		JObject.put("create_terminal",_create_terminal);		
		JObject.put("modify_date",_modify_date);		
		JObject.put("modify_user",_modify_user);		
		JObject.put("modify_terminal",_modify_terminal);
		
		return JObject;
	}
}
