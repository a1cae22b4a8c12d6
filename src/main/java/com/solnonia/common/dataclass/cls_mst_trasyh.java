/*
 * Maps one row of the mst_trasyh table to a Java object and back, and holds the SQL that creates,
 * indexes and drops that table. A Cursor or JSONObject loader fills all eleven column fields.
 * get_JSONData writes them back under the keys set_JSONData reads, so the two round-trip. Integer
 * fields begin as null and String fields as empty until a loader or setter runs.
 */
package com.solnonia.common.dataclass;

import android.database.Cursor;

import com.solnonia.common.CommBase;
import com.solnonia.common.DAO;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * mst_trasyh
*/
public class cls_mst_trasyh {
	
	/**
	 * The key is the pair (id_office, seq_trasyh): the same seq_trasyh may repeat under different
	 * id_office values, but a repeated pair fails to insert. id_syouhin and cd_syouhin share
	 * column names with mst_syouhin, yet there is no foreign-key constraint, and both may be NULL.
	 */
	public static final String Create_Table = " CREATE TABLE IF NOT EXISTS mst_trasyh ( " + 
		" id_office int   NOT NULL," + 
		" seq_trasyh int   NOT NULL," + 
		" id_syouhin int  ," + 
		" cd_syouhin varchar (20) ," + 
		" kbn_delete char (1)  NOT NULL DEFAULT '0'," + 
		" create_date datetime   NOT NULL," + 
		" create_user varchar (20)  NOT NULL," + 
		" create_terminal varchar (50)  NOT NULL," + 
		" modify_date datetime   NOT NULL," + 
		" modify_user varchar (20)  NOT NULL," + 
		" modify_terminal varchar (50)  NOT NULL, " + 
		" CONSTRAINT PK_mst_trasyh PRIMARY KEY (id_office, seq_trasyh));";
	
	/**
	 * Indexes id_syouhin, not cd_syouhin. Without IF NOT EXISTS this errors when mst_trasyh_IDX1
	 * already exists, so run it once, after Create_Table.
	 */
	public static final String Create_Index = "CREATE INDEX mst_trasyh_IDX1 ON mst_trasyh (id_syouhin);";
	
	public static final String Drop_Table = "DROP TABLE IF EXISTS mst_trasyh;";

	/**
	 * Half of the composite key; it stays null until loaded or set, and a row with null here
	 * cannot be inserted because the column is NOT NULL.
	 */
	private Integer _id_office =  null;

	public Integer get_id_office(){
		return _id_office;
	}

	public void set_id_office(Integer Value){
		_id_office = Value;
	}

	private Integer _seq_trasyh =  null;

	public Integer get_seq_trasyh(){
		return _seq_trasyh;
	}

	public void set_seq_trasyh(Integer Value){
		_seq_trasyh = Value;
	}

	/**
	 * May legitimately stay null, since the column allows NULL.
	 */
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

	public cls_mst_trasyh(){
		
	}
		// コンストラクタ（DB使用）
	public cls_mst_trasyh(Cursor Record) {
		// Uses the cursor's current row, so position the cursor before constructing.
		set_DBData(Record);
	}
	// コンストラクタ（JSON使用）
	public cls_mst_trasyh(JSONObject JObject) throws JSONException {
		set_JSONData(JObject);
	}

	/**
	 * Columns are looked up by name; the two datetime columns use CDBDateToStr so they are held as
	 * strings like the other text fields.
	 */
	public void set_DBData(Cursor Record) {
		_id_office = DAO.CDBInteger(Record, "id_office");
		_seq_trasyh = DAO.CDBInteger(Record, "seq_trasyh");
		_id_syouhin = DAO.CDBInteger(Record, "id_syouhin");
		_cd_syouhin = DAO.CDBString(Record, "cd_syouhin");
		_kbn_delete = DAO.CDBString(Record, "kbn_delete");
		_create_date = DAO.CDBDateToStr(Record, "create_date");
		_create_user = DAO.CDBString(Record, "create_user");
		_create_terminal = DAO.CDBString(Record, "create_terminal");
		_modify_date = DAO.CDBDateToStr(Record, "modify_date");
		_modify_user = DAO.CDBString(Record, "modify_user");
		_modify_terminal = DAO.CDBString(Record, "modify_terminal");
	}
	
	public void set_JSONData(JSONObject JObject) throws JSONException {

		_id_office = CommBase.CJSONInteger(JObject, "id_office");
		_seq_trasyh = CommBase.CJSONInteger(JObject, "seq_trasyh");
		_id_syouhin = CommBase.CJSONInteger(JObject, "id_syouhin");
		_cd_syouhin = CommBase.CJSONString(JObject, "cd_syouhin");
		_kbn_delete = CommBase.CJSONString(JObject, "kbn_delete");
		// Unlike the CommBase-read fields, create_date and modify_date come from getString, so a
		// JSON object missing either key throws JSONException part way through, leaving the
		// earlier fields already overwritten.
		_create_date = JObject.getString("create_date").trim();
		_create_user = CommBase.CJSONString(JObject, "create_user");
		_create_terminal = CommBase.CJSONString(JObject, "create_terminal");
		_modify_date = JObject.getString("modify_date").trim();
		_modify_user = CommBase.CJSONString(JObject, "modify_user");
		_modify_terminal = CommBase.CJSONString(JObject, "modify_terminal");
	}
	
	/**
	 * Example: if _id_syouhin is null, put(String, Object) removes that key, so the result has ten
	 * keys instead of eleven.
	 */
	public JSONObject get_JSONData() throws JSONException {
	
		JSONObject JObject = new JSONObject();
		JObject.put("id_office",_id_office);		
		JObject.put("seq_trasyh",_seq_trasyh);		
		JObject.put("id_syouhin",_id_syouhin);		
		JObject.put("cd_syouhin",_cd_syouhin);		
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
