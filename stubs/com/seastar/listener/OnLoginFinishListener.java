/*
 * Stand-in for the Seastar SDK's sign-in result listener (not served here).
 */
package com.seastar.listener;

public interface OnLoginFinishListener {
    void onFinished(boolean success, String userId, String session);
}
