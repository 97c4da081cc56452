/*
 * Holds the SDK settings read from the app's manifest metadata as static fields that every caller
 * shares. Each FYService init method calls initConfig before it reads the app id, channel or app
 * key, so these fields are null until one of those methods has run. getGameExtra and
 * getPlatformExtra parse the stored JSON text again on every call and return an empty string when
 * the text or the key is missing.
 */
package com.obdavex.youli.service;

import android.content.Context;

public class FYServiceConfig {

    public static String FY_GAME_EXTRA_JSON;
    public static String FY_DATA_APPID;
    public static String FY_DATA_APPKEY;
    public static String FY_DATA_SWITCH;
    public static String FY_DATA_CHANNELID;

    public static String FY_PLATFORM_NAME;
    public static String FY_PLATFORM_SERVER_VERSION;
    public static String FY_PLATFORM_APPID;
    public static String FY_PLATFORM_APPKEY;

    public static String FY_PLATFORM_TYPE;
    public static String FY_PLATFORM_HAS_SPLASH;
    public static String FY_PLATFORM_EXIT_DIALOG;
    public static String FY_PLATFORM_PAYID;
    public static String FY_PLATFORM_PAYKEY;
    public static String FY_PLATFORM_SERVERID;
    public static String FY_PLATFORM_EXTRA_JSON;

    public static String FY_SERVICE = "service";
    public static String FY_CONVERSATION = "conversation";
    public static String FY_QUESTIONNAIRE = "questionnaire";

    /**
     * 初始化配置信息
     * @param context
     */
    public static void initConfig( Context context){
        // Each call overwrites every field listed here with the current metadata value, so
        // repeated calls are harmless and the latest load wins.
        FY_GAME_EXTRA_JSON = FYSDKMetaDataUtils.getStringMetaData(context, "FY_GAME_EXTRA_JSON");
        FY_DATA_APPID = FYSDKMetaDataUtils.getStringMetaData(context, "FY_DATA_APPID");
        FY_DATA_APPKEY = FYSDKMetaDataUtils.getStringMetaData(context, "FY_DATA_APPKEY");
        FY_DATA_SWITCH = FYSDKMetaDataUtils.getStringMetaData(context, "FY_DATA_SWITCH");
        FY_DATA_CHANNELID = FYSDKMetaDataUtils.getStringMetaData(context, "FY_DATA_CHANNELID");
        FY_PLATFORM_NAME = FYSDKMetaDataUtils.getStringMetaData(context, "FY_PLATFORM_NAME");
        FY_PLATFORM_SERVER_VERSION = FYSDKMetaDataUtils.getStringMetaData(context, "FY_PLATFORM_SERVER_VERSION");  // 服务器版本
        FY_PLATFORM_APPID = FYSDKMetaDataUtils.getStringMetaData(context, "FY_PLATFORM_APPID");
        FY_PLATFORM_APPKEY = FYSDKMetaDataUtils.getStringMetaData(context, "FY_PLATFORM_APPKEY");
        FY_PLATFORM_PAYID = FYSDKMetaDataUtils.getStringMetaData(context, "FY_PLATFORM_PAYID");
        FY_PLATFORM_PAYKEY = FYSDKMetaDataUtils.getStringMetaData(context, "FY_PLATFORM_PAYKEY");
        FY_PLATFORM_EXTRA_JSON = FYSDKMetaDataUtils.getStringMetaData(context, "FY_PLATFORM_EXTRA_JSON");
    }


    //从游戏扩展JSON中取出key对应的value
    public static String getGameExtra(String key) {
        // Null and empty text return "" without parsing. Otherwise, with the stored text
        // {"a":"1"}, key "a" gives "1" and any other key gives "".
        if (FY_GAME_EXTRA_JSON == null || "".equals(FY_GAME_EXTRA_JSON)) {
            return "";
        }
        return FYQuestionJsonUtil.stringToJson(FY_GAME_EXTRA_JSON).optString(key, "");
    }

    public static String getPlatformExtra(String key) {
        // FYServiceReq builds its base address from this. An empty result leaves that request with
        // only a relative path.
        if (FY_PLATFORM_EXTRA_JSON == null || "".equals(FY_PLATFORM_EXTRA_JSON)) {
            return "";
        }
        return FYQuestionJsonUtil.stringToJson(FY_PLATFORM_EXTRA_JSON).optString(key, "");
    }

}
