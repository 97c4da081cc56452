package com.xiaomi.mipush.sdk;

import java.util.List;

// SKELETON: filled by the push work.
public class MiPushCommandMessage {
    public String getCommand() { return null; }
    public long getResultCode() { return 0; }
    public String getReason() { return null; }
    public List<String> getCommandArguments() { return null; }
}
