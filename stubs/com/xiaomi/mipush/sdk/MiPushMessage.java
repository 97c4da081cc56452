// Stand-in for the MiPush SDK's MiPushMessage (outside SDK, served by no registry): a push
// message as DemoMessageReceiver reads it, decoded from the extras of the broadcast that brings
// it (one extra a field, named like the field; passThrough 1 means no notification is shown).
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

public class MiPushMessage {
    String alias, category, content, description, messageId, title, topic;
    int messageType, notifyId, notifyType, passThrough;

    static MiPushMessage fromExtras(Bundle b) {
        MiPushMessage m = new MiPushMessage();
        m.alias = b.getString("alias");
        m.category = b.getString("category");
        m.content = b.getString("content");
        m.description = b.getString("description");
        m.messageId = b.getString("messageId");
        m.title = b.getString("title");
        m.topic = b.getString("topic");
        m.messageType = b.getInt("messageType");
        m.notifyId = b.getInt("notifyId");
        m.notifyType = b.getInt("notifyType");
        m.passThrough = b.getInt("passThrough");
        return m;
    }

    public String getAlias() { return alias; }
    public String getCategory() { return category; }
    public String getContent() { return content; }
    public String getDescription() { return description; }
    public String getMessageId() { return messageId; }
    public String getTitle() { return title; }
    public String getTopic() { return topic; }
    public int getMessageType() { return messageType; }
    public int getNotifyId() { return notifyId; }
    public int getNotifyType() { return notifyType; }
    public int getPassThrough() { return passThrough; }
}
