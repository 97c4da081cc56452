package com.obdavex.youli.service;

import android.app.Activity;

// SKELETON: filled by the customer-service work.
public class AndroidBug5497Workaround {
    public static void assistActivity(Activity activity) { }
}
