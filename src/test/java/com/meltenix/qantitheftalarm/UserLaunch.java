/*
 * Test helpers that run MainScreen_Activity through its lifecycle under Robolectric and answer its
 * runtime permission requests. launch creates the activity and takes it to visible. It then works
 * through pending permission requests one at a time, granting the permissions and delivering a
 * granted result, and finally drains the main looper. ownerWithContact grants permissions and
 * returns uncommitted preference edits; the caller must commit them before launching for the
 * activity to see them.
 */
package com.meltenix.qantitheftalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;

import com.meltenix.qantitheftalarm.activity.MainScreen_Activity;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Launches MainScreen_Activity and answers each permission request as a user tapping "Allow". */
public final class UserLaunch {

    /**
     * The permissions that ownerWithContact grants up front, so a launch after it finds them
     * already granted.
     */
    public static final String[] PERMISSIONS = {"android.permission.GET_ACCOUNTS",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"};

    public static MainScreen_Activity launch(Intent intent) {
        ActivityController<MainScreen_Activity> controller = Robolectric.buildActivity(MainScreen_Activity.class, intent).create();
        // Skips start and resume when onCreate has already finished the activity.
        if (controller.get().isFinishing()) {
            return controller.get(); // as on Android, an activity finished in onCreate is not started
        }
        controller.start().postCreate(null).resume().visible();
        ShadowActivity shadow = shadowOf(controller.get());
        ShadowActivity.IntentForResult request;
        // Each answer can lead the activity to ask again, so the queue is polled until the next
        // result request is not a permission request.
        while ((request = shadow.getNextStartedActivityForResult()) != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
            // The request also sits in the plain started-activities queue. Popping it there leaves
            // that queue to intents started after launch.
            shadow.getNextStartedActivity();
            // Grants in the shadow application too, so later permission checks agree with the
            // granted result delivered below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
            answerPermissionRequest(shadow, request.intent, PackageManager.PERMISSION_GRANTED);
        }
        // Runs work posted during the permission answers before the caller inspects the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Hands the activity the user's answer, the same for every permission that the request names. */
    public static void answerPermissionRequest(ShadowActivity shadow, Intent request, int result) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One result per requested name, in the same order.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** An owner who has used the app: permissions granted, an emergency contact saved, no SMS sent. */
    public static SharedPreferences.Editor ownerWithContact() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // one SmsManager serves every test
        // Uses the same preference file the tests read. It sets both run flags plus a saved name
        // and number, and returns without commit so callers can chain more edits.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putBoolean("FIRST_RUN", true).putBoolean("SECOND_RUN", true)
                .putString("semail", "John Smith").putString("sphone", "9876543210");
    }

    /**
     * Launches with an explicit intent for the activity, as the launcher would.
     */
    public static MainScreen_Activity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainScreen_Activity.class));
    }
}
