/*
 * Handles the account layer's requests. Most methods only hand a new, empty SDKResponse to the
 * matching SDKBaseCallback method, while checkLogin, doPay and the data reports talk to the
 * platform over HTTP. checkLogin stores userId and token from a successful answer, and doLogout
 * clears them. doPay refuses while token is null, and each report sends userId. Requests go
 * through PlatformReq, which signs and posts form parameters in the background and passes the
 * parsed answer to onPostExecute on the main thread. bridgeCallFunc maps a name and JSON text onto
 * the same methods.
 */
package com.obdavex.youli.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.obdavex.youli.sdk.base.bean.SDKDataInfo;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.obdavex.youli.sdk.base.listener.SDKBaseCallback;
import com.obdavex.youli.sdk.base.service.SDKResponse;
import com.obdavex.youli.service.FYKefuPlatformUtils;
import com.obdavex.youli.service.FYQuestionJsonUtil;
import com.obdavex.youli.service.FYQuestionUrlConnection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The account layer's own part: configuration, the platform's login check, orders and data
 * reports. Every other request is handed with a fresh SDKResponse to the matching callback
 * method, which SDKAccount passes on to SDKContainer.
 */
public class SDKBase {
    private static final String TAG = "FYSDK";

    /**
     * Gets the result of every request; it is the only way results leave this class.
     */
    private final SDKBaseCallback callback;

    // The signed-in user, kept by checkLogin and forgotten by doLogout. doPay needs the token.
    private String userId;
    /**
     * Null until a successful checkLogin, and it is the only field doPay tests. checkLogin's
     * success branch sets it together with userId, and doLogout clears both.
     */
    private String token;

    public SDKBase(SDKBaseCallback callback) { this.callback = callback; }

    public void doApplication(Context context) {
        // Loads the configuration from a plain Context, for callers that have no activity yet.
        SDKConfig.initConfig(context);
    }

    public void doInit(Activity activity, SDKInitInfo initInfo) {
        // initConfig runs before the callback, so its setup is done by the time the callback
        // fires.
        SDKConfig.initConfig(activity);
        callback.initCallback(activity, initInfo, new SDKResponse());
    }

    public void doLogin(Activity activity) {
        // Does not verify anything itself; checkLogin is the step that reaches the platform and
        // stores the user.
        callback.loginCallback(activity, new SDKResponse());
    }

    public void doLogout(Activity activity) {
        // Cleared before the callback, so the callback and any later doPay already see the
        // signed-out state.
        userId = null;
        token = null;
        callback.logoutCallback(activity, new SDKResponse());
    }

    public void doSwitchAccount(Activity activity) {
        callback.switchAccountCallback(activity, new SDKResponse());
    }

    /**
     * Asks the platform for an order for the signed-in user. A SUCCESS response carries order_id,
     * amount and notify_uri as Strings and data as a JSONObject, as SDKContainer.doPay reads them.
     */
    public void doPay(final Activity activity, final SDKPayInfo payInfo) {
        // Answers synchronously with NO_LOGIN and sends no request.
        if (token == null) {
            SDKResponse resp = new SDKResponse();
            resp.setCode(SDKResponse.NO_LOGIN);
            callback.payCallback(activity, payInfo, resp);
            return;
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("token", token);
        param.put("user_id", userId);
        param.put("product_id", payInfo.getProductId());
        param.put("amount", payInfo.getAmount());
        new PlatformReq("/sdk/order/create", param) {
            @Override
            protected void onPostExecute(Map result) {
                SDKResponse resp = new SDKResponse();
                // An empty map means the platform could not be reached. A status of Integer 0 is
                // success. Any other answer, including a missing status, a Long 0 or a String "0",
                // becomes CREATE_ORDER_FAILURE.
                if (result.isEmpty()) {
                    resp.setCode(SDKResponse.NET_ERROR);
                } else if (Integer.valueOf(0).equals(result.get("status"))) {
                    Map data = (Map) result.get("data");
                    resp.setCode(SDKResponse.SUCCESS);
                    // String.valueOf turns a missing key into the text "null" rather than null.
                    resp.setData("order_id", String.valueOf(data.get("order_id")));
                    resp.setData("amount", String.valueOf(data.get("amount")));
                    resp.setData("notify_uri", String.valueOf(data.get("notify_uri")));
                    resp.setData("data", new JSONObject((Map) data.get("data")));
                } else {
                    resp.setCode(SDKResponse.CREATE_ORDER_FAILURE);
                }
                // Reached in every branch, on the main thread, exactly once per request.
                callback.payCallback(activity, payInfo, resp);
            }
        }.execute();
    }

    public void doSetting(Activity activity, boolean isEnable) {
        callback.settingCallback(activity, isEnable, new SDKResponse());
    }

    public void doUserCenter(Activity activity) {
        callback.userCenterCallback(activity, new SDKResponse());
    }

    public void doAntiAddiction(Activity activity) {
        callback.antiAddictionCallback(activity, new SDKResponse());
    }

    public void doCollectInfo(Activity activity, HashMap info) {
        callback.collectInfoCallback(activity, info, new SDKResponse());
    }

    public void doExitGame(Activity activity) {
        callback.exitGameCallback(activity, new SDKResponse());
    }

    public void onCreate(Activity activity) {
        callback.onCreateCallback(activity, new SDKResponse());
    }

    public void onStart(Activity activity) {
        callback.onStartCallback(activity, new SDKResponse());
    }

    public void onResumed(Activity activity) {
        callback.onResumedCallback(activity, new SDKResponse());
    }

    public void onPaused(Activity activity) {
        callback.onPausedCallback(activity, new SDKResponse());
    }

    public void onStop(Activity activity) {
        callback.onStopCallback(activity, new SDKResponse());
    }

    public void onDestroy(Activity activity) {
        callback.onDestroyCallback(activity, new SDKResponse());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        callback.onActivityResultCallback(activity, requestCode, resultCode, data, new SDKResponse());
    }

    public void onNewIntent(Activity activity, Intent intent) {
        callback.onNewIntentCallback(activity, intent, new SDKResponse());
    }

    public void onRestart(Activity activity) {
        callback.onRestartCallback(activity, new SDKResponse());
    }

    public void activate(Context context, SDKDataInfo dataInfo) {
        HashMap<String, String> param = dataParam(dataInfo);
        // Only activate adds device_id, taken from the same preference-kept id that getDiviceId
        // returns.
        param.put("device_id", getDiviceId(context));
        report("activate", param);
    }

    public void enterGame(SDKDataInfo dataInfo) {
        report("enterGame", dataParam(dataInfo));
    }

    public void createUser(SDKDataInfo dataInfo) {
        report("createUser", dataParam(dataInfo));
    }

    public void createRole(SDKDataInfo dataInfo) {
        report("createRole", dataParam(dataInfo));
    }

    public void updateRole(String update) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("update", update);
        report("updateRole", param);
    }

    public void recordEvent(String id, HashMap<String, String> segmentation) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id", id);
        // The whole map goes as one JSON text parameter: {"lvl":"3"} is sent as the string
        // {"lvl":"3"}, and an empty map as {}.
        param.put("segmentation", new JSONObject(segmentation).toString());
        report("recordEvent", param);
    }

    public void logError(String error, String id, String name) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("error", error);
        param.put("id", id);
        param.put("name", name);
        report("logError", param);
    }

    public void logIap(String value, String code, String txValue, String name) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("value", value);
        param.put("code", code);
        param.put("tx_value", txValue);
        param.put("name", name);
        report("logIap", param);
    }

    /**
     * An id made once on this device and kept in the app's preferences.
     */
    public String getDiviceId(Context context) {
        // Private preferences file "fysdk"; the id survives restarts until the app's data is
        // cleared.
        SharedPreferences sp = context.getSharedPreferences("fysdk", Context.MODE_PRIVATE);
        String deviceId = sp.getString("device_id", null);
        // The first call makes a random UUID (36 characters with hyphens). apply updates the
        // in-memory preferences at once, so later calls in the process get the same id even before
        // the disk write ends.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * Verifies Seastar's "uid" and "code" (the sign-in session) with the platform and keeps the
     * user it answers with. checkLoginCallback gets SUCCESS with the platform's user data,
     * LOGIN_FAILURE when the platform refuses, or NET_ERROR when it can't be reached.
     */
    public void checkLogin(SDKResponse response) {
        HashMap<String, String> param = new HashMap<String, String>();
        // Both values are cast to String, so a non-String value in the response throws
        // ClassCastException here.
        param.put("uid", (String) response.getData("uid"));
        param.put("code", (String) response.getData("code"));
        new PlatformReq("/sdk/login/check", param) {
            @Override
            protected void onPostExecute(Map result) {
                SDKResponse resp = new SDKResponse();
                if (result.isEmpty()) {
                    resp.setCode(SDKResponse.NET_ERROR);
                } else if (Integer.valueOf(0).equals(result.get("status"))) {
                    Map<String, Object> data = (Map<String, Object>) result.get("data");
                    // String.valueOf makes a missing user_id or token the text "null", not null.
                    // doPay then sees a non-null token.
                    userId = String.valueOf(data.get("user_id"));
                    token = String.valueOf(data.get("token"));
                    resp.setCode(SDKResponse.SUCCESS);
                    // Every field of the platform's data is copied, so the callback gets user_id,
                    // token and anything else the platform sent.
                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        resp.setData(entry.getKey(), entry.getValue());
                    }
                } else {
                    resp.setCode(SDKResponse.LOGIN_FAILURE);
                }
                callback.checkLoginCallback(resp);
            }
        }.execute();
    }

    /**
     * The same jobs by name, their arguments read from the JSON text. Returns the device id for
     * "getDiviceId" and "" for every other name.
     */
    public String bridgeCallFunc(Activity activity, String name, String json) {
        JSONObject obj = FYQuestionJsonUtil.stringToJson(json);
        switch (name) {
            case "doInit":
                doInit(activity, new SDKInitInfo());
                break;
            case "doLogin":
                doLogin(activity);
                break;
            case "doLogout":
                doLogout(activity);
                break;
            case "doSwitchAccount":
                doSwitchAccount(activity);
                break;
            case "doPay":
                SDKPayInfo payInfo = new SDKPayInfo();
                payInfo.setProductId(obj.optString("productId"));
                payInfo.setProductName(obj.optString("productName"));
                payInfo.setAmount(obj.optString("amount"));
                payInfo.setRoleId(obj.optString("roleId"));
                payInfo.setServerId(obj.optString("serverId"));
                doPay(activity, payInfo);
                break;
            case "doSetting":
                doSetting(activity, obj.optBoolean("isEnable"));
                break;
            case "doUserCenter":
                doUserCenter(activity);
                break;
            case "doAntiAddiction":
                doAntiAddiction(activity);
                break;
            case "doCollectInfo":
                doCollectInfo(activity, stringMap(obj));
                break;
            case "doExitGame":
                doExitGame(activity);
                break;
            case "activate":
                activate(activity, dataInfo(obj));
                break;
            case "enterGame":
                enterGame(dataInfo(obj));
                break;
            case "createUser":
                createUser(dataInfo(obj));
                break;
            case "createRole":
                createRole(dataInfo(obj));
                break;
            case "updateRole":
                // updateRole gets the raw JSON text, not the parsed object.
                updateRole(json);
                break;
            case "recordEvent":
                // optString gives a nested object's JSON text too, so segmentation may arrive as
                // an object or as a string holding one.
                recordEvent(obj.optString("id"), stringMap(FYQuestionJsonUtil.stringToJson(obj.optString("segmentation"))));
                break;
            case "logError":
                logError(obj.optString("error"), obj.optString("id"), obj.optString("name"));
                break;
            case "logIap":
                logIap(obj.optString("value"), obj.optString("code"), obj.optString("txValue"), obj.optString("name"));
                break;
            case "getDiviceId":
                // Returns at once; only this case gives a non-empty result.
                return getDiviceId(activity);
            default:
                // Unknown names are only logged and get "".
                Log.e(TAG, "bridgeCallFunc unknown " + name);
                break;
        }
        return "";
    }

    // Every value as a String, as SDKContainer.doCollectInfo reads them.
    private static HashMap<String, String> stringMap(JSONObject obj) {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns each value into text: 12 becomes "12", true becomes "true", and a
            // nested object becomes its JSON text.
            map.put(key, obj.optString(key));
        }
        return map;
    }

    private static SDKDataInfo dataInfo(JSONObject obj) {
        SDKDataInfo dataInfo = new SDKDataInfo();
        // optString gives "" for a missing key, so absent fields become empty strings, not null.
        dataInfo.setServerId(obj.optString("serverId"));
        dataInfo.setServerName(obj.optString("serverName"));
        dataInfo.setRoleId(obj.optString("roleId"));
        dataInfo.setRoleName(obj.optString("roleName"));
        dataInfo.setRoleLevel(obj.optString("roleLevel"));
        return dataInfo;
    }

    private static HashMap<String, String> dataParam(SDKDataInfo dataInfo) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("server_id", dataInfo.getServerId());
        param.put("server_name", dataInfo.getServerName());
        param.put("role_id", dataInfo.getRoleId());
        param.put("role_name", dataInfo.getRoleName());
        param.put("role_level", dataInfo.getRoleLevel());
        return param;
    }

    /**
     * Sends a data report to the platform's data service, only while FY_DATA_SWITCH is "1".
     */
    private void report(String event, HashMap<String, String> param) {
        // Comparing from the literal side also covers a null FY_DATA_SWITCH, which stops the
        // report.
        if (!"1".equals(SDKConfig.FY_DATA_SWITCH)) {
            return;
        }
        param.put("appid", SDKConfig.FY_DATA_APPID);
        param.put("channel", SDKConfig.FY_DATA_CHANNELID);
        // Before login, user_id is sent as "". The caller's map is changed in place; each caller
        // passes a new map.
        param.put("user_id", userId == null ? "" : userId);
        // No onPostExecute is overridden here, so the answer is only logged.
        new PlatformReq("/sdk/data/" + event, param).execute();
    }

    /**
     * Posts the parameters and their sig (signed with FY_DATA_APPKEY) to platformurl + path off
     * the UI thread. onPostExecute gets the answer as a map, empty when the platform could not be
     * reached.
     */
    static class PlatformReq extends AsyncTask<Void, Void, Map> {

        private String path;
        private HashMap<String, String> param;

        PlatformReq(String path, HashMap<String, String> param) {
            this.path = path;
            this.param = param;
        }

        @Override
        protected Map doInBackground(Void... params) {
            // The sign is computed before sig is added, so sig is not part of its own input.
            String sig = FYKefuPlatformUtils.generateSign(param, SDKConfig.FY_DATA_APPKEY);
            StringBuilder form = new StringBuilder();
            // HashMap order decides the field order, and each pass through the loop ends with '&'.
            // Two params become k1=v1&k2=v2&sig=S; with no params the body is just sig=S. Only
            // values are encoded, keys are not.
            for (Map.Entry<String, String> entry : param.entrySet()) {
                form.append(entry.getKey()).append('=')
                        .append(FYKefuPlatformUtils.encode(entry.getValue())).append('&');
            }
            form.append("sig=").append(sig);
            // The path is appended to the configured platformurl, e.g. platformurl +
            // /sdk/order/create.
            String dataStr = new FYQuestionUrlConnection().doPost(SDKConfig.getPlatformExtra("platformurl") + path, form.toString());
            return FYQuestionJsonUtil.jsonStringToMap(dataStr);
        }

        @Override
        protected void onPostExecute(Map result) {
            // The default only logs; doPay and checkLogin override it to build their responses.
            Log.d(TAG, path + " " + result);
        }
    }
}
