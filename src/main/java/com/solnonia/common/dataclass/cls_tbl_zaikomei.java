/*
 * Holds one row of the tbl_zaikomei table and moves it between an SQLite cursor, a JSONObject and
 * the CREATE/DROP statements that define the table. set_DBData and set_JSONData fill the eighteen
 * table columns, and get_JSONData writes the same eighteen back out. set_TgSyhzaiko is a separate
 * load path: it reads the key and product columns, moves the stored quantities into the last_
 * fields and leaves the current quantities null, so the row carries the stored counts as previous
 * values with no current counts yet. The last_ fields and kbn_zaiitems live only in memory, since
 * no shown method stores or serialises them.
 */
package com.solnonia.common.dataclass;

import android.database.Cursor;

import com.solnonia.common.CommBase;
import com.solnonia.common.DAO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The primary key is (cd_sikibetu, no_zaiko, seq_zaikomei), so two rows may share a no_zaiko only
 * if their sequence differs. kbn_delete is the only non-key column with a default ('0'), and the
 * six create_/modify_ columns are NOT NULL, so an insert built from this object needs them filled.
 */
public class cls_tbl_zaikomei {
    //############################
    // テーブル作成
    //############################
    public static final String Create_Table =
                    " CREATE TABLE IF NOT EXISTS tbl_zaikomei ( " +
                    " cd_sikibetu char (3)  NOT NULL," +
                    " no_zaiko char (13)  NOT NULL," +
                    " seq_zaikomei int   NOT NULL," +
                    " id_syouhin int  ," +
                    " cd_syouhin varchar (20) ," +
                    " nm_syouhin varchar (100) ," +
                    " qnz_nonmaint int  ," +
                    " qnz_cmpmaint int  ," +
                    " qnz_3rdfld int  ," +
                    " qnz_reserved int  ," +
                    " qnz_transche int  ," +
                    " kbn_delete char (1)  NOT NULL DEFAULT \'0\'," +
                    " create_date datetime   NOT NULL," +
                    " create_user varchar (20)  NOT NULL," +
                    " create_terminal varchar (50)  NOT NULL," +
                    " modify_date datetime   NOT NULL," +
                    " modify_user varchar (20)  NOT NULL," +
                    " modify_terminal varchar (50)  NOT NULL," +
                    " " +
                    " CONSTRAINT PK_tbl_zaikomei PRIMARY KEY (cd_sikibetu, no_zaiko, seq_zaikomei)" +
                    ");";

    //############################
    // インデックス作成
    //############################
    public static final String Create_Index = "";

    //############################
    // テーブル削除
    //############################
    public static final String Drop_Table = "DROP TABLE IF EXISTS tbl_zaikomei;";

    /**
     * String fields start as empty strings and Integer fields as null, so an object from the
     * no-argument constructor has no key set and seq_zaikomei stays null until a setter or a
     * loader fills it.
     */
    private String _cd_sikibetu = "";
    private String _no_zaiko = "";
    private Integer _seq_zaikomei = null;
    private Integer _id_syouhin = null;
    private String _cd_syouhin = "";
    private String _nm_syouhin = "";
    private Integer _qnz_nonmaint = null;
    private Integer _qnz_cmpmaint = null;
    private Integer _qnz_3rdfld = null;
    private String _kbn_delete = "";
    /**
     * Dates are kept as strings: set_DBData converts the datetime column through DAO.CDBDateToStr,
     * while set_JSONData takes the trimmed JSON text as it is.
     */
    private String _create_date = "";
    private String _create_user = "";
    private String _create_terminal = "";
    private String _modify_date = "";
    private String _modify_user = "";
    private String _modify_terminal = "";
    private Integer _qnz_reserved = null;
    private Integer _qnz_transche = null;
    /**
     * Previous quantities, filled only by set_TgSyhzaiko or their own setters; they have no column
     * in Create_Table, set_DBData does not read them and get_JSONData does not write them.
     */
    private Integer _last_qnz_nonmaint = null;
    private Integer _last_qnz_cmpmaint = null;
    private Integer _last_qnz_3rdfld = null;
    /**
     * Read from the cursor only by set_TgSyhzaiko, which turns an empty value into "1"; like the
     * last_ fields it is not a column of this table, so the cursor passed there must come from a
     * query that supplies it.
     */
    private String  _kbn_zaiitems = "";
    private Integer _last_qnz_reserved = null;
    private Integer _last_qnz_transche = null;

    /**
     * The cursor constructor reads whatever row the cursor is on, so the caller must position it
     * first; the JSON constructor passes on any JSONException from set_JSONData.
     */
    public cls_tbl_zaikomei(){}
    public cls_tbl_zaikomei(Cursor cursor){set_DBData(cursor);}
    public cls_tbl_zaikomei(JSONObject jso) throws JSONException {set_JSONData(jso);}

    public String get_cd_sikibetu() {return _cd_sikibetu;}
    public void set_cd_sikibetu(String value) {_cd_sikibetu = value;}

    public String get_no_zaiko() {return _no_zaiko;}
    public void set_no_zaiko(String value) {_no_zaiko = value;}

    public Integer get_seq_zaikomei() {return _seq_zaikomei;}
    public void set_seq_zaikomei(Integer value) {_seq_zaikomei = value;}

    public Integer get_id_syouhin() {return _id_syouhin;}
    public void set_id_syouhin(Integer value) {_id_syouhin = value;}

    public String get_cd_syouhin() {return _cd_syouhin;}
    public void set_cd_syouhin(String value) {_cd_syouhin = value;}

    public String get_nm_syouhin() {return _nm_syouhin;}
    public void set_nm_syouhin(String value) {_nm_syouhin = value;}

    public Integer get_qnz_nonmaint() {return _qnz_nonmaint;}
    public void set_qnz_nonmaint(Integer value) {_qnz_nonmaint = value;}

    public Integer get_qnz_cmpmaint() {return _qnz_cmpmaint;}
    public void set_qnz_cmpmaint(Integer value) {_qnz_cmpmaint = value;}

    public Integer get_qnz_3rdfld() {return _qnz_3rdfld;}
    public void set_qnz_3rdfld(Integer value) {_qnz_3rdfld = value;}

    public String get_kbn_delete() {return _kbn_delete;}
    public void set_kbn_delete(String value) {_kbn_delete = value;}

    public String get_create_date() {return _create_date;}
    public void set_create_date(String value) {_create_date = value;}

    public String get_create_user() {return _create_user;}
    public void set_create_user(String value) {_create_user = value;}

    public String get_create_terminal() {return _create_terminal;}
    public void set_create_terminal(String value) {_create_terminal = value;}

    public String get_modify_date() {return _modify_date;}
    public void set_modify_date(String value) {_modify_date = value;}

    public String get_modify_user() {return _modify_user;}
    public void set_modify_user(String value) {_modify_user = value;}

    public String get_modify_terminal() {return _modify_terminal;}
    public void set_modify_terminal(String value) {_modify_terminal = value;}

    public Integer get_qnz_reserved() {return _qnz_reserved;}
    public void set_qnz_reserved(Integer value) {_qnz_reserved = value;}

    public Integer get_qnz_transche() {return _qnz_transche;}
    public void set_qnz_transche(Integer value) {_qnz_transche = value;}

    public String get_kbn_zaiitems() {return _kbn_zaiitems;}
    public void set_kbn_zaiitems(String value) {_kbn_zaiitems = value;}

    public Integer get_last_qnz_cmpmaint() {return _last_qnz_cmpmaint;}
    public void set_last_qnz_cmpmaint(Integer value) {_last_qnz_cmpmaint = value;}

    public Integer get_last_qnz_3rdfld() {return _last_qnz_3rdfld;}
    public void set_last_qnz_3rdfld(Integer value) {_last_qnz_3rdfld = value;}

    public Integer get_last_qnz_nonmaint() {return _last_qnz_nonmaint;}
    public void set_last_qnz_nonmaint(Integer value) {_last_qnz_nonmaint = value;}

    public Integer get_last_qnz_reserved() {return _last_qnz_reserved;}
    public void set_last_qnz_reserved(Integer value){_last_qnz_reserved = value;}

    public Integer get_last_qnz_transche() {return _last_qnz_transche;}
    public void set_last_qnz_transche(Integer value) {_last_qnz_transche = value;}

    /**
     * Copies every table column from the cursor's current row by column name. kbn_zaiitems and the
     * last_ fields are left as they were, so calling this on an object already filled by
     * set_TgSyhzaiko keeps its previous quantities.
     */
    public void set_DBData(Cursor cursor){
        _cd_sikibetu = DAO.CDBString(cursor, "cd_sikibetu");
        _no_zaiko = DAO.CDBString(cursor, "no_zaiko");
        _seq_zaikomei = DAO.CDBInteger(cursor, "seq_zaikomei");
        _id_syouhin = DAO.CDBInteger(cursor, "id_syouhin");
        _cd_syouhin = DAO.CDBString(cursor, "cd_syouhin");
        _nm_syouhin = DAO.CDBString(cursor, "nm_syouhin");
        _qnz_nonmaint = DAO.CDBInteger(cursor, "qnz_nonmaint");
        _qnz_cmpmaint = DAO.CDBInteger(cursor, "qnz_cmpmaint");
        _qnz_3rdfld = DAO.CDBInteger(cursor, "qnz_3rdfld");
        _kbn_delete = DAO.CDBString(cursor, "kbn_delete");
        _create_date = DAO.CDBDateToStr(cursor, "create_date");
        _create_user = DAO.CDBString(cursor, "create_user");
        _create_terminal = DAO.CDBString(cursor, "create_terminal");
        _modify_date = DAO.CDBDateToStr(cursor, "modify_date");
        _modify_user = DAO.CDBString(cursor, "modify_user");
        _modify_terminal = DAO.CDBString(cursor, "modify_terminal");
        _qnz_reserved = DAO.CDBInteger(cursor, "qnz_reserved");
        _qnz_transche = DAO.CDBInteger(cursor, "qnz_transche");
    }

    /**
     * Reads only the key and product columns, kbn_zaiitems and the five quantities; kbn_delete and
     * the create_/modify_ fields keep their earlier values. Example: a row with qnz_nonmaint 5 and
     * an empty kbn_zaiitems gives last_qnz_nonmaint 5, qnz_nonmaint null and kbn_zaiitems "1".
     */
    public void set_TgSyhzaiko(Cursor cursor){
        _cd_sikibetu = DAO.CDBString(cursor, "cd_sikibetu");
        _no_zaiko = DAO.CDBString(cursor, "no_zaiko");
        _seq_zaikomei = DAO.CDBInteger(cursor, "seq_zaikomei");
        _id_syouhin = DAO.CDBInteger(cursor, "id_syouhin");
        _cd_syouhin = DAO.CDBString(cursor, "cd_syouhin");
        _nm_syouhin = DAO.CDBString(cursor, "nm_syouhin");

        _kbn_zaiitems = DAO.CDBString(cursor, "kbn_zaiitems");
        if (_kbn_zaiitems.equals("")){
            _kbn_zaiitems = "1";
        }
        // 読み込んだ数量は前回値として保持し、今回値はクリアする
        _last_qnz_nonmaint = DAO.CDBInteger(cursor, "qnz_nonmaint");
        _last_qnz_cmpmaint = DAO.CDBInteger(cursor, "qnz_cmpmaint");
        _last_qnz_3rdfld = DAO.CDBInteger(cursor, "qnz_3rdfld");
        _last_qnz_reserved = DAO.CDBInteger(cursor, "qnz_reserved");
        _last_qnz_transche = DAO.CDBInteger(cursor, "qnz_transche");

        _qnz_nonmaint = null;
        _qnz_cmpmaint = null;
        _qnz_3rdfld = null;
        _qnz_reserved = null;
        _qnz_transche = null;
    }

    /**
     * Fills the same eighteen fields as set_DBData from JSON keys of the same names. Most go
     * through the CommBase helpers, but the two dates use getString, which in org.json throws
     * JSONException when the key is absent, so create_date and modify_date must both be present;
     * their values are trimmed of surrounding spaces.
     */
    public void set_JSONData(JSONObject jso) throws JSONException {
        _cd_sikibetu = CommBase.CJSONString(jso, "cd_sikibetu");
        _no_zaiko = CommBase.CJSONString(jso, "no_zaiko");
        _seq_zaikomei = CommBase.CJSONInteger(jso, "seq_zaikomei");
        _id_syouhin = CommBase.CJSONInteger(jso, "id_syouhin");
        _cd_syouhin = CommBase.CJSONString(jso, "cd_syouhin");
        _nm_syouhin = CommBase.CJSONString(jso, "nm_syouhin");
        _qnz_nonmaint = CommBase.CJSONInteger(jso, "qnz_nonmaint");
        _qnz_cmpmaint = CommBase.CJSONInteger(jso, "qnz_cmpmaint");
        _qnz_3rdfld = CommBase.CJSONInteger(jso, "qnz_3rdfld");
        _kbn_delete = CommBase.CJSONString(jso, "kbn_delete");
        _create_date = jso.getString("create_date").trim();
        _create_user = CommBase.CJSONString(jso, "create_user");
        _create_terminal = CommBase.CJSONString(jso, "create_terminal");
        _modify_date = jso.getString("modify_date").trim();
        _modify_user = CommBase.CJSONString(jso, "modify_user");
        _modify_terminal = CommBase.CJSONString(jso, "modify_terminal");
        _qnz_reserved = CommBase.CJSONInteger(jso, "qnz_reserved");
        _qnz_transche = CommBase.CJSONInteger(jso, "qnz_transche");
    }

    /**
     * Builds a fresh JSONObject with the eighteen table fields under their column names, mirroring
     * set_JSONData. Because org.json's put removes the key when the value is null, an unset
     * Integer such as qnz_transche is left out of the result instead of being written as null,
     * while an empty String is still written.
     */
    public JSONObject get_JSONData() throws JSONException {
        JSONObject jso = new JSONObject();
        jso.put("cd_sikibetu", _cd_sikibetu);
        jso.put("no_zaiko", _no_zaiko);
        jso.put("seq_zaikomei", _seq_zaikomei);
        jso.put("id_syouhin", _id_syouhin);
        jso.put("cd_syouhin", _cd_syouhin);
        jso.put("nm_syouhin", _nm_syouhin);
        jso.put("qnz_nonmaint", _qnz_nonmaint);
        jso.put("qnz_cmpmaint", _qnz_cmpmaint);
        jso.put("qnz_3rdfld", _qnz_3rdfld);
        jso.put("kbn_delete", _kbn_delete);
        jso.put("create_date", _create_date);
        jso.put("create_user", _create_user);
        jso.put("create_terminal", _create_terminal);
        jso.put("modify_date", _modify_date);
        jso.put("modify_user", _modify_user);
        jso.put("modify_terminal", _modify_terminal);
        jso.put("qnz_reserved", _qnz_reserved);
        jso.put("qnz_transche", _qnz_transche);
        return jso;
    }

}
