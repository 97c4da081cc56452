package com.obdavex.youli.sdk.base.bean;

/**
 * What the game passes to init. The account layer reads its settings from the manifest, so no
 * field is needed yet.
 */
public class SDKInitInfo {
}
