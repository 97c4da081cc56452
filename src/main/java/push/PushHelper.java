/*
 * Fronts both push vendors, the GT and MI helpers, which are kept in a map keyed by PUSH_TYPE.
 * Init must come first: it stores the context, fills the map and creates the static handler that
 * ShowMsg uses in debug mode. While mPushType is ALL, SetAccount, GetCID and DeubugLog fan out to
 * every helper. Once SetSvrActive(int, true) picks a type, those calls go only to that helper.
 * Auto-selection matches each helper's interest keys against the device manufacturer and model.
 */
package push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import gtpush.GtPushApiHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mipush.MiPushApiHelper;

public class PushHelper implements IPushHelper {
    static PushHelper instance = null;
    static SelfHandler sHandler = null;
    /**
     * Static because ShowMsg is static, and only Init sets it to true.
     */
    static boolean mIsDebug=false;

    public static String TAG="obdavexGame";
    Context mContext;

	public enum PUSH_TYPE{
		ALL,
		GT,
		MI
	}
	public static PushHelper GetInstance(){
		return instance;
	}
	//各个推送	
	public GtPushApiHelper gtPushHelper=new GtPushApiHelper();
	public MiPushApiHelper miPushHelper=new MiPushApiHelper();
	
	//推送集合
	public HashMap<PUSH_TYPE,IPushHelper> mHelperMap=new HashMap<PushHelper.PUSH_TYPE, IPushHelper>();
	/**
	 * Stays ALL until SetSvrActive(int, true) picks a vendor, so on the first Init InitNowHelper
	 * does nothing.
	 */
	PUSH_TYPE   mPushType=PUSH_TYPE.ALL;
	
	public void Init( Context mContext,boolean isDebug){
        this.mContext=mContext;
        TAG=this.mContext.getPackageName();
        mIsDebug=isDebug;
        instance=this;
        // Handler() binds to the calling thread's Looper, so Init must run on a thread that has
        // one.
        sHandler=new SelfHandler(mContext);
		gtPushHelper.Init(mContext);
        miPushHelper.Init(mContext);
		InitMap();
		InitNowHelper();
        if(mIsDebug)
        {
            if(mPushType==PUSH_TYPE.MI || mPushType==PUSH_TYPE.ALL){
                miPushHelper.RegApp("YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
                Log.d(TAG,"AutoSelected :"+GetAutoSelected());
            }
        }
		
	}
	void InitNowHelper(){
		if(mPushType!=PUSH_TYPE.ALL)
		{
			SetSvrActive(GetAutoSelected(), true);
		}
	}
	/**
	 * Returns the ordinal of the first helper whose keys match (ALL=0, GT=1, MI=2) and falls back
	 * to GT. HashMap order decides which helper wins if several match, so on a Xiaomi device where
	 * only MI matches, the result is 2.
	 */
	int GetAutoSelected(){
		for (PUSH_TYPE iType : mHelperMap.keySet()) {
			IPushHelper helper= mHelperMap.get(iType);
			if(IsInterest(helper.GetInterestKey())){
				return iType.ordinal(); 
			} 
		}
		return PUSH_TYPE.GT.ordinal();
	}
	void InitMap()
	{
		mHelperMap.put(PUSH_TYPE.GT, gtPushHelper);
        mHelperMap.put(PUSH_TYPE.MI, miPushHelper);
	}
	
	public boolean IsInterest( List<String> list)
	{
		
		boolean bRet=false;
		
		if(list!=null){
			for (int i = 0; i <list.size(); i++) {
			  String key= list.get(i);
			  // This is a case-sensitive substring test, so "Xiaomi" matches a manufacturer of
			  // "Xiaomi" but not "xiaomi".
			  if(Build.MANUFACTURER.indexOf(key)>=0||Build.MODEL.indexOf(key)>=0){
				  bRet=true;
				  break;
			  }
			  
			}
		}
	
		return bRet;
	}
	/**
	 * Returns null while the type is ALL. Callers only use this method on their non-ALL branch.
	 */
	public IPushHelper GetPushNowHelper(){
		if(mPushType!=PUSH_TYPE.ALL)
		{
			for (PUSH_TYPE iType : mHelperMap.keySet()) {
				if(iType==mPushType){
					return  mHelperMap.get(iType);
				} 
			}
			return gtPushHelper;
		}
		return null;
	}
	public IPushHelper GetPushHelper(int nPushType )
	{
		// The int indexes values(), so an out-of-range value throws, and 0 maps to ALL, which has
		// no entry in the map and yields null.
		PUSH_TYPE spType=PUSH_TYPE.values()[nPushType];
		return mHelperMap.get(spType);
	}
	/**
	 * With true, only the chosen helper is enabled, every other helper is disabled and mPushType
	 * becomes the chosen type. With false, only the chosen helper is disabled and mPushType is
	 * left as it was. Passing 0 with true disables every helper.
	 */
	public void SetSvrActive(int nPushType, boolean value){
			PUSH_TYPE spType=PUSH_TYPE.values()[nPushType];
		for (PUSH_TYPE iType : mHelperMap.keySet()) {
			IPushHelper helper= mHelperMap.get(iType);
			if(value){
				helper.SetSvrActive(iType==spType);
				if(iType==spType)
				mPushType=iType;//当前活动服务商
			}else{
				if(iType==spType){
					helper.SetSvrActive(false);
				}
			}
			
			
		}
	}
	public int GetPushHelperCnt()
	{
		return mHelperMap.size();
	}
	@Override
	public void SetSvrActive(boolean value) {
		// The per-vendor switch is SetSvrActive(int, boolean).
		Log.d(TAG,"SetSvrActive null impl");
	}

	@Override
	public boolean SetAccount(String account) {
		
		// In ALL mode each helper's result is ignored and true is returned.
		if(mPushType==PUSH_TYPE.ALL)
		{
			for (PUSH_TYPE iType : mHelperMap.keySet()) {
				IPushHelper helper= mHelperMap.get(iType);
				helper.SetAccount(account);
				
			}
			return true;
		}else{
			return GetPushNowHelper().SetAccount(account);
		}
	}
	@Override
	public void RegApp(String appkey, String appSecret) {
	
		

	}
    public void RegApp(int nPushType, String appkey, String appSecret){
    	IPushHelper helper =GetPushHelper(nPushType);
    	if(helper!=null){
    		helper.RegApp(appkey,appSecret);
    		Log.d(TAG,"[PushHelper] RegApp :"+appkey);
    	}
    };
	@Override
	public String GetCID() {
		
		
		String strCID="";
		if(mPushType!=PUSH_TYPE.ALL)
		{
			strCID=GetPushNowHelper().GetCID();
		}else {
			for (PUSH_TYPE iType : mHelperMap.keySet()) {
				IPushHelper helper= mHelperMap.get(iType);
				// CIDs are joined with commas in map iteration order, for example "a,b".
				strCID+= ((strCID!="")?",":"")+helper.GetCID();
			}
		}
		
		
		return strCID;
	}
	@Override
	public String DeubugLog() {
		String strLog="";
		if(mPushType!=PUSH_TYPE.ALL)
		{
			strLog+=(GetPushNowHelper().DeubugLog());
		}else{
			for (PUSH_TYPE iType : mHelperMap.keySet()) {
				IPushHelper helper= mHelperMap.get(iType);
				strLog+=" ["+iType.name()+"] "+helper.DeubugLog();
			}
		}
		// Prefixed with the manufacturer, model and current type so that the log identifies the
		// device.
		return Build.MANUFACTURER+" "+Build.MODEL+" "+ mPushType.toString()+" "+ strLog;
	}
	public int GetPushType(){
		// In ALL mode the auto-selected ordinal is returned instead of 0.
		return (mPushType!=PUSH_TYPE.ALL)?mPushType.ordinal():GetAutoSelected();
	}
	@Override
	public List<String> GetInterestKey() {
		
		return null;
	}
	public static void ShowMsg(String msg){
		// Outside debug mode the message is only logged. Since only Init sets the flag and also
		// creates sHandler, the handler exists whenever the toast path runs.
		if(! mIsDebug){
            Log.d(TAG,"[PushHelper] : "+msg);
			return;
		}
		Message message = Message.obtain();
		message.obj = msg;
		sHandler.sendMessage(message);
	}
	@Override
	public String GetPushSuffix() {
		return null;
	}
	public static class SelfHandler  extends  Handler {
		

	    private Context context;


	    public SelfHandler(Context context) {
	        this.context = context;
	    }

	    @Override
	    public void handleMessage(Message msg) {
	        String result = (String) msg.obj;
	        // Null or empty messages are dropped without a toast.
	        if(!TextUtils.isEmpty(result)){
                Toast.makeText(context, result,Toast.LENGTH_LONG).show();
	        }

	    }
	}
}
