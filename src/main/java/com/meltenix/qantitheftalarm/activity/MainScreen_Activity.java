/*
 * Runs the main dashboard of a phone anti-theft alarm. onCreate seeds preferences and walks a
 * runtime-permission chain, then either hands off to the PIN entry screen or builds the dashboard
 * in createContentView. The switches, dialogs and setup helpers all read and write one
 * SharedPreferences file, "PREFS_NAME", through the shared settings/editor pair. Whether an alarm
 * service runs is kept in three flags in that file (motionserviceOn, MotionchargerServiceOn,
 * chargerServiceOn); while any is set, the settings controls stay disabled and onStop finishes the
 * activity. Contact details typed into a dialog are saved and sent with device and SIM data to a
 * remote API. SIM serials written in onDestroy are compared on the next launch to raise a
 * SIM-change dialog.
 */
package com.meltenix.qantitheftalarm.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.meltenix.qantitheftalarm.R;
import com.meltenix.qantitheftalarm.receiver.Admin;
import com.meltenix.qantitheftalarm.receiver.BothAlertService;
import com.meltenix.qantitheftalarm.retrofit.ApiInterface;
import com.meltenix.qantitheftalarm.retrofit.ApiUtils;
import com.meltenix.qantitheftalarm.retrofit.Resp;
import com.meltenix.qantitheftalarm.service.SensorService;
import com.meltenix.qantitheftalarm.service.chargerService;
import com.meltenix.qantitheftalarm.util.CircularSeekBar;
import com.meltenix.qantitheftalarm.util.Validation;
import com.meltenix.qantitheftalarm.util.WebViewDialogFragment;
import com.google.android.material.navigation.NavigationView;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainScreen_Activity extends AppCompatActivity {

    /**
     * Serials already stored under SIMSerialNumberAtFirst and SIMSerialNumberAtSecond, read in
     * createContentView's later-run branch to decide whether the current SIM details must be
     * stored.
     */
    public String loadSIMserial1,loadSIMserial2;
    public static final String LOG_TAG="CheckNetworkStatus";

    public static final String LOG_Activity="AndroidAccelemeter1";

    public SharedPreferences settings;
    /**
     * Request code for the contact picker. It is shared by the emergency, home and office fields,
     * so temp_text records which field receives the picked number.
     */
    public static final int PICK_CONTACT = 0;

    public Context context;
    public SharedPreferences.Editor editor;
    public SwitchCompat securityswitch, pinlockswitch,chargenotifyswitch;
    public ToggleButton toogleswitch;
    public boolean checkServiceOnOff;

    /**
     * progresstime follows the circular seek bar while it is dragged and is what gets saved;
     * progressvalue is the stored value reloaded from "progresskey". 0 means 15 seconds and any n
     * above 0 means n minutes.
     */
    public int progresstime, progressvalue;
    public TextView tonename,modename, countdowntimer;
    public AlertDialog simChangeDialog;
    public AlertDialog.Builder simChangeDialogBuilder;

    /**
     * Dialog labels by index 0, 1 and 2. mode() and loadmodepreferences map these indices to the
     * stored mode values 1, 2 and 5.
     */
    public final CharSequence[] modeNames = {"Home", "Office", "Travel"};

    /**
     * modelevel is the stored mode value (1, 2 or 5); selected is the dialog index derived from
     * it; modevalue is the value about to be saved.
     */
    public int modelevel, modevalue, selected;
    /**
     * One request code for every runtime permission request, so onRequestPermissionsResult handles
     * each step of the permission chain in the same way.
     */
    public static final int PERMISSION_REQUEST_CODE = 157;
    public CircularSeekBar circularSeekBar;
    /**
     * secureswitch mirrors the SMS alert switch and decides whether switchon checks GPS.
     * OnPauseLoaded is set by onStop when no service runs, and onResume rebuilds the toggle only
     * after that.
     */
    public boolean secureswitch,antitheftactivatestate,OnPauseLoaded;

    public String phone, username, nd_SimOpeatorprefSecond,SIMSerialNumberAtFirst,SIMSerialNumberAtSecond,nd_usernamepref,nd_emergencyContactpref,nd_SimSerialpref,nd_SimOpeatorpref,nd_SimSerialprefSecond,SimOperator,SimOperator2,CapitalizedName;
    public FrameLayout alphaseekbar;
    public LinearLayout ll_nav, alphasettings,LL_togglebuttonFake,LL_togglebuttonDef;
    public LinearLayout seekbarblocklayout;
    public TextView progresstext, LockPinTitle;
    public SwitchCompat lockphone;
    public Button reset, toogleButton2Fake, save, resetpin, savepin;
    public EditText newPin, confirmpin, oldPin;
    public EditText semail, etEmail, sphone, shomeno, sofficeno, temp_text;

    public Toolbar toolbar;
    public View navHeaderView;
    /**
     * Preference key for the stored mode value; seeded to 1 on the first run.
     */
    public String  modekey = "modekey";
    /**
     * Mirrors the "mainOn" preference, which motionAlertOn and motionAlertOff write;
     * createContentView reads it with a default of true.
     */
    public boolean mainOn;
    /**
     * Read from FIRST_RUN and SECOND_RUN in createContentView to choose between seeding all
     * defaults, seeding only the tone and charger defaults, or refreshing stored SIM details.
     */
    public boolean firstRun = false;
    public LinearLayout layouttone, layoutcharger, layoutmode;
    public Boolean secondRun = false;

    public Handler handler;

    public DrawerLayout mDrawer;
    public ActionBarDrawerToggle drawerToggle;
    public TelephonyManager tm;

    public Activity hostActivity;
    public Context appContext;
    /**
     * Permission names filled in onCreate; CheckAndRequestPermission tests them in a fixed order.
     */
    public String fineLocationPermission, phoneStatePermission, phoneStatePermissionSecond, getAccountsPermission, deviceAdminPermission;

    /**
     * Tells canceltoast where the details dialog was opened from. "settingsms" makes a cancel
     * switch the SMS alert back off, and "menusms" only reports that nothing was saved.
     */
    public String gettouchID = "settingsms";//for which button it works

    /**
     * Request code for the system ringtone picker started by SelectRingtoneIntent and handled in
     * onActivityResult.
     */
    public static final int TONE_PICKER = 1;

    public Dialog promptDialog, setPinDialog;
    public TextView SettingsTitle;
    public TextView nd_username;
    public TextView nd_emergencyContact;
    public TextView nd_SimSerial;
    public TextView nd_SimOperator;
    public TextView nd_SimSerial2, nd_SimOperator2, nd_email;
    /**
     * Checked by checkValidation against the whole email field: a local part of letters, digits,
     * dot, underscore or hyphen, an '@', one or more domain labels separated by dots, and a final
     * label of letters only.
     */
    public String emailPattern ="[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    public int packagevcode;

    public ApiInterface apiService;
    public Animation shake;
    public TextView altcontactText, noteforAlternatecontacts;

    /**
     * First name built by getUsername from the device account. It stays empty when no account is
     * found or its local part has no letters, and GetSmsoncreate then skips prefilling and
     * personal greetings.
     */
    public String displayName = "" ;

    /**
     * Each on/off pair is kept so that a switch change can cancel the opposite toast before
     * showing its own, which stops toasts from queuing up when the user flips a switch quickly.
     */
    public Toast SMSOnToast = null;
    public Toast SMSOffToast = null;
    public Toast PinLockOnToast=null;
    public Toast PinLockOffToast=null;
    public Toast ChargeNotifyOnToast=null;
    public Toast ChargeNotifyOffToast=null;
    public Toast ActivateToast=null;
    public Toast DeactivateToast=null;

    public boolean PinLockswitchstatus=false;
    /**
     * Local copies of the three service flags, refreshed by loadServiceDetails before each
     * decision that depends on them.
     */
    public boolean motionserviceOn,chargerServiceOn,MotionchargerServiceOn;

    public boolean isConnected=false;
    /**
     * Account name found by getUsername; sent as user_email by getDeviceInfo.
     */
    public String user_email="";


    /**
     * registerReciever records whether broadcastReceiver is currently registered;
     * registerReciever() and unregisterReciever() set and clear it.
     */
    public boolean securityswitchstatus,registerReciever;

    /**
     * Shared between getDeviceInfo, which fills it with device fields, and PostData, which sends
     * it and then replaces it with the server's reply.
     */
    public JSONObject jsonObject = new JSONObject();

    /**
     * While smsScreenActive is true, RingtoneNameSetter defers its invalid-tone toast by setting
     * invalidToneToastPending. The save handler in pdialog then shows that toast once the details
     * are saved.
     */
    public Boolean smsScreenActive = false, invalidToneToastPending = false;
    public String invalidToneMessage= "Invalid Tone! Please Change Tone";

    /**
     * AlertTonePref true means the built-in siren label is shown; false means the system default
     * alarm tone chosen through the picker. chargerNotificationStatus mirrors the charge-notify
     * switch. simChanged holds isSimChanged's result for this launch.
     */
    public Boolean AlertTonePref = true, chargerNotificationStatus = true, simChanged = false;

    /**
     * Sent as isLicense_Verified in getDeviceInfo. The "licenseChecked" preference written in
     * onCreate is a separate value and does not update this field.
     */
    public boolean licenseChecked=false;

    public Vibrator vibrator;

    public Toast permissionToast = null;
    /**
     * Registered for the "MainScreen_Activity" action while the motion alarm runs. Each broadcast
     * carries a "time" extra that updateUI shows in the countdown text.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
            // These puts go to the shared editor without a commit of their own, so they are
            // written only when a later call commits that same editor.
            editor.putBoolean("MotionchargerServiceOn", false);
            editor.putBoolean("chargerServiceOn", false);
            editor.putBoolean("motionserviceOn", false);
        }
    };


    /**
     * Decides what happens once permissions are settled: build the dashboard, build it with a
     * forced set-PIN dialog, or redirect to PinEntryView_Activity when a PIN exists and PIN lock
     * is on. The two intent extras are checked first so that screens reaching here with them are
     * not bounced back to PIN entry.
     */
    private void CheckBeforeContentView(){
        String PinNumber= settings.getString("NewPin","");
        boolean PinLockswitchstatus =settings.getBoolean("PinLockswitchstatus",false);

        Log.v("AAExampl1","licenseChecked "+licenseChecked);
        Log.v("motionCaptured","PinLockswitchstatus "+ PinLockswitchstatus);


        // An intent carrying EXIT builds the dashboard directly, even if PIN lock is on.
        if(getIntent().getBooleanExtra("EXIT", false))
        {
            createContentView();
            Log.v("createContentView","EXIT");
        }
        else if(getIntent().getBooleanExtra("Forgot_Setpin", false))
        {
            // The forgot-PIN route opens the set-PIN dialog before the dashboard exists.
            // setCancelable(false) means the user must save a new PIN to get past it.
            SetPinDialogMethod();
            setPinDialog.setCancelable(false);
            createContentView();
            Log.v("createContentView","Forgot_Setpin");
        }
        else if(!(PinNumber.equals("")) && PinLockswitchstatus ){
            Intent intent=new Intent(MainScreen_Activity.this,PinEntryView_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            Log.v("createContentView","Normal PinLock On");
            finish();
        }
        else {
            Log.v("createContentView","Normal PinLock On");
            createContentView();

        }
    }

    /**
     * Opens the contact-details dialog in first-use form: the title is set, the name is prefilled
     * from the device account, the alternate number fields are hidden, and a greeting toast
     * follows. createContentView calls it when no phone and no name are stored.
     */
    public void GetSmsoncreate(){

        // Set before pdialog so that an invalid-tone toast raised while the dashboard is built
        // waits until the details are saved.
        smsScreenActive = true;

        pdialog();

        promptDialog.setCancelable(false);
        SettingsTitle.setText("Security Settings");

        // Fills displayName and user_email from the first "com.google" account; displayName stays
        // empty when there is none.
        getUsername();
        if (!displayName.equals("")){
            semail.setText(displayName);
        }

        shomeno.setVisibility(View.GONE);
        sofficeno.setVisibility(View.GONE);

        altcontactText.setVisibility(View.GONE);
        noteforAlternatecontacts.setVisibility(View.GONE);

        final Runnable r = new Runnable() {
            public void run() {
                if (!displayName.equals("")){
                    String welcnmessage = "Welcome "+displayName+"\nPlease fill all the details";
                    Toast.makeText(getApplicationContext(), welcnmessage, Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getApplicationContext(), "Please fill all the details", Toast.LENGTH_LONG).show();
                }
            }
        };
        // The greeting waits 1500 ms, letting the dialog appear before the toast is shown on top
        // of it.
        handler.postDelayed(r, 1500);
    }

    /**
     * Turns PIN lock on and, when no PIN is stored yet, opens the set-PIN dialog. The flag is
     * committed right away either way; cancelling that dialog turns it back off through
     * SetPinDialogMethod's cancel listener.
     */
    public void PinLockon(){
        String PinNumber= settings.getString("NewPin","");

        Log.v("CheckNullPinLockOn","CheckNullPinLockOn");

        if(PinNumber.equals("")){
            SetPinDialogMethod();
        }

        editor.putBoolean("PinLockswitchstatus", true);
        editor.commit();
    }
    /**
     * Clears the PIN lock flag; the stored PIN itself is kept, so turning the lock on again does
     * not ask for a new one.
     */
    public void PinLockoff(){
        editor.putBoolean("PinLockswitchstatus", false);
        editor.commit();
        Log.v("PinLock off","off1"+settings.getBoolean("PinLockswitchstatus",false));
    }

    /**
     * Builds the change-PIN dialog and turns it into a set-PIN dialog: the title changes and the
     * old-PIN field is hidden, which also makes the save handler skip the old-PIN check.
     */
    public void SetPinDialogMethod() {

        changePINDialogMethod();
        LockPinTitle.setText(getString(R.string.setpinlock));
        oldPin.setVisibility(View.GONE);
        // A Dialog keeps one cancel listener, so this replaces the "Changes not Saved" listener
        // from changePINDialogMethod. Cancelling without a PIN then turns the lock switch and its
        // preference off again.
        setPinDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.v("onCancel","setPin");
                PinLockoff();
                pinlockswitch.setChecked(false);
                vibrate();
                Log.v("PinLock off","off1"+settings.getBoolean("PinLockswitchstatus",false));

            }
        });
    }

    /**
     * Opens the full-screen web dialog. The label passed in is compared with the faq, privacy and
     * help strings to choose the "stWebViewType" argument; any other label leaves that argument
     * unset.
     */
    private void openFAQdialog(String button) {
        WebViewDialogFragment newFragment = new WebViewDialogFragment();
        Bundle mBundlefaq = new Bundle();
        // appContext is this activity (set in onCreate), so the cast to AppCompatActivity holds.
        FragmentManager fm1 = ((AppCompatActivity)appContext).getSupportFragmentManager();
        if (button.equals(appContext.getResources().getString(R.string.faq))) {
            mBundlefaq.putString("stWebViewType", "faq");
        }else if (button.equals(appContext.getResources().getString(R.string.privacy))){
            mBundlefaq.putString("stWebViewType", "privacy");
        }else if (button.equals(appContext.getResources().getString(R.string.help))){
            mBundlefaq.putString("stWebViewType", "help");
        }
        newFragment.setArguments(mBundlefaq);
        newFragment.show(fm1, "FullScreenDialog");
    }

    /**
     * One step of the permission chain. A grant re-runs CheckAndRequestPermission to ask for the
     * next missing permission; a refusal shows a toast and continues to the dashboard with what
     * was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CheckAndRequestPermission();
                } else {
                    permissionToast = Toast.makeText(appContext,"Kindly, give permissions to use all features of this app", Toast.LENGTH_SHORT);
                    permissionToast.show();
                    CheckBeforeContentView();
                }
        }
    }
    /**
     * Returns true only when the permission is currently granted to this app.
     */
    private boolean checkPermission(String permission) {
        int result = ContextCompat.checkSelfPermission(appContext, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for one permission. When the platform reports that a rationale should be shown
     * (typically after an earlier refusal), it skips the request and goes on to
     * CheckBeforeContentView, so a refusal does not block the app.
     */
    private void requestPermission(String permission) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission)) {
            ActivityCompat.requestPermissions(hostActivity, new String[]{permission}, PERMISSION_REQUEST_CODE);

        } else {
            CheckBeforeContentView();
        }
    }

    /**
     * Asks for several permissions in one system prompt under the same request code.
     */
    private void requestPermission(String[] permissions) {
        ActivityCompat.requestPermissions(hostActivity, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * Checks permissions in a fixed order (accounts, fine location, phone state, then the
     * device-admin name) and requests only the first missing one. The result callback re-enters
     * here, so the chain advances one permission per prompt until every check passes or a refusal
     * sends control straight to CheckBeforeContentView.
     */
    public void CheckAndRequestPermission(){
        // Runtime permissions exist only from API 23 on; older versions grant them at install, so
        // they go straight to the dashboard.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            boolean gotaccountspermission = checkPermission(getAccountsPermission);
            boolean gotfineLoc = checkPermission(fineLocationPermission);
            boolean gotPhonestate = checkPermission(phoneStatePermission);
            boolean gotPhonestatesecond = checkPermission(phoneStatePermissionSecond);

            // Only this branch tests gotPhonestatesecond. The later else-if chain asks for one
            // permission per pass and ends in CheckBeforeContentView when none of its tests fail.
            if (  gotaccountspermission && gotfineLoc && gotPhonestate && gotPhonestatesecond )
            {
                // Granted Permission.
                CheckBeforeContentView();
            }else if(!gotaccountspermission){requestPermission(getAccountsPermission);
            }else if (!gotfineLoc){
                requestPermission(fineLocationPermission);
            }else if(!gotPhonestate){
                requestPermission(phoneStatePermission);
            }else if(!checkPermission(deviceAdminPermission)){
                requestPermission(deviceAdminPermission);
            }else {
                CheckBeforeContentView();
            }
        } else {
            CheckBeforeContentView();
        }
    }

    /**
     * With lockfornow true, locks the screen at once if it is on. If device admin is not active,
     * lockNow throws SecurityException and the admin enrolment screen opens instead. With
     * lockfornow false, it only checks that this app is a device admin and opens enrolment if not.
     * Both paths use request code 33, which onActivityResult only logs.
     */
    private void lock(Boolean lockfornow) {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName demoDeviceAdmin = new ComponentName(this, Admin.class);
            // The immediate lock is attempted only while the screen is on.
            if (powerManager.isScreenOn()) {
                try{
                    if(lockfornow)
                        devicePolicyManager.lockNow();
                }catch(SecurityException ex){
                    // lockNow needs this app to be an active device admin (receiver Admin), so a
                    // SecurityException leads the user to the enrolment screen.
                    Toast.makeText(this, "Please enable device administrator", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, demoDeviceAdmin);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "You must enable device administration to lock your phone automatically.");
                    startActivityForResult(intent, 33);
                }
            }
            // This is the path the lock-phone switch uses when turned on: it ensures admin rights
            // in advance so a later lock(true) succeeds.
            if(!lockfornow) {
                if (!devicePolicyManager.isAdminActive(demoDeviceAdmin)) {
                    try{
                       Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, demoDeviceAdmin);
                        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "You must enable device administration to lock your phone automatically.");
                        startActivityForResult(intent, 33);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }else {
                return;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts jsonObject as a JSON body to the senddataurl string resource and parses the reply into
     * jsonObject. Any error is printed and the method returns. It does network I/O, so it has to
     * run off the main thread; ExecuteTask calls it from doInBackground. The params argument is
     * not read.
     */
    public void PostData(String[] params) {
        Log.v("PostData","PostData");
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(getString(R.string.senddataurl));

        try {

            Log.v("jsonObject.toString()",""+jsonObject.toString());
            StringEntity se = new StringEntity(jsonObject.toString());

            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json");

            post.setEntity(se);
            //Making server call
            HttpEntity resEntity = client.execute(post).getEntity();

            // A reply without a body leaves jsonObject as it was sent and the upload flag
            // unchanged.
            if (resEntity != null) {
                String response = EntityUtils.toString(resEntity).trim();
                Log.v("Response", "entity: " + response);//printing response
                // The reply replaces the request object, so a later getDeviceInfo adds its fields
                // onto whatever keys the server returned.
                jsonObject = new JSONObject(response);
                Log.v("jsonObject.getString", "Data exist" + jsonObject.getString("success"));
                // Both "0" and "1" mark the upload as done through "jsonuploadstatus"; any other
                // value, or a missing "success" key, leaves the flag unchanged.
                if (jsonObject.getString("success").equals("0")) {
                    editor.putBoolean("jsonuploadstatus", true);
                    editor.commit();
                    Log.v("jsonObject.getString", "Data exist" + jsonObject.getString("success"));

                } else if (jsonObject.getString("success").equals("1")) {
                    editor.putBoolean("jsonuploadstatus", true);
                    editor.commit();
                    Log.v("jsonObject.getString", "Data inserted" + jsonObject.getString("success"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background wrapper for PostData. The caller must assign activity before execute(), because
     * doInBackground calls through that field.
     */
    public class ExecuteTask extends AsyncTask<String, Integer, String> {

        public MainScreen_Activity activity;

        @Override
        public String doInBackground(String... params) {
            activity.PostData(params);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
        }
    }
    /**
     * Styles the circular delay picker and restores the saved delay from "progresskey". Example: a
     * stored 0 shows "15 Secs", a stored 3 shows "3 Mins".
     */
    public void seekarc1(){

        circularSeekBar=(CircularSeekBar) findViewById(R.id.circularSeekBar1);
        circularSeekBar.setCircleProgressColor(Color.parseColor("#bf0000"));
        circularSeekBar.setPointerColor(Color.parseColor("#ffffff"));
        circularSeekBar.setPointerAlpha(1);
        circularSeekBar.setPointerHaloColor(Color.parseColor("#ffffff"));
        circularSeekBar.setCircleColor(Color.parseColor("#cfd8dc"));
        progresstext = (TextView) findViewById(R.id.seekArcProgress);

        loadprogresspreferences();

        if (progressvalue==0)
        {
            progresstext.setText("15 Secs");
        }else{
            progresstext.setText(progressvalue+" Mins");
        }
        circularSeekBar.setProgress(progressvalue);
        // The listener is attached after setProgress, so restoring the saved value does not
        // re-save it.
        circularSeekBar.setOnSeekBarChangeListener(new CircleSeekBarListener());
    }



    /**
     * Updates the label while the seek bar moves and persists only when the drag ends, so the
     * stored delay changes once per gesture.
     */
    public class CircleSeekBarListener implements CircularSeekBar.OnCircularSeekBarChangeListener
    {

        @Override

        public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser)
        {
            progresstime=progress;

            if (progress==0)
            {
                progresstext.setText("15 Secs");
                progresstime = progress;
            }else{
                progresstime = progress;
                progresstext.setText(progress+" Mins");
            }
        }
        @Override

        public void onStopTrackingTouch(CircularSeekBar circularSeekBar)
        {   Log.v("Stop track","Stop track");
            // Saving writes progresstime; reloading copies it into progressvalue, which
            // motionAlertOn reads for its toast.
            saveprogresspreferences();
            loadprogresspreferences();
        }
        @Override

        public void onStartTrackingTouch(CircularSeekBar circularSeekBar){
        }
    }
    /**
     * Restores the SMS alert switch from "SecuritySwitchStatus" and then wires it. The listener is
     * attached after the restore, so setting the saved state does not fire toasts or vibration.
     */
    public void security() {
        loadsecurityswitchpreferences();


        securityswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    vibrate();
                    // Turning the alert on opens the contact-details dialog when no phone and name
                    // are stored, because SMS alerts need an emergency contact.
                    securityswitchon();
                    if (SMSOffToast != null) {
                        SMSOffToast.cancel();
                    }
                    SMSOnToast = Toast.makeText(getApplicationContext(), "SMS Alert : On", Toast.LENGTH_SHORT);
                    SMSOnToast.show();
                    secureswitch=true;
                }else{
                    vibrate();
                    securityswitchoff();
                    if (SMSOnToast != null) {
                        SMSOnToast.cancel();
                    }
                    SMSOffToast = Toast.makeText(getApplicationContext(), "SMS Alert : Off", Toast.LENGTH_SHORT);
                    SMSOffToast.show();
                    secureswitch=false;
                }
            }
        });
    }


    /**
     * Shows the current tone name and wires the tone row. From API 23 on, the app must hold the
     * write-settings permission before the picker opens, because onActivityResult writes the
     * chosen tone as the system default alarm sound.
     */
    public void tone(){
        tonename=(TextView)findViewById(R.id.tonename);

        RingtoneNameSetter();
        layouttone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (!Settings.System.canWrite(context)) {
                        Toast.makeText(appContext, "To change AlertTone, you should give permission", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + appContext.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        SelectRingtoneIntent();
                    }

                } else {
                    SelectRingtoneIntent();
                }
            }
        });
    }
    /**
     * Launches the system alarm-tone picker with the current default alarm preselected and the
     * Silent and Default entries hidden; the result comes back to onActivityResult under
     * TONE_PICKER. Failures are logged and nothing opens.
     */
    private void SelectRingtoneIntent(){
        try{

            Log.v("AndroidAccelemeter1","picker tapped");
            Uri currentRingtone = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
            // create the ringtone manager picker intent
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

// set which type of Ringtone you want to select
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_ALARM);

// set a specific dialog title
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");

            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtone);
// don't show the 'Silent' option
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

// don't show the 'Default' option
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);

// finally fire the activity for result... the result supplies the chosen Ringtone
            startActivityForResult(intent, TONE_PICKER);
        }catch (Exception e){
            Log.v("ringtone","picker excepetion"+e);

        }

    }
    /**
     * Wires the mode row to a single-choice dialog. Stored values 1, 2 and 5 map to indices 0, 1
     * and 2 of modeNames; a tap saves at once, and Done only closes the dialog.
     */
    public void mode(){

        // Just to display the current mode

        modename = (TextView) findViewById(R.id.modename);

        // Read once here; savemodepreferences reloads it through loadmodepreferences after each
        // choice, so reopening the dialog preselects the latest mode.
        modelevel=settings.getInt(modekey,1);


        layoutmode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // A stored value other than 1, 2 or 5 leaves selected as it was, so the dialog
                // shows the last index used.
                if (modelevel==1)
                {
                    selected = 0;
                }else if (modelevel==2){
                    selected =1;
                }else if (modelevel==5){
                    selected =2;
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(MainScreen_Activity.this, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Select your mode");
                builder.setSingleChoiceItems(modeNames, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each tap writes the mode immediately, so closing the dialog by Back
                        // still keeps the last tapped choice.
                        switch (which) {
                            case 0:
                                selected=0;


                                modevalue=1;
                                savemodepreferences(modekey,modevalue);

                                break;
                            case 1:
                                selected=1;

                                modevalue=2;
                                savemodepreferences(modekey,modevalue);

                                break;
                            case 2:
                                selected=2;

                                modevalue=5;
                                savemodepreferences(modekey,modevalue);
                                break;
                        }


                    }
                });
                builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        Log.v("modelevel", "_save button" + modelevel);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.modepromptbg);
                alertDialog.show();
                Button positiveButton=  alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // The button exists only after show(), so its colour is set after the dialog is
                // shown.
                positiveButton.setTextColor(getResources().getColor(R.color.ColorPrimaryDark));

            }
        });

    }


    /**
     * Writes the mode value and refreshes the mode label and modelevel through
     * loadmodepreferences.
     */
    public void savemodepreferences(String modekey,int modevalue) {

        editor.putInt(modekey, modevalue);
        Log.v("modes","++ssss"+modekey+modevalue);
        editor.commit();
        loadmodepreferences();
    }

    /**
     * Stores the value last reported by the seek bar listener, not progressvalue.
     */
    public void saveprogresspreferences() {
        editor.putInt("progresskey", progresstime);
        editor.commit();
    }

    /**
     * Restores the activate toggle from the three service flags before attaching its listener, so
     * setChecked during the restore starts or stops nothing. While a service runs, the settings
     * are disabled and, for the motion service, the countdown receiver is registered again.
     */
    public void tooglebutton1() {

        loadServiceDetails();
        Log.v("MAinOn","in toggle check"+mainOn);



        if( !(chargerServiceOn) && !(MotionchargerServiceOn) && !(motionserviceOn)){
            oncreateActivate();
        }else{
            oncreateDeactivate();

            // Only the motion service sends countdown broadcasts, so only it needs the receiver
            // and the visible timer.
            if(motionserviceOn){
                registerReciever();
                countdowntimer.setVisibility(View.VISIBLE);
            }
        }


//When toggle button clicked
        toogleswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any running alarm is stopped before the motion alarm starts, so at most one
                // alarm runs at a time. The screen is locked afterwards when the lock-phone switch
                // is on.
                if(isChecked)
                {
                    stopRunningService();
                    motionAlertOn();
                    if (lockphone.isChecked()){
                        lock(true);
                    }
                }else {
                    stopRunningService();
                }


            }
        });
    }




    /**
     * Sets checkServiceOnOff to true when any of the three service flags is stored as on, and to
     * false when all are off; onStop and onResume act on it.
     */
    private void checkBgServiceOn(){
        loadServiceDetails();
        if((motionserviceOn) || (MotionchargerServiceOn) || (chargerServiceOn)){
            checkServiceOnOff=true;
        }
        else if(!(motionserviceOn) && !(MotionchargerServiceOn) && !(chargerServiceOn)){
            checkServiceOnOff=false;
        }
    }

    /**
     * Loads only the charger service flag; loadServiceDetails loads it together with the other
     * two.
     */
    private void loadchargerservicepref(){
        chargerServiceOn = settings.getBoolean("chargerServiceOn", false);
        Log.v("chargerServiceOn", " " + chargerServiceOn);
    }

    /**
     * Called from onResume after the activity was stopped while no service ran. If a service is
     * now running, the real toggle is hidden behind a look-alike button that stays "on". Tapping
     * that button stops every service and restores the normal toggle and settings.
     */
    public void ToggleButtonloadonResume(){

        loadServiceDetails();

        LL_togglebuttonFake = (LinearLayout)findViewById(R.id.LL_togglebuttonFake);

        LL_togglebuttonDef = (LinearLayout)findViewById(R.id.LL_togglebuttonDef);

        toogleButton2Fake = (Button)findViewById(R.id.toogleButton2Fake);

        toogleswitch = (ToggleButton) findViewById(R.id.toggleButton2);


        Log.v("AAE1","in toggle check button resume loaded"+mainOn);
        if( (chargerServiceOn) || (MotionchargerServiceOn) || (motionserviceOn)){

            LL_togglebuttonDef.setVisibility(View.GONE);
            LL_togglebuttonFake.setVisibility(View.VISIBLE);
            disablelayout();

            toogleButton2Fake.setBackgroundResource(R.drawable.buttontoggleon);

            if(motionserviceOn){
                registerReciever();
                countdowntimer.setVisibility(View.VISIBLE);
            }

            // The look-alike button has no off state of its own; its click does the whole
            // deactivation and swaps the layouts back.
            toogleButton2Fake.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopRunningService();
                    vibrate();
                    enablelayout();
                    LL_togglebuttonFake.setVisibility(View.GONE);
                    LL_togglebuttonDef.setVisibility(View.VISIBLE);
                }
            });
        }

    }
    /**
     * Stops each service whose flag is set and clears that flag. The motion path goes through
     * motionAlertOff, which also unregisters the countdown receiver and resets the toggle look.
     * Any exception is logged and the remaining steps are skipped.
     */
    public void stopRunningService(){

        loadServiceDetails();
        try {
            if (motionserviceOn) {
                motionAlertOff();

                editor.putBoolean("motionserviceOn", false);//To know whether motion detection service is running or not
                editor.commit();
            }

            if (MotionchargerServiceOn) {

                stopMotionChargerService();
                toogleswitch.setBackgroundResource(R.drawable.buttontoggleoff);
                enablelayout();
                editor.putBoolean("MotionchargerServiceOn", false);
                editor.commit();
                vibrate();

            }
            if (chargerServiceOn) {
                stopChargerService();
                toogleswitch.setBackgroundResource(R.drawable.buttontoggleoff);
                enablelayout();
                editor.putBoolean("chargerServiceOn", false);
                editor.commit();
                vibrate();
            }
        }catch (Exception e){
            Log.v("Stop running service","done");

        }
    }
    /**
     * A short 20 ms buzz used as tap feedback by the switches and toggles.
     */
    public void vibrate(){
        vibrator.vibrate(20);
    }
    /**
     * Starts the motion alarm: feedback, settings disabled, then SensorService started through
     * startService(). When SMS alerts are on and GPS is off, the user is first offered the
     * location settings, though the service starts either way.
     */
    public void switchon(){

        vibrate();
        disablelayout();

        if (secureswitch){
            final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                showGPSDisabledAlertToUser();
            }else{
                Log.v("GPS enabled","GPS enabled");
            }
        }
        Log.v("switchon","switchon called****************");
        startService();
        Log.v("mainOn","mainOn in switch on"+mainOn);
    }
    /**
     * Stops the motion alarm. If the stored activation state (default true) is on, it is turned
     * off and saved through saveactivatepreferences before the settings are re-enabled and
     * SensorService is stopped.
     */
    public void switchoff(){
        antitheftactivatestate= settings.getBoolean("antitheftactivatestate", true);
        Log.v("antitheftactivatestate","antitheftactivatestate"+antitheftactivatestate);
        if (antitheftactivatestate){
            antitheftactivatestate=false;
            Log.v("antitheftactivatestate","antitheftactivatestate"+antitheftactivatestate);
            saveactivatepreferences();
        }
        enablelayout();
        vibrate();
        stopService();

        Log.v("mainOn","mainOn in Switch off "+mainOn);
    }

    /**
     * Reassigns the settings field and writes through a fresh local editor under
     * "antitheftactivate", separate from the shared editor field.
     */
    public void saveactivatepreferences(){

        settings = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("antitheftactivate", antitheftactivatestate);
        Log.v("antitheftactivate","++"+antitheftactivatestate);

        editor.commit();

    }
    /**
     * The receiver is registered before the service starts, so the first countdown broadcast is
     * not missed.
     */
    public void startService(){
        registerReciever();
        startService(new Intent(MainScreen_Activity.this,SensorService.class));
    }
    /**
     * Unregisters the countdown receiver before stopping SensorService.
     */
    public void stopService() {
        unregisterReciever();
        stopService(new Intent(MainScreen_Activity.this, SensorService.class));
    }
    public void stopChargerService() {
        stopService(new Intent(MainScreen_Activity.this, chargerService.class));
    }
    public void stopMotionChargerService() {
        stopService(new Intent(MainScreen_Activity.this, BothAlertService.class));
    }
    /**
     * Shows the "time" extra from a countdown broadcast in the timer text.
     */
    private void updateUI(Intent intent) {
        String time = intent.getStringExtra("time");
        countdowntimer.setText(time);

        Log.v("time in UI",time);
    }
    /**
     * Registers broadcastReceiver for the "MainScreen_Activity" action. An
     * IllegalArgumentException is logged and registerReciever is left unchanged.
     */
    public void registerReciever(){
        try {
            registerReceiver(broadcastReceiver, new IntentFilter("MainScreen_Activity"));
            registerReciever=true;
        }
        catch(java.lang.IllegalArgumentException e){
            Log.v("Exception","In"+e);
        }
    }
    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; it is
     * caught here so that stopService and onDestroy can call this in any state.
     */
    public void unregisterReciever(){
        try{
            unregisterReceiver(broadcastReceiver);
            registerReciever=false;
        }catch (java.lang.IllegalArgumentException e){
            Log.v("Exception","In"+e);
        }

    }
    /**
     * Dims the delay picker and settings to 45% opacity, disables every settings control, and
     * raises an overlay above the seek bar. This keeps the configuration from changing while an
     * alarm runs; enablelayout undoes each step.
     */
    public void disablelayout(){
        alphaseekbar.setAlpha(0.45f);
        alphasettings.setAlpha(0.45f);

        securityswitch.setEnabled(false);
        pinlockswitch.setEnabled(false);
        layouttone.setEnabled(false);
        layoutmode.setEnabled(false);
        chargenotifyswitch.setEnabled(false);
        lockphone.setEnabled(false);

        seekbarblocklayout.setVisibility(View.VISIBLE);
        seekbarblocklayout.bringToFront();
    }

    public void enablelayout(){

        alphaseekbar.setAlpha(1);
        alphasettings.setAlpha(1);
        seekbarblocklayout.setVisibility(View.GONE);

        securityswitch.setEnabled(true);
        pinlockswitch.setEnabled(true);
        chargenotifyswitch.setEnabled(true);
        layouttone.setEnabled(true);
        layoutmode.setEnabled(true);
        lockphone.setEnabled(true);

    }
    /**
     * Marks the motion alarm on, shows the toggle as on, starts the service through switchon,
     * shows the countdown, and tells the user how long they have to set the phone down. Example: a
     * stored delay of 0 gives "15 Seconds", a stored 2 gives "2 Minutes".
     */
    public void motionAlertOn() {

        mainOn =true;
        toogleswitch.setBackgroundResource(R.drawable.buttontoggleon);
        editor.putBoolean("mainOn", true);
        editor.commit();
        switchon();

        countdowntimer.setVisibility(View.VISIBLE);  // To set Visible Countdown

        // Reloaded here so the toast reflects the latest saved delay rather than an older
        // progressvalue.
        loadprogresspreferences();
        String toasttime;
        if (progressvalue==0)
        {
            toasttime="15 Seconds";
        }else{
            toasttime=(progressvalue+" Minutes");
        }
        if(DeactivateToast != null){
            DeactivateToast.cancel();
        }
        ActivateToast = Toast.makeText(getApplicationContext(),"Place your mobile in a solid surface \n within "+toasttime+".", Toast.LENGTH_LONG);
        ActivateToast.show();

        Log.v("on2","on2");

    }
    /**
     * Reverses motionAlertOn: mainOn cleared and committed, service stopped through switchoff,
     * activate toast cancelled, and the countdown hidden.
     */
    public void motionAlertOff() {
        mainOn =false;
        toogleswitch.setBackgroundResource(R.drawable.buttontoggleoff);
        editor.putBoolean("mainOn", false);
        editor.commit();
        switchoff();
        if(ActivateToast != null){
            ActivateToast.cancel();
        }
        DeactivateToast = Toast.makeText(getApplicationContext(),"Alert Deactivated", Toast.LENGTH_SHORT);
        DeactivateToast.show();

        countdowntimer.setVisibility(View.INVISIBLE);

        Log.v("off2","off2");
    }
    /**
     * Shows the toggle as off during the restore; no listener is attached yet, so nothing starts.
     */
    public void oncreateActivate(){
        toogleswitch.setBackgroundResource(R.drawable.buttontoggleoff);
        toogleswitch.setChecked(false);

        Log.v("on1","on1");
    }

    /**
     * Shows the toggle as on and disables the settings while a service is known to run.
     */
    public void oncreateDeactivate(){
        toogleswitch.setBackgroundResource(R.drawable.buttontoggleon);
        toogleswitch.setChecked(true);
        disablelayout();

        Log.v("off1","off1");

    }

    /**
     * Non-cancelable prompt that offers the location settings screen; Cancel just closes it, and
     * the caller goes ahead either way.
     */
    public void showGPSDisabledAlertToUser(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainScreen_Activity.this, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton(R.string.clickEnableGps,
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        // The window exists only after show(), so its background is set afterwards.
        alert.getWindow().setBackgroundDrawableResource(R.drawable.modepromptbg);
    }
    /**
     * Stores the new PIN field's text under "NewPin"; CheckBeforeContentView and the change-PIN
     * dialog compare against this value.
     */
    public void savePinPreferences(){
        String pinnumber=newPin.getText().toString();
        editor.putString("NewPin",pinnumber);
        Log.v("NewPin","NewPin");

        editor.commit();
    }

    /**
     * Restores the SMS switch from "SecuritySwitchStatus" (default false) and writes the state
     * back through securityswitchon or securityswitchoff. Turning it on can open the details
     * dialog when no contact is stored.
     */
    public void loadsecurityswitchpreferences(){

        securityswitchstatus=settings.getBoolean("SecuritySwitchStatus", false);   //switchstatus

        if (securityswitchstatus == false) {
            securityswitch.setChecked(false);
            securityswitchoff();
            secureswitch=false;

            Log.v("loadswitch","off");
        } else if (securityswitchstatus == true) {
            securityswitch.setChecked(true);
            securityswitchon();
            secureswitch=true;


            Log.v("loadswitch","on");
        }
    }

    /**
     * Restores the PIN lock switch from its preference. The on path runs PinLockon, which opens
     * the set-PIN dialog when the lock is on but no PIN is stored.
     */
    public void loadPinLockpreferences(){

        PinLockswitchstatus =settings.getBoolean("PinLockswitchstatus", false);   //switchstatus

        if (PinLockswitchstatus == false) {
            PinLockoff();
            pinlockswitch.setChecked(false);
            Log.v("loadswitch","off");
        } else if (PinLockswitchstatus == true) {
            PinLockon();
            pinlockswitch.setChecked(true);
            Log.v("loadswitch","on");
        }
    }

    /**
     * Defaults to true, so the built-in siren label shows until a tone is picked.
     */
    public void loadalertTonepref(){
        AlertTonePref=settings.getBoolean("defaultAlertTone", true);
    }

    /**
     * Restores the charge-notify switch. The default here is false, but the first and second runs
     * seed the preference to true.
     */
    public void loadChargerswitchpref(){
        chargerNotificationStatus=settings.getBoolean("chargerNotificationStatus", false);   //switchstatus

        Log.v("chargerNotification","Status "+chargerNotificationStatus);

        if (chargerNotificationStatus == false) {

            chargenotifyswitch.setChecked(false);
            ChargeNotifyswitchoff();
        } else if (chargerNotificationStatus == true) {

            chargenotifyswitch.setChecked(true);
            ChargeNotifyswitchon();
        }
    }

    /**
     * Saves the details dialog: the name with runs of whitespace collapsed and each word
     * capitalised, the emergency number, and home and office numbers only when 7 to 15 characters
     * long. It then updates the drawer header. Example: "  aLPHA   beta " becomes "Alpha Beta".
     */
    public void savePreferences() {

        String stusername=semail.getText().toString().replaceAll("\\s+"," ").trim();
        // toPascalCase writes its result to CapitalizedName rather than returning it, so that
        // field is read on the next line.
        toPascalCase(stusername);
        stusername = CapitalizedName ;

        String stemergencycontact=sphone.getText().toString();

        String shomenovalue = shomeno.getText().toString();

        Log.v("valuehomeno","valuehomeno"+shomenovalue);

        String sofficenovalue = sofficeno.getText().toString();

        settings = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("nd_usernamepref", stusername);
        editor.putString("nd_emergencyContactpref", stemergencycontact);
        // Name and number are stored under two keys each; the "nd_" keys feed the drawer header
        // and the other two feed the dialog prefill and the SMS checks.
        editor.putString("semail", stusername);
        editor.putString("sphone", stemergencycontact);
        // Example: "12345" (5 characters) is stored as an empty string, while "0123456789" (10
        // characters) is kept.
        if (shomenovalue.length() >= 7 && shomenovalue.length() <= 15) {
            editor.putString("shomeno", shomenovalue);
        } else {
            editor.putString("shomeno", "");
        }
        if (sofficenovalue.length() >= 7 && sofficenovalue.length() <= 15) {
            editor.putString("sofficeno", sofficenovalue);
        } else {
            editor.putString("sofficeno", "");
        }
        editor.commit();
        nd_username.setText(stusername);
        nd_emergencyContact.setText(String.format("Emergency Contact: %s", stemergencycontact));

        // nd_SimSerialpref was loaded in createContentView, so the SIM lines appear only when a
        // first-slot serial was stored at that time.
        if (!nd_SimSerialpref.equals("")) {
            nd_SimSerial.setVisibility(View.VISIBLE);
            nd_SimOperator.setVisibility(View.VISIBLE);
            nd_SimSerial.setText(String.format("SIM Serial: %s", nd_SimSerialpref));
            nd_SimOperator.setText( String.format("SIM Operator: %s", nd_SimOpeatorpref));
        }
    }
    //username pascal case conversion
    public void toPascalCase(String stusername1){

        //convert the name into uppercase for first charater and lowercase for other characters.
        String[] splitString = stusername1.split(" ");

        // Splits on single spaces, upper-cases the first character of each word and lower-cases
        // the rest, then rejoins with single spaces and trims. Example: "aLPHA beta" becomes
        // "Alpha Beta". It expects words without empty pieces, which savePreferences ensures by
        // collapsing whitespace and trimming first.
        StringBuffer output = new StringBuffer();
        for (int i = 0; i < splitString.length; i++) {
            char first_upperchar = Character.toUpperCase(splitString[i].charAt(0));
            output.append(first_upperchar).append(splitString[i].substring(1).toLowerCase()).append(" ");
        }
        CapitalizedName = output.toString().trim();
    }
    public void loadSavedPreferences(){
        SharedPreferences savedPreferences = getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
        String phonenumber = savedPreferences.getString("sphone", "");
        String username = savedPreferences.getString("semail", "");
        String homeno = savedPreferences.getString("shomeno", "");
        String officeno = savedPreferences.getString("sofficeno", "");

    }
    /**
     * Loads the stored delay, 0 when absent; 0 stands for 15 seconds and n for n minutes.
     */
    public void loadprogresspreferences(){
        progressvalue = settings.getInt("progresskey",0);
        Log.v("mo","progressvalue "+progressvalue);
    }
    /**
     * Sets the mode label from the stored value: 1 shows modeNames[0], 2 shows modeNames[1], 5
     * shows modeNames[2]. Any other value leaves the label unchanged.
     */
    public void loadmodepreferences(){
        modelevel = settings.getInt(modekey,1);

        if (modelevel==5) {
            modename.setText(modeNames[2]);

        }
        else if (modelevel==2) {
            modename.setText(modeNames[1]);
        } else if (modelevel==1) {
            modename.setText(modeNames[0]);
        }
    }

    /**
     * Refreshes the three service flags from preferences; each one defaults to false when absent.
     */
    public void loadServiceDetails(){
        motionserviceOn = settings.getBoolean("motionserviceOn",false);
        MotionchargerServiceOn=settings.getBoolean("MotionchargerServiceOn",false);
        chargerServiceOn =settings.getBoolean("chargerServiceOn", false);

        Log.v(LOG_Activity,"M "+motionserviceOn+"MC "+MotionchargerServiceOn+"C "+chargerServiceOn);
    }
    /**
     * Handles three request codes: 33 (device-admin enrolment, logged only), TONE_PICKER and
     * PICK_CONTACT. Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("RESULT","RESULT");

        switch (requestCode) {
            case 33:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i("DeviceAdminSample", "Administration enabled!");
                } else {
                    Log.i("DeviceAdminSample", "Administration enable FAILED!");
                }
                return;
            // Once a tone is picked, the preference switches from the built-in siren to the system
            // default alarm, and the chosen URI becomes that default. Writing it needs the
            // write-settings permission that tone() checks before opening the picker.
            case TONE_PICKER:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(getApplicationContext(), "Default Alert Tone Changed", Toast.LENGTH_LONG).show();
                AlertTonePref=false;
                savealertTonepref();

                    // Get the Uri of the selected file
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                     Log.v("RESULT_OK","RESULT_OK");
                    if (uri != null) {
                         Log.v("RESULT_OK1","RESULT_OK1");
                        Log.d("Ringtone Path", uri.toString()+"");
                        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, uri);
                        Log.v("RESULT_OK2","RESULT_OK2"+" Set");
                        RingtoneNameSetter();

                    }
                }

                break;
            // Reads the number of the picked contact and writes it into whichever field temp_text
            // was set to by the touch listener in pdialog.
            case PICK_CONTACT:
                if (resultCode == RESULT_OK)
                {
                    Uri contactData = data.getData();
                    String[] projection={ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                    Cursor c =  getContentResolver().query(contactData, projection, null, null, null);
                    if (c != null && c.moveToFirst()) {

                    String num= c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Everything except digits and '+' is removed. Example: "+12 (34) 567-890"
                    // becomes "+1234567890".
                    String number = num.replaceAll("[^0-9+]", "").trim();

                    Log.v("digits",""+number);
                    temp_text.setText(number);
                    }
                    if (c != null) c.close();

                }
                break;
        }

    }
    /**
     * Shows the alert tone label. With the built-in tone it shows a fixed siren label; otherwise
     * it reads the system default alarm tone's title and strips the text "Default ringtone" and
     * any parentheses. Example: "Default ringtone (Beep)" becomes " Beep". An empty result or any
     * exception shows "Select tone" plus an invalid-tone toast, deferred while the details dialog
     * is open.
     */
    public void RingtoneNameSetter(){
        loadalertTonepref();
        if (AlertTonePref){
            tonename.setText("Default:"+"Siren");
        }else  if (!AlertTonePref) {
            Ringtone ringtone = RingtoneManager.getRingtone(MainScreen_Activity.this, Settings.System.DEFAULT_ALARM_ALERT_URI);

            try {
                String rname = ringtone.getTitle(MainScreen_Activity.this);
                Log.v("rname",  "" + rname);
                String rtname = rname.replaceAll("Default ringtone", "");

                String rtname1 = rtname.replaceAll("\\(", "");
                String rtname2 = rtname1.replaceAll("\\)", "");

                tonename.setText(rtname2);

                if (rtname2.equals("")){
                    Log.v("rname","empty "+rname);
                    // While the first-use details dialog is up, the toast is deferred and
                    // smsScreenActive is cleared, so only one deferral is recorded.
                    if (!smsScreenActive){
                        Toast.makeText(getApplicationContext(), invalidToneMessage, Toast.LENGTH_LONG).show();
                        Log.v("getOnsmscreateStatus","if"+smsScreenActive);
                    }else if (smsScreenActive){
                        Log.v("getOnsmscreateStatus","else"+smsScreenActive);
                        invalidToneToastPending = true;
                        smsScreenActive=false;
                    }
                    tonename.setText("Select tone");
                }
            } catch (Exception e){
                if (!smsScreenActive){
                    Toast.makeText(getApplicationContext(), invalidToneMessage, Toast.LENGTH_LONG).show();
                    Log.v("getOnsmscreateStatus","if"+smsScreenActive);
                }else if (smsScreenActive){
                    Log.v("getOnsmscreateStatus","else"+smsScreenActive);
                    invalidToneToastPending = true;
                    smsScreenActive=false;
                }
                tonename.setText("Select tone");
            }
            Log.v("dgg ringtone1","");

        }
    }

    /**
     * Runs when the details dialog is cancelled or closed. From the settings switch it turns the
     * SMS alert back off, so the alert does not stay on without a saved contact; from the menu it
     * only reports that nothing was saved.
     */
    private void canceltoast(){
        Log.v("cancel Pressed","Pressed +"+gettouchID);
        if(gettouchID=="menusms"){
            Toast.makeText(getApplicationContext(), "Changes not saved ", Toast.LENGTH_SHORT).show();
        }else if(gettouchID=="settingsms"){
            securityswitch.setChecked(false);
            securityswitchoff();
            Toast.makeText(getApplicationContext(), "SMS Alert : Off", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds and shows the contact-details dialog, wires its fields, picker shortcuts and buttons,
     * and prefills it from preferences. The fields it finds are stored in activity fields that
     * savePreferences and checkValidation read later.
     */
    public void pdialog(){

        promptDialog = new Dialog(this, R.style.popup_Theme_Dialogwidth);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.prompts);
        promptDialog.show();
        //After Cancel Pressed
        Log.v("gettouchID","gettouchID"+gettouchID);
        // Catches Back or outside-touch cancels; the close button calls canceltoast itself,
        // because dismiss() does not fire a cancel listener.
        promptDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                canceltoast();
            }
        });
        semail = (EditText) promptDialog.findViewById(R.id.semail);
        String yourname = getString(R.string.yourname);
        // The hint ends in a red asterisk to mark the field as required, matching the legend set
        // on the mandatory-fields text below.
        semail.setHint(Html.fromHtml(yourname+"<font color='#e57373'>*</font>"));

        etEmail = (EditText) promptDialog.findViewById(R.id.etEmail);
        etEmail.setHint(Html.fromHtml(getResources().getString(R.string.email_address)+"<font color='#e57373'>*</font>"));

        sphone = (EditText) promptDialog.findViewById(R.id.sphone);
        String youremergencynumberhere = getString(R.string.emergencycontactnumber);
        sphone.setHint(Html.fromHtml(youremergencynumberhere+"<font color='#e57373'>*</font>"));

        SettingsTitle =(TextView) promptDialog.findViewById(R.id.SettingsTitle);

        TextView mandatory =(TextView) promptDialog.findViewById(R.id.fieldsText);
        String Requiredmandatory = getString(R.string.fieldsRmandatory);
        mandatory.setText(Html.fromHtml("<font color='#e57373'>*</font>"+Requiredmandatory));

        TextView chargesAppliesText =(TextView) promptDialog.findViewById(R.id.SMSChargetext);
        chargesAppliesText.setText( Html.fromHtml("<font color='#e57373'>#</font>"+"Standard SMS charges applicable"));


        shomeno = (EditText) promptDialog.findViewById(R.id.homeno);

        sofficeno = (EditText) promptDialog.findViewById(R.id.officeno);
        reset = (Button) promptDialog.findViewById(R.id.reset);
        save = (Button) promptDialog.findViewById(R.id.save);

        noteforAlternatecontacts = (TextView) promptDialog.findViewById(R.id.noteforAlternatecontacts);
        altcontactText = (TextView) promptDialog.findViewById(R.id.altcontactText);

        TextView DisclaimerTextview = (TextView) promptDialog.findViewById(R.id.tvPrivacy);

        SpannableString str = new SpannableString(getResources().getString(R.string.disclaimmer));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewDialogFragment newFragment = new WebViewDialogFragment();
                Bundle mBundlefaq = new Bundle();
                FragmentManager fm1 = ((AppCompatActivity) appContext).getSupportFragmentManager();
                mBundlefaq.putString("stWebViewType", "privacy");
                newFragment.setArguments(mBundlefaq);
                newFragment.show(fm1, "FullScreenDialog");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        };
        // Characters 35 to 40 of the disclaimer string become a blue, non-underlined link that
        // opens the privacy page; changing that string can move the link.
        str.setSpan(clickableSpan, 35, 40,
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the span's onClick to receive taps.
        DisclaimerTextview.setText(str);
        DisclaimerTextview.setMovementMethod(LinkMovementMethod.getInstance());

        // Tapping the right-hand drawable opens the contact picker for that field


        sphone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only an ACTION_UP whose raw X lies within the right compound drawable's
                    // width from the field's right edge counts as a tap on the picker icon. Other
                    // touches return false so normal editing goes on.
                    if (event.getRawX() >= (sphone.getRight() - sphone.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Records which field the picked number belongs to before the picker
                        // opens; onActivityResult writes into it.
                        temp_text = (EditText) promptDialog.findViewById(R.id.sphone);
                        Validation.MobileNumberPicker(hostActivity,PICK_CONTACT);
                        return true;
                    }
                }
                return false;
            }
        });
        shomeno.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (shomeno.getRight() - shomeno.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        temp_text = (EditText) promptDialog.findViewById(R.id.homeno);
                        Validation.MobileNumberPicker(hostActivity,PICK_CONTACT);
                        return true;
                    }
                }
                return false;
            }
        });
        sofficeno.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (sofficeno.getRight() - sofficeno.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        temp_text = (EditText) promptDialog.findViewById(R.id.officeno);
                        Validation.MobileNumberPicker(hostActivity,PICK_CONTACT);
                        return true;
                    }
                }
                return false;
            }
        });

        //To Check null condition

        String loadPhone = settings.getString("sphone", "");
        String loademail = settings.getString("semail", "");
        String loadhomeno = settings.getString("shomeno", "");
        String loadofficeno= settings.getString("sofficeno", "");

        // The dialog is prefilled only when both phone and name are stored; otherwise every field
        // starts empty.
        if(!loadPhone.equals("") && !loademail.equals("")){
            semail.setText(loademail);
            sphone.setText(loadPhone);
            shomeno.setText(loadhomeno);
            sofficeno.setText(loadofficeno);
        }

        save.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // A new watcher pair is added on every press of Save, so watchers build up on the
                // same fields across attempts.
                semail.addTextChangedListener(new email_Watcher());
                sphone.addTextChangedListener(new emergencyno_Watcher());

                // On success: save the details, upload device info, confirm, close the dialog,
                // then show any invalid-tone toast deferred while the dialog was open.
                if (checkValidation() ) {
                    savePreferences();
                    loadSavedPreferences();
                    getDeviceInfo();

                    Toast.makeText(getApplicationContext(), "Saved succesfully", Toast.LENGTH_SHORT).show();
                    promptDialog.dismiss();

                    if(invalidToneToastPending){
                        Toast.makeText(getApplicationContext(), invalidToneMessage, Toast.LENGTH_LONG).show();
                        Log.v("getOnsmscreateStatus","toastinvalidStatus"+ invalidToneToastPending);
                        invalidToneToastPending=false;
                    }
                }
            }
        });


        ImageButton CancelButton = (ImageButton) promptDialog.findViewById(R.id.ib_close);
        CancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                canceltoast();
                promptDialog.dismiss();
            }
        });
        // Clears every field in the dialog; nothing stored is changed until Save.
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                semail.setText("");
                etEmail.setText("");
                sphone.setText("");
                shomeno.setText("");
                sofficeno.setText("");
            }
        });
    }

    /**
     * Builds jsonObject from user_email, model, brand, ANDROID_ID (under the key user_imei), first
     * SIM serial, network country, SIM operator name and licenseChecked, then sends it through the
     * Retrofit service. The response and failure callbacks are empty, so the result is not acted
     * on.
     */
    private void getDeviceInfo() {

        String user_model = Build.MODEL;
        String user_brand = Build.BRAND;

        String user_imei = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String user_simserial= SIMSerialNumberAtFirst,user_networkCountry=tm.getNetworkCountryIso(),user_simoperator= tm.getSimOperatorName() ;


        String[] singleparameterArray = {"user_email:"+ user_email, "user_model:" + user_model, "user_brand:" + user_brand, "user_imei:" + user_imei, "user_simserial:" + user_simserial, "user_networkCountry:" + user_networkCountry, "user_simoperator:" + user_simoperator, "isLicense_Verified:" + licenseChecked};

        for (int i = 0; i < singleparameterArray.length; i++) {
            String keyValue = singleparameterArray[i];
            // Each entry is split on ':' and only the first two pieces are used. Example:
            // "user_simserial:" with an empty serial splits to a single piece (String.split drops
            // trailing empties), so that key is left out; a value containing ':' keeps only the
            // text before its first colon.
            String[] stringArray = keyValue.split(":");

            if(stringArray.length > 1) {
                String customkey = stringArray[0];
                String customValue = stringArray[1];
                try {
                    jsonObject.put(customkey, customValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.v("Final JSON Object", jsonObject.length()+"");

        Call<Resp> call = apiService.rf_login(jsonObject);

        call.enqueue(new Callback<Resp>() {
            @Override
            public void onResponse(Call<Resp> call, Response<Resp> response) {
            }

            @Override
            public void onFailure(Call<Resp> call, Throwable t) {
            }
        });
    }

    /**
     * Stores the SMS alert as off and clears secureswitch.
     */
    public void securityswitchoff() {

        Log.v("securityswitchoff1","securityswitchoff1");

        editor.putBoolean("SecuritySwitchStatus", false);
        editor.commit();
        Log.v("securityswitchoff1","securityswitchoff1");
        secureswitch=false;
    }
    /**
     * Stores the SMS alert as on. When no phone and no name are stored, the details dialog opens
     * in settings mode, so cancelling it turns the alert back off through canceltoast.
     */
    public void securityswitchon() {
        Log.v("securityswitchon","securityswitchon");
        String phone = settings.getString("sphone", "");
        String username = settings.getString("semail", "");

        Log.v("phone","phone"+phone+"  "+username);
        if(phone.equals("") && username.equals("")){

            gettouchID="settingsms";
            pdialog();

        }

        editor.putBoolean("SecuritySwitchStatus", true);
        editor.commit();
        secureswitch=true;

        Log.v("securityswitchon1","securityswitchon1");
    }

    /**
     * Checks the name, the email pattern and the emergency number in that order, stopping at the
     * first failure and shaking only that field. Validation's helpers decide what a valid name and
     * number are.
     */
    public boolean checkValidation()
    {
        boolean ret = true;
        if (!Validation.isUsername(semail, true)) {
            ret = false;
            promptDialog.findViewById(R.id.semail).startAnimation(shake);
        }else if(!etEmail.getText().toString().matches(emailPattern)){
            ret = false;
            promptDialog.findViewById(R.id.etEmail).startAnimation(shake);
        }
        else if(!Validation.isPhoneNumber(sphone, true)) {
            ret = false;
            promptDialog.findViewById(R.id.sphone).startAnimation(shake);
        }
        return ret;
    }


    /**
     * Each text change in the name field moves focus to the emergency number field; it is attached
     * by the Save handler.
     */
    private class email_Watcher implements TextWatcher {

        public void afterTextChanged(Editable s) {
            sphone.requestFocus();
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }


    }

    /**
     * All three callbacks are empty, so attaching this watcher does not change behaviour.
     */
    private class emergencyno_Watcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }

    /**
     * Finds the "com.google" accounts, keeps the first name as user_email, and builds displayName
     * from the letters of its local part. Example: local part "ab.cd12" keeps "abcd" and gives
     * "Abcd". Returns the local part, or null when no account is found.
     */
    public String getUsername() {
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<>();
        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }
        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            user_email = possibleEmails.get(0);
            String[] parts = user_email.split("@");
            if (parts.length > 0 && parts[0] != null) {
                Log.v("parts[0]", "parts[0]" + parts[0]);
                String lettersOnly = parts[0].replaceAll("[^a-zA-Z]+", "");
                if (!lettersOnly.isEmpty())
                    displayName = lettersOnly.substring(0, 1).toUpperCase() + lettersOnly.substring(1, lettersOnly.length()).toLowerCase().trim();
                return parts[0];
            }
        }
        return null;
    }

    /**
     * Shows a dialog whose WebView loads the link_help string resource; the close button dismisses
     * it.
     */
    public void help(){

        final Dialog dialogabout = new Dialog(this, R.style.popup_Theme_Dialogwidth);
        dialogabout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogabout.setContentView(R.layout.helpcustom);
        WebView webview;
        ImageButton ib_close=(ImageButton) dialogabout.findViewById(R.id.ib_close);
        ib_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogabout.dismiss();
            }
        });

        webview = (WebView) dialogabout.findViewById(R.id.webview);
        webview.loadUrl(getString(R.string.link_help));
        dialogabout.show();
    }

    /**
     * Builds and shows the PIN dialog. Save checks both new-PIN fields with Validation.isPin, then
     * that they match, then, only if the old-PIN field is visible, that it equals the stored PIN.
     * Mismatches shake the field and set an error; success stores the PIN and closes the dialog.
     */
    public void changePINDialogMethod() {
        setPinDialog = new Dialog(this);
        setPinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setPinDialog.setContentView(R.layout.changepin);
        setPinDialog.show();

        // SetPinDialogMethod replaces this listener with one that also turns PIN lock off.
        setPinDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.v("onCancel","ChangePin");
                Toast.makeText(getApplicationContext(), "Changes not Saved", Toast.LENGTH_SHORT).show();
            }
        });

        LockPinTitle = (TextView) setPinDialog.findViewById(R.id.LockPinTitle);
        oldPin =(EditText) setPinDialog.findViewById(R.id.oldPin);
        newPin= (EditText) setPinDialog.findViewById(R.id.newPin);
        confirmpin= (EditText) setPinDialog.findViewById(R.id.confirmpin);
        resetpin = (Button) setPinDialog.findViewById(R.id.resetpin);
        savepin = (Button) setPinDialog.findViewById(R.id.savepin);
        savepin.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                newPin.addTextChangedListener(new CurrentPin());
                confirmpin.addTextChangedListener(new ConfirmPin());

                if (checkPinValidation() == true ) {


                    String PinNumber= settings.getString("NewPin","");

                    String newpin=newPin.getText().toString();
                    String confirmpin1=confirmpin.getText().toString();

                    if(newpin.equals(confirmpin1)){

                        // A visible old-PIN field means the user is changing an existing PIN, so
                        // the stored PIN must be entered first; SetPinDialogMethod hides it for a
                        // first-time PIN.
                        if(oldPin.getVisibility() == View.VISIBLE){
                            String oldpinstring=oldPin.getText().toString();
                            if(oldpinstring.equals(PinNumber)){
                                savePinPreferences();
                                Toast.makeText(getApplicationContext(), "Saved succesfully", Toast.LENGTH_SHORT).show();
                                setPinDialog.dismiss();
                            }else{
                                setPinDialog.findViewById(R.id.oldPin).startAnimation(shake);
                                oldPin.setError("Incorrect Current Pin");
                            }
                        }else{

                            savePinPreferences();
                            Toast.makeText(getApplicationContext(), "Saved succesfully", Toast.LENGTH_SHORT).show();
                            setPinDialog.dismiss();
                        }
                    }else{
                        setPinDialog.findViewById(R.id.confirmpin).startAnimation(shake);
                        confirmpin.setError("PIN must be Same.");

                    }
                }
            }
        });

        resetpin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPin.setText("");
                newPin.setText("");
                confirmpin.setText("");
            }
        });

    }
    /**
     * Unlike checkValidation, this checks both fields without stopping at the first failure, so
     * each invalid field shakes.
     */
    public boolean checkPinValidation()
    {
        boolean ret = true;
        if (!Validation.isPin(newPin, true)) {
            ret = false;
            setPinDialog.findViewById(R.id.newPin).startAnimation(shake);
        }
        if(!Validation.isPin(confirmpin, true)) {
            ret = false;
            setPinDialog.findViewById(R.id.confirmpin).startAnimation(shake);
        }

        return ret;
    }

    /**
     * Opens the system chooser with the app name as subject and the share message as plain text.
     */
    public void sharebutton(){

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharethisappMessage));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share this App Via"));
    }

    /**
     * No-op watcher added to the new-PIN field on each Save press.
     */
    private class CurrentPin implements TextWatcher {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }


    }

    /**
     * No-op watcher added to the confirm-PIN field on each Save press.
     */
    private class ConfirmPin implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }

    private ActionBarDrawerToggle setupDrawerToggle() {
        // NOTE: Make sure you pass in a valid toolbar reference.  ActionBarDrawToggle() does not require it
        // and will not render the hamburger icon without it.
        return new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.drawer_open, R.string.drawer_close);
    }

    /**
     * Opens the set-PIN form when no PIN is stored and the change-PIN form otherwise.
     */
    public void CheckNullPin(){
        String PinNumber= settings.getString("NewPin","");

        Log.v("CheckNullPinNumber","CheckNullPinNumber");
        if(PinNumber == ""){
            SetPinDialogMethod();
        }
        else if(PinNumber != ""){
            changePINDialogMethod();
        }
    }

    /**

     * @param aIntent

     * @return true if the Intent can be launched, false otherwise

     */

    public boolean MyStartActivity(Intent aIntent) {

        // Only ActivityNotFoundException is turned into false; any other exception from
        // startActivity propagates.
        try {

            startActivity(aIntent);

            return true;

        }

        catch (ActivityNotFoundException e) {

            return false;

        }

    }

    /**
     * Routes navigation-drawer taps to their actions and then closes the drawer, for unmatched
     * items too.
     */
    public void selectDrawerItem(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.ND_action_rate:{
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id="+ "com.meltenix.qantitheftalarm"));
                // If no app can open the store page, the same intent is tried once more, and a
                // toast follows if that fails as well.
                if (!MyStartActivity(goToMarket)) {
                    goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id="+ "com.meltenix.qantitheftalarm"));
                    if (!MyStartActivity(goToMarket)) {
                        Toast.makeText(this, "Could not open Android Google PlayStore, please install the Google play app.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.ND_Default_tone: {
                setDefaltAlertTone();
                break;
            }
            case R.id.ND_Change_Pin: {
                CheckNullPin();
                break;
            }
            case R.id.ND_action_about: {
                aboutus();

                break;
            }
            case R.id.ND_action_addshortcut:{
                addShortcut();
                break;
            }
            case R.id.ND_action_feedback:{
                appfeedback();
                break;
            }
            case R.id.ND_facebook:{
                openFacebookIntent();
                break;
            }
            case R.id.ND_twitter:{
                openTwitter();
                break;
            }
            case R.id.ND_action_privacy:{
                openFAQdialog(appContext.getResources().getString(R.string.privacy));
                break;
            }
            case R.id.ND_action_share:{
                sharebutton();
                break;
            }
            case R.id.ND_action_help1:{
                openFAQdialog(appContext.getResources().getString(R.string.help));
                break;
            }
            case R.id.ND_faq:{
                openFAQdialog(appContext.getResources().getString(R.string.faq));
                break;
            }

            default:
                break;
        }

        // Close the navigation drawer
        mDrawer.closeDrawers();
    }
    /**
     * Checks for the social app's package and, when its version code is at or above the threshold
     * in the code, opens the page through the app's own URI scheme. A lower version, or the app
     * missing, opens the plain web page instead.
     */
    private void openFacebookIntent(){
        try {
            int versionCode = getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/example-page");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else { //older versions of fb app
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("catch", "facebook");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page")));
        }
    }

    /**
     * Switches back to the built-in siren label, stores that choice and refreshes the label; the
     * system default alarm tone is left as it is.
     */
    private void setDefaltAlertTone(){
        AlertTonePref=true;
        savealertTonepref();
        RingtoneNameSetter();
        Toast.makeText(getApplicationContext(), "Default Alert Tone set", Toast.LENGTH_LONG).show();
    }

    /**
     * Opens a mail composer through ACTION_SENDTO with a mailto URI, a fixed subject and greeting,
     * via the chooser.
     */
    public void appfeedback(){
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example,", null));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Anti Theft Alarm Android App Feedback");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi, ");
        startActivity(Intent.createChooser(sendIntent, "Send email..."));

    }
    /**
     * Shows the about dialog with the installed version name and a linked notice. "1.0" is shown
     * when the package lookup fails.
     */
    public void aboutus(){

        final Dialog dialogabout = new Dialog(this, R.style.popup_Theme_Dialogwidth);

        dialogabout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogabout.setContentView(R.layout.about);
        TextView abouttext =(TextView) dialogabout.findViewById(R.id.abouttext2);
        TextView VersionId =(TextView) dialogabout.findViewById(R.id.VersionId);
        ImageButton ib_close=(ImageButton) dialogabout.findViewById(R.id.ib_close);
        ib_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogabout.dismiss();
            }
        });
        String Version_name = "1.0";
        try {
            Version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("Version Catch", e.getMessage());
        }
        VersionId.setText( "Version "+Version_name);
        abouttext.setMovementMethod(LinkMovementMethod.getInstance());

        String text3 = "&copy;2020 <a href='http://www.vendor.example/index.html'>Vendor</a>";
        abouttext.setText(Html.fromHtml(text3));
        dialogabout.show();
        dialogabout.getWindow().setBackgroundDrawableResource(R.drawable.aboutpromptbg);

    }

    /**
     * Asks the launcher to add a home-screen shortcut to this activity through the
     * INSTALL_SHORTCUT broadcast. The confirmation toast is shown before the broadcast is sent,
     * whatever the launcher then does with it.
     */
    public void addShortcut() {
        //Adding shortcut for MainActivity
        //on Home screen
        Intent shortcutIntent = new Intent(getApplicationContext(),
                MainScreen_Activity.class);

        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        try {
            // REORDER_TO_FRONT makes the shortcut bring a running instance forward instead of
            // stacking a new one.
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }catch (Exception e){
            Log.v("Exception","Reorder flag in shortcut"+e);
        }

        Intent addIntent = new Intent();
        addIntent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                        R.mipmap.ic_launcher));

        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        Toast.makeText(getApplicationContext(), "App Shortcut created in Home Screen",
                Toast.LENGTH_SHORT).show();
        getApplicationContext().sendBroadcast(addIntent);
    }


    /**
     * Opens the profile page; if no app handles the first URI, a shorter profile URI is tried.
     */
    public void openTwitter(){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account?lang=en")));
        } catch (ActivityNotFoundException e) {
            Log.v("catch", "twitter");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + "example_account")));
        }
    }

    /**
     * Prepares the shared preferences pair, the API service and the permission names, then starts
     * the permission chain. The dashboard is built later, by CheckBeforeContentView, once that
     * chain completes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);
        editor = settings.edit();
        // Stores "licenseChecked" as true on every create; the licenseChecked field is not updated
        // from it.
        editor.putBoolean("licenseChecked",true);
        editor.commit();

        // appContext and hostActivity both refer to this activity, which the permission helpers
        // and the fragment dialogs rely on.
        appContext = MainScreen_Activity.this;
        hostActivity = MainScreen_Activity.this;
        apiService = ApiUtils.getAPIService();
        getAccountsPermission = "android.permission.GET_ACCOUNTS";
        fineLocationPermission = "android.permission.ACCESS_FINE_LOCATION";
        phoneStatePermission = "android.permission.READ_PHONE_STATE";
        deviceAdminPermission = "android.permission.BIND_DEVICE_ADMIN";
        phoneStatePermissionSecond = "android.permission.READ_PHONE_STATE";
        CheckAndRequestPermission();

    }

    /**
     * Inflates menu_main into the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The drawer toggle gets first claim on the item. Help opens the help page and R.id.home opens
     * the drawer; every path returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        if (itemId == R.id.action_help) {
            openFAQdialog(appContext.getResources().getString(R.string.help));
        } else if (itemId == R.id.home) {
            mDrawer.openDrawer(Gravity.START);
        }
        return true;
    }

    /**
     * Builds the dashboard. It reads SIM details, seeds or refreshes preferences by run count,
     * inflates the layout, sets up the toolbar and drawer, and fills the drawer header. It then
     * finds the settings views, runs the per-control setup methods, raises the SIM-change dialog
     * when needed, and wires the lock-phone switch.
     */
    private  void createContentView(){
        phone = settings.getString("sphone", "");
        username = settings.getString("semail", "");

        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        firstRun = settings.getBoolean("FIRST_RUN", false);
        secondRun = settings.getBoolean("SECOND_RUN", false);
        handler = new Handler();

        // From API 22 on, SIM details come from the active subscriptions: the first entry fills
        // the first slot and the second, if present, the second slot. A lone SIM blanks the second
        // slot, and a missing phone-state grant or a null list blanks both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(appContext);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && subscriptionManager.getActiveSubscriptionInfoList() != null) {
                List<SubscriptionInfo> subsInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                for (SubscriptionInfo subscriptionInfo:subsInfoList) {
                    Log.d("subscriptionManager==,", "Number is  " + subscriptionInfo.getNumber());
                    Log.d("subscriptionManager==,", "SIM Number is  " + subscriptionInfo.getIccId());
                    if (subsInfoList.size() > 0) {
                        if (subsInfoList.size() == 1) {
                            SIMSerialNumberAtFirst = subsInfoList.get(0).getIccId();
                            SimOperator = subsInfoList.get(0).getCarrierName().toString();
                            SIMSerialNumberAtSecond = "";
                            SimOperator2 = "";
                        } else {
                            Log.d("subscriptionManager==,", "subsInfoList  " + subsInfoList.toString());
                            SIMSerialNumberAtFirst = subsInfoList.get(0).getIccId();
                            SimOperator = subsInfoList.get(0).getCarrierName().toString();
                            SIMSerialNumberAtSecond = subsInfoList.get(1).getIccId();
                            SimOperator2 = subsInfoList.get(1).getCarrierName().toString();
                        }
                    } else {
                        SIMSerialNumberAtFirst = "";
                        SimOperator = "";
                        SIMSerialNumberAtSecond = "";
                        SimOperator2 = "";
                    }
                }
            } else {
                SIMSerialNumberAtFirst = "";
                SimOperator = "";
                SIMSerialNumberAtSecond = "";
                SimOperator2 = "";
            }
        } else {
            // Below API 22, only the first slot is read, using the SIM serial and network operator
            // name.
            TelephonyManager tMgr =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            Log.d("subscriptionManager==,", "Number is  " + tMgr.getLine1Number());
            Log.d("subscriptionManager==,", "SIM Number is  " + tMgr.getSimSerialNumber());

            SIMSerialNumberAtFirst = tMgr.getSimSerialNumber();
            SimOperator = tMgr.getNetworkOperatorName();
        }

        // First run: seeds every default, records the current SIMs as the registered ones, and
        // sets SECOND_RUN too, so the next branch runs only when FIRST_RUN is stored but
        // SECOND_RUN is not.
        if (!firstRun) {
            Log.v("SIMSerialNumber",  "SIMSerialNumberAtFirst " + SIMSerialNumberAtFirst);
            // do the thing for the first time
            editor.putBoolean("FIRST_RUN", true);
            editor.putBoolean("SecuritySwitchStatus", false);
            editor.putBoolean("PinLockswitchstatus", false);
            editor.putBoolean("antitheftactivate", false); //only for anti theft service on or off Status
            editor.putInt(modekey, 1);
            editor.putInt("progresskey", 0);

            editor.putBoolean("mainOn", false);
            editor.putString("SIMSerialNumberAtFirst", SIMSerialNumberAtFirst);
            editor.putString("SimOperator", SimOperator);
            editor.putString("SIMSerialNumberAtSecond", SIMSerialNumberAtSecond);
            editor.putString("SimOperator2", SimOperator2);
            editor.putBoolean("jsonuploadstatus", false);
            editor.putBoolean("defaultAlertTone", true);
            editor.putBoolean("chargerNotificationStatus", true);
            editor.putBoolean("MotionchargerServiceOn", false);
            editor.putBoolean("chargerServiceOn", false);
            editor.putBoolean("motionserviceOn", false);
            editor.putBoolean("IsSIMchanged", false);
            editor.putBoolean("SECOND_RUN", true);
            editor.commit();

        } else if (!secondRun) {
            // Applies only the tone and charger-notification defaults and marks the second run
            // done.
            editor.putBoolean("SECOND_RUN", true);
            editor.putBoolean("defaultAlertTone", true);
            editor.putBoolean("chargerNotificationStatus", true);
            editor.commit();
        }
        else {
            // Later runs fill in the stored serial for a slot only when that slot was stored
            // empty, so a registered SIM is replaced only through SIMChangedAlert.
            loadSIMserial1 = settings.getString("SIMSerialNumberAtFirst", "");

            if (loadSIMserial1.isEmpty()){
                // save new SIM Details

                editor.putString("SIMSerialNumberAtFirst", SIMSerialNumberAtFirst);
                editor.putString("SimOperator", SimOperator);
                editor.commit();
                Log.v("init","SIMSerialNumberAtFirst"+SIMSerialNumberAtFirst);
            }

            loadSIMserial2 = settings.getString("SIMSerialNumberAtSecond", "");

            if (loadSIMserial2.isEmpty()){
                // save new SIM Details
                editor.putString("SIMSerialNumberAtSecond", SIMSerialNumberAtSecond);
                editor.putString("SimOperator2", SimOperator2);
                editor.commit();
                Log.v("init","SIMSerialNumberAtSecond"+SIMSerialNumberAtSecond);
            }
        }

        // Every findViewById for dashboard views must come after this inflate.
        setContentView(R.layout.act_dash);

        countdowntimer = (TextView)findViewById(R.id.countdowntimer);
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        mainOn = settings.getBoolean("mainOn", true);

        // Compares this launch's SIM serials with those saved by the last onDestroy; it runs
        // before this instance's onDestroy can overwrite them.
        simChanged = isSimChanged();

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Set a Toolbar to replace the ActionBar.

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        LinearLayout.LayoutParams toolbarparams = new LinearLayout.LayoutParams(         LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // FLAG_LAYOUT_NO_LIMITS below lets the window draw under the system bars, so the toolbar
        // is pushed down by the status bar height and the settings block is raised by the
        // navigation bar height.
        toolbarparams.setMargins(0,getStatusBarHeight(),0,0);
        toolbar.setLayoutParams(toolbarparams);
        LinearLayout alphasettingsLayout=(LinearLayout) findViewById(R.id.alphasettings);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(         LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(0,0,0,getSoftButtonsBarHeight());
        alphasettingsLayout.setLayoutParams(layoutparams);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Setup drawer view
        drawerToggle = setupDrawerToggle();
        // Tie DrawerLayout events to the ActionBarToggle
        mDrawer.setDrawerListener(drawerToggle);

        NavigationView nvDrawer = (NavigationView) findViewById(R.id.nvView);
        // Setup drawer view
        setupDrawerContent(nvDrawer);
        // The drawer header holds the name, emergency contact and SIM lines filled below.
        navHeaderView = nvDrawer.getHeaderView(0);

        //Check whether phone and username are empty, if so open the prompt dialog

        if(phone.equals("") && username.equals("")){
            // With no stored phone and no stored name, the details dialog opens at once.
            GetSmsoncreate();
        }
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        nd_username = (TextView)navHeaderView.findViewById(R.id.nd_username);
        nd_SimSerial = (TextView)navHeaderView.findViewById(R.id.nd_SimSerial);
        nd_SimOperator = (TextView)navHeaderView.findViewById(R.id.nd_SimOperator);
        nd_emergencyContact = (TextView)navHeaderView.findViewById(R.id.nd_emergencyContact);

        nd_SimSerial2 = (TextView)navHeaderView.findViewById(R.id.nd_SimSerial2);
        nd_SimOperator2 = (TextView)navHeaderView.findViewById(R.id.nd_SimOperator2);

        nd_usernamepref = settings.getString("nd_usernamepref", "");
        nd_emergencyContactpref = settings.getString("nd_emergencyContactpref", "");
        nd_SimSerialpref = settings.getString("SIMSerialNumberAtFirst", "");
        nd_SimOpeatorpref = settings.getString("SimOperator", "");
        nd_SimSerialprefSecond = settings.getString("SIMSerialNumberAtSecond", "");
        nd_SimOpeatorprefSecond = settings.getString("SimOperator2", "");

        // The header is filled only when both the stored name and emergency contact are non-empty;
        // each SIM line appears only when its value is non-empty.
        if (!(nd_usernamepref.equals("") || nd_emergencyContactpref.equals(""))) {
            nd_username.setTypeface(Typeface.DEFAULT_BOLD);
            nd_username.setText(nd_usernamepref);

            nd_emergencyContact.setTypeface(Typeface.SERIF);
            nd_emergencyContact.setText("Emergency Contact: " + nd_emergencyContactpref);

            if (!nd_SimSerialpref.equals("")) {
                nd_SimSerial.setTypeface(Typeface.SERIF);
                nd_SimSerial.setVisibility(View.VISIBLE);
                nd_SimSerial.setText("SIM1 Serial: " + nd_SimSerialpref);
            }

            if (!nd_SimOpeatorpref.equals("")) {
                nd_SimOperator.setTypeface(Typeface.SERIF);
                nd_SimOperator.setVisibility(View.VISIBLE);
                nd_SimOperator.setText( "SIM1 Operator: "+nd_SimOpeatorpref);
            }

            if (!nd_SimSerialprefSecond.equals("")) {
                nd_SimSerial2.setTypeface(Typeface.SERIF);
                nd_SimSerial2.setVisibility(View.VISIBLE);
                nd_SimSerial2.setText("SIM2 Serial: " + nd_SimSerialprefSecond);
            }

            if (!nd_SimOpeatorprefSecond.equals("")) {
                nd_SimOperator2.setTypeface(Typeface.SERIF);
                nd_SimOperator2.setVisibility(View.VISIBLE);
                nd_SimOperator2.setText( "SIM2 Operator: "+nd_SimOpeatorprefSecond);
            }
        }

        LL_togglebuttonFake = (LinearLayout)findViewById(R.id.LL_togglebuttonFake);
        LL_togglebuttonDef = (LinearLayout)findViewById(R.id.LL_togglebuttonDef);
        toogleButton2Fake = (Button)findViewById(R.id.toogleButton2Fake);
        toogleswitch = (ToggleButton) findViewById(R.id.toggleButton2);
        securityswitch = (SwitchCompat) findViewById(R.id.securityswitch);
        chargenotifyswitch = (SwitchCompat) findViewById(R.id.chargenotifyswitch);
        pinlockswitch = (SwitchCompat) findViewById(R.id.pinlockswitch);
        lockphone = (SwitchCompat) findViewById(R.id.pinlockswitchm);
        layoutcharger = (LinearLayout) findViewById(R.id.layoutcharger);
        layouttone= (LinearLayout) findViewById(R.id.layouttone);
        layoutmode = (LinearLayout) findViewById(R.id.layoutmode);
        seekbarblocklayout = (LinearLayout) findViewById(R.id.seekbarblocklayout);
        alphasettings = (LinearLayout) findViewById(R.id.alphasettings);
        alphaseekbar = (FrameLayout) findViewById(R.id.alphaseekbar);

        context=getApplicationContext();

        // The views these setups use, including those that disablelayout touches, are all found
        // above. tooglebutton1 can call disablelayout during its restore, so this order is needed.
        seekarc1();
        tooglebutton1();
        security();
        pinlocker();
        tone();
        ChargerNotification();
        mode();
        loadmodepreferences();
        Log.v("PinLock off","oncreate"+settings.getBoolean("PinLockswitchstatus",false));

        try {
            // Any exception while showing the SIM-change dialog is dropped, so the dashboard still
            // opens.
            if (simChanged){
                SIMChangedAlert();
            }

        }catch (Exception e){

        }
        Log.v("getNetworkCountryIso"," "+tm.getNetworkCountryIso());
        Log.v("getSimOperatorName"," "+SimOperator);

        // Restores the lock-phone switch from "PhoeLockswitchstatus"; onResume clears it again
        // when device admin is inactive.
        if(settings.getBoolean("PhoeLockswitchstatus",false)){
            lockphone.setChecked(true);
        }else{
            lockphone.setChecked(false);
        }

        // Attached after the restore, so loading the saved state does not open the admin enrolment
        // screen; turning it on stores the choice and calls lock(false) to ensure admin rights.
        lockphone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            editor.putBoolean("PhoeLockswitchstatus",isChecked);
            editor.commit();
            if(isChecked){
               lock(false);
            }
        });
    }


    /**
     * Non-cancelable dialog shown when the SIMs differ from those recorded last time. Yes stores
     * the current SIMs as the registered ones and updates the header; No keeps the old ones. Both
     * answers clear "IsSIMchanged".
     */
    private void SIMChangedAlert(){
        simChangeDialogBuilder = new AlertDialog.Builder(this);
        simChangeDialogBuilder.setCancelable(false);
        simChangeDialogBuilder.setTitle(getResources().getString(R.string.SIMchangeIdentified));

        simChangeDialogBuilder.setMessage(getResources().getString(R.string.SimCI_message));

        simChangeDialogBuilder.setPositiveButton(getResources().getString(R.string.Yes), (dialog, which) -> {

            editor.putString("SIMSerialNumberAtFirst", SIMSerialNumberAtFirst);
            editor.putString("SimOperator", SimOperator);
            editor.putString("SIMSerialNumberAtSecond", SIMSerialNumberAtSecond);
            editor.putString("SimOperator2", SimOperator2);
            editor.putBoolean("IsSIMchanged", false);
            editor.commit();
            nd_SimSerial.setText(String.format("SIM Serial: %s", SIMSerialNumberAtFirst));
            nd_SimOperator.setText(String.format("SIM Operator: %s", SimOperator));

            Log.v("getSimSerialNumber"," "+ SIMSerialNumberAtFirst+" simOperator "+SimOperator);
            Log.v("getSimSerialNumber2"," "+ SIMSerialNumberAtSecond+" simOperator2 "+SimOperator2);
            Toast.makeText(appContext, "Default SIM details Updated", Toast.LENGTH_LONG).show();

            simChangeDialog.dismiss();
        });
        simChangeDialogBuilder.setNegativeButton(getResources().getString(R.string.No), (dialog, which) -> {
            editor.putBoolean("IsSIMchanged", false);
            editor.commit();
            simChangeDialog.dismiss();
        });

        simChangeDialog = simChangeDialogBuilder.create();
        simChangeDialog.show();
    }

    /**
     * Syncs the drawer icon after state restore; drawerToggle is null when the dashboard was not
     * built, such as after a redirect to PIN entry.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) drawerToggle.syncState();
    }

    /**
     * Passes configuration changes to the drawer toggle when it exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (drawerToggle != null) drawerToggle.onConfigurationChanged(newConfig);
    }
    /**
     * The hardware Menu key opens the drawer if closed and is consumed either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!mDrawer.isDrawerOpen(Gravity.LEFT)) {
                mDrawer.openDrawer(Gravity.LEFT);
                Log.v("opend","open drawer");
            }
            Log.v("Menu", "open drawer");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Back closes an open drawer first and leaves the activity only when the drawer is closed.
     */
    @Override
    public void onBackPressed() {
        Log.v("Back press", "close");
        if (mDrawer.isDrawerOpen(Gravity.LEFT)) {
            mDrawer.closeDrawer(Gravity.LEFT);
            Log.v("opend", "close drawer");
        }
        else{
            super.onBackPressed();
        }
    }
    /**
     * Every drawer item selection goes to selectDrawerItem and is marked as handled.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                menuItem -> {
                    selectDrawerItem(menuItem);
                    return true;
                });
    }

    /**
     * Navigation bar height as the real display height minus the usable height. Example: a real
     * height of 2400 px and a usable height of 2274 px give 126. Returns 0 below API 17 or when
     * there is no difference.
     */
    private int getSoftButtonsBarHeight() {
        // getRealMetrics is only available with API 17 and +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }
    /**
     * Reads the platform's status_bar_height dimension in pixels; returns 0 when the resource is
     * not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Restores the PIN lock switch before attaching its listener, so the restore gives no toast or
     * vibration; later taps turn the lock on or off with feedback.
     */
    private void pinlocker(){

        loadPinLockpreferences();

        pinlockswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    PinLockon();
                    vibrate();

                    if (PinLockOffToast != null) {
                        PinLockOffToast.cancel();
                    }
                    PinLockOnToast = Toast.makeText(getApplicationContext(), "Pin Lock : On", Toast.LENGTH_SHORT);
                    PinLockOnToast.show();

                } else if(!isChecked){
                    PinLockoff();
                    vibrate();
                    if (PinLockOnToast != null) {
                        PinLockOnToast.cancel();
                    }
                    PinLockOffToast = Toast.makeText(getApplicationContext(), "Pin Lock : Off", Toast.LENGTH_SHORT);
                    PinLockOffToast.show();

                }
            }
        });
    }

    /**
     * Stores the tone choice under "defaultAlertTone"; RingtoneNameSetter reads it back through
     * loadalertTonepref.
     */
    public void savealertTonepref() {
        Log.v("AlertTonePref","AlertTonePref "+AlertTonePref);
        editor.putBoolean("defaultAlertTone", AlertTonePref);
        editor.commit();
    }

    /**
     * Restores the charge-notify switch, then wires it. Turning it off also stops chargerService,
     * ignoring any error, before saving the state.
     */
    public void ChargerNotification(){
        loadChargerswitchpref();
        chargenotifyswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    vibrate();
                    ChargeNotifyswitchon();
                    if (ChargeNotifyOffToast != null) {
                        ChargeNotifyOffToast.cancel();
                    }
                    ChargeNotifyOnToast = Toast.makeText(getApplicationContext(), getString(R.string.CN)+" : On"+"\nPlug the Charger to see how it works", Toast.LENGTH_SHORT);
                    ChargeNotifyOnToast.show();

                }else{
                    try {
                        stopService(new Intent(MainScreen_Activity.this, chargerService.class));

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    vibrate();
                    ChargeNotifyswitchoff();
                    if (ChargeNotifyOnToast != null) {
                        ChargeNotifyOnToast.cancel();
                    }
                    ChargeNotifyOffToast=Toast.makeText(getApplicationContext(), getString(R.string.CN) +" : Off", Toast.LENGTH_SHORT);
                    ChargeNotifyOffToast.show();

                }
            }
        });
    }

    /**
     * Stores charge notification as enabled.
     */
    public void ChargeNotifyswitchon(){
        editor.putBoolean("chargerNotificationStatus", true);
        editor.commit();
        Log.v("chargerNotificationSta", "On");
    }

    /**
     * Stores charge notification as disabled.
     */
    public void ChargeNotifyswitchoff(){

        editor.putBoolean("chargerNotificationStatus", false);
        editor.commit();
        Log.v("chargerNotificationSta", "Off");
    }

    /**
     * Refreshes the service state. The look-alike toggle is rebuilt only when a service runs and
     * onStop earlier saw none running, which covers an alarm started from elsewhere while this
     * screen was in the background.
     */
    @Override
    public void onResume() {

        Log.v("Resume+++","Resume Success..");
        super.onResume();
        checkBgServiceOn();

        if(checkServiceOnOff && !(OnPauseLoaded==false)){
            ToggleButtonloadonResume();
            Log.v("AndAclerometerEmple1","onPauseLoad in Resume");
        }
        // lockphone is null when the dashboard was not built, such as after a redirect to PIN
        // entry. When device admin is off, the lock-phone switch and its preference are reset,
        // since locking cannot work without it.
        if(settings.getBoolean("SECOND_RUN", false) && lockphone != null) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName demoDeviceAdmin = new ComponentName(this, Admin.class);
            if (devicePolicyManager == null || !devicePolicyManager.isAdminActive(demoDeviceAdmin)) {
                lockphone.setChecked(false);
                editor.putBoolean("PhoeLockswitchstatus", false);
                editor.commit();
            }
        }
    }

    /**
     * Saves the current SIM serials as the "previous" ones, which isSimChanged compares on the
     * next launch, then closes the details dialog and unregisters the countdown receiver.
     */
    @Override
    public void onDestroy() {
        editor = settings.edit();

        editor.putString("previousSIMSerialNumberAtFirst", SIMSerialNumberAtFirst);
        editor.putString("previousSIMSerialNumberAtSecond", SIMSerialNumberAtSecond);
        editor.commit();

        Log.v("Destroy+++","Destroy Success");
        try {
            if (promptDialog != null){
                promptDialog.dismiss();
            }

            unregisterReciever();


        }catch (java.lang.IllegalArgumentException e){
            Log.v("Exception Reg","In"+e);
        }
        super.onDestroy();
    }

    /**
     * While any alarm service runs, the activity finishes on stop, so the next open goes through
     * onCreate again, including the PIN check. Otherwise it marks OnPauseLoaded for onResume.
     */
    @Override
    public void onStop() {
        Log.v("Stop+++","Stop Success...");
        super.onStop();
        checkBgServiceOn();
        if(checkServiceOnOff){
            Log.v("Destroy","by onPause");
            finish();
        }else{
            OnPauseLoaded=true;
        }
    }

    @Override
    public void onPause() {
        Log.v("Pause+++","Pause Success");
        super.onPause();

    }

    /**
     * Compares the serials saved by the last onDestroy with this launch's. Both stored as blank (a
     * launch after a fresh install) gives false. With the first slot unchanged, a different second
     * slot gives true; a different first slot gives true. Example: saved "A","" and current
     * "A","B" give true.
     */
    public Boolean isSimChanged(){
        Boolean simChanged = false;
        String previousSIMSerialNumberAtFirst = settings.getString("previousSIMSerialNumberAtFirst", "");
        String previousSIMSerialNumberAtSecond = settings.getString("previousSIMSerialNumberAtSecond", "");

        if (previousSIMSerialNumberAtFirst == null && previousSIMSerialNumberAtSecond == null){
            return  false;
        }else if ((previousSIMSerialNumberAtFirst.equals("") && previousSIMSerialNumberAtSecond.equals(""))){
            return false;
        }else {
            if (previousSIMSerialNumberAtFirst.equals(SIMSerialNumberAtFirst)){
                if (!previousSIMSerialNumberAtSecond.equals(SIMSerialNumberAtSecond)){
                    return  true;
                }else if (previousSIMSerialNumberAtFirst.equals(SIMSerialNumberAtFirst) && previousSIMSerialNumberAtSecond.equals(SIMSerialNumberAtSecond)){
                    return  false;
                }
            }else {
                return  true;
            }
        }
        return simChanged;
    }

}
