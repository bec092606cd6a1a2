/*
 * Reacts to one broadcast only. When the action is boot-completed, it asks the system to start the
 * GpsSms service, and every other action is ignored.
 */
package com.meltenix.qantitheftalarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltenix.qantitheftalarm.service.GpsSms;

/**
 * Starts GpsSms when the phone has restarted.
 */
public class StartServiceAtBoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent(context, GpsSms.class));
        }
    }
}
