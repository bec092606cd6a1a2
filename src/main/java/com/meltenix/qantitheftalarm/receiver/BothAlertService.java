/*
 * Runs the combined motion-and-charger alarm as a sticky service. On start it holds a partial wake
 * lock, posts an ongoing notification and runs a 15-second countdown that broadcasts the remaining
 * mm:ss time and rewrites the notification each second. A separate Timer with the same delay
 * prepares the alarm player, registers the accelerometer listener and marks the service as armed,
 * which the charger receiver checks. After arming, repeated motion or unplugging the charger
 * starts the looping alarm, removes the notification and may open the PIN entry screen. Motion
 * also saves the activated flag and, when the security switch is on, schedules one SMS; onDestroy
 * undoes all of this and records the service as off.
 */
package com.meltenix.qantitheftalarm.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.meltenix.qantitheftalarm.R;
import com.meltenix.qantitheftalarm.activity.MainScreen_Activity;
import com.meltenix.qantitheftalarm.activity.PinEntryView_Activity;
import com.meltenix.qantitheftalarm.service.GPSTracker;
import com.meltenix.qantitheftalarm.service.ReactivateChargerService;
import com.meltenix.qantitheftalarm.service.tapToDeactivate;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class BothAlertService extends Service implements SensorEventListener {
    /**
     * One id is used to post, update and cancel, so every call acts on the same notification.
     */
    public int notificationId = 1235445;
    public NotificationCompat.Builder mBuilder;
    public NotificationManager notificationManager;
    public SimpleDateFormat timeFormat;
    public TimeZone utcZone;
    /**
     * Countdown broadcasts use this action string, so a receiver must filter on exactly this
     * string to get the "time" extra.
     */
    public static final String BROADCAST_ACTION = "MainScreen_Activity";
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public SensorManager sensorManager = null;
    public Sensor accelerometer;
    public ChargerReceiver_service charger_receiver_service;
    public IntentFilter chargerFilter;
    public long remainingSeconds;
    /**
     * Set to 15000 ms by activatetimeconveter and read by both the visible countdown and the
     * arming Timer, which keeps the two in step.
     */
    public int countdownDuration;
    public CountDownTimer countDownTimer;
    public Intent timerIntent;
    public boolean antitheftactivatestate, securityswitchstatus;
    public TimerTask task, taskgps;
    public Timer timer, gpstimer;
    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;
    public GPSTracker gpsTracker;
    /**
     * getLastGarvity stays false until the third accelerometer reading, so the motion baseline is
     * taken from that reading and then frozen.
     */
    public boolean getLastGarvity, sensorRegistered, timerIsRunning;
    public boolean motionCapturedListener = false, gpsBusy;
    /**
     * mAccel is the tolerance added to and subtracted from the baseline squared magnitude. For a
     * phone lying flat reading about (0, 0, 9.81), the baseline is about 96.2; with mode 1's 7.6
     * the quiet band runs from 88.6 to 103.8.
     */
    public float Lastx, LastY, LastZ, mAccel, mAccelCurrent, mAccelLast, AccelsinsiblePlus, AccelsinsibleMinus;
    public int AccelCount, motionCount;
    public int mode;
    public String IMEINumber, SIMSerialNumber;
    public String alertDuration;
    public Calendar calendar;
    public final Handler handler = new Handler();
    public Boolean AlertTonePref = true;
    public MediaPlayer alarmPlayer;
    /**
     * AlarmRinging keeps the alarm start and PIN screen to one trigger per run;
     * BothServiceRegistered turns true only once the sensor is armed.
     */
    public boolean notificationStatus = true, MotionchargerServiceOn = true, BothServiceRegistered = false, AlarmRinging  = false;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
       @SuppressLint("InvalidWakeLockTag")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The wake lock has no timeout; it keeps the CPU running for the timers and sensor with
        // the screen off and is released only in onDestroy.
        powerManager=(PowerManager)getApplicationContext().getSystemService(POWER_SERVICE);
        wakeLock=powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "quadruple");
        wakeLock.acquire();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // PlugInControlReceiver opens this same preferences file, so flags committed here are the
        // ones it reads.
        prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        utcZone = TimeZone.getTimeZone("UTC");
        // Formatting in UTC makes a Date built from a millisecond count print as plain minutes and
        // seconds, e.g. 14000 ms gives "00:14" with no local offset added.
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(utcZone);

        timerIntent = new Intent(BROADCAST_ACTION);

        getLastGarvity =false;
        mAccelLast = 0.00f;
        mAccelCurrent = 0.00f;
        AccelsinsiblePlus= 0.00f;
        AccelsinsibleMinus= 0.00f;
        mAccel =0.0f;
        AccelCount =0;
        motionCount =0;
        timerIsRunning = true;
        // One player serves the whole run: sensorRegister sets its source once, both triggers only
        // start it, and onDestroy releases it.
        alarmPlayer= new MediaPlayer();
        notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The single builder is configured fully in displayNotification; later updates change only
        // its text and repost it.
        mBuilder = new NotificationCompat.Builder(this);

        Log.v("StartService", "StartAtService -- onStartCommand()");

        // activatetimeconveter must run before countdowntimerconverter and initsensorservice
        // because both read countdownDuration. The notification is built before the countdown so
        // each tick has a configured builder to update. The tone preference is loaded before the
        // arming Timer fires 15 seconds later and reads it.
        activatetimeconveter();
        notificationon();
        countdowntimerconverter();
        initsensorservice();
        loadalertTonepref();

        chargerFilter = new IntentFilter();
        chargerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        chargerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        charger_receiver_service = new ChargerReceiver_service();

        handler.removeCallbacks(sendUpdatesToUI);
        // Recording the service as on makes PlugInControlReceiver skip its own charger alert while
        // this service runs.
        MotionchargerServiceOn=true;
        MotionchargerServicepref();
        // The receiver is registered at start, so an unplug during the countdown reaches it while
        // BothServiceRegistered is still false and stops the service.
        this.registerReceiver(charger_receiver_service, chargerFilter);


        // The intent is not read anywhere in this method, so a sticky restart with a null intent
        // takes the same path.
        return START_STICKY;
    }
    /**
     * Modes 1 and 2 use a tolerance of 7.6 and mode 5 uses 20.6. Any other saved mode leaves
     * mAccel at the 0 set in onStartCommand, so any reading that differs from the baseline counts
     * as motion.
     */
    private void initsensorservice() {
        mode = prefs.getInt("modekey", 1);
        if (mode == 1) {
            mAccel = 7.6f;
        } else if (mode == 2) {
            mAccel = 7.6f;
        } else if (mode == 5) {
            mAccel = 20.6f;
        }
        securityswitchstatus = prefs.getBoolean("SecuritySwitchStatus", false);
        activatetimeconveter();
        task = new TimerTask() {
            @Override
            public void run() {
                sensorRegister();
                BothServiceRegistered = true;
            }
        };
        timer = new Timer();
        // This is a one-shot run after countdownDuration on the Timer's own thread, so arming
        // lines up with the countdown reaching 00:00.
        timer.schedule(task, countdownDuration);
    }
    private void sensorRegister() {
        // The player is prepared here, before listening starts, so the motion and charger handlers
        // only need to call start().
        playSound(getApplicationContext(), getAlarmUri());
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorRegistered = true;
    }

    public void saveactivatepreferences() {
        prefsEditor.putBoolean("antitheftactivate", antitheftactivatestate);
        Log.v("antitheftactivate", "++" + antitheftactivatestate);
        prefsEditor.commit();
    }

    public Uri getAlarmUri() {
        Uri alert = null;
        try {
            if(AlertTonePref) alert = Uri.parse("android.resource://com.meltenix.qantitheftalarm/"+R.raw.verysad);
               else if(!AlertTonePref) {
                    alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    if (alert == null) {
                        alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        if (alert == null) alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    }
                }
        } catch (Exception e) {
            alert= Uri.parse("android.resource://com.meltenix.qantitheftalarm/"+R.raw.verysad);
        }
        return alert;
    }

    public void loadalertTonepref() {
        AlertTonePref = prefs.getBoolean("defaultAlertTone", true);
    }

    /**
     * A reading counts as motion when its squared magnitude leaves the band around the baseline.
     * Two such readings within one 2000 ms window trigger motionCaptured and the alarm.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            AccelCount ++;
            if(!getLastGarvity){
                Lastx = x; LastY = y;  LastZ = z;
                // The square root is never taken; the thresholds are built from this same squared
                // value, so all comparisons stay in squared units.
                mAccelLast= (Lastx * Lastx + LastY * LastY + LastZ * LastZ) ;
                Log.v("mAccelLast","mAccelLast"+mAccelLast);
                AccelsinsiblePlus = mAccelLast + mAccel ;
                AccelsinsibleMinus = mAccelLast - mAccel ;
            }
            // On the third reading the baseline has just been set from that reading, so the first
            // comparison is always inside the band and cannot count as motion.
            if(AccelCount > 2) {
                mAccelCurrent = ( x * x + y * y + z * z);
                 Log.v("mAccel", "mAccelCurrent= " + mAccelCurrent);
                 // Example: with a baseline of 96.2 and a band of 88.6 to 103.8, a reading of (2,
                 // 1, 10) gives 105, which is above the band and counts.
                 if ((mAccelCurrent > AccelsinsiblePlus) || (mAccelCurrent < AccelsinsibleMinus)) {
                     motionCount ++;
                     Log.v("delta", "mAccelCurrent"+mAccelCurrent+"  sensorCount " +motionCount);
                     // The first out-of-band reading opens a 2000 ms window, and its end clears
                     // motionCount. A second hit inside the window reaches 2 and triggers; a hit
                     // after the window starts the count again at 1.
                     if(timerIsRunning) {
                         Timer timerTemp = new Timer();
                         timerIsRunning = false;
                         TimerTask taskTemp = new TimerTask() {
                             @Override
                             public void run() {
                                 Log.v("taskTemp", "timerTemp completed");
                                 timerIsRunning = true;
                                 motionCount = 0;
                                 timerTemp.cancel();
                             }
                         };
                         timerTemp.schedule(taskTemp, 2000);
                     }

                     if (motionCount > 1) {
                         // Once motionCapturedListener is set, later motion does nothing until
                         // sensorUnregister clears it.
                         if (!motionCapturedListener) {
                             motionCaptured();
                             Log.v("mAccelCurrent", "mAccelCurrent" + mAccelCurrent);
                             Log.v("mAccelCurrent", "AccelsinsiblePlus" + AccelsinsiblePlus);
                             Log.v("mAccelCurrent", "AccelsinsibleMinus" + AccelsinsibleMinus);
                             if (!alarmPlayer.isPlaying()) {
                                 alarmPlayer.setLooping(true);
                                 alarmPlayer.start();
                             }
                         }
                     }
                 }
                getLastGarvity = true;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void countdowntimerconverter() {
        // The CountDownTimer fires every 1000 ms on the thread that started it, here the thread
        // running onStartCommand.
        countDownTimer = new CountDownTimer(countdownDuration, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division truncates, so 14650 ms left becomes 14 seconds and "00:14".
                remainingSeconds = millisUntilFinished / 1000;
                String remaining = timeFormat.format(new Date(remainingSeconds * 1000));

                try {
                    // The same Intent object is reused, and each tick overwrites its "time" extra
                    // before broadcasting.
                    timerIntent.putExtra("time", remaining);
                    sendBroadcast(timerIntent);

                } catch (Exception e) {
                    Log.v("Exception", "cintent" + e);
                }
                Log.v("remaining", "remaining" + remaining);
                updateNotification(remaining);

            }

            @Override
            public void onFinish() {
                Log.v("done!", "Timer Done");
                try {
                    timerIntent.putExtra("time", "00:00");
                    sendBroadcast(timerIntent);

                } catch (Exception e) {
                    Log.v("Exception", "cintent" + e);
                }
                // The no-argument overload switches the text to the activated message, unless the
                // notification was already cancelled.
                updateNotification();
            }
        }.start();
    }

    /**
     * The player plays on the alarm stream only while its volume is above zero. setDataSource is
     * called on the single player created in onStartCommand.
     */
    public void playSound(Context context, Uri alert) {
        try {
            // MediaPlayer accepts setDataSource only in its idle state, which the player created
            // in onStartCommand is in when sensorRegister runs.
            alarmPlayer.setDataSource(context, alert);
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                alarmPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            }
            alarmPlayer.prepare();
        } catch (IOException e) {
            Log.v("oops", "ops" + e);
        }
    }

    /**
     * The countdown and the arming Timer both read this value. The "15 Seconds" text in
     * displayNotification is a separate literal and is not derived from it.
     */
    public void activatetimeconveter() {
        countdownDuration = 15000;
    }

    /**
     * The receiver acts on the service's own fields. An unplug after arming starts the alarm,
     * removes the notification and may open the PIN screen. An unplug before arming shows a toast
     * and stops the service, and plugging in starts ReactivateChargerService in every state.
     */
    public class ChargerReceiver_service extends  BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                // When the service is armed and AlarmRinging is already true, for example after
                // motion, an unplug does nothing.
                if(BothServiceRegistered && !AlarmRinging) {
                    AlarmRinging = true;
                    if(!alarmPlayer.isPlaying()) {
                        alarmPlayer.setLooping(true);
                        alarmPlayer.start();
                    }
                    notificationoff();
                    String PinNumber = prefs.getString("NewPin", "");
                    boolean PinLockswitchstatus = prefs.getBoolean("PinLockswitchstatus", false);
                    Log.v("motionCaptured", "PinNumber set " + !PinNumber.equals("") + "PinLockswitchstatus " + PinLockswitchstatus);

                    // The PIN screen opens only when a PIN is saved and the PIN lock switch is on.
                    if(!PinNumber.equals("") && PinLockswitchstatus) {
                            Intent i = new Intent(BothAlertService.this, PinEntryView_Activity.class);
                            try {
                                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                                // non-activity context such as a service.
                                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                               } catch (Exception e) {
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                               }
                            startActivity(i);
                      }
                }else if(!BothServiceRegistered) {
                        Toast.makeText(getApplicationContext(), "Alert Terminated" + "\n" + "Charger Unplugged before alert activation", Toast.LENGTH_LONG).show();
                        // stopSelf leads to onDestroy, which unregisters this receiver and
                        // releases the wake lock.
                        stopSelf();
                    }
            }else if(action.equals(Intent.ACTION_POWER_CONNECTED)) {
                try {
                    startService(new Intent(BothAlertService.this,ReactivateChargerService.class));

                }catch (Exception e) {
                    Log.v("CS", "PConnected_Exception" + e);
                }
            }
        }
    }

    /**
     * The PIN screen, notification removal and GPSTracker creation happen only while AlarmRinging
     * is false. The flag save and SMS scheduling below run on every call.
     */
    public void motionCaptured() {
        if (!AlarmRinging) {
            AlarmRinging = true;

            gpsTracker = new GPSTracker(BothAlertService.this);
            String PinNumber = prefs.getString("NewPin", "");
            boolean PinLockswitchstatus = prefs.getBoolean("PinLockswitchstatus", false);
            Log.v("motionCaptured", "PinNumber set " + !PinNumber.equals("") + "PinLockswitchstatus " + PinLockswitchstatus);

            if (!PinNumber.equals("") && PinLockswitchstatus) {
                Intent i = new Intent(this, PinEntryView_Activity.class);
                try {
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                   } catch (Exception e) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   }
                startActivity(i);
            }
            cancelNotification();
        }
        antitheftactivatestate = true;
        saveactivatepreferences();
        Log.v("modelevel", "accel+" + mode);
        // gpsBusy is set in sendgps and cleared only in onDestroy, so a run sends at most one SMS.
        if (securityswitchstatus && !gpsBusy) {
            Log.v("gpsBusy", "gpsBusy  " + gpsBusy);
            sendgps();
            Log.v("sendgps", "sendgpssssssss+++++++++++++@2222222222");
        }
        motionCapturedListener = true;
    }
    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * catching it lets onDestroy continue.
     */
    public void unRegisterChargerService() {
        try {
            unregisterReceiver(charger_receiver_service);
        } catch (IllegalArgumentException e) {
            Log.v("Exception Reg", "In" + e);
        }
    }



    /**
     * commit writes synchronously, so PlugInControlReceiver sees the new value on its next power
     * event.
     */
    public void MotionchargerServicepref(){
        prefsEditor.putBoolean("MotionchargerServiceOn", MotionchargerServiceOn);
        Log.v("chargerServiceOn", "++" + MotionchargerServiceOn);
        prefsEditor.commit();
    }

    /**
     * Cancelling both timers stops a pending arming or SMS task from firing after the service has
     * stopped. The listener is removed only if it was registered.
     */
    public void sensorUnregister() {
        if (timer != null) {
            timer.cancel();
        }
        if (gpstimer != null) {
            gpstimer.cancel();
        }
        if (sensorRegistered) {
            sensorManager.unregisterListener(BothAlertService.this);
            sensorRegistered = false;
        }
        motionCapturedListener = false;
    }

    /**
     * Waits 15000 ms on its own Timer, then sends the alert SMS.
     */
    public void sendgps() {
        // gpstimer is cancelled in sensorUnregister, so stopping the service within the 15000 ms
        // cancels the SMS.
        gpsBusy = true;
        Log.v("Gps enable+++++++++++++", "send");
        taskgps = new TimerTask() {
            @Override
            public void run() {
                sendsms();
                Log.v("sendedsms", "on");
            }
        };
        gpstimer = new Timer();
        gpstimer.schedule(taskgps, 15000);
    }

    /**
     * Later rules overwrite earlier text: the mode message is replaced by the IMEI/SIM message
     * when both values are non-null, or by a date-only message when both are null. Any non-zero
     * coordinates replace that with a location message. With exactly one of IMEI or SIM null and
     * no fix, the mode message is sent.
     */
    public void sendsms() {
        double latitude = gpsTracker.getLatitude();
        double longitude = gpsTracker.getLongitude();
        TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Both TelephonyManager calls need phone-state permission and throw SecurityException
        // without it.
        IMEINumber = mngr.getDeviceId();
        Log.v("IMEI on first", "_IMEI oc" + IMEINumber);
        SIMSerialNumber = mngr.getSimSerialNumber();
        Log.v("IMEI on first", "_IMEI oc" + SIMSerialNumber);


        calendar = Calendar.getInstance();
        // "hh:mm a" prints 12-hour local time, unlike the UTC mm:ss countdown format.
        SimpleDateFormat mdformat = new SimpleDateFormat("hh:mm a");
        String strDate = mdformat.format(calendar.getTime());
        Log.v("IMEI", " :" + IMEINumber);
        Log.v("Sim", " :" + SIMSerialNumber);
        Log.v("Date", " :" + strDate);

        SharedPreferences prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        String phone = prefs.getString("sphone", "");
        String username = prefs.getString("semail", "");
        String homenumber = prefs.getString("shomeno", "");
        String officenumber = prefs.getString("sofficeno", "");

        String text = "";
        // Nothing is sent unless both a phone number and a user name are saved, but GPS is still
        // stopped below.
        if (!phone.equals("") && !username.equals("")) {
            mode = prefs.getInt("modekey", 1);
            if (mode == 1) {
                text = "Q Anti Theft alert: " + username + "'s mobile was lost at home.";
                if (!homenumber.equals("")) {
                    text += " Please reach " + username + " at alternate home contact" + " number:" + homenumber;
                }
                Log.v("sms", "+++" + phone + "__" + text + "__email");

            } else if (mode == 2) {
                text = "Q Anti Theft alert: " + username + "'s mobile was lost at office.";
                if (!officenumber.equals("")) {
                    text += " Please reach " + username + " at alternate office contact" + " number:" + officenumber;
                }
                Log.v("sms", "+++" + phone + "__" + text + "__email");
            } else if (mode == 5) {
                text = "Q Anti Theft alert: " + username + "'s mobile was lost at travel.";
                Log.v("sms", "+++" + phone + "__" + text + "__email");
            }
            if (IMEINumber != null && SIMSerialNumber != null) {
                text = "Q Anti Theft alert: " + username + "'s mobile was lost today at " + strDate +
                        " whose IMEI" + ":" + IMEINumber + " SimSerialNo" + ":" + SIMSerialNumber;
                Log.v("sms", "+++" + phone + "__" + text + "__email");

            } else if (IMEINumber == null && SIMSerialNumber == null) {
                text = "Q Anti Theft alert: " + username + "'s mobile was lost today at " + strDate + ".";
                Log.v("sms", "+++" + phone + "__" + text + "___email");
            }

            Log.v("Lat & Long ", latitude + "   " + longitude);
            // A latitude or longitude of exactly 0.0 is treated as having no fix.
            if (latitude != 0.0 && longitude != 0.0) {
                text = "Q Anti Theft alert: " + username + "'s mobile last found at https://maps.google.com/maps?q=" + latitude + "," + longitude;
                Log.v("sms", "+++" + phone + "__" + text);
            }
            // Null sent and delivery intents mean the send result is not reported back.
            SmsManager.getDefault().sendTextMessage(phone, null, text, null, null);
        }
        gpsTracker.stopUsingGPS();
    }
    /**
     * Both overloads skip the update once notificationStatus is false, so countdown ticks never
     * repost a cancelled notification.
     */
    private void updateNotification() {
        try {
            if (notificationStatus) {
                mBuilder.setContentText("Motion & Charger Alert Activated");
                notificationManager.notify(notificationId, mBuilder.build());
            }
        } catch (Exception e) {
            Log.v("UN", "" + e);
        }
    }

    public void updateNotification(String remaining) {
        try {
            if (notificationStatus) {
                mBuilder.setContentText("Motion&Charger alert activates in " + remaining);
                notificationManager.notify(notificationId, mBuilder.build());
            }
        } catch (Exception e) {
            Log.v("UN", "" + e);
        }
    }

    public void displayNotification() {
        // This text is fixed and does not follow countdownDuration.
        alertDuration = "15 Seconds";
        String notify = getString(R.string.app_name) + ": " + "Motion & Charger alert activated. Place your Mobile in a Solid Surface within " + alertDuration;
        try {
            int color = getResources().getColor(R.color.ColorPrimary);
            Intent i = new Intent(this, MainScreen_Activity.class);
            Toast.makeText(getApplicationContext(), notify, Toast.LENGTH_SHORT).show();
            try {
                i.setAction(Intent.ACTION_MAIN);
                Log.v("Exception", "ACTION_MAIN " + i.setAction(Intent.ACTION_MAIN));
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                Log.v("Exception", "CATEGORY_LAUNCHER " + i.addCategory(Intent.CATEGORY_LAUNCHER));
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Log.v("Exception", "Reord " + i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            } catch (Exception e) {
                Log.v("Exception", "Reorder flag in noti" + e);
            }

            // The notification action starts the tapToDeactivate service, while tapping the body
            // brings the main screen forward.
            PendingIntent pendingIntentDeActivate = PendingIntent.getService(this, 0, new Intent(this, tapToDeactivate.class), PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
            mBuilder.setContentIntent(pi);
            Log.v("display notifi", "");
            mBuilder.setContentTitle(getString(R.string.app_name));
            mBuilder.setContentText("Motion & Charger alert activated!");
            mBuilder.setColor(color);
            mBuilder.setTicker(notify);
            mBuilder.setSmallIcon(R.drawable.ic_q_anti_theft_notification);

            // The notification is ongoing so it cannot be swiped away. Its sound plays only on the
            // first post, because setOnlyAlertOnce keeps the per-second updates silent.
            mBuilder.setOngoing(true);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setOnlyAlertOnce(true);
            mBuilder.addAction(R.drawable.ic_alertdeactivate, getString(R.string.taptodeativate), pendingIntentDeActivate);

            notificationManager.notify(notificationId, mBuilder.build());
            notificationStatus = true;
        } catch (Exception e) {
            Log.v("Notif_catch", " " + e);
        }
    }

    public void notificationoff() {
        cancelNotification();
    }
    /**
     * Clearing notificationStatus stops later countdown ticks and onFinish from posting the
     * notification again.
     */
    public void cancelNotification() {
       notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
         notificationManager.cancel(notificationId);
        notificationStatus = false;
        Log.v("Notification", "off");
    }

    public void notificationon() {
        displayNotification();
    }


    public Runnable sendUpdatesToUI = new Runnable() {
        @Override
        public void run() {
            Log.v("sendUpdatesToUI", "sendUpdatesToUI");

        }
    };

    @Override
    public void onCreate() {
        Log.v("Service Oncrete", "StartAtService -- onCreate()");
        super.onCreate();
    }
    /**
     * The off flag is committed first so PlugInControlReceiver resumes at once. Timers, sensor and
     * player are stopped before release. A NullPointerException from a GPSTracker that was never
     * created is caught, and the wake lock is released last.
     */
    @Override
    public void onDestroy() {
        MotionchargerServiceOn = false;
        MotionchargerServicepref();
        countDownTimer.cancel();

        notificationoff();
        sensorUnregister();
        if(alarmPlayer.isPlaying()) {
            alarmPlayer.stop();
            Log.v("Stopped", "Stopped");
        }
        alarmPlayer.release();
        try {
            gpsTracker.stopUsingGPS();
        } catch (NullPointerException e) {
            Log.v("exception Gps", "e " + e);
        }

        antitheftactivatestate = false;
        saveactivatepreferences();

        gpsBusy = false;
        Log.v("StartServiceAtBoot", "StartAtBootService Destroyed");
        unRegisterChargerService();
        wakeLock.release();
        super.onDestroy();
    }



}
