/*
 * Robolectric tests for FYService's init calls and their callbacks, and for the small helpers they
 * rely on: response descriptions, JSON conversion, config extras, manifest meta-data and resource
 * lookups. recorder turns a shared map into a listener that stores each callback's FYResponse
 * under the callback's method name. await polls that map, draining the main looper, until a named
 * callback arrives. meta swaps a manifest meta-data value and hands back the old one, so a test
 * can put it back in a finally block. FYService is a singleton, so state left by one call
 * (question id, closed flag, stored extras, the listener in FYServiceListenerHolder) is what later
 * assertions read.
 */
package com.obdavex.youli.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platformstub.PlatformServer;

/**
 * Robolectric simulates activities, the package manager's meta-data and the main looper inside the
 * JVM, which the helpers below reach into.
 */
@RunWith(RobolectricTestRunner.class)
public class FYServiceTest {

    /** A listener that keeps the last response of each callback by method name. */
    static FYServiceListener recorder(final Map<String, FYResponse> got) {
        // Every listener method is handled the same way: args[0] is cast to FYResponse and stored
        // under the method's name. A second call to the same callback therefore overwrites the
        // first, and a callback whose first argument is not an FYResponse would fail the cast.
        return (FYServiceListener) Proxy.newProxyInstance(FYServiceListener.class.getClassLoader(),
                new Class[] {FYServiceListener.class}, (proxy, m, args) -> {
                    got.put(m.getName(), (FYResponse) args[0]);
                    return null;
                });
    }

    /**
     * The username holds a space and the nickname an ampersand, so the tests can check encoding.
     * The init request must send "user+1", and the signed pages must decode back to "Nick & Co".
     * messageId "m9" is later expected as the conversation page's message_id.
     */
    static FYServiceInfo player() {
        FYServiceInfo info = new FYServiceInfo();
        info.setTs("1700000000");
        info.setServer_id("s1");
        info.setPlayer_id("p1");
        info.setUsername("user 1");
        info.setNickname("Nick & Co");
        info.setPlayLevel("30");
        info.setPlayer_vip_level("2");
        info.setGame_version("1.0.3");
        info.setMessageId("m9");
        return info;
    }

    static Activity host() {
        // setup() creates, starts and resumes the activity, so it can act as a live host whose
        // started intents the screen tests read back.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Sets a manifest meta-data value and returns the old one. */
    static String meta(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // This Bundle is the package info that meta-data reads return, so a change here is seen by
        // the next lookup and stays until it is restored. When the key was absent, the old value
        // is null and restoring it puts a null string rather than removing the key.
        Bundle md = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String old = md.getString(key);
        md.putString(key, value);
        return old;
    }

    static FYResponse await(Map<String, FYResponse> got, String callback) throws InterruptedException {
        // Deadline of 30 s. Each round checks it first, then idles the main looper so results
        // posted to the main thread are delivered, then sleeps 20 ms to give background work time.
        long end = System.currentTimeMillis() + 30000;
        while (!got.containsKey(callback)) {
            assertTrue("no " + callback, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Only the named callback is awaited; other entries in the map are left as they are.
        return got.get(callback);
    }

    @Test
    public void doInitReportsTheQuestionnaireOrTheRefusal() throws Exception {
        // Starts the local stub server on the port the configured service URL uses, accepting the
        // demo app key.
        PlatformServer.start(18620, "local-demo-app-key");
        Map<String, FYResponse> got = new ConcurrentHashMap<>();
        // In the success case the stored question id and closed flag are set from the server's
        // answer; doQuestionnaire uses them later.
        FYService.getInstance().doInit(host(), player(), recorder(got));
        FYResponse r = await(got, "fysInitCallback");
        assertEquals(FYResponse.SUCCESS, r.getCode());
        assertEquals("1001", r.getData("ques_id"));
        assertEquals("0", r.getData("close"));
        assertEquals("2027-12-31", r.getData("end_date"));
        assertEquals("1001", FYService.getInstance().getQuestion_id());
        assertEquals("0", FYService.getInstance().getIf_closed());

        got.clear();
        // A wrong app key makes the server refuse. The finally block restores the key even when
        // await fails, so later tests still sign with the real one.
        String key = meta("FY_DATA_APPKEY", "wrong-key");
        try {
            FYService.getInstance().doInit(host(), player(), recorder(got));
            r = await(got, "fysInitCallback");
        } finally {
            meta("FY_DATA_APPKEY", key);
        }
        assertEquals(FYResponse.FAILURE, r.getCode());
        // Status comes through as an integer, not a string, while close is the string "1" on
        // refusal.
        assertEquals(1, r.getData("status"));
        assertEquals("1", r.getData("close"));
    }

    @Test
    public void doServiceInitOnlyForObdavexAndItsNetworkFailure() throws Exception {
        // other must stay empty, which proves that the listener passed under a foreign platform
        // name is never called.
        Map<String, FYResponse> other = new ConcurrentHashMap<>(), got = new ConcurrentHashMap<>();
        FYServiceListener otherListener = recorder(other);
        // Under a different platform name, doServiceInit does not register the given listener in
        // the holder; this is checked just below.
        String name = meta("FY_PLATFORM_NAME", "elsewhere");
        try {
            FYService.getInstance().doServiceInit(host(), player(), otherListener);
        } finally {
            meta("FY_PLATFORM_NAME", name);
        }
        assertNotSame(otherListener, FYServiceListenerHolder.getInstence().getListener());

        // Under the real platform name the call goes out and is expected to end in FAILURE, with
        // hint "0".
        FYService.getInstance().doServiceInit(host(), player(), recorder(got));
        FYResponse r = await(got, "fysServiceInitCallback");
        assertEquals(FYResponse.FAILURE, r.getCode());
        assertEquals("0", r.getData("hint"));
        assertTrue(other.isEmpty());
    }

    @Test
    public void initAnswerRules() {
        Map<String, FYResponse> got = new ConcurrentHashMap<>();
        // onPostExecute is called by hand below, without doInit, so the listener it reports to is
        // set directly.
        FYServiceListenerHolder.getInstence().setListener(recorder(got));
        FYService s = FYService.getInstance();
        // FYServiceReqInit is an inner class, so it is built through the singleton with s.new.
        // getParameterStr form-encodes the values, which is why "user 1" appears as "user+1"
        // between ampersands.
        FYService.FYServiceReqInit init = s.new FYServiceReqInit("2001", "10086", "1.0.3", "user 1", "p1", "s1", "1", "sig", "15", "m", RuntimeEnvironment.getApplication());
        assertTrue(init.getParameterStr().contains("&username=user+1&"));
        // Parsed answers are fed straight to onPostExecute, skipping the network. Status 0 gives
        // SUCCESS with data.hint, so this answer yields hint "3". Status 0 with empty data gives
        // hint "0". A non-zero status gives FAILURE with hint "0".
        init.onPostExecute(FYQuestionJsonUtil.jsonStringToMap("{\"status\":0,\"text\":\"ok\",\"data\":{\"hint\":\"3\"}}"));
        assertEquals(FYResponse.SUCCESS, got.get("fysServiceInitCallback").getCode());
        assertEquals("3", got.get("fysServiceInitCallback").getData("hint"));
        init.onPostExecute(FYQuestionJsonUtil.jsonStringToMap("{\"status\":0,\"data\":{}}"));
        assertEquals("0", got.get("fysServiceInitCallback").getData("hint"));
        init.onPostExecute(FYQuestionJsonUtil.jsonStringToMap("{\"status\":2,\"text\":\"closed\"}"));
        assertEquals(FYResponse.FAILURE, got.get("fysServiceInitCallback").getCode());
        assertEquals("0", got.get("fysServiceInitCallback").getData("hint"));

        // questionnaire: close is "1" only when it is closed and answered
        s.new FYServiceReq(RuntimeEnvironment.getApplication(), "10086", "Nick", "user1", "p1", "s1", "1", "sig", "2001")
                .onPostExecute(FYQuestionJsonUtil.jsonStringToMap("{\"status\":0,\"data\":{\"ques_id\":\"7\",\"if_close\":\"1\",\"end_date\":\"x\",\"if_answered\":\"1\"}}"));
        // With if_close and if_answered both "1", close is reported as "1", and ques_id "7" is
        // kept on the singleton.
        assertEquals("1", got.get("fysInitCallback").getData("close"));
        assertEquals("7", s.getQuestion_id());
    }

    @Test
    public void conversationAndQuestionnaireInitStoreTheirFields() {
        FYService s = FYService.getInstance();
        FYServiceInfo info = player();
        // doConversationInit stores the callback extra, callback URL and memo from the info. An
        // empty memo is kept as "", not replaced.
        info.setApp_callback_ext("ext");
        info.setCallbackUrl("http://127.0.0.1:18620/cb");
        info.setMemo("");
        FYServiceListener conversation = recorder(new HashMap<>());
        s.doConversationInit(host(), info, conversation);
        assertSame(conversation, FYServiceListenerHolder.getInstence().getListener());
        assertEquals("ext", s.getAppext());
        assertEquals("http://127.0.0.1:18620/cb", s.getCallbackUrl());
        assertEquals("", s.getMemo());
        // Init also fills the static FYServiceConfig.FY_DATA_APPID from the manifest, so the value
        // outlives this test.
        assertEquals("10086", FYServiceConfig.FY_DATA_APPID);

        FYServiceListener questionnaire = recorder(new HashMap<>());
        s.doQuestionnaireInit(host(), player(), questionnaire);
        assertSame(questionnaire, FYServiceListenerHolder.getInstence().getListener());
        // player() leaves these three fields unset. After questionnaire init the getters return
        // these placeholder strings instead of null; the questionnaire screen test checks that
        // such fields are not sent.
        assertEquals("feiyuappextnull", s.getAppext());
        assertEquals("feiyucallbackUrlnull", s.getCallbackUrl());
        assertEquals("feiyumemonull", s.getMemo());
    }

    @Test
    public void responseCodeDescriptions() {
        // The description follows the code. Setting a code replaces the custom "mine" with that
        // code's fixed text, and FAILURE maps to its own generic text.
        FYResponse r = new FYResponse();
        r.setDesc("mine");
        r.setCode(FYResponse.SUCCESS);
        assertEquals("成功", r.getDesc());
        r.setCode(FYResponse.NET_ERROR);
        assertEquals("网络异常", r.getDesc());
        r.setCode(11005);
        assertEquals("支付处理中", r.getDesc());
        r.setCode(FYResponse.FAILURE);
        assertEquals("未知原因", r.getDesc());
        r.setData("k", null);
        // A null data value reads back as the empty string.
        assertEquals("", r.getData("k"));
    }

    @Test
    public void jsonConversions() throws Exception {
        // Null or malformed input yields an empty map rather than an exception.
        assertTrue(FYQuestionJsonUtil.jsonStringToMap(null).isEmpty());
        assertTrue(FYQuestionJsonUtil.jsonStringToMap("not json").isEmpty());
        Map m = FYQuestionJsonUtil.jsonStringToMap("{\"a\":{\"b\":1},\"c\":[1,2]}");
        // Nested objects become Maps, while arrays are kept as JSONArray.
        assertEquals(1, ((Map) m.get("a")).get("b"));
        assertTrue(m.get("c") instanceof JSONArray);
        Map<String, Object> nested = new HashMap<>();
        nested.put("a", m.get("a"));
        // A nested map value is written as an escaped JSON string, not as a nested object.
        assertEquals("{\"a\":\"{\\\"b\\\":1}\"}", FYQuestionJsonUtil.mapToJsonString(nested));
        assertEquals("", FYQuestionJsonUtil.JsonToString(null));
    }

    @Test
    public void configExtrasMetaDataAndResources() {
        Application app = RuntimeEnvironment.getApplication();
        FYServiceConfig.initConfig(app);
        // initConfig parses the platform extras; a missing key gives "" in both the platform and
        // the game extras.
        assertEquals("http://127.0.0.1:18620", FYServiceConfig.getPlatformExtra("serviceurl"));
        assertEquals("", FYServiceConfig.getPlatformExtra("missing"));
        assertEquals("", FYServiceConfig.getGameExtra("missing"));
        // With the extras JSON cleared, lookups return "" instead of throwing. initConfig is run
        // again to rebuild this static state for other tests.
        FYServiceConfig.FY_PLATFORM_EXTRA_JSON = null;
        assertEquals("", FYServiceConfig.getPlatformExtra("serviceurl"));
        FYServiceConfig.initConfig(app);

        // Absent keys and a null context fall back to "" for strings and 0 for ints.
        assertEquals("", FYSDKMetaDataUtils.getStringMetaData(app, "NO_SUCH_KEY"));
        assertEquals("", FYSDKMetaDataUtils.getStringMetaData(null, "FY_DATA_APPID"));
        assertEquals(0, FYSDKMetaDataUtils.getIntMetaData(app, "NO_SUCH_KEY"));

        // Layout and view ids are resolved by name at runtime; an unknown name or a null context
        // gives 0.
        assertNotEquals(0, FYKefuReSourceUtil.getLayoutId(app, "adwebview"));
        assertEquals(0, FYKefuReSourceUtil.getLayoutId(app, "no_such_layout"));
        assertEquals(0, FYKefuReSourceUtil.getId(null, "fywebview"));
    }
}
