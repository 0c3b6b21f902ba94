/*
 * A device-admin receiver that answers the system's enable, disable and password callbacks by
 * showing a short toast. None of the callbacks reads or writes the preference keys declared here.
 */
package com.talmelin.myphotoapplock2017.Others.services;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

public class Adminreceiver extends DeviceAdminReceiver {
    /**
     * The file is named after the base DeviceAdminReceiver class, not this subclass.
     */
    static SharedPreferences getSamplePreferences(Context context) {
        return context.getSharedPreferences(DeviceAdminReceiver.class.getName(), Context.MODE_PRIVATE);
    }

    static String PREF_PASSWORD_QUALITY = "password_quality";
    static String PREF_PASSWORD_LENGTH = "password_length";
    static String PREF_MAX_FAILED_PW = "max_failed_pw";
    
    
    @Override
    public void onEnabled(Context context, Intent intent) {
        showToast(context, "Enabled");
        
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        showToast(context, "Disable requested");
        // The system shows this text to the user in the disable confirmation.
        return "This is an optional message to warn the user about disabling.";
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        showToast(context, "Disabled");
        
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        showToast(context, "Sample Device Admin: pw changed");
    }


    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        showToast(context, "Sample Device Admin: pw failed");
    }


    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        showToast(context, "Sample Device Admin: pw succeeded");
    }

    /**
     * Each callback calls this on the thread the broadcast is delivered on, using the given
     * context.
     */
    void showToast(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
