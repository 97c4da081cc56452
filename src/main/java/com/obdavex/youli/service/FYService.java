/*
 * Gives the game one shared entry point for the customer-service, conversation and questionnaire
 * features. Each init method registers the caller's listener in FYServiceListenerHolder, reloads
 * manifest settings through FYServiceConfig and signs the player fields with the app key. doInit
 * and doServiceInit then post those fields from an AsyncTask, and the reply reaches the listener
 * on the main thread. The open methods hand player fields to CustomService, MessageServiveInfo or
 * QuestionnaireService. State passes between calls through this singleton: doInit,
 * doConversationInit and doQuestionnaireInit store the callback extension, address and memo, and a
 * successful questionnaire init stores the question id and close flag, so doQuestionnaire should
 * run after them.
 */
package com.obdavex.youli.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FYService {

    /**
     * Created lazily by getInstance. Every caller shares it, so the fields below are seen by all
     * callers.
     */
    private static FYService customService;
    private FYServiceListener sdkListener;
    /**
     * question_id and if_closed start as "1" and only FYServiceReq.success replaces them, so
     * doQuestionnaire sends "1" for both until an init succeeds.
     */
    private String question_id="1";
    private String if_closed="1";
    /**
     * These three start empty. doInit, doConversationInit and doQuestionnaireInit overwrite them,
     * and doQuestionnaire reads them. If doQuestionnaire runs before any of those three, it sends
     * empty strings.
     */
    private String appext = "";
    private String callbackUrl = "";
    private String memo = "";

    /**
     * 获取实例
     * @return FYService实例
     */
    public static FYService getInstance(){
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, keeps two threads that both saw null from each building their own instance.
        if(customService == null){
            synchronized (FYService.class){
                if(customService == null){
                    customService = new FYService();
                }
            }
        }
        return customService;
    }

    /**
     * 初始化问卷调查，结果通过fysInitCallback返回
     * @param activity
     * @param sdkserverInfo
     * @param sdkListener
     */
    public void doInit(Activity activity, FYServiceInfo sdkserverInfo,FYServiceListener sdkListener){
        // The listener is stored before the request starts so that this call's listener receives
        // the reply. The holder keeps only one listener, so whichever init method ran last
        // receives every later callback.
        FYServiceListenerHolder.getInstence().setListener(sdkListener);
        // The configuration must be loaded before the app id and channel are read just below and
        // before the app key is read for signing. It is reloaded from manifest metadata on every
        // call.
        FYServiceConfig.initConfig(activity);
        String ts = sdkserverInfo.getTs();
        String server_id = sdkserverInfo.getServer_id();
        String player_id = sdkserverInfo.getPlayer_id();
        String username = sdkserverInfo.getUsername();
        String nickname = sdkserverInfo.getNickname();
        String appId = FYServiceConfig.FY_DATA_APPID;
        String channelId = FYServiceConfig.FY_DATA_CHANNELID;

        // Only null is replaced with the fixed marker string. An empty string passes through
        // unchanged. The same rule applies to the callback address and the memo below.
        if (sdkserverInfo.getApp_callback_ext() == null) {
            appext = "feiyuappextnull";
        } else {
            appext = sdkserverInfo.getApp_callback_ext();
        }
        if (sdkserverInfo.getCallbackUrl() == null) {
            callbackUrl = "feiyucallbackUrlnull";
        } else {
            callbackUrl = sdkserverInfo.getCallbackUrl();
        }
        if (sdkserverInfo.getMemo() == null) {
            memo = "feiyumemonull";
        } else {
            memo = sdkserverInfo.getMemo();
        }

        setAppext(appext);
        setCallbackUrl(callbackUrl);
        setMemo(memo);

        // Keep these keys in step with FYServiceReq.getParameterStr, which posts the same values
        // next to sig.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("ts", ts);
        param.put("server_id", server_id);
        param.put("appid", appId);
        param.put("player_id", player_id);
        param.put("channel", channelId);
        param.put("pf", "android");
        param.put("username", username);
        param.put("nickname", nickname);

        // The signature is computed with the app key over exactly the eight entries above. The
        // request then posts the same values one by one, so a key added here also has to be posted
        // there.
        String sig = this.generateSignStr(param,FYServiceConfig.FY_DATA_APPKEY );

        // Every argument is a String and the constructor order differs from the map order
        // (context, appId, nickname, username, player_id, server_id, ts, sig, channelId), so a
        // swapped pair still compiles.
        FYServiceReq serviceReq =new FYServiceReq(activity,appId,nickname,username,player_id,server_id,ts,sig,channelId );
        // doInit returns at once. The post runs on a background thread, and onPostExecute later
        // calls fysInitCallback on the main thread with either the questionnaire data or a
        // failure.
        serviceReq.execute();
    }

    /**
     * 初始化客服SDK，结果(hint)通过fysServiceInitCallback返回
     * @param activity
     * @param sdkserverInfo
     * @param sdkListener
     */
    public void doServiceInit(Activity activity, FYServiceInfo sdkserverInfo, FYServiceListener sdkListener){
        /** 仅飞鱼平台启用客服 */
        if (FYSDKMetaDataUtils.getStringMetaData(activity,"FY_PLATFORM_NAME").equals("obdavex")) {

            // Reached only when the FY_PLATFORM_NAME metadata equals "obdavex". On any other
            // platform no request is made and fysServiceInitCallback never fires.
            FYServiceListenerHolder.getInstence().setListener(sdkListener);
            // doServiceInit leaves appext, callbackUrl and memo as they were, unlike the other
            // init methods.
            FYServiceConfig.initConfig(activity);
            String gameversion = sdkserverInfo.getGame_version();
            String ts = sdkserverInfo.getTs();
            String server_id = sdkserverInfo.getServer_id();
            String player_id = sdkserverInfo.getPlayer_id();
            String username = sdkserverInfo.getUsername();
            sdkserverInfo.getNickname();
            String appId = FYServiceConfig.FY_DATA_APPID;
            String channelId = FYServiceConfig.FY_DATA_CHANNELID;
            sdkserverInfo.getPlayLevel();
            sdkserverInfo.getPlayer_vip_level();

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("ts", ts);
            param.put("server_id", server_id);
            param.put("appid", appId);
            param.put("player_id", player_id);
            param.put("channel", channelId);
            param.put("pf", "android");
            param.put("username", username);
            // Every space is removed from the device model before signing, so "A B 1" becomes
            // "AB1". The constructor call below uses replaceAll(" ", ""), which gives the same
            // text, so the signed and posted values match.
            param.put("device_model", FYKefuPlatformUtils.getDeviceModel().replace(" ", ""));
            param.put("os_version", FYKefuPlatformUtils.getOSVersion());
            param.put("game_version", gameversion);

            // The signature covers ten entries: the seven shared with doInit except nickname, plus
            // device_model, os_version and game_version.
            String sig = this.generateSignStr(param, FYServiceConfig.FY_DATA_APPKEY);

            // Constructor order is channelId, appId, gameversion, username, player_id, server_id,
            // ts, sig, os_version, device_model, context. All of them are Strings except the
            // context.
            FYServiceReqInit serviceReqInit = new FYServiceReqInit(channelId, appId, gameversion, username, player_id, server_id, ts, sig, FYKefuPlatformUtils.getOSVersion(), FYKefuPlatformUtils.getDeviceModel().replaceAll(" ", ""), activity);
            // The reply comes back through fysServiceInitCallback. On success it carries the hint
            // from the reply; on failure it carries FAILURE with hint "0".
            serviceReqInit.execute();
        }
    }


    /**
     * 初始化用户会话服务
     * @param activity
     * @param sdkserverInfo
     * @param sdkListener
     */
    public void doConversationInit(Activity activity, FYServiceInfo sdkserverInfo, FYServiceListener sdkListener){
        // Apart from signing, this method only records the listener, reloads the configuration and
        // stores the three callback fields that doQuestionnaire sends later. It starts no request.
        FYServiceListenerHolder.getInstence().setListener(sdkListener);
        FYServiceConfig.initConfig(activity);
        String ts = sdkserverInfo.getTs();
        String server_id = sdkserverInfo.getServer_id();
        String player_id = sdkserverInfo.getPlayer_id();
        String username = sdkserverInfo.getUsername();
        String nickname = sdkserverInfo.getNickname();
        String appId = FYServiceConfig.FY_DATA_APPID;
        String channelId = FYServiceConfig.FY_DATA_CHANNELID;
        if (sdkserverInfo.getApp_callback_ext() == null) {
            appext = "feiyuappextnull";
        } else {
            appext = sdkserverInfo.getApp_callback_ext();
        }
        if (sdkserverInfo.getCallbackUrl() == null) {
            callbackUrl = "feiyucallbackUrlnull";
        } else {
            callbackUrl = sdkserverInfo.getCallbackUrl();
        }
        if (sdkserverInfo.getMemo() == null) {
            memo = "feiyumemonull";
        } else {
            memo = sdkserverInfo.getMemo();
        }

        setAppext(appext);
        setCallbackUrl(callbackUrl);
        setMemo(memo);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("ts", ts);
        param.put("server_id", server_id);
        param.put("appid", appId);
        param.put("player_id", player_id);
        param.put("channel", channelId);
        param.put("pf", "android");
        param.put("username", username);
        param.put("nickname", nickname);

        this.generateSignStr(param,FYServiceConfig.FY_DATA_APPKEY );

    }

    /**
     * 初始化问卷调查服务
     * @param activity Activity
     * @param sdkserverInfo 用户信息
     * @param sdkListener 监听回调信息
     */
    public void doQuestionnaireInit(Activity activity, FYServiceInfo sdkserverInfo, FYServiceListener sdkListener){
        // Like doConversationInit, this method starts no request, so question_id and if_closed
        // keep whatever values they already hold.
        FYServiceListenerHolder.getInstence().setListener(sdkListener);
        FYServiceConfig.initConfig(activity);
        String ts = sdkserverInfo.getTs();
        String server_id = sdkserverInfo.getServer_id();
        String player_id = sdkserverInfo.getPlayer_id();
        String username = sdkserverInfo.getUsername();
        String nickname = sdkserverInfo.getNickname();
        String appId = FYServiceConfig.FY_DATA_APPID;
        String channelId = FYServiceConfig.FY_DATA_CHANNELID;
        if (sdkserverInfo.getApp_callback_ext() == null) {
            appext = "feiyuappextnull";
        } else {
            appext = sdkserverInfo.getApp_callback_ext();
        }
        if (sdkserverInfo.getCallbackUrl() == null) {
            callbackUrl = "feiyucallbackUrlnull";
        } else {
            callbackUrl = sdkserverInfo.getCallbackUrl();
        }
        if (sdkserverInfo.getMemo() == null) {
            memo = "feiyumemonull";
        } else {
            memo = sdkserverInfo.getMemo();
        }

        setAppext(appext);
        setCallbackUrl(callbackUrl);
        setMemo(memo);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("ts", ts);
        param.put("server_id", server_id);
        param.put("appid", appId);
        param.put("player_id", player_id);
        param.put("channel", channelId);
        param.put("pf", "android");
        param.put("username", username);
        param.put("nickname", nickname);

        this.generateSignStr(param,FYServiceConfig.FY_DATA_APPKEY );

    }


    /**
     * 打开客服功能
     * @param activity
     * @param sdkserverInfo  用户信息
     */
    public void doService(Activity activity,FYServiceInfo sdkserverInfo){

        // No configuration is loaded and no listener is set here. The player fields go straight to
        // CustomService.
        String ts = sdkserverInfo.getTs();
        String server_id = sdkserverInfo.getServer_id();
        String player_id = sdkserverInfo.getPlayer_id();
        String username = sdkserverInfo.getUsername();
        String nickname = sdkserverInfo.getNickname();
        String playerlevel = sdkserverInfo.getPlayLevel();
        String viplevel = sdkserverInfo.getPlayer_vip_level();
        String  gameversion = sdkserverInfo.getGame_version();
        // 打开SDK
        CustomService.getInstance().openCustomService(activity, ts, server_id, player_id, username,  nickname,  playerlevel, viplevel,gameversion);
    }

    /**
     * 打开用户会话功能
     * @param activity activity 调用方上下文
     * @param sdkServiceInfo  用户信息
     */
    public void doConversation(Activity activity,FYServiceInfo sdkServiceInfo){
        // The message id is passed only to the conversation view. The game version is not
        // forwarded here, unlike in doService.
        String messageId = sdkServiceInfo.getMessageId();
        String ts = sdkServiceInfo.getTs();
        String server_id = sdkServiceInfo.getServer_id();
        String player_id = sdkServiceInfo.getPlayer_id();
        String username = sdkServiceInfo.getUsername();
        String nickname = sdkServiceInfo.getNickname();
        String playerlevel = sdkServiceInfo.getPlayLevel();
        String viplevel = sdkServiceInfo.getPlayer_vip_level();

        //打开SDK
        MessageServiveInfo.getInstance().openMessageService(activity,messageId, ts, server_id, player_id, username, nickname, playerlevel, viplevel);
    }


    /**
     * 打开问卷调查功能
     * @param activity activity 调用方上下文
     * @param sdkServiceInfo 用户信息
     */
    public void doQuestionnaire(Activity activity,FYServiceInfo sdkServiceInfo){
        // The question id is either the one stored by the last successful FYServiceReq, or "1" if
        // none has succeeded yet.
        String ques_id = getQuestion_id();
        String ts = sdkServiceInfo.getTs();
        String server_id = sdkServiceInfo.getServer_id();
        String player_id = sdkServiceInfo.getPlayer_id();
        String username = sdkServiceInfo.getUsername();
        String nickname = sdkServiceInfo.getNickname();
        String player_level = sdkServiceInfo.getPlayLevel();
        String player_vip_level = sdkServiceInfo.getPlayer_vip_level();
        // These locals shadow the fields of the same names and hold the getter values.
        String if_closed = getIf_closed();
        String callbackurl = getCallbackUrl();
        String app_ext = getAppext();
        String memo = getMemo();

        // Some keys here are spelled differently from the init requests: "ques_id", "callbackurl"
        // and "app_ext". With Android's org.json, putting a null value removes the key, so a
        // missing player field is left out of the object rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ques_id", ques_id);
            jsonObject.put("ts", ts);
            jsonObject.put("server_id", server_id);
            jsonObject.put("player_id", player_id);
            jsonObject.put("username", username);
            jsonObject.put("nickname", nickname);
            jsonObject.put("player_level", player_level);
            jsonObject.put("player_vip_level", player_vip_level);
            jsonObject.put("if_closed", if_closed);
            jsonObject.put("callbackurl", callbackurl);
            jsonObject.put("app_ext", app_ext);
            jsonObject.put("memo", memo);
        }catch (JSONException e){
            e.printStackTrace();
        }

        // The object is passed on even if building it stopped early, in which case it holds only
        // the keys put before the exception.
        QuestionnaireService.getInstance().openQuestion(activity,jsonObject);

    }

    // 生成签名
    public String generateSignStr(HashMap<String, String> params,
                                     String APPKEY) {
        // Both init requests sign through this method, so the signing rule is the one in
        // FYKefuPlatformUtils.generateSign.
        return FYKefuPlatformUtils.generateSign(params, APPKEY);
    }

    /**
     * Being private, the constructor forces all access through getInstance.
     */
    private FYService() {
    }

    public String getQuestion_id() {
        return question_id;
    }

    /**
     * FYServiceReq.success calls this with the ques_id from the server reply.
     */
    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getIf_closed() {
        return if_closed;
    }

    /**
     * FYServiceReq.success calls this with the reply's "if_close" value, which doQuestionnaire
     * later sends under "if_closed".
     */
    public void setIf_closed(String if_closed) {
        this.if_closed = if_closed;
    }

    public String getAppext() {
        return appext;
    }

    public void setAppext(String appext) {
        this.appext = appext;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * This task performs the customer-service init for doServiceInit. As an inner class it holds
     * the FYService instance, and because it declares no failure method of its own, its failure
     * calls go to FYService.failure.
     */
    class FYServiceReqInit extends AsyncTask<Void, Void, Map> {

        private Context context;
        private String ts;
        private String sig;
        private String username;
        private String nickname;
        private String player_id = null;
        private String server_id = null;
        private String player_vip_level = null;
        private String player_level = null;
        private String channelId = "";
        private String appId = "";
        private String appversion = "";
        private String device_model;
        private String os_version;
        private String gameversion;

        public FYServiceReqInit(String channelId, String appId, String gameversion, String username, String player_id, String server_id,
                                String ts, String sig, String os_version, String device_model, Context context
        ) {
            this.context = context;
            this.appId = appId;
            this.username = username;
            this.player_id = player_id;
            this.server_id = server_id;
            this.ts = ts;
            this.sig = sig;
            this.channelId = channelId;
            this.device_model = device_model;
            this.os_version = os_version;
            this.gameversion = gameversion;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);

            // There are three outcomes. A null or empty map becomes a network error with code "1".
            // Status 0 goes to success. Any other status has code, data "false" and desc written
            // into the same map before it goes to failure.
            if (result != null && !result.isEmpty()) {
                // The status is unboxed with an int cast, so the parsed map must hold it as an
                // Integer.
                if (((int)result.get("status") ) == 0 ) {
                    Map successTemp = new HashMap();
                    successTemp.put("data", result.get("data"));
                    successTemp.put("code", result.get("status"));
                    successTemp.put("text", result.get("text"));
                    success(successTemp);
                } else {
                    result.put("code", result.get("status"));
                    result.put("data", "false");
                    result.put("desc", result.get("text"));
                    failure(result);
                }
            } else {
                Map networkError = new HashMap();
                networkError.put("code", "1");
                networkError.put("data", "false");
                networkError.put("desc", "网络异常，请重试");
                failure(networkError);
            }

        }

        @Override
        protected Map doInBackground(Void... params) {
            // getAction returns "", so the address stays exactly the fixed init path.
            String action = "https://api.kefu-platform.example/v2/service/init"  + getAction();


            FYQuestionUrlConnection connection = new FYQuestionUrlConnection();
            // doPost runs on the AsyncTask worker thread and blocks it until the reply arrives.
            // The reply text is then turned into the map that onPostExecute receives.
            String dataStr = connection.doPost(action, getParameterStr());
            return FYQuestionJsonUtil.jsonStringToMap(dataStr);
        }

        protected String getAction() {
            return "";
        }

        /**
         * These are the fields signed in doServiceInit plus sig, each form-encoded. A null field is
         * sent as the text "null".
         */
        protected String getParameterStr() {
            return "appid=" + FYKefuPlatformUtils.encode(appId)
                    + "&channel=" + FYKefuPlatformUtils.encode(channelId)
                    + "&pf=android"
                    + "&player_id=" + FYKefuPlatformUtils.encode(player_id)
                    + "&server_id=" + FYKefuPlatformUtils.encode(server_id)
                    + "&ts=" + FYKefuPlatformUtils.encode(ts)
                    + "&username=" + FYKefuPlatformUtils.encode(username)
                    + "&sig=" + FYKefuPlatformUtils.encode(sig)
                    + "&device_model=" + FYKefuPlatformUtils.encode(device_model)
                    + "&os_version=" + FYKefuPlatformUtils.encode(os_version)
                    + "&game_version=" + FYKefuPlatformUtils.encode(gameversion)
                    ;
        }

        /**
         * The "data" entry is itself JSON text. Only its "hint" is passed on, and "0" is used when
         * the key is absent; for example {"hint":"3"} gives hint "3" and {} gives "0".
         */
        protected void success(Map result) {
            FYResponse resp = new FYResponse();
            resp.setCode(FYResponse.SUCCESS);
            try {
                JSONObject jsonObject = new JSONObject(result.get("data").toString());
                resp.setData("hint",jsonObject.optString("hint", "0"));
                // Success and failure both use fysServiceInitCallback, so the listener tells them
                // apart by the response code.
                FYServiceListenerHolder.getInstence().getListener().fysServiceInitCallback(resp);

            }catch (JSONException e){
                e.printStackTrace();
            }
        }


    }

    /**
     * Used by FYServiceReqInit. It always reports FAILURE with hint "0", whatever the map
     * contains.
     */
    protected void failure(Map result) {
        FYResponse resp = new FYResponse();
        resp.setCode(FYResponse.FAILURE);
        resp.setData("hint", "0");
        FYServiceListenerHolder.getInstence().getListener().fysServiceInitCallback(resp);
    }



    /**
     * This task performs the questionnaire init for doInit. Because it declares its own failure
     * method, its failure calls stay inside this class and report through fysInitCallback.
     */
    class FYServiceReq extends AsyncTask<Void, Void, Map> {

        private Context context;
        private String ts;
        private String sig;
        private String username;
        private String nickname;
        private String player_id = null;
        private String server_id = null;
        private String channelId = "";
        private String appId = "";
        private String appversion = "";


        public FYServiceReq(Context context,String appId,String nickname,String username,String player_id,String server_id,String ts,String sig,String channelId) {
            this.context = context;
            this.appId=appId;
            this.nickname=nickname;
            this.username=username;
            this.player_id=player_id;
            this.server_id=server_id;
            this.ts=ts;
            this.sig=sig;
            this.channelId=channelId;
        }

        @Override
        protected void onPostExecute(Map result) {
            if (result != null && !result.isEmpty()) {
                if (((int)result.get("status") ) == 0 ) {
                    Map successTemp = new HashMap();
                    successTemp.put("data", result.get("data"));
                    successTemp.put("code", result.get("status"));
                    successTemp.put("text", result.get("text"));
                    success(successTemp);
                } else {
                    result.put("code", result.get("status"));
                    result.put("data", "false");
                    result.put("desc", result.get("text"));
                    // This calls FYServiceReq.failure, not the outer FYService.failure, so a
                    // questionnaire failure is reported through fysInitCallback.
                    failure(result);
                }
            } else {
                Map networkError = new HashMap();
                networkError.put("code", "1");
                networkError.put("data", "false");
                networkError.put("desc", "网络异常，请重试");
                failure(networkError);
            }

        }

        @Override
        protected Map doInBackground(Void... params) {
            // The base address is the "serviceurl" entry of the platform extra JSON. A base of "X"
            // gives "X/questionnaire2/init".
            String action = FYServiceConfig.getPlatformExtra("serviceurl")  + "/questionnaire2/init"  + getAction();

            FYQuestionUrlConnection connection = new FYQuestionUrlConnection();
            String dataStr = connection.doPost(action, getParameterStr());
            return FYQuestionJsonUtil.jsonStringToMap(dataStr);
        }

        protected String getAction() {
            return "";
        }

        protected String getParameterStr() {
            return "appid=" + FYKefuPlatformUtils.encode(appId)
                    + "&channel=" + FYKefuPlatformUtils.encode(channelId)
                    + "&nickname=" + FYKefuPlatformUtils.encode(nickname)
                    + "&pf=android"
                    + "&player_id=" + FYKefuPlatformUtils.encode(player_id)
                    + "&server_id=" + FYKefuPlatformUtils.encode(server_id)
                    + "&ts=" + FYKefuPlatformUtils.encode(ts)
                    + "&username=" + FYKefuPlatformUtils.encode(username)
                    + "&sig=" + FYKefuPlatformUtils.encode(sig);
        }

        /**
         * The reply's data must contain ques_id, if_close, if_answered and end_date, because
         * JSONObject.get throws JSONException for a missing key. Numbers become text through
         * toString, so a numeric 1 compares equal to "1".
         */
        protected void success(Map result) {
            FYResponse resp = new FYResponse();
            resp.setCode(FYResponse.SUCCESS);
            try {
                JSONObject jsonObject = new JSONObject(result.get("data").toString());
                resp.setData("data", result.get("data").toString());
                resp.setData("method", "questionnaire");
                resp.setData("ques_id", jsonObject.get("ques_id").toString());

                // Storing these two values on the shared FYService is how a later doQuestionnaire
                // call learns which questionnaire to open and its close flag. They are stored
                // before end_date and if_answered are read.
                setQuestion_id(jsonObject.get("ques_id").toString());
                setIf_closed(jsonObject.get("if_close").toString());
                // close is "1" only when both if_close and if_answered are "1". For example,
                // if_close "1" with if_answered "0" gives close "0".
                if (jsonObject.get("if_close").toString().equals("1")&& jsonObject.get("if_answered").toString().equals("1")) {
                    resp.setData("close", "1");
                } else {
                    resp.setData("close", "0");
                }
                resp.setData("if_close", jsonObject.get("if_close").toString());
                resp.setData("end_date", jsonObject.get("end_date").toString());
                resp.setData("if_answered", jsonObject.get("if_answered").toString());
                FYServiceListenerHolder.getInstence().getListener().fysInitCallback(resp);

            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        /**
         * Every failure sets close to "1". For a server error, data is "false" and status is the
         * server's value. For the network-error map there is no "status" key, so that entry gets
         * null.
         */
        protected void failure(Map result) {
            FYResponse resp = new FYResponse();
            resp.setCode(FYResponse.FAILURE);
            resp.setData("data", result.get("data"));
            resp.setData("status", result.get("status"));
            resp.setData("method", "questionnaire");
            resp.setData("close", "1");
            FYServiceListenerHolder.getInstence().getListener().fysInitCallback(resp);
        }


    }

}
