/*
 * Receives Xiaomi push SDK callbacks. Pass-through messages and command results are flattened into
 * JSON text and handed to PushHelper.ShowMsg, which logs the text, or shows it as a toast in debug
 * mode. A notification click relaunches the app's launcher activity.
 */
package mipush;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import push.PushHelper;

public class DemoMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        try {
            JSONObject json = new JSONObject();
            // Each SDK getter is copied under a fixed key, so whoever reads the shown text sees
            // one flat object per message.
            json.put("alias", message.getAlias());//别名
            json.put("category",message.getCategory());
            json.put("content", message.getContent());//消息内容
            json.put("description", message.getDescription());
            json.put("messageId", message.getMessageId());
            json.put("title", message.getTitle());//标题
            json.put("topic", message.getTopic());//主题

            json.put("messageType", message.getMessageType());//消息类型
            json.put("notifyId", message.getNotifyId());//通知ID
            json.put("notifyType", message.getNotifyType());//通知类型

            json.put("passThrough", message.getPassThrough());

            // A JSONException thrown by any put is caught below and only printed, so that message
            // is never forwarded.
            SendMsg( json.toString() );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void SendMsg(String msg){
        PushHelper.ShowMsg(msg);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        try {
            JSONObject json = new JSONObject();
            json.put("command", message.getCommand());
            json.put("resultCode", message.getResultCode());
            json.put("reason", message.getReason());

            //arguments
            JSONArray jsonArray = new JSONArray();
            List<String> arguments = message.getCommandArguments();
            // Arguments keep the SDK's list order inside the "arguments" array.
            for(String arg: arguments){
                jsonArray.put(arg);
            }

            json.put("arguments", jsonArray);
            SendMsg( json.toString() );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当用户点击通知栏的消息时，会调用onNotificationMessageClicked
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Starting an activity from a non-activity context such as a receiver requires
        // FLAG_ACTIVITY_NEW_TASK.
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launcher);
    }
}
