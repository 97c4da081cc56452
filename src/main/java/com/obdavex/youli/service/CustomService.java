/*
 * Lazily created singleton that opens the customer-service screen, packing player and session
 * fields into the intent extras for KeFuAdVanceActivity.
 */
package com.obdavex.youli.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CustomService {
    private static CustomService customService;
    private Activity activity;

    private CustomService() {

    }

    public static CustomService getInstance() {
        // Double-checked creation: the outer check skips the lock once an instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (customService == null) {
            synchronized (CustomService.class) {
                if (customService == null) {
                    customService = new CustomService();
                }
            }
        }
        return customService;
    }

    public void openCustomService(Activity activity, String ts,
                                  String server_id, String player_id,
                                  String username, String nickname,
                                  String player_level, String player_vip_level,
                                  String gameversion) {
        // The caller's activity is kept only while the page opens; it is let go below.
        this.activity = activity;
        // 启动客服界面
        Bundle bundle = new Bundle();
        // Each argument is stored as a String extra under the same name as its parameter; a null
        // argument is stored as null and read back as null.
        bundle.putString("ts", ts);
        bundle.putString("server_id",server_id); //对应服务器
        bundle.putString("player_id",player_id); //游戏玩家id
        bundle.putString("username",username);//登录的用户账号
        bundle.putString("nickname",nickname);//昵称
        bundle.putString("player_level",player_level);//游戏中玩家等级
        bundle.putString("player_vip_level",player_vip_level);//游戏vip
        bundle.putString("gameversion",gameversion);
        // The intent is built from the caller's activity, which must be non-null and able to start
        // activities.
        Intent intent = new Intent(activity, KeFuAdVanceActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        this.activity = null;
    }
}
