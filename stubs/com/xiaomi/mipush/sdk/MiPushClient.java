package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.List;

// SKELETON: filled by the push work.
public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) { }
    public static void unregisterPush(Context context) { }
    public static void setAlias(Context context, String alias, String category) { }
    public static void unsetAlias(Context context, String alias, String category) { }
    public static void subscribe(Context context, String topic, String category) { }
    public static void unsubscribe(Context context, String topic, String category) { }
    public static void pausePush(Context context, String category) { }
    public static void resumePush(Context context, String category) { }
    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) { }
    public static List<String> getAllAlias(Context context) { return null; }
    public static List<String> getAllTopic(Context context) { return null; }
    public static void reportMessageClicked(Context context, String msgId) { }
    public static void clearNotification(Context context) { }
    public static void clearNotification(Context context, int notifyId) { }
    public static void setLocalNotificationType(Context context, int notifyType) { }
    public static void clearLocalNotificationType(Context context) { }
    public static void enablePush(Context context) { }
    public static void disablePush(Context context) { }
    public static String getRegId(Context context) { return null; }
}
