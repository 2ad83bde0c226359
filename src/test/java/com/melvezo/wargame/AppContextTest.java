/*
 * Robolectric tests showing that AppContext reports connectivity from the active network and hands
 * its strings, IMEI and card checks on to the single shared AppConfig. Both tests take AppContext
 * for the running Application and act through the framework's ConnectivityManager shadow or the
 * shared config.
 */
package com.melvezo.wargame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void networkIsConnectedWhileConnectingOrConnected() {
        Context context = Application.getInstance();
        AppContext appContext = AppContext.getInstace(context);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // CONNECTING already counts as connected. DISCONNECTED does not, and neither does having
        // no active network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(appContext.isNetworkConnected());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(appContext.isNetworkConnected());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(appContext.isNetworkConnected());
    }

    @Test
    public void handsOnToAppConfig() {
        Context context = Application.getInstance();
        AppContext appContext = AppContext.getInstace(context);
        AppConfig config = AppConfig.getAppConfig(context);
        // assertSame proves there is one shared instance, which is why a write through either
        // object is read back through the other below.
        assertSame(config, appContext.getAppConfig());

        appContext.setString("player", "blue");
        assertEquals("blue", config.getString("player"));
        config.setString("player", "red");
        assertEquals("red", appContext.getString("player"));
        // The IMEI matches AppConfig's empty value under Robolectric, and isMobileCardAble gives
        // the same answer as gethasIccCard.
        assertEquals("", appContext.getImei());
        assertEquals(config.gethasIccCard(), appContext.isMobileCardAble());

        // isMethodsCompat is true for the running SDK level and false for the level one above it.
        assertTrue(AppContext.isMethodsCompat(Build.VERSION.SDK_INT));
        assertFalse(AppContext.isMethodsCompat(Build.VERSION.SDK_INT + 1));
    }
}
