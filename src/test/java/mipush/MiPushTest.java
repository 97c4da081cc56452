/*
 * Tests MiPushApiHelper as set up by PushHelper.Init with true. Command results and received
 * messages are shown as a toast holding JSON, which shown() parses after draining the main looper.
 * send() broadcasts a received message to the app's own receivers. passThrough 1 only shows the
 * toast, while 0 also posts a notification under tag "mipush" with the given notifyId. The helper
 * keeps its registration, topics, pause state and accept window across calls.
 */
package mipush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.obdavex.sxd2.MainActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import push.PushHelper;

@RunWith(RobolectricTestRunner.class)
public class MiPushTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts and looks up the notifications the app posts.
     */
    ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));

    JSONObject shown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(ShadowToast.getTextOfLatestToast());
    }

    void send(String content, int passThrough, int notifyId) {
        // setPackage keeps the broadcast inside the app, and messageId is "m-" plus the content.
        app.sendBroadcast(new Intent(MiPushClient.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra("messageId", "m-" + content).putExtra("title", "T").putExtra("description", "D")
                .putExtra("content", content).putExtra("passThrough", passThrough).putExtra("notifyId", notifyId));
    }

    @Test
    public void messageAndCommandResultShownAsJson() throws Exception {
        new PushHelper().Init(app, true);
        // Init registers and reports "register" with result code 0 and the registration id as
        // first argument.
        JSONObject reg = shown();
        assertEquals("register", reg.getString("command"));
        assertEquals(0, reg.getLong("resultCode"));
        assertEquals(MiPushClient.getRegId(app), reg.getJSONArray("arguments").getString(0));

        send("hi", 1, 0);
        JSONObject msg = shown();
        assertEquals("hi", msg.getString("content"));
        assertEquals("m-hi", msg.getString("messageId"));
        assertEquals("T", msg.getString("title"));
        assertEquals(1, msg.getInt("passThrough"));
        // A pass-through message posts no notification.
        assertEquals(0, nm.size());
    }

    @Test
    public void tappedNotificationOpensTheApp() throws Exception {
        new PushHelper().Init(app, true);
        send("tap", 0, 7);
        assertEquals("tap", shown().getString("content"));
        // passThrough 0 posts a notification with id 7; tapping it opens MainActivity.
        Notification n = nm.getNotification("mipush", 7);
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void helperCommandsKeepStateAndReportResults() throws Exception {
        PushHelper ph = new PushHelper();
        ph.Init(app, true);
        MiPushApiHelper mi = MiPushApiHelper.GetInstance();
        assertSame(ph.miPushHelper, mi);
        String regId = mi.GetCID();
        // Registering again keeps the existing registration id.
        mi.registerPush("other", "key");
        assertEquals(regId, shown().getJSONArray("arguments").getString(0));

        mi.subscribe("news", "");
        assertEquals("subscribe-topic", shown().getString("command"));
        mi.subscribe("news", "");
        // A second subscribe to the same topic reports result code 1, and the topic is listed
        // once.
        assertEquals(1, shown().getLong("resultCode"));
        assertEquals(Arrays.asList("news"), mi.getAllTopic());
        mi.unsubscribe("news", "");
        assertTrue(mi.getAllTopic().isEmpty());

        mi.pausePush("");
        assertEquals("pause-push", shown().getString("command"));
        // While push is paused the message is not shown, so the latest toast is still the pause
        // result.
        send("paused", 1, 0);
        assertEquals("pause-push", shown().getString("command"));
        mi.resumePush("");
        send("resumed", 1, 0);
        assertEquals("resumed", shown().getString("content"));

        mi.setAcceptTime(25, 0, 1, 0, "");
        // Hour 25 is rejected as an invalid time.
        assertEquals("invalid time", shown().getString("reason"));
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // A window starting two hours ahead excludes the current hour, so the message is held
        // back. The % 24 wraps it: at h = 23 the window runs from 1 to 2.
        mi.setAcceptTime((h + 2) % 24, 0, (h + 3) % 24, 0, "");
        assertEquals(0, shown().getLong("resultCode"));
        send("late", 1, 0);
        assertEquals("accept-time", shown().getString("command"));
        // A full-day window lets the remaining messages through.
        mi.setAcceptTime(0, 0, 23, 59, "");

        send("a", 0, 3);
        send("b", 0, 4);
        shown();
        // Two notification messages give two notifications; clearing by id removes only 3, and the
        // plain clear removes the rest.
        assertEquals(2, nm.size());
        mi.clearNotification(3);
        assertNull(nm.getNotification("mipush", 3));
        mi.clearNotification();
        assertEquals(0, nm.size());

        mi.unregisterPush();
        // Unregistering clears the registration id, and later commands report "not registered".
        assertNull(mi.GetCID());
        mi.setAlias("x", "");
        assertEquals("not registered", shown().getString("reason"));
    }
}
