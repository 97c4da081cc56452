// Stand-in for the MiPush SDK's MiPushClient (outside SDK, served by no registry), written from
// MiPushApiHelper's calls: a push client kept on this device in SharedPreferences "mipush" - a reg
// id made once on registration, aliases, topics, paused categories ("" pauses all), accept time,
// push on or off, the local notification type, the notifications it posted and the clicks reported. Each
// register, alias, topic, pause and accept-time command reports its result as a broadcast to the
// app's PushMessageReceiver (found by ACTION_RECEIVE_MESSAGE in the app's package).
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "command_message";
    static final String EXTRA_CLICKED = "notification_clicked";
    static final String NOTIFY_TAG = "mipush";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    private static ArrayList<String> list(Context context, String key) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (JSONException e) {
            Logger.log("bad " + key + ": " + e);
        }
        return list;
    }

    private static void save(Context context, String key, List<String> list) {
        prefs(context).edit().putString(key, new JSONArray(list).toString()).apply();
    }

    /** Sends the result of a command to the app's PushMessageReceiver. */
    private static void report(Context context, String command, String reason, String... args) {
        long code = reason == null ? 0 : 1;
        Logger.log(command + " " + Arrays.toString(args) + " -> " + (reason == null ? "ok" : reason));
        MiPushCommandMessage message = new MiPushCommandMessage(command, code, reason, new ArrayList<String>(Arrays.asList(args)));
        Intent query = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(query, 0)) {
            context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE)
                    .setClassName(context.getPackageName(), info.activityInfo.name)
                    .putExtra(EXTRA_COMMAND, message));
        }
    }

    /** Adds or removes one entry of a kept list; a command on an unregistered client fails. */
    private static void change(Context context, String command, String key, String value, boolean add) {
        List<String> values = list(context, key);
        if (getRegId(context) == null) {
            report(context, command, "not registered", value);
        } else if (add ? values.contains(value) : !values.remove(value)) {
            report(context, command, add ? "already set" : "not set", value);
        } else {
            if (add) values.add(value);
            save(context, key, values);
            report(context, command, null, value);
        }
    }

    public static void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            report(context, "register", "invalid appId or appKey");
            return;
        }
        // In this stub, registration makes the reg id locally from a random UUID and reports
        // success at once. The MiPush SDK, by contrast, gets the id from its push service.
        if (getRegId(context) == null) {
            prefs(context).edit().putString("app_id", appId)
                    .putString("reg_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        report(context, "register", null, getRegId(context));
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove("reg_id").apply();
    }

    public static void setAlias(Context context, String alias, String category) {
        change(context, "set-alias", "aliases", alias, true);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        change(context, "unset-alias", "aliases", alias, false);
    }

    public static void subscribe(Context context, String topic, String category) {
        change(context, "subscribe-topic", "topics", topic, true);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        change(context, "unsubscribe-topic", "topics", topic, false);
    }

    public static void pausePush(Context context, String category) {
        change(context, "pause-push", "paused", category == null ? "" : category, true);
    }

    public static void resumePush(Context context, String category) {
        change(context, "resume-push", "paused", category == null ? "" : category, false);
    }

    /** Messages are accepted from start to end (wrapping past midnight when end is earlier). */
    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        String start = startHour + ":" + startMin, end = endHour + ":" + endMin;
        if (startHour < 0 || startHour > 23 || endHour < 0 || endHour > 23
                || startMin < 0 || startMin > 59 || endMin < 0 || endMin > 59) {
            report(context, "accept-time", "invalid time", start, end);
            return;
        }
        prefs(context).edit().putInt("accept_start", startHour * 60 + startMin)
                .putInt("accept_end", endHour * 60 + endMin).apply();
        report(context, "accept-time", null, start, end);
    }

    public static List<String> getAllAlias(Context context) { return list(context, "aliases"); }

    public static List<String> getAllTopic(Context context) { return list(context, "topics"); }

    public static void reportMessageClicked(Context context, String msgId) {
        List<String> clicked = list(context, "clicked");
        clicked.add(msgId);
        save(context, "clicked", clicked);
    }

    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String id : list(context, "notified")) nm.cancel(NOTIFY_TAG, Integer.parseInt(id));
        save(context, "notified", new ArrayList<String>());
    }

    public static void clearNotification(Context context, int notifyId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_TAG, notifyId);
        List<String> notified = list(context, "notified");
        notified.remove(String.valueOf(notifyId));
        save(context, "notified", notified);
    }

    public static void setLocalNotificationType(Context context, int notifyType) {
        prefs(context).edit().putInt("notify_type", notifyType).apply();
    }

    public static void clearLocalNotificationType(Context context) {
        prefs(context).edit().remove("notify_type").apply();
    }

    public static void enablePush(Context context) { prefs(context).edit().putBoolean("enabled", true).apply(); }

    public static void disablePush(Context context) { prefs(context).edit().putBoolean("enabled", false).apply(); }

    public static String getRegId(Context context) { return prefs(context).getString("reg_id", null); }

    /** Whether an incoming message of this category is delivered now. */
    static boolean accepts(Context context, String category) {
        SharedPreferences sp = prefs(context);
        List<String> paused = list(context, "paused");
        if (!sp.getBoolean("enabled", true) || paused.contains("") || paused.contains(category)) return false;
        if (!sp.contains("accept_start")) return true;
        Calendar now = Calendar.getInstance();
        int t = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = sp.getInt("accept_start", 0), end = sp.getInt("accept_end", 0);
        return start <= end ? t >= start && t <= end : t >= start || t <= end;
    }

    /** Posts the message as a notification whose tap is broadcast back to the receiver. */
    static void notify(Context context, MiPushMessage message, Intent received, Class<?> receiver) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = new Intent(ACTION_RECEIVE_MESSAGE).setClass(context, receiver)
                .putExtras(received).putExtra(EXTRA_CLICKED, true);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(NOTIFY_TAG, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, NOTIFY_TAG);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(message.title).setContentText(message.description)
                .setDefaults(prefs(context).getInt("notify_type", message.notifyType)).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, message.notifyId, tap, PendingIntent.FLAG_UPDATE_CURRENT));
        nm.notify(NOTIFY_TAG, message.notifyId, builder.build());
        List<String> notified = list(context, "notified");
        if (!notified.contains(String.valueOf(message.notifyId))) notified.add(String.valueOf(message.notifyId));
        save(context, "notified", notified);
    }
}
