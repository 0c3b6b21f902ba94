/*
 * Stores the app's settings in two private SharedPreferences files. "MyPreferences" holds the
 * locked-app list as a JSON string array, the password, and typed boolean, string and int
 * settings. The second file, named by DataFileName, holds only string values; LoadPref parses them
 * back to int. Every write uses commit, so it finishes before the method returns. The static
 * dataPreferences handle is shared by all instances: the load methods reassign it on each call,
 * while the save methods open it only if it is still null.
 */
package com.talmelin.myphotoapplock2017.Others.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPreference {
    public static final String LOCKED_APP = "locked_app";

    /**
     * Serializes the whole list with Gson and replaces any earlier value, e.g. a list of "a" and
     * "b" is stored as the JSON text ["a","b"].
     */
    public void saveLocked(Context context, List<String> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences("MyPreferences",
                Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        editor.putString(LOCKED_APP, jsonFavorites);
        editor.commit();
    }

    /**
     * Reads, appends, then rewrites the whole list. Duplicates are not checked, so adding the same
     * app twice stores it twice.
     */
    public void addLocked(Context context, String app) {
        List<String> favorites = getLocked(context);
        if (favorites == null)
            favorites = new ArrayList<>();
        favorites.add(app);
        saveLocked(context, favorites);
    }

    public void removeLocked(Context context, String app) {
        // remove(Object) drops only the first matching entry. If nothing has been stored yet,
        // nothing is written.
        ArrayList<String> favorites = getLocked(context);
        if (favorites != null) {
            favorites.remove(app);
            saveLocked(context, favorites);
        }
    }

    /**
     * Returns null rather than an empty list when the key is absent, so callers must handle null.
     */
    public ArrayList<String> getLocked(Context context) {
        SharedPreferences settings;
        List<String> favorites;
        settings = context.getSharedPreferences("MyPreferences",
                Context.MODE_PRIVATE);
        String key = LOCKED_APP;
        if (settings.contains(key)) {
            String jsonFavorites = settings.getString(key, null);
            Gson gson = new Gson();
            String[] favoriteItems = gson.fromJson(jsonFavorites,
                    String[].class);
            // Arrays.asList gives a fixed-size view. Copying it into an ArrayList makes the result
            // mutable for addLocked and removeLocked, and makes the cast on return valid.
            favorites = Arrays.asList(favoriteItems);
            favorites = new ArrayList<String>(favorites);
        } else
            return null;
        return (ArrayList<String>) favorites;
    }

    /**
     * Returns "" when no password has been stored. setStringPref with the key "password" writes
     * this same entry.
     */
    public String getPassword(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPreferences",Context.MODE_PRIVATE);

        String key = "password";
        if (settings.contains(key)) {
            return settings.getString(key,"");
        }

        return "";
    }

    /**
     * Booleans share one key space with locked_app and password. Reading a key with a getter of
     * another type makes SharedPreferences throw ClassCastException.
     */
    public void setOprationsPref(Context mContext, String key,boolean b) {

        SharedPreferences sharedpreferences;
        SharedPreferences.Editor mEditor;
        sharedpreferences = mContext.getSharedPreferences("MyPreferences",Context.MODE_PRIVATE);
        mEditor = sharedpreferences.edit();
        mEditor.putBoolean(key, b);
        mEditor.commit();
    }

    public boolean getOprationsPref(Context mContext, String key,boolean defaultValue) {
        SharedPreferences sharedpreferences = mContext.getSharedPreferences("MyPreferences",Context.MODE_PRIVATE);
        return sharedpreferences.getBoolean(key, defaultValue);
    }

    public void setStringPref(Context mContext, String key, String b) {
        SharedPreferences sharedpreferences;
        SharedPreferences.Editor mEditor;
        sharedpreferences = mContext.getSharedPreferences("MyPreferences",Context.MODE_PRIVATE);
        mEditor = sharedpreferences.edit();
        mEditor.putString(key, b);
        mEditor.commit();
    }

    public String getStringPref(Context mContext, String key, String defaultValue) {
        SharedPreferences sharedpreferences = mContext.getSharedPreferences("MyPreferences",Context.MODE_PRIVATE);
        return sharedpreferences.getString(key, defaultValue);
    }

    public void setIntPref(Context mContext, String key, int b) {
        SharedPreferences sharedpreferences;
        SharedPreferences.Editor mEditor;
        sharedpreferences = mContext.getSharedPreferences("MyPreferences",Context.MODE_PRIVATE);
        mEditor = sharedpreferences.edit();
        mEditor.putInt(key, b);
        mEditor.commit();
    }

    public int getIntPref(Context mContext, String key, int defaultValue) {
        SharedPreferences sharedpreferences = mContext.getSharedPreferences("MyPreferences",Context.MODE_PRIVATE);
        return sharedpreferences.getInt(key, defaultValue);
    }

    /**
     * A separate file from "MyPreferences", so keys here never collide with the typed settings.
     */
    public static String DataFileName = "IDFU.data";
    public static SharedPreferences dataPreferences;

    /**
     * Values are stored as strings. A missing key reads as "0" and gives 0; non-numeric text such
     * as "abc" makes parseInt throw, which is caught and also gives 0.
     */
    public int LoadPref(String pref, Context ctx) {
        int data = 0;
        try {
            dataPreferences = ctx.getSharedPreferences(DataFileName, Context.MODE_PRIVATE);
            data = Integer.parseInt(dataPreferences.getString(pref, "0"));
        } catch (Exception e) {
            data = 0;
        }
        return data;
    }

    public String LoadPrefString(String pref, Context ctx) {
        String data = "";
        try {
            dataPreferences = ctx.getSharedPreferences(DataFileName, Context.MODE_PRIVATE);
            data = dataPreferences.getString(pref, "");
        } catch (Exception e) {
            data = "";
        }
        return data;
    }

    /**
     * Identical to SavePrefString. ctx is used only while the static handle is unset, and any
     * exception is swallowed, so a failed save is silent.
     */
    public void SavePref(String pref, String DataToSave, Context ctx) {
        try {
            if (dataPreferences == null)
                dataPreferences = ctx.getSharedPreferences(DataFileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = dataPreferences.edit();
            editor.putString(pref, DataToSave);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public void SavePrefString(String pref, String DataToSave, Context ctx) {
        try {
            if (dataPreferences == null)
                dataPreferences = ctx.getSharedPreferences(DataFileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = dataPreferences.edit();
            editor.putString(pref, DataToSave);
            editor.commit();
        } catch (Exception e) {
        }
    }
}
