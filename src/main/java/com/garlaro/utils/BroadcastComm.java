/*
 * Helpers for Android broadcasts: register a receiver for a single action, or send a broadcast
 * with that action, optionally on an intent carrying extras. Sender and receiver only meet when
 * both use the same action string.
 */
package com.garlaro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastComm {

    public static final String SHOW_HOMEFRAGMENT = "show_homefragment";

    /**
     * 注册广播接收器
     */
    public static void rigisterReceiver(Context cxt,
                                        String filterAction, BroadcastReceiver receiver) {
        // The filter matches only the one action given, so each call covers exactly one action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(filterAction);
        cxt.registerReceiver(receiver, intentFilter);
    }

    /**
     * 发送广播通知
     */
    public static void sendBroadCast(Context cxt, String filterAction) {
        Intent intent = new Intent();
        intent.setAction(filterAction);
        cxt.sendBroadcast(intent);
    }

    /**
     * 发送广播通知(包含数据)
     */
    public static void sendBroadCast(Context cxt, String filterAction,
            Intent intent) {
        // Replaces any action already set on the intent, while keeping its extras for the
        // receiver.
        intent.setAction(filterAction);
        cxt.sendBroadcast(intent);
    }
}
