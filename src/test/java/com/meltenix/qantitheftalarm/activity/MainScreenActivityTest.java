/*
 * Robolectric tests that drive MainScreen_Activity as a user would. They check what it writes to
 * the PREFS_NAME preferences, what it shows, and which activities, services and dialogs it starts.
 * Most tests call savedContact first so the activity starts with a saved contact, then launch
 * through UserLaunch so permission requests are already answered. A local HttpServer, the Contacts
 * provider below and the shadow SubscriptionManager supply the network answers, contact rows and
 * SIM details. Every assertion on storage reads the shared prefs field, which opens the same
 * preference file the activity writes.
 */
package com.meltenix.qantitheftalarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.SubscriptionManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.meltenix.qantitheftalarm.R;
import com.meltenix.qantitheftalarm.UserLaunch;
import com.meltenix.qantitheftalarm.service.SensorService;
import com.meltenix.qantitheftalarm.util.CircularSeekBar;
import com.meltenix.qantitheftalarm.util.Validation;
import com.meltenix.qantitheftalarm.util.WebViewDialogFragment;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActivityTest {

    /**
     * The application context of the current test. prefs opens the same file name and mode the
     * activity uses, so it sees the activity's writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("PREFS_NAME", 0);

    /**
     * Commits right away so the activity finds the contact when it is created.
     */
    private static void savedContact() {
        UserLaunch.ownerWithContact().commit();
    }

    /**
     * Calls the activity's drawer handler with the menu item directly, so the drawer does not need
     * to be open.
     */
    private static void tapDrawerItem(MainScreen_Activity activity, int id) {
        activity.selectDrawerItem(activity.<NavigationView>findViewById(R.id.nvView).getMenu().findItem(id));
    }

    /**
     * Runs posted main-thread work, such as broadcast delivery and fragment transactions, before
     * assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * First launch with nothing saved: the dashboard views exist, the delay label shows its
     * default, FIRST_RUN is stored, and the settings prompt opens with an empty name field.
     */
    @Test
    public void launchAsksPermissionsThenShowsDashboardAndFirstRunSettings() {
        // an account name with no letters gives no name to greet
        shadowOf(AccountManager.get(app)).addAccount(new Account("1234@gmail.com", "com.google"));
        // UserLaunch answers the permission requests, so the activity gets past them to the
        // dashboard.
        MainScreen_Activity activity = UserLaunch.launch();

        assertNotNull(activity.findViewById(R.id.toggleButton2));
        assertNotNull(activity.findViewById(R.id.securityswitch));
        assertNotNull(activity.findViewById(R.id.circularSeekBar1));
        assertNotNull(activity.<NavigationView>findViewById(R.id.nvView).getHeaderView(0).findViewById(R.id.nd_username));
        // "15 Secs" is the label before any drag on the dial.
        assertEquals("15 Secs", activity.<TextView>findViewById(R.id.seekArcProgress).getText().toString());
        assertEquals("Home", activity.modename.getText().toString());
        assertTrue(prefs.getBoolean("FIRST_RUN", false));
        assertTrue(activity.promptDialog.isShowing());
        assertEquals("", activity.semail.getText().toString());
    }

    @Test
    public void aDeniedPermissionStillLeadsToTheDashboard() {
        // A saved contact keeps the settings prompt out of the way, so only the permission flow is
        // tested.
        savedContact();
        // Only this permission is denied, so it should be the one named first in the request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_PHONE_STATE");
        // setup() starts the activity without UserLaunch, which leaves its permission request
        // unanswered for the test to answer.
        MainScreen_Activity activity = Robolectric.buildActivity(MainScreen_Activity.class).setup().get();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.permission.READ_PHONE_STATE",
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // A denied answer brings a toast but still shows the dashboard, and no further request is
        // queued.
        UserLaunch.answerPermissionRequest(shadowOf(activity), request, PackageManager.PERMISSION_DENIED);
        assertEquals("Kindly, give permissions to use all features of this app", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.toggleButton2));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // once declined, the next launch asks no more and shows the dashboard
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE", true);
        // With the rationale flag set, a fresh launch goes straight to the dashboard.
        activity = Robolectric.buildActivity(MainScreen_Activity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.toggleButton2));
    }

    @Test
    public void savingSecuritySettingsStoresThemAndPostsDeviceDetails() throws Exception {
        // Capacity 1 holds the one expected request body. A second body would make add throw
        // inside the handler.
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/register.php", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A success value of "1" is the stored-device answer that Resp carries.
            byte[] answer = "{\"success\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // RetroFitClient prefers this property over its base URL, so the register call reaches the
        // local server.
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            MainScreen_Activity activity = UserLaunch.launch();
            // The name has extra spaces and mixed case; it is expected back as two capitalised
            // words with one space.
            activity.semail.setText("john   SMITH");
            activity.etEmail.setText("John.Smith@Mail2.example.co.uk");
            activity.sphone.setText("9876543210");
            // A three-digit home number; the assertion expects an empty string to be stored for
            // it.
            activity.shomeno.setText("123");
            activity.save.performClick();

            assertEquals("John Smith", prefs.getString("semail", ""));
            assertEquals("9876543210", prefs.getString("sphone", ""));
            assertEquals("", prefs.getString("shomeno", null));
            assertEquals("John Smith", activity.nd_username.getText().toString());
            assertFalse(activity.promptDialog.isShowing());
            // The post runs off the main thread, so the body is awaited for up to ten seconds. A
            // null from a timeout makes the JSONObject constructor fail the test.
            JSONObject posted = new JSONObject(bodies.poll(10, TimeUnit.SECONDS));
            assertEquals(android.os.Build.MODEL, posted.getString("user_model"));
            // Only the presence of the IMEI field is checked, since its value comes from the
            // shadow telephony.
            assertTrue(posted.has("user_imei"));
        } finally {
            // Cleared so later tests do not post to this stopped server.
            System.clearProperty("backend.url");
            server.stop(0);
        }
    }

    @Test
    public void securitySettingsKeepInvalidFieldsUnsavedAndResetClearsThem() {
        // With nothing saved, the settings prompt is open from the start.
        MainScreen_Activity activity = UserLaunch.launch();
        // A two-letter name fails the name check and shows the username message.
        activity.semail.setText("Jo");
        activity.etEmail.setText("john@mail.example");
        activity.sphone.setText("9876543210");
        activity.save.performClick();
        assertEquals(Validation.USERNAME_MSG, activity.semail.getError().toString());

        activity.semail.setText("John");
        // A malformed address is submitted between the two field checks; only the later phone
        // error is asserted.
        activity.etEmail.setText("not an address");
        activity.save.performClick();
        activity.etEmail.setText("john@mail.example");
        // Letters in the number fail the phone check: nothing is stored and the prompt stays open.
        activity.sphone.setText("12ab");
        activity.save.performClick();
        assertEquals(Validation.PHONE_MSG, activity.sphone.getError().toString());
        assertEquals("", prefs.getString("sphone", ""));
        assertTrue(activity.promptDialog.isShowing());

        // Reset empties the name and number fields.
        activity.reset.performClick();
        assertEquals("", activity.semail.getText().toString());
        assertEquals("", activity.sphone.getText().toString());
    }

    /** The phone's contacts, as the contact picker's result points into them. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns take the caller's projection names, so the row reads as number then name
            // only if the activity asks for them in that order. Every query gets this one row
            // whatever the URI.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"+91 98765-43210", "Jane"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void numberFieldIconPicksAContactNumber() {
        // Registered under the contacts authority so the activity's content queries reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainScreen_Activity activity = UserLaunch.launch();
        long now = SystemClock.uptimeMillis();
        // The field is made visible so the touch is handled.
        activity.shomeno.setVisibility(android.view.View.VISIBLE);
        // An up event at the field's right edge, where its end icon sits, should start the contact
        // picker.
        activity.shomeno.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, activity.shomeno.getRight(), 1, 0));

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI points at a phone row, and the provider answers with its single row
        // whatever the id.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/phones/5")));
        // Spaces and the dash are stripped, so "+91 98765-43210" becomes "+919876543210". The main
        // number field is left alone.
        assertEquals("+919876543210", activity.shomeno.getText().toString());
        assertEquals("", activity.sphone.getText().toString());
    }

    @Test
    public void smsSwitchWithoutContactOpensSettingsAndClosingThemTurnsItOff() {
        MainScreen_Activity activity = UserLaunch.launch();
        // Closes the first-run prompt so the switch can be tried on its own.
        activity.promptDialog.findViewById(R.id.ib_close).performClick();

        // Turning the switch on without a saved contact stores it as on and reopens the settings
        // prompt.
        activity.securityswitch.setChecked(true);
        assertTrue(prefs.getBoolean("SecuritySwitchStatus", false));
        assertTrue(activity.promptDialog.isShowing());

        // Closing the prompt without saving turns the switch and its stored state back off.
        activity.promptDialog.findViewById(R.id.ib_close).performClick();
        assertFalse(activity.securityswitch.isChecked());
        assertFalse(prefs.getBoolean("SecuritySwitchStatus", true));
    }

    @Test
    public void draggingTheDialSetsTheActivationDelay() {
        savedContact();
        MainScreen_Activity activity = UserLaunch.launch();
        CircularSeekBar dial = activity.findViewById(R.id.circularSeekBar1);
        // The down event lands at the top of the ring, exactly one radius from the centre, so
        // tracking starts.
        float x = dial.arcBounds.centerX();
        long now = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, dial.arcBounds.top, 0));
        // Moving to the bottom gives dx 0 and dy equal to the radius, which is 180 degrees. That
        // is half of max, so 5 with the default max of 10.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, dial.arcBounds.bottom, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, dial.arcBounds.bottom, 0));

        // Progress 5 shows as "5 Mins" and is stored under progresskey.
        assertEquals("5 Mins", activity.progresstext.getText().toString());
        assertEquals(5, prefs.getInt("progresskey", 0));

        // a touch off the ring is not taken
        assertFalse(dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                dial.arcBounds.centerX(), dial.arcBounds.centerY(), 0)));
    }

    @Test
    public void modeDialogStoresTheChosenMode() {
        savedContact();
        MainScreen_Activity activity = UserLaunch.launch();
        // Tapping the mode row opens a single-choice list dialog.
        activity.layoutmode.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The stored value is not the list index: item 2 stores 5 (Travel) and item 1 stores 2
        // (Office).
        shadowOf(dialog).clickOnItem(2);
        assertEquals(5, prefs.getInt("modekey", 0));
        assertEquals("Travel", activity.modename.getText().toString());
        shadowOf(dialog).clickOnItem(1);
        assertEquals(2, prefs.getInt("modekey", 0));
        assertEquals("Office", activity.modename.getText().toString());
    }

    @Test
    public void motionToggleStartsTheAlertAndShowsTheCountdown() {
        savedContact();
        MainScreen_Activity activity = UserLaunch.launch();
        // With a contact saved, the toggle starts SensorService and sets mainOn.
        activity.toogleswitch.performClick();
        assertEquals(SensorService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs.getBoolean("mainOn", false));

        // A broadcast with this action and a time extra is what the activity's receiver shows as
        // the countdown; idle delivers it.
        activity.sendBroadcast(new Intent("MainScreen_Activity").putExtra("time", "00:09"));
        idle();
        assertEquals("00:09", activity.countdowntimer.getText().toString());

        // Marks the service as running, so the next click stops it instead of starting it.
        prefs.edit().putBoolean("motionserviceOn", true).commit();
        activity.toogleswitch.performClick();
        assertEquals(SensorService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs.getBoolean("motionserviceOn", true));
    }

    @Test
    public void alertTonePickerResultBecomesTheAlarmTone() {
        savedContact();
        MainScreen_Activity activity = UserLaunch.launch();
        // Tapping the tone row starts the system ringtone picker.
        activity.layouttone.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

        // The URI handed back as the picked tone.
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // A picked tone clears defaultAlertTone and becomes the system's default alarm sound.
        assertFalse(prefs.getBoolean("defaultAlertTone", true));
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));

        // The drawer's default-tone item sets the flag back and restores the siren label.
        tapDrawerItem(activity, R.id.ND_Default_tone);
        assertTrue(prefs.getBoolean("defaultAlertTone", false));
        assertEquals("Default:Siren", activity.tonename.getText().toString());
    }

    @Test
    public void pinLockSwitchAsksForAMatchingFourDigitPin() {
        savedContact();
        MainScreen_Activity activity = UserLaunch.launch();
        // Switching on with no PIN opens the set-PIN dialog.
        activity.pinlockswitch.setChecked(true);
        assertTrue(activity.setPinDialog.isShowing());
        assertEquals("Set PIN Lock", activity.LockPinTitle.getText().toString());

        // A mismatched confirmation shows an error; a two-digit confirmation is then refused as
        // well, and nothing is stored.
        activity.newPin.setText("1234");
        activity.confirmpin.setText("4321");
        activity.savepin.performClick();
        assertEquals("PIN must be Same.", activity.confirmpin.getError().toString());
        activity.confirmpin.setText("12");
        activity.savepin.performClick();
        assertEquals("", prefs.getString("NewPin", ""));

        // A matching four-digit PIN is stored, the switch state is saved and the dialog closes.
        activity.confirmpin.setText("1234");
        activity.savepin.performClick();
        assertEquals("1234", prefs.getString("NewPin", ""));
        assertTrue(prefs.getBoolean("PinLockswitchstatus", false));
        assertFalse(activity.setPinDialog.isShowing());

        // Change PIN from the drawer checks the current PIN first
        tapDrawerItem(activity, R.id.ND_Change_Pin);
        // A wrong current PIN is refused with an error. The right one lets the new PIN replace the
        // old.
        activity.oldPin.setText("0000");
        activity.newPin.setText("5678");
        activity.confirmpin.setText("5678");
        activity.savepin.performClick();
        assertEquals("Incorrect Current Pin", activity.oldPin.getError().toString());
        activity.oldPin.setText("1234");
        activity.savepin.performClick();
        assertEquals("5678", prefs.getString("NewPin", ""));
    }

    @Test
    public void chargerAndLockPhoneSwitches() {
        savedContact();
        MainScreen_Activity activity = UserLaunch.launch();
        // The charger switch writes its state to preferences in both directions.
        activity.chargenotifyswitch.setChecked(false);
        assertFalse(prefs.getBoolean("chargerNotificationStatus", true));
        activity.chargenotifyswitch.setChecked(true);
        assertTrue(prefs.getBoolean("chargerNotificationStatus", false));

        // The lock switch stores its state and asks for device-admin rights, which the force-lock
        // policy needs.
        activity.lockphone.setChecked(true);
        assertTrue(prefs.getBoolean("PhoeLockswitchstatus", false));
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** Lets the drawer's slide run to its end, as frames would. */
    private static void settle(DrawerLayout drawer) {
        // Each round advances the clock by a second and then lets the drawer take its scroll step;
        // three rounds bring the slide to its end.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensOnMenuKeyClosesOnBackAndShowsAbout() {
        savedContact();
        MainScreen_Activity activity = UserLaunch.launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The menu key opens the drawer.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // Back closes the open drawer without finishing the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(activity.isFinishing());

        // The about item shows a dialog with the version text.
        tapDrawerItem(activity, R.id.ND_action_about);
        TextView version = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.VersionId);
        assertEquals("Version 1.0", version.getText().toString());

        // Share starts a chooser that wraps an ACTION_SEND intent.
        tapDrawerItem(activity, R.id.ND_action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void drawerAndHelpMenuOpenTheWebPages() {
        savedContact();
        MainScreen_Activity activity = UserLaunch.launch();
        // The FAQ item adds a WebViewDialogFragment under the FullScreenDialog tag; idle commits
        // that transaction.
        tapDrawerItem(activity, R.id.ND_faq);
        idle();
        WebViewDialogFragment page = (WebViewDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FullScreenDialog");
        assertEquals("FAQ", page.toolbarTitle.getText().toString());
        assertEquals("https://www.vendor.example/faq.html", shadowOf(page.mWebview).getLastLoadedUrl());
        // Dismissing and idling removes the fragment, so the lookup below finds the new page
        // rather than this one.
        page.dismiss();
        idle();

        // The help entry in the options menu opens the same fragment with its own title and page.
        shadowOf(activity).clickMenuItem(R.id.action_help);
        idle();
        page = (WebViewDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FullScreenDialog");
        assertEquals("HELP", page.toolbarTitle.getText().toString());
        assertEquals("https://www.vendor.example/help.html", shadowOf(page.mWebview).getLastLoadedUrl());
    }

    @Test
    public void drawerShowsSavedSimsAndAChangedSimIsOfferedForSaving() {
        savedContact();
        // Stored serials 1111 and 2222, while the active SIMs are 1111 and 3333, so only the
        // second slot has changed.
        prefs.edit().putString("previousSIMSerialNumberAtFirst", "1111").putString("previousSIMSerialNumberAtSecond", "2222")
                .putString("SIMSerialNumberAtFirst", "1111").putString("SIMSerialNumberAtSecond", "2222")
                .putString("SimOperator2", "Two").putString("nd_usernamepref", "John Smith")
                .putString("nd_emergencyContactpref", "9876543210").commit();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("1111").setCarrierName("One").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setIccId("3333").setCarrierName("Three").buildSubscriptionInfo());

        MainScreen_Activity activity = UserLaunch.launch();
        // The drawer shows the stored operator of the second SIM before any update.
        assertEquals("SIM2 Operator: Two", activity.nd_SimOperator2.getText().toString());
        assertTrue(activity.simChangeDialog.isShowing());
        // Accepting the dialog stores the new serial and carrier of the changed slot and confirms
        // with a toast.
        activity.simChangeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("3333", prefs.getString("SIMSerialNumberAtSecond", ""));
        assertEquals("Three", prefs.getString("SimOperator2", ""));
        assertEquals("Default SIM details Updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swappingTheFirstSimIsOfferedForSaving() {
        savedContact();
        // Only the first slot has a stored serial, and slot 1 now holds 4444.
        prefs.edit().putString("previousSIMSerialNumberAtFirst", "1111").putString("SIMSerialNumberAtFirst", "1111").commit();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("4444").setCarrierName("Four").buildSubscriptionInfo());

        MainScreen_Activity activity = UserLaunch.launch();
        assertTrue(activity.simChangeDialog.isShowing());
        // Accepting stores the new first serial.
        activity.simChangeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("4444", prefs.getString("SIMSerialNumberAtFirst", ""));
    }
}
