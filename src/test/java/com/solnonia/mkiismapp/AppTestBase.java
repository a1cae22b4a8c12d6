/*
 * Shared base for the Robolectric tests that drive the app's screens against a local HTTP server,
 * which is started fresh on a free port before each test and stopped after it. AsyncTask
 * background work is sent to a paused executor, so network jobs run only when a test calls
 * runTasks. The dialog helpers always act on the most recently shown AlertDialog. menu opens a
 * dialog, type fills its fields and press clicks a button, and configure, login and importBaseData
 * chain these steps in the order the app's dialogs appear. execute and count reach the app's
 * SQLite database through DAO, to set up data or check it.
 */
package com.solnonia.mkiismapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.solnonia.common.DAO;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import iismserver.TbCrosslinkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the server stand-in and drives the app's screens and dialogs as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected TbCrosslinkServer server;
    protected String serverUrl;
    /**
     * Holds the background part of every AsyncTask until runTasks calls runAll, so a test decides
     * when network work happens.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, so serverUrl has to be built from the port actually
        // bound.
        server = new TbCrosslinkServer("stubs/seed.json", 0);
        serverUrl = "http://127.0.0.1:" + server.port();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopServer() {
        // Shutting the executor down drops any background work still queued, so it cannot run into
        // the next test.
        server.stop();
        background.shutdownNow();
    }

    /**
     * Runs everything posted to the paused main looper: click handlers' follow-ups, dialog shows
     * and onPostExecute callbacks.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the started AsyncTasks run their background part, then their main-thread part. */
    protected void runTasks() {
        // The first idle lets the tasks started by a click get queued. runAll then runs their
        // background part, and the second idle delivers the results those parts posted back to the
        // main thread.
        idle();
        background.runAll();
        idle();
    }

    /**
     * Every helper below relies on the dialog of interest being the latest one shown. Once a press
     * opens a new dialog, the next type or press goes to that new dialog.
     */
    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * If the id is not in the latest dialog, findViewById gives null and setText throws, so the
     * test fails at that step.
     */
    protected static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    protected static void press(int button) {
        // The idle after the click lets whatever the handler posted, such as the next dialog,
        // appear before the caller goes on.
        dialog().getButton(button).performClick();
        idle();
    }

    protected static void menu(Activity act, int itemId) {
        shadowOf(act).clickMenuItem(itemId);
        idle();
    }

    protected static MenuActivity startMenu() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /** Settings: admin password, then site code and server URL. */
    protected static void configure(MenuActivity act, String scode, String url) {
        // The first press checks the admin password and opens the settings dialog. The second
        // press saves the settings typed into that dialog.
        menu(act, R.id.mitem_config);
        type(R.id.edt_pwd, "root");
        press(DialogInterface.BUTTON_POSITIVE);
        type(R.id.edt_cfgscode, scode);
        type(R.id.edt_cfgurl, url);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    protected void login(MenuActivity act, String uid, String pwd) {
        menu(act, R.id.mitem_login);
        type(R.id.edt_login_id, uid);
        type(R.id.edt_login_pwd, pwd);
        press(DialogInterface.BUTTON_POSITIVE);
        // The press only starts the login request. runTasks completes it, so the result toast or
        // dialog exists when this returns.
        runTasks();
    }

    /** Base-data import from the menu while logged in. */
    protected void importBaseData(MenuActivity act) {
        menu(act, R.id.mitem_baseimp);
        // The positive press answers the import prompt. This assumes a login, because when logged
        // out the app first asks for the admin password.
        press(DialogInterface.BUTTON_POSITIVE);
        runTasks();
    }

    /** A menu screen configured for the server stand-in, with tanaka (office 1) logged in and the base data imported. */
    protected MenuActivity readyMenu(String uid, String pwd) {
        MenuActivity act = startMenu();
        // Settings must come first because login uses the configured URL, and the import needs the
        // login to skip the admin password prompt.
        configure(act, "K01", serverUrl);
        login(act, uid, pwd);
        importBaseData(act);
        return act;
    }

    /** Taps a stock button of the menu and starts the screen it asks for. */
    protected static <T extends Activity> T openFrom(MenuActivity menu, int buttonId, Class<T> cls) {
        // The click only records the intent. getNextStartedActivity takes that intent and builds
        // the screen with it, so the screen sees the extras the menu set.
        menu.findViewById(buttonId).performClick();
        return Robolectric.buildActivity(cls, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    protected static String fetch(String url) throws Exception {
        // Reads the whole response as UTF-8, which lets a test check server pages and stored data
        // directly.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Changes the app's data the way data arriving from elsewhere would. */
    protected static void execute(Activity act, String... statements) {
        DAO dao = new DAO(act, true);
        try {
            // Statements run in the given order. The first one that throws turns into an
            // AssertionError, so the test fails during setup rather than later.
            for (String sql : statements) dao.executeSQL(sql);
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            dao.close();
        }
    }

    protected static int count(Activity act, String sql) {
        DAO dao = new DAO(act);
        try {
            // Expects a query whose first row starts with an integer, such as select count(*).
            // With no row, getInt fails and the test fails with an AssertionError.
            Cursor c = dao.executeReader(sql);
            c.moveToFirst();
            int n = c.getInt(0);
            c.close();
            return n;
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            dao.close();
        }
    }

    protected static void assertContains(String text, String part) {
        // The failure message holds the whole text, so a failing check shows what the page or
        // reply actually said.
        assertTrue(text + " should contain " + part, text.contains(part));
    }
}
