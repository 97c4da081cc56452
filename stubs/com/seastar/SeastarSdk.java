package com.seastar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seastar.listener.OnLoginFinishListener;
import com.seastar.listener.OnPurchaseFinishListener;

import java.util.Map;

// SKELETON: filled by the account SDK work.
public class SeastarSdk {
    public static SeastarSdk current;

    public void login(OnLoginFinishListener listener) { }
    public void logout() { }
    public void switchAccount(OnLoginFinishListener listener) { }
    public void purchase(String productId, String roleId, String serverId, String extra, OnPurchaseFinishListener listener) { }
    public void trackPurchase(float amount, String name, String productId, String currency) { }
    public void trackLogin() { }
    public void trackRegistration() { }
    public void trackLevelAchieved(int level, int score) { }
    public void trackCustom(String name, Map<String, Object> values) { }
    public void onCreate(Activity activity, Bundle bundle) { }
    public void onResume() { }
    public void onPause() { }
    public void onDestory() { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
}
