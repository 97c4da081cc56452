/*
 * Tests the web screens that FYService's entry points and KefuActivity open. Each test makes a
 * call on a host activity, takes the intent it started and builds that screen from it. It then
 * checks the WebView's loaded URL, its "control" script bridge, the file chooser, the toolbar
 * buttons and, for conversations, the back key. signedPage parses the query, removes sig and
 * recomputes it with FYKefuPlatformUtils.generateSign over the remaining decoded parameters and
 * the demo key, so a parameter change breaks the match. Before each test, doConversationInit
 * registers a recorder on got, and the screens' callbacks land there.
 */
package com.obdavex.youli.service;

import static com.obdavex.youli.service.FYServiceTest.player;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    /**
     * JUnit builds a fresh instance for each test, so every test starts with an empty map.
     */
    private final Map<String, FYResponse> got = new ConcurrentHashMap<>();
    private Activity host;

    @Before
    public void gameInits() {
        host = FYServiceTest.host();
        // Makes the recorder the held listener that the screens report to, and runs the init the
        // later calls build on.
        FYService.getInstance().doConversationInit(host, player(), FYServiceTest.recorder(got));
    }

    /** The screen the game's call started, created from that intent. */
    private <T extends Activity> T started(Class<T> screen) {
        // Takes the oldest started intent not yet read, checks that it targets the expected
        // screen, and builds that screen from it.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return create(screen, next);
    }

    private static <T extends Activity> T create(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs work the new screen posted to the main thread, such as its first page load, before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends View> T view(Activity a, String name) {
        // Views are found by resource name through the same lookup the screens use.
        return a.findViewById(FYKefuReSourceUtil.getId(a, name));
    }

    /** The page's parameters, after checking the address, the sig and that the key stays out. */
    private static Map<String, String> signedPage(WebView w, String path) throws Exception {
        String url = shadowOf(w).getLastLoadedUrl();
        // The URL must start with the server base, the path and "?", and the app key itself must
        // never appear in it.
        assertTrue(url, url.startsWith("http://127.0.0.1:18620" + path + "?"));
        assertFalse(url.contains("local-demo-app-key"));
        Map<String, String> p = new HashMap<>();
        // The query is split on '&' and each pair at its first '='. Values are decoded as UTF-8,
        // so an encoded "Nick & Co" reads back intact. A repeated key keeps its last value.
        for (String kv : url.substring(url.indexOf('?') + 1).split("&")) {
            p.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
        }
        // sig is taken out before recomputing, because the signature covers only the other
        // parameters.
        String sig = p.remove("sig");
        assertEquals(FYKefuPlatformUtils.generateSign(p, "local-demo-app-key"), sig);
        assertEquals("p1", p.get("player_id"));
        assertEquals("10086", p.get("appid"));
        return p;
    }

    /** The page's file input gets the picked file, then null for a cancelled pick. */
    private static void upload(Activity a, WebView w) {
        List<Uri[]> page = new ArrayList<>();
        // Records, in order, each value the page's file input is handed.
        ValueCallback<Uri[]> input = page::add;
        // Returning true means the screen takes over the pick by starting an activity for result,
        // which is answered next.
        assertTrue(shadowOf(w).getWebChromeClient().onShowFileChooser(w, input, null));
        // An OK result carrying a Uri is passed to the input as a one-element array.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/7")));
        assertEquals("content://media/external/images/7", page.get(0)[0].toString());
        shadowOf(w).getWebChromeClient().onShowFileChooser(w, input, null);
        // A cancelled pick must still answer the input; the screen passes null, recorded as the
        // second entry.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(page.get(1));
    }

    private static void buttons(Activity a, WebView w, String back, String forward, String refresh, String close) {
        ShadowWebView web = shadowOf(w);
        // Two history entries give back and forward somewhere to go. Each button must act exactly
        // once, and only close finishes the screen.
        web.pushEntryToHistory("http://127.0.0.1:18620/a"); // the page went on to a second page
        web.pushEntryToHistory("http://127.0.0.1:18620/b");
        ((View) view(a, back)).performClick();
        ((View) view(a, forward)).performClick();
        ((View) view(a, refresh)).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());
        assertFalse(a.isFinishing());
        ((View) view(a, close)).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void doServiceOpensTheSignedServicePage() throws Exception {
        FYService.getInstance().doService(host, player());
        KeFuAdVanceActivity a = started(KeFuAdVanceActivity.class);
        WebView w = view(a, "fyadvancewebview");
        // The service page is signed and carries game_version and the decoded nickname.
        Map<String, String> p = signedPage(w, "/service/index");
        assertEquals("1.0.3", p.get("game_version"));
        assertEquals("Nick & Co", p.get("nickname"));

        View progress = view(a, "advancewebview_progress_bar");
        // The page client shows the progress bar while a page loads and hides it when the page
        // finishes.
        shadowOf(w).getWebViewClient().onPageStarted(w, "http://127.0.0.1:18620/a", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(w).getWebViewClient().onPageFinished(w, "http://127.0.0.1:18620/a");
        assertEquals(View.GONE, progress.getVisibility());

        ((KeFuAdVanceActivity.JsInteraction) shadowOf(w).getJavascriptInterface("control")).toastMessage("bye");
        // The bridge's toastMessage turns its text into fysServiceCloseCallback's hint.
        assertEquals("bye", got.get("fysServiceCloseCallback").getData("hint"));
        upload(a, w);
        buttons(a, w, "adbuttonhoutui", "adbuttonqianjin", "adbuttonshuaxin", "adbuttonclose");
        // Closing the screen leaves a javascript: URL as the last load, which runs the page's
        // callback function.
        assertEquals("javascript:commendJS.CALLBACK()", shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void doConversationOpensTheSignedConversationPage() throws Exception {
        FYService.getInstance().doConversation(host, player());
        MessageActivity a = started(MessageActivity.class);
        WebView w = view(a, "fymessagewebview");
        // message_id comes from the info's messageId, and the page refuses mixed content.
        assertEquals("m9", signedPage(w, "/conversation/view").get("message_id"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, w.getSettings().getMixedContentMode());
        upload(a, w);
        buttons(a, w, "messagebuttonhoutui", "messagebuttonqianjin", "messagebuttonshuaxin", "messagecolsebutton1");

        // back key: back in the page's history, else a toast, then a second press closes
        a = create(MessageActivity.class, a.getIntent());
        w = view(a, "fymessagewebview");
        // WebView has no getter for its key listener, so it is read through the framework's
        // private fields mListenerInfo and mOnKeyListener.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(w, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(w).setCanGoBack(true);
        // While the page can go back, the back key goes back one page and consumes the event.
        assertTrue(keys.onKey(w, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        shadowOf(w).setCanGoBack(false);
        // Without history, the first press only shows a toast and the second finishes the screen.
        keys.onKey(w, KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        keys.onKey(w, KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void doQuestionnaireOpensTheSignedQuestionnairePage() throws Exception {
        FYService s = FYService.getInstance();
        FYServiceInfo info = player();
        info.setCallbackUrl("http://127.0.0.1:18620/cb");
        info.setApp_callback_ext("ext");
        info.setMemo("note");
        // The init stores the callback URL, extra and memo; question id and closed flag are then
        // set as doInit would have stored them.
        s.doQuestionnaireInit(host, info, FYServiceTest.recorder(got));
        s.setQuestion_id("1001");
        s.setIf_closed("1");
        s.doQuestionnaire(host, player());
        QuestionnaireActivity a = started(QuestionnaireActivity.class);
        WebView w = view(a, "fyquestionwebview");
        // The questionnaire page carries the stored ques_id, the callback URI and the memo.
        Map<String, String> p = signedPage(w, "/questionnaire2/view");
        assertEquals("1001", p.get("ques_id"));
        assertEquals("http://127.0.0.1:18620/cb", p.get("app_callback_uri"));
        assertEquals("note", p.get("memo"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, w.getSettings().getMixedContentMode());

        QuestionnaireActivity.JsInteraction control = (QuestionnaireActivity.JsInteraction) shadowOf(w).getJavascriptInterface("control");
        // toastMessage forwards its argument as close in fysCloseCallBack, tagged with method
        // "questionnaire".
        control.toastMessage("1");
        assertEquals("1", got.get("fysCloseCallBack").getData("close"));
        control.toastMessage("0");
        assertEquals("0", got.get("fysCloseCallBack").getData("close"));
        assertEquals("questionnaire", got.get("fysCloseCallBack").getData("method"));
        ((View) view(a, "questioncolsebutton1")).performClick();
        assertTrue(a.isFinishing());

        // fields an init left null are not sent
        s.doQuestionnaireInit(host, player(), FYServiceTest.recorder(got));
        s.doQuestionnaire(host, player());
        p = signedPage(view(started(QuestionnaireActivity.class), "fyquestionwebview"), "/questionnaire2/view");
        assertFalse(p.containsKey("app_callback_uri") || p.containsKey("app_callback_ext") || p.containsKey("memo"));
    }

    @Test
    public void kefuActivityOpensTheSignedServicePage() throws Exception {
        // KefuActivity reads the player fields straight from intent extras, without going through
        // FYService. Each extra is set to its key plus "1"; player_id and nickname get the values
        // signedPage expects, and appid must still come from config.
        Intent intent = new Intent(host, KefuActivity.class);
        for (String key : new String[] {"ts", "server_id", "username", "player_level", "player_vip_level"}) {
            intent.putExtra(key, key + "1");
        }
        intent.putExtra("player_id", "p1");
        intent.putExtra("nickname", "Nick & Co");
        KefuActivity a = create(KefuActivity.class, intent);
        WebView w = view(a, "fywebview");
        assertEquals("Nick & Co", signedPage(w, "/service/index").get("nickname"));
        upload(a, w);
        buttons(a, w, "buttonhoutui", "buttonqianjin", "buttonshuaxin", "buttonclose");
    }
}
