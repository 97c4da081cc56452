// Stand-in for the MiPush SDK's LoggerInterface (outside SDK, served by no registry): where the
// push client's log lines go, as MiPushApiHelper implements it.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);
    void log(String content, Throwable t);
    void log(String content);
}
