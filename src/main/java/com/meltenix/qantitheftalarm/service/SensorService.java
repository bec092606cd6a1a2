/*
 * Runs a motion alarm as a started service. onStartCommand reads settings from the PREFS_NAME
 * preferences, posts an ongoing notification and runs a countdown that broadcasts the remaining
 * mm:ss each second. When the same delay ends, a separate java.util.Timer registers the
 * accelerometer. onSensorChanged compares each reading's squared magnitude with a band around a
 * fixed baseline, and two hits within two seconds call motionCaptured and loop the prepared alarm
 * sound. motionCaptured may open the PIN screen and, when the security switch is on, schedules
 * sendsms to text the stored contact; onDestroy undoes each of these steps.
 */
package com.meltenix.qantitheftalarm.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.meltenix.qantitheftalarm.R;
import com.meltenix.qantitheftalarm.activity.MainScreen_Activity;
import com.meltenix.qantitheftalarm.activity.PinEntryView_Activity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the accelerometer listener, so once sensorRegister runs, onSensorChanged and
 * onAccuracyChanged are called on this instance.
 */
public class SensorService extends Service implements SensorEventListener {

    // constant
    public static final String BROADCAST_ACTION = "MainScreen_Activity";

    public Calendar calendar;
    //Timers
    public Timer timer;
    public TimerTask task,taskgps;
    public TimeZone utcZone;
    /**
     * Formatted in UTC so that a millisecond duration prints as minutes and seconds with no zone
     * offset, e.g. 135000 ms gives 02:15.
     */
    public SimpleDateFormat timeFormat;
    public CountDownTimer countDownTimer;
    /**
     * timerDuration is the arming delay in milliseconds set by activatetimeconveter; both the
     * countdown and the activation Timer use it.
     */
    public int timerDuration,progressIndex;
    public long secondsRemaining;
    public Intent broadcastIntent;
    public String IMEINumber, SIMSerialNumber,durationText;

    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;
    //Sensor

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder mBuilder;
    /**
     * motionCount counts band crossings inside the current two-second window; alertMode holds the
     * modekey preference.
     */
    public int AccelCount,motionCount = 0,alertMode;
    /**
     * mAccel is the allowed deviation of the squared magnitude, and AccelsinsiblePlus and
     * AccelsinsibleMinus are the baseline plus and minus mAccel.
     */
    public float mAccel, mAccelCurrent, AccelsinsiblePlus, AccelsinsibleMinus, Lastx, LastY, LastZ, mAccelLast;
    /**
     * getLastGarvity becomes true once the baseline is fixed; timerIsRunning is true while no
     * two-second counting window is pending.
     */
    public boolean Deact = false, timerIsRunning, sensorRegistered, getLastGarvity;
    /**
     * The same id is used to post, update and cancel, so each notify replaces the single alarm
     * notification.
     */
    public int notificationId = 1235445;
    public MediaPlayer alarmPlayer;

    public final Handler handler = new Handler();

    // true once a motion has been captured and the alarm raised
    public boolean motionCapturedListener = false,antitheftactivatestate,securityswitchstatus,gpsBusy;

    public GPSTracker gpsTracker;
    public Boolean AlertTonePref = true;
    /**
     * Gate for both updateNotification methods; cancelNotification sets it false so later
     * countdown ticks do not post the notification again.
     */
    public boolean notificationStatus = true;
    public boolean motionserviceOn = true;
    public boolean destroyedByUser = false;
    public Timer gpstimer;


    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public SensorService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Drives the on-screen countdown only: every second it broadcasts and shows the time left.
     * Arming the sensor is done by the separate Timer in initsensorservice, which uses the same
     * timerDuration.
     */
    private void countdowntimerconverter()
    {

        countDownTimer = new CountDownTimer(timerDuration , 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division floors the value, e.g. 134870 ms left gives 134 s, formatted as
                // 02:14.
                secondsRemaining = millisUntilFinished / 1000;
                String timetemp = timeFormat.format(new Date(secondsRemaining * 1000));
                broadcastIntent.putExtra("time",timetemp);
                broadcastIntent.putExtra("cancel", Deact);
                sendBroadcast(broadcastIntent);

                Log.v("remaining", "remaining"+timetemp);
                updateNotification(timetemp);

            }

            @Override
            public void onFinish() {
                Log.v("done!","Timer Done");
                // The final broadcast reuses broadcastIntent, so its cancel extra keeps the value
                // from the last tick.
                broadcastIntent.putExtra("time", "00:00");
                sendBroadcast(broadcastIntent);
                updateNotification();
            }
        }.start();

    }

    /**
     * Sets the motion threshold for the stored mode, then schedules sensorRegister to run once
     * after the arming delay.
     */
    private void initsensorservice()
    {
        // Modes other than 1, 2 and 5 match none of the branches below and leave mAccel at the 0
        // set in onStartCommand, so any change in squared magnitude then counts as a hit.
        alertMode = this.prefs.getInt("modekey", 1);

        if(alertMode == 1)      //home
        {
            mAccel = 7.6f;
        }
        if(alertMode == 2)      //office
        {
            mAccel = 7.6f;
        }
        if(alertMode == 5)      //travel
        {
            mAccel =20.6f;
        }


        securityswitchstatus = this.prefs.getBoolean("SecuritySwitchStatus",false);
        // Recomputes timerDuration from the same preference onStartCommand already read, so the
        // countdown and the activation delay stay equal.
        activatetimeconveter();
        task = new TimerTask() {
            @Override
            public void run() {

                sensorRegister();
            }
        };
        timer = new Timer();
        // Runs once on the Timer's thread; if sensorUnregister cancels the timer before the delay
        // ends, the sensor is never registered.
        timer.schedule(task, timerDuration);

    }

    private void sensorRegister()
    {
        // Only loads and prepares the sound here; playback starts in onSensorChanged when motion
        // is confirmed.
        playSound(this.getApplicationContext(), getAlarmUri());

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorRegistered = true;
    }

    /**
     * Maps the stored index to a delay in milliseconds: indexes 1 to 10 mean that many minutes,
     * e.g. 3 gives 180000.
     */
    public void activatetimeconveter() {

        loadprogresspreferences();

        if (progressIndex == 1) {
            timerDuration = 1 * 60 * 1000;
            Log.v("activatetime",""+timerDuration);
        } else if (progressIndex == 2) {
            timerDuration = 2 * 60 * 1000;
            Log.v("activatetime",""+timerDuration);
        } else if (progressIndex == 3) {
            timerDuration = 3 * 60 * 1000;
            Log.v("activatetime",""+timerDuration);
        } else if (progressIndex == 4) {
            timerDuration = 4 * 60 * 1000;
            Log.v("activatetime",""+timerDuration);
        } else if (progressIndex == 5) {
            timerDuration = 5 * 60 * 1000;
            Log.v("activatetime",""+timerDuration);
        } else if (progressIndex == 6) {
            timerDuration = 6 * 60 * 1000;
            Log.v("activatetime",""+timerDuration);
        } else if (progressIndex == 7) {
            timerDuration = 7 * 60 * 1000;
            Log.v("activatetime",""+timerDuration);
        } else if (progressIndex == 8) {
            timerDuration = 8 * 60 * 1000;
            Log.v("activatetime",""+timerDuration);
        } else if (progressIndex == 9) {
            timerDuration = 9 * 60 * 1000;
            Log.v("activatetime",""+timerDuration);
        } else if (progressIndex == 10) {
            timerDuration = 10 * 60 * 1000;
            Log.v("activatetime",""+timerDuration);
        }else {
            // Index 0, the default when nothing is stored, and any value outside 1 to 10 give
            // 15000 ms.
            timerDuration = 15 * 1000;
            Log.v("activatetime",""+timerDuration);

        }
    }


    public void onStop() {

    }

    /**
     * Uses the bundled tone when AlertTonePref is true; otherwise it uses the system default
     * alarm, then notification, then ringtone, taking the first that is not null.
     */
    public Uri getAlarmUri() {

        Uri alert = null;
        try
        {
            if (AlertTonePref) {
                alert = Uri.parse("android.resource://com.meltenix.qantitheftalarm/" + R.raw.temptone_1);

            } else if (!AlertTonePref) {
                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                if (alert == null) {
                    alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    if (alert == null) {
                        alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    }
                }
            }
        }
        catch (Exception e)
        {

            // Any exception, including unboxing a null AlertTonePref, falls back to the bundled
            // tone.
            alert = Uri.parse("android.resource://com.meltenix.qantitheftalarm/" + R.raw.temptone_1);

        }
        Log.v("SS_alert",""+alert);
        return alert;
    }

    public void loadalertTonepref() {
        AlertTonePref = this.prefs.getBoolean("defaultAlertTone", true);
    }

    public void playSound(Context context, Uri alert) {
        try {
            // setDataSource only works on a player in its idle state, which holds here because
            // onStartCommand creates a new MediaPlayer before arming.
            alarmPlayer.setDataSource(context, alert);
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Returns the volume for a particular stream type
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                alarmPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            }
            // prepare is synchronous; if an IOException is caught, the player is left unprepared.
            alarmPlayer.prepare();
        } catch (IOException e) {

            Log.v("SS+Playsound","Exception"+e);

        }
    }

    @Override
    public void onCreate() {
        Log.v("Service Oncrete","StartAtService -- onCreate()");
        super.onCreate();

    }

    //OnStartCommand Method
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running with no timeout while the screen is off;
        // onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "quadruple");
        wakeLock.acquire();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        utcZone = TimeZone.getTimeZone("UTC");
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(utcZone);
        broadcastIntent = new Intent(BROADCAST_ACTION);
        // Clearing getLastGarvity makes the next readings rebuild the baseline from scratch.
        getLastGarvity= false;

        mAccelLast = 0;
        mAccelCurrent = 0;
        AccelsinsiblePlus = 0;
        AccelsinsibleMinus = 0;

        // mAccel is reset here and then set per mode by initsensorservice.
        mAccel = 0;
        AccelCount = 0;
        motionCount = 0;
        timerIsRunning = true;
        alarmPlayer = new MediaPlayer();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);

        android.util.Log.v("StartService","StartAtService -- onStartCommand()");

        // activatetimeconveter has to run before countdowntimerconverter, which reads
        // timerDuration, and notificationon sets up the builder's title, icon and intent before
        // the first tick changes only its text.
        activatetimeconveter();
        notificationon();
        countdowntimerconverter();
        initsensorservice();
        saveactivatepreferences(true,false);
        // Loading the tone preference after initsensorservice still works, because getAlarmUri is
        // read only in sensorRegister, at least 15 s later.
        loadalertTonepref();
        handler.removeCallbacks(sendUpdatesToUI);
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again and resets all this state.
        return START_STICKY;

    }


    public Runnable sendUpdatesToUI = new Runnable() {
        @Override
        public void run() {

            Log.v("sendUpdatesToUI", "sendUpdatesToUI");

        }
    };

    /**
     * The method to show deactivate motion alert notification.
     */
    public void displayNotification() {

        try {

            Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            int mNotificationColor = getResources().getColor(R.color.ColorPrimary);

            loadprogresspreferences();

            // Text for the ticker: index 0 gives 15 Seconds, index 4 gives 4 Minutes.
            if(progressIndex == 0)
            {
                durationText = "15 Seconds";
            }
            else
            {
                durationText = progressIndex + " Minutes";
            }

            //Notification Intent
            Intent notificationIntent = new Intent(this, MainScreen_Activity.class);
            notificationIntent.putExtra("cancel", true);

            // A tap on the notification starts the tapToDeactivate service with cancel set to
            // true, through contentIntent1.
            Intent myIntent = new Intent(this, tapToDeactivate.class);
            myIntent.putExtra("cancel", true);

            Bitmap largeicon = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_launcher);

            try
            {
                notificationIntent.setAction(Intent.ACTION_MAIN);
                Log.v("Exception","ACTION_MAIN "+notificationIntent.setAction(Intent.ACTION_MAIN));
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                Log.v("Exception","CATEGORY_LAUNCHER "+notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER));

                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Log.v("Exception","Reord "+notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
            catch (Exception e)
            {
                Log.v("Exception","Reorder flag in noti"+e);
            }



            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            // FLAG_UPDATE_CURRENT replaces the extras of any matching pending intent that already
            // exists, so the cancel extra is current.
            PendingIntent contentIntent1 = PendingIntent.getService(this, 0,
                    myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(contentIntent1);
            Log.v("display notifi","");
            mBuilder.setContentTitle(getString(R.string.app_name));

            mBuilder.setContentText("Motion alert activated!");
            mBuilder.setColor(mNotificationColor);
            mBuilder.setTicker(getString(R.string.app_name)+": Motion alert activated. Place your Mobile in a Solid Surface within " + durationText + ".");
            mBuilder.setSmallIcon(R.drawable.ic_q_anti_theft_notification);
            // Ongoing keeps the user from swiping it away, and setOnlyAlertOnce keeps each
            // countdown update from playing the sound again.
            mBuilder.setOngoing(true);
            mBuilder.setSound(alert);
            mBuilder.setOnlyAlertOnce(true);
            notificationManager
                    .notify(notificationId, mBuilder.build());
            notificationStatus = true;

        } catch (Exception e) {
            Log.v("Notif_catch",""+" " +e);
        }
    }



    /**
     * Fetches the manager again, so this also works if it is called before onStartCommand has set
     * the field.
     */
    public void cancelNotification() {
        //cancel the notification
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        notificationStatus = false;
        Log.v("Notification","off");

    }


    /**
     * Runs once per arming, when onSensorChanged confirms motion; motionCapturedListener blocks
     * later calls until sensorUnregister clears it.
     */
    public void motionCaptured()
    {
        // The tracker is created here, and sendsms reads its position 13 s later.
        gpsTracker = new GPSTracker(SensorService.this);
        String key = this.prefs.getString("NewPin", "");
        boolean pinLockOn = this.prefs.getBoolean("PinLockswitchstatus", false);
        Log.v("motionCaptured","PinNumber "+(key.equals("") ? "" : "****")+"PinLockswitchstatus "+pinLockOn);
        // The PIN screen opens only when a PIN is stored and the PIN lock switch is on.
        if(!key.equals("") && pinLockOn)
        {
            Intent intent = new Intent(SensorService.this,PinEntryView_Activity.class);

            try
            {
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            catch (Exception e)
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            startActivity(intent);

        }

        cancelNotification();
        antitheftactivatestate = true;
        // Records that the service is on and the alarm has fired, unlike the true/false pair
        // written at start.
        saveactivatepreferences(true, true);

        Log.v("modelevel", "accel+" + alertMode);
        // Location SMS is sent only when the security switch was on when the service armed, and
        // only if none is already pending.
        if(securityswitchstatus && !gpsBusy)
        {
            Log.v("gpsBusy","gpsBusy  "+ gpsBusy);
            sendgps();
            Log.v("sendgps","sendgpssssssss+++++++++++++@2222222222");
        }

        motionCapturedListener = true;

    }

    public void notificationon() {
        displayNotification();
    }

    public void notificationoff()
    {

        cancelNotification();

    }

    public void loadprogresspreferences()
    {
        //loading progresspreferences
        progressIndex = this.prefs.getInt("progresskey", 0);
        Log.v("mo","progressvalue "+ progressIndex);
    }

    /**
     * The method to unregister sensor and cancel the timer tasks.
     */
    public void sensorUnregister() {

        // Cancelling the activation timer before its delay ends stops sensorRegister from ever
        // running.
        if (timer != null)
            timer.cancel();

        if (taskgps != null)
            taskgps.cancel();
        if (gpstimer != null)
            gpstimer.cancel();

        if (sensorRegistered) {
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }

        // Reset so that a later arming can trigger motionCaptured again.
        motionCapturedListener = false;

    }



    @Override
    public void onDestroy() {

        // Writes false for both flags, so the stored state shows the alarm as fully off.
        saveactivatepreferences(false,false);
        countDownTimer.cancel();
        notificationoff();
        sensorUnregister();

        if (alarmPlayer.isPlaying())
        {
            alarmPlayer.stop();
            Log.v("Stopped","Stopped");
        }
        alarmPlayer.release();

        try{
            // gpsTracker stays null when no motion was captured, and the NullPointerException from
            // that case is caught here.
            gpsTracker.stopUsingGPS();
        }
        catch(NullPointerException e)
        {
            Log.v("exception Gps","e "+e);
        }
        gpsBusy = false;
        // UnLock the power management
        Log.v("StartServiceAtBoot","StartAtBootService Destroyed");
        // Releases the wake lock taken in onStartCommand; this has to come before super.onDestroy
        // finishes the service.
        wakeLock.release();
        super.onDestroy();
    }


    /**
     * Called on each tick with the formatted time, e.g. the text Motion alert activates in 02:15.
     */
    public void updateNotification(String remaining) {

        try {
            if (notificationStatus) {

                mBuilder.setContentText("Motion alert activates in " + remaining);
                notificationManager.notify(notificationId, mBuilder.build());
            }
        } catch (Exception e) {
            Log.v("UN",""+e);
        }
    }



    /**
     * Called from onFinish to replace the countdown text once the arming delay is over.
     */
    private void updateNotification() {

        try {
            if (notificationStatus) {

                mBuilder.setContentText("Motion Alert Activated");
                notificationManager.notify(notificationId, mBuilder.build());
            }
        } catch (Exception e) {
            Log.v("UN",""+e);
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    //SensorChanged Method
    @Override
    public void onSensorChanged(SensorEvent event) {

        // Each accelerometer event is checked against a fixed baseline, and two crossings within a
        // two-second window raise the alarm.
        Sensor mySensor = event.sensor;

        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            AccelCount++;
            // until the baseline is fixed, the band of accepted squared magnitudes follows the current reading
            if (!getLastGarvity) {
                Lastx = x;
                LastY = y;
                LastZ = z;
                // Squared magnitude avoids a square root; a phone at rest reads about 9.81 on one
                // axis, so about 96.2.
                mAccelLast = ((x * x) + (y * y) + (z * z));

                // With a baseline of 96.2 in home mode (7.6), the accepted band is 88.6 to 103.8;
                // in travel mode (20.6) it is 75.6 to 116.8.
                AccelsinsiblePlus = mAccelLast+mAccel;
                AccelsinsibleMinus = mAccelLast-mAccel;

            }

            // Readings 1 and 2 only move the baseline. Reading 3 sets it and is then compared
            // against itself, so it never counts as motion. getLastGarvity then fixes the baseline, and
            // every later reading is tested against reading 3.
            if (AccelCount > 2 ) {

                mAccelCurrent = ((x * x) + (y * y) + (z * z));

                // E.g. a reading of (0, 0, 10.5) gives 110.25, which is a hit in home mode but not
                // in travel mode.
                if (mAccelCurrent > AccelsinsiblePlus || mAccelCurrent < AccelsinsibleMinus )
                {

                    //Counting the accelerometer
                    motionCount = motionCount+1;
                    Log.v("delta","mAccelCurrent"+mAccelCurrent+ "  sensorCount "+motionCount);
                    // The first hit opens a two-second window; hits inside it only add to
                    // motionCount until the task below resets the count and reopens the window.
                    if(timerIsRunning) {
                        Timer taskTemp = new Timer();
                        timerIsRunning = false;
                        taskTemp.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Log.v("taskTemp", "timerTemp completed");
                                timerIsRunning = true;
                                // This runs on the Timer's own thread, not the sensor callback
                                // thread.
                                motionCount = 0;
                                taskTemp.cancel();
                            }
                        }, 2000);
                    }
                    // At least two hits in the same window are needed; one isolated jolt is
                    // forgotten when the window ends.
                    if (motionCount > 1)
                    {

                        if (!motionCapturedListener)
                        {

                            motionCaptured();

                            Log.v("mAccelCurrent","mAccelCurrent"+mAccelCurrent);
                            Log.v("mAccelCurrent","AccelsinsiblePlus"+AccelsinsiblePlus);
                            Log.v("mAccelCurrent","AccelsinsibleMinus"+AccelsinsibleMinus);

                            // Any playback is stopped before a looping start, using the player
                            // prepared in sensorRegister.
                            if (alarmPlayer.isPlaying())
                            {
                                alarmPlayer.stop();
                            }

                            if (!alarmPlayer.isPlaying())
                            {
                                alarmPlayer.setLooping(true);
                                alarmPlayer.start();
                            }
                        }
                    }
                }

                // From here on the baseline and band stay fixed at reading 3.
                getLastGarvity = true;


            }
        }
    }

    public void sendgps()
    {

        // Set before scheduling, so a second motionCaptured cannot queue another SMS.
        gpsBusy = true;
        Log.v("Gps enable++++++","send");

        taskgps = new TimerTask() {
            @Override
            public void run() {

                sendsms();
                Log.v("sendedsms","on");
            }
        };
        gpstimer = new Timer();
        // sendsms runs once, 13 s later, on the gpstimer thread; sensorUnregister cancels it if
        // the service stops first.
        gpstimer.schedule(taskgps, 13000);

    }


    /**
     * Builds one message from the stored contact data and sends it to the primary phone, then
     * stops the GPS tracker.
     */
    public void sendsms()
    {
        TelephonyManager telemamanger;
        double latitude = gpsTracker.getLatitude();
        double longitude = gpsTracker.getLongitude();
        telemamanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        IMEINumber = telemamanger.getDeviceId();
        Log.v("IMEI on first","_IMEI oc"+IMEINumber);
        SIMSerialNumber = telemamanger.getSimSerialNumber();
        Log.v("IMEI on first","_IMEI oc"+SIMSerialNumber);
        calendar = Calendar.getInstance();
        // Local time of day with AM/PM, from the default zone, e.g. 09:41 PM.
        SimpleDateFormat curFormater = new SimpleDateFormat("hh:mm a");
        String datetoUser = curFormater.format(calendar.getTime());


        Log.v("IMEI"," :"+IMEINumber);
        Log.v("Sim"," :"+SIMSerialNumber);
        Log.v("Date"," :"+datetoUser);


        SharedPreferences prefs;
        prefs = SensorService.this.getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        String primaryPhone = prefs.getString("sphone", "");
        String primaryUsername = prefs.getString("semail", "");
        String homephone = prefs.getString("shomeno", "");
        String officephone = prefs.getString("sofficeno", "");

        String smsMessage = "";

        // A message is built only when both the phone and the username are stored. Otherwise
        // smsMessage stays empty.
        if (!primaryPhone.equals("") && !primaryUsername.equals("")) {

            // The mode is read again here, so the message matches the stored mode at send time.
            alertMode = prefs.getInt("modekey", 1);
            if (alertMode == 1) {
                smsMessage = "Q Anti Theft alert: " + primaryUsername + "'s mobile was lost at home.";

                if(!homephone.equals(""))
                {
                    smsMessage = smsMessage + " Please reach " + primaryUsername + " at alternate home contact number:" + homephone;
                }

                Log.v("sms", "+++" + primaryPhone + "__" + smsMessage + "__email");
            } else if (alertMode == 2) {
                smsMessage = "Q-Anti Theft alert: " + primaryUsername + "'s mobile was lost at office.";

                if(!officephone.equals(""))
                {
                    smsMessage = smsMessage + " Please reach " + primaryUsername + " at alternate office contact number:" + officephone;
                }

                Log.v("sms", "+++" + primaryPhone + "__" + smsMessage + "__email");
            } else if (alertMode == 5) {
                smsMessage = "Q-Anti Theft alert: " + primaryUsername + "'s mobile was lost at travel.";
                Log.v("sms", "+++" + primaryPhone + "__" + smsMessage + "__email");

            }

            // Later branches overwrite smsMessage, so the order of precedence is location, then
            // identifiers, then mode text. With IMEI known but the SIM serial null, neither branch
            // here applies and the home or office message is kept.
            if (IMEINumber != null && SIMSerialNumber != null) {
                smsMessage = "Q-Anti-Theft alert: " + primaryUsername + "'s mobile was lost today at " + datetoUser + " whose IMEI:" + IMEINumber + " SimSerialNo:" + SIMSerialNumber;
                Log.v("sms", "+++" + primaryPhone + "__" + smsMessage + "__email");
            } else if (IMEINumber == null && SIMSerialNumber == null) {

                smsMessage = "Q-Anti-Theft alert: " + primaryUsername + "'s mobile was lost today at " + datetoUser + ".";
                Log.v("sms", "+++" + primaryPhone + "__" + smsMessage + "___email");
            }

            Log.v("Lat & Long ",""+latitude+"   "+longitude);

            // A coordinate of exactly 0.0 on either axis is treated as no fix, and the mode or
            // identifier message is kept.
            if(latitude!= 0.0  && longitude!= 0.0)
            {
                smsMessage = "Q-Anti Theft alert: "+primaryUsername+"'s mobile last found at https://maps.google.com/maps?q="+latitude+","+longitude;
                Log.v("sms", "+++" + primaryPhone + "__" + smsMessage);
            }
            // Sent as a single text with no sent or delivery callbacks.
            SmsManager.getDefault().sendTextMessage(primaryPhone, null, smsMessage, null, null);
        }

        // This runs whether or not a message was sent.
        gpsTracker.stopUsingGPS();

    }


    /**
     * Writes both flags together and commits synchronously, so the state is on disk before the
     * caller goes on; it is called with true/false at start, true/true on capture and false/false
     * in onDestroy.
     */
    public void saveactivatepreferences(Boolean MotionServiceon,Boolean Antitheftactivatestate)
    {
        // Save key value pairs to the shared pref file
        prefsEditor.putBoolean("antitheftactivate", Antitheftactivatestate);
        prefsEditor.putBoolean("motionserviceOn", MotionServiceon);
        Log.v("SS","ATState"+ Antitheftactivatestate+"M "+MotionServiceon);
        prefsEditor.commit();
    }
}
