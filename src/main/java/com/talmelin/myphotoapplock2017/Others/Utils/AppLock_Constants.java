package com.talmelin.myphotoapplock2017.Others.Utils;

import android.graphics.drawable.Drawable;

/**
 * State shared between the lock screens while a passcode is being typed.
 */
public class AppLock_Constants {

    // Digits typed so far on the passcode keypad.
    public static String passcode = "";

    // Digits typed so far on the confirm screen; compared with passcode when four are entered.
    public static String confirm_passcode = "";

    // Icon of the app being locked, shown in the lock dialogs.
    public static Drawable icon;
}
