/*
 * Common contract for push vendors. PushHelper implements it too and forwards the calls to the
 * vendor helpers.
 */
package push;

import java.util.List;

public interface IPushHelper {
	void SetSvrActive(boolean value);
	boolean SetAccount(String account);
	void RegApp(String appkey,String appSecret);
	String GetCID();
	String DeubugLog();
	List<String> GetInterestKey();
	String GetPushSuffix();
}
