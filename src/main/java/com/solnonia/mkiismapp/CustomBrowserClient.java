/*
 * Drives a WebView by showing a spinner dialog when a page starts loading and closing it when the
 * page finishes or fails. A load error also sets isErrWebRecv, shows a toast and hides the view.
 * pgsDlg is the state shared by the show and close helpers.
 */
package com.solnonia.mkiismapp;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solnonia.common.SysComm;

public class CustomBrowserClient extends WebViewClient {
    private Context parentContext;
    /**
     * Non-null only while a dialog is showing; ShowPgsDlg and ClosePgsDlg keep that rule, so
     * repeated start or finish callbacks neither stack dialogs nor close one twice.
     */
    private ProgressDialog pgsDlg = null;
    /**
     * Set to true on a receive error and never reset in this class, so a caller reading it learns
     * whether any error has occurred since construction.
     */
    public boolean isErrWebRecv = false;

    /** コンストラクタ */
    public CustomBrowserClient(Context context){
        super();
        parentContext = context;
        pgsDlg = null;
    }

    private void ShowPgsDlg(String title, String message){
        if (pgsDlg != null){
            return;
        }

        pgsDlg = new ProgressDialog(parentContext);
        pgsDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        SysComm.ShowProgressDlg(pgsDlg, title, message);
    }

    private void ClosePgsDlg(){
        if (pgsDlg == null){
            return;
        }

        SysComm.CloseProgressDlg(pgsDlg);
        pgsDlg = null;
    }

    /**
     * URL実行
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // リンクをタップした場合のアクション
        // リンク先を標準ブラウザで実行
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Every link is sent to an external ACTION_VIEW activity and true is returned, so the
        // WebView itself never follows a link; one that no app can open is left unopened.
        try {
            parentContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("IISM", "リンクを開くアプリがありません: " + url);
        }
        return true;
    }

    /**
     * 画面表示開始時実行
     */
    @Override
    public void onPageStarted(WebView view, String url,
                              Bitmap favicon) {
        ShowPgsDlg("", "loading...");
    }

    /**
     * 画面表示終了時実行
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        ClosePgsDlg();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The dialog is closed first so the spinner does not stay up over the error notice.
        ClosePgsDlg();

        isErrWebRecv = true;

        //エラーをログに出力
        String message = String.format("Code:%d\nDescription:%s", errorCode, description);
        Log.w("受信エラー", message);
        Toast.makeText(parentContext, "インターネットに接続できません。", Toast.LENGTH_LONG).show();
        // The failed page is replaced with the message text and the whole view is then hidden,
        // leaving the toast as the visible notice.
        view.loadDataWithBaseURL(null, "インターネットに接続できません。", "text/plain", "utf8", null);
        view.setVisibility(View.INVISIBLE);
    }
}
