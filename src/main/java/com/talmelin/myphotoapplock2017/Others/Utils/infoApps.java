/*
 * Holds one launcher entry's label, icon and package name as firstactivity collects them; each is
 * set once in the constructor and only read afterwards.
 */
package com.talmelin.myphotoapplock2017.Others.Utils;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the app list shows it.
 */
public class infoApps {

    private String name;
    private Drawable icon;
    private String packageName;

    public infoApps(String name, Drawable icon, String packageName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
