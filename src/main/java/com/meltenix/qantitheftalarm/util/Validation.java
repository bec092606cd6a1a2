package com.meltenix.qantitheftalarm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

public class Validation extends Activity {

    // Regular Expression
    /* To allow user to enter digits and the plus sign alone */
    public static final String PHONE_REGEX = "[0-9+]{7,16}";
    /* To allow user to enter alphabets and spaces alone */
    public static final String USERNAME_REGEX = "[a-zA-Z ]{3,16}";
    /* To allow user to enter number alone*/
    public static final String PIN_REGEX = "[0-9]{4}";

    public static final String PHONE_MSG = "Enter valid mobile number";
    public static final String USERNAME_MSG = "Username length should be 3-16 characters ";
    public static final String PIN_MSG = "Enter 4-Digit PIN";
    public static final String REQUIRED_MSG = "Required";

    public static void MobileNumberPicker(Activity activity, int requestCode) {
        try {
            Intent pickcontact = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
            pickcontact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            activity.startActivityForResult(pickcontact, requestCode);
        }catch (Exception e){
            Toast.makeText(activity, "Contacts could not be opened", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isConnected();
    }

    // call this method when you need to check phone number validation
    public static boolean isPhoneNumber(EditText editText, boolean required) {
        return isValid(editText, PHONE_REGEX, PHONE_MSG, required);
    }

    // call this method when you need to check username validation
    public static boolean isUsername(EditText editText, boolean required) {
        return isValid(editText, USERNAME_REGEX, USERNAME_MSG, required);
    }

    // call this method when you need to check Pin validation
    public static boolean isPin(EditText editText, boolean required) {
        return isValid(editText, PIN_REGEX, PIN_MSG, required);
    }

    // return true if the input field is valid, based on the parameter passed
    public static boolean isValid(EditText editText, String regex, String errMsg, boolean required) {

        String text = editText.getText().toString().trim();
        // clearing the error, if it was previously set by some other values
        editText.setError(null);

        // text required and editText is blank, so return false
        if ( required && !hasText(editText) ) return false;

        // pattern doesn't match so returning false
        if (required && !Pattern.matches(regex, text)) {
            editText.setError(errMsg);
            return false;
        };
       
        return true;
    }

    // check the input field has any text or not
    // return true if it contains text otherwise false
    public static boolean hasText(EditText editText) {

        String text = editText.getText().toString().trim();
        editText.setError(null);

        // length 0 means there is no text
        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }
}
