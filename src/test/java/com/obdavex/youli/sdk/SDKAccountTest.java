package com.obdavex.youli.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obdavex.youli.sdk.base.bean.SDKDataInfo;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.obdavex.youli.sdk.base.listener.SDKListener;
import com.obdavex.youli.sdk.base.service.SDKResponse;
import com.seastar.SeastarSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platformstub.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SDKAccountTest {

    private final Map<String, SDKResponse> got = new HashMap<String, SDKResponse>();
    private final SDKListener listener = new SDKListener() {
        public void initCallback(SDKResponse r) { got.put("init", r); }
        public void loginCallback(SDKResponse r) { got.put("login", r); }
        public void logoutCallback(SDKResponse r) { got.put("logout", r); }
        public void payCallback(SDKResponse r) { got.put("pay", r); }
        public void pausePageCallback(SDKResponse r) { got.put("pausePage", r); }
        public void exitGameCallback(SDKResponse r) { got.put("exitGame", r); }
        public void antiAddictionCallback(SDKResponse r) { got.put("antiAddiction", r); }
    };
    private final SDKAccount account = SDKAccount.getInstance();
    private PlatformServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(18620, "local-demo-app-key");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        account.doInit(activity, new SDKInitInfo(), listener);
    }

    /** Runs the main looper until the result arrives (requests run on real threads), and takes it. */
    private static <T> T await(Map<String, T> results, String name) throws InterruptedException {
        for (int i = 0; i < 500 && !results.containsKey(name); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no " + name, results.containsKey(name));
        return results.remove(name);
    }

    private SDKResponse login() throws InterruptedException {
        account.doLogin(activity);
        SDKResponse r = await(got, "login");
        assertEquals(SDKResponse.SUCCESS, r.getCode());
        return r;
    }

    private void metaAndInit(String key, String value) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.ss.lyjtw.gp").applicationInfo.metaData.putString(key, value);
        account.doInit(activity, new SDKInitInfo(), listener);
    }

    private static SDKPayInfo payInfo(String amount) {
        SDKPayInfo payInfo = new SDKPayInfo();
        payInfo.setProductId("gem_60");
        payInfo.setProductName("60 Gems");
        payInfo.setAmount(amount);
        payInfo.setRoleId("r1");
        payInfo.setServerId("s1");
        return payInfo;
    }

    private static boolean anyStartsWith(List<String> events, String prefix) {
        for (String e : events) {
            if (e.startsWith(prefix)) return true;
        }
        return false;
    }

    @Test
    public void initReachesListenerWithManifestConfig() throws Exception {
        assertEquals(SDKResponse.SUCCESS, await(got, "init").getCode());
        assertEquals("10086", SDKConfig.FY_DATA_APPID);
    }

    @Test
    public void loginIsSeastarSignInCheckedByPlatform() throws Exception {
        SDKResponse r = login();
        String userId = (String) r.getData("user_id");
        assertFalse(userId.isEmpty());
        assertEquals("player_" + userId, r.getData("username"));
        assertFalse(((String) r.getData("token")).isEmpty());
        assertEquals(userId, login().getData("user_id"));
        assertEquals(Arrays.asList("login", "login"), SeastarSdk.current.events());
    }

    @Test
    public void loginFailures() throws Exception {
        SeastarSdk.current.setSignInCancelled(true);
        account.doLogin(activity);
        assertEquals(SDKResponse.LOGIN_FAILURE, got.remove("login").getCode());
        SeastarSdk.current.setSignInCancelled(false);

        metaAndInit("FY_DATA_APPKEY", "not-the-app-key");
        account.doLogin(activity);
        assertEquals(SDKResponse.LOGIN_FAILURE, await(got, "login").getCode());

        metaAndInit("FY_PLATFORM_EXTRA_JSON", "{\"platformurl\":\"http://127.0.0.1:1\"}");
        account.doLogin(activity);
        assertEquals(SDKResponse.NET_ERROR, await(got, "login").getCode());
    }

    @Test
    public void logoutReportsAndSignsOutOfSeastar() throws Exception {
        login();
        account.doLogout(activity);
        assertEquals(SDKResponse.SUCCESS, await(got, "logout").getCode());
        assertEquals(Arrays.asList("login", "logout"), SeastarSdk.current.events());
    }

    @Test
    public void switchAccountIsReportedAsNewLogin() throws Exception {
        String token = (String) login().getData("token");
        account.doSwitchAccount(activity);
        SDKResponse r = await(got, "login");
        assertEquals(SDKResponse.SUCCESS, r.getCode());
        assertNotEquals(token, r.getData("token"));
        assertTrue(SeastarSdk.current.events().contains("switchAccount"));
    }

    @Test
    public void payOrdersThenPurchasesAndTracks() throws Exception {
        login();
        SeastarSdk.current.setPaid(true);
        account.doPay(activity, payInfo("0.99"));
        assertEquals(SDKResponse.SUCCESS, await(got, "pay").getCode());
        List<String> events = SeastarSdk.current.events();
        assertTrue(events.toString(), anyStartsWith(events, "purchase gem_60 r1 s1 1"));
        assertTrue(events.contains("trackPurchase 0.99 60 Gems gem_60 USD"));
    }

    @Test
    public void failedBasePaymentGoesStraightToListener() throws Exception {
        login();
        account.doPay(activity, payInfo("0"));
        assertEquals(SDKResponse.CREATE_ORDER_FAILURE, await(got, "pay").getCode());

        account.doLogout(activity);
        account.doPay(activity, payInfo("0.99"));
        assertEquals(SDKResponse.NO_LOGIN, got.remove("pay").getCode());
        assertFalse(anyStartsWith(SeastarSdk.current.events(), "purchase"));
    }

    @Test
    public void collectInfoTracksByMethodOrMethodeFor80015() throws Exception {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("roleId", "r1");
        info.put("roleLevel", "12");
        info.put("method", "levelUp");
        info.put("methode", "guideEnd");
        account.doCollectInfo(activity, info);
        assertEquals(Arrays.asList("trackLevelAchieved 12 0"), SeastarSdk.current.events());

        metaAndInit("FY_DATA_APPID", "80015");
        account.doCollectInfo(activity, info);
        assertEquals("trackCustom guideEnd {roleId=r1}", SeastarSdk.current.events().get(1));
        assertEquals(2, SeastarSdk.current.events().size());
    }

    @Test
    public void exitGameReachesListenerAndPagesReachContainer() throws Exception {
        account.doSetting(activity, true);
        account.doUserCenter(activity);
        account.doAntiAddiction(activity);
        account.doExitGame(activity);
        assertEquals(SDKResponse.FAILURE, await(got, "exitGame").getCode());
    }

    @Test
    public void lifecycleReachesSeastar() {
        account.onCreate(activity);
        account.onStart(activity);
        account.onResumed(activity);
        account.onPaused(activity);
        account.onStop(activity);
        account.onRestart(activity);
        account.onActivityResult(activity, 7, Activity.RESULT_OK, null);
        account.onNewIntent(activity, activity.getIntent());
        account.onDestroy(activity);
        assertEquals(Arrays.asList("onCreate", "onResume", "onPause", "onActivityResult 7 -1", "onDestory"),
                SeastarSdk.current.events());
    }

    @Test
    public void dataReportsAreSignedAndSentWhileSwitchIsOn() throws Exception {
        int before = server.reports().size();
        SDKDataInfo data = new SDKDataInfo();
        data.setServerId("s1");
        data.setRoleId("r1");
        data.setRoleLevel("3");
        metaAndInit("FY_DATA_SWITCH", "0");
        account.enterGame(data);
        metaAndInit("FY_DATA_SWITCH", "1");
        account.activate(activity, data);
        account.enterGame(data);
        account.createUser(data);
        account.createRole(data);
        account.updateRole("{\"level\":4}");
        HashMap<String, String> segmentation = new HashMap<String, String>();
        segmentation.put("step", "1");
        account.recordEvent("guide", segmentation);
        account.logError("a & b", "e1", "main");
        account.logIap("0.99", "USD", "tx1", "gem_60");

        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 500 && server.reports().size() < before + 8; i++) Thread.sleep(10);
        List<String> reports = server.reports().subList(before, server.reports().size());
        for (String report : reports) names.add(report.substring(0, report.indexOf('?')));
        assertEquals(Arrays.asList("activate", "enterGame", "createUser", "createRole", "updateRole",
                "recordEvent", "logError", "logIap"), names);
        assertTrue(reports.get(1).contains("role_id=r1"));
        assertTrue(reports.get(6).contains("error=a & b"));
    }

    @Test
    public void deviceIdIsStable() {
        String id = account.getDiviceId(activity);
        assertFalse(id.isEmpty());
        assertEquals(id, account.getDiviceId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void bridgeRunsJobsByNameWithFormattedResults() throws Exception {
        Map<String, String> messages = new HashMap<String, String>();
        account.bridgeDoInit(activity, "{}", messages::put);
        assertEquals(0, new JSONObject(await(messages, "InitCallback")).getInt("code"));

        assertEquals("", account.bridgeCallFunc(activity, "doLogin", "{}"));
        JSONObject login = new JSONObject(await(messages, "LoginCallback"));
        assertEquals(0, login.getInt("code"));
        assertEquals("成功", login.getString("desc"));
        assertFalse(login.getJSONObject("data").getString("token").isEmpty());

        account.bridgeCallFunc(activity, "doPay",
                "{\"productId\":\"gem_60\",\"amount\":\"0.99\",\"roleId\":\"r1\",\"serverId\":\"s1\"}");
        assertEquals(SDKResponse.PAY_FAILURE, new JSONObject(await(messages, "PayCallback")).getInt("code"));
        account.bridgeCallFunc(activity, "doCollectInfo", "{\"roleLevel\":12,\"method\":\"levelUp\"}");
        List<String> events = SeastarSdk.current.events();
        assertTrue(events.toString(), anyStartsWith(events, "purchase gem_60 r1 s1 1"));
        assertTrue(events.contains("trackLevelAchieved 12 0"));

        assertEquals(account.getDiviceId(activity), account.bridgeCallFunc(activity, "getDiviceId", ""));
    }
}
