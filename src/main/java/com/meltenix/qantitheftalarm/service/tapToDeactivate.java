/*
 * Handles the notification's deactivate button as a one-shot service. It reads which of three
 * alarm services are marked on in "PREFS_NAME" and stops each one that is set. It then reloads the
 * flags, clears them and removes the shared notification if any is still set. Finally it vibrates
 * briefly and stops itself.
 */
package com.meltenix.qantitheftalarm.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.meltenix.qantitheftalarm.R;
import com.meltenix.qantitheftalarm.receiver.BothAlertService;

public class tapToDeactivate extends Service {

    /**
     * Matches chargerService's notification id so this service can remove that notification.
     */
    public int notifiId = 1235445;
    public String logTag = "TtD";
    public android.os.Vibrator vibrator;

    public NotificationCompat.Builder mBuilder;
    public NotificationManager mNotificationManager;
    public boolean chargerServiceOn;
    public boolean motionserviceOn;
    public boolean MotionchargerServiceOn;
    public SharedPreferences settings;
    public SharedPreferences.Editor prefsEditor;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        vibrator = (android.os.Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Same preferences file that chargerService writes its flag to.
        prefsEditor = (settings=this.getSharedPreferences("PREFS_NAME", MODE_PRIVATE)).edit();

        loadServiceDetails();

        stopRunningService();
        Stopselfservice();
        return START_STICKY;
    }

    /**
     * Vibration and stopSelf run even when no flag is set or when clearing throws.
     */
    private void Stopselfservice(){

        try {
            loadServiceDetails();
            if(motionserviceOn ||MotionchargerServiceOn || chargerServiceOn ) {
                Log.v(logTag, "Canceled unused notify");
                prefsEditor.putBoolean("MotionchargerServiceOn", false);
                prefsEditor.putBoolean("chargerServiceOn", false);
                prefsEditor.putBoolean("motionserviceOn", false);
                prefsEditor.commit();
                cancelNotiofication();
            }
        } catch (Exception e){
            Log.v("TtD", "Catch stopselfservice " + e);
        }

        vibrate();
        stopSelf();
    }

    /**
     * Posts a plain, non-ongoing notification under the same id and then cancels that id at once.
     */
    private void cancelNotiofication() {
        mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setOngoing(false);
        mBuilder.setSmallIcon(R.drawable.ic_q_anti_theft_notification);
        mNotificationManager.notify(notifiId, mBuilder.build());
        mNotificationManager.cancel(notifiId);
    }

    public void vibrate(){
        // A 20 ms pulse confirms the tap.
        vibrator.vibrate(20);
    }

    public void stopChargerService(){
        Intent stopService = new Intent(this,chargerService.class);
        stopService(stopService);
    }

    public void motionAlertOff(){
        Intent stopService = new Intent(this,SensorService.class);
        stopService(stopService);
    }

    public void stopMotionChargerService(){
        Intent stopService = new Intent(this,BothAlertService.class);
        stopService(stopService);
    }

    /**
     * Each flag defaults to false when missing.
     */
    public void loadServiceDetails(){
        motionserviceOn = settings.getBoolean("motionserviceOn",false);
        MotionchargerServiceOn = settings.getBoolean("MotionchargerServiceOn", false);
        chargerServiceOn = settings.getBoolean("chargerServiceOn",false);

        Log.v("taptoDeactivate", "M " + motionserviceOn + " MC " + MotionchargerServiceOn + " C " + chargerServiceOn);

    }

    /**
     * Each flag is checked on its own; example: only chargerServiceOn true stops only
     * chargerService. An exception skips any checks after it.
     */
    public void stopRunningService(){
        try {
            if (MotionchargerServiceOn) {
                stopMotionChargerService();
            }
            if (chargerServiceOn) {
                stopChargerService();
            }
            if (motionserviceOn) {
                motionAlertOff();
            }
        } catch (Exception e){
            Log.v("Stop running service", "taptoDeactivate");
        }
    }
}
