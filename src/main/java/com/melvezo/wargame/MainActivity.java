/*
 * Bridges a Unity game to Android: Unity calls u3dCall with a JSON string whose "type" selects an
 * action, such as sharing text to an app, returning the device id to a Unity object, opening a
 * store page or URL, logging a Firebase Analytics event, or showing a rating prompt. The rating
 * flow goes from showbar to showRateDialog, which reads first_time, rateing_to and
 * rateing_last_time through Application to decide whether to prompt, and the dialog's buttons
 * write those values back. mFirebaseAnalytics is set in onCreate, and events are dropped while it
 * is null. u3dJson sends a {type, content} object back to a Unity object.
 */
package com.melvezo.wargame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvezo.wargame.util.AppUtils;
import com.melvezo.wargame.util.RandomUtil;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends UnityPlayerActivity {
   /**
    * Non-null only while a rating dialog exists; showRateDialog returns early while it is set and
    * the dismiss listener clears it, so at most one dialog is open at a time.
    */
   AlertDialog rateDialog = null;
    /**
     * Shares text to one named app; when that package is not installed it logs and returns, so
     * startActivity is only reached with an installed target.
     */
    public static void send(Context context, String pkg, String text)
    {
        if (!isContainPackName(context, pkg))
        {
            Log.e("game", "nopkg");
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");

        // NEW_TASK lets a context that is not an Activity start the share activity.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setPackage(pkg);

        context.startActivity(shareIntent);
    }

    /**
     * Returns true when the package manager finds the package; NameNotFoundException is caught and
     * printed, leaving the result false.
     */
    public static synchronized boolean isContainPackName(Context context,String packageName)
    {
        boolean installed = false;
        try
        {
            if (context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null) {
                installed = true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return installed;
    }
    /**
     * Expects an object shaped like {"type": ..., "content": {...}}; each branch returns after
     * acting, and a type matching no branch does nothing.
     */
    public void u3dCall(String content)
    {
        JSONObject transData = JSONObject.parseObject(content);
        String type = transData.getString("type");

        if ("share".equals(type)) {
            JSONObject contentData = transData.getJSONObject("content");
            String pkg = contentData.getString("pkg");
            send(this, pkg, " https://play.google.com/store/apps/details?id=com.melvezo.wargame&hl=en");
            return;
        }
        if ("imei".equals(type)) {
            JSONObject contentData = transData.getJSONObject("content");
            String imei = Application.getInstance().getDeviceId_2();
            String call_class = contentData.getString("call_class");
            String call_method = contentData.getString("call_method");
            // The device id goes to the method call_method on the Unity object call_class, both
            // chosen by the caller.
            UnityPlayer.UnitySendMessage(call_class,  call_method, imei);
            return;
        }
        if ("market".equals(type)) {
            JSONObject contentData = transData.getJSONObject("content");
            String pkg = contentData.getString("pkg");
            launchAppDetail(this, pkg);
            return;
        }
        if ("open_url".equals(type)) {
            JSONObject contentData = transData.getJSONObject("content");
            String url = contentData.getString("url");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return;
        }
        if ("event".equals(type)) {
            JSONObject contentData = transData.getJSONObject("content");
            String contentType = contentData.getString("contentType");
            // The inner "content" field carries the item id that is logged as item_id.
            String itemId = contentData.getString("content");
            String eventName = contentData.getString("eventName");

            Bundle params = new Bundle();
            params.putString("content_type", contentType);
            params.putString("item_id", itemId);
            // Firebase
            if (mFirebaseAnalytics != null)
            {
                mFirebaseAnalytics.logEvent(eventName, params);
            }
            return;
        }
        if ("ad".equals(type)) {
            JSONObject contentData = transData.getJSONObject("content");
            String adType = contentData.getString("adType");
            String award = contentData.getString("award");
            if ("admob".equals(adType))
            {
                "true".equals(award);
            }
            return;
        }
        if ("rate".equals(type)) {
            // u3dCall runs on the Unity player's thread; the dialog must be made on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showbar();
                }
            });
            return;
        }
    }
    /**
     * Opens the store listing for pkgName, restricted to the store app's package; a null or empty
     * name returns without acting, and any failure to start the activity is caught and printed.
     */
    public static void launchAppDetail(Context context, String pkgName) {
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id="+pkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps jsonContent as {"type": type, "content": jsonContent} and delivers its string form to
     * the method call_method on the Unity object named by object.
     */
    public void u3dJson(String object, String call_method, String type, JSONObject jsonContent)
    {
        JSONObject ret = new JSONObject();

        try {
            ret.put("type", type);
            ret.put("content", jsonContent);
            UnityPlayer.UnitySendMessage(object,  call_method, ret.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so later "event" calls can log; until then the event branch skips logging.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    private FirebaseAnalytics mFirebaseAnalytics;

    public void showbar() {
        long first_time = Application.getInstance().getLong("first_time");
        if (first_time > 0)
        {
            // Prompts only once at least 7 minutes have passed since first_time; a missing or zero
            // first_time never prompts.
            if (System.currentTimeMillis() - first_time > 7 * DateUtils.MINUTE_IN_MILLIS) {
                // Once the user has tapped the rate button, rateing_to stays true and the prompt
                // never shows again.
                if (Application.getInstance().getBoolean("rateing_to"))
                {
                    return;
                }

                long last_time = Application.getInstance().getLong("rateing_last_time");
                // rateing_last_time holds the earliest time of the next prompt: closing the dialog
                // at time T stores T plus 20 hours, so any call before then returns.
                if (last_time > 0 && System.currentTimeMillis() < last_time)
                {
                    return;
                }

                int i = RandomUtil.getRandom(0, 3);
                if (last_time > 0 && i == 0) {
                    showRateDialog();
                } else {
                    showRateDialog();
                }
            }
        }
    }

    public void showRateDialog()
    {
        if (rateDialog != null)
        {
            return;
        }
        // The dialog is shown before dialogView is installed, so the window content set at the end
        // of this method is not replaced by the AlertDialog's own layout.
        rateDialog = new AlertDialog.Builder(this).create();
        rateDialog.show();

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_rate, null);
        Button rateBtn = dialogView.findViewById(R.id.rating_bar_btn);
        ImageView closeBtn = dialogView.findViewById(R.id.rating_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The null check covers a tap arriving after the dismiss listener has already
                // cleared the field.
                if (rateDialog != null) {
                    // Closing postpones the next prompt by 20 hours from now.
                    Application.getInstance().setLong("rateing_last_time", System.currentTimeMillis() + 20 * DateUtils.HOUR_IN_MILLIS);
                    rateDialog.dismiss();
                }
            }
        });
        rateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (rateDialog != null) {
                    rateDialog.dismiss();
                }
                // Opens this app's own store page and marks rateing_to, which stops showbar from
                // prompting again; rateing_last_time is left unchanged.
                AppUtils.launchAppDetail(MainActivity.this, AppUtils.getPackageName(MainActivity.this));
                Application.getInstance().setBoolean("rateing_to", true);
            }
        });
        rateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field here covers every way the dialog can be dismissed, not only
                // the two buttons, so a later showbar call can open a new dialog.
                rateDialog = null;
            }
        });
        rateDialog.getWindow().setContentView(dialogView);
    }
}
