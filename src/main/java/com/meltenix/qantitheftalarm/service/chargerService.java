/*
 * Runs a sticky background service that arms a charger-unplug alarm. onCreate takes a partial wake
 * lock, registers the inner receiver for power connect and disconnect broadcasts, and opens the
 * "PREFS_NAME" preferences and an empty MediaPlayer. Each onStartCommand reads the tone choice,
 * posts an ongoing notification, stores chargerServiceOn as true and prepares the player with the
 * chosen tone without starting it. A disconnect starts the looping alarm and may open the PIN
 * entry screen, while a reconnect starts ReactivateChargerService. onDestroy stores the flag as
 * false, cancels the notification, releases the wake lock, unregisters the receiver and releases
 * the player.
 */
package com.meltenix.qantitheftalarm.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.meltenix.qantitheftalarm.R;
import com.meltenix.qantitheftalarm.activity.MainScreen_Activity;
import com.meltenix.qantitheftalarm.activity.PinEntryView_Activity;

import java.io.IOException;

public class chargerService extends Service  {

    /**
     * Chooses between the bundled tone (true) and the system default tone (false); it is refreshed
     * from "defaultAlertTone" on every start command, before getAlarmUri reads it.
     */
    public Boolean AlertTonePref = true;
    public NotificationManager notificationManager;
    /**
     * Id used both to post and to cancel the ongoing notification; tapToDeactivate uses the same
     * number so it can clear it too.
     */
    public int notifiId = 1235445;

    /**
     * Created empty in onCreate, given a source and prepared by playSound, started only by the
     * disconnect broadcast, and released in onDestroy.
     */
    public MediaPlayer alarmPlayer;

    /**
     * Written to the "chargerServiceOn" preference by saveChargerServicepref; tapToDeactivate
     * reads that preference to decide whether to stop this service.
     */
    public boolean chargerServiceOn=true;
    public boolean CS_alarmRinging = false;

    public IntentFilter powerIntentFilter;

    /**
     * Static, so it holds the receiver of the most recently created instance; onDestroy
     * unregisters it.
     */
    public static ChargerReceiver_service charger_receiver_service;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        Context context = getApplicationContext();
        powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off, so broadcasts and
        // playback still work; it is held from here until onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "quadruple");
        wakeLock.acquire();

        // Both power actions go to one receiver, which tells them apart by the action string.
        powerIntentFilter = new IntentFilter();
        powerIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        powerIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);

        charger_receiver_service = new ChargerReceiver_service();
        registerReceiver(charger_receiver_service, powerIntentFilter);

        // Stores prefs and derives its editor in one step; both must be set here because
        // onStartCommand and onDestroy use them.
        prefsEditor = (prefs=this.getSharedPreferences("PREFS_NAME", MODE_PRIVATE)).edit();

        Log.v("Service Oncrete", "StartAtService -- onCreate()");

        alarmPlayer = new MediaPlayer();

        super.onCreate();


    }

    @Override
    public void onDestroy() {

        // Cleared before saving so that the stored flag reports the service as off.
        chargerServiceOn = false;

        saveChargerServicepref();
        notificationoff();

        wakeLock.release();

        unRegisterChargerService();
        // The player is stopped only if it is sounding, then released; it must not be used after
        // this.
        if(alarmPlayer.isPlaying()){
            alarmPlayer.stop();
            Log.v("Stopped", "Stopped");
        }
        alarmPlayer.release();

        super.onDestroy();

    }

    public class ChargerReceiver_service extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if(action.equals(Intent.ACTION_POWER_DISCONNECTED)){

                // A second disconnect while the alarm sounds leaves playback alone; looping keeps
                // it sounding until playSound resets the player or the service is destroyed.
                if (!alarmPlayer.isPlaying()) {
                    alarmPlayer.setLooping(true);
                    alarmPlayer.start();
                }

                // Once the alarm fires, the "activated" notification is removed.
                notificationoff();
                String pinCode = prefs.getString("NewPin", "");
                boolean switchstatus = prefs.getBoolean("PinLockswitchstatus", false);
                Log.v("motionCaptured", "PinNumber " + pinCode + "PinLockswitchstatus " + switchstatus);
                // Example: a saved PIN "1234" with the switch true opens the PIN screen; an empty
                // PIN or a false switch leaves only the alarm sounding.
                if (!pinCode.equals("") && switchstatus){
                    // NEW_TASK is needed because the activity is started from a service context
                    // rather than from an activity.
                    Intent pinview = new Intent(chargerService.this, PinEntryView_Activity.class);

                    try {
                        pinview.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    } catch (Exception e){
                        pinview.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    startActivity(pinview);
                }
            }
            else if (action.equals(Intent.ACTION_POWER_CONNECTED)){
                // Reconnecting power starts ReactivateChargerService; any failure to start it is
                // logged and ignored.
                try {
                    Intent stopService = new Intent(chargerService.this,ReactivateChargerService.class);
                    startService(stopService);
                }
                catch (Exception e){
                    Log.v("CS","PConnected_Exception"+e);
                }

            }
        }
    }

    /**
     * Looks up the manager on each call and cancels by notifiId; a missing notification is simply
     * left absent.
     */
    public void cancelNotification() {
        notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifiId);
        Log.v("Notification", "off");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        loadalertTonepref();
        notificationon();
        chargerServiceOn = true;
        saveChargerServicepref();

        // The player is prepared now, so the disconnect handler only has to call start().
        playSound(this.getApplicationContext(), getAlarmUri());

        return START_STICKY;
    }

    public void notificationon() {
        displayNotification();
    }

    public void notificationoff(){
        try {
            cancelNotification();
        } catch (Exception e){
            Log.v("Exception",  "notif Cancel" + e );
        }
    }

    /**
     * reset clears any earlier source, so each start command can load a new tone. The alarm stream
     * is used only when alarm volume is above zero. An IOException is logged and leaves the player
     * unprepared.
     */
    public void playSound(Context context, Uri alert) {

        try {
            alarmPlayer.reset();
            alarmPlayer.setDataSource(context, alert);
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Example: with the alarm volume at 0 the player stays on its default stream.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                alarmPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            }
            alarmPlayer.prepare();
        } catch (IOException e) {
            Log.v("oops", "ops"+e);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
     * catching it lets onDestroy continue.
     */
    public void unRegisterChargerService() {
        try {
            unregisterReceiver(charger_receiver_service);
        } catch (IllegalArgumentException e)
        {
            Log.v("Exception Reg", "In"+e);
        }
    }

    /**
     * Builds the ongoing notification: tapping it opens MainScreen_Activity, and its action button
     * starts the tapToDeactivate service. Any exception is logged and no notification is shown.
     */
    public void displayNotification() {try {

        int color = getResources().getColor(R.color.ColorPrimary);
        Intent mainActivityintent = new Intent(this, MainScreen_Activity.class);

        try {
            // The setters return the intent itself, so the log calls apply the same action,
            // category and flag again without changing the result.
            mainActivityintent.setAction(Intent.ACTION_MAIN);
            Log.v("Exception", "ACTION_MAIN " + mainActivityintent.setAction(Intent.ACTION_MAIN));
            mainActivityintent.addCategory(Intent.CATEGORY_LAUNCHER);
            Log.v("Exception", "CATEGORY_LAUNCHER " + mainActivityintent.addCategory(Intent.CATEGORY_LAUNCHER));
            mainActivityintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Log.v("Exception", "Reord " + mainActivityintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        } catch (Exception e) {
            Log.v("Exception", "Reorder flag in noti" + e);
        }

        Intent tapDeactivateintent = new Intent(this,tapToDeactivate.class );
        PendingIntent contentIntentMain = PendingIntent.getActivity(this, 0, mainActivityintent, 0);
        // FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0 take this
        // intent's extras.
        PendingIntent contentIntentTapDeactivate = PendingIntent.getService(this,0, tapDeactivateintent,PendingIntent.FLAG_UPDATE_CURRENT );

        NotificationCompat.Builder mChargerNBuilder =
                    new NotificationCompat.Builder(this);
            mChargerNBuilder.setContentIntent(contentIntentMain);
            mChargerNBuilder.setContentTitle(getString(R.string.app_name));
            mChargerNBuilder.setContentText("Charger Alert Activated!");
            mChargerNBuilder.setColor(color);
            mChargerNBuilder.setTicker(getString(R.string.app_name) + " Charger Alert Activated");
            mChargerNBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mChargerNBuilder.setSmallIcon(R.drawable.ic_charger);
            // Ongoing means the user cannot swipe it away; it goes only when cancelled by
            // notifiId.
            mChargerNBuilder.setOngoing(true);
            mChargerNBuilder.addAction(R.drawable.ic_alertdeactivate,getString(R.string.taptodeativate), contentIntentTapDeactivate);

        ((NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifiId, mChargerNBuilder.build());


    } catch (Exception e)
    {
        Log.v("Notif_catch", " "+e);
    }
    }

    public void saveChargerServicepref(){
        prefsEditor.putBoolean("chargerServiceOn", chargerServiceOn);
        Log.v("chargerServiceOn","++" + chargerServiceOn);
        // commit writes synchronously, so the stored flag is updated before this returns.
        prefsEditor.commit();
    }

    public void loadalertTonepref(){
        // Defaults to true when never set, so the bundled tone is used until the user changes it.
        AlertTonePref = prefs.getBoolean("defaultAlertTone", true);
    }

    /**
     * Example: with AlertTonePref false it tries the alarm, then notification, then ringtone
     * default, and returns null only if all three are null. Any exception falls back to the
     * bundled tone.
     */
    public  Uri getAlarmUri() {
        Uri alert = null;
        try {
            if (AlertTonePref) {
                alert = Uri.parse("android.resource://com.meltenix.qantitheftalarm/" + R.raw.powerdialer);
            } else if (!AlertTonePref) {
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                if (alert == null) {
                    alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    if (alert == null) {
                        alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    }
                }
            }
        }catch (Exception e){
            alert = Uri.parse("android.resource://com.meltenix.qantitheftalarm/" + R.raw.powerdialer);
        }
        return alert;
    }
}
