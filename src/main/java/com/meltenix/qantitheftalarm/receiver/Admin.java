package com.meltenix.qantitheftalarm.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device administrator that lets MainScreen_Activity lock the screen (force-lock policy).
 */
public class Admin extends DeviceAdminReceiver {
}
