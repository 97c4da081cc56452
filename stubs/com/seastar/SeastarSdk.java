/*
 * Stand-in for the publisher's Seastar sign-in, billing and tracking SDK (not served here),
 * written from its callers in SDKContainer. Sign-in answers signed in with this device's user id
 * (made once and kept in the app's preferences) and a fresh session; billing answers unpaid
 * unless a test's own call sets paid; tracking and lifecycle calls are kept in events().
 */
package com.seastar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.seastar.listener.OnLoginFinishListener;
import com.seastar.listener.OnPurchaseFinishListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class SeastarSdk {
    public static SeastarSdk current;

    private final SharedPreferences prefs;
    private final List<String> events = new ArrayList<String>();
    private String session;
    private boolean signInCancelled;
    private boolean paid;

    public SeastarSdk(Context context) {
        prefs = context.getSharedPreferences("seastar", Context.MODE_PRIVATE);
    }

    /** A test's own call: the player closes the sign-in screen, so sign-in fails. */
    public void setSignInCancelled(boolean cancelled) {
        signInCancelled = cancelled;
    }

    /** A test's own call: the purchases that follow are paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public List<String> events() {
        return new ArrayList<String>(events);
    }

    public void login(OnLoginFinishListener listener) {
        events.add("login");
        signIn(listener);
    }

    public void logout() {
        events.add("logout");
        session = null;
    }

    public void switchAccount(OnLoginFinishListener listener) {
        events.add("switchAccount");
        session = null;
        signIn(listener);
    }

    private void signIn(OnLoginFinishListener listener) {
        if (signInCancelled) {
            listener.onFinished(false, null, null);
            return;
        }
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
            prefs.edit().putString("user_id", userId).apply();
        }
        session = UUID.randomUUID().toString();
        listener.onFinished(true, userId, session);
    }

    public void purchase(String productId, String roleId, String serverId, String extra, OnPurchaseFinishListener listener) {
        events.add("purchase " + productId + " " + roleId + " " + serverId + " " + extra);
        listener.onFinished(paid, extra);
    }

    public void trackPurchase(float amount, String name, String productId, String currency) {
        events.add("trackPurchase " + amount + " " + name + " " + productId + " " + currency);
    }

    public void trackLogin() {
        events.add("trackLogin");
    }

    public void trackRegistration() {
        events.add("trackRegistration");
    }

    public void trackLevelAchieved(int level, int score) {
        events.add("trackLevelAchieved " + level + " " + score);
    }

    public void trackCustom(String name, Map<String, Object> values) {
        events.add("trackCustom " + name + " " + new TreeMap<String, Object>(values));
    }

    public void onCreate(Activity activity, Bundle bundle) {
        events.add("onCreate");
    }

    public void onResume() {
        events.add("onResume");
    }

    public void onPause() {
        events.add("onPause");
    }

    public void onDestory() {
        events.add("onDestory");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        events.add("onActivityResult " + requestCode + " " + resultCode);
    }
}
