/*
 * Maps one row of the mst_syouhin table to a Java object and back, and holds the SQL that creates,
 * indexes and drops that table. An instance is filled from a database Cursor through set_DBData or
 * from a JSONObject through set_JSONData, and each loader replaces all fourteen column fields.
 * get_JSONData writes the same fields under the same keys, so set_JSONData can read its output
 * again. Until a loader or setter runs, Integer fields are null and String fields are empty.
 */
package com.solnonia.common.dataclass;

import android.database.Cursor;

import com.solnonia.common.CommBase;
import com.solnonia.common.DAO;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * mst_syouhin
*/
public class cls_mst_syouhin {
	
	/**
	 * id_syouhin is the only primary key, so a second row with the same value fails to insert;
	 * cd_syouhin is required but is not declared unique. The DEFAULT values apply only to inserts
	 * that leave those columns out; the Java field initialisers below do not copy them.
	 */
	public static final String Create_Table = " CREATE TABLE IF NOT EXISTS mst_syouhin ( " + 
		" id_syouhin int   NOT NULL," + 
		" cd_syouhin varchar (20)  NOT NULL," + 
		" nm_syouhin varchar (100) ," + 
		" id_syhtype int  ," + 
		" kbn_zaiitems char (1)  DEFAULT '1'," + 
		" sort_seq int   DEFAULT 0," + 
		" kbn_disp char (1)  NOT NULL DEFAULT '1'," + 
		" kbn_delete char (1)  NOT NULL DEFAULT '0'," + 
		" create_date datetime   NOT NULL," + 
		" create_user varchar (20)  NOT NULL," + 
		" create_terminal varchar (50)  NOT NULL," + 
		" modify_date datetime   NOT NULL," + 
		" modify_user varchar (20)  NOT NULL," + 
		" modify_terminal varchar (50)  NOT NULL, " + 
		" CONSTRAINT PK_mst_syouhin PRIMARY KEY (id_syouhin));";
	
	/**
	 * Create_Table must run first, since the index needs the table. Without IF NOT EXISTS this
	 * statement errors when mst_syouhin_IDX1 already exists, so run it once per newly created
	 * table.
	 */
	public static final String Create_Index = "CREATE INDEX mst_syouhin_IDX1 ON mst_syouhin (cd_syouhin);";
	
	/**
	 * Dropping the table also removes its index; IF EXISTS turns this into a no-op when the table
	 * is absent.
	 */
	public static final String Drop_Table = "DROP TABLE IF EXISTS mst_syouhin;";

	private Integer _id_syouhin =  null;

	public Integer get_id_syouhin(){
		return _id_syouhin;
	}

	public void set_id_syouhin(Integer Value){
		_id_syouhin = Value;
	}

	private String _cd_syouhin =  "";

	public String get_cd_syouhin(){
		return _cd_syouhin;
	}

	public void set_cd_syouhin(String Value){
		_cd_syouhin = Value;
	}

	private String _nm_syouhin =  "";

	public String get_nm_syouhin(){
		return _nm_syouhin;
	}

	public void set_nm_syouhin(String Value){
		_nm_syouhin = Value;
	}

	private Integer _id_syhtype =  null;

	public Integer get_id_syhtype(){
		return _id_syhtype;
	}

	public void set_id_syhtype(Integer Value){
		_id_syhtype = Value;
	}

	/**
	 * Starts as an empty string rather than the column default '1'.
	 */
	private String _kbn_zaiitems =  "";

	public String get_kbn_zaiitems(){
		return _kbn_zaiitems;
	}

	public void set_kbn_zaiitems(String Value){
		_kbn_zaiitems = Value;
	}

	private Integer _sort_seq =  null;

	public Integer get_sort_seq(){
		return _sort_seq;
	}

	public void set_sort_seq(Integer Value){
		_sort_seq = Value;
	}

	private String _kbn_disp =  "";

	public String get_kbn_disp(){
		return _kbn_disp;
	}

	public void set_kbn_disp(String Value){
		_kbn_disp = Value;
	}

	private String _kbn_delete =  "";

	public String get_kbn_delete(){
		return _kbn_delete;
	}

	public void set_kbn_delete(String Value){
		_kbn_delete = Value;
	}

	/**
	 * Datetime column held as text; set_DBData fills it through the date-to-string helper and
	 * set_JSONData from the trimmed raw JSON string.
	 */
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

	public cls_mst_syouhin(){
		
	}
		// コンストラクタ（DB使用）
	public cls_mst_syouhin(Cursor Record) {
		// Reads the row the cursor currently points at, so the caller must move the cursor onto a
		// row first.
		set_DBData(Record);
	}
	// コンストラクタ（JSON使用）
	public cls_mst_syouhin(JSONObject JObject) throws JSONException {
		set_JSONData(JObject);
	}

	/**
	 * Each value is fetched by column name, so the query feeding this must return columns with
	 * exactly these names.
	 */
	public void set_DBData(Cursor Record) {
		_id_syouhin = DAO.CDBInteger(Record, "id_syouhin");
		_cd_syouhin = DAO.CDBString(Record, "cd_syouhin");
		_nm_syouhin = DAO.CDBString(Record, "nm_syouhin");
		_id_syhtype = DAO.CDBInteger(Record, "id_syhtype");
		_kbn_zaiitems = DAO.CDBString(Record, "kbn_zaiitems");
		_sort_seq = DAO.CDBInteger(Record, "sort_seq");
		_kbn_disp = DAO.CDBString(Record, "kbn_disp");
		_kbn_delete = DAO.CDBString(Record, "kbn_delete");
		_create_date = DAO.CDBDateToStr(Record, "create_date");
		_create_user = DAO.CDBString(Record, "create_user");
		_create_terminal = DAO.CDBString(Record, "create_terminal");
		_modify_date = DAO.CDBDateToStr(Record, "modify_date");
		_modify_user = DAO.CDBString(Record, "modify_user");
		_modify_terminal = DAO.CDBString(Record, "modify_terminal");
	}
	
	public void set_JSONData(JSONObject JObject) throws JSONException {

		_id_syouhin = CommBase.CJSONInteger(JObject, "id_syouhin");
		_cd_syouhin = CommBase.CJSONString(JObject, "cd_syouhin");
		_nm_syouhin = CommBase.CJSONString(JObject, "nm_syouhin");
		_id_syhtype = CommBase.CJSONInteger(JObject, "id_syhtype");
		_kbn_zaiitems = CommBase.CJSONString(JObject, "kbn_zaiitems");
		_sort_seq = CommBase.CJSONInteger(JObject, "sort_seq");
		_kbn_disp = CommBase.CJSONString(JObject, "kbn_disp");
		_kbn_delete = CommBase.CJSONString(JObject, "kbn_delete");
		// Read with getString rather than a CommBase helper, so a missing create_date key throws
		// JSONException; the fields assigned above keep their new values when that happens.
		_create_date = JObject.getString("create_date").trim();
		_create_user = CommBase.CJSONString(JObject, "create_user");
		_create_terminal = CommBase.CJSONString(JObject, "create_terminal");
		_modify_date = JObject.getString("modify_date").trim();
		_modify_user = CommBase.CJSONString(JObject, "modify_user");
		_modify_terminal = CommBase.CJSONString(JObject, "modify_terminal");
	}
	
	/**
	 * Builds a new JSONObject on each call. A null Integer field such as _id_syhtype goes through
	 * put(String, Object), which removes the key for a null value, so that key is left out instead
	 * of written as JSON null.
	 */
	public JSONObject get_JSONData() throws JSONException {
	
		JSONObject JObject = new JSONObject();
		JObject.put("id_syouhin",_id_syouhin);		
		JObject.put("cd_syouhin",_cd_syouhin);		
		JObject.put("nm_syouhin",_nm_syouhin);		
		JObject.put("id_syhtype",_id_syhtype);		
		JObject.put("kbn_zaiitems",_kbn_zaiitems);		
		JObject.put("sort_seq",_sort_seq);		
		JObject.put("kbn_disp",_kbn_disp);		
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
