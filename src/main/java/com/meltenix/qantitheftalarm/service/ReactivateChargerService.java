/*
 * Restarts the alert services whose flags are set in the shared PREFS_NAME preferences, then stops
 * itself. For each set flag, it stops and then starts the matching service and shows a toast.
 * GpsSms writes both of these flags as false when it starts.
 */
package com.meltenix.qantitheftalarm.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.meltenix.qantitheftalarm.receiver.BothAlertService;

public class ReactivateChargerService extends Service {
    public boolean chargerServiceOn;
    public boolean MotionchargerServiceOn;
    public boolean motionserviceOn;
    public SharedPreferences settings;

    public ReactivateChargerService() {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Flags absent from preferences count as false, so nothing is restarted.
     */
    private void M_LoadChargeServiceStatus() {
        chargerServiceOn = settings.getBoolean("chargerServiceOn", false);
        MotionchargerServiceOn = settings.getBoolean("MotionchargerServiceOn", false);
    }


    private void M_ReactivateChargeService() {

        M_LoadChargeServiceStatus();
        if (chargerServiceOn) {     // charger alert activated
            // Stopping first makes a running instance be destroyed and created again, rather than
            // only receiving another start.
            stopService(new Intent(this, chargerService.class));
            startService(new Intent(this, chargerService.class));
            Toast.makeText(getApplicationContext(), "Charger Alert Re-activated" +
                    "\n Dont Plug off the Charger when Charger alert is active", Toast.LENGTH_LONG).show();
        }
        if (MotionchargerServiceOn) {
            stopService(new Intent(this, BothAlertService.class));
            startService(new Intent(this, BothAlertService.class));
            Toast.makeText(getApplicationContext(), "Alert Re-activated" +
                    "\nDont Plug off the Charger" +
                    "\nDont Move the mobile when alert is active", Toast.LENGTH_LONG).show();
        }
        // One pass per start; the service ends here even if neither flag was set.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Loaded on every start because M_LoadChargeServiceStatus reads it, and it would be null
        // if not set first.
        settings = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        M_ReactivateChargeService();

        return START_STICKY;
    }

}
