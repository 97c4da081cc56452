package com.obdavex.youli.service;

import android.util.Log;

/**
 * Debug log of the service screens, under FYKefuReSourceUtil.Logs.
 */
public class FYKefuLogUtils {

    public static void d(String msg) {
        Log.d(FYKefuReSourceUtil.Logs, msg);
    }
}
