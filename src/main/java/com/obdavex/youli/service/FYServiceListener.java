package com.obdavex.youli.service;

/**
 * fysInitCallback and fysServiceInitCallback are invoked from FYService's init tasks through the
 * single listener kept in FYServiceListenerHolder.
 */
public interface FYServiceListener {


    /**
     * 问卷初始化回调
     */
    void fysInitCallback(FYResponse data);


    /**
     * 客服初始化回调
     * @param data
     */
    void fysServiceInitCallback(FYResponse data);

    /**
     * 会话回调
     * @param data
     */
    void fysConversationCallback(FYResponse data);

    /**
     * 问卷回调
     * @param data
     */
    void fysQuestionnaireCallback(FYResponse data);

    /**
     * 客服页面关闭回调
     * @param data
     */
    void fysServiceCloseCallback(FYResponse data);

    /**
     * 会话页面关闭回调
     * @param data
     */
    void fysConversationCloseCallback(FYResponse data);
    /**
     * 问卷页面关闭回调
     * @param data
     */
    void fysQuestionnaireCloseCallback(FYResponse data);

    /**
     * 关闭回调
     */
    void fysCloseCallBack(FYResponse data);


}
