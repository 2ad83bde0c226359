/*
 * Robolectric tests of the AppConfig that the running Application hands out: its typed key-value
 * store, its expiring cache, its object store and the device facts it reports. Each test either
 * writes values through the config and reads them back, or first sets what the framework's shadows
 * report for settings, connectivity, wifi and the display, then checks what AppConfig returns.
 * Defaults are pinned as well: missing strings and cache entries read as the empty string, and
 * missing objects read as null.
 */
package com.melvezo.wargame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private Context context;
    private AppConfig config;

    @Before
    public void setUp() {
        // Application.onCreate has already run by this point, so the instance is set and
        // AppContext.init has been called before the config is looked up.
        context = Application.getInstance();
        config = AppConfig.getAppConfig(context);
    }

    @Test
    public void typedValuesAreStoredUntilRemovedOrCleared() {
        // Storing null and reading it back gives the empty string, the same result as a removed
        // key at the check after removeString.
        config.setString("name", null);
        assertEquals("", config.getString("name"));
        config.setString("name", "tank");
        // 1L << 40 is 1,099,511,627,776, which is beyond the int range, so this checks that a long
        // keeps all of its 64 bits.
        config.setLong("score", 1L << 40);
        config.setInt("level", 7);
        config.setBoolean("sound", true);
        assertEquals("tank", config.getString("name"));
        assertEquals(1L << 40, config.getLong("score"));
        assertEquals(7, config.getInt("level"));
        assertTrue(config.getBoolean("sound"));

        // removeString drops only the named key; the level that was stored at the same time still
        // reads 7.
        config.removeString("name");
        assertEquals("", config.getString("name"));
        assertEquals(7, config.getInt("level"));

        // The object is stored before clearString so the test can show that the clear reaches
        // typed keys only: score and sound then read as their defaults, 0 and false.
        config.setObject("kept", "object");
        config.clearString();
        assertEquals(0, config.getLong("score"));
        assertFalse(config.getBoolean("sound"));
        // the first-start flag and the objects live in other files
        assertTrue(config.isStart(context));
        assertEquals("object", config.getObject("kept"));
    }

    @Test
    public void cacheEntriesExpireAndAreRemoved() {
        // A lifetime of 60 keeps "fresh" readable straight away, while a lifetime of -1 makes the
        // overwritten entry read as the empty string.
        config.setCache("news", "fresh", 60);
        assertEquals("fresh", config.getCache("news"));
        config.setCache("news", "stale", -1);
        assertEquals("", config.getCache("news"));
        // Even with the long under news_time set one minute ahead, getCache still returns the
        // empty string for that entry.
        config.setLong("news_time", System.currentTimeMillis() + 60000);
        assertEquals("", config.getCache("news"));
        assertEquals("", config.getCache("never_set"));

        // A cached object comes back equal to the list that was stored. Once it has expired, both
        // getCacheObject and getObject return null, so expiry also removes it from the object
        // store.
        config.setCacheObject("list", new ArrayList<>(Arrays.asList("a", "b")), 60);
        assertEquals(Arrays.asList("a", "b"), config.getCacheObject("list"));
        config.setCacheObject("list", "old", -1);
        assertNull(config.getCacheObject("list"));
        assertNull(config.getObject("list"));
    }

    @Test
    public void objectsRoundTripUntilRemovedOrCleared() {
        // A missing object reads as null, whereas a missing string reads as the empty string.
        assertNull(config.getObject("missing"));
        config.setObject("army", new ArrayList<>(Arrays.asList("tank", "jet")));
        // 42 is boxed to an Integer, so the later assertEquals compares it against the Integer 42.
        config.setObject("flag", 42);
        assertEquals(Arrays.asList("tank", "jet"), config.getObject("army"));

        // removeObject drops army alone and leaves flag in place; clearObject then empties what is
        // left.
        config.removeObject("army");
        assertNull(config.getObject("army"));
        assertEquals(42, config.getObject("flag"));
        config.clearObject();
        assertNull(config.getObject("flag"));
    }

    @Test
    public void deviceFactsComeFromTheDevice() {
        // With an empty cached phone_model, getPhoneModel builds MODEL(PRODUCT) from Build. Once a
        // non-empty phone_model is stored, that value is returned as it is.
        config.setString("phone_model", "");
        assertEquals(Build.MODEL + "(" + Build.PRODUCT + ")", config.getPhoneModel());
        config.setString("phone_model", "cached");
        assertEquals("cached", config.getPhoneModel());

        // getAndroidId reads Settings.Secure.ANDROID_ID, which Robolectric lets the test write.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "id-9");
        assertEquals("id-9", config.getAndroidId());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi gives WIFI. Mobile gives CMNET, or CMWAP once its extra info is cmwap. No active
        // network at all gives none.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", config.getNetType());
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        assertEquals("CMNET", config.getNetType());
        mobile.setExtraInfo("cmwap");
        assertEquals("CMWAP", config.getNetType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("none", config.getNetType());

        // the services of the context that the app's helpers keep
        Context held = AppContext.getInstace(context).applicationContext;
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("lab");
        shadowOf(wifi).setBSSID("00:11:22:33:44:55");
        shadowOf(wifi).setMacAddress("66:77:88:99:aa:bb");
        shadowOf((WifiManager) held.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // getWifiName returns the quoted SSID and the BSSID joined by a semicolon, and the MAC
        // address comes back exactly as it was set.
        assertEquals("'lab';00:11:22:33:44:55", config.getWifiName());
        assertEquals("66:77:88:99:aa:bb", config.getMacAddress());

        // getPhoneModelVersion returns the SDK level as a string and getSdkVersion returns the
        // release name.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), config.getPhoneModelVersion());
        assertEquals(Build.VERSION.RELEASE, config.getSdkVersion());
        // Under Robolectric's default telephony there is no ICC card, and IMEI and IMSI both read
        // as empty strings.
        assertFalse(config.gethasIccCard());
        assertEquals("", config.getImei());
        assertEquals("", config.getImsi());

        // getValueAtScreen writes the display size into the static screenWidth and screenHeigh.
        // Reading the metrics of the same display here confirms both values, and requiring a
        // positive width rules out a blank display.
        Activity activity = Robolectric.setupActivity(Activity.class);
        config.getValueAtScreen(activity);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        assertTrue(metrics.widthPixels > 0);
        assertEquals(metrics.widthPixels, AppConfig.screenWidth);
        assertEquals(metrics.heightPixels, AppConfig.screenHeigh);
    }
}
