/*
 * Drives PushHelper, which holds a GT helper built on PushManager and a MiPush helper, through
 * Robolectric. The tests cover setup from MainActivity, choosing the active helper by argument or
 * by manufacturer, where accounts and incoming messages go, and whether messages are toasted or
 * logged. Push type 1 is GT and type 2 is MiPush throughout.
 */
package push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.obdavex.sxd2.MainActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
    /**
     * The application's package name is also the tag that PushHelper logs under.
     */
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper, so broadcasts, toasts and posted work finish
     * before the assertions read their results.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Compares whole messages, so the "[PushHelper] : " prefix is part of the match.
     */
    boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(app.getPackageName())) {
            if (item.msg.equals("[PushHelper] : " + text)) return true;
        }
        return false;
    }

    @Test
    public void mainActivityInitsAllModeAndSetAccountReachesBothHelpers() {
        // Setting up MainActivity initializes the singleton in a mode that runs both helpers: slot
        // 0 is empty and slot 2 is the MiPush helper.
        Robolectric.buildActivity(MainActivity.class).setup();
        PushHelper ph = PushHelper.GetInstance();
        idle();
        assertEquals(2, ph.GetPushHelperCnt());
        assertNull(ph.GetPushHelper(0));
        assertSame(ph.miPushHelper, ph.GetPushHelper(2));
        // Setting a second account leaves the first GT alias bound, since clearing u1_Android
        // still succeeds. MiPush, by contrast, ends with only u2_MiPush.
        assertTrue(ph.SetAccount("u1"));
        assertTrue(ph.SetAccount("u2"));
        assertTrue(ph.gtPushHelper.ClearAccount("u1_Android"));
        assertEquals(Arrays.asList("u2_MiPush"), ph.miPushHelper.getAllAlias());
        String gt = PushManager.getInstance().getClientid(app), mi = MiPushClient.getRegId(app);
        assertNotNull(gt);
        assertNotNull(mi);
        // GetCID joins both ids with a comma, and their order is not asserted, so both sides are
        // compared as sets.
        assertEquals(new HashSet<>(Arrays.asList(gt, mi)), new HashSet<>(Arrays.asList(ph.GetCID().split(","))));
        String log = ph.DeubugLog();
        assertTrue(log, log.contains("[GT] CID: " + gt + " alias :u2_Android"));
        assertTrue(log, log.contains("[MI] CID: " + mi + " alias :u2_MiPush"));
    }

    @Test
    public void regAppAndSetSvrActiveChooseOneHelper() {
        PushHelper ph = new PushHelper();
        ph.Init(app, false);
        // Type 0 does not register MiPush; only type 2 creates its reg id.
        ph.RegApp(0, "id", "key");
        assertNull(ph.miPushHelper.GetCID());
        ph.RegApp(2, "id", "key");
        String mi = ph.miPushHelper.GetCID();
        assertNotNull(mi);

        // Making MiPush active stops GT, so GT can no longer bind an alias, and GetCID gives only
        // the MiPush id.
        ph.SetSvrActive(2, true);
        assertEquals(2, ph.GetPushType());
        assertEquals(mi, ph.GetCID());
        assertFalse(ph.gtPushHelper.SetAccount("u")); // GT service stopped

        // Switching to GT restarts its service, and the account then reaches GT alone.
        ph.SetSvrActive(1, true);
        assertEquals(1, ph.GetPushType());
        assertEquals(PushManager.getInstance().getClientid(app), ph.GetCID());
        assertTrue(ph.SetAccount("u"));
        assertTrue(ph.miPushHelper.getAllAlias().isEmpty());
        // A pass-through MiPush message whose content is "hi"; while GT is active, no log line
        // contains it.
        Intent message = new Intent(MiPushClient.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra("content", "hi").putExtra("passThrough", 1);
        app.sendBroadcast(message);
        idle();
        assertTrue(ShadowLog.getLogsForTag(app.getPackageName()).stream().noneMatch(i -> i.msg.contains("\"hi\"")));

        // Once MiPush is active again, the same broadcast is logged with its content as a JSON
        // field.
        ph.SetSvrActive(2, true);
        app.sendBroadcast(message);
        idle();
        assertTrue(ShadowLog.getLogsForTag(app.getPackageName()).stream().anyMatch(i -> i.msg.contains("\"content\":\"hi\"")));
    }

    @Test
    public void autoSelectsByManufacturer() {
        PushHelper ph = new PushHelper();
        // With manufacturer Xiaomi, MiPush is the automatic choice. Changing the manufacturer
        // after Init changes GetPushType without another Init.
        ShadowBuild.setManufacturer("Xiaomi");
        ph.Init(app, false);
        assertEquals(2, ph.GetAutoSelected());
        assertEquals(2, ph.GetPushType());
        ShadowBuild.setManufacturer("samsung");
        assertEquals(1, ph.GetPushType());
    }

    @Test
    public void showMsgToastsInDebugAndLogsOtherwise() {
        // ShowMsg is static and follows the debug flag of the latest Init: with debug on, it shows
        // a toast and writes no log line.
        new PushHelper().Init(app, true);
        idle();
        PushHelper.ShowMsg("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertFalse(logged("hello"));

        // With debug off, the toast count stays the same and the text goes to the log.
        new PushHelper().Init(app, false);
        int toasts = ShadowToast.shownToastCount();
        PushHelper.ShowMsg("quiet");
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(logged("quiet"));
    }
}
