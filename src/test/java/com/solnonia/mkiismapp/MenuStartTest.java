/*
 * Tests app start without a server. The launcher intent resolves to MenuActivity, the first start
 * creates the database with its tables, a version-1 database gets the newer stock columns, and a
 * login saved in shared preferences enables the stock buttons at start.
 */
package com.solnonia.mkiismapp;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.solnonia.common.DAO;
import com.solnonia.common.SysConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuStartTest {

    private static final int[] STOCK_BUTTONS = {R.id.btn_zaikoentry, R.id.btn_zaikolist, R.id.btn_zaikofind};

    private MenuActivity launch() {
        // Resolving the launcher intent checks that the manifest makes MenuActivity the app's
        // entry point; the screen is then built with that same intent.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(MenuActivity.class.getName(), launcher.activityInfo.name);
        return Robolectric.buildActivity(MenuActivity.class, main).setup().get();
    }

    @Test
    public void startCreatesDatabaseShowsVersionDisablesStockButtonsAndEndCloses() throws Exception {
        MenuActivity act = launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Ver 1.10", ((TextView) act.findViewById(R.id.txt_Version)).getText().toString());
        for (int id : STOCK_BUTTONS) assertFalse(act.findViewById(id).isEnabled());
        DAO dao = new DAO(act);
        // android_metadata is added by Android itself, so it is left out and only the app's 6
        // tables are counted.
        Cursor c = dao.executeReader("select name from sqlite_master where type='table' and name <> 'android_metadata'");
        assertEquals(6, c.getCount());
        c.close();
        dao.close();
        act.findViewById(R.id.btn_end).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void startUpgradesVersionOneDatabaseWithEveryStockColumn() throws Exception {
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("mk_iism.db", 0, null);
        for (String sql : SysConst.CREATE_TABLE) {
            // Runs the current table definitions with the three newer count columns cut out, which
            // gives the version-1 layout. Empty entries in the list are skipped.
            if (!sql.isEmpty()) old.execSQL(sql.replace(" qnz_3rdfld int  , qnz_reserved int  , qnz_transche int  ,", ""));
        }
        // Version 1 makes the app's database open run its upgrade path when launch creates the
        // DAO.
        old.setVersion(1);
        old.close();
        DAO dao = new DAO(launch());
        // This select throws if the upgrade left out any of the three columns, so it needs no
        // assertion.
        dao.executeReader("select qnz_3rdfld, qnz_reserved, qnz_transche from tbl_zaikomei").close();
        dao.close();
    }

    @Test
    public void savedLoginEnablesStockButtons() {
        // Committed before launch so that MenuActivity finds the saved login id and staff id in
        // its first onCreate.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Pf_LoginId", "tanaka").putString("Pf_IdTantou", "101").commit();
        MenuActivity act = launch();
        for (int id : STOCK_BUTTONS) assertTrue(act.findViewById(id).isEnabled());
    }
}
