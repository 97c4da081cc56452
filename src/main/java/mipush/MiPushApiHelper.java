/*
 * Adapts Xiaomi's MiPushClient to IPushHelper, and nearly every method forwards to one static
 * MiPushClient call with the stored context. Init must run before any other method, because they
 * all use mContext. Init also publishes this object as the static instance and sends SDK logging
 * to Logcat under the package name. Accounts are bound through aliases, and the interest keys let
 * PushHelper pick this vendor on matching devices.
 */
package mipush;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Arrays;
import java.util.List;

import push.IPushHelper;

public class MiPushApiHelper implements IPushHelper {
	
    /**
     * Stays null until Init runs, so GetInstance returns null before that.
     */
    static MiPushApiHelper instance = null;
    Context mContext;
    /**
     * Replaced by the package name in Init, and read by the logger on each call.
     */
    public static String TAG="obdavexGame";
    

    /**
     * Built lazily from mInterestKey by GetInterestKey and then reused.
     */
    List<String>mInterestedList=null;
    String    mInterestKey="Xiaomi|Meizu";

	public static MiPushApiHelper GetInstance(){
		return instance;
	}

	public void Init( Context mContext ){
		// The application context is kept so that no activity passed in is retained by this
		// long-lived object.
		this.mContext=mContext.getApplicationContext();
        instance = this;
        TAG=mContext.getPackageName();
		// setTag is ignored, so every SDK log line uses TAG whatever tag the SDK asks for.
		LoggerInterface newLogger = new LoggerInterface() {
		    @Override
		    public void setTag(String tag) {
		        // ignore
		    }
		 
		    @Override
		    public void log(String content, Throwable t) {
		        Log.d(TAG, content, t);
		    }
		 
		    @Override
		    public void log(String content) {
		        Log.d(TAG, content);
		    }
		};
		Logger.setLogger(this.mContext, newLogger);
	}
	/**
	 * True only when a running process has this pid and is named exactly as the package, which is
	 * the app's main process; any other process of the app gets false.
	 */
	private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = mContext.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 注册push服务，只在主进程中注册
     * @param appId          应用ID
     * @param appKey         应用Key
     */
	public void registerPush(String appId, String appKey) {
        // Outside the main process registration is skipped silently.
        if (shouldInit()) {
            MiPushClient.registerPush(mContext, appId, appKey);
        }
	}

	public void unregisterPush() {
		MiPushClient.unregisterPush(mContext);
	}
	
	public void setAlias(String alias, String category) {
		MiPushClient.setAlias(mContext, alias, category);
	}
	
	public void unsetAlias(String alias, String category) {
		MiPushClient.unsetAlias(mContext, alias, category);
	}
	
	public void subscribe(String topic, String category) {
		MiPushClient.subscribe(mContext, topic, category);
	}
	
	public void unsubscribe(String topic, String category) {
		MiPushClient.unsubscribe(mContext, topic, category);
	}
	
	public void pausePush(String category) {
		MiPushClient.pausePush(mContext, category);
	}
	
	public void resumePush(String category) {
		MiPushClient.resumePush(mContext, category);
	}
	
	public void setAcceptTime(int startHour, int startMin, int endHour, int endMin, String category) {
		// Hours and minutes are passed to the SDK unchanged, with no range check here.
		MiPushClient.setAcceptTime(mContext,  startHour, startMin, endHour, endMin, category);
	}
	
	public List<String> getAllAlias() {
		return MiPushClient.getAllAlias(mContext);
	}
	
	public List<String> getAllTopic() {
		return MiPushClient.getAllTopic(mContext);
	}
	
	public void reportMessageClicked(String msgid) {
		MiPushClient.reportMessageClicked(mContext, msgid);
	}
	
	public void clearNotification() {
		MiPushClient.clearNotification(mContext);
	}
	
	public void clearNotification(int notifyId) {
		MiPushClient.clearNotification(mContext, notifyId);
	}
	
	public void setLocalNotificationType(int notifyType) {
		MiPushClient.setLocalNotificationType(mContext, notifyType);
	}
	
	public void clearLocalNotificationType() {
		MiPushClient.clearLocalNotificationType(mContext);
	}
	@Override
	public void SetSvrActive(boolean value){
		if(value ){
			MiPushClient.enablePush(mContext);
		} else{
			MiPushClient.disablePush(mContext);
		}
	}
	@Override
	public boolean SetAccount(String account) {
		// The alias is the account plus the suffix, so "user1" becomes "user1_MiPush".
		String alias =account+GetPushSuffix();
        List<String> list=MiPushClient.getAllAlias(mContext);
        // Every alias other than the target is removed, and a target already present is kept while
        // setAlias is still called below.
        for(int i=list.size()-1;i>=0;i--){
            String aName=list.get(i);
            if(!alias.equals(aName)){
                this.unsetAlias(list.get(i), "");
            }
        }
        this.setAlias(alias, "");
		// Always returns true, whatever the SDK calls did.
		return true;
	}
	@Override
	public void RegApp(String appkey,String appSecret) {
		// Unlike registerPush, this path does not check for the main process.
		MiPushClient.registerPush(mContext, appkey, appSecret);
	}
	@Override
	public String GetCID() {
		return MiPushClient.getRegId(mContext);
	}
	@Override
	public String DeubugLog() {
		// Only the first alias is reported, and it stays empty when the list is null or empty.
		String strAlias="";
		List<String> list=MiPushClient.getAllAlias(mContext);
		if(list!=null&&list.size()>0){
			strAlias=list.get(0);
		}
		String strLog=String.format("CID: %s alias :%s",GetCID(),strAlias);
		Log.d(mContext.getPackageName(), strLog);
		
		return strLog;
	}
	@Override
	public List<String> GetInterestKey() {
        if(mInterestedList==null){
            // split takes a regex, so the pipe is escaped, and "Xiaomi|Meizu" yields ["Xiaomi",
            // "Meizu"]. Arrays.asList returns a fixed-size list.
            mInterestedList=Arrays.asList(mInterestKey.split("\\|"));
        }
		return mInterestedList;
	}
    
	@Override
	public String GetPushSuffix() {
		// Appended to the account in SetAccount to form the alias.
		return "_MiPush";
	}
}
