/*
 * Holds a process-wide instance built from the application Context and offers a network check, an
 * API-level check and shortcuts that forward to the AppConfig singleton. getInstace creates the
 * instance through the synchronized init on first use. Every forwarding method passes the stored
 * application Context to AppConfig.getAppConfig, so whichever class first creates AppConfig
 * decides which Context it keeps.
 */
package com.melvezo.wargame;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 应用程序管理类，提供网络与存储等操作
 *
 */
public class AppContext {



    /**
     * 当前APP管理类实例
     */
    public static AppContext appManager;
    /**
     * 应用程序上下文
     */
    Context applicationContext;

    /**
     * 当前SDK版本大于等于4.0
     */
    final boolean isSdk4 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;


    /**
     * 获取应用管理类实例
     * @return 应用管理类实例
     */
    public static AppContext getInstace(Context mContext) {
        // Unlocked null check; init re-checks under the class lock so only one instance is made.
        if (appManager == null) init(mContext);
        return appManager;
    }

    /**
     * 初始化应用管理类
     *
     * @param context 上下文
     */
    public static synchronized void init(final Context context) {
        if (appManager == null) {
            appManager = new AppContext();
            // Stores the application Context rather than the caller's, so an Activity passed in is
            // not kept by the static instance.
            appManager.applicationContext = context.getApplicationContext();
        }
    }

    /**
     * 网络是否正常连接
     *
     * @return true 网络连接正常 false 未连接网络
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected; with no active network the
        // result is false.
        return ((activeNetworkInfo != null) && activeNetworkInfo
                .isConnectedOrConnecting());
    }

    /**
     * 方法兼容基础版本判断
     *
     * @param versionCode 需要判断的版本号
     * @return boolean 是否达到该版本
     */
    public static boolean isMethodsCompat(int versionCode) {
        int currentVersion = Build.VERSION.SDK_INT;
        // Example: on API 21 with versionCode 19 this returns true; with versionCode 23 it returns
        // false.
        return currentVersion >= versionCode;
    }

    /**
     * 读取配置信息对象
     *
     * @return AppConfig 应用管理信息对象
     */
    public AppConfig getAppConfig() {
        // If this is the first call to create AppConfig, AppConfig keeps this application Context
        // for all later storage and system-service calls.
        return AppConfig.getAppConfig(applicationContext);
    }

    /**
     * 是否可以读取SIM卡
     *
     * @return
     */
    public boolean isMobileCardAble() {
        return AppConfig.getAppConfig(applicationContext).gethasIccCard();
    }

    /**
     * 设置SP普通类型
     *
     * @param key   String
     * @param value String
     */
    public void setString(String key, String value) {
        AppConfig.getAppConfig(applicationContext).setString(key, value);

    }

    public String getString(String key) {
        return AppConfig.getAppConfig(applicationContext).getString(key);
    }

    /**
     * 获得IMEI
     *
     * @return String
     */
    public String getImei() {
        AppConfig appConfig = AppConfig.getAppConfig(applicationContext);
        return appConfig.getImei();
    }

}
