/*
 * Stock list screen that loads a paged server list into an embedded WebView, passing an office ID
 * and a page number in the query. It starts with the logged-in user's office on page 1. The search
 * item opens ZListSchFragmentDlg, whose search button calls resultDlgSch with the chosen office,
 * which resets to page 1 and reloads. Closing asks for confirmation, and only a confirmed close
 * returns RESULT_OK.
 */
package com.solnonia.mkiismapp;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solnonia.common.SysComm;
import com.solnonia.common.SysConst;
import com.solnonia.common.UserAuthParam;

/**
 * 在庫一覧アクティビティ
 */

public class ZaikoListActivity extends Activity implements View.OnClickListener{

    private WebView wvZlist;
    private String reqUrl = "";
    /**
     * Page number sent with every request; set to 1 on start and on each new search, and changed
     * nowhere else in this class.
     */
    private int sitePageNo =0;

    /**
     * Office whose stock is listed; starts as UserAuthParam.id_office.
     */
    private int view_id_office=0;
    /**
     * Reused across shows; because the dialog caches its built Dialog, the previous radio and
     * spinner choices persist between searches.
     */
    private ZListSchFragmentDlg dlgSch=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("<<<<<<< Create ZaikoList Activity Start>>>>>>>>");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zaikolist_layout);
        // Default result, so any exit other than a confirmed close reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        findViews();
        initData();
        // Must run before showSite, which loads into wvZlist.
        createWebView();

        view_id_office = UserAuthParam.id_office;
        sitePageNo = 1;

        reqUrl = SysConst.AppSv_Url +"tb_zaikolist.php";
        // If the user's office ID is 5, the first request is AppSv_Url +
        // tb_zaikolist.php?id=5&page=1.
        showSite();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.btn_close:
                //Clickしたときの処理
                exeCloseActivity();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.zaikolist_abar, menu);
        // Items are taken by position, so the first two entries of the menu resource are forced
        // into the action bar, whatever their IDs.
        MenuItem itemSch = menu.getItem(0);
        itemSch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem itemClose = menu.getItem(1);
        itemClose.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.mitem_zlist_close:
                exeCloseActivity();
                return true;
            case R.id.mitem_zlist_serach:
                showSchDlg();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }


//<<<<====== 自分メソッド ======>>>>
    //閉じる
    public void exeCloseActivity(){
        SysComm.ShowConfirmMsg(
                this, "IISM",
                "画面を終了します。\nよろしいでしょうか？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Only the positive button finishes the screen; the negative
                                // button just dismisses the prompt.
                                CloseActivity();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                }
        );
    }
    public void CloseActivity() {
        setResult(RESULT_OK);
        finish();
    }

    //ビューを検索
    private void findViews() {
        View btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
    }

    //ダイアログ表示
    public void showSchDlg() {
        FragmentManager fragmentManager = getFragmentManager();

        if (dlgSch == null) {
            dlgSch = new ZListSchFragmentDlg();
        }
        // The same fragment is shown each time under a fixed tag.
        dlgSch.show(fragmentManager, "ZaikoListSchDlg");
    }

    private void initData() {

    }

    private void createWebView() {
        wvZlist = findViewById(R.id.webview_zlist);
        //内部Browserでページをひらくための共通処理
        this.wvZlist.setWebViewClient(new CustomBrowserClient(this));
        WebSettings websettings = this.wvZlist.getSettings();
        websettings.setJavaScriptEnabled(true);      //Javascript ON
        websettings.setBuiltInZoomControls(true);    //指でズーム
        wvZlist.setVerticalScrollbarOverlay(true);  //縦スクロール
   }

    private void showSite(){
        // When offline, nothing is loaded and the current page stays; an office set by
        // resultDlgSch still applies on the next successful load.
        if (!SysComm.isConnNetwork(this)) {
            SysComm.ShowMessage(this, "IISM", "ネットワークに接続されていません"); //リスト取得不可
            return;
        }

        //URLを作成して、画面更新
        final String reqUrl = String.format("%s?id=%d&page=%d"
                , this.reqUrl, ZaikoListActivity.this.view_id_office, ZaikoListActivity.this.sitePageNo);
        this.wvZlist.loadUrl(reqUrl);
    }


   //ダイアログ検索実行
    public void resultDlgSch(int id_office) {
        view_id_office = id_office;
        // A new search always restarts at page 1.
        sitePageNo = 1;

        showSite();
    }

}
