package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

// SKELETON: filled by the push work.
public class Logger {
    public static void setLogger(Context context, LoggerInterface logger) { }
}
