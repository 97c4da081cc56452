/*
 * Tests GtPushApiHelper as set up by PushHelper.Init with false. The helper is a singleton whose
 * client id survives a second PushHelper. Its tag, push on/off, feedback and alias calls are
 * checked through the "getui_push" shared preferences and WARN logs under "[PushApiHelper]".
 */
package gtpush;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import push.PushHelper;

@RunWith(RobolectricTestRunner.class)
public class GtPushApiHelperTest {
    Application app = RuntimeEnvironment.getApplication();

    boolean warned(String text) {
        // Matches only WARN entries whose message equals the text exactly.
        return ShadowLog.getLogsForTag("[PushApiHelper]").stream().anyMatch(i -> i.type == Log.WARN && i.msg.equals(text));
    }

    @Test
    public void tagsPushTurnFeedbackAndAliasClearing() {
        PushHelper ph = new PushHelper();
        ph.Init(app, false);
        GtPushApiHelper gt = GtPushApiHelper.GetInstance();
        assertSame(ph.gtPushHelper, gt);
        String cid = gt.GetCID();
        new PushHelper().Init(app, false);
        assertEquals(cid, GtPushApiHelper.GetInstance().GetCID());

        SharedPreferences sp = app.getSharedPreferences("getui_push", 0);
        gt.SetTag("vip,cn");
        assertEquals(new HashSet<>(Arrays.asList("vip", "cn")), sp.getStringSet("tags", null));
        assertFalse(warned("设置标签错误，错误码 : 20001"));
        // An empty tag between commas is reported as a warning with an error code.
        gt.SetTag("vip,,cn");
        assertTrue(warned("设置标签错误，错误码 : 20001"));

        gt.SetPushTurn(false);
        assertFalse(gt.IsTurnedOn());
        gt.SetPushTurn(true);
        assertTrue(gt.IsTurnedOn());

        gt.SendFeedBack("task1", "msg1", 90001);
        assertEquals("task1,msg1,90001\n", sp.getString("feedback", ""));
        assertFalse(warned("反馈透传消息失败"));
        // An empty task id is reported as a failed feedback.
        gt.SendFeedBack("", "msg2", 90001);
        assertTrue(warned("反馈透传消息失败"));

        // The alias is the account with "_Android" appended. Clearing it a second time returns
        // false.
        assertTrue(gt.SetAccount("u1"));
        assertEquals("u1_Android", gt.mAlias);
        assertTrue(gt.ClearAccount("u1_Android"));
        assertFalse(gt.ClearAccount("u1_Android"));
    }
}
