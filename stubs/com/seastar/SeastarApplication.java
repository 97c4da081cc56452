package com.seastar;

import android.app.Application;

// SKELETON: filled by the account SDK work.
public class SeastarApplication extends Application {
}
