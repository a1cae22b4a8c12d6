/*
 * Keeps the logged-in user's session in static fields. set_JSONData fills them from a login
 * response, write_PrefData saves them to the default SharedPreferences, read_PrefData restores
 * them and decides is_login, and clear resets everything. Only read_PrefData and clear change
 * is_login, so after set_JSONData the flag keeps its old value until the data is read back from
 * preferences.
 */
package com.solnonia.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthParam {
	
	public static final String KeyPf_LoginId	= "Pf_LoginId";		// 設定プロファイルキー名（ログインユーザID）
	public static final String KeyPf_UserAuth	= "Pf_UserAuth";	// 設定プロファイルキー名（ログインユーザ権限）
	public static final String KeyPf_KbnUser	= "Pf_KbnUser";		// 設定プロファイルキー名（ログインユーザ区分）
	public static final String KeyPf_IdTantou	= "Pf_IdTantou";	// 設定プロファイルキー名（担当者ID）
	public static final String KeyPf_NmTantou	= "Pf_NmTantou";	// 設定プロファイルキー名（担当者氏名）
	public static final String KeyPf_IdOffice	= "Pf_IdOffice";	// 設定プロファイルキー名（事業所ID）
	public static final String KeyPf_NmOffice	= "Pf_NmOffice";	// 設定プロファイルキー名（事業所名）

	public static String				login_id			= "";					// ログインユーザID
	public static String				user_auth			= "";					// ログインユーザ権限
	public static String				kbn_user			= "";					// ログインユーザ区分
	
	/**
	 * Null means there is no staff ID. The preference store keeps the ID as a string, and
	 * read_PrefData turns an empty string back into null.
	 */
	public static Integer			id_tantou			= null;					// 担当者ID
	public static String				nm_tantou			= "";					// 担当者氏名
	public static Integer			id_office			= null;					// 事業所ID
	public static String				nm_office			= "";					// 現在の作業事業所名
	public static boolean			is_login			= false;				// ログイン状態の保持
	
	public static void clear(){
		login_id	= "";
		user_auth	= "";
		kbn_user	= "";
		id_tantou	= null;
		nm_tantou	= "";
		id_office	= null;
		nm_office	= "";
		is_login	= false;
	}

	/**
	 * Overwrites every session field except is_login. The reads go through CommBase helpers, so
	 * what happens on a missing key is decided there.
	 */
	public static void set_JSONData(JSONObject pJson)
			throws JSONException { 
		// 必要項目の有無はチェックしない。
		
		login_id	= CommBase.CJSONString(pJson, "userid");		// ログインユーザID
		user_auth	= CommBase.CJSONString(pJson, "user_auth");	// ログインユーザ権限
		kbn_user	= CommBase.CJSONString(pJson, "kbn_user");	// ログインユーザ区分
		
		id_tantou	= CommBase.CJSONInteger(pJson, "id_tantou");	// 担当者ID
		nm_tantou	= CommBase.CJSONString(pJson, "nm_tantou");	// 担当者氏名
		id_office	= CommBase.CJSONInteger(pJson, "id_office");	// 事業所ID
		nm_office	= CommBase.CJSONString(pJson, "nm_office");	// 現在の作業事業所名
	}
	
	// 内部メモリーの設定値をプリファレンスに書き込む
	public static void write_PrefData(Activity pActivity) {
		// Uses the default SharedPreferences file, the same one read_PrefData reads, so the two
		// methods must use matching key constants.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(pActivity).edit();
		editor.putString(KeyPf_LoginId,		login_id);		// ログインユーザID
		editor.putString(KeyPf_UserAuth,	user_auth);		// ログインユーザ権限
		editor.putString(KeyPf_KbnUser,		kbn_user);		// ログインユーザ区分
		editor.putString(KeyPf_IdTantou,	CommBase.CNString(id_tantou));	// ログインユーザ担当者ID
		editor.putString(KeyPf_NmTantou,	nm_tantou);		// ログインユーザ担当者氏名
		editor.putString(KeyPf_IdOffice,	CommBase.CNString(id_office));	// 事業所ID
		editor.putString(KeyPf_NmOffice,	nm_office);		// 現在の作業事業所名
		// commit() writes synchronously, so the values are stored by the time this method returns.
		editor.commit();
	}

	// プリファレンスの設定値を内部メモリに書き込む
	public static void read_PrefData(Activity pActivity) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(pActivity);
		login_id	= pref.getString(KeyPf_LoginId,		"");				// ログインユーザID
		user_auth	= pref.getString(KeyPf_UserAuth,	"");				// ログインユーザ権限
		kbn_user	= pref.getString(KeyPf_KbnUser,		"");				// ログインユーザ区分
		String strTantou = pref.getString(KeyPf_IdTantou, "");				// ログインユーザ担当者ID
		// An empty stored string becomes null; any other text is parsed by CommBase.intValue and
		// boxed.
		id_tantou	= strTantou.equals("") ? null : Integer.valueOf(CommBase.intValue(strTantou));
		nm_tantou	= pref.getString(KeyPf_NmTantou,	"");				// ログインユーザ担当者氏名
		String strOffice = pref.getString(KeyPf_IdOffice, "");				// ログインユーザ事業所ID
		id_office	= strOffice.equals("") ? null : Integer.valueOf(CommBase.intValue(strOffice));
		nm_office	= pref.getString(KeyPf_NmOffice,	"");				// 現在の作業事業所名
		
		// Recomputed on every read. For example, a stored login ID with an empty staff ID gives
		// false, and both present gives true.
		is_login	= false;
		if ((!login_id.equals("")) && (id_tantou != null))
			is_login = true;
	}
}
