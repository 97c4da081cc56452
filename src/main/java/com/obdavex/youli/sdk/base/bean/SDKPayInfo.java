package com.obdavex.youli.sdk.base.bean;

// SKELETON: filled by the account SDK work.
public class SDKPayInfo {
    public String getRoleId() { return null; }
    public String getServerId() { return null; }
    public String getProductName() { return null; }
}
