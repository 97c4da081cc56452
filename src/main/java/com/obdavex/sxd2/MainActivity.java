/*
 * Hosts the Unity player as the content view and passes each lifecycle event to the SDKAccount
 * singleton, with resume, pause and destroy also going to its own LoadHelper. onCreate runs before
 * the other callbacks and creates mUnityPlayer, pushHelper and loadHelper, which they use. Most
 * callbacks call super first and then the SDK. onDestroy reverses this: loadHelper and the SDK are
 * told before super.onDestroy.
 */
package com.obdavex.sxd2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdavex.youli.sdk.SDKAccount;
import com.ss.lyjtw.gp.BuildConfig;

import download.LoadHelper;
import push.PushHelper;

/**
 * The launcher activity: shows the Unity player and hands its lifecycle to the account SDK,
 * the push helper and the update downloader.
 */
public class MainActivity extends Activity {

    protected SelfPlayer mUnityPlayer;
    protected PushHelper pushHelper;
    protected LoadHelper loadHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new SelfPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        pushHelper = new PushHelper();
        // BuildConfig.DEBUG is passed so the push helper learns whether this is a debug build.
        pushHelper.Init(this, BuildConfig.DEBUG);
        loadHelper = new LoadHelper();
        loadHelper.Init(this);
        // Called last, after the player and both helpers exist.
        SDKAccount.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKAccount.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKAccount.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadHelper was set in onCreate, which runs before any onResume.
        loadHelper.onResume();
        SDKAccount.getInstance().onResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        loadHelper.onPause();
        SDKAccount.getInstance().onPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKAccount.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the activity is still a usable context for the helper
        // and the SDK.
        loadHelper.onDestroy();
        SDKAccount.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKAccount.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent would still return the intent that first started
        // the activity.
        setIntent(intent);
        SDKAccount.getInstance().onNewIntent(this, intent);
    }

    /** Starts the given intent from the activity (the market jump of LoadHelper). */
    public void SendIntent(MainActivity activity, Intent intent) {
        // Starts from the activity argument, not from this, so the caller chooses which activity
        // launches the intent.
        activity.startActivity(intent);
    }
}
