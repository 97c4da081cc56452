package com.obdavex.youli.sdk.base.listener;

import com.obdavex.youli.sdk.base.service.SDKResponse;

/**
 * The game's listener for account SDK results.
 */
public interface SDKListener {

    void initCallback(SDKResponse conInfo);

    void loginCallback(SDKResponse conInfo);

    void logoutCallback(SDKResponse conInfo);

    void payCallback(SDKResponse conInfo);

    void pausePageCallback(SDKResponse conInfo);

    void exitGameCallback(SDKResponse conInfo);

    void antiAddictionCallback(SDKResponse conInfo);
}
