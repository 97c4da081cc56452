/*
 * Wraps the PushManager singleton behind the IPushHelper interface. Init must be called before the
 * other methods: it keeps the application context, starts the push service, marks it running and
 * publishes the object as the static instance that GetInstance returns. SetAccount binds the
 * account plus a fixed suffix as the alias and remembers it in mAlias. SetSvrActive stops or
 * restarts the service only when the requested state differs from the tracked flag.
 */
package gtpush;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.util.List;

import push.IPushHelper;

/** 个推小助手 **/
public class GtPushApiHelper implements IPushHelper {



	
	/** 副地址的后缀，专门防止不同环境下用户数据的ID相同 **/
	@Override
	public String GetPushSuffix()
	{
		// Appended by SetAccount, so account "1001" is bound as alias "1001_Android".
		return "_Android";
	}
	
	/**
	 * Stays null until Init runs, so GetInstance callers must handle null.
	 */
	static GtPushApiHelper instance=null;


	public static GtPushApiHelper GetInstance()
	{
		return instance;
	}

	/** 对象环境 **/
	Context mContext=null;
	/** 个推服务是否已经开启**/
	boolean mIsServerRunnig=false;

	/** 当前使用的别名 **/
	public String mAlias = null;

	/** 初始化**/
	public void Init(Context context)
	{
		// 获取ApplicationContext，以防被回收
		mContext= context.getApplicationContext();
		// Starts the push service, matching the running flag set next.
		PushManager.getInstance().initialize(mContext);
		// 更新激活状态
		mIsServerRunnig=true;

		instance = this;
	}

	@Override
	public void RegApp(String appId, String pushKey)
	{

	}
	
	@Override
	public List<String> GetInterestKey()
	{
		return null;
	}

	///##################################################
	///   数据设置
	///##################################################
	/** 设置账户 **/
	@Override
	public boolean SetAccount(String strAccount)
	{
		// 加上后缀以区分不同环境的账户
		String strRealAcc = new StringBuilder(String.valueOf(strAccount)).append(GetPushSuffix()).toString();
		// 设置别名
		mAlias = strRealAcc;
		// The returned flag reports whether the bind request was accepted, and is passed straight
		// back to the caller.
		boolean result = PushManager.getInstance().bindAlias(mContext, strRealAcc);
		if(!result)
		{
			Log.e("[PushApiHelper]", "SetAccount 设置别名错误"+strRealAcc);
		}
		else
		{
			Log.d("[PushApiHelper]", "SetAccount 设置别名成功"+strRealAcc);
		}
		return result;
	}

	/**
	 * The alias is unbound exactly as given, with no suffix added, so callers must pass the full
	 * alias such as mAlias. mAlias itself is not cleared.
	 */
	public boolean ClearAccount(String strAccount)
	{
		// 解绑别名
		boolean result = PushManager.getInstance().unBindAlias(mContext, strAccount, true);
		if(!result)
		{
			Log.e("[PushApiHelper]", "SetAccount 解绑别名错误"+strAccount);
		}
		else
		{
			Log.d("[PushApiHelper]", "SetAccount 解绑别名成功"+strAccount);
		}
		return result;
	}

	/** 设置服务的启停 **/
	@Override
	public void SetSvrActive(boolean isStart)
	{
		// Acts only on a real change of state, so repeated calls with the same value do nothing.
		if(mIsServerRunnig && !isStart)
		{
			PushManager.getInstance().stopService(mContext);
			mIsServerRunnig=false;
		}
		else if(!mIsServerRunnig && isStart)
		{
			PushManager.getInstance().initialize(mContext);
			mIsServerRunnig=true;
		}
	}



	/** 设置推送开关 **/
	public void SetPushTurn(boolean isCanPush)
	{
		if(isCanPush)
		{
			PushManager.getInstance().turnOnPush(mContext);
		}
		else
		{
			PushManager.getInstance().turnOffPush(mContext);
		}
	}

	/** 当前推送是否是打开的**/
	public boolean IsTurnedOn()
	{
		return PushManager.getInstance().isPushTurnedOn(mContext);
	}

	/** 设置标签**/
	public void SetTag(String strTags)
	{
		// Each comma-separated piece becomes one tag as it stands, spaces included; "a,b" gives
		// two tags.
		String[] tagNames = strTags.split(",");
		Tag[] tags = new Tag[tagNames.length];
		for (int i = 0; i < tagNames.length; i++)
		{
			Tag t = new Tag();
			t.setName(tagNames[i]);
			tags[i] = t;
		}
		// 设置标签
		int result = PushManager.getInstance().setTag(mContext, tags, "");
		// Zero means the tag request was accepted; any other code is only logged.
		if(result!=0)
		{
			Log.w("[PushApiHelper]","设置标签错误，错误码 : "+result);
		}
	}
	/** 获取当前的CID**/
	@Override
	public String GetCID()
	{
		return PushManager.getInstance().getClientid(mContext);
	}

	/** 消息反馈 **/
	public void SendFeedBack(String taskID, String messageid, int action)
	{
		// 反馈服务器
		boolean result = PushManager.getInstance().sendFeedbackMessage(mContext, taskID,
				messageid, action);
		if(result==false)
		{
			Log.w("[PushApiHelper]","反馈透传消息失败");
		}
	}
	
	///##################################################
	///   脚本层回调逻辑
	///##################################################


	@Override
	public String DeubugLog()
	{
		// Before SetAccount runs, mAlias is null and shows as "null" in the text.
		String strLog =String.format("CID: %s alias :%s",GetCID(),mAlias);
		Log.d(mContext.getPackageName(),strLog);
		return strLog;
	}
	
	public void RecievePayLoadMsg(StringBuilder sBuilder)
	{
	}
}
