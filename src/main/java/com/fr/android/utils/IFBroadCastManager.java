/*
 * Registers a receiver for a single action and sends an intent that carries only that action. The
 * two methods are meant to be used as a pair on the same action string.
 */
package com.fr.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class IFBroadCastManager {

    public static final String CLOSE_CHANGE = "close change activity";

    public static void register(Context context, String action, BroadcastReceiver receive) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        // From Android 13, context-registered receivers accept an export flag.
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receive, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receive, intentFilter);
        }
    }

    public static void sendBroadCast(Context context, String action) {
        // The intent names no package or component and carries no extras; receivers match on the
        // action alone.
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }
}
