/*
 * Stand-in for the publisher's Seastar SDK application class (not served here): it sets up
 * SeastarSdk.current when the app starts, which the account layer's container then calls.
 */
package com.seastar;

import android.app.Application;

public class SeastarApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SeastarSdk.current = new SeastarSdk(this);
    }
}
