/*
 * Reads the application's manifest meta-data through PackageManager. It returns empty text or 0
 * instead of failing when the context, the package info or the key is missing.
 */
package com.obdavex.youli.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FYSDKMetaDataUtils {
    public static String getStringMetaData(Context mContext, String key) {
        String value = "";
        Bundle metaData = getMetaData(mContext);
        if (metaData == null) {
            return value;
        }

        Object val = metaData.get(key);
        if (val == null) {
            return value;
        }

        // Concatenation turns any stored type into text, so an integer 5 becomes "5".
        return value += val;
    }
    public static int getIntMetaData(Context mContext, String key) {
        int value = 0;
        Bundle metaData = getMetaData(mContext);
        // Bundle.getInt returns 0 for a missing key or a value of another type.
        return metaData == null ? value : metaData.getInt(key);
    }
    private static Bundle getMetaData(Context mContext) {
        if (mContext == null) {
            return null;
        }

        PackageManager pm = mContext.getPackageManager();
        try {

            // GET_META_DATA is needed for metaData to be filled in; it can still be null when the
            // manifest declares none.
            ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return null;
            } else {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

}
