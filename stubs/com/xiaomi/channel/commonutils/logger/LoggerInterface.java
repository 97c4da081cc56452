package com.xiaomi.channel.commonutils.logger;

// SKELETON: filled by the push work.
public interface LoggerInterface {
    void setTag(String tag);
    void log(String content, Throwable t);
    void log(String content);
}
