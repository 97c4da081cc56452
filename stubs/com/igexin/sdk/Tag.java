// Stand-in for the Getui push SDK's Tag (outside SDK, served by no registry): one tag name, as
// GtPushApiHelper.SetTag builds them for PushManager.setTag.
package com.igexin.sdk;

public class Tag {
    String name;

    public void setName(String name) { this.name = name; }
}
