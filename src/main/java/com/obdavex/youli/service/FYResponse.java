/*
 * Result holder pairing a numeric code with a text description and a key-value data map. Setting a
 * code also sets its matching description, which setDesc can overwrite afterwards. Reads of absent
 * data give an empty string rather than null.
 */
package com.obdavex.youli.service;

import java.util.HashMap;

public class FYResponse {
    /**
     * setCode matches literal numbers rather than these fields, so each description stays tied to
     * the values shown here.
     */
    public static int SUCCESS = 0;        // 成功
    public static int FAILURE = 1;        // 失败
    public static int NET_ERROR = 8001;    // 网络异常
    public static int DATA_ERROR = 8002;    // 数据异常
    public static int PARAM_ERROR = 9001;    // 请求参数异常
    public static int LOGIN_FAILURE = 10001;    // 请求登录失败
    public static int LOGIN_CANCEL = 10002;    // 取消登录
    public static int NO_LOGIN = 11001;    // 未登录
    public static int CREATE_ORDER_FAILURE = 11002;    // 创建订单失败
    public static int PAY_CANCEL = 11003;    // 支付取消
    public static int PAY_FAILURE = 11004;    // 支付失败
    public static int INIT_FAILURE = 12001;    // 初始化失败

    // 错误码
    private int code;


    private String desc;

    protected HashMap<String, Object> data = new HashMap<String, Object>();

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
        // A code with no case, FAILURE (1) among them, gets the unknown-reason text; 11005 has a
        // description but no named constant here.
        switch (code) {
            case 0:
                this.desc = "成功";
                break;
            case 8001:
                this.desc = "网络异常";
                break;
            case 8002:
                this.desc = "数据异常";
                break;
            case 9001:
                this.desc ="请求参数异常";
                break;
            case 10001:
                this.desc = "登录失败";
                break;
            case 10002:
                this.desc = "取消登录";
                break;
            case 11001:
                this.desc = "支付请先登录";
                break;
            case 11002:
                this.desc ="创建订单失败";
                break;
            case 11003:
                this.desc ="取消订单";
                break;
            case 11004:
                this.desc ="支付失败";
                break;
            case 11005:
                this.desc = "支付处理中";
                break;
            case 12001:
                this.desc = "初始化失败";
                break;

            default:
                this.desc = "未知原因";
                break;
        }
    }
    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Object getData(String key) {
        // An absent entry reads as "", so a caller casting to String gets empty text, while a cast
        // to another type such as JSONObject throws ClassCastException.
        return this.data.get(key) == null ? "" : data.get(key);
    }
    public void setData(String key, Object data) {
        // Null or empty keys and null values are dropped without notice, so setting null cannot
        // clear an existing entry.
        if(key == null || key.length() == 0 || data == null) {
            return;
        }

        this.data.put(key, data);
    }
}
