/*
 * Opens the charger alert screen when power is connected, but only if the charger notification
 * setting and licenseChecked are both true and none of the motion, charger or combined services is
 * recorded as running. Missing preference keys read as false. The fields are static and are
 * refreshed from preferences on each connect; a disconnect is only logged.
 */
package com.meltenix.qantitheftalarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.meltenix.qantitheftalarm.activity.AlertCharger_Activity;

public class PlugInControlReceiver extends BroadcastReceiver {
    public SharedPreferences prefs;
    public static boolean chargerNotificationStatus = true, motionserviceOn, chargerServiceOn, MotionchargerServiceOn, licenseChecked;

    @Override
   public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
        String action = intent.getAction();
       if(action.equals(Intent.ACTION_POWER_CONNECTED)) {
           licenseChecked = prefs.getBoolean("licenseChecked", false);
           chargerServiceOn = prefs.getBoolean("chargerServiceOn", false);
           MotionchargerServiceOn = prefs.getBoolean("MotionchargerServiceOn", false);
           motionserviceOn = prefs.getBoolean("motionserviceOn", false);
           chargerNotificationStatus = prefs.getBoolean("chargerNotificationStatus", false);
           Log.v("chargerNotificationSt", "mainOn" + chargerNotificationStatus);
           if (chargerNotificationStatus && !motionserviceOn && !MotionchargerServiceOn && !chargerServiceOn && licenseChecked) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.setClass(context, AlertCharger_Activity.class);
                // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
                // start the screen.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                Log.v("Power Connected", "" + action);

           }
       }else if(action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
              Log.v("Power DisConnected", "" + action);

         }
    }
}
