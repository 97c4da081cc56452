/*
 * Lazily created singleton that launches MessageActivity, packing the eight message and player
 * strings into intent extras under the keys MessageActivity reads in onCreate.
 */
package com.obdavex.youli.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MessageServiveInfo {
	private static MessageServiveInfo messageServiveInfo;
	private MessageServiveInfo(){
		
	}
	/**
	 * Double-checked creation: the class lock is taken only while the instance is still null.
	 */
	public static MessageServiveInfo getInstance(){
		if(messageServiveInfo==null){
			synchronized (MessageServiveInfo.class) {
				if(messageServiveInfo==null){
					messageServiveInfo = new MessageServiveInfo();
				}
			}
		}
		return messageServiveInfo;
	}
	private Activity activity;
	public void openMessageService(Activity mactivity,String message_id,String ts,String server_id,String player_id,String username,
			String nickname,String player_level,String player_vip_level) {
		this.activity = mactivity;
		Bundle	bundle = new Bundle();
		bundle.putString("message_id", message_id);
		bundle.putString("ts", ts);
		bundle.putString("server_id", server_id);
		bundle.putString("player_id", player_id);
		bundle.putString("username", username);
		bundle.putString("nickname", nickname);
		bundle.putString("player_level", player_level);
		bundle.putString("player_vip_level", player_vip_level);
		Intent intent = new Intent(activity, MessageActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// Dropped after the launch so the singleton does not keep a reference to the caller's
		// Activity.
		activity = null;
	}
	
}
