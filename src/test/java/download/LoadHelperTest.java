/*
 * Robolectric tests for LoadHelper, which drives the system DownloadManager to fetch an APK and
 * hand it to the installer. A test calls Init on a fresh helper with a MainActivity. BtnStart
 * enqueues a request and keeps its id in downloadId. updateData formats progress as
 * id_bytes_total_state. BtnResume adopts an earlier download, BtnCancel removes it, and a
 * completion broadcast starts the install. The shadow below lets requests save into a public
 * folder and, when the name is taken, picks a "-1" name, which the install test relies on.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.obdavex.sxd2.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import platformstub.PlatformServer;

/**
 * Applies the storage shadow to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadHelperTest.LegacyStorageRequest.class)
public class LoadHelperTest {

    /**
     * Robolectric refuses a non-standard public folder on every SDK from 29, and puts public
     * folders outside its external storage root; Android refuses only for apps that target 29 or
     * above, and keeps them under that root. This app targets 23. Like Android's download
     * provider, it saves under "name-1.apk" when the name is taken.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // The folder is resolved under the external storage root and created if missing. If
            // the file is taken, every ".apk" in the path becomes "-1.apk", so "sxd2.apk" becomes
            // "sxd2-1.apk". A taken "-1" name is reused as it is.
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, new File(dir, subPath).exists() ? subPath.replace(".apk", "-1.apk") : subPath);
            // The real Request is returned so that chained builder calls keep working.
            return request;
        }
    }

    private Application app;
    private MainActivity activity;
    private LoadHelper helper;
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        helper = new LoadHelper();
        helper.Init(activity);
        // The shadow of the system DownloadManager, used to inspect and fake the enqueued
        // requests.
        downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private ShadowDownloadManager.ShadowRequest started() {
        helper.BtnStart();
        // The request is looked up by the id that BtnStart kept in downloadId.
        return shadowOf(downloads.getRequest(helper.downloadId));
    }

    @Test
    public void prepareFileLenReadsTheServedLength() throws Exception {
        // Port 0 takes any free port, and server.url() reports the address actually bound.
        PlatformServer server = PlatformServer.start(0, "local-demo-app-key");
        server.putFile("update.apk", new byte[4321]);
        helper.SetUrl(server.url() + "/files/update.apk", "update.apk");

        // The length arrives in the background; GetFileLen stays negative until then, so it is
        // polled for up to 10 s.
        helper.PrepareFileLen();
        long end = System.currentTimeMillis() + 10000;
        while (helper.GetFileLen() < 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(4321, helper.GetFileLen());
    }

    @Test
    public void startEnqueuesTheRequestAndKeepsItsIdForTheData() {
        helper.SetDesc("Update", "New version");
        ShadowDownloadManager.ShadowRequest request = started();

        assertEquals("Update", request.getTitle().toString());
        assertEquals("New version", request.getDescription().toString());
        assertEquals(helper.mUrl, request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/SXD2/sxd2.apk"));
        // GetPreID returns the id of the request just started.
        assertEquals(helper.downloadId, helper.GetPreID());

        // Faked progress of 300 of 1000 bytes while running gives "id_300_1000_2", also kept as
        // the previous data. After a failure the last field is 0.
        request.setBytesSoFar(300);
        request.setTotalSize(1000);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        helper.updateData();
        assertEquals(helper.downloadId + "_300_1000_2", helper.GetData());
        assertEquals(helper.downloadId + "_300_1000_2", helper.GetPreData());
        request.setStatus(DownloadManager.STATUS_FAILED);
        helper.updateData();
        assertEquals(helper.downloadId + "_300_1000_0", helper.GetData());
    }

    @Test
    public void resumeTakesOnlyARunningEarlierDownload() {
        helper.BtnResume();
        // With nothing enqueued, resume leaves the id at -1.
        assertEquals(-1, helper.downloadId);

        ShadowDownloadManager.ShadowRequest request = started();
        long id = helper.downloadId;
        // A second helper, as after a restart, ignores a successful or failed earlier download and
        // adopts it only in the paused state checked here.
        LoadHelper next = new LoadHelper();
        next.Init(activity);
        for (int state : new int[] {DownloadManager.STATUS_SUCCESSFUL, DownloadManager.STATUS_FAILED}) {
            request.setStatus(state);
            next.BtnResume();
            assertEquals(-1, next.downloadId);
        }
        request.setStatus(DownloadManager.STATUS_PAUSED);
        next.BtnResume();
        assertEquals(id, next.downloadId);

        // Cancel resets the id and removes the request from the manager.
        next.BtnCancel();
        assertEquals(-1, next.downloadId);
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void aCompletedDownloadIsInstalled() throws Exception {
        // An existing file at GetApkPath makes the shadow save the new download under the "-1"
        // name, so the new file is a different one.
        File old = new File(helper.GetApkPath()); // an earlier update's file
        old.getParentFile().mkdirs();
        try (FileOutputStream earlier = new FileOutputStream(old)) {
            earlier.write(new byte[] {9});
        }
        ShadowDownloadManager.ShadowRequest request = started();
        File apk = new File(request.getDestination().getPath());
        assertFalse(apk.equals(old));
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[] {1, 2, 3});
        out.close();

        // Completion is reported by a broadcast carrying the id; idling the looper lets the
        // receiver run. It starts ACTION_VIEW on the file with the APK MIME type and resets
        // downloadId to -1.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, helper.downloadId));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apk.getPath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(-1, helper.downloadId);

        // Install reopens the installer for the downloaded file and returns true, and returns
        // false once that file is gone.
        assertTrue(helper.Install());
        assertEquals("file://" + apk.getPath(), shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(apk.delete());
        assertFalse(helper.Install());
    }

    @Test
    public void marketJumpGoesThroughMainActivity() {
        // The market URI is "package/class". IsMarketExist is true only once that package is
        // installed.
        helper.SetMarketUri("com.example.market/com.example.market.Details");
        assertFalse(helper.IsMarketExist());
        PackageInfo market = new PackageInfo();
        market.packageName = "com.example.market";
        shadowOf(app.getPackageManager()).installPackage(market);
        assertTrue(helper.IsMarketExist());

        // The jump is started from the activity: the market details URL for this app's own
        // package, sent to the component named by the market URI.
        helper.JumpMarket();
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), jump.getDataString());
        assertEquals(new ComponentName("com.example.market", "com.example.market.Details"), jump.getComponent());

        // ListMarket logs every package resolving the MAIN action with the APP_MARKET category,
        // under the helper's own tag.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.market";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.MAIN").addCategory("android.intent.category.APP_MARKET"), info);
        helper.ListMarket();
        assertEquals("list packageName : com.example.market", ShadowLog.getLogsForTag("[LoadHelepr]").get(0).msg);
    }
}
