/*
 * Drives one APK download through the platform DownloadManager, keeps its progress in public
 * fields and installs the file when it finishes. Init must run first: it builds the handler, the
 * DownloadManagerPro wrapper, the progress observer and the completion receiver. The host then
 * calls onResume, onPause and onDestroy to register and unregister the observer and receiver.
 * BtnStart enqueues a request for mUrl and stores its id through PreferencesUtils, so a later
 * session can read it back with GetPreID, GetPreData or BtnResume. The observer and receiver both
 * call updateData, which copies bytes, total and status for downloadId into loadedLen, totalLen
 * and iState; GetData joins these into one string. It also opens app market pages and checks
 * whether a market package is installed.
 */
package download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obdavex.sxd2.MainActivity;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/*
* 下载管理类
* 1.准备下载地址（打开地址就可进入下载模式）
* 2.准备 View -> DownloadManagerPro downloadManagerPro = new DownloadManagerPro(downloadManager);
* 3.监控下载进度 getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
* 4.监听下载完成 registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
* 5.开始下载 BtnStart
* 6.继续下载 BtnResume
* 7.取消下载 BtnCancel
* 8.安装应用
* 9.UI 界面关闭后需要做的处理 onPause 取消观察者
*
* */
public class LoadHelper
{

    /** 下载文件名 **/
    public String mFileName="sxd2.apk";
    /** 下载地址 **/
    public String mUrl="http://192.168.31.33:8080/test.apk";
    /** 存储下载任务ID所用的key **/
    public final static String KEY_NAME_DOWNLOAD_ID = "apkDownloadId";
    /** 下载的标题 **/
    String mStrTitle="Title";
    /** 下载的描述 **/
    String mDesc="Desc";
    /** 下载目录 **/
    public final static String DOWNLOAD_FOLDER_NAME = "SXD2";
    /** 市场包名 **/
    String mMarketPacketName="";
    /** 市场包所在act **/
    String mMarketAct="";


    /** 核心下载对象 **/
    DownloadManager downloadManager;
    /** 附加下载对象 **/
    DownloadManagerPro downloadManagerPro;
    /** 当前下载任务，<0 时当前没有下载任务  **/
    long downloadId = -1;

    /** 已经下载的情况 **/
    public int loadedLen = 0;
    /**
     * Expected total size reported by the manager for the current task, filled by updateData next
     * to loadedLen.
     */
    public int totalLen = 0;
    /** 下载状态 **/
    public int iState = 0;

    /** 当前需要下载文件的长度 **/
    public int fileLen=-1;

    /**
     * Used for every system service, preference and activity call, so nothing works before Init
     * sets it; JumpMarket also casts it to MainActivity.
     */
    Context mContext;


    /**
     * Must be called before any other method. The handler must be assigned before the observer is
     * built, because the DownloadChangeObserver constructor passes the handler field to
     * ContentObserver.
     */
    public void Init(Context context)
    {
        // 准备
        mContext = context;
        // 任务控制
        handler = new MyHandler();
        // 下载控制
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Every status and file-name query below goes through this wrapper rather than the raw
        // manager.
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        // 下载进度观察者
        downloadObserver = new DownloadChangeObserver();
        // 下载完成回调注册
        completeReceiver = new CompleteReceiver();
        // Registered once here and removed only in onDestroy, so Init and onDestroy must be called
        // in pairs.
        mContext.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /** UI需要的生命周期管理 (onResume) **/
    public void onResume()
    {
        // Paired with onPause, so progress is watched only while the UI is visible. Refreshing
        // right away picks up any change missed while paused.
        mContext.getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
        updateData();
    }
    /** UI需要的生命周期管理 (onPause) **/
    public void onPause()
    {
        mContext.getContentResolver().unregisterContentObserver(downloadObserver);
    }
    /** UI需要的生命周期管理 (onDestroy) **/
    public void onDestroy()
    {
        mContext.unregisterReceiver(completeReceiver);
    }

    /** 继续下载按钮 给到作用的Btn上即可 **/
    public void BtnResume()
    {
        // Reads the id BtnStart stored; -1 means no download was ever started or stored.
        long dId=GetPreID();
        // 没有之前的下载任务
        if (dId<0)
        {
            Log.w("LoadHelper", " Error BtnResume ");
            return;
        }

        int[] loadState = GetPreIntData();
        // The state here is the mapped value from GetPreIntData (0 failed, 1 finished or unknown,
        // 2 in progress), so only a task still pending, running or paused gets past this check.
        if((loadState[2]==1) || (loadState[2]==0))
        {
            Log.w("LoadHelper", " Error BtnResume Load.state " + loadState[2]);
            return;
        }
        // Adopting the stored id lets later updateData calls and the completion receiver track
        // that task again.
        downloadId=dId;
        updateData();
    }

    /** 开始下载按钮 给到作用的Btn上即可 **/
    public void BtnStart()
    {
        // 目录处理
        File file = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_FOLDER_NAME);
        // Creates the folder under external storage before enqueueing, so the manager has an
        // existing target directory.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        // 下载
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
        // Places the file at <external storage>/SXD2/<mFileName>, the same path GetApkPath builds.
        request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, mFileName);
        request.setTitle(mStrTitle);
        request.setDescription(mDesc);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(false);
        request.allowScanningByMediaScanner();
        request.setMimeType("application/com.obdavex.sxd.download.file");


        // The returned id identifies the task in every later query. Storing it lets a new
        // LoadHelper instance find the task again after a restart.
        downloadId = downloadManager.enqueue(request);
        // 将本次下载的ID存储下来
        PreferencesUtils.putLong(mContext, KEY_NAME_DOWNLOAD_ID, downloadId);
    }

    /** 取消下载，给到作用的Btn上即可 **/
    public void BtnCancel()
    {
        // ClearData resets downloadId to -1, so the completion receiver stops matching this task.
        // The id kept in preferences is left untouched, so GetPreID still returns it.
        downloadManager.remove(downloadId);
        ClearData();
    }
    /** 下载相关的参数清理**/
    public void ClearData()
    {
        // 清理
        downloadId=-1;
        fileLen=-1;
    }
    /** 获取当前地址的文件长度 **/
    public void PrepareFileLen()
    {
        // A positive length is treated as already known. -1, and 0 from a server that sent no
        // length, both trigger a new request.
        if (fileLen>0)
        {
            return;
        }
        // The length arrives later on the worker thread, so GetFileLen keeps returning the old
        // value (-1 after ClearData) until the request finishes.
        downloadApkThread t= new downloadApkThread();
        t.start();
    }
    /** 获取当前地址的文件长度 **/
    public int GetFileLen()
    {
        return fileLen;
    }
    /** 获取Pro 对象 **/
    public DownloadManagerPro GetLoadMgrPro()
    {
        return downloadManagerPro;
    }
    /** 获取Apk所在的目录 **/
    public String GetApkDir()
    {
        File file = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_FOLDER_NAME);
        return file.getAbsolutePath();
    }
    /** 获取Apk的路径 **/
    public String GetApkPath()
    {
        // Builds the same location BtnStart gives the manager. The manager may still store the
        // file under another name, which GetPreFileName reports.
        String strPath= new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
                .append(DOWNLOAD_FOLDER_NAME).append(File.separator).append(mFileName).toString();
        return strPath;
    }


    /** 下载回调的状态监控 **/
    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each completion broadcast carries the id of the finished task; -1 is used when the
            // extra is absent.
            long completeDownLoadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Only the completion of the task this object is tracking is handled; any other id is
            // ignored.
            if (completeDownLoadId == downloadId)
            {
                updateData();
                // Installs only on STATUS_SUCCESSFUL. Any other final status just refreshes the
                // progress fields.
                if(downloadManagerPro.getStatusById(downloadId)== DownloadManager.STATUS_SUCCESSFUL)
                {
                    // 下载完成，安装应用，关闭下载
                    // The manager's own file: it renames a download whose name is already taken.
                    install(context, downloadManagerPro.getFileName(downloadId));
                    // Resets the tracking state after a successful install request.
                    ClearData();
                }
            }
        }
    }

    /** 设置下载的地址 **/
    public void SetUrl(String url, String saveFile)
    {
        // Takes effect only for later BtnStart or PrepareFileLen calls. mFileName also changes the
        // path GetApkPath returns.
        mUrl=url;
        mFileName=saveFile;
    }
    /** 设置下载的显示描述 **/
    public void SetDesc(String tilte, String desc)
    {
        mStrTitle=tilte;
        mDesc=desc;
    }
    /** 获取拼接的当前的数据 **/
    public String GetData()
    {
        // Maps the manager status to a compact code: 2 while pending, running or paused, 0 on
        // failure, and 1 for anything else, including success. Example: id 42, 1024 of 4096 bytes,
        // running, gives "42_1024_4096_2".
        int stuwork=1;
        if (IsDownloading(iState))
        {
            stuwork=2;
        }
        else if (iState == DownloadManager.STATUS_FAILED)
        {
            stuwork=0;
        }
        return String.format("%d_%d_%d_%d", downloadId,loadedLen,totalLen,stuwork);
    }
    /** 获取之前下载的文件名 **/
    public String GetPreFileName()
    {
        long preId=GetPreID();
        if (preId<0)
        {
            // The empty string tells Install that there is nothing to install.
            return "";
        }
        return downloadManagerPro.getFileName(preId);
    }
    /** 获取之前下载任务的拼接数据 **/
    public String GetPreData()
    {
        String val="";
        long preId=GetPreID();
        if (preId<0)
        {
            return val;
        }
        int[] loadState  = GetPreIntData();
        // Same layout as GetData, but built from the stored id and a fresh query rather than from
        // the cached fields.
        val= String.format("%d_%d_%d_%d", preId,loadState[0],loadState[1],loadState[2]);

        return val;
    }
    /** 获取之前的下载任务的ID**/
    public long GetPreID()
    {
        // Default is -1 when nothing has been stored yet.
        return PreferencesUtils.getLong(mContext, KEY_NAME_DOWNLOAD_ID,-1);
    }
    /** 获取之前下载的任务接口**/
    public int[] GetPreIntData() {
        long preId=GetPreID();
        // {-1, -1, 0}, no download, stays when the query fails
        int[] loadState = new int[] { -1, -1, 0 };
        try {
            // The array holds loaded bytes, total bytes and raw status at indexes 0, 1 and 2, the
            // same layout updateData reads.
            loadState  = downloadManagerPro.getBytesAndStatus(preId);
        } catch (Exception e) {
            Log.w("[LoadHelper] error updateData", e.toString());
        }

        int stuwork=1;
        // Replaces the raw status with the code GetData uses. Example: STATUS_PAUSED becomes 2,
        // STATUS_FAILED becomes 0, and STATUS_SUCCESSFUL or the default 0 becomes 1.
        if (IsDownloading(loadState[2]))
        {
            stuwork=2;
        }
        else if (loadState[2] == DownloadManager.STATUS_FAILED)
        {
            stuwork=0;
        }
        loadState[2]=stuwork;
        return loadState;
    }

    /** 是否正在下载中 **/
    public boolean IsLoading()
    {
        return IsDownloading(iState);
    }

    /** 状态是否处于下载中（等待、运行、暂停） **/
    public boolean IsDownloading(int uStatus)
    {
        // Paused counts as in progress, so a paused task can still be resumed and GetData reports
        // it as 2.
        if (uStatus == DownloadManager.STATUS_RUNNING ||
                uStatus == DownloadManager.STATUS_PENDING ||
                uStatus == DownloadManager.STATUS_PAUSED)
        {
            return true;
        }
        return false;
    }

    /** 更新状态 **/
    void updateData() {
        try {
            // If the query throws, the three fields keep their previous values and the error is
            // only logged.
            int[] loadState  = downloadManagerPro.getBytesAndStatus(downloadId);
            loadedLen=loadState[0];
            totalLen=loadState[1];
            iState=loadState[2];
        } catch (Exception e) {
            Log.w("[LoadHelper] error updateData", e.toString());
        }
    }

    /** 下载进度观察者 **/
    DownloadChangeObserver downloadObserver;
    /**
     * 观察者回调所用的Handler
     */
    MyHandler handler;
    /**
     * Fires on any change under DownloadManagerPro.CONTENT_URI or its descendants. Each change
     * re-reads the whole state for downloadId rather than working out what changed.
     */
    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateData();
        }
    }
    CompleteReceiver completeReceiver;
    /**
     * Serves as the Handler the content observer is built on. Created with no Looper argument, it
     * binds to the looper of the thread that calls Init, and onChange runs there.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int status = (Integer) msg.obj;
                    if (IsLoading()) {
                        int progress = msg.arg2;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** 安装 **/
    public boolean Install()
    {
        // Uses the file name the manager reports for the stored id, so an install still works
        // after the object was recreated.
        String lastName = GetPreFileName();
        if (lastName == null || lastName.equals(""))
        {
            return false;
        }
        if (lastName != GetApkPath())
        {
            Log.w("[LoadHelper]", lastName);
        }
        return install(mContext, lastName);
    }

    public static boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if (file == null || file.length() <= 0 || !file.exists() || !file.isFile()) {
            return false;
        }
        i.setDataAndType(Uri.parse("file://"+ filePath),
                "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        return true;
    }

    /** 应用商店地址设置 packetName/actMame **/
    public void SetMarketUri(String uri)
    {
        // Expects "package/activity", for example "a.b/a.b.Main". A string without "/" leaves arr
        // with one element, and reading arr[1] throws ArrayIndexOutOfBoundsException.
        String[] arr=  uri.split("/");
        mMarketPacketName=arr[0];
        mMarketAct=arr[1];
    }

    /** 跳转应用市场 **/
    public void JumpMarket()
    {
        JumpMarket(mMarketPacketName, mMarketAct);
    }

    public boolean IsMarketExist()
    {
        return IsMarketExist(mMarketPacketName);
    }

    /** 跳转应用市场 **/
    public void JumpMarket(String packetName,String actName)
    {
        // 指定了市场包名时直接跳转到该市场
        ComponentName cmName = null;
        if (packetName!="")
        {
            cmName = new ComponentName(packetName, actName);
        }
        // The market URI always names this app's own package. The component, when one is set, only
        // chooses which market activity opens it.
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (cmName!=null)
        {
            it.setComponent(cmName);
        }
        // The cast throws ClassCastException unless Init was given the MainActivity instance
        // itself.
        MainActivity mainAct=(MainActivity)mContext;
        mainAct.SendIntent(mainAct,it);
    }

    /** 列出应用市场信息**/
    public void ListMarket()
    {
        // Finds activities that declare the APP_MARKET category and only logs their package names;
        // nothing is stored or returned.
        Intent intent = new Intent() ;
        intent.setAction( "android.intent.action.MAIN" ) ;
        intent.addCategory( "android.intent.category.APP_MARKET" ) ;

        PackageManager pm =mContext.getPackageManager() ;
        List<ResolveInfo> list=pm.queryIntentActivities(intent, 0 ) ;

        ActivityInfo aInfo ;
        int listSize=list.size() ;
        for ( int i= 0;i <listSize; i++) {
            aInfo=list.get(i).activityInfo;
            String pkName= aInfo.packageName;
            Log.i("[LoadHelepr]",  "list packageName : "+pkName);
        }

    }

    public boolean IsMarketExist(String packetName) {
        PackageManager manager =mContext.getPackageManager();

        // Collects every installed package name and checks for an exact match, so the empty
        // default market name never matches.
        @SuppressLint("WrongConstant") List<PackageInfo> pinfo = manager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packetName);
    }

    /***
     * 开启线程请求下载地址获取apk长度
     *
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                URL url = new URL(mUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getContentLength gives -1 when the server sends no length. That value is stored
                // as is, so PrepareFileLen will try again next time.
                int length = conn.getContentLength();
                fileLen=length;
                conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
