/*
 * Home menu screen of the inventory app. On creation it loads the configuration and the saved
 * login state, then runs a database check and finishes itself if that check fails. The three
 * inventory buttons open their sub-screens and are enabled only while the shared
 * UserAuthParam.is_login flag is true. The options menu offers settings, login, logout and
 * basic-info import. Settings, and import when not logged in, first pass through an admin password
 * dialog that stores a step number and calls back into process_APwdNexOpr. Login and import run as
 * tasks that open a progress dialog before starting and close it in their finished or cancelled
 * callbacks.
 */
package com.solnonia.mkiismapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnonia.common.SysComm;
import com.solnonia.common.SysConst;
import com.solnonia.common.UserAuthParam;

// メニュー画面（ホーム）
// -----------------------------------------------------------
public class MenuActivity extends Activity implements View.OnClickListener
{
    private final int REQCODE_ZENTRY = 1;       // 在庫入力画面のリクエストコード
    private final int REQCODE_ZLIST = 2;        // 在庫一覧画面のリクエストコード
    private final int REQCODE_ZFIND = 3;        // 在庫検索画面のリクエストコード

    private final int REQUEST_PERMISSION = 1000;

    /**
     * Each dialog fragment is created on first use and reused for every later show. pgsDlg is
     * replaced by each ShowPgsDlg call and read by ClosePgsDlg.
     */
    private ConfigDlg dlgConfig = null;
    private AdminPwdDlg dlgAPwd = null;
    private LoginDlg dlgLogin = null;
    private ProgressDialog pgsDlg = null;
    private boolean allowInternet = false;

    // OnCreate
    // -----------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, because findViewById searches the view set here
        // and would find nothing before it.
        setContentView(R.layout.menu_layout);

        System.out.println("<<<<<<< Create MenuActivity >>>>>>>>");

        // 各オブジェクト初期化
        findViews();        // Viewクラスを取得

        // Data初期化
        SysComm.read_ConfigData(this);
        // Startup order: configuration is read first and the server address set after it. The
        // saved login state is read next, so is_login is ready for the log line below and for
        // onStart.
        SysComm.set_ServerURLAdr();
        UserAuthParam.read_PrefData(this);
        initData();
        Log.i("IISM","LoginState: " + UserAuthParam.is_login + " LoginID:" + UserAuthParam.login_id);

        TextView lbl = findViewById(R.id.txt_Version);
        lbl.setText(SysConst.SYS_VER);

        // アプリ起動メッセージ
        SysComm.ShowToast(MenuActivity.this, "アプリ起動中．．．");

        // DBのチェック

        if ( !SysComm.Validator_DB(this))
            CloseActivity();

    }

    // オーバーライド
    // -----------------------------------------------------------
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Runs every time the screen becomes visible, including after returning from a sub-screen,
        // so the button states always follow the current shared login flag.
        convMenuViewByLogin(UserAuthParam.is_login);
    }

    // OPTIONSメニュー
    // -----------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_abar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // ボタン押下後処理
    // -----------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Dispatch is by view id. The three inventory buttons can only be clicked after
        // convMenuViewByLogin has enabled them, and the end button finishes this activity.
        switch (v.getId()) {
            case R.id.btn_zaikoentry:
                showZaikoEntry();
                break;
            case R.id.btn_zaikolist:
                showZaikoList();
                break;
            case R.id.btn_zaikofind:
                showZaikoFind();
                break;
            case R.id.btn_end:
                CloseActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before the options menu is prepared, so the login and logout items track is_login.
        // When logged in, login is disabled and logout enabled; when logged out, the reverse.
        boolean ret = super.onPrepareOptionsMenu(menu);
        // ログインパラメータをもとに画面アイテム更新
        convOptionsMenuViewByLogin(menu, UserAuthParam.is_login);
        return ret;
    }

    // OPTIONSメニュー処理後処理
    // -----------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning true marks the item as handled, and unknown ids fall back to the superclass
        // result. Settings always need the admin password, with follow-up step 1, whatever the
        // login state.
        switch (item.getItemId()) {
            case R.id.mitem_config:
                // 環境設定を表示するため、管理者パスワード入力
                showAdminPwdDlg(SysConst.AdmPwd_Config);
                break;
            case R.id.mitem_login:
                // ログインする
                showLoginDlg();
                break;
            case R.id.mitem_logout:
                // ログアウトする
                exe_Logout();
                break;
            case R.id.mitem_baseimp:
                // 基本情報をインポート
                exe_BInfoImpDlg();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // 起動画面からの戻り
    // -----------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    // -----------------------------------------------------------

    // 在庫入力画面起動
    // -----------------------------------------------------------
    private void showZaikoEntry() {
        // Each inventory screen is started with its own request code; this menu stays underneath
        // and runs onStart again when the screen returns.
        Intent intent = new Intent(this, ZaikoEntryActivity.class);
        System.out.println("<<<<<<< Show ZaikoEntry Activity >>>>>>>>");
        startActivityForResult(intent, REQCODE_ZENTRY);
    }
    // -----------------------------------------------------------

    // 在庫入力一覧起動
    // -----------------------------------------------------------
    private void showZaikoList() {
        Intent intent = new Intent(this, ZaikoListActivity.class);
        System.out.println("<<<<<<< Show ZaikoList Activity >>>>>>>>");
        startActivityForResult(intent, REQCODE_ZLIST);
    }
    // -----------------------------------------------------------

    // 在庫検索画面起動
    // -----------------------------------------------------------
    private void showZaikoFind() {
        Intent intent = new Intent(this, ZaikoFindActivity.class);
        System.out.println("<<<<<<< Show ZaikoFind Activity >>>>>>>>");
        startActivityForResult(intent, REQCODE_ZFIND);
    }
    // -----------------------------------------------------------

    // 環境設定画面
    // -----------------------------------------------------------
    public void showConfigDlg() {
        // The same ConfigDlg instance is shown each time, and its onResume refills the fields from
        // SysConst, so unsaved edits from an earlier opening are not kept.
        FragmentManager manager = getFragmentManager();

        if (dlgConfig == null) {
            dlgConfig = new ConfigDlg();
        }
        dlgConfig.show(manager, "ConfigDlg");
    }
    // -----------------------------------------------------------

    // 管理者パスワード
    // -----------------------------------------------------------
    private void showAdminPwdDlg(int dlgno) {
        FragmentManager manager = getFragmentManager();

        // dlg_next is set on every call before show, so the single reused dialog always carries
        // the step for this request: 1 opens settings, 2 starts the import.
        if (dlgAPwd == null) {
            dlgAPwd = new AdminPwdDlg();
        }
        dlgAPwd.dlg_next = dlgno;
        dlgAPwd.show(manager, "AdminPwdDlg");
    }
    // -----------------------------------------------------------
    private void process_APwdNexOpr(int next) {
        // Called from AdminPwdDlg only after the password check passes. Any other value, such as
        // the default 0, does nothing.
        switch (next) {
            case SysConst.AdmPwd_Config:
                showConfigDlg();
                break;
            case SysConst.AdmPwd_ImpBaseInfo:
                //基本情報インポート
                start_BInfoImpThread();
                break;
            default:
                break;
        }
    }

    // ログインダイアログ
    // -----------------------------------------------------------
    private void showLoginDlg() {
        FragmentManager manager = getFragmentManager();

        if (dlgLogin == null) {
            dlgLogin = new LoginDlg();
        }
        dlgLogin.show(manager, "LoginDlg");
    }
    // -----------------------------------------------------------

    // ログアウト
    private void exe_Logout() {
        String title = "ログアウト";
        String msg = "ログアウトします。\nよろしいでしょうか？";

        // The listener receives every button of the confirm dialog. Only the positive button logs
        // out; any other choice leaves the login state unchanged.
        SysComm.ShowConfirmMsg(MenuActivity.this, title, msg, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface di, int i) {

                if (i == DialogInterface.BUTTON_POSITIVE) {
                    logoutProcess();
                }
            }
        });
    }
    // -----------------------------------------------------------

    // 基本情報をインポート
    private void exe_BInfoImpDlg() {
        String title = "インポート";
        String msg = "基本情報をインポートします。\nよろしいでしょうか？";

        SysComm.ShowConfirmMsg(MenuActivity.this, title, msg, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface di, int i) {
                // Positive path: with no network, a message is shown and nothing else happens. A
                // logged-in user imports directly. Otherwise the admin password dialog opens with
                // step 2, and the import starts only after that password passes. Negative does
                // nothing.
                switch(i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // 基本情報をインポートする前にネットワーク接続状態を確認する
                        if ( !SysComm.isConnNetwork(MenuActivity.this)) {
                            SysComm.ShowMessage(MenuActivity.this,"ネットワークに接続されていません","IISM");
                        }
                        else {
                            if (UserAuthParam.is_login) {
                                // ログイン済
                                start_BInfoImpThread();
                            } else {
                                // 管理者パスワード認証
                                showAdminPwdDlg(SysConst.AdmPwd_ImpBaseInfo);
                            }
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        });
    }
    // -----------------------------------------------------------


    // 画面のViewオブジェクトを取得
    // -----------------------------------------------------------
    private void findViews()
    {
        // This activity handles all four buttons; onClick tells them apart by id.
        findViewById(R.id.btn_zaikoentry).setOnClickListener(this);
        findViewById(R.id.btn_zaikolist).setOnClickListener(this);
        findViewById(R.id.btn_zaikofind).setOnClickListener(this);
        findViewById(R.id.btn_end).setOnClickListener(this);

        // The dialog content views are inflated once, with no parent, into static fields of the
        // nested dialog classes. Those classes read the fields in onCreateDialog and setViewData,
        // so findViews must run before any dialog is shown.
        LayoutInflater inflater = LayoutInflater.from(this);
        AdminPwdDlg.view_dlg = inflater.inflate(R.layout.dlg_pwd, null);
        ConfigDlg.view_dlg = inflater.inflate(R.layout.dlg_config, null);
        LoginDlg.view_dlg = inflater.inflate(R.layout.dlg_login, null);
    }
    // -----------------------------------------------------------

    // データの初期化
    // -----------------------------------------------------------
    private void initData() {

    }
    // -----------------------------------------------------------

    // アクティビティ 終了処理
    // -----------------------------------------------------------
    private void CloseActivity()
    {
        // Reached both from the end button and from onCreate when the database check fails.
        this.finish();
    }
    // -----------------------------------------------------------

    // ログインパラメータをもとに画面アイテム更新
        // -----------------------------------------------------------
    private void convMenuViewByLogin(boolean isLogin) {

        // The three inventory buttons follow the flag directly: true enables all of them and false
        // disables all of them.
        findViewById(R.id.btn_zaikoentry).setEnabled(isLogin);
        findViewById(R.id.btn_zaikolist).setEnabled(isLogin);
        findViewById(R.id.btn_zaikofind).setEnabled(isLogin);
    }
    // ログインパラメータをもとに画面アイテム更新
    // -----------------------------------------------------------
    private void convOptionsMenuViewByLogin(Menu menu, boolean isLogin) {

        // Both items must exist in menu_abar, because findItem's result is used directly. Login
        // and logout are always set to opposite enabled states.
        menu.findItem(R.id.mitem_login).setEnabled(! isLogin);
        menu.findItem(R.id.mitem_logout).setEnabled(isLogin);
    }
    // -----------------------------------------------------------

    // ログイン処理を別スレッドで処理
    // -----------------------------------------------------------
    private void start_LoginThread(String lid, String lpwd) {

        // On finish, the callback closes the progress dialog, sets the buttons from the returned
        // flag, and shows a toast only on success. On cancel it only closes the progress dialog.
        // The catch covers only exceptions thrown while building or starting the task.
        try {
            LoginAsTask loginTask = new LoginAsTask(this, new LoginAsTask.AsyncTaskCallbacks() {
                @Override
                public void onTaskFinished(boolean is_loggedIn) {
                    // Here you can update your UI with the result of the background task
                    ClosePgsDlg();
                    convMenuViewByLogin(is_loggedIn);
                    if (is_loggedIn) {
                        SysComm.ShowToast(MenuActivity.this, "ログインしました");
                    }
                }

                @Override
                public void onTaskCancelled() {
                    ClosePgsDlg();
                }
            });
            // The progress dialog is shown before execute so that pgsDlg already refers to it when
            // either callback closes it.
            ShowPgsDlg("ログイン中", "ログインしています");
            // The ID and password are passed as the task's two arguments, in that order.
            loginTask.execute(lid, lpwd);       // execute
        }
        catch(Exception ex) {
            SysComm.ShowMessage(MenuActivity.this,"IISMエラー","ログイン処理失敗しました\r\nエラーメッセージ:"+ex.getMessage());
        }
    }
    // -----------------------------------------------------------

    // ログアウト
    // -----------------------------------------------------------
    private void logoutProcess() {
        System.out.print("<<<<< クリア情報プリフィックス書込み >>>>>>");
        // The in-memory login state is cleared and then written to preferences, so the next
        // onCreate also reads a logged-out state. The buttons are disabled at once, and the menu
        // items follow is_login when the options menu is next prepared.
        UserAuthParam.clear();
        UserAuthParam.write_PrefData(MenuActivity.this);
        convMenuViewByLogin(false);
        SysComm.ShowToast(MenuActivity.this, "ログアウトしました");
    }
    // -----------------------------------------------------------


    // 基本情報インポート
    // -----------------------------------------------------------
    private void start_BInfoImpThread() {

        try {
            // Same shape as the login task: the callback closes the progress dialog, then reports
            // success with a toast or failure with a message box. Cancelling only closes the
            // progress dialog.
            ImpBInfoAsTask impTask = new ImpBInfoAsTask(this, new ImpBInfoAsTask.AsyncTaskCallbacks() {
                @Override
                public void onTaskFinished(boolean is_impok) {
                    // Here you can update your UI with the result of the background task
                    ClosePgsDlg();
                    if (is_impok) {
                        SysComm.ShowToast(MenuActivity.this, "基本情報インポート処理完了しました。");
                    }
                    else {
                        SysComm.ShowMessage(MenuActivity.this,"IISM","基本情報インポート処理失敗しました。");
                    }
                }

                @Override
                public void onTaskCancelled() {
                    ClosePgsDlg();
                }
            });
            // Shown before execute for the same reason as in the login path: the callbacks close
            // whatever pgsDlg holds.
            ShowPgsDlg("インポート中", "基本情報データをインポートしています");
            impTask.execute();       // execute
        }
        catch(Exception ex) {
            SysComm.ShowMessage(MenuActivity.this,"IISMエラー","基本情報インポート処理失敗しました\r\nエラーメッセージ:"+ex.getMessage());
        }
    }
    // -----------------------------------------------------------

        // プログレスダイアログを表示
    // -----------------------------------------------------------
    private void ShowPgsDlg(String dlgTitle,String dlgMsg) {
        // A new ProgressDialog is built for each operation and replaces the field, so ClosePgsDlg
        // acts on the most recently shown one.
        pgsDlg = new ProgressDialog(this);
        SysComm.ShowProgressDlg(pgsDlg,dlgTitle,dlgMsg);
    }
    // -----------------------------------------------------------
    private void ClosePgsDlg() {
        SysComm.CloseProgressDlg(pgsDlg);
    }


    // 関数、イベント 外部
    // -----------------------------------------------------------
    // 環境設定ダイアログ（パブリック）
    // -----------------------------------------------------------
    public static class ConfigDlg extends DialogFragment {

        /**
         * Once built, this fragment's Dialog is returned by every later onCreateDialog. Each
         * MenuActivity builds its own, with the content view that its findViews assigned to
         * view_dlg.
         */
        private Dialog this_dlg = null;
        public static View view_dlg;
        public DialogInterface.OnClickListener dlg_listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState){
            try {
                // When a cached Dialog exists, the listener and builder steps are skipped, so the
                // listener from the first creation stays attached.
                if (this_dlg != null) {
                    return this_dlg;
                }

                // ------------------------------
                dlg_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Save reads both fields from the shared view and passes them, with the
                        // host activity, to write_ConfigData. Close only dismisses.
                        switch (whichButton) {
                            case DialogInterface.BUTTON_POSITIVE:
                                System.out.print("<<<<< Config Write >>>>>>");

                                EditText edt_cfg_scode = view_dlg.findViewById(R.id.edt_cfgscode);
                                EditText edt_cfg_url = view_dlg.findViewById(R.id.edt_cfgurl);

                                String scode = edt_cfg_scode.getText().toString();
                                String url_adr = edt_cfg_url.getText().toString();

                                SysComm.write_ConfigData(getActivity(), scode, url_adr);

                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                // ------------------------------

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // タイトルを設定
                builder.setTitle("環境設定");
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // 画面設定
                builder.setView(view_dlg).setPositiveButton("保存",
                        dlg_listener).setNegativeButton("閉じる", dlg_listener);

                this_dlg = builder.create();
                return this_dlg;
            }
            catch (Exception ex) {
                System.out.println("ConfigDlg Ex: " + ex.getMessage());
                // The exception is logged and rethrown unchanged, so dialog creation still fails
                // for the caller.
                throw ex;
            }
        }

        // 変更項目変更
        // -----------------------------------------------------------
        public void setViewData() {
            EditText edt_cfg_scode = view_dlg.findViewById(R.id.edt_cfgscode);
            EditText edt_cfg_url = view_dlg.findViewById(R.id.edt_cfgurl);

            // Refilled on every resume, so the dialog always opens with SysConst.S_Code and
            // SysConst.Server_Url rather than the text last typed.
            edt_cfg_scode.setText(SysConst.S_Code);
            edt_cfg_url.setText(SysConst.Server_Url);
        }
        // -----------------------------------------------------------

        @Override
        public void onResume() {
            super.onResume();
            setViewData();
        }

    }

    // 管理者パスワードダイアログ（パブリック）
    // -----------------------------------------------------------
    public static class AdminPwdDlg extends DialogFragment {

        private Dialog this_dlg = null;
        public static View view_dlg;
        public DialogInterface.OnClickListener dlg_listener;
        /**
         * Step number handed to process_APwdNexOpr after a correct password. showAdminPwdDlg sets
         * it before each show, and 0 means no follow-up.
         */
        public int dlg_next = 0;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState){
            try {
                if (this_dlg != null) {
                    return this_dlg;
                }

                // ------------------------------
                dlg_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        switch (whichButton) {
                            case DialogInterface.BUTTON_POSITIVE:
                                EditText edt_pwd = view_dlg.findViewById(R.id.edt_pwd);
                                String pwd_val = edt_pwd.getText().toString();

                                // isAuthPwd is called with false as its second argument. On
                                // failure, the field is cleared and a message shown. On success,
                                // the host, which must be a MenuActivity for the cast, runs the
                                // stored step.
                                if( !SysComm.isAuthPwd(pwd_val,false)) {
                                    System.out.println("パスワードエラー");
                                    edt_pwd.setText("");        // クリア
                                    SysComm.ShowMessage(getActivity(), "パスワードが違います", "管理者用パスワード");
                                }
                                else {
                                    MenuActivity mactivity = (MenuActivity) getActivity();
                                    mactivity.process_APwdNexOpr(dlg_next);
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                // ------------------------------

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // タイトルを設定
                builder.setTitle("ログイン");
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // 画面設定
                builder.setView(view_dlg).setPositiveButton("ログイン",
                        dlg_listener).setNegativeButton("閉じる", dlg_listener);

                this_dlg = builder.create();
                return this_dlg;
            }
            catch (Exception ex) {
                System.out.println("DlgCreate Ex: " + ex.getMessage());
                throw ex;
            }
        }

        // 変更項目変更
        // -----------------------------------------------------------
        public void setViewData() {
            EditText edt = view_dlg.findViewById(R.id.edt_pwd);

            // Clearing on every resume means a previously typed password never reappears when the
            // dialog reopens.
            edt.setText("");                // クリア
        }
        // -----------------------------------------------------------

        @Override
        public void onResume() {
            super.onResume();
            setViewData();
        }

    }


    // ログインダイアログ（パブリック）
    // -----------------------------------------------------------
    public static class LoginDlg extends DialogFragment {

        private Dialog this_dlg = null;
        public static View view_dlg;
        public DialogInterface.OnClickListener dlg_listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState){
            try {
                if (this_dlg != null) {
                    return this_dlg;
                }

                // ------------------------------
                dlg_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        switch (whichButton) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // ID・パスワード取得
                                EditText edt_lid = view_dlg.findViewById(R.id.edt_login_id);
                                EditText edt_lpwd = view_dlg.findViewById(R.id.edt_login_pwd);

                                String lid = edt_lid.getText().toString();
                                String lpwd = edt_lpwd.getText().toString();

                                // Checks run in order. An empty ID or password stops with a
                                // message, then a missing network stops with another. Only when
                                // both pass is the login task started on the host MenuActivity.
                                if ( lid.equals("") || lpwd.equals("")){
                                    SysComm.ShowMessage(getActivity(),"ID又はパスワードが入力されていません","ログイン");
                                }
                                else {
                                    if ( !SysComm.isConnNetwork(getActivity())) {
                                        SysComm.ShowMessage(getActivity(),"ネットワークに接続されていません","ログイン");
                                    }
                                    else {
                                        MenuActivity mactivity = (MenuActivity) getActivity();
                                        mactivity.start_LoginThread(lid, lpwd);
                                    }
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                // ------------------------------

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // タイトルを設定
                builder.setTitle("ログイン");
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // 画面設定
                builder.setView(view_dlg).setPositiveButton("ログイン",
                    dlg_listener).setNegativeButton("閉じる", dlg_listener);

                this_dlg = builder.create();
                return this_dlg;
            }
            catch (Exception ex) {
                System.out.println("DlgCreate Ex: " + ex.getMessage());
                throw ex;
            }
    }

        // 変更項目変更
        // -----------------------------------------------------------
        public void setViewData() {
                EditText edt_lid = view_dlg.findViewById(R.id.edt_login_id);
                EditText edt_lpwd = view_dlg.findViewById(R.id.edt_login_pwd);

                // Both fields are emptied whenever the dialog resumes, so the ID and password from
                // an earlier attempt are not kept between openings.
                edt_lid.setText("");                // クリア
                edt_lpwd.setText("");
        }
        // -----------------------------------------------------------

        @Override
        public void onResume() {
            super.onResume();
            setViewData();
        }
    }


}
