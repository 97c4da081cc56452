package com.obdavex.youli.sdk.base.listener;

/**
 * Receives bridge results as a message name and the response's JSON text.
 */
public interface SDKBridgeCallback {

    void callback(String name, String result);
}
