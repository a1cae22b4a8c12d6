/*
 * Stock inquiry screen that shows a server page in an embedded WebView. The query string carries
 * three search values held in fields: a search kind, a search ID and an office ID. onCreate sets
 * defaults and loads the page; the action-bar search item opens ZFindSchFragmentDlg, and
 * resultDlgSch replaces all three values and reloads. Closing goes through a confirmation prompt,
 * and only a confirmed close returns RESULT_OK to the caller.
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

/**
 *　在庫照会アクティビティ
 */

public class ZaikoFindActivity extends Activity implements View.OnClickListener{

    private WebView wvZfind;
    /**
     * Base page address without a query; showSite appends the search parameters to it.
     */
    private String reqUrl = "";
    /**
     * These three start as -1, "1" and -1 in onCreate and are sent unchanged in the first request.
     */
    private int view_id_office =-1;
    private int view_id_schsy =-1;
    private String view_kbn_schsy ="";

    /**
     * Kept across shows so the same dialog fragment instance is reused.
     */
    private ZFindSchFragmentDlg dlgSch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("<<<<<<< Create ZaikoFind Activity Start>>>>>>>>");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zaikofind_layout);
        // Default result, so leaving by Back or any path other than a confirmed close reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        // Order matters: createWebView must assign wvZfind before showSite loads into it.
        findViews();
        initData();
        createWebView();

        //処理セット
        view_id_office = -1;
        view_kbn_schsy = "1";
        view_id_schsy = -1;

        reqUrl = SysConst.AppSv_Url + "tb_zaikofind.php";
        // With the defaults, the first request is AppSv_Url +
        // tb_zaikofind.php?kbnsy=1&idschsy=-1&idof=-1.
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
        // Items are found by ID here, so their order in the menu resource does not matter.
        MenuItem itemSch = menu.findItem(R.id.mitem_zlist_serach);
        itemSch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem itemClose = menu.findItem(R.id.mitem_zlist_close);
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

    //検索ダイアログ表示
    public void showSchDlg() {
        FragmentManager fragmentManager = getFragmentManager();
        if (dlgSch == null) {
            dlgSch = new ZFindSchFragmentDlg();
        }
        // The same instance is shown each time under a fixed tag.
        dlgSch.show(fragmentManager, "ZaikoFindSchDlg");
    }

    private void initData() {

    }

    private void createWebView() {
        wvZfind = findViewById(R.id.webview_zfind);
        //内部Browserでページをひらくための共通処理
        this.wvZfind.setWebViewClient(new CustomBrowserClient(this));
        WebSettings websettings = this.wvZfind.getSettings();
        websettings.setJavaScriptEnabled(true);      //Javascript ON
        websettings.setBuiltInZoomControls(true);    //指でズーム
        wvZfind.setVerticalScrollbarOverlay(true);  //縦スクロール
    }

    private void showSite(){
        // When offline, nothing is loaded and the WebView keeps its current page; fields already
        // set by resultDlgSch stay and apply on the next successful load.
        if (!SysComm.isConnNetwork(this)) {
            SysComm.ShowMessage(this, "IISM", "ネットワークに接続されていません"); //リスト取得不可
            return;
        }

        //URLを作成して、画面更新
        final String reqUrl = String.format("%s?kbnsy=%s&idschsy=%d&idof=%d"
                , this.reqUrl
                , ZaikoFindActivity.this.view_kbn_schsy
                , ZaikoFindActivity.this.view_id_schsy
                , ZaikoFindActivity.this.view_id_office);
        this.wvZfind.loadUrl(reqUrl);
    }


    //ダイアログ検索実行
    public void resultDlgSch(String kbn_schsy, int id_schsy, int id_office) {
        // Public entry that replaces all three criteria before reloading.
        this.view_kbn_schsy = kbn_schsy;
        this.view_id_schsy = id_schsy;
        this.view_id_office = id_office;
        showSite();
    }

}
