/*
 * Lock screen that asks for a four-digit PIN on a ten-button keypad and opens MainScreen_Activity
 * once the entry matches the PIN saved under "NewPin" in the "PREFS_NAME" preferences. One shared
 * click handler builds enteredPin. At four digits it either continues to the main screen or locks
 * the keypad, shakes the field and runs LockKeyPadOperation, which clears the entry and unlocks
 * when it finishes. A forgot-PIN dialog instead accepts the last four characters of the saved
 * "sphone" value and opens the main screen with the Forgot_Setpin extra. Back sends the task to
 * the background rather than leaving the screen.
 */
package com.meltenix.qantitheftalarm.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltenix.qantitheftalarm.R;

public class PinEntryView_Activity extends AppCompatActivity {

    /**
     * savedPin is read once in onCreate; enteredPin holds the digits typed so far, from zero to
     * four of them.
     */
    public String savedPin, enteredPin;
    public TableLayout keypadLayout;
    public EditText pinInput;
    public Button digitButton0, digitButton1, digitButton2, digitButton3,
            digitButton4, digitButton5, digitButton6, digitButton7,
            digitButton8, digitButton9;
    public TextView pinStatus, forgotPinLink, forgotPinStatus;
    public Context context;
    /**
     * While true, the digit handler ignores taps; it is set after a wrong PIN and cleared in
     * onPostExecute.
     */
    public boolean locked = false;

    public Dialog forgotDialog;
    public EditText forgotPinInput;

    public Animation shakeAnimation;
    public Button okForgotPinButton;
    public SharedPreferences settings;
    public SharedPreferences.Editor editor;
    /**
     * Stays null until getForgotNumber finds a non-empty saved phone value.
     */
    public String recoveryPin;

    /**
     * Relies on settings and shakeAnimation, which onCreate sets, so it can run only after
     * onCreate.
     */
    public void forgotDialog() {
        forgotDialog = new Dialog(PinEntryView_Activity.this);
        forgotDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        forgotDialog.setContentView(R.layout.forgotpin);
        forgotDialog.show();

        // Loads recoveryPin each time the dialog opens, so a phone value saved after onCreate is
        // still picked up.
        getForgotNumber();

        forgotPinInput = forgotDialog.findViewById(R.id.checkforgotpin);
        forgotPinStatus = forgotDialog.findViewById(R.id.stausforgotPin);
        okForgotPinButton = forgotDialog.findViewById(R.id.okForgotPin);
        okForgotPinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The two bounds together accept only an entry of exactly four characters.
                if (forgotPinInput.getText().toString().length() >= 4
                        && forgotPinInput.getText().toString().length() <= 4) {
                    // When no phone value was saved, recoveryPin is null, equals returns false,
                    // and the user sees "Wrong number".
                    if (forgotPinInput.getText().toString().equals(recoveryPin)) {
                        forgotDialog.dismiss();
                        // Both branches start MainScreen_Activity with Forgot_Setpin and
                        // REORDER_TO_FRONT and then finish; they differ only in the log line.
                        if (getIntent().getBooleanExtra("TaskAlready", false)) {
                            Intent mainIntent = new Intent(getApplicationContext(),
                                    MainScreen_Activity.class);
                            mainIntent.putExtra("Forgot_Setpin", true);
                            mainIntent
                                    .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(mainIntent);
                            finish();
                            Log.v("createContentView", "EXITForgot");
                        } else {
                            Intent mainIntent = new Intent(getApplicationContext(),
                                    MainScreen_Activity.class);
                            mainIntent.putExtra("Forgot_Setpin", true);
                            mainIntent
                                    .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(mainIntent);
                            finish();
                        }
                    } else {
                        forgotPinStatus.setText("Wrong number");
                        forgotDialog.findViewById(R.id.checkforgotpin)
                                .startAnimation(shakeAnimation);

                    }
                } else {
                    forgotPinStatus.setText("Enter 4-Digit Number");
                    forgotDialog.findViewById(R.id.checkforgotpin)
                            .startAnimation(shakeAnimation);
                }
            }
        });


    }

    /**
     * substring keeps the last four characters; for example, "0123456789" has length 10, so
     * substring(6) gives "6789". A value shorter than four characters makes the start index
     * negative, and substring then throws.
     */
    public void getForgotNumber() {
        String phoneNo = settings.getString("sphone", "");
        if (!phoneNo.isEmpty()) {
            // the recovery code is the last four digits of the saved phone number
            recoveryPin = phoneNo.substring(phoneNo.length() - 4);
            Log.v("substr", "recovery number loaded");
        }
    }

    /**
     * moveTaskToBack(true) moves the whole task to the background without finishing this activity,
     * so Back cannot bypass the PIN check.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("PREFS_NAME",
                Context.MODE_PRIVATE);
        editor = settings.edit();
        setContentView(R.layout.pin_entry);
        getSupportActionBar().hide();
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);


        context = this;
        enteredPin = "";

        // The saved PIN is read once here; a change to "NewPin" made later is not seen until the
        // activity is recreated.
        savedPin = settings.getString("NewPin", "");

        keypadLayout = findViewById(R.id.keypadLayout);

        pinInput = findViewById(R.id.pinInput);

        pinStatus = findViewById(R.id.pin_status);
        forgotPinLink = findViewById(R.id.forgot_pin);

        forgotPinLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotDialog();
            }
        });

        // tapping the right-hand drawable of the input deletes the last digit
        pinInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. For example,
                    // with getRight() = 1000 and a drawable 80 pixels wide, a release at x ≥ 920
                    // deletes a digit.
                    if (event.getRawX() >= (pinInput.getRight() - pinInput
                            .getCompoundDrawables()[2].getBounds().width())) {
                        if (enteredPin.length() > 0) {
                            enteredPin = enteredPin.substring(0,
                                    enteredPin.length() - 1);
                            pinInput.setText(enteredPin);
                        }
                        // Returning true consumes the release so the tap is not passed on to the
                        // EditText; other touches return false and are handled normally.
                        return true;
                    }
                }

                return false;
            }
        });


        // A single handler serves all ten digit buttons and appends each button's label text, so a
        // button's label must be its digit.
        View.OnClickListener handler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locked) {
                    return;
                }

                Button button = (Button) v;
                // Appends only while fewer than four digits are held, so the comparison below runs
                // exactly once per attempt.
                if (enteredPin.length() < 4) {
                    enteredPin += button.getText();
                    Log.v("PinView", "User entered digits=" + enteredPin.length());
                    // The first digit of a new attempt clears any earlier "Wrong Pin" message.
                    if (enteredPin.length() == 1) {
                        pinStatus.setText("");
                    }
                    pinInput.setText(enteredPin);
                    pinInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pinInput.setSelection(pinInput.getText().toString().length());

                    if (enteredPin.length() == 4) {
                        if (enteredPin.equals(savedPin)) {
                            // With TaskAlready, the existing main screen is brought forward.
                            // Without it, the EXIT extra is added to the same intent.
                            if (getIntent().getBooleanExtra("TaskAlready", false)) {
                                Intent mainIntent = new Intent(getApplicationContext(),
                                        MainScreen_Activity.class);
                                mainIntent
                                        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(mainIntent);
                                finish();
                                Log.v("createContentView", "EXIT");
                            } else {
                                Intent mainIntent = new Intent(getApplicationContext(),
                                        MainScreen_Activity.class);
                                mainIntent
                                        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                mainIntent.putExtra(
                                        "EXIT", true);
                                startActivity(mainIntent);
                                finish();
                            }
                        } else {
                            // The keypad is locked before the background task starts, so taps made
                            // during the pause are dropped rather than starting a new entry.
                            locked = true;
                            findViewById(R.id.pinInput).startAnimation(
                                    shakeAnimation);
                            pinStatus.setText("Wrong Pin");
                            Log.v("PinView", "Wrong PIN");
                            new LockKeyPadOperation().execute("");
                        }
                    }
                } else {
                    // Reached only with four digits held and the keypad unlocked. It clears the
                    // field and the status and starts a new entry holding just this digit.
                    pinInput.setText("");
                    enteredPin = "";
                    pinStatus.setText("");

                    enteredPin += button.getText();
                    Log.v("PinView", "User entered digits=" + enteredPin.length());
                }


            }
        };

        // Each digit button must be registered here, or its taps never reach the handler.
        digitButton0 = findViewById(R.id.button0);
        digitButton0.setOnClickListener(handler);
        digitButton1 = findViewById(R.id.button1);
        digitButton1.setOnClickListener(handler);
        digitButton2 = findViewById(R.id.button2);
        digitButton2.setOnClickListener(handler);
        digitButton3 = findViewById(R.id.button3);
        digitButton3.setOnClickListener(handler);
        digitButton4 = findViewById(R.id.button4);
        digitButton4.setOnClickListener(handler);
        digitButton5 = findViewById(R.id.button5);
        digitButton5.setOnClickListener(handler);
        digitButton6 = findViewById(R.id.button6);
        digitButton6.setOnClickListener(handler);
        digitButton7 = findViewById(R.id.button7);
        digitButton7.setOnClickListener(handler);
        digitButton8 = findViewById(R.id.button8);
        digitButton8.setOnClickListener(handler);
        digitButton9 = findViewById(R.id.button9);
        digitButton9.setOnClickListener(handler);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    // keeps the keypad locked briefly after a wrong PIN, then clears the input
    public class LockKeyPadOperation extends AsyncTask<String, Void, String> {

        /**
         * The private constructor still works from the outer class, because the task is an inner
         * class of this activity.
         */
        private LockKeyPadOperation() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... arg0) {
            // Two 600 ms sleeps on the background thread hold the lock for about 1200 ms without
            // blocking the UI thread.
            for (int i = 0; i < 2; i++) {
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so the view and the shared fields can be reset
            // here without extra synchronisation.
            pinInput.setText("");
            enteredPin = "";
            locked = false;
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }
    }
}
