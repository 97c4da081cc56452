// Stand-in for the MiPush SDK's PushMessageReceiver (outside SDK, served by no registry): the
// app's receiver for MiPushClient's broadcasts. A command result (Serializable extra) goes to
// onCommandResult; a tapped notification to onNotificationMessageClicked; an incoming message is
// dropped while push is disabled, its category paused or outside the accept time, else it goes to
// onReceiveMessage and, unless pass-through, is also shown as a notification.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(MiPushClient.EXTRA_COMMAND);
        if (command != null) {
            onCommandResult(context, command);
            return;
        }
        MiPushMessage message = MiPushMessage.fromExtras(intent.getExtras());
        if (intent.getBooleanExtra(MiPushClient.EXTRA_CLICKED, false)) {
            onNotificationMessageClicked(context, message);
        } else if (MiPushClient.accepts(context, message.category)) {
            if (message.passThrough == 0) MiPushClient.notify(context, message, intent, getClass());
            onReceiveMessage(context, message);
        }
    }

    public void onReceiveMessage(Context context, MiPushMessage message) { }
    public void onCommandResult(Context context, MiPushCommandMessage message) { }
    public void onNotificationMessageClicked(Context context, MiPushMessage message) { }
}
