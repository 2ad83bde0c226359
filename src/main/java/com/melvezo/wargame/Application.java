package com.melvezo.wargame;

/**
 * The app's Application: sets up AppContext and keeps the values that MainActivity reads in
 * AppConfig's store.
 */
public class Application extends android.app.Application {
    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        AppConfig appConfig = getAppConfig();
        // The first start is remembered, so that showbar can tell how long the app has been used.
        if (!appConfig.isStart(this)) {
            appConfig.setIsStart(this);
            setLong("first_time", System.currentTimeMillis());
        }
    }

    private AppConfig getAppConfig() {
        return AppContext.getInstace(this).getAppConfig();
    }

    /**
     * The device's id sent to Unity: the Android id, since the IMEI is not readable.
     * Not getDeviceId, which Context already has with another meaning.
     */
    public String getDeviceId_2() {
        return getAppConfig().getAndroidId();
    }

    public long getLong(String key) {
        return getAppConfig().getLong(key);
    }

    public void setLong(String key, long value) {
        getAppConfig().setLong(key, value);
    }

    public boolean getBoolean(String key) {
        return getAppConfig().getBoolean(key);
    }

    public void setBoolean(String key, boolean value) {
        getAppConfig().setBoolean(key, value);
    }
}
