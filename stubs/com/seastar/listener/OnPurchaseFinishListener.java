package com.seastar.listener;

// SKELETON: filled by the account SDK work.
public interface OnPurchaseFinishListener {
    void onFinished(boolean success, String order);
}
