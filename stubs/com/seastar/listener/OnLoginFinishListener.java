package com.seastar.listener;

// SKELETON: filled by the account SDK work.
public interface OnLoginFinishListener {
    void onFinished(boolean success, String userId, String session);
}
