/*
 * Exercises the motion, charger and combined alarm services and the power broadcasts under
 * Robolectric. Setup stores an owner in mode 1 with security on, gives the telephony shadow a
 * device id and SIM serial, registers an accelerometer, and makes every media player report
 * one-second tones with wrong-state calls treated as errors. A test starts a service, ends its
 * countdown by cancelling the timer and running the arming task directly, feeds accelerometer
 * events to trigger motion, then runs the SMS task the same way and reads the last text the shadow
 * SmsManager recorded. Services and tests share state through the "PREFS_NAME" preference file.
 */
package com.meltenix.qantitheftalarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.meltenix.qantitheftalarm.UserLaunch;
import com.meltenix.qantitheftalarm.activity.AlertCharger_Activity;
import com.meltenix.qantitheftalarm.activity.PinEntryView_Activity;
import com.meltenix.qantitheftalarm.receiver.BothAlertService;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertServicesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same file name the services use, with mode 0, so edits made here are what the services
     * read and flags they set can be asserted here.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("PREFS_NAME", 0);

    @Before
    public void ownerWithContact() {
        // Mode 1 is the default for every test; only the no-fix, no-device-id test switches to
        // mode 2.
        UserLaunch.ownerWithContact().putInt("modekey", 1).putBoolean("SecuritySwitchStatus", true).commit();
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setSimSerialNumber("8991000000000000001");
        // shake() asks getDefaultSensor for this accelerometer, which would be null without it.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // the host's stand-in for the audio decoder: every tone plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // and, as on a device, a call in the wrong state is an error
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    /** Ends the countdown at once: runs the arming task that the service's timer holds. */
    private static void arm(Timer timer, TimerTask task) {
        // Cancelling first drops the timer's own schedule, so the task cannot run again on the
        // timer thread later; running it on the test thread makes its effects visible right after
        // arm returns.
        timer.cancel();
        task.run();
    }

    /** Three readings at rest set the baseline; two jolts past the threshold within 2 s are motion. */
    private void shake() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Only z changes, from 9.81 to 15, and all five events are sent back to back, so both
        // jolts land well inside the 2 s window.
        for (float z : new float[]{9.81f, 9.81f, 9.81f, 15f, 15f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0, 0, z}).build());
        }
    }

    /** The both alert arms, the phone is moved, and the SMS task runs. */
    private void bothAlertMovedAfterCountdown() {
        // startCommand(0, 1) delivers onStartCommand with no flags and start id 1, as a first
        // start would.
        BothAlertService service = Robolectric.buildService(BothAlertService.class).create().startCommand(0, 1).get();
        arm(service.timer, service.task);
        shake();
        // The second timer holds the task that sends the text, so arming it sends the SMS
        // immediately.
        arm(service.gpstimer, service.taskgps);
    }

    private static ShadowSmsManager.TextSmsParams lastSms() {
        // Only the most recent text is kept; the result is null when nothing has been sent since
        // the last clear.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void motionAlertRingsOpensThePinScreenAndTextsTheEmergencyContact() {
        // With the PIN lock on, a fired alarm is expected to open the PIN screen as well as ring.
        prefs.edit().putString("NewPin", "1234").putBoolean("PinLockswitchstatus", true).commit();
        SensorService service = Robolectric.buildService(SensorService.class).create().startCommand(0, 1).get();
        arm(service.timer, service.task);
        shake();
        assertTrue(service.alarmPlayer.isPlaying());
        assertEquals(PinEntryView_Activity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The motion alert sets antitheftactivate when it fires; GpsSmsTest reads the same flag on
        // restart to decide whether to send the location.
        assertTrue(prefs.getBoolean("antitheftactivate", false));
        // No text goes out at the moment of motion; it waits for the gpstimer task.
        assertNull(lastSms());

        // No location is set here, so the text falls back to the device id and SIM serial. The
        // motion alert writes its prefix as "Q-Anti-Theft", while the both alert below writes "Q
        // Anti Theft", so each service's wording is checked separately.
        arm(service.gpstimer, service.taskgps);
        assertEquals("9876543210", lastSms().getDestinationAddress());
        assertTrue(lastSms().getText(), lastSms().getText().startsWith("Q-Anti-Theft alert: John Smith's mobile was lost today at "));
        assertTrue(lastSms().getText(), lastSms().getText().endsWith(" whose IMEI:356938035643809 SimSerialNo:8991000000000000001"));
    }

    @Test
    public void bothAlertSendsTheMapLinkWhenGpsHasAFix() {
        LocationManager locations = app.getSystemService(LocationManager.class);
        // Network off and GPS on with a last-known fix, so the link must carry the GPS coordinates
        // in latitude, longitude order: 12.5 then 77.25.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(77.25);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        bothAlertMovedAfterCountdown();
        assertEquals("9876543210", lastSms().getDestinationAddress());
        assertEquals("Q Anti Theft alert: John Smith's mobile last found at https://maps.google.com/maps?q=12.5,77.25",
                lastSms().getText());
    }

    @Test
    public void bothAlertTextGivesTheImeiAndSimSerialWhenThereIsNoFix() {
        // No provider is enabled and no fix is set, so the both alert uses the IMEI and SIM serial
        // wording.
        bothAlertMovedAfterCountdown();
        assertTrue(lastSms().getText(), lastSms().getText().startsWith("Q Anti Theft alert: John Smith's mobile was lost today at "));
        assertTrue(lastSms().getText(), lastSms().getText().endsWith(" whose IMEI:356938035643809 SimSerialNo:8991000000000000001"));
    }

    @Test
    public void bothAlertTextNamesTheModeWhenNeitherFixNorDeviceIdIsKnown() {
        // With neither a fix nor a device id, the text drops to a phrase for the mode; mode 2 with
        // an empty office number gives "lost at office."
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(null);
        // a value read back from the preference file is a new String, not the literal ""
        prefs.edit().putInt("modekey", 2).putString("sofficeno", new String("")).commit();
        bothAlertMovedAfterCountdown();
        assertEquals("Q Anti Theft alert: John Smith's mobile was lost at office.", lastSms().getText());
    }

    @Test
    public void tappingTheMotionAlertNotificationDeactivatesIt() throws Exception {
        // Starting the motion service must set motionserviceOn and post notification 1235445,
        // whose content intent starts tapToDeactivate.
        Robolectric.buildService(SensorService.class).create().startCommand(0, 1);
        assertTrue(prefs.getBoolean("motionserviceOn", false));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notifications).getNotification(1235445);

        // Sending the PendingIntent only records the started service, so the test builds
        // tapToDeactivate from that recorded intent to run it.
        notification.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(tapToDeactivate.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildService(tapToDeactivate.class, tap).create().startCommand(0, 2);

        // Running tapToDeactivate must stop SensorService, clear motionserviceOn and leave no
        // notifications.
        assertEquals(SensorService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs.getBoolean("motionserviceOn", true));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void chargerPluggedInOffersTheChargerAlertAndUnpluggingRingsAndLocks() {
        // Both chargerNotificationStatus and licenseChecked are on, which the prompt needs; the
        // next test shows that licenseChecked off or a running motion alert suppresses it.
        prefs.edit().putBoolean("chargerNotificationStatus", true).putBoolean("licenseChecked", true)
                .putString("NewPin", "1234").putBoolean("PinLockswitchstatus", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Idling the main looper lets the power broadcast reach its receiver before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlertCharger_Activity.class.getName(), prompt.getComponent().getClassName());

        AlertCharger_Activity alertPrompt = Robolectric.buildActivity(AlertCharger_Activity.class, prompt).setup().get();
        // Tapping the charger-alert button must finish the prompt and start chargerService.
        alertPrompt.CAP_ChargeAlert.performClick();
        assertTrue(alertPrompt.isFinishing());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(chargerService.class.getName(), start.getComponent().getClassName());

        chargerService service = Robolectric.buildService(chargerService.class, start).create().startCommand(0, 1).get();
        assertTrue(prefs.getBoolean("chargerServiceOn", false));
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1235445);
        // The running charger alert posts its notification under the same id as the motion alert,
        // with a first action titled "Tap to deactivate".
        assertEquals("Tap to deactivate", notification.actions[0].title.toString());

        // Unplugging with the charger alert running must ring and open the PIN screen.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.alarmPlayer.isPlaying());
        assertEquals(PinEntryView_Activity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // plugging back in re-activates the charger alert
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // Plugging back in starts ReactivateChargerService, which must both stop and start
        // chargerService; stopped and started services are read from separate lists.
        Intent reactivate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ReactivateChargerService.class.getName(), reactivate.getComponent().getClassName());
        Robolectric.buildService(ReactivateChargerService.class, reactivate).create().startCommand(0, 1);
        assertEquals(chargerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(chargerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void noChargerPromptWhileAnAlertRunsOrBeforeTheAppWasOpened() {
        prefs.edit().putBoolean("chargerNotificationStatus", true).putBoolean("licenseChecked", false).commit();
        // The first broadcast is sent while licenseChecked is off; the second after it is on but
        // with a motion alert marked running. Neither may open the prompt.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        prefs.edit().putBoolean("licenseChecked", true).putBoolean("motionserviceOn", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unpluggingAfterTheBothAlertArmedRingsAndOpensThePinScreen() {
        prefs.edit().putString("NewPin", "1234").putBoolean("PinLockswitchstatus", true).commit();
        // Once the both alert is armed, unplugging counts as theft: it rings, opens the PIN screen
        // and the service keeps running.
        BothAlertService service = Robolectric.buildService(BothAlertService.class).create().startCommand(0, 1).get();
        arm(service.timer, service.task);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.alarmPlayer.isPlaying());
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals(PinEntryView_Activity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpluggingBeforeTheBothAlertArmsEndsIt() {
        BothAlertService service = Robolectric.buildService(BothAlertService.class).create().startCommand(0, 1).get();
        // Starting the both alert sets MotionchargerServiceOn.
        assertTrue(prefs.getBoolean("MotionchargerServiceOn", false));
        // Unplugging before arming ends the alert instead: the service stops itself, shows an
        // "Alert Terminated" toast and does not ring.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alert Terminated"));
        assertFalse(service.alarmPlayer.isPlaying());
    }

    @Test
    public void alarmsRingAtZeroAlarmVolumeAndAfterARepeatedStart() {
        // The alarm stream is set to volume 0, and every alarm must still play.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        // chargerService gets a second start (id 2) before unplugging, so a repeated start must
        // still leave a player that can ring; the wrong-state emulation set up earlier would make
        // a bad player call fail here.
        chargerService charger = Robolectric.buildService(chargerService.class).create().startCommand(0, 1).startCommand(0, 2).get();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(charger.alarmPlayer.isPlaying());

        SensorService motion = Robolectric.buildService(SensorService.class).create().startCommand(0, 1).get();
        BothAlertService both = Robolectric.buildService(BothAlertService.class).create().startCommand(0, 1).get();
        arm(motion.timer, motion.task);
        // Both motion services are armed before one shake, so the same events must set off both.
        arm(both.timer, both.task);
        shake();
        assertTrue(motion.alarmPlayer.isPlaying());
        assertTrue(both.alarmPlayer.isPlaying());
    }

    @Test
    public void motionAlertTextsAFixThatArrivesAfterTheMotion() {
        LocationManager locations = app.getSystemService(LocationManager.class);
        // GPS is on but has no last-known fix when the motion happens.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SensorService service = Robolectric.buildService(SensorService.class).create().startCommand(0, 1).get();
        arm(service.timer, service.task);
        shake();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(77.25);
        // The fix arrives only after the motion; idling delivers it to listeners, and the later
        // text must carry its coordinates.
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        arm(service.gpstimer, service.taskgps);
        assertEquals("Q-Anti Theft alert: John Smith's mobile last found at https://maps.google.com/maps?q=12.5,77.25",
                lastSms().getText());
    }
}
