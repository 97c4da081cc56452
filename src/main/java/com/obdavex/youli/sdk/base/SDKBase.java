package com.obdavex.youli.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdavex.youli.sdk.base.bean.SDKDataInfo;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.listener.SDKBaseCallback;
import com.obdavex.youli.sdk.base.service.SDKResponse;

import java.util.HashMap;

// SKELETON: filled by the account SDK work.
public class SDKBase {
    private final SDKBaseCallback callback;

    public SDKBase(SDKBaseCallback callback) { this.callback = callback; }

    public void doInit(Activity activity, SDKInitInfo initInfo) { }
    public void doLogin(Activity activity) { }
    public void doLogout(Activity activity) { }
    public void doSwitchAccount(Activity activity) { }
    public void doPay(Activity activity, SDKPayInfo payInfo) { }
    public void doSetting(Activity activity, boolean isEnable) { }
    public void doUserCenter(Activity activity) { }
    public void doAntiAddiction(Activity activity) { }
    public void doCollectInfo(Activity activity, HashMap info) { }
    public void doExitGame(Activity activity) { }
    public void doApplication(Context context) { }
    public void onCreate(Activity activity) { }
    public void onStart(Activity activity) { }
    public void onResumed(Activity activity) { }
    public void onPaused(Activity activity) { }
    public void onStop(Activity activity) { }
    public void onDestroy(Activity activity) { }
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
    public void onNewIntent(Activity activity, Intent intent) { }
    public void onRestart(Activity activity) { }
    public void activate(Context context, SDKDataInfo dataInfo) { }
    public void enterGame(SDKDataInfo dataInfo) { }
    public void createUser(SDKDataInfo dataInfo) { }
    public void createRole(SDKDataInfo dataInfo) { }
    public void updateRole(String update) { }
    public void recordEvent(String id, HashMap<String, String> segmentation) { }
    public void logError(String error, String id, String name) { }
    public void logIap(String value, String code, String txValue, String name) { }
    public String getDiviceId(Context context) { return ""; }
    public void checkLogin(SDKResponse response) { }
    public String bridgeCallFunc(Activity activity, String name, String json) { return ""; }
}
