/*
 * Tests the menu screen's options-menu jobs against the local server: settings with the admin
 * password, login and logout, and base-data import, including their failure messages. Persistence
 * is checked by starting a second MenuActivity and reading back what the first one saved.
 */
package com.solnonia.mkiismapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;

import com.solnonia.common.SysConst;
import com.solnonia.common.UserAuthParam;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenuJobsTest extends AppTestBase {

    private static void assertStockButtons(MenuActivity act, boolean enabled) {
        // The entry, list and inquiry buttons. In these tests they are enabled exactly when a user
        // is logged in.
        for (int id : new int[]{R.id.btn_zaikoentry, R.id.btn_zaikolist, R.id.btn_zaikofind}) {
            assertEquals(enabled, act.findViewById(id).isEnabled());
        }
    }

    @Test
    public void settingsAreSavedAndSurviveARestart() {
        MenuActivity first = startMenu();
        // Port 1 is an address where nothing answers; this test needs only the saved value, not a
        // working server.
        configure(first, "K01", "http://127.0.0.1:1");
        assertEquals("http://127.0.0.1:1/iism-sys/tb-crosslink/", SysConst.AppSv_Url);

        MenuActivity act = startMenu();
        menu(act, R.id.mitem_config);
        type(R.id.edt_pwd, "pirika");
        press(DialogInterface.BUTTON_POSITIVE);
        // After the restart the dialog shows the URL as typed, without the folder appended to the
        // value in SysConst.
        assertEquals("http://127.0.0.1:1", ((android.widget.EditText) dialog().findViewById(R.id.edt_cfgurl)).getText().toString());
        assertEquals("K01", ((android.widget.EditText) dialog().findViewById(R.id.edt_cfgscode)).getText().toString());
        // Pointing the saved settings at the running server and logging in proves that the
        // reloaded settings are usable.
        type(R.id.edt_cfgurl, serverUrl);
        press(DialogInterface.BUTTON_POSITIVE);
        login(act, "tanaka", "pass1");
        assertTrue(UserAuthParam.is_login);
    }

    @Test
    public void wrongAdminPasswordShowsMessageAndClearsField() {
        MenuActivity act = startMenu();
        menu(act, R.id.mitem_config);
        type(R.id.edt_pwd, "guess");
        // Taken before the press because a new dialog may then become the latest, while the field
        // to check belongs to this one.
        android.app.AlertDialog pwdDialog = dialog();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("管理者用パスワード", dialogMessage());
        assertEquals("", ((android.widget.EditText) pwdDialog.findViewById(R.id.edt_pwd)).getText().toString());
    }

    @Test
    public void loginEnablesStockButtonsAndSurvivesRestart() {
        MenuActivity act = startMenu();
        configure(act, "K01", serverUrl);
        login(act, "tanaka", "pass1");
        assertEquals("ログインしました", ShadowToast.getTextOfLatestToast());
        assertStockButtons(act, true);
        Menu menu = shadowOf(act).getOptionsMenu();
        // Called directly so that the item states reflect the login, as they would when the menu
        // is next shown.
        act.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.mitem_login).isEnabled());
        assertTrue(menu.findItem(R.id.mitem_logout).isEnabled());

        // Wipes the in-memory login, so the second menu can only get the office name and id from
        // saved storage.
        UserAuthParam.clear();
        MenuActivity again = startMenu();
        assertStockButtons(again, true);
        assertEquals("本社", UserAuthParam.nm_office);
        assertEquals(Integer.valueOf(1), UserAuthParam.id_office);
    }

    @Test
    public void failedLoginsSayWhyAndLeaveButtonsDisabled() {
        MenuActivity act = startMenu();
        configure(act, "K01", serverUrl);
        // An empty password, a wrong password and a user without login permission each give their
        // own message, and none of them logs in.
        login(act, "tanaka", "");
        assertEquals("ログイン", dialogMessage());
        login(act, "tanaka", "wrong");
        assertEquals("ユーザーID又はパスワードが違います。", dialogMessage());
        login(act, "sato", "pass3");
        assertEquals("ログイン権限がありません。", dialogMessage());
        assertStockButtons(act, false);
        assertFalse(UserAuthParam.is_login);
    }

    @Test
    public void logoutClearsAndSavesLoginState() {
        MenuActivity act = startMenu();
        configure(act, "K01", serverUrl);
        login(act, "tanaka", "pass1");
        menu(act, R.id.mitem_logout);
        press(DialogInterface.BUTTON_POSITIVE);
        assertStockButtons(act, false);
        assertFalse(UserAuthParam.is_login);
        // A freshly started menu also shows the buttons disabled, so the logout was saved, not
        // only applied to this screen.
        assertStockButtons(startMenu(), false);
    }

    @Test
    public void baseImportWhenLoggedOutAsksAdminPasswordAndReplacesMasters() {
        MenuActivity act = startMenu();
        configure(act, "K01", serverUrl);
        // When logged out, confirming the import opens the admin password dialog, and the import
        // runs only after that password is accepted.
        menu(act, R.id.mitem_baseimp);
        press(DialogInterface.BUTTON_POSITIVE);
        type(R.id.edt_pwd, "root");
        press(DialogInterface.BUTTON_POSITIVE);
        runTasks();
        assertEquals("基本情報インポート処理完了しました。", ShadowToast.getTextOfLatestToast());
        assertEquals(3, count(act, "select count(*) from mst_office"));
        assertEquals(2, count(act, "select count(*) from mst_syhtype"));
        assertEquals(5, count(act, "select count(*) from mst_syouhin where kbn_zaiitems in ('1','2')"));
    }

    @Test
    public void failedBaseImportKeepsMastersAndSaysSo() {
        MenuActivity act = readyMenu("tanaka", "pass1");
        // Points the settings at the unreachable port after a successful import. The failed import
        // must leave the earlier master rows in place: 3 offices and 5 products.
        configure(act, "K01", "http://127.0.0.1:1");
        importBaseData(act);
        assertEquals("基本情報インポート処理失敗しました。", dialogMessage());
        assertEquals(3, count(act, "select count(*) from mst_office"));
        assertEquals(5, count(act, "select count(*) from mst_syouhin"));
    }
}
