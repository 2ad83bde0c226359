/*
 * Wraps Android SharedPreferences and device queries behind a lazily created singleton.
 * getAppConfig builds the one instance on first call and keeps the first Context it is given in a
 * static field, which every later read, write and system-service lookup uses. Strings, numbers and
 * booleans go to the GAME_SP preferences file. Serialized objects go Base64-encoded to a separate
 * "base64" file. The cache methods pair each value with a "<key>_time" long in GAME_SP holding its
 * expiry in milliseconds. The remaining methods read screen size, network type, Wi-Fi, SIM and
 * build details.
 */
package com.melvezo.wargame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
* 应用程序配置类：用于保存用户相关信息及设置
*
*/
public class AppConfig {

    /**
     * Name of the preferences file behind the typed getters and setters and all cache expiry
     * times; objects use the "base64" file and isStart uses the default preferences instead.
     */
    private final static String APP_CONFIG = "GAME_SP";
    /**
     * wifi 网络
     */
    public static final int NETTYPE_WIFI = 0x01;
    /**
     * wap 网络
     */
    public static final int NETTYPE_CMWAP = 0x02;
    /**
     * net 网络
     */
    public static final int NETTYPE_CMNET = 0x03;
    /**
     * Set only inside the first successful syncInit; Contexts passed to getAppConfig after that
     * are ignored.
     */
    private static Context mContext;
    /**
     * Volatile so the unlocked null check in getAppConfig sees a reference that was fully assigned
     * under the lock in syncInit.
     */
    private static volatile AppConfig appConfig;
    private TelephonyManager telephonyManager;
    
    /**
     * Zero until getValueAtScreen runs; being static, the size last measured by any Activity is
     * what all code sees.
     */
    public static int screenWidth = 0;
    public static int screenHeigh = 0;

    /**
     * 同步初始化单例
     *
     * @param context
     */
    private synchronized static void syncInit(Context context) {
        // Re-checked under the class lock so that two threads which both saw null in getAppConfig
        // create only one instance.
        if (appConfig == null) {
            mContext = context;
            // Published only once complete, so getAppConfig never hands out a half-made instance.
            AppConfig config = new AppConfig();
            config.telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            appConfig = config;
        }
    }

    /**
     * Fast path reads the volatile field without locking; only the first calls go through the
     * synchronized syncInit.
     */
    public static AppConfig getAppConfig(Context context) {

        if (appConfig == null) {
            syncInit(context);
        }
        return appConfig;
    }

    /**
     * 获取屏幕的高宽
     *
     * @param context
     */
    public void getValueAtScreen(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();//用来获取尺寸属性
        // Needs a live Activity; the measured pixel size overwrites the static screenWidth and
        // screenHeigh for all callers.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);//得到尺寸
        screenWidth = dm.widthPixels; // 宽
        screenHeigh = dm.heightPixels;//高
    }

    /**
     * 获取SharedPreference
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads the default preferences, not GAME_SP, so clearString does not reset it; false until
     * setIsStart has run once.
     */
    public boolean isStart(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getBoolean("isStart", false);
    }

    public void setIsStart(Context context) {
        getSharedPreferences(context).edit().putBoolean("isStart", true)
                .commit();
    }

    /**
     * 设置缓存
     *
     * @param key
     * @param value
     * @param liveTime 单位:秒
     */
    public void setCache(String key, String value, int liveTime) {
        // Expiry is stored as an absolute time: liveTime 60 at current time T ms gives T + 60000
        // under key + "_time". The 1000L makes the product a long, so large liveTime values do not
        // overflow int.
        setString(key, value);
        long timeLimit = System.currentTimeMillis();
        setLong(key + "_time", timeLimit + liveTime * 1000L);
    }

    /**
     * 获取缓存字符串
     *
     * @param key
     * @return
     */
    public String getCache(String key) {
        // A key never stored with setCache has no "_time" entry, so getLong returns 0, which is
        // earlier than now, and the value is treated as expired.
        long timeLimit = getLong(key + "_time");
        long currentTime = System.currentTimeMillis();
        if (timeLimit < currentTime) {
            // Only the value is removed and its "_time" entry stays; callers get "" for both
            // expired and missing keys.
            removeString(key);
            return "";
        } else {
            return getString(key);
        }
    }

    /**
     * 缓存对象
     */
    public void setCacheObject(String key, Object value, int liveTime) {
        // An object that cannot be stored keeps the old entry and its old expiry time.
        if (!setObject(key, value)) {
            return;
        }
        long timeLimit = System.currentTimeMillis();
        setLong(key + "_time", timeLimit + liveTime * 1000L);
    }

    /**
     * 获取缓存对象
     */
    public Object getCacheObject(String key) {
        // The expiry is read from GAME_SP while the object lives in the "base64" file, so an
        // object stored with setObject alone has no expiry and reads as expired here.
        long timeLimit = getLong(key + "_time");
        long currentTime = System.currentTimeMillis();
        if (timeLimit < currentTime) {
            // Returns null for an expired entry, the same result getObject gives for a missing or
            // unreadable one.
            removeObject(key);
            return null;
        } else {
            return getObject(key);
        }
    }

    /**
     * 设置普通类型
     *
     * @param key   String
     * @param value String
     */
    public void setString(String key, String value) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                APP_CONFIG,
                Context.MODE_PRIVATE);
        // A null value is stored as "", so getString cannot tell it apart from a missing key.
        if (value == null)
            value = "";
        try {
            SharedPreferences.Editor editor = sharedPre.edit();
            editor.putString(key, value);
            // commit writes synchronously; its boolean result is not checked here.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置普通类型
     *
     * @param key   String
     * @param value long
     */
    public void setLong(String key, long value) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                APP_CONFIG,
                Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPre.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取普通类型数据
     *
     * @param key String
     * @return long
     */
    public long getLong(String key) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                APP_CONFIG,
                Context.MODE_PRIVATE);
        long data = 0;
        try {
            // Returns 0 for a missing key and, through the catch, when the key holds another type,
            // since SharedPreferences throws ClassCastException then.
            data = sharedPre.getLong(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 设置普通类型
     *
     * @param key   String
     * @param value int
     */
    public void setInt(String key, int value) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                APP_CONFIG,
                Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPre.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取普通类型数据
     *
     * @param key String
     * @return int
     */
    public int getInt(String key) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                APP_CONFIG,
                Context.MODE_PRIVATE);
        int data = 0;
        try {
            data = sharedPre.getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 获取普通类型数据
     *
     * @param key String
     * @return String
     */
    public String getString(String key) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                APP_CONFIG,
                Context.MODE_PRIVATE);
        String data = "";
        try {
            // A missing key gives "", but a failure such as the key holding a non-string value
            // gives null, so callers must handle both.
            data = sharedPre.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }


    /**
     * 移除对应的key值
     *
     * @param key
     */
    public void removeString(String key) {
        // Removes only this key from GAME_SP; a matching "_time" entry remains.
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                APP_CONFIG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.remove(key);
        editor.commit();

    }

    /**
     * 设置普通布尔值类型
     *
     * @param key   String
     * @param value boolean
     */
    public void setBoolean(String key, boolean value) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                APP_CONFIG,
                Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPre.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取普通布尔值类型
     *
     * @param key
     * @return
     */
    public boolean getBoolean(String key) {
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                APP_CONFIG,
                Context.MODE_PRIVATE);
        boolean data = false;
        try {
            data = sharedPre.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 清理SP
     */
    public void clearString() {
        // Clears every key in GAME_SP, including cache expiry times and the cached phone model,
        // but not the "base64" objects or the isStart flag.
        SharedPreferences sharedPre = mContext.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 写入Object
     *
     * @param key
     * @param obj
     */
    public boolean setObject(String key, Object obj) {
        // obj must be serializable, including everything it references. Otherwise writeObject
        // throws an IOException, which is only printed, the earlier stored value for the key
        // is left unchanged and false is returned.
        SharedPreferences sharedPre = mContext.getSharedPreferences("base64", Context.MODE_PRIVATE);

        // 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            //然后将得到的字符数据装载到ObjectOutputStream
            oos = new ObjectOutputStream(baos);
            // writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
            oos.writeObject(obj);
            // 将字节流编码成base64的字符串
            String encoded = Base64.encodeToString(
                    baos.toByteArray(), Base64.DEFAULT);

            SharedPreferences.Editor editor = sharedPre.edit();
            editor.putString(key, encoded);
            // Returns commit's result, so false also covers a failed disk write, not only a
            // serialization failure.
            return editor.commit();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                //关闭ObjectOutputStream
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取Object
     *
     * @param key
     * @return
     */
    public Object getObject(String key) {
        SharedPreferences sharedPre = mContext.getSharedPreferences("base64", Context.MODE_PRIVATE);

        Object obj = null;
        String encoded = sharedPre.getString(key, "");

        // Missing keys and empty strings return null before any decoding is tried.
        if ("".equals(encoded) || encoded == null) {
            return null;
        } else {
            // 对Base64格式的字符串进行解码
            byte[] base64Bytes = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream oi = null;
            try {
                oi = new ObjectInputStream(bais);
                // readObject needs the stored class to be loadable now; a ClassNotFoundException
                // or corrupt stream is only printed and leaves obj null.
                obj = oi.readObject();
            } catch (StreamCorruptedException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null) {
                        bais.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    if (oi != null) {
                        oi.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }
        return obj;
    }

    /**
     * 移除缓存信息
     */
    public void removeObject(String key) {
        SharedPreferences sharedPre = mContext.getSharedPreferences("base64", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 清理缓存
     */
    public void clearObject() {
        // Clears every serialized object but leaves their "_time" entries in GAME_SP.
        SharedPreferences sharedPre = mContext.getSharedPreferences("base64", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * 获得IMEI，始终返回空字符串
     *
     * @return String
     */
    public String getImei() {
        return "";
    }


    /**
     * 获取IMSI，始终返回空字符串
     *
     * @return String
     */
    public String getImsi() {
        return "";
    }

    /**
     * 获取手机型号
     *
     * @return String
     */
    public String getPhoneModel() {
        // The model string is built once and cached under "phone_model" in GAME_SP; a missing
        // entry reads back as "", which triggers the rebuild, so clearString makes it be built
        // again.
        String phoneModel = getPhoneModelString();
        if (phoneModel == null || "".equals(phoneModel)) {//如果是空
            phoneModel = getPhoneModelOld();
            if (phoneModel == null) {
                phoneModel = "";
            }
            setPhoneModelString(phoneModel);
        }
        return phoneModel;
    }

    /**
     * 获取手机型号，旧方式
     *
     * @return
     */
    public String getPhoneModelOld() {
        // Build.MODEL followed by Build.PRODUCT in parentheses: model M and product P give "M(P)".
        return android.os.Build.MODEL + "(" + android.os.Build.PRODUCT
                + ")";
    }

    public void setPhoneModelString(String phoneModel) {
        setString("phone_model", phoneModel);
    }

    /**
     * 获取手机型号，保存在sp里
     *
     * @return
     */
    public String getPhoneModelString() {
        return getString("phone_model");
    }

    /**
     * 获取android id
     *
     * @return
     */
    public String getAndroidId() {
        // Reads ANDROID_ID through the content resolver of the Context stored at first
        // initialization.
        return Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }

    public String getNetType() {
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Stays "none" when there is no active network and for any type other than Wi-Fi or
        // mobile, since the switch has no default branch.
        String type = "none";

        if (info != null) {
            int netType = info.getType();
            // getType() returns platform network type codes. Mobile data is told apart by its
            // access point name: a WAP one gives "CMWAP", any other "CMNET".
            switch (netType) {
                case ConnectivityManager.TYPE_WIFI:
                    type = "WIFI";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    String apn = info.getExtraInfo();
                    // An APN such as "cmwap" gives "CMWAP"; a null APN or one without "wap" gives
                    // "CMNET".
                    type = apn != null && apn.toLowerCase().contains("wap") ? "CMWAP" : "CMNET";
                    break;
            }
        }
        return type;
    }

    /***
     * 获取手机系统版本
     */

    public String getPhoneModelVersion() {
        // API level as a number in text, unlike getSdkVersion, which returns the release version
        // string.
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }


    /**
     * 获取手机是是否有卡
     */
    public boolean gethasIccCard() {
        // Uses the TelephonyManager fetched once in syncInit.
        return telephonyManager.hasIccCard();
    }

    /**
     * Any failure, including a null WifiInfo, is swallowed and leaves the result ""; a null
     * returned by getMacAddress is passed through as is.
     */
    public String getMacAddress() {
        String macAddress = "";
        try {
            if (mContext != null) {
                WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                if (wifiMgr != null) {
                    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                    macAddress = wifiInfo.getMacAddress();
                }
            }
        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * Result is "ssid;bssid" with every double quote turned into a single quote, so a quoted SSID
     * "Home" becomes 'Home'; it is "" when there is no WifiInfo or an exception is thrown.
     */
    public String getWifiName() {
        String wifiName = "";
        String ssid = "";
        String bssid = "";
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
                bssid = wifiInfo.getBSSID();
                wifiName = ssid + ";" + bssid;
                wifiName = wifiName.replace("\"", "'");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiName;
    }

    /***
     * 获取系统SDK版本
     */

    public String getSdkVersion() {
        String sdkversion = "";
        try {
            // Build.VERSION.RELEASE is the user-visible version string.
            sdkversion = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkversion;
    }

}
