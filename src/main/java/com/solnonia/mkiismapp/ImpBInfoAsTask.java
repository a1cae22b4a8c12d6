/*
 * Downloads base master data (offices, product types and products) from the app server as JSON and
 * replaces the three matching local tables with it. doInBackground only fetches the text.
 * onPostExecute hands it to import_BInfo, which parses it and runs each table import inside one
 * DAO transaction. Each table import deletes every row and then inserts one row per JSON element,
 * using SQL built by token replacement. The outcome reaches the caller as a boolean through
 * AsyncTaskCallbacks, and cancellation goes to onTaskCancelled instead.
 */
package com.solnonia.mkiismapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.solnonia.common.CommBase;
import com.solnonia.common.DAO;
import com.solnonia.common.SysComm;
import com.solnonia.common.SysConst;
import com.solnonia.common.UserAuthParam;
import com.solnonia.common.dataclass.cls_mst_office;
import com.solnonia.common.dataclass.cls_mst_syhtype;
import com.solnonia.common.dataclass.cls_mst_syouhin;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImpBInfoAsTask extends AsyncTask<String, Void, String > {

    /**
     * Serves as the context for DAO, the target for runOnUiThread and the owner of every message
     * dialog.
     */
    private Activity m_Activity;
    /**
     * Called from both onPostExecute and onCancelled without a null check, so it must be supplied.
     */
    private ImpBInfoAsTask.AsyncTaskCallbacks callbacks;

    /**  呼び出し元のアクティビティーにセットする為のインターフェース */
    public interface AsyncTaskCallbacks {
        /**
         * True only when the response parsed, json_results was 0 and all three table imports ran
         * through to commit.
         */
        void onTaskFinished(boolean iRC);
        /**
         * With AsyncTask, a cancelled task gets onCancelled instead of onPostExecute, so
         * onTaskFinished is not called in that case.
         */
        void onTaskCancelled();
    }

    // コンストラクタ
    public ImpBInfoAsTask(Activity activity, ImpBInfoAsTask.AsyncTaskCallbacks callbacks) {
        this.m_Activity = activity;
        this.callbacks = callbacks;
    }

    /**
     * Runs on a worker thread and does only the HTTP request; all parsing and database work is
     * left to onPostExecute.
     */
    @Override
    protected String doInBackground(String... params) {
        String strUrl = SysConst.AppSv_Url+"tb_imp_baseinfo.php";
        String strResult = null;
        try {
            strResult = SysComm.request_HttpJson(strUrl);
        } catch (Exception ex) {
            String strMsg = "LoginAsTask - doInBackground例外発生\r\n" + ex.getMessage();
            // Dialogs can only be shown on the UI thread.
            m_Activity.runOnUiThread(() -> SysComm.ShowMessage(m_Activity, "インポート処理例外", strMsg));
        }
        // A null result means the request threw. onPostExecute then shows a second, generic "could
        // not communicate" message after the exception dialog.
        return strResult;
    }

    /**
     * Runs on the UI thread, so the whole database import in import_BInfo runs there too.
     */
    @Override
    protected void onPostExecute(String result) {
        // 処理結果を返す
        boolean blnRC = false;
        try {
            if (result != null) {
                int iRC = this.import_BInfo(result);
                // A nonzero server status makes import_BInfo return before opening the database.
                // The result stays false and no message is shown.
                if (iRC == 0) {
                    blnRC = true;
                }
            } else {
                SysComm.ShowMessage(m_Activity,
                        "インポート", "インポートデータ取得に失敗しました。\r\n通信できなかった可能性があります。");
            }
        } catch (Exception ex) {
            String strMsg = "LoginAsTask - onPostExecute例外発生\r\n" + ex.getMessage();
            SysComm.ShowMessage(m_Activity, "インポート処理例外", strMsg);
        } finally {
            // The finally block reports the outcome even after a null result or a thrown
            // exception, so the caller is always told exactly once.
            callbacks.onTaskFinished(blnRC);
        }

    }

    @Override
    protected void onCancelled() {
        callbacks.onTaskCancelled();
    }

    /**
     * 基本マスタインポート処理
     */
    private int import_BInfo(String strData) throws Exception {

        JSONObject jsonObj = new JSONObject(strData);        //データをJSONオブジェクト化
        // A missing or non-integer json_results throws JSONException, which onPostExecute catches
        // and shows as an import exception.
        int iRC = jsonObj.getInt("json_results");           //ステータスを取得
        if (iRC != 0) {
            return iRC;
        } else {
            // All three arrays are read before the DAO is opened, so a missing key fails without
            // touching the database.
            JSONArray list_office = jsonObj.getJSONArray("list_office");
            JSONArray list_syhtype = jsonObj.getJSONArray("list_syhtype");
            JSONArray list_syouhin = jsonObj.getJSONArray("list_syouhin");

            DAO dao = new DAO(m_Activity, true);
            // One transaction covers all three tables, and commit is reached only after every
            // import has succeeded.
            dao.beginTrans();

            try {
                Import_MstOffice(dao, list_office);
                Log.i("IISM", "営業所マスタデータ :" + list_office.length());
                Import_MstSyhtype(dao, list_syhtype);
                Log.i("IISM", "商品タイプデータ :" + list_syhtype.length());
                Import_MstSyouhin(dao, list_syouhin);
                Log.i("IISM", "商品データ :" + list_syouhin.length());
                dao.commit();

            } catch (Exception ex) {
                String strMsg = "DB例外発生:" + ex.getMessage();
                Log.e("IISM 例外", strMsg);
                // Messages nest. An office insert failure reads as
                // "DB例外発生:営業所マスタ例外:<cause>\nSQL:<failing statement>" by the time onPostExecute
                // shows it.
                throw new Exception(strMsg, ex);
            } finally {
                // Runs on both the commit path and the exception path, so the connection is closed
                // either way.
                dao.endTrans();
                dao.close();
            }
        }
        return iRC;
    }

    // SQL文字列リテラル用にシングルクォートをエスケープする
    private static String escapeSql(String value) {
        // Doubles each quote so that a value such as O'Neil becomes O''Neil inside a '...'
        // literal. Null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 営業所マスタINSERT SQL作成の処理
     */
    private String makeOffice_InsertSQL(cls_mst_office pMstOffice) {
        // Tokens are two digits, so "%01" never matches inside "%10". sort_seq is left unquoted
        // because CDBIntegerNull supplies the bare SQL value. modify_date is set by SQLite at
        // insert time in local time.
        String strSql = "insert into mst_office (id_office, nm_office, sort_seq, kbn_disp, kbn_delete," +
                " create_date, create_user, create_terminal, modify_date, modify_user, modify_terminal)" +
                " values(" + "'%01', '%02', %03, '%04', '%05', " +
                "'%06', '%07', '%08',  datetime('now', 'localtime'), '%09', '%10') ";
        strSql = strSql.replace("%01", String.valueOf(pMstOffice.get_id_office()));
        strSql = strSql.replace("%02", escapeSql(pMstOffice.get_nm_office()));
        strSql = strSql.replace("%03", CommBase.CDBIntegerNull(pMstOffice.get_sort_seq()));
        strSql = strSql.replace("%04", escapeSql(pMstOffice.get_kbn_disp()));
        strSql = strSql.replace("%05", escapeSql(pMstOffice.get_kbn_delete()));
        strSql = strSql.replace("%06", escapeSql(pMstOffice.get_create_date()));
        strSql = strSql.replace("%07", escapeSql(pMstOffice.get_create_user()));
        strSql = strSql.replace("%08", escapeSql(pMstOffice.get_create_terminal()));
        strSql = strSql.replace("%09", escapeSql(pMstOffice.get_modify_user()));
        // modify_terminal comes from this device's SysConst.Host, while create_terminal keeps the
        // value sent by the server.
        strSql = strSql.replace("%10", SysConst.Host);
        return strSql;
    }

    /**
     * 営業所マスタインポートの処理
     */
    private void Import_MstOffice(DAO dao, JSONArray list_office) throws Exception {
        // Holds the statement last attempted, so the error message names the exact SQL that
        // failed.
        String wkSQL = "";
        try {
            // An empty list leaves the existing rows in place instead of clearing the table.
            if (list_office.length() == 0) {
                return;
            }
            // Every row is deleted first, so after the loop the table holds exactly the server's
            // list.
            wkSQL = makeOffice_DeleteSQL();
            dao.executeSQL(wkSQL);

            for (int idx = 0; idx < list_office.length(); idx++) {
                JSONObject obj1 = list_office.getJSONObject(idx);
                cls_mst_office wkOffice = new cls_mst_office(obj1);
                // login_id must be non-null because equals is called on it. An empty login is
                // recorded as "system".
                if (!UserAuthParam.login_id.equals("")) {
                    wkOffice.set_modify_user(UserAuthParam.login_id);
                } else {
                    wkOffice.set_modify_user("system");
                }
                wkSQL = makeOffice_InsertSQL(wkOffice);
                dao.executeSQL(wkSQL);
            }
        } catch (Exception ex) {
            String strMsg = "営業所マスタ例外:" + ex.getMessage();
            strMsg += "\nSQL:" + wkSQL;
            throw new Exception(strMsg, ex);
        }
    }

    /**
     * 商品タイプマスタINSERT SQL作成の処理
     */
    private String makeSyhtype_InsertSQL(cls_mst_syhtype pMstSyHtype) {

        // Same column layout and token scheme as the office insert, with the product-type id and
        // name in the first two slots.
        String strSql = "insert into mst_syhtype (id_syhtype, nm_syhtype, sort_seq, kbn_disp, kbn_delete," +
                " create_date, create_user, create_terminal, modify_date, modify_user, modify_terminal)" +
                " values(" + "'%01', '%02', %03, '%04', '%05', " +
                "'%06', '%07', '%08',  datetime('now', 'localtime'), '%09', '%10') ";
        strSql = strSql.replace("%01", String.valueOf(pMstSyHtype.get_id_syhtype()));
        strSql = strSql.replace("%02", escapeSql(pMstSyHtype.get_nm_syhtype()));
        strSql = strSql.replace("%03", CommBase.CDBIntegerNull(pMstSyHtype.get_sort_seq()));
        strSql = strSql.replace("%04", escapeSql(pMstSyHtype.get_kbn_disp()));
        strSql = strSql.replace("%05", escapeSql(pMstSyHtype.get_kbn_delete()));
        strSql = strSql.replace("%06", escapeSql(pMstSyHtype.get_create_date()));
        strSql = strSql.replace("%07", escapeSql(pMstSyHtype.get_create_user()));
        strSql = strSql.replace("%08", escapeSql(pMstSyHtype.get_create_terminal()));
        strSql = strSql.replace("%09", escapeSql(pMstSyHtype.get_modify_user()));
        strSql = strSql.replace("%10", SysConst.Host);
        return strSql;
    }

    /**
     * 商品タイプマスタインポートの処理
     */
    private void Import_MstSyhtype(DAO dao, JSONArray list_syhtype) throws Exception {
        // Follows the same delete-then-insert sequence as the office import. It runs second, after
        // the offices.
        String wkSQL = "";
        try {
            // No rows from the server means the current product types are kept.
            if (list_syhtype.length() == 0) {
                return;
            }
            wkSQL = makeSyhtype_DeleteSQL();
            dao.executeSQL(wkSQL);

            for (int idx = 0; idx < list_syhtype.length(); idx++) {
                JSONObject obj1 = list_syhtype.getJSONObject(idx);
                cls_mst_syhtype wkSyhtype = new cls_mst_syhtype(obj1);
                if (!UserAuthParam.login_id.equals("")) {
                    wkSyhtype.set_modify_user(UserAuthParam.login_id);
                } else {
                    wkSyhtype.set_modify_user("system");
                }
                wkSQL = makeSyhtype_InsertSQL(wkSyhtype);
                dao.executeSQL(wkSQL);
            }
        } catch (Exception ex) {
            String strMsg = "商品タイプマスタ例外:" + ex.getMessage();
            strMsg += "\nSQL:" + wkSQL;
            throw new Exception(strMsg, ex);
        }
    }

    /**
     * 商品マスタINSERT SQL作成の処理
     */
    private String makeSyouhin_InsertSQL(cls_mst_syouhin pMstSyouhin) {

        // Thirteen tokens fill fourteen columns, with modify_date coming from datetime. id_syhtype
        // (%04) and sort_seq (%06) go in unquoted as numeric values. The other columns are quoted.
        String strSql = " insert into mst_syouhin";
        strSql += " (id_syouhin, cd_syouhin, nm_syouhin, id_syhtype, kbn_zaiitems, sort_seq, ";
        strSql += " kbn_disp, kbn_delete, create_date, create_user,  create_terminal, ";
        strSql += " modify_date, modify_user, modify_terminal) ";

        strSql += " values (" + "'%01', '%02', '%03', %04, '%05', ";
        strSql += " %06, '%07', '%08', '%09', '%10', '%11', ";
        strSql += " datetime('now', 'localtime'), '%12', '%13')";

        // Replacement runs in ascending order. Because every token has two digits, "%1" prefixes
        // never collide, so %10 through %13 are not touched by %01 through %09.
        strSql = strSql.replace("%01", String.valueOf(pMstSyouhin.get_id_syouhin()));
        strSql = strSql.replace("%02", escapeSql(pMstSyouhin.get_cd_syouhin()));
        strSql = strSql.replace("%03", escapeSql(pMstSyouhin.get_nm_syouhin()));
        strSql = strSql.replace("%04", CommBase.CDBIntegerNull(pMstSyouhin.get_id_syhtype()));
        strSql = strSql.replace("%05", escapeSql(pMstSyouhin.get_kbn_zaiitems()));
        strSql = strSql.replace("%06", CommBase.CDBIntegerNull(pMstSyouhin.get_sort_seq()));
        strSql = strSql.replace("%07", escapeSql(pMstSyouhin.get_kbn_disp()));
        strSql = strSql.replace("%08", escapeSql(pMstSyouhin.get_kbn_delete()));
        strSql = strSql.replace("%09", escapeSql(pMstSyouhin.get_create_date()));
        strSql = strSql.replace("%10", escapeSql(pMstSyouhin.get_create_user()));
        strSql = strSql.replace("%11", escapeSql(pMstSyouhin.get_create_terminal()));
        strSql = strSql.replace("%12", escapeSql(pMstSyouhin.get_modify_user()));
        // As in the other inserts, the device host is written as modify_terminal.
        strSql = strSql.replace("%13", SysConst.Host);

        return strSql;
    }
    /**
     * 商品マスタインポートの処理
     */
    private void Import_MstSyouhin(DAO dao, JSONArray list_syouhin) throws Exception {

        // Runs last in the transaction, after product types have been reloaded.
        String wkSQL = "";
        try {
            if (list_syouhin.length() == 0) {
                return;
            }
            wkSQL = makeSyouhin_DeleteSQL();
            dao.executeSQL(wkSQL);

            for (int idx = 0; idx < list_syouhin.length(); idx++) {
                JSONObject obj1 = list_syouhin.getJSONObject(idx);
                cls_mst_syouhin wkSyouhin = new cls_mst_syouhin(obj1);
                // The same modify_user rule as the other tables applies: the login id, or "system"
                // when it is empty.
                if (!UserAuthParam.login_id.equals("")) {
                    wkSyouhin.set_modify_user(UserAuthParam.login_id);
                } else {
                    wkSyouhin.set_modify_user("system");
                }
                wkSQL = makeSyouhin_InsertSQL(wkSyouhin);
                dao.executeSQL(wkSQL);
            }
        } catch (Exception ex) {
            String strMsg = "商品マスタ例外:" + ex.getMessage();
            strMsg += "\nSQL:" + wkSQL;
            throw new Exception(strMsg, ex);
        }
    }

    /**
     * 営業所マスタ DELETE SQL作成の処理
     */
    private String makeOffice_DeleteSQL() {

        // Has no where clause and removes every row. It is only reached when the server sent at
        // least one office.
        String strSql = "delete from mst_office ";
        return strSql;
    }
    /**
     * 商品タイプマスタ DELETE SQL作成の処理
     */
    private String makeSyhtype_DeleteSQL() {

        // Removes all product types before the new list is inserted.
        String strSql = "delete from mst_syhtype ";
        return strSql;
    }
    /**
     * 商品マスタ DELETE SQL作成の処理
     */
    private String makeSyouhin_DeleteSQL() {

        // Removes all products before the new list is inserted.
        String strSql = "delete from mst_syouhin ";
        return strSql;
    }

}
