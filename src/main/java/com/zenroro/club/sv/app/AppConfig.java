package com.zenroro.club.sv.app;

/**
 * The app's ids with its outside services, and the server clock as last read from a reply.
 */
public class AppConfig {

    /**
     * Server time in ms, from the Date header of the last reply, and the elapsed realtime at which
     * it was read.
     */
    public static long serverTime;
    public static long serverTimeElapsed;

    private static final String DONGTU_APP_ID = "";
    private static final String DONGTU_APP_SECRET = "";
    private static final String QUICK_LOGIN_APP_ID = "";
    private static final String SPEECH_APP_ID = "";
    private static final String QQ_APP_ID = "";

    public static String getDongtuAppId() {
        return DONGTU_APP_ID;
    }

    /**
     * The sticker store takes the same id as its key.
     */
    public static String getDongtuAppKey() {
        return DONGTU_APP_ID;
    }

    public static String getDongtuAppSecret() {
        return DONGTU_APP_SECRET;
    }

    public static String getQuickLoginAppId() {
        return QUICK_LOGIN_APP_ID;
    }

    public static String getSpeechAppId() {
        return SPEECH_APP_ID;
    }

    public static String getQqAppId() {
        return QQ_APP_ID;
    }
}
