/*
 * Robolectric tests of MainActivity's bridge from Unity. Each test passes a JSON request with a
 * type and a content object to u3dCall, then checks the intent recorded by the Application's
 * shadow, the log lines, or the dialog that was shown. The rate tests set the stored first_time,
 * rateing_last_time and rateing_to values to reach each branch of the rating prompt. u3dJson is
 * checked in the other direction, from Java to Unity.
 */
package com.melvezo.wargame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.format.DateUtils;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ShadowApplication app;

    @Before
    public void launch() {
        // setupActivity takes the activity through create, start and resume, so it is ready for
        // u3dCall in every test.
        activity = Robolectric.setupActivity(MainActivity.class);
        app = shadowOf(Application.getInstance());
    }

    /**
     * The content is inserted as raw text, so it must be valid JSON itself; for example, "{}"
     * produces {"type":"rate","content":{}}.
     */
    private void call(String type, String content) {
        activity.u3dCall("{\"type\":\"" + type + "\",\"content\":" + content + "}");
    }

    @Test
    public void shareSendsStoreLinkOnlyToInstalledPackage() {
        // With the package not installed, no intent is started and "nopkg" is logged under the
        // game tag.
        call("share", "{\"pkg\":\"com.example.chat\"}");
        assertNull(app.getNextStartedActivity());
        assertEquals("nopkg", ShadowLog.getLogsForTag("game").get(0).msg);

        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        // Once the package is installed in the shadow package manager, the same call sends an
        // ACTION_SEND text/plain intent to that package, with this app's store link in its text.
        shadowOf(activity.getPackageManager()).installPackage(chat);
        call("share", "{\"pkg\":\"com.example.chat\"}");
        Intent sent = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("com.example.chat", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.melvezo.wargame"));
    }

    @Test
    public void marketOpensStorePageUnlessPackageIsEmpty() {
        call("market", "{\"pkg\":\"\"}");
        assertNull(app.getNextStartedActivity());

        call("market", "{\"pkg\":\"com.example.game\"}");
        Intent store = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.game", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void openUrlViewsTheUrl() {
        call("open_url", "{\"url\":\"https://example.com/news\"}");
        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
    }

    @Test
    public void eventIsLoggedToAnalytics() {
        // contentType becomes content_type and content becomes item_id, while eventName is used as
        // the event name. The logged line is that name followed by the Bundle's text.
        call("event", "{\"contentType\":\"level\",\"content\":\"3\",\"eventName\":\"level_up\"}");
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(logged, logged.startsWith("level_up "));
        assertTrue(logged, logged.contains("content_type=level"));
        assertTrue(logged, logged.contains("item_id=3"));
    }

    @Test
    public void rateShowsDialogOnlyWhenItsRulesAllow() throws Exception {
        // The checks below rule the prompt out one at a time: first_time too recent, then a
        // next-allowed time still in the future, then already rated. Only after all three pass
        // does the prompt appear.
        Application application = Application.getInstance();
        application.setBoolean("rateing_to", false);
        application.setLong("rateing_last_time", 0);
        // first_time was stored at this start: too new
        call("rate", "{}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Eight minutes since first_time is accepted, so the only thing that blocks the prompt
        // here is the rateing_last_time set one minute ahead.
        application.setLong("first_time", System.currentTimeMillis() - 8 * DateUtils.MINUTE_IN_MILLIS);
        application.setLong("rateing_last_time", System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS);
        call("rate", "{}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        application.setLong("rateing_last_time", System.currentTimeMillis() - DateUtils.MINUTE_IN_MILLIS);
        // rateing_to set to true blocks the prompt even though the waiting time has passed.
        application.setBoolean("rateing_to", true);
        call("rate", "{}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        application.setBoolean("rateing_to", false);
        // Unity calls from its own thread; the dialog appears on the UI thread
        Executors.newSingleThreadExecutor().submit(() -> call("rate", "{}")).get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog.findViewById(R.id.rating_bar_btn));
        // A second rate request while the dialog is showing opens nothing new: the latest dialog
        // is unchanged, and only one dialog has ever been shown.
        call("rate", "{}");
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void rateDialogCloseAndRateButtons() {
        Application application = Application.getInstance();
        application.setBoolean("rateing_to", false);
        application.setLong("rateing_last_time", 0);
        application.setLong("first_time", System.currentTimeMillis() - 8 * DateUtils.MINUTE_IN_MILLIS);

        // showbar opens the prompt directly, without going through u3dCall, because the stored
        // values above allow it.
        activity.showbar();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        long before = System.currentTimeMillis();
        dialog.findViewById(R.id.rating_close_btn).performClick();
        assertFalse(dialog.isShowing());
        long next = application.getLong("rateing_last_time");
        // Closing the dialog sets rateing_last_time 20 hours after the click; the bounds allow for
        // the time that passes between before and the check.
        assertTrue(next >= before + 20 * DateUtils.HOUR_IN_MILLIS && next <= System.currentTimeMillis() + 20 * DateUtils.HOUR_IN_MILLIS);

        application.setLong("rateing_last_time", 0);
        activity.showbar();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The rate button opens this app's store page and sets rateing_to to true, which blocks
        // any later prompt.
        dialog.findViewById(R.id.rating_bar_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.melvezo.wargame", app.getNextStartedActivity().getDataString());
        assertTrue(application.getBoolean("rateing_to"));
    }

    @Test
    public void u3dJsonSendsTypeAndContent() {
        JSONObject content = new JSONObject();
        content.put("coins", 5);
        // u3dJson wraps type and content into one JSON object sent to Shop.OnReply. The test
        // strips the "Shop.OnReply: " prefix from the log line before parsing.
        activity.u3dJson("Shop", "OnReply", "reward", content);
        JSONObject sent = JSONObject.parseObject(ShadowLog.getLogsForTag("Unity").get(0).msg
                .substring("Shop.OnReply: ".length()));
        assertEquals("reward", sent.getString("type"));
        assertEquals(5, sent.getJSONObject("content").getIntValue("coins"));
    }
}
