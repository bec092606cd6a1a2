/*
 * Runs one anti-theft pass per start and then stops itself. onStartCommand first clears the
 * charger and motion flags in the shared PREFS_NAME preferences, then loads the alert phone and
 * username and stamps the time. It then calls checkSimSerial, followed by loadactivatepreferences.
 * Both helpers read the same fields, so that order is required: the SIM serial read by the first
 * is reused in the restart message of the second. Location comes from a GPSTracker that is created
 * in onCreate and replaced when an alert is sent.
 */
package com.meltenix.qantitheftalarm.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * On each start it compares the SIM serial with the saved one and sends an alert when the owner
 * has activated protection. It then clears the activation flag and stops itself.
 */
public class GpsSms extends Service {
    /**
     * Created in onCreate and replaced in loadactivatepreferences; whichever instance is current
     * is stopped at the end of the pass and again in onDestroy.
     */
    public GPSTracker gpsTracker;
    public String phone;
    public String username;
    public SharedPreferences settings;
    public SharedPreferences.Editor editor;
    public TelephonyManager telephonyManager;
    /**
     * Filled by checkSimSerial; it stays null if reading the serial fails, and the restart message
     * then shows "null".
     */
    public String SIMSerialNumber;
    public Calendar calendar;
    /**
     * Formatted as "hh:mm a", a 12-hour clock with AM/PM marker, e.g. "09:05 PM".
     */
    public String time;
    public Double latitude, longitude;
    /**
     * Written to IsSIMchanged at each start, so that flag is reset to false before checkSimSerial
     * may set it to true.
     */
    public Boolean simChanged = false;


    public GpsSms() {

    }

    /**
     * Sends a text only when three things hold: a baseline serial was saved, the current serial is
     * non-empty, and the two differ. A null serial or a refused telephony read throws here, and
     * the exception is swallowed.
     */
    private void checkSimSerial() {
        String loadSIMserial;
        try {
            SIMSerialNumber = telephonyManager.getSimSerialNumber();

            // The empty default means no baseline exists yet, so no comparison is made.
            loadSIMserial = settings.getString("SIMSerialNumberAtFirst", "");

            if (!loadSIMserial.isEmpty()) {
                if (!SIMSerialNumber.isEmpty()) {
                    Log.v("SIMSerialNumber", "SIMSerialNumber" + SIMSerialNumber);
                    Log.v("SIMSerialNumber", "Length" + SIMSerialNumber.length());
                    Log.v("loadSIMserial", "Length" + loadSIMserial.length());
                    if (!SIMSerialNumber.equals(loadSIMserial)) {
                        // The change is committed before the text is sent, so the flag is set even
                        // when phone or username is null.
                        editor.putBoolean("IsSIMchanged", true);
                        editor.commit();
                        Log.v("loadSIMserial", "loadSIMserial " + loadSIMserial);
                        //send sms
                        if (phone != null) {
                            if (username != null) {    //send sms
                                String sms = "Q Anti Theft alert: " + username + "'s mobile SIM has been changed today at " + time + ". Current SimSerialNo:" + SIMSerialNumber;
                                SmsManager smsManager = SmsManager.getDefault();
                                smsManager.sendTextMessage(phone, null, sms, null, null);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.v("catch in ", "loadsimserial");
        }
    }

    /**
     * Depends on settings, editor, phone, username and time being set by onStartCommand first.
     */
    public void loadactivatepreferences() {
        // Both flags default to false when absent, so no alert is sent until both are saved as
        // true.
        boolean securityswitchstatus = settings.getBoolean("SecuritySwitchStatus", false);
        boolean antitheftactivate = settings.getBoolean("antitheftactivate", false);
        Log.v("mo", "antitheftactivate " + antitheftactivate);
        Log.v("securityswitchstatusgps", "+++" + securityswitchstatus);
        if (antitheftactivate) {
            if (securityswitchstatus) {
                //security Activated
                if (phone != null) {
                    if (username != null) {
                        String sms = "Q Anti Theft alert: " + username + "'s lost mobile was restarted today at " + time + " with Current SimSerialNo:" + SIMSerialNumber;
                        // The old tracker's updates are removed before it is replaced. The new
                        // tracker's constructor fills the coordinates only from a last known fix,
                        // and they stay 0.0 if there is none.
                        gpsTracker.stopUsingGPS();
                        gpsTracker = new GPSTracker(GpsSms.this);
                        latitude = gpsTracker.getLatitude();
                        longitude = gpsTracker.getLongitude();
                        Log.v("canGetLocation ", "canGetLocation");
                        Log.v("Lat & Long ", latitude + "   " + longitude);
                        // 0.0 on either axis counts as no fix. With latitude 12.5 and longitude
                        // 0.0, the plain message is sent. The map-link message replaces the
                        // earlier one and omits the time and the SIM serial.
                        if (latitude != 0.0 && longitude != 0.0) {
                            sms = "Q Anti Theft alert: " + username + "'s lost mobile was restarted today at " + "https://maps.google.com/maps?q=" + latitude + "," + longitude;
                            Log.v("sms", "+++" + phone + "__" + sms);
                        }
                        // Sent whether or not a fix was found.
                        SmsManager.getDefault().sendTextMessage(phone, null, sms, null, null);
                    }
                }
            }
            // The activation flag is one-shot: it is cleared whenever it was set, whether or not a
            // message was sent.
            editor.putBoolean("antitheftactivate", false);
            editor.commit();
        }
        // Reached whether or not either flag was set, so each start ends the service after one
        // pass.
        gpsTracker.stopUsingGPS();
        stopSelf();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.v("Gpsservice", "created");
        // This is the same preference file as ReactivateChargerService.
        settings = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        editor = settings.edit();
        // The constructor immediately requests location updates from the enabled providers.
        gpsTracker = new GPSTracker(this);
        Toast.makeText(getApplicationContext(), "GPS SMS service create", Toast.LENGTH_SHORT).show();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.v("Gpsservice", "Destroyed");
        try {
            gpsTracker.stopUsingGPS();
        } catch (Exception e) {
            Log.v("exception", "in Gps destroy");
        }
        super.onDestroy();
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("Gpsservice", "start");
        // Writing false to the charger and motion flags means ReactivateChargerService, which
        // reads the same file, will restart neither alert service afterward.
        editor.putBoolean("IsSIMchanged", simChanged);
        editor.putBoolean("chargerServiceOn", false);
        editor.putBoolean("MotionchargerServiceOn", false);
        editor.putBoolean("motionserviceOn", false);
        editor.commit();
        phone = settings.getString("sphone", "");
        username = settings.getString("semail", "");
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        time = formatter.format(calendar.getTime());
        // Runs first so that SIMSerialNumber is set before loadactivatepreferences builds its
        // message.
        checkSimSerial(); //check sim serial
        try {
            // If this throws, the trace is printed and its stopSelf is skipped, so the service
            // stays running.
            loadactivatepreferences();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The system may recreate the service if it is killed before stopSelf, which then repeats
        // the whole pass.
        return START_STICKY;
    }
}
