/*
 * Collects the application's shared settings as static members: date format patterns, server URL
 * pieces and the preference keys that store them, the database file name and version,
 * screen-selection codes and mode passwords, request and JSON member names for receiving master
 * data, and the SQL statements that build and remove the local SQLite schema. The DDL arrays take
 * the office and product-type table statements from their data classes and spell out the other
 * tables inline. Several fields are non-final and start empty, so they carry no value until other
 * code assigns one at runtime.
 */
package com.solnonia.common;

import android.os.Build;

import com.solnonia.common.dataclass.cls_mst_office;
import com.solnonia.common.dataclass.cls_mst_syhtype;

/**
 * Every member is static, so values are reached through the class name, and the non-final ones act
 * as process-wide state seen by all callers.
 */
public class SysConst {
	
	/********************************
		システム（共通処理用の定数定義）
	********************************/
	public static final String SYS_VER						= "Ver 1.10";							// システムバージョン
	
	/********************************
		システム（共通処理用の定数定義）
	********************************/
	public static final String		Host				= Build.HOST;							// 端末ヘッダ情報
	/**
	 * A SimpleDateFormat-style pattern: it gives 19-character values with a 24-hour clock and
	 * zero-padded fields when the year has four digits.
	 */
	public static final String		StrFormatDT			= "yyyy-MM-dd HH:mm:ss";				// DateTime表示用フォーマット
	/**
	 * The date-only form of the pattern above, 10 characters long for four-digit years.
	 */
	public static final String		StrFormatYMD		= "yyyy-MM-dd";							// Date表示用フォーマット
	/**
	 * Starts and ends with a slash, so it can follow a base URL that has no trailing slash and
	 * precede a resource name without a doubled or missing separator.
	 */
	public static final String		AppSv_Dir			= "/iism-sys/tb-crosslink/";			// アプリケーションサービス配置ディレクトリ
	
	/**
	 * Non-final and empty at start, so it holds no usable URL until some code assigns it.
	 */
	public static String				AppSv_Url			= "";									// アプリケーションサービスPathURL
	public static final String KeyPf_SvURL				= "Pf_SvURL";							// 設定プロファイルキー名（サーバURL）
	public static final String KeyPf_SCode				= "Pf_SCode";							// 設定プロファイルキー名（拠点コード（予備））
	/**
	 * A base URL with a scheme and a port but no path and no trailing slash, which fits the
	 * leading slash of AppSv_Dir.
	 */
	public static final String Def_Server_Url			= "http://app-server.example:8080";	// デフォルトサーバURL
	/**
	 * Mutable and empty when the class loads; it is not initialised from Def_Server_Url here.
	 */
	public static String				Server_Url			= "";									// サーバURL
	public static String				S_Code				= "";									// 拠点コード（予備）


	/********************************
		システム（DB用の定数定義）
	********************************/
	public static final String		DB_NAME			= "mk_iism.db";		// データベースファイル名
	public static final int			DB_VER			= 3;				// データベースバージョン
	public static final int		DEL_DATA_DAY		= 15;				// 削除対象日数


	/********************************
		システム（REQUEST_CODEの定数定義）
	********************************/
	public static final int		REQUEST_CODE		=  1;				// REQUEST_CODE
	
	
	/********************************
		システム（管理モード定義）
	********************************/
	public static final String	AdminMode_Pwd		= "root";			// 管理メニュー画面パスワード定義
	/**
	 * These codes must stay distinct from each other, because each one selects a different
	 * destination after the admin password check.
	 */
	public static final int		AdmPwd_Config		= 1;				// 設定画面へ遷移
	public static final int		AdmPwd_ImpBaseInfo	= 2;				// データインポート（基本情報転送）（データ取り込み）へ遷移
	
	
	/********************************
		システム（オペレーションモード定義）
	********************************/
	public static final String	OprMode_Pwd		= "pirika";				// オペレーションモード起動用のパスワード定義
	

	/********************************
		システム（マスタ受信リクエスト関連定数定義）
	********************************/
	public static final String	RMstParam_Type		= "mtype";				// リクエストパラメータ名（マスタ種類）
	/**
	 * JSON member names for the master tables in a received payload. They are non-final, so an
	 * assignment anywhere changes the name that every reader looks up.
	 */
	public static				String				JItem_Syouhin	= "syouhin";		// JSONテーブルデータ（商品マスタ）
	public static				String				JItem_Kubun		= "kubun";			// JSONテーブルデータ（区分マスタ）
	public static				String				JItem_Bunrui	= "bunrui";			// JSONテーブルデータ（商品分類マスタ[可変部分]）
	public static				String				JItem_SetBunrui	= "setbunrui";		// JSONテーブルデータ（商品分類マスタ[セット部分]）
	public static				String				JItem_RelSyouhin= "relsyouhin";		// JSONテーブルデータ（関連商品データ）
	public static				String				JItem_SRyoukin	= "sryoukin";		// JSONテーブルデータ（送料マスタ）
	public static				String				JItem_Tantou	= "tantou";			// JSONテーブルデータ（担当者マスタ）


	/********************************
		システム（マスタ受信種別）
	********************************/
	/**
	 * The two arrays below are read by index in parallel. Entry i of NM_RCVMST_LIST is
	 * labelled for KEY_RCVMST_LIST[i], so add or remove entries in both at the same position.
	 */
	public static final String[] NM_RCVMST_LIST	= {"担当者", "商品関連", "区分", "一括"};
		// 表示文字列							担当者  商品関連    区分        一括
	public static final String[] KEY_RCVMST_LIST = {"1",    "2",      "3",      "99"};
		// 引数（mtype）						1       2          3          99


	/********************************
		システム（ログインユーザー）
	********************************/
	public static final String KeyCdTantou			  = "CdTantou";			// 設定プロファイルキー名（担当者コード）
	/**
	 * Paired with KeyCdTantou, which stores the staff code; both are plain preference key strings.
	 */
	public static final String KeyNmTantou			  = "NmTantou";			// 設定プロファイルキー名（担当者氏名）
	
	
	/********************************
		システム（DBテーブル・ビュー定義）
	********************************/
	public static final String[] CREATE_TABLE = {
			 cls_mst_office.Create_Table,
			 cls_mst_office.Create_Index,
			 cls_mst_syhtype.Create_Table,
			 cls_mst_syhtype.Create_Index,
			 " CREATE TABLE IF NOT EXISTS mst_syouhin (  id_syouhin int   NOT NULL, cd_syouhin varchar (20)  NOT NULL, nm_syouhin varchar (100) , id_syhtype int  , kbn_zaiitems char (1)  DEFAULT '1', sort_seq int   DEFAULT 0, kbn_disp char (1)  NOT NULL DEFAULT '1', kbn_delete char (1)  NOT NULL DEFAULT '0', create_date datetime   NOT NULL, create_user varchar (20)  NOT NULL, create_terminal varchar (50)  NOT NULL, modify_date datetime   NOT NULL, modify_user varchar (20)  NOT NULL, modify_terminal varchar (50)  NOT NULL,  CONSTRAINT PK_mst_syouhin PRIMARY KEY (id_syouhin));",
			 "CREATE INDEX mst_syouhin_IDX1 ON mst_syouhin (cd_syouhin);",
			 " CREATE TABLE IF NOT EXISTS mst_trasyh (  id_office int   NOT NULL, seq_trasyh int   NOT NULL, id_syouhin int  , cd_syouhin varchar (20) , kbn_delete char (1)  NOT NULL DEFAULT '0', create_date datetime   NOT NULL, create_user varchar (20)  NOT NULL, create_terminal varchar (50)  NOT NULL, modify_date datetime   NOT NULL, modify_user varchar (20)  NOT NULL, modify_terminal varchar (50)  NOT NULL,  CONSTRAINT PK_mst_trasyh PRIMARY KEY (id_office, seq_trasyh));",
			 "CREATE INDEX mst_trasyh_IDX1 ON mst_trasyh (id_syouhin);",
			 " CREATE TABLE IF NOT EXISTS tbl_zaiko (  cd_sikibetu char (3)  NOT NULL, no_zaiko char (13)  NOT NULL, date_entry datetime  , id_office int  , id_tantou int  , no_rel_zaiko char (13) , flg_cmpexp char (1)  DEFAULT '0', kbn_delete char (1)  NOT NULL DEFAULT '0', create_date datetime   NOT NULL, create_user varchar (20)  NOT NULL, create_terminal varchar (50)  NOT NULL, modify_date datetime   NOT NULL, modify_user varchar (20)  NOT NULL, modify_terminal varchar (50)  NOT NULL,  CONSTRAINT PK_tbl_zaiko PRIMARY KEY (cd_sikibetu, no_zaiko));",
			 "",
			 " CREATE TABLE IF NOT EXISTS tbl_zaikomei (  cd_sikibetu char (3)  NOT NULL, no_zaiko char (13)  NOT NULL, seq_zaikomei int   NOT NULL, id_syouhin int  , cd_syouhin varchar (20) , nm_syouhin varchar (100) , qnz_nonmaint int  , qnz_cmpmaint int  , qnz_3rdfld int  , qnz_reserved int  , qnz_transche int  , kbn_delete char (1)  NOT NULL DEFAULT '0', create_date datetime   NOT NULL, create_user varchar (20)  NOT NULL, create_terminal varchar (50)  NOT NULL, modify_date datetime   NOT NULL, modify_user varchar (20)  NOT NULL, modify_terminal varchar (50)  NOT NULL,  CONSTRAINT PK_tbl_zaikomei PRIMARY KEY (cd_sikibetu, no_zaiko, seq_zaikomei));",
			 ""
	 };
	
	 /**
	  * CREATE_TABLE alternates a table statement with its index statement and uses an empty string
	  * where a table has no index. This array has one drop per table, six in all, and no index
	  * entries, because SQLite removes a table's indexes when the table is dropped.
	  */
	 public static final String[] DROP_TABLE = {
			 cls_mst_office.Drop_Table,
			 cls_mst_syhtype.Drop_Table,
			 "DROP TABLE IF EXISTS mst_syouhin;",
			 "DROP TABLE IF EXISTS mst_trasyh;",
			 "DROP TABLE IF EXISTS tbl_zaiko;",
			 "DROP TABLE IF EXISTS tbl_zaikomei;"
	 };
	
	 /**
	  * Empty, so looping over it runs no statements; the schema defines no views.
	  */
	 public static final String[] CREATE_VIEW = {
	 };
	
	 /**
	  * Empty like CREATE_VIEW, so a drop pass over views does nothing.
	  */
	 public static final String[] DROP_VIEW = {
	 };
	
}
