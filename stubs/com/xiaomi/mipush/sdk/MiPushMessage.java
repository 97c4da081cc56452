package com.xiaomi.mipush.sdk;

// SKELETON: filled by the push work.
public class MiPushMessage {
    public String getAlias() { return null; }
    public String getCategory() { return null; }
    public String getContent() { return null; }
    public String getDescription() { return null; }
    public String getMessageId() { return null; }
    public String getTitle() { return null; }
    public String getTopic() { return null; }
    public int getMessageType() { return 0; }
    public int getNotifyId() { return 0; }
    public int getNotifyType() { return 0; }
    public int getPassThrough() { return 0; }
}
