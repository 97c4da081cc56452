/*
 * Keeps one process-wide FYServiceListener. FYService's init methods set it, and its request tasks
 * read it when a reply arrives. Each set replaces the previous listener.
 */
package com.obdavex.youli.service;

public class FYServiceListenerHolder {
    private static FYServiceListenerHolder instence;
    private FYServiceListener listener;
    private FYServiceListenerHolder(){

    }
    public static FYServiceListenerHolder getInstence() {
        if (instence == null) {
            instence = new FYServiceListenerHolder();
        }
        return instence;
    }

    public FYServiceListener getListener() {
        return listener;
    }

    public void setListener(FYServiceListener listener) {
        this.listener = listener;
    }
}
