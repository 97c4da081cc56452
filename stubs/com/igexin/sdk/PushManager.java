package com.igexin.sdk;

import android.content.Context;

// SKELETON: filled by the push work.
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    public static PushManager getInstance() { return INSTANCE; }
    public void initialize(Context context) { }
    public void stopService(Context context) { }
    public boolean bindAlias(Context context, String alias) { return false; }
    public boolean unBindAlias(Context context, String alias, boolean isSeft) { return false; }
    public void turnOnPush(Context context) { }
    public void turnOffPush(Context context) { }
    public boolean isPushTurnedOn(Context context) { return false; }
    public int setTag(Context context, Tag[] tags, String sn) { return 0; }
    public String getClientid(Context context) { return null; }
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) { return false; }
}
