/*
 * Receives SDKBase's results. Each request method of SDKBase calls the method named after it with
 * a new SDKResponse, passing along its own arguments such as initInfo, payInfo, isEnable, info,
 * the intent, or the activity-result codes and data. Most of these run synchronously inside the
 * SDKBase call. payCallback and checkLoginCallback can also come later from a finished platform
 * request.
 */
package com.obdavex.youli.sdk.base.listener;

import android.app.Activity;
import android.content.Intent;

import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.service.SDKResponse;

import java.util.HashMap;

/**
 * Results of SDKBase, one method for each request it handles.
 */
public interface SDKBaseCallback {

    void initCallback(Activity activity, SDKInitInfo initInfo, SDKResponse baseInfo);

    void loginCallback(Activity activity, SDKResponse baseInfo);

    void logoutCallback(Activity activity, SDKResponse baseInfo);

    void switchAccountCallback(Activity activity, SDKResponse baseInfo);

    /**
     * Called once per doPay: at once with NO_LOGIN when no token is kept, or else on the main
     * thread when the order request ends.
     */
    void payCallback(Activity activity, SDKPayInfo payInfo, SDKResponse baseInfo);

    void settingCallback(Activity activity, boolean isEnable, SDKResponse baseInfo);

    void userCenterCallback(Activity activity, SDKResponse baseInfo);

    void antiAddictionCallback(Activity activity, SDKResponse baseInfo);

    /**
     * info is the map the game passed, unchanged: all Strings when it comes from the bridge.
     */
    void collectInfoCallback(Activity activity, HashMap info, SDKResponse baseInfo);

    void exitGameCallback(Activity activity, SDKResponse baseInfo);

    void onCreateCallback(Activity activity, SDKResponse baseInfo);

    void onStartCallback(Activity activity, SDKResponse baseInfo);

    void onResumedCallback(Activity activity, SDKResponse baseInfo);

    void onPausedCallback(Activity activity, SDKResponse baseInfo);

    void onStopCallback(Activity activity, SDKResponse baseInfo);

    void onDestroyCallback(Activity activity, SDKResponse baseInfo);

    /**
     * Carries the activity's requestCode, resultCode and data unchanged.
     */
    void onActivityResultCallback(Activity activity, int requestCode, int resultCode, Intent data, SDKResponse baseInfo);

    void onNewIntentCallback(Activity activity, Intent intent, SDKResponse baseInfo);

    void onRestartCallback(Activity activity, SDKResponse baseInfo);

    /**
     * Has no activity because checkLogin is given only a response. On success it runs after userId
     * and token are stored, so a doPay made from here can already order.
     */
    void checkLoginCallback(SDKResponse baseInfo);
}
