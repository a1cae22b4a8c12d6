/*
 * Downloads zaiko records for one id from the app server as JSON and inserts each record, with its
 * detail rows, into the local tbl_zaiko and tbl_zaikomei tables. doInBackground fetches the
 * response off the UI thread, and onPostExecute maps result_code to a message and, for code "0",
 * runs import_Zaiko inside one DAO transaction. Each record is checked by hasRowZaiko, given a new
 * local number, inserted, and then followed by its detail rows built by parse_JsonToClsZaiMei and
 * makeZaimei_InsertSQL. error_msg is state shared across these steps and is handed to the callback
 * together with the boolean outcome.
 */
package com.solnonia.mkiismapp;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.solnonia.common.CommBase;
import com.solnonia.common.DAO;
import com.solnonia.common.SysComm;
import com.solnonia.common.SysConst;
import com.solnonia.common.UserAuthParam;
import com.solnonia.common.dataclass.cls_tbl_zaiko;
import com.solnonia.common.dataclass.cls_tbl_zaikomei;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImpSvZdbAsTask extends AsyncTask<String, Void, String> {

    /**
     * Implemented by the caller; onTaskFinished follows a completed download and parse, while
     * onTaskCancelled runs instead when the AsyncTask is cancelled.
     */
    public interface AsyncTaskCallbacks {
        public void onTaskFinished(boolean result, String message);
        public void onTaskCancelled();
    }

    private AsyncTaskCallbacks callbacks;
    private Activity m_Activity;
    /**
     * Collects the user-facing message across onPostExecute and import_Zaiko; it can be prefixed
     * or appended to, and it is passed on even when the outcome is true.
     */
    private String error_msg = "";

    public ImpSvZdbAsTask(Activity activity, AsyncTaskCallbacks callbacks) {
        m_Activity	= activity;
        this.callbacks = callbacks;
    }

    @Override
    protected String doInBackground(String... args) {

        String url = SysConst.AppSv_Url + "tb_get_zaikodata.php";
        // Only args[0] is read, and it is placed into the query string as given.
        String id = args[0];

        String rtn_json = null;
        try {
            rtn_json = SysComm.request_HttpJson(String.format("%s?id=%s",
                    url, id));
        } catch (Exception e) {
            // rtn_json stays null after this, so onPostExecute also takes its
            // communication-failure branch once the dialog is shown.
            String mssg = "ImpSvZdbAsTask - doInBackground例外発生\r\n" + e.getMessage();
            // Dialogs can only be shown on the UI thread.
            m_Activity.runOnUiThread(() -> SysComm.ShowMessage(m_Activity, "IISM処理例外", mssg));
        }

        return rtn_json;
    }

    @Override
    protected void onPostExecute(String result) {

        boolean ret = false;
        String mssg		= "";
        String msg_code = "";
        String msg_json = "";

        // JSONリスト
        JSONArray jZaiko;
        try {

            if (result != null) {

                JSONObject json;
                json = new JSONObject(result);

                msg_code = json.getString("result_code");
                msg_json = json.getString("error_msg");

                // The "zaiko" array is read before result_code is examined, so a response without
                // it throws into the catch below even for error codes, and the callback then gets
                // false.
                jZaiko = json.getJSONArray("zaiko");

                // Codes other than the five listed leave error_msg unchanged, and only "0" can set
                // ret to true.
                switch (msg_code) {
                    case "0":
                        ret = import_Zaiko(jZaiko);
                        if (ret == false) {
                            // Prepending keeps the detail set inside import_Zaiko, giving for
                            // example "最新在庫データ取得失敗\n採番コード取得に失敗しました。".
                            error_msg = "最新在庫データ取得失敗\n" + error_msg;
                        }
                        break;
                    case "1":
                        error_msg = "取得する在庫データがありません。";
                        break;
                    case "2":
                        error_msg = "DBエラー(オープンエラー等)";
                        break;
                    case "3":
                        error_msg = "引数エラー";
                        break;
                    case "9":
                        error_msg = "それ以外のエラー";
                        break;
                }

                // A non-empty server message is appended, so code "3" with error_msg "x" yields
                // "引数エラー\nMsg : x".
                if (!msg_json.equals("")) {
                    error_msg += "\nMsg : " + msg_json;
                }

                // Logged for every parsed response, including successful ones where error_msg may
                // be empty or hold the already-stored note.
                Log.w("IISM", error_msg);

            } else {
                error_msg = "DBサーバ在庫データ取得に失敗しました。\r\n通信できなかった可能性があります。";
            }

        } catch (Exception e) {
            mssg = "ImpSvZdbAsTask - onPostExecute例外発生\r\n" + e.getMessage();
            SysComm.ShowMessage(m_Activity, "IISM処理例外", mssg);

        } finally {
            // Because this runs in finally, a completed run always makes one callback; ret is
            // false unless import_Zaiko returned true.
            callbacks.onTaskFinished(ret, error_msg); // 処理完了をCallback
        }
    }

    @Override
    protected void onCancelled() {
        callbacks.onTaskCancelled();
    }

    /**
     * Returns true only when the loop ends without a numbering failure or exception, and commits
     * only in that case. Records already stored are skipped without making the result false,
     * although error_msg keeps the skip note. Exceptions inside the try become false plus the
     * exception text, so only failures before it (opening the DAO or beginning the transaction)
     * reach the caller.
     */
    private boolean import_Zaiko(JSONArray jsonarray) throws Exception {
        boolean result = true;
        cls_tbl_zaiko zaiko = null;
        DAO dao = new DAO(m_Activity, true);

        String autoNumber = "";

        dao.beginTrans();

        try {

            for (int ii = 0; ii < jsonarray.length(); ii++) {

                JSONObject json_zaiko = jsonarray.getJSONObject(ii);
                zaiko = parse_JsonToClsZaiko(json_zaiko);
                JSONArray json_mei = json_zaiko.getJSONArray("zaiko_meisai");

                boolean hasData = hasRowZaiko(dao,
                        zaiko.get_cd_sikibetu(), zaiko.get_no_zaiko(), zaiko.get_no_rel_zaiko());

                // 登録済みの在庫データはスキップ
                if (hasData == true) {
                    error_msg = "取得した在庫データは既に設定されています。";
                    continue;
                }

                // The local number replaces the server's no_tbzaiko before the insert; the
                // server's own no_zaiko was kept in no_rel_zaiko by the parser, and that is what
                // later duplicate checks match on.
                autoNumber = dao.getAutoNumber("zaiko");
                if (autoNumber.equals("")) {
                    // An empty number stops the whole import, and since result is false the commit
                    // below is not reached for records inserted earlier in this loop.
                    error_msg = "採番コード取得に失敗しました。";
                    result = false;
                    break;
                }

                zaiko.set_no_zaiko(autoNumber);
                String query = makeZaiko_InsertSQL(zaiko);

                dao.executeSQL(query);

                // 明細行の更新
                result = Update_DetailData(dao, autoNumber, json_mei);
                if (result == false) {
                    error_msg = "在庫明細更新に失敗しました。";
                    break;
                }
            }

            if (result == true) dao.commit();

        } catch (Exception e) {
            result = false;
            error_msg = "DB登録に失敗しました。\nメッセージ：" + e.getMessage();
        } finally {
            // Runs on every path, so the transaction is ended and the connection closed whether or
            // not commit ran.
            dao.endTrans();
            dao.close();
        }

        return result;
    }

    /**
     * Maps one server object onto cls_tbl_zaiko with a key swap: server no_tbzaiko goes to
     * no_zaiko and server no_zaiko to no_rel_zaiko. date_entry and create_date use getString, so a
     * missing key throws JSONException, and flg_cmpexp is fixed to "1" for every imported record.
     */
    public cls_tbl_zaiko parse_JsonToClsZaiko(JSONObject json) throws JSONException {

        cls_tbl_zaiko zaiko = new cls_tbl_zaiko();

        // 扱者識別
        zaiko.set_cd_sikibetu(CommBase.CJSONString(json, "cd_tm_sikibetu"));
        // 伝票番号(自動採番データと連動)
        zaiko.set_no_zaiko(CommBase.CJSONString(json, "no_tbzaiko"));
        // 入力日
        zaiko.set_date_entry(json.getString("date_entry").trim());
        // 事業所ID
        zaiko.set_id_office(CommBase.CJSONInteger(json, "id_office"));
        // 担当者ID
        zaiko.set_id_tantou(CommBase.CJSONInteger(json, "id_tantou"));
        // 関連在庫番号
        zaiko.set_no_rel_zaiko(CommBase.CJSONString(json, "no_zaiko"));
        // 完成連動パターン
        zaiko.set_flg_cmpexp("1");
        // 削除区分
        zaiko.set_kbn_delete(CommBase.CJSONString(json, "kbn_delete"));
        // 追加日
        zaiko.set_create_date(json.getString("create_date").trim());
        // 追加ユーザ
        zaiko.set_create_user(CommBase.CJSONString(json, "create_user"));
        // 追加端末
        zaiko.set_create_terminal(CommBase.CJSONString(json, "create_terminal"));

        return zaiko;
    }

    // SQL文字列リテラル用にシングルクォートをエスケープ
    private static String escapeSql(String value) {
        // Doubles each single quote, so it's becomes it''s inside a quoted SQL literal.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the header INSERT by text replacement of two-digit placeholders. cd_sikibetu comes
     * from SysConst.S_Code rather than the parsed record, and modify_date comes from
     * datetime('now', 'localtime'). %04 and %05 are inserted unquoted through toString, so
     * id_office and id_tantou must be non-null.
     */
    private String makeZaiko_InsertSQL(cls_tbl_zaiko zaiko) {

        String sql	=	"insert into tbl_zaiko ";
        sql += "(cd_sikibetu, no_zaiko, date_entry, id_office, id_tantou, ";
        sql += "no_rel_zaiko, flg_cmpexp, kbn_delete, create_date, create_user,  ";
        sql += "create_terminal, modify_date, modify_user, modify_terminal )  ";
        sql += "values ('%01', '%02', '%03', %04, %05, '%06', '%07',";
        sql += " '%08', '%09', '%10', '%11',  ";
        sql += " datetime('now', 'localtime'), '%12', '%13') ";

        sql	=	sql.replace("%01", escapeSql(SysConst.S_Code));
        sql	=	sql.replace("%02", escapeSql(zaiko.get_no_zaiko()));
        sql	=	sql.replace("%03", escapeSql(zaiko.get_date_entry()));
        sql	=	sql.replace("%04", zaiko.get_id_office().toString());
        sql	=	sql.replace("%05", zaiko.get_id_tantou().toString());
        sql	=	sql.replace("%06", escapeSql(zaiko.get_no_rel_zaiko()));
        sql	=	sql.replace("%07", escapeSql(zaiko.get_flg_cmpexp()));
        sql	=	sql.replace("%08", escapeSql(zaiko.get_kbn_delete()));
        sql	=	sql.replace("%09", escapeSql(zaiko.get_create_date()));
        sql	=	sql.replace("%10", escapeSql(zaiko.get_create_user()));
        sql	=	sql.replace("%11", escapeSql(zaiko.get_create_terminal()));
        sql	=	sql.replace("%12", escapeSql(UserAuthParam.login_id));
        sql	=	sql.replace("%13", SysConst.Host);

        return sql;
    }

    /**
     * Builds one cls_tbl_zaikomei per array element in array order, all sharing the given
     * no_zaiko; an empty array yields an empty list and no detail inserts.
     */
    public ArrayList<cls_tbl_zaikomei> parse_JsonToClsZaiMei(String no_zaiko, JSONArray jsonarray) throws JSONException {

        ArrayList<cls_tbl_zaikomei> mei_list = new ArrayList<cls_tbl_zaikomei>();

        for (int ii = 0; ii < jsonarray.length(); ii++) {

            JSONObject json = jsonarray.getJSONObject(ii);

            cls_tbl_zaikomei mei = new cls_tbl_zaikomei();

            // 伝票番号
            mei.set_no_zaiko(no_zaiko);
            // 連番
            mei.set_seq_zaikomei(CommBase.CJSONInteger(json, "seq_zaikomei"));
            // 商品ID
            mei.set_id_syouhin(CommBase.CJSONInteger(json, "id_syouhin"));
            // 商品コード
            mei.set_cd_syouhin(CommBase.CJSONString(json, "cd_syouhin"));
            // 商品名
            mei.set_nm_syouhin(CommBase.CJSONString(json, "nm_syouhin"));
            // 数量(メンテ外)
            mei.set_qnz_nonmaint(CommBase.CJSONInteger(json, "qnz_nonmaint"));
            // 完成時連動数量
            mei.set_qnz_cmpmaint(CommBase.CJSONInteger(json, "qnz_cmpmaint"));
            // 返却連動数量
            mei.set_qnz_3rdfld(CommBase.CJSONInteger(json, "qnz_3rdfld"));
            // 削除区分
            mei.set_kbn_delete(CommBase.CJSONString(json, "kbn_delete"));
            // 追加日
            mei.set_create_date(json.getString("create_date").trim());
            // 追加ユーザ
            mei.set_create_user(CommBase.CJSONString(json, "create_user"));
            // 追加端末
            mei.set_create_terminal(CommBase.CJSONString(json, "create_terminal"));
            // 引当数量
            mei.set_qnz_reserved(CommBase.CJSONInteger(json, "qnz_reserved"));
            mei.set_qnz_transche(CommBase.CJSONInteger(json, "qnz_transche"));

            // リストにセット
            mei_list.add(mei);
        }

        return mei_list;
    }

    /**
     * seq_zaikomei and id_syouhin go in unquoted via toString, the quantities unquoted via
     * CommBase.CDBIntegerNull, and the text fields quoted and escaped.
     */
    private String makeZaimei_InsertSQL(cls_tbl_zaikomei zaimei) {

        String sql	=	"insert into tbl_zaikomei ";
        sql += "(cd_sikibetu, no_zaiko, seq_zaikomei, id_syouhin, cd_syouhin,  ";
        sql += "nm_syouhin, qnz_nonmaint, qnz_cmpmaint, qnz_3rdfld, kbn_delete, ";
        sql += "create_date, create_user,  create_terminal, ";
        sql += "modify_date, modify_user, modify_terminal, qnz_reserved, qnz_transche)  ";
        sql += "values ('%01', '%02', %03, %04, '%05', ";
        sql += " '%06', %07, %08, %09, '%10', ";
        sql += " '%11', '%12', '%13', ";
        sql += " datetime('now', 'localtime'), '%14', '%15', %16, %17) ";

        sql	=	sql.replace("%01", escapeSql(SysConst.S_Code));
        sql	=	sql.replace("%02", escapeSql(zaimei.get_no_zaiko()));
        sql	=	sql.replace("%03", zaimei.get_seq_zaikomei().toString());
        sql	=	sql.replace("%04", zaimei.get_id_syouhin().toString());

        sql	=	sql.replace("%05", escapeSql(zaimei.get_cd_syouhin()));
        sql	=	sql.replace("%06", escapeSql(zaimei.get_nm_syouhin()));

        sql	=	sql.replace("%07", CommBase.CDBIntegerNull(zaimei.get_qnz_nonmaint()));
        sql	=	sql.replace("%08", CommBase.CDBIntegerNull(zaimei.get_qnz_cmpmaint()));
        sql	=	sql.replace("%09", CommBase.CDBIntegerNull(zaimei.get_qnz_3rdfld()));

        sql	=	sql.replace("%10", escapeSql(zaimei.get_kbn_delete()));
        sql	=	sql.replace("%11", escapeSql(zaimei.get_create_date()));
        sql	=	sql.replace("%12", escapeSql(zaimei.get_create_user()));
        sql	=	sql.replace("%13", escapeSql(zaimei.get_create_terminal()));
        sql	=	sql.replace("%14", escapeSql(UserAuthParam.login_id));
        sql	=	sql.replace("%15", SysConst.Host);

        sql	=	sql.replace("%16", CommBase.CDBIntegerNull(zaimei.get_qnz_reserved()));
        sql	=	sql.replace("%17", CommBase.CDBIntegerNull(zaimei.get_qnz_transche()));

        return sql;
    }

    /**
     * Returns true once every detail INSERT has run; any parse or SQL exception is rethrown, so
     * import_Zaiko's catch records it and skips the commit.
     */
    private boolean Update_DetailData(DAO dao, String slipnumber, JSONArray jsonarray) throws Exception {

        ArrayList<cls_tbl_zaikomei> mei_lst = null;

        // JSONArrayをArrayListにセット
        try {
            mei_lst = parse_JsonToClsZaiMei(slipnumber, jsonarray);

            for (cls_tbl_zaikomei mei: mei_lst) {

                String sql_str = makeZaimei_InsertSQL(mei);
                dao.executeSQL(sql_str);
            }

            return true;

        } catch (Exception ex) {
            // DB更新エラー時にはThrow返却
            throw ex;
        }
    }

    /**
     * Returns true when a tbl_zaiko row with kbn_delete '0' matches either the
     * identifier-and-number pair or the related number. The pair is escaped and inlined, while
     * no_rel_zaiko is passed as a bound parameter.
     */
    private boolean hasRowZaiko(DAO dao, String cd_sikibetu, String no_zaiko, String no_rel_zaiko) throws Exception {

        boolean result = false;
        Cursor cursor = null;

        try {

            // A record sent from here is found by its identifier and number, one imported before by
            // the server's number kept in no_rel_zaiko. With neither, the row is treated as not yet
            // stored and will be inserted.
            if ((cd_sikibetu.equals("") || no_zaiko.equals("")) && no_rel_zaiko.equals("")) {
                // For example, cd_sikibetu "A" with an empty no_zaiko and empty no_rel_zaiko
                // returns false here without running a query.
                return result;
            }

            String query;
            query = "select * from tbl_zaiko ";
            // Rows with another kbn_delete value do not count, so a deleted copy does not block
            // re-import.
            query += " where kbn_delete = '0' ";
            query += "   and ((cd_sikibetu = '%01' ";
            query += "   and no_zaiko = '%02') or no_rel_zaiko = ?) ";

            query = query.replace("%01", escapeSql(cd_sikibetu));
            query = query.replace("%02", escapeSql(no_zaiko));

            cursor = dao.executeReader(query, new String[]{no_rel_zaiko});

            if (cursor.getCount() > 0) result = true;

            Log.i("IISM", "在庫Cont : " + cursor.getCount());

        } catch (Exception ex) {
            throw ex;
        } finally {
            if(cursor != null){
                // Closed on every path, including when the query throws.
                cursor.close();
            }
        }

        return result;
    }

}
