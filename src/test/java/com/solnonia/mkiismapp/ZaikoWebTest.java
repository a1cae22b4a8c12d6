/*
 * Tests the stock list and stock inquiry screens, which show server pages in a WebView, and their
 * search dialog, which builds the next page URL from radio buttons and spinners. Each check reads
 * the URL last loaded into the WebView, compares it with the expected query and then fetches that
 * URL itself to inspect the page content. The last tests call the screen's WebViewClient directly
 * to check the progress dialog, how links are handled and how load errors are handled.
 */
package com.solnonia.mkiismapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ZaikoWebTest extends AppTestBase {

    private <T extends Activity> T open(Class<T> cls, int buttonId) {
        return openFrom(readyMenu("tanaka", "pass1"), buttonId, cls);
    }

    private String pageLoadedIn(Activity act, int webViewId, String expectedQuery) throws Exception {
        String url = shadowOf((WebView) act.findViewById(webViewId)).getLastLoadedUrl();
        assertEquals(serverUrl + "/iism-sys/tb-crosslink/" + expectedQuery, url);
        return fetch(url);
    }

    private static void choose(int radioGroupId, int radioId, int spinnerId, int position) {
        ((RadioGroup) dialog().findViewById(radioGroupId)).check(radioId);
        // A spinner id of 0 means the chosen radio button needs no spinner selection.
        if (spinnerId != 0) ((Spinner) dialog().findViewById(spinnerId)).setSelection(position);
    }

    /**
     * Returns the adapter item's toString, which is the text the user sees in the spinner.
     */
    private static String item(int spinnerId, int position) {
        return ((Spinner) dialog().findViewById(spinnerId)).getAdapter().getItem(position).toString();
    }

    @Test
    public void stockListShowsOwnOfficeThenTheOfficeChosenInSearch() throws Exception {
        ZaikoListActivity act = open(ZaikoListActivity.class, R.id.btn_zaikolist);
        // On opening, the list shows the logged-in office (id 1), page 1.
        String page = pageLoadedIn(act, R.id.webview_zlist, "tb_zaikolist.php?id=1&page=1");
        assertContains(page, "本社");
        assertContains(page, "No.0000000001");

        menu(act, R.id.mitem_zlist_serach);
        // The other-office spinner leaves out the own office; its first entry is office 2, as the
        // reloaded URL below shows.
        assertEquals("北営業所", item(R.id.spn_officeitem, 0));
        choose(R.id.rdg_zlistoffice, R.id.rd_office_other, R.id.spn_officeitem, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        page = pageLoadedIn(act, R.id.webview_zlist, "tb_zaikolist.php?id=2&page=1");
        assertContains(page, "No.0000000002");
        assertFalse(page.contains("No.0000000001"));
    }

    @Test
    public void stockInquiryFiltersByOfficeAndProductTypeFromSearch() throws Exception {
        ZaikoFindActivity act = open(ZaikoFindActivity.class, R.id.btn_zaikofind);
        // On opening, the inquiry uses -1 for both the product and the office, which the server
        // treats as no filter.
        String page = pageLoadedIn(act, R.id.webview_zfind, "tb_zaikofind.php?kbnsy=1&idschsy=-1&idof=-1");
        assertContains(page, "北営業所");
        assertContains(page, "本社");

        menu(act, R.id.mitem_zlist_serach);
        assertEquals("A-200", item(R.id.spn_cdsyouhinitem, 1));
        assertEquals("浄水器", item(R.id.spn_nmsyouhinitem, 1));
        assertEquals("部品", item(R.id.spn_syhtypeitem, 1));
        // Own office with product type at position 1 gives kbnsy=3, the type's id 2 as idschsy,
        // and office 1.
        choose(R.id.rdg_zlistoffice, R.id.rd_office_this, 0, 0);
        choose(R.id.rdg_zlistsyouhin, R.id.rd_syouhin_syhtype, R.id.spn_syhtypeitem, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        page = pageLoadedIn(act, R.id.webview_zfind, "tb_zaikofind.php?kbnsy=3&idschsy=2&idof=1");
        assertContains(page, "フィルター");
        assertFalse(page.contains("給湯器"));
        assertFalse(page.contains("北営業所"));
    }

    @Test
    public void stockInquiryByProductNameInOtherOffice() throws Exception {
        ZaikoFindActivity act = open(ZaikoFindActivity.class, R.id.btn_zaikofind);
        menu(act, R.id.mitem_zlist_serach);
        choose(R.id.rdg_zlistoffice, R.id.rd_office_other, R.id.spn_officeitem, 0);
        // Other office at position 0 with product name at position 0 gives kbnsy=2, product id 11
        // and office 2. The server then matches rows on the product id.
        choose(R.id.rdg_zlistsyouhin, R.id.rd_syouhin_name, R.id.spn_nmsyouhinitem, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        String page = pageLoadedIn(act, R.id.webview_zfind, "tb_zaikofind.php?kbnsy=2&idschsy=11&idof=2");
        assertContains(page, "<td>北営業所</td><td>A-100</td><td>給湯器</td><td>7</td>");
        assertFalse(page.contains("パッキン"));
    }

    @Test
    public void otherOfficeSearchWithNoOtherOfficeListed() throws Exception {
        MenuActivity menu = readyMenu("tanaka", "pass1");
        // Hiding every other office leaves the other-office spinner empty.
        execute(menu, "update mst_office set kbn_disp = '0' where id_office <> 1");
        ZaikoListActivity list = openFrom(menu, R.id.btn_zaikolist, ZaikoListActivity.class);
        menu(list, R.id.mitem_zlist_serach);
        choose(R.id.rdg_zlistoffice, R.id.rd_office_other, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        // With no other office to pick, the list stays on the own office.
        pageLoadedIn(list, R.id.webview_zlist, "tb_zaikolist.php?id=1&page=1");

        ZaikoFindActivity find = openFrom(menu, R.id.btn_zaikofind, ZaikoFindActivity.class);
        menu(find, R.id.mitem_zlist_serach);
        choose(R.id.rdg_zlistoffice, R.id.rd_office_other, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        // With the spinner empty, the inquiry falls back to all offices, with product id 11 in
        // idschsy.
        pageLoadedIn(find, R.id.webview_zfind, "tb_zaikofind.php?kbnsy=1&idschsy=11&idof=-1");
    }

    @Test
    public void browserClientShowsSpinnerOpensLinksOutsideAndHidesPageOnError() {
        ZaikoListActivity act = open(ZaikoListActivity.class, R.id.btn_zaikolist);
        WebView web = act.findViewById(R.id.webview_zlist);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The start of a page load shows a ProgressDialog, and the end of the load dismisses it.
        client.onPageStarted(web, "http://127.0.0.1/x", null);
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        client.onPageFinished(web, "http://127.0.0.1/x");
        assertFalse(spinner.isShowing());

        // Returning true keeps the link out of the WebView; it is passed on as an ACTION_VIEW
        // intent instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/link"));
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/link", view.getDataString());
        // With activity checks on, starting an intent that no activity can handle throws. The tel:
        // link still returns true, so the client copes with that case.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0000"));

        // A load error hides the page and shows the connection toast.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", "http://127.0.0.1/x");
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals("インターネットに接続できません。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingStockScreensConfirmsAndReturnsOk() {
        ZaikoListActivity list = open(ZaikoListActivity.class, R.id.btn_zaikolist);
        list.findViewById(R.id.btn_close).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());

        // Built directly, without a menu or server, because closing needs neither.
        ZaikoFindActivity find = Robolectric.buildActivity(ZaikoFindActivity.class).setup().get();
        menu(find, R.id.mitem_zlist_close);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        assertTrue(find.isFinishing());
    }
}
