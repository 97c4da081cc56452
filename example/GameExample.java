/*
 * Plays one scenario against MainActivity under Robolectric, calling the account SDK, customer
 * service, push and update download in that order, and printing each result with print. play
 * starts a local platform server and sends every https URL to it, so the app's requests get
 * answers from this process. Results of background requests only arrive once the main looper runs,
 * so play calls settle after each call that waits on one. showScreen launches an activity a call
 * asked for, and firstWebView finds the page that activity loaded.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obdavex.sxd2.MainActivity;
import com.obdavex.sxd2.SelfPlayer;
import com.obdavex.youli.sdk.SDKAccount;
import com.obdavex.youli.sdk.base.bean.SDKDataInfo;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.listener.SDKBridgeCallback;
import com.obdavex.youli.sdk.base.listener.SDKListener;
import com.obdavex.youli.sdk.base.service.SDKResponse;
import com.obdavex.youli.service.FYResponse;
import com.obdavex.youli.service.FYService;
import com.obdavex.youli.service.FYServiceInfo;
import com.obdavex.youli.service.FYServiceListener;
import com.seastar.SeastarSdk;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import download.LoadHelper;
import download.LoadHelperTest;
import platformstub.PlatformServer;
import push.PushHelper;

/**
 * The game's part, played once against the app started under Robolectric (the host here): the
 * calls that the Unity scripts make into SDKAccount, FYService, PushHelper and LoadHelper. Each
 * result is printed on a line starting with GAME. Run with: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadHelperTest.LegacyStorageRequest.class)
public class GameExample {

    /**
     * The GAME prefix lets the scenario's lines be picked out of the rest of the run's output.
     */
    static void print(String line) {
        System.out.println("GAME " + line);
    }

    /** Lets the app's background requests finish and their results arrive on the main thread. */
    static void settle(int millis) throws InterruptedException {
        // Steps of 20 ms: settle(1000) idles the looper 50 times in the loop (waited 0 to 980) and
        // once more after it. The sleeps give AsyncTask threads time to finish, and each idle
        // delivers whatever they posted.
        for (int waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Delivers results posted during the last sleep; for millis of 0 or less it is the only
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void play() throws Exception {
        // Started before the activity is built, so requests made during onCreate already have
        // somewhere to go.
        PlatformServer server = PlatformServer.start(18620, "local-demo-app-key");
        // 49152 zero bytes under the name the update download below asks for as /files/sxd2.apk.
        server.putFile("sxd2.apk", new byte[48 * 1024]);
        server.putWaitingReplies("r1001", 2);
        // The network's part: the app's https requests reach the stand-in on this machine, same path.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL(server.url() + url.getFile()).openConnection();
            }
        });

        // setup runs create, start, post-create and resume, so onCreate has built the player,
        // helpers and SDK hooks before any game call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print("app " + RuntimeEnvironment.getApplication().getClass().getName() + " started "
                + activity.getClass().getName() + ", real screen " + Arrays.toString(SelfPlayer.GetRealScreentSize()));

        // Account SDK
        SDKAccount sdk = SDKAccount.getInstance();
        // Each method only prints, so the output shows which callbacks fired and in what order.
        sdk.doInit(activity, new SDKInitInfo(), new SDKListener() {
            public void initCallback(SDKResponse r) { print("InitCallback " + r.formatString()); }
            public void loginCallback(SDKResponse r) { print("LoginCallback " + r.formatString()); }
            public void logoutCallback(SDKResponse r) { print("LogoutCallback " + r.formatString()); }
            public void payCallback(SDKResponse r) { print("PayCallback " + r.formatString()); }
            public void pausePageCallback(SDKResponse r) { print("PausePageCallback " + r.formatString()); }
            public void exitGameCallback(SDKResponse r) { print("ExitGameCallback " + r.formatString()); }
            public void antiAddictionCallback(SDKResponse r) { print("AntiAddictionCallback " + r.formatString()); }
        });
        sdk.doLogin(activity);
        // Gives any request started by the login a second to answer; SDKBase.doPay answers
        // NO_LOGIN while checkLogin has kept no token.
        settle(1000);
        // SDKBase.doPay sends only productId and amount from this object, with the kept token and
        // user id.
        SDKPayInfo pay = new SDKPayInfo();
        pay.setProductId("gem_60");
        pay.setProductName("60 gems");
        pay.setAmount("0.99");
        pay.setRoleId("r1001");
        pay.setServerId("s1");
        sdk.doPay(activity, pay);
        settle(1000);
        // All values are Strings, the same shape that SDKBase.stringMap builds for the bridge's
        // doCollectInfo.
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("method", "enterServer");
        info.put("roleId", "r1001");
        info.put("nickName", "Hero");
        info.put("roleLevel", "12");
        info.put("serverId", "s1");
        info.put("ext", "");
        sdk.doCollectInfo(activity, info);
        // SDKBase.enterGame sends these five fields as server_id, server_name, role_id, role_name
        // and role_level, only while FY_DATA_SWITCH is "1".
        SDKDataInfo data = new SDKDataInfo();
        data.setServerId("s1");
        data.setServerName("Server 1");
        data.setRoleId("r1001");
        data.setRoleName("Hero");
        data.setRoleLevel("12");
        sdk.enterGame(data);
        sdk.recordEvent("tutorial", new HashMap<String, String>());
        // Printed here and again through bridgeCallFunc by name, so the two ids can be compared.
        print("getDiviceId " + sdk.getDiviceId(activity));
        sdk.doExitGame(activity);
        sdk.bridgeDoInit(activity, "{}", new SDKBridgeCallback() {
            public void callback(String name, String result) { print("bridge " + name + " " + result); }
        });
        print("bridge getDiviceId " + sdk.bridgeCallFunc(activity, "getDiviceId", "{}"));
        // Lets the data reports sent above finish before the server's record of them is printed.
        settle(1000);
        print("seastar " + SeastarSdk.current.events());
        print("platform reports " + server.reports());

        // Customer service
        FYServiceInfo player = new FYServiceInfo();
        // Whole seconds: currentTimeMillis divided by 1000, with the remainder dropped.
        player.setTs(String.valueOf(System.currentTimeMillis() / 1000));
        player.setServer_id("s1");
        player.setPlayer_id("r1001");
        player.setUsername("player_r1001");
        player.setNickname("Hero");
        player.setPlayLevel("12");
        player.setPlayer_vip_level("3");
        player.setGame_version("1.0.0");
        player.setMessageId("m1");
        FYServiceListener service = new FYServiceListener() {
            public void fysInitCallback(FYResponse r) { print("fysInitCallback " + r.getCode() + " close " + r.getData("close") + " ques_id " + r.getData("ques_id")); }
            public void fysServiceInitCallback(FYResponse r) { print("fysServiceInitCallback " + r.getCode() + " hint " + r.getData("hint")); }
            public void fysConversationCallback(FYResponse r) { print("fysConversationCallback " + r.getCode()); }
            public void fysQuestionnaireCallback(FYResponse r) { print("fysQuestionnaireCallback " + r.getCode()); }
            public void fysServiceCloseCallback(FYResponse r) { print("fysServiceCloseCallback hint " + r.getData("hint")); }
            public void fysConversationCloseCallback(FYResponse r) { print("fysConversationCloseCallback " + r.getCode()); }
            public void fysQuestionnaireCloseCallback(FYResponse r) { print("fysQuestionnaireCloseCallback " + r.getCode()); }
            public void fysCloseCallBack(FYResponse r) { print("fysCloseCallBack close " + r.getData("close")); }
        };
        FYService fy = FYService.getInstance();
        fy.doInit(activity, player, service);
        settle(1000);
        fy.doServiceInit(activity, player, service);
        settle(3000);
        // Robolectric records started activities without running them, so each showScreen takes
        // the activity the call just asked for and launches it.
        fy.doService(activity, player);
        showScreen(activity);
        fy.doConversation(activity, player);
        showScreen(activity);
        fy.doQuestionnaire(activity, player);
        showScreen(activity);

        // Push
        PushHelper push = PushHelper.GetInstance();
        push.SetAccount("r1001");
        settle(200);
        print("push type " + push.GetPushType() + ", CID " + push.GetCID());
        print("push " + push.DeubugLog());
        // Robolectric gives null here if no toast has been shown.
        print("push last toast " + ShadowToast.getTextOfLatestToast());

        // Update download
        LoadHelper load = new LoadHelper();
        // A separate LoadHelper from the one MainActivity made in onCreate.
        load.Init(activity);
        load.SetUrl(server.url() + "/files/sxd2.apk", "sxd2.apk");
        load.PrepareFileLen();
        // A negative length is taken as not yet known; the loop polls up to 100 times, 20 ms apart
        // (about 2 seconds), and goes on with whatever value it has then.
        for (int i = 0; i < 100 && load.GetFileLen() < 0; i++) {
            Thread.sleep(20);
        }
        print("update file length " + load.GetFileLen());
        load.BtnStart();
        print("update download " + load.GetData() + ", earlier " + load.GetPreData());
        load.BtnCancel();
        print("update cancelled " + load.GetData() + ", market " + load.IsMarketExist("com.android.vending"));
    }

    /** Starts the screen that the last call asked for, as Android would, and prints its page. */
    static void showScreen(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each showScreen uses up one
        // started activity. If none was started it returns null, and getComponent below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent is passed in so the new screen's getIntent sees the extras the call put in
        // it.
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle(100);
        WebView page = firstWebView(screen.getWindow().getDecorView());
        print(screen.getClass().getSimpleName() + " shows " + shadowOf(page).getLastLoadedUrl());
        // Finishing the screen keeps it from staying behind the next one.
        screen.finish();
    }

    /**
     * Searches depth first, children in index order, and returns the first WebView met, or null
     * when the tree holds none.
     */
    static WebView firstWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = firstWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
