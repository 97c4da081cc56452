// Stand-in for the Getui push SDK's PushManager (outside SDK, served by no registry), written from
// GtPushApiHelper's calls: a push client kept on this device in SharedPreferences "getui_push" -
// a client id made once on first initialize, the service running or stopped, push on or off,
// bound aliases, tags and the feedback sent for messages (one "taskId,messageId,actionId" a line).
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    /** setTag result for a tag without a name. */
    public static final int TAG_ERROR_EMPTY_NAME = 20001;

    private static final PushManager INSTANCE = new PushManager();
    private boolean running;

    public static PushManager getInstance() { return INSTANCE; }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
    }

    public void initialize(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp.getString("clientid", null) == null) {
            sp.edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        running = true;
    }

    public void stopService(Context context) { running = false; }

    public boolean bindAlias(Context context, String alias) {
        if (!running || TextUtils.isEmpty(alias)) return false;
        Set<String> aliases = new HashSet<String>(prefs(context).getStringSet("aliases", new HashSet<String>()));
        aliases.add(alias);
        prefs(context).edit().putStringSet("aliases", aliases).apply();
        return true;
    }

    /** False when the alias is not bound on this device. */
    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        Set<String> aliases = new HashSet<String>(prefs(context).getStringSet("aliases", new HashSet<String>()));
        if (!running || !aliases.remove(alias)) return false;
        prefs(context).edit().putStringSet("aliases", aliases).apply();
        return true;
    }

    public void turnOnPush(Context context) { prefs(context).edit().putBoolean("push_on", true).apply(); }

    public void turnOffPush(Context context) { prefs(context).edit().putBoolean("push_on", false).apply(); }

    public boolean isPushTurnedOn(Context context) {
        return running && prefs(context).getBoolean("push_on", true);
    }

    /** Replaces the device's tags; 0 on success, else an error code and the tags are kept. */
    public int setTag(Context context, Tag[] tags, String sn) {
        Set<String> names = new HashSet<String>();
        for (Tag tag : tags) {
            if (TextUtils.isEmpty(tag.name)) return TAG_ERROR_EMPTY_NAME;
            names.add(tag.name);
        }
        prefs(context).edit().putStringSet("tags", names).apply();
        return 0;
    }

    public String getClientid(Context context) { return prefs(context).getString("clientid", null); }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (!running || TextUtils.isEmpty(taskId) || TextUtils.isEmpty(messageId)) return false;
        String kept = prefs(context).getString("feedback", "");
        prefs(context).edit().putString("feedback", kept + taskId + "," + messageId + "," + actionId + "\n").apply();
        return true;
    }
}
