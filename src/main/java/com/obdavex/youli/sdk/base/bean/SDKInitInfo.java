package com.obdavex.youli.sdk.base.bean;

// SKELETON: filled by the account SDK work.
public class SDKInitInfo {
}
