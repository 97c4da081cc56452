/*
 * Adapts the game-facing container calls to the Seastar SDK, reporting results through the single
 * callback given at construction. Init, logout, exit and activity results answer through it as
 * soon as they are called. Login, account switching and payment start a Seastar call whose
 * listener builds a fresh SDKResponse and reports it. Role events from the game are turned into
 * Seastar tracking calls, and the lifecycle methods forward to the matching Seastar hooks.
 */
package com.obdavex.youli.sdk.replace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.obdavex.youli.sdk.base.listener.SDKContainerCallback;
import com.obdavex.youli.sdk.base.service.SDKResponse;
import com.seastar.SeastarSdk;
import com.seastar.listener.OnLoginFinishListener;
import com.seastar.listener.OnPurchaseFinishListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDKContainer {

    /**
     * Single sink for every result; each reporting method calls it without a check, so it must be
     * non-null before any do-method runs.
     */
    private SDKContainerCallback containerCallback;


    public SDKContainer(SDKContainerCallback listener) {
        containerCallback = listener;
    }

    /**
     * @desc 初始化
     */
    public void doInit(final Activity activity, SDKInitInfo initInfo, final SDKResponse baseInfo) {
        //回调给游戏初始化成功
        baseInfo.setCode(SDKResponse.SUCCESS);
        // Reports success at once on the caller's own response object; neither the activity nor
        // the init info is read.
        containerCallback.initCallback(baseInfo);
    }

    /**
     * @desc 登录
     */
    public void doLogin(final Activity activity, final SDKResponse baseInfo) {

        // The result arrives asynchronously through the listener; baseInfo is not used, and a new
        // response is built for each outcome.
        SeastarSdk.current.login(new OnLoginFinishListener() {
            @Override
            public void onFinished(boolean success, String userId, String session) {
                if (success) {
                    SDKResponse response = new SDKResponse();
                    response.setCode(SDKResponse.SUCCESS);
                    response.setData("uid", userId);
                    // The Seastar session string reaches the game under the key code, next to the
                    // user id under uid.
                    response.setData("code", session);
                    containerCallback.loginCallback(response);
                } else {
                    SDKResponse resp = new SDKResponse();
                    // Every unsuccessful login maps to LOGIN_FAILURE, whatever its cause;
                    // LOGIN_CANCEL is never sent from here.
                    resp.setCode(SDKResponse.LOGIN_FAILURE);
                    containerCallback.loginCallback(resp);

                }
            }
        });
    }

    /**
     * @desc 退出登录
     */
    public void doLogout(final Activity activity, final SDKResponse baseInfo) {
        // The game is told of success before Seastar's logout runs, so the callback has fired even
        // if that call throws afterwards.
        baseInfo.setCode(SDKResponse.SUCCESS);
        containerCallback.logoutCallback(baseInfo);
        SeastarSdk.current.logout();

    }

    /**
     * @desc 切换账号
     */
    public void doSwitchAccount(Activity activity, final SDKResponse baseInfo) {
        // Switching reports through loginCallback with the same uid and code shape, so the game
        // sees a switch as a fresh login.
        SeastarSdk.current.switchAccount(new OnLoginFinishListener() {
            @Override
            public void onFinished(boolean success, String userId, String session) {
                if (success) {
                    SDKResponse response = new SDKResponse();
                    response.setCode(SDKResponse.SUCCESS);
                    response.setData("uid", userId);
                    response.setData("code", session);
                    containerCallback.loginCallback(response);
                } else {
                    SDKResponse resp = new SDKResponse();
                    resp.setCode(SDKResponse.LOGIN_FAILURE);
                    containerCallback.loginCallback(resp);
                }
            }
        });
    }

    /**
     * @desc 支付
     */
    public void doPay(final Activity activity, final SDKPayInfo payInfo, final SDKResponse baseInfo) {

        // These entries must be Strings placed on baseInfo by the caller; the casts throw
        // ClassCastException for any other type.
        final String orderId = (String) baseInfo.getData("order_id");
        final String amount = (String) baseInfo.getData("amount");
        final String notifyUri = (String) baseInfo.getData("notify_uri");

        // data must hold a JSONObject; optString yields an empty string when google_product_id is
        // absent, and that value is sent as the store product id.
        final  JSONObject data = (JSONObject) baseInfo.getData("data");
        final String productId = data.optString("google_product_id");
        // Role id, server id and the game's order id travel with the product, tying the Seastar
        // purchase to this order.
        SeastarSdk.current.purchase(productId, payInfo.getRoleId(), payInfo.getServerId(), orderId,

                new OnPurchaseFinishListener() {
                    @Override
                    public void onFinished(boolean success, String order) {
                        if (success) {
                            SDKResponse resp = new SDKResponse();
                            resp.setCode(SDKResponse.SUCCESS);
                            containerCallback.payCallback(resp);

                            // Revenue is tracked only after success has been reported. amount must
                            // parse as a float, so "4.99" gives 4.99f, while non-numeric text
                            // throws NumberFormatException inside the listener after the game was
                            // already told of success. The currency is fixed at USD.
                            SeastarSdk.current.trackPurchase(Float.parseFloat(amount), payInfo.getProductName(),
                                    productId, "USD");
                        } else {
                            SDKResponse resp = new SDKResponse();
                            // Every failed purchase reports PAY_FAILURE; the order string Seastar
                            // passes is read in neither branch.
                            resp.setCode(SDKResponse.PAY_FAILURE);
                            containerCallback.payCallback(resp);
                        }
                    }
                });
    }

    /**
     * @desc 用户中心
     */
    public void doUserCenter(Activity activity, SDKResponse baseInfo) {

    }

    /**
     * @desc 打开设置界面
     */
    public void doSetting(Activity activity, boolean isOpen, SDKResponse baseInfo) {

    }

    /**
     * @desc 防沉迷
     */
    public void doAntiAddiction(Activity activity, SDKResponse baseInfo) {

    }


    /**
     * @desc 收集用户信息
     */
    public void doCollectInfo(Activity activity, HashMap info, SDKResponse baseInfo) {
        //info中包含 roleId(角色Id )，nickName(角色名称)，roleLevel（角色等级）， serverId（服务器Id），ext（其他字段）
        Log.e("FYSDK","info"+info.toString());
        String roleId = (String) info.get("roleId");
        String nickName = (String) info.get("nickName");
        String roleLevel = (String) info.get("roleLevel");
        // roleLevel must be numeric text: a null or non-numeric value throws NumberFormatException
        // here, before any event is tracked, whichever event was sent.
        long level = Long.parseLong(roleLevel) ;
        String serverId = (String) info.get("serverId");
        String ext = (String) info.get("ext");

        // Two naming schemes are handled. For data app id 80015 the event comes from the key
        // methode (enter_game, create_role, update_role, guideEnd); otherwise from method
        // (enterServer, createRole, levelUp, guideEnd). Both map onto the same Seastar calls. A
        // missing key leaves the name null and the equals call throws.
        if(SDKConfig.FY_DATA_APPID.equals("80015")){
            String method = (String) info.get("methode");

            if (method.equals("enter_game")){
                Log.e("FYSDK","enter_game");
                SeastarSdk.current.trackLogin();
            } else if (method.equals("create_role")){
                Log.e("FYSDK","createRole");
                SeastarSdk.current.trackRegistration();
            } else if(method.equals("update_role")){
                Log.e("FYSDK","update_role");
                // The level is parsed again as an int, so a value beyond int range passes the long
                // parse above but throws here; the second argument is passed as 0.
                SeastarSdk.current.trackLevelAchieved(Integer.parseInt(roleLevel),0);
            } else if(method.equals("guideEnd")){
                Log.e("FYSDK","guideEnd");
                // The custom guideEnd event carries only the role id.
                Map<String,Object> eventValue = new HashMap<>();
                eventValue.put("roleId",roleId);
                SeastarSdk.current.trackCustom("guideEnd", eventValue);
            }

        } else {
            String method = (String) info.get("method");

            // A name matching no branch falls through and tracks nothing.
            if (method.equals("enterServer")){
                Log.e("FYSDK","enterServer");
                SeastarSdk.current.trackLogin();
            } else if (method.equals("createRole")){
                Log.e("FYSDK","createRole");
                SeastarSdk.current.trackRegistration();
            } else if(method.equals("levelUp")){
                Log.e("FYSDK","update_role");
                SeastarSdk.current.trackLevelAchieved(Integer.parseInt(roleLevel),0);
            } else if(method.equals("guideEnd")){
                Log.e("FYSDK","guideEnd");
                Map<String,Object> eventValue = new HashMap<>();
                eventValue.put("roleId",roleId);
                SeastarSdk.current.trackCustom("guideEnd", eventValue);
            }

        }




    }

    /**
     * @desc 退出游戏
     */
    public void doExitGame(final Activity activity, SDKResponse baseInfo) {
        SDKResponse response = new SDKResponse();
        // Reports FAILURE on every exit request without calling Seastar.
        response.setCode(SDKResponse.FAILURE);
        containerCallback.exitGameCallback(response);
    }



    /**
     * @desc 生命周期
     */
    public void onCreate(Activity activity, SDKResponse baseInfo){
        // A new empty Bundle is passed, so Seastar's onCreate never receives the activity's saved
        // state.
        Bundle bundle = new Bundle();
        SeastarSdk.current.onCreate(activity, bundle);
    }

    public void onStart(Activity activity, SDKResponse baseInfo){

    }

    public void onResumed(Activity activity, SDKResponse baseInfo){


        // If onResume throws, the callback gets FAILURE instead of SUCCESS.
        try {
            SeastarSdk.current.onResume();
            // Unlike pause and destroy, resume reports back to the game, reusing the caller's
            // response object.
            baseInfo.setCode(SDKResponse.SUCCESS);
            containerCallback.onResumedCallback(baseInfo);
        } catch (Exception e) {
            baseInfo.setCode(SDKResponse.FAILURE);
            containerCallback.onResumedCallback(baseInfo);
        }

    }

    public void onPaused(Activity activity, SDKResponse baseInfo){
        // Pause only forwards to Seastar; nothing is reported to the callback.
        SeastarSdk.current.onPause();
    }

    public void onStop(Activity activity, SDKResponse baseInfo){

    }

    public void onDestroy(Activity activity, SDKResponse baseInfo){
        SeastarSdk.current.onDestory();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent, SDKResponse baseInfo){
        // The request code, result code and intent are forwarded unchanged, then success is
        // reported whatever Seastar did with them.
        SeastarSdk.current.onActivityResult(requestCode, resultCode, intent);
        baseInfo.setCode(SDKResponse.SUCCESS);
        containerCallback.onActivityResultCallback(baseInfo);
    }

    public void onNewIntent(Activity activity, Intent intent, SDKResponse baseInfo){

    }

    public void onRestart(Activity activity, SDKResponse baseInfo){
    }





}
