/*
 * Stand-in for the Seastar SDK's purchase result listener (not served here).
 */
package com.seastar.listener;

public interface OnPurchaseFinishListener {
    void onFinished(boolean success, String order);
}
