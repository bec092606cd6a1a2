/*
 * Checks what GpsSms texts after a restart. The owner's first SIM serial is stored as "1111". Each
 * restart sets the current serial, sends BOOT_COMPLETED, idles the main looper so the boot
 * receiver runs, and builds GpsSms from the intent that receiver started. A different serial must
 * give a SIM-changed text and set IsSIMchanged; the same serial after an alarm fired must text the
 * network fix once and clear antitheftactivate.
 */
package com.meltenix.qantitheftalarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.meltenix.qantitheftalarm.UserLaunch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class GpsSmsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("PREFS_NAME", 0);

    @Before
    public void ownerWithContact() {
        UserLaunch.ownerWithContact().putString("SIMSerialNumberAtFirst", "1111").commit();
    }

    /** The phone restarts with this SIM: the boot broadcast starts GpsSms, which then runs. */
    private ShadowSmsManager.TextSmsParams restartWithSim(String simSerial) {
        // The serial read at boot is compared with "1111" stored in setup: "2222" counts as
        // changed, "1111" does not.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber(simSerial);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The boot receiver must start GpsSms on every restart, even when nothing is sent, as the
        // second restart below shows.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GpsSms.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(GpsSms.class, start).create().startCommand(0, 1);
        // Null when this restart sent no text and none was recorded before.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void restartWithAnotherSimTextsTheEmergencyContact() {
        ShadowSmsManager.TextSmsParams sms = restartWithSim("2222");
        assertEquals("9876543210", sms.getDestinationAddress());
        assertTrue(sms.getText(), sms.getText().startsWith("Q Anti Theft alert: John Smith's mobile SIM has been changed today at "));
        assertTrue(sms.getText(), sms.getText().endsWith(". Current SimSerialNo:2222"));
        assertTrue(prefs.getBoolean("IsSIMchanged", false));
    }

    @Test
    public void restartAfterTheAlarmWentOffSendsTheLocationOnce() {
        // antitheftactivate is the flag a fired alarm sets in AlertServicesTest; here it is set
        // directly along with the security switch.
        prefs.edit().putBoolean("antitheftactivate", true).putBoolean("SecuritySwitchStatus", true).commit();
        LocationManager locations = app.getSystemService(LocationManager.class);
        // Only the network provider is enabled, with a last-known fix of 48.5, 2.25, so the link
        // is built from the network location.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.5);
        fix.setLongitude(2.25);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        ShadowSmsManager.TextSmsParams sms = restartWithSim("1111");
        assertEquals("9876543210", sms.getDestinationAddress());
        assertEquals("Q Anti Theft alert: John Smith's lost mobile was restarted today at https://maps.google.com/maps?q=48.5,2.25",
                sms.getText());
        // Both flags are cleared after sending, so the next restart with the same SIM finds
        // nothing to report.
        assertFalse(prefs.getBoolean("antitheftactivate", true));
        assertFalse(prefs.getBoolean("IsSIMchanged", true));

        // Clearing the recorded text lets the null check below show that the second restart sent
        // nothing.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        restartWithSim("1111");
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
