// Stand-in for the MiPush SDK's MiPushCommandMessage (outside SDK, served by no registry): the
// result of one MiPushClient command (register, set-alias, subscribe-topic, pause-push, ...),
// carried to the app's PushMessageReceiver as a Serializable broadcast extra.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    final String command;
    final long resultCode;
    final String reason;
    final ArrayList<String> arguments;

    MiPushCommandMessage(String command, long resultCode, String reason, ArrayList<String> arguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.reason = reason;
        this.arguments = arguments;
    }

    public String getCommand() { return command; }
    public long getResultCode() { return resultCode; }
    public String getReason() { return reason; }
    public List<String> getCommandArguments() { return arguments; }
}
