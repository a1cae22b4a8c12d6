/*
 * Tests the stock entry screen. It lists the logged-in office's products as table rows, saves the
 * entered counts as a numbered local record, sends unsent records to the server, takes in the
 * office's newest server record, and lets a permitted user delete all stock data. Each test logs
 * in and imports base data through readyMenu before opening the screen from the menu button, so
 * the rows come from the imported product masters. The row helpers treat child 0 of the detail
 * table as a header, so detail row n is child n + 1.
 */
package com.solnonia.mkiismapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class ZaikoEntryTest extends AppTestBase {

    private ZaikoEntryActivity openEntry(String uid, String pwd) {
        return openFrom(readyMenu(uid, pwd), R.id.btn_zaikoentry, ZaikoEntryActivity.class);
    }

    /**
     * Skips the header row: row(act, 0) is child 1.
     */
    private static TableRow row(Activity act, int n) {
        TableLayout t = act.findViewById(R.id.tlayout_detail);
        return (TableRow) t.getChildAt(n + 1);
    }

    private static int rows(Activity act) {
        // Subtracts the header, so a table emptied by delete-all gives 0.
        return ((TableLayout) act.findViewById(R.id.tlayout_detail)).getChildCount() - 1;
    }

    private static String text(TableRow row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void enter(TableRow row, int id, String value) {
        ((EditText) row.findViewById(id)).setText(value);
    }

    /**
     * The button opens a confirm dialog, and the positive press runs the local action with no
     * background task.
     */
    private void confirm(Activity act, int buttonId) {
        act.findViewById(buttonId).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * These menu jobs call the server, so after confirming, runTasks completes the request.
     */
    private void confirmMenu(Activity act, int itemId) {
        menu(act, itemId);
        press(DialogInterface.BUTTON_POSITIVE);
        runTasks();
    }

    @Test
    public void entrySavesNumberedRecordAndShowsItsCountsAsLast() {
        ZaikoEntryActivity act = openEntry("tanaka", "pass1");
        assertEquals("本社", ((TextView) act.findViewById(R.id.txt_nmoffice)).getText().toString());
        // Dashes mean there is no earlier entry for this office yet.
        assertEquals("-----", ((TextView) act.findViewById(R.id.txt_last_dateentry)).getText().toString());
        assertEquals(4, rows(act));
        assertEquals("A-100", text(row(act, 0), R.id.tv_code));
        // Whether the third-field input is shown depends on the row's product: hidden on the first
        // row, shown on the second.
        assertEquals(View.INVISIBLE, row(act, 0).findViewById(R.id.edt_3rdfld).getVisibility());
        assertEquals(View.VISIBLE, row(act, 1).findViewById(R.id.edt_3rdfld).getVisibility());
        enter(row(act, 0), R.id.edt_nonmain, "8");
        enter(row(act, 1), R.id.edt_3rdfld, "6");
        // Row 2 is left without input, so it has no last values after saving.
        enter(row(act, 3), R.id.edt_transche, "2");

        confirm(act, R.id.btn_entry);

        assertEquals("在庫データ更新しました。", dialogMessage());
        // The record number is the date as yyMMdd followed by a 4-digit sequence, so the first
        // save of a day ends in 0001.
        String today = new SimpleDateFormat("yyMMdd").format(new Date());
        assertEquals(1, count(act, "select count(*) from tbl_zaiko where no_zaiko = '" + today + "0001'"));
        // One detail row is saved for each of the 4 table rows, including the row without input.
        assertEquals(4, count(act, "select count(*) from tbl_zaikomei"));
        assertEquals(4, rows(act));
        assertEquals("8", text(row(act, 0), R.id.tv_last_nonmain));
        assertEquals("6", text(row(act, 1), R.id.tv_last_3rdfld));
        assertEquals("2", text(row(act, 3), R.id.tv_last_transche));
        // Row 2 got no counts, so its last value still shows dashes while the other rows show what
        // was saved.
        assertEquals("-----", text(row(act, 2), R.id.tv_last_nonmain));
        assertNotEquals("-----", ((TextView) act.findViewById(R.id.txt_last_dateentry)).getText().toString());
    }

    @Test
    public void numberingRestartsEachDay() throws Exception {
        MenuActivity menu = readyMenu("tanaka", "pass1");
        // A stored record numbered with yesterday's date and sequence 9999 must not move today's
        // sequence: today's first save still ends in 0001.
        String yesterday = new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        execute(menu, "insert into tbl_zaiko (cd_sikibetu, no_zaiko, id_office, create_date, create_user, create_terminal,"
                + " modify_date, modify_user, modify_terminal) values ('K01', '" + yesterday + "9999', 2,"
                + " '2026-04-01', 'a', 't', '2026-04-01', 'a', 't')");
        ZaikoEntryActivity act = openFrom(menu, R.id.btn_zaikoentry, ZaikoEntryActivity.class);
        confirm(act, R.id.btn_entry);
        String today = new SimpleDateFormat("yyMMdd").format(new Date());
        assertEquals(1, count(act, "select count(*) from tbl_zaiko where no_zaiko = '" + today + "0001'"));
    }

    @Test
    public void nonNumericCountOrEmptyTableSavesNothing() {
        ZaikoEntryActivity act = openEntry("tanaka", "pass1");
        // A count such as "1a2" is rejected with a message, and nothing is saved.
        enter(row(act, 2), R.id.edt_cmpmain, "1a2");
        confirm(act, R.id.btn_entry);
        assertEquals("在庫数に数値以外が入力されています。", dialogMessage());

        // After deleting every row, saving gives a different message. The zero count below proves
        // neither attempt stored a record.
        act.findViewById(R.id.btn_del_allzaiko).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows(act));
        confirm(act, R.id.btn_entry);
        assertEquals("在庫明細にデータが設定されていません。", dialogMessage());
        assertEquals(0, count(act, "select count(*) from tbl_zaiko"));
    }

    @Test
    public void deleteAllEmptiesStockTablesForUserKindOne() {
        ZaikoEntryActivity act = openEntry("tanaka", "pass1");
        confirm(act, R.id.btn_entry);
        assertEquals(1, count(act, "select count(*) from tbl_zaiko"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.btn_del_allzaiko).getVisibility());
        confirm(act, R.id.btn_del_allzaiko);
        assertEquals(0, count(act, "select count(*) from tbl_zaiko"));
        assertEquals(0, count(act, "select count(*) from tbl_zaikomei"));
    }

    @Test
    public void deleteAllIsHiddenForOtherUsers() {
        // This user's login hides the delete-all button that the first user sees.
        ZaikoEntryActivity act = openEntry("suzuki", "pass2");
        assertNotEquals(View.VISIBLE, act.findViewById(R.id.btn_del_allzaiko).getVisibility());
    }

    @Test
    public void sendPostsUnsentRecordsOnceAndMarksThemSent() throws Exception {
        MenuActivity menu = readyMenu("tanaka", "pass1");
        // The & and + in the product name check that the posted form field keeps them. The server
        // URL-decodes json_imp, so unencoded, they would change the name or cut the field.
        execute(menu, "update mst_syouhin set nm_syouhin = 'Pump & Valve+1' where id_syouhin = 11");
        ZaikoEntryActivity act = openFrom(menu, R.id.btn_zaikoentry, ZaikoEntryActivity.class);
        enter(row(act, 0), R.id.edt_nonmain, "8");
        confirm(act, R.id.btn_entry);

        confirmMenu(act, R.id.mitem_zentry_updatesv);
        assertEquals("サーバDB在庫データ更新処理完了しました。", dialogMessage());
        // A sent record is marked with flg_cmpexp = '1', which is how the second send below finds
        // nothing left to send.
        assertEquals(1, count(act, "select count(*) from tbl_zaiko where flg_cmpexp = '1'"));
        // id=1 asks the server for office 1's newest stored record. It keeps the sender's site
        // code as cd_tm_sikibetu.
        String stored = fetch(serverUrl + "/iism-sys/tb-crosslink/tb_get_zaikodata.php?id=1");
        assertContains(stored, "\"cd_tm_sikibetu\":\"K01\"");
        assertContains(stored, "\"qnz_nonmaint\":8");
        assertContains(stored, "Pump & Valve+1");

        confirmMenu(act, R.id.mitem_zentry_updatesv);
        assertContains(dialogMessage(), "更新するDB在庫データがありません。");
    }

    @Test
    public void importStoresOfficeRecordUnderLocalNumberAndSkipsOwnRecord() {
        ZaikoEntryActivity act = openEntry("tanaka", "pass1");
        confirmMenu(act, R.id.mitem_zentry_impsv);
        assertEquals("サーバDB在庫データ取得処理完了しました。", dialogMessage());
        // The server's record is stored under a new local number, with the server's number kept in
        // no_rel_zaiko and the local site code in cd_sikibetu.
        assertEquals(1, count(act, "select count(*) from tbl_zaiko where no_rel_zaiko = '0000000001' and cd_sikibetu = 'K01'"));
        assertEquals(3, count(act, "select count(*) from tbl_zaikomei"));
        assertEquals("5", text(row(act, 0), R.id.tv_last_nonmain));
        assertEquals("4", text(row(act, 1), R.id.tv_last_3rdfld));
        // The last entry time comes from the imported record, shown as month-day hour:minute.
        assertEquals("12-01 10:00", ((TextView) act.findViewById(R.id.txt_last_dateentry)).getText().toString());
        // Importing the same server record a second time is detected, and no second copy is
        // stored.
        confirmMenu(act, R.id.mitem_zentry_impsv);
        assertContains(dialogMessage(), "取得した在庫データは既に設定されています。");
        assertEquals(1, count(act, "select count(*) from tbl_zaiko"));

        // After this device saves and sends its own record, the import fetches that record back
        // and skips it, so only the 2 local records remain.
        confirm(act, R.id.btn_entry);
        confirmMenu(act, R.id.mitem_zentry_updatesv);
        confirmMenu(act, R.id.mitem_zentry_impsv);
        assertContains(dialogMessage(), "取得した在庫データは既に設定されています。");
        assertEquals(2, count(act, "select count(*) from tbl_zaiko"));
    }

    @Test
    public void officeWithItsOwnProductListShowsOnlyThoseProducts() throws Exception {
        MenuActivity menu = readyMenu("tanaka", "pass1");
        // Gives office 1 its own product list of two products and marks one of them deleted, so
        // the screen must show only the remaining one.
        execute(menu, "insert into mst_trasyh (id_office, seq_trasyh, id_syouhin, cd_syouhin, create_date, create_user,"
                + " create_terminal, modify_date, modify_user, modify_terminal)"
                + " values (1, 1, 13, 'B-100', '2026-04-01', 'a', 't', '2026-04-01', 'a', 't'),"
                + " (1, 2, 14, 'B-200', '2026-04-01', 'a', 't', '2026-04-01', 'a', 't')",
                "update mst_syouhin set kbn_delete = '1' where id_syouhin = 14");
        ZaikoEntryActivity act = openFrom(menu, R.id.btn_zaikoentry, ZaikoEntryActivity.class);
        assertEquals(1, rows(act));
        assertEquals("B-100", text(row(act, 0), R.id.tv_code));
    }

    @Test
    public void closeConfirmsAndReturnsOk() {
        ZaikoEntryActivity act = openEntry("tanaka", "pass1");
        confirm(act, R.id.btn_close);
        assertTrue(act.isFinishing());
        // Closing after confirmation finishes the screen with RESULT_OK for the menu.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    }
}
