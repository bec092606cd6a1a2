/*
 * Drives the PIN lock screen end to end under Robolectric. Before each test an owner is stored
 * with an emergency number, the PIN "1234" and the PIN-lock switch on. Each test launches the main
 * screen, follows the intent it fires to the PIN activity, and types by clicking keypad buttons
 * looked up by resource name. The tests check three things: the right PIN sends an EXIT intent
 * back to the main screen, a wrong PIN locks the keypad until a main-looper callback clears it,
 * and forgot-PIN checks four digits against the end of the emergency number.
 */
package com.meltenix.qantitheftalarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meltenix.qantitheftalarm.R;
import com.meltenix.qantitheftalarm.UserLaunch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinEntryViewActivityTest {

    @Before
    public void pinLockOn() {
        // The stored emergency number ends in 3210, and the forgot-PIN test accepts exactly those
        // four digits.
        UserLaunch.ownerWithContact().putString("sphone", "+919876543210").putString("NewPin", "1234")
                .putBoolean("PinLockswitchstatus", true).commit();
    }

    /** Launches the app as the launcher does and returns the PIN screen it opens. */
    private PinEntryView_Activity launchToPinScreen() {
        MainScreen_Activity main = UserLaunch.launch();
        // With the lock on, the main screen is expected to finish at once and hand over to the PIN
        // screen instead of showing its own views.
        assertTrue(main.isFinishing());
        Intent pin = shadowOf(main).getNextStartedActivity();
        assertEquals(PinEntryView_Activity.class.getName(), pin.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its keypad views exist
        // before any digit is clicked.
        return Robolectric.buildActivity(PinEntryView_Activity.class, pin).setup().get();
    }

    /**
     * Each character becomes the id name "button" plus that character, so "1234" clicks button1 to
     * button4; only characters with such an id can be typed.
     */
    private static void type(PinEntryView_Activity pinScreen, String digits) {
        for (char digit : digits.toCharArray()) {
            pinScreen.findViewById(pinScreen.getResources().getIdentifier("button" + digit, "id", pinScreen.getPackageName())).performClick();
        }
    }

    @Test
    public void rightPinAtLaunchOpensTheDashboard() {
        PinEntryView_Activity pinScreen = launchToPinScreen();
        type(pinScreen, "1234");

        // Feeding the EXIT intent back through UserLaunch.launch must leave the main screen open
        // with toggleButton2 shown.
        Intent back = shadowOf(pinScreen).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("EXIT", false));
        MainScreen_Activity dashboard = UserLaunch.launch(back);
        assertFalse(dashboard.isFinishing());
        assertTrue(dashboard.findViewById(R.id.toggleButton2).isShown());
    }

    @Test
    public void wrongPinShakesLocksTheKeypadBrieflyAndClears() throws Exception {
        PinEntryView_Activity pinScreen = launchToPinScreen();
        type(pinScreen, "12");
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at x = getRight(), y = 1 touches the field's right edge; after "12" the
        // field reads "1", so that touch removes the last digit.
        pinScreen.pinInput.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pinScreen.pinInput.getRight(), 1, 0));
        assertEquals("1", pinScreen.pinInput.getText().toString());

        // "1" plus "999" fills four digits as "1999", which does not match "1234".
        type(pinScreen, "999");
        assertEquals("Wrong Pin", pinScreen.pinStatus.getText().toString());
        assertTrue(pinScreen.locked);
        // While locked, this extra "1" is ignored: enteredPin stays "1999" and no activity is
        // started.
        type(pinScreen, "1");
        assertEquals("1999", pinScreen.enteredPin);
        assertEquals(null, shadowOf(pinScreen).getNextStartedActivity());

        // Polls at most 50 times, 100 ms apart (about 5 s), idling the main looper each time so a
        // posted unlock can run, and stops as soon as locked turns false.
        for (int i = 0; i < 50 && pinScreen.locked; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(pinScreen.locked);
        assertEquals("", pinScreen.pinInput.getText().toString());
    }

    @Test
    public void forgotPinTakesTheLastFourDigitsOfTheEmergencyNumber() {
        PinEntryView_Activity pinScreen = launchToPinScreen();
        pinScreen.forgotPinLink.performClick();
        pinScreen.forgotPinInput.setText("321");
        // "321" is refused for its length; "1234" has four digits but is not the emergency
        // number's last four, "3210".
        pinScreen.okForgotPinButton.performClick();
        assertEquals("Enter 4-Digit Number", pinScreen.forgotPinStatus.getText().toString());
        pinScreen.forgotPinInput.setText("1234");
        pinScreen.okForgotPinButton.performClick();
        assertEquals("Wrong number", pinScreen.forgotPinStatus.getText().toString());

        pinScreen.forgotPinInput.setText("3210");
        pinScreen.okForgotPinButton.performClick();
        // On success the PIN screen returns Forgot_Setpin, and the main screen must then open its
        // set-PIN dialog with the old-PIN field gone.
        Intent back = shadowOf(pinScreen).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("Forgot_Setpin", false));
        MainScreen_Activity dashboard = UserLaunch.launch(back);
        assertTrue(dashboard.setPinDialog.isShowing());
        assertEquals("Set PIN Lock", dashboard.LockPinTitle.getText().toString());
        assertEquals(View.GONE, dashboard.oldPin.getVisibility());
    }
}
