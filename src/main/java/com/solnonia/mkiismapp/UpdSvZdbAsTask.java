/*
 * Collects the local stock header rows that are still unsent (flg_cmpexp '0', empty no_rel_zaiko),
 * attaches each header's detail rows, and posts the batch as JSON to the server script on a
 * background thread. doInBackground builds the batch and stores the quoted list of the stock
 * numbers it sent in sqlin_nozaiko. onPostExecute runs on the UI thread and reads the server's
 * result code. Only for code "0" does it reuse that list to set flg_cmpexp to '1', so those rows
 * are not picked up again. The caller hears the outcome once per run through AsyncTaskCallbacks.
 */
package com.solnonia.mkiismapp;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.solnonia.common.DAO;
import com.solnonia.common.SysComm;
import com.solnonia.common.SysConst;
import com.solnonia.common.UserAuthParam;
import com.solnonia.common.dataclass.cls_tbl_zaiko;
import com.solnonia.common.dataclass.cls_tbl_zaikomei;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdSvZdbAsTask extends AsyncTask<String, Void, String> {
    /**
     * Quoted, comma-separated stock numbers of the rows put in the batch, such as " 'A1' ,  'A2'
     * ". Written on the background thread and read later on the UI thread to mark exactly those
     * rows as sent. Stays null if building the batch threw.
     */
    private String sqlin_nozaiko = null;
    private Activity m_Activity;
    private UpdSvZdbAsTask.AsyncTaskCallbacks callbacks;

    public UpdSvZdbAsTask(Activity act, UpdSvZdbAsTask.AsyncTaskCallbacks callbacks) {
        this.m_Activity = act;
        this.callbacks = callbacks;
    }

    /**
     * Returns the server's response body, or null when there was nothing to send, the status was
     * not 200, or any step threw; a throw also posts a dialog to the UI thread. onPostExecute
     * tells the "nothing to send" null apart from a failure through sqlin_nozaiko.
     */
    protected String doInBackground(String... params) {
        try {
            String url_filename = "tb_set_zaikodata.php";
            StringBuilder sb_urlsuffix = new StringBuilder();
            String url = sb_urlsuffix.append(SysConst.AppSv_Url).append(url_filename).toString();
            JSONArray send_array = new JSONArray();
            JSONObject jsonObj = new JSONObject();
            // Fills send_array in place; the returned list must be kept because the flag update
            // after a successful send reuses it.
            this.sqlin_nozaiko = Create_SendZaiko(send_array);
            if(this.sqlin_nozaiko == ""){
                return null;
            }
            // Request body shape: {"login_user": ..., "zaiko": [header objects, each with a
            // zaiko_meisai array]}.
            jsonObj.put("login_user", UserAuthParam.login_id);
            jsonObj.put("zaiko",send_array);
            String ret = request_HttpPost(url, jsonObj.toString());
            return ret;
        } catch (Exception e) {
            String errMsg = "UpdSvZdbAsTask - doInBackground例外発生\r\n" + e.getMessage();
            // Dialogs can only be shown on the UI thread.
            this.m_Activity.runOnUiThread(() -> SysComm.ShowMessage(this.m_Activity, "IISM処理例外", errMsg));
            return null;
        }
    }

    /**
     * result becomes true only when the server returns "0" and the local flag update commits;
     * every other path leaves it false with msg giving the reason. The early returns still run
     * finally, so onTaskFinished is called once.
     */
    protected void onPostExecute(String returnstr) {
        boolean result = false;
        String msg = "";

        try {
            // When doInBackground returned early with nothing to send, sqlin_nozaiko is the
            // literal "". In that case result stays false and the callback still fires from
            // finally.
            if(this.sqlin_nozaiko == ""){
                msg = "更新するDB在庫データがありません。";
                return;
            }
            if(returnstr == null){
                msg = "DBサーバ在庫データ更新に失敗しました。\r\n通信できなかった可能性があります。";
                return;
            }
            // A body that is not JSON, or lacks result_code or error_msg, throws here and goes to
            // the catch, which shows a dialog and still reports false.
            JSONObject jsonObj = new JSONObject(returnstr);
            String res_code = jsonObj.getString("result_code");
            String res_msg = jsonObj.getString("error_msg");
            // 結果コードを処理区分に変換（未知のコードは -1）
            int the_case = -1;
            // "9" maps to case 5; any unlisted code keeps -1, matches no case below, and leaves
            // msg empty apart from any server text.
            switch (res_code) {
                case "0":
                    the_case = 0;
                    break;
                case "1":
                    the_case = 1;
                    break;
                case "2":
                    the_case = 2;
                    break;
                case "3":
                    the_case = 3;
                    break;
                case "4":
                    the_case = 4;
                    break;
                case "9":
                    the_case = 5;
                    break;
            }

            switch (the_case) {
                case 0:
                    result = this.update_ZaikoSendFlg();
                    if (!result) {
                        msg = "在庫送信フラグON設定失敗";
                    }
                    break;
                case 1:
                    msg = "DB在庫データ更新失敗";
                    break;
                case 2:
                    msg = "DBエラー(オープンエラー等)";
                    break;
                case 3:
                    msg = "引数エラー";
                    break;
                case 4:
                    msg = "更新するデータがありません";
                    break;
                case 5:
                    msg = "それ以外のエラー";
            }
            // Server text is appended to every outcome, success included; code "1" with error_msg
            // "x" gives "DB在庫データ更新失敗\nMsg : x".
            if (!res_msg.equals("")){
                msg += "\nMsg : " + res_msg;
            }
            Log.w("IISM", msg);
        } catch (Exception e) {
            String errMsg = "UpdSvZdbAsTask - onPostExecute例外発生\r\n" + e.getMessage();
            SysComm.ShowMessage(this.m_Activity, "IISM処理例外", errMsg);
        } finally {
            this.callbacks.onTaskFinished(result, msg);
        }

    }

    /**
     * After a cancel, AsyncTask calls this in place of onPostExecute, so the caller gets
     * onTaskCancelled and no onTaskFinished.
     */
    protected void onCancelled() {
        this.callbacks.onTaskCancelled();
    }

    /**
     * Returns the response lines joined with the line breaks dropped, or null for any status other
     * than 200, without reading the body. Every failure is rethrown with a "Http通信失敗" prefix, and
     * the connection is disconnected in all cases.
     */
    private String request_HttpPost(String url_str, String send_data) throws Exception {
        HttpURLConnection con = null;
        String s_data = null;
        String post_data = "";
        URL url = new URL(url_str);
        Log.i("IISM", "HttpReq URL:" + url_str);

        try {
            // The JSON is sent URL-encoded as the value of form field json_imp.
            post_data = "json_imp=" + URLEncoder.encode(send_data, "UTF-8");
            con = (HttpURLConnection)url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.connect();
            PrintStream ps = new PrintStream(con.getOutputStream());
            ps.print(post_data);
            ps.close();
            if (con.getResponseCode() == 200) {
                StringBuilder result = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));

                while(true) {
                    String line = br.readLine();
                    if (line == null) {
                        s_data = result.toString();
                        Log.i("IISM", "doPost success " + s_data);
                        break;
                    }

                    result.append(line);
                }
            }

            return s_data;
        } catch (Exception e) {
            throw new Exception("Http通信失敗 :" + e.getMessage());
        } finally {
            if (con != null) {
                con.disconnect();
            }

        }
    }

    /**
     * Rows still to send for SysConst.S_Code, ordered by stock number; the flag update later sets
     * flg_cmpexp to '1', which drops them from this query.
     */
    private String make_ZaikoSelectSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("select * from tbl_zaiko ").append(" where flg_cmpexp = '0' ").append(" and(no_rel_zaiko is null or no_rel_zaiko = '')");
        sql.append(" and cd_sikibetu = '%01' ");
        sql.append(" order by cd_sikibetu, no_zaiko ");
        // The value is spliced straight into the SQL text in place of the %01 placeholder.
        return  sql.toString()
                .replace("%01", SysConst.S_Code.replace("'", "''"));
    }

    private String make_ZaikoMeisaiSelectSQL(String no_zaiko) {
        StringBuilder sql = new StringBuilder();
        sql.append("select * from tbl_zaikomei ");
        sql.append(" where cd_sikibetu = '%01' ");
        sql.append(" and no_zaiko = '%02' ");
        sql.append(" order by cd_sikibetu, no_zaiko, seq_zaikomei ");
        return  sql.toString()
                .replace("%01", SysConst.S_Code.replace("'", "''"))
                .replace("%02", no_zaiko);
    }

    private JSONArray set_ZaimeiToJSONArray(DAO dao, String zaiko_no)throws Exception {
        JSONArray retarry = new JSONArray();

        Cursor c_z_mei = null;

        try {
            String sql_1 = make_ZaikoMeisaiSelectSQL(zaiko_no);
            c_z_mei = dao.executeReader(sql_1);
            c_z_mei.moveToFirst();
            while (!c_z_mei.isAfterLast()){
                cls_tbl_zaikomei zmei = new cls_tbl_zaikomei(c_z_mei);
                JSONObject mei_json = zmei.get_JSONData();
                retarry.put(mei_json);
                c_z_mei.moveToNext();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (c_z_mei != null) {
                c_z_mei.close();
            }
        }
        return retarry;
    }

    /**
     * Returns "" when no header matches, otherwise the IN list for the flag update. Each header
     * becomes one JSON object with its details under "zaiko_meisai", appended in query order; one
     * DAO serves the header cursor and every detail query. Trace for A1 and A2: " 'A1' ", then ",
     * " plus " 'A2' ", giving " 'A1' ,  'A2' ".
     */
    private String Create_SendZaiko(JSONArray send_jsarry) throws Exception  {
        String no_zaiko_in = "";
        StringBuilder sb_find = new StringBuilder();
        cls_tbl_zaiko zdata = null;
        JSONObject zdata_json = null;
        JSONArray mdata_json = null;
        DAO dao = new DAO(m_Activity);
        Cursor c_zaiko = null;

        try {
            String sql_1 = make_ZaikoSelectSQL();
            c_zaiko = dao.executeReader(sql_1);
            if(c_zaiko.getCount()==0){
                return "";
            }
            c_zaiko.moveToFirst();
            while (!c_zaiko.isAfterLast()){
                String zaiko_no = "";
                zdata = new cls_tbl_zaiko(c_zaiko);
                zaiko_no = zdata.get_no_zaiko();
                zdata_json = zdata.get_JSONData();
                if(no_zaiko_in != "") no_zaiko_in += ", ";
                no_zaiko_in += String.format(" '%s' ", zaiko_no);
                mdata_json = set_ZaimeiToJSONArray(dao, zaiko_no);
                zdata_json.put("zaiko_meisai",mdata_json);
                send_jsarry.put(zdata_json);
                c_zaiko.moveToNext();
            }
            return no_zaiko_in;

        } catch (Exception e) {
            throw e;
        } finally {
            if (c_zaiko != null) {
                c_zaiko.close();
            }
            dao.close();
        }
    }

    /**
     * nozaikolist is placed inside the parentheses as is, so it must be the already-quoted list
     * from Create_SendZaiko.
     */
    private String make_ZaikoSFlgOnUpdateSQL(String nozaikolist) {
        StringBuilder sql = new StringBuilder();
        sql.append("update tbl_zaiko set   flg_cmpexp = '1' ");
        sql.append(" where cd_sikibetu = '%01' ");
        sql.append("   and no_zaiko in (%02) ");
        return sql.toString()
                .replace("%01", SysConst.S_Code.replace("'", "''"))
                .replace("%02", nozaikolist);
    }

    /**
     * Returns true once the UPDATE commits. On failure it shows an error dialog and returns false;
     * endTrans and close run either way.
     */
    private boolean update_ZaikoSendFlg(){
    DAO dao = new DAO(m_Activity,true);
    dao.beginTrans();
    try{
        String sql_sflgon = make_ZaikoSFlgOnUpdateSQL(sqlin_nozaiko);
        dao.executeSQL(sql_sflgon);
        dao.commit();
        return true;
    }catch(Exception e){
        String msgstr = "DB登録に失敗しました。\n" +
                "メッセージ：" + e.getMessage();
        SysComm.ShowMessage(m_Activity,"エラー", msgstr);
        return false;
    }finally {
        dao.endTrans();
        dao.close();
    }
}
    public interface AsyncTaskCallbacks {
        void onTaskFinished(boolean result, String msg);
        void onTaskCancelled();
    }
}
