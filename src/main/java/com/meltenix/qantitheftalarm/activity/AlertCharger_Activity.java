/*
 * Activity that shows a prompt dialog for choosing which alert service to start. onCreate
 * registers a receiver for power-disconnected broadcasts and then builds and shows the
 * chargealertprompt dialog. The first button starts chargerService, the second starts
 * BothAlertService, and the third or cancelling the dialog does nothing else. Every path,
 * including unplugging power while the prompt is open, goes through dismissAlertDialog, which
 * unregisters the receiver, dismisses the dialog and finishes. onDestroy calls it again, so that
 * teardown can run twice.
 */
package com.meltenix.qantitheftalarm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.meltenix.qantitheftalarm.R;
import com.meltenix.qantitheftalarm.receiver.BothAlertService;
import com.meltenix.qantitheftalarm.service.chargerService;

public class AlertCharger_Activity extends Activity {

    public ChargerReceiver charger_receiver;
    public Dialog CAP_alertDialog;
    public IntentFilter chargerFilter;
    public Button CAP_ChargeAlert, CAP_Both, CAP_Cancel;

    /**
     * requestWindowFeature is called before setContentView, because Android rejects feature
     * requests once content has been added. The buttons are looked up in the dialog's own view
     * tree, not in the activity's.
     */
    private void CAP_Showdiaolg() {
        CAP_alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        CAP_alertDialog.setContentView(R.layout.chargealertprompt);

        CAP_alertDialog.show();

        CAP_ChargeAlert = CAP_alertDialog.findViewById(R.id.CAP_ChargeAlert);
        CAP_Both = CAP_alertDialog.findViewById(R.id.CAP_Both);
        CAP_Cancel = CAP_alertDialog.findViewById(R.id.CAP_Cancel);

        CAP_ChargeAlert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Charger Alert Activated", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(AlertCharger_Activity.this, chargerService.class);
                startService(intent);
                dismissAlertDialog();
            }
        });

        CAP_Both.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AlertCharger_Activity.this, BothAlertService.class);
                startService(intent);
                Toast.makeText(getApplicationContext(), "Both Alert Activated", Toast.LENGTH_SHORT).show();
                dismissAlertDialog();
            }
        });
        CAP_Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAlertDialog();
            }
        });
        CAP_alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissAlertDialog();
            }
        });

    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is no longer
     * registered. The catch lets this method run a second time, for example from onDestroy after a
     * button has already closed the prompt.
     */
    public void dismissAlertDialog() {
        try {
            unregisterReceiver(charger_receiver);
        } catch (IllegalArgumentException e) {
            Log.v("Exception Reg", "In" + e);
        }
        CAP_alertDialog.dismiss();
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        chargerFilter = new IntentFilter();
        chargerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        charger_receiver = new ChargerReceiver();
        registerReceiver(charger_receiver, chargerFilter);
        super.onCreate(savedInstanceState);
        // The Alertchargerprompt style is applied when the dialog is constructed, before
        // CAP_Showdiaolg sets its feature and content.
        CAP_alertDialog = new Dialog(this,R.style.Alertchargerprompt);
        CAP_Showdiaolg();
    }

    @Override
    public void onDestroy() {
        try {
            // Repeats the teardown so the receiver is released even when the activity is destroyed
            // without a button press.
            dismissAlertDialog();
        } catch (IllegalArgumentException e) {
            Log.v("Exception Reg", "In" + e);
        }
        super.onDestroy();
    }

    /**
     * Any broadcast matching chargerFilter, which holds only ACTION_POWER_DISCONNECTED, closes the
     * prompt.
     */
    public class ChargerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent arg1) {
            dismissAlertDialog();
        }
    }
}
