/*
 * Logs a user in against the app server: doInBackground sends the URL-encoded user id and
 * password, and onPostExecute reads login_results, stores the returned user in UserAuthParam and
 * preferences on success, and reports the outcome. UserAuthParam is shared static state, cleared
 * when the task is built and given its is_login flag just before the callback fires.
 */
package com.solnonia.mkiismapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.solnonia.common.SysComm;
import com.solnonia.common.SysConst;
import com.solnonia.common.UserAuthParam;

import java.net.URLEncoder;

import org.json.JSONObject;

public class LoginAsTask extends AsyncTask<String, Void, String>
{
	public interface AsyncTaskCallbacks {
	    public void onTaskFinished(boolean result);
	    public void onTaskCancelled();
	}

	private AsyncTaskCallbacks callbacks;
	private Activity m_Activity;

	public LoginAsTask(Activity activity, AsyncTaskCallbacks callbacks){
		m_Activity	= activity;
		this.callbacks = callbacks;
		
		// UserAuthParamクリア -------
		UserAuthParam.clear();
		// ---------------------------
	}

	@Override
	protected String doInBackground(String... args) {
		
		String url = SysConst.AppSv_Url +	"tb_login.php";
		String uid	= args[0];
		String pswd = args[1];
		
		String rtn_json = null;
		try {
			// Both values are URL-encoded as UTF-8, and a null argument becomes the text "null"
			// through String.valueOf.
			rtn_json = SysComm.request_HttpJson(String.format("%s?uid=%s&pswd=%s", 
					url, URLEncoder.encode(String.valueOf(uid), "UTF-8"),
					URLEncoder.encode(String.valueOf(pswd), "UTF-8")));
		} catch (Exception e) {
		    // After this dialog, the null return also triggers the communication-failure dialog in
		    // onPostExecute.
		    String mssg = "LoginAsTask - doInBackground例外発生\r\n" + e.getMessage();
		    // Dialogs can only be shown on the UI thread.
		    m_Activity.runOnUiThread(() -> SysComm.ShowMessage(m_Activity, "ログイン例外", mssg));
		}
		
		return rtn_json;
	}

	@Override
	protected void onPostExecute(String result) {

		int rtn_val = 99;
		boolean ret	= false;
		String mssg	= "";
		
		try {
			
			if (result != null) {
				rtn_val = parse_LoginUser(result);
				
				switch(rtn_val) {
				case 0:			// Result = OK
					ret = true;
					break;
				case 2:
					mssg = "ユーザーID又はパスワードが違います。";
					break;
				case 3:
					mssg = "ログイン権限がありません。";
					break;
				default:
					mssg = "ログインに失敗しました。";
				}
				
				// Only failures show a dialog; success is reported solely through the callback.
				if (rtn_val != 0) {
					SysComm.ShowMessage(m_Activity, "ログイン", mssg);
				}
			}
			else {
				mssg = "ログインデータ取得に失敗しました。\r\n通信できなかった可能性があります。";
			    SysComm.ShowMessage(m_Activity, "ログイン", mssg);
			}
		} catch (Exception e) {
		    mssg = "LoginAsTask - onPostExecute例外発生\r\n" + e.getMessage();
		    SysComm.ShowMessage(m_Activity, "ログイン例外", mssg);
		} finally {
			// Set in finally, so a parse exception still leaves is_login false.
			UserAuthParam.is_login = ret;
			callbacks.onTaskFinished(ret);		// 処理完了をCallback
		}
	}
	
	@Override
	protected void onCancelled() {
		callbacks.onTaskCancelled();
	}
	
	private int parse_LoginUser(String result) throws Exception {
		JSONObject json		 = null;
		int login_result     = 99;
		
		json	= new JSONObject(result);
		
		login_result	= json.getInt("login_results");
		
		// User data and preferences are written only for code 0, so other codes leave
		// UserAuthParam as cleared.
		if (login_result == 0) {
			UserAuthParam.set_JSONData(json.getJSONObject("login_user"));
			UserAuthParam.write_PrefData(m_Activity); // Prefへの設定
			Log.i("IISM", "UserAuthParam :" + UserAuthParam.nm_tantou);
		}
		
		return login_result;
	}
}
