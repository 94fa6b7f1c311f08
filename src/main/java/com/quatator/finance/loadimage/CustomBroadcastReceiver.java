package com.quatator.finance.loadimage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Hands each broadcast of its action to the listener. The caller unregisters it.
 */
public class CustomBroadcastReceiver extends BroadcastReceiver {

    private IntentHandler listener;

    /**
     * Registers for the app's own broadcasts of action.
     */
    public void registerAction(Context context, String action) {
        // Every call registers this receiver again with the given context.
        IntentFilter filter = new IntentFilter(action);
        // From Android 13 a dynamic receiver takes an export flag. RECEIVER_NOT_EXPORTED limits
        // delivery to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void setListener(IntentHandler listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, broadcasts are received and dropped.
        if (listener != null) {
            listener.handle(context, intent);
        }
    }
}
