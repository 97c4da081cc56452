// Stand-in for the MiPush SDK's Logger (outside SDK, served by no registry): holds the
// LoggerInterface that MiPushClient writes its log lines to.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface logger) {
        logger.setTag("MiPush");
        Logger.logger = logger;
    }

    static void log(String content) {
        if (logger != null) logger.log(content);
    }
}
