/*
 * Lets the user give each digit key of the PIN lock screen its own photo. onCreate inflates one of
 * seven keypad layouts, chosen by the stored theme_pos, then binds its ten keys and reloads any
 * images saved under b0 to b9. Tapping a key records its digit and opens the cropper;
 * onActivityResult decodes the crop, shows it on that key and saves it under the matching b name.
 * The shape dialog lists six previews through OptionTheme, which saves theme_pos and calls back
 * through ThemeSelectionListner, and that callback restarts the activity so the new layout is
 * inflated.
 */
package com.talmelin.myphotoapplock2017.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.talmelin.myphotoapplock2017.Others.Adapter.OptionTheme;
import com.talmelin.myphotoapplock2017.Others.Utils.SharedPreference;
import com.talmelin.myphotoapplock2017.Others.Utils.Utils;
import com.talmelin.myphotoapplock2017.R;

import java.io.IOException;
import java.util.ArrayList;

public class ThemeLock extends AppCompatActivity implements View.OnClickListener {

    /**
     * Container in activity_locktheme that holds the one inflated keypad layout.
     */
    LinearLayout Linearly_mainLock;

    /**
     * The ten digit keys, found inside the inflated keypad by numberClick; onActivityResult and
     * the image reload in onCreate reach them by digit.
     */
    ImageView btneight, btnfive, btnfour, btnnine, btnone, btnseven, btnsix, btnthree, btntwo, btnzero;

    private static final String TAG = "loglog";
    SharedPreference sharedPreference;
    /**
     * Shape dialog built by openThemeDialog; themeSelectionListner dismisses it, so the callback
     * needs openThemeDialog to have run first.
     */
    Dialog dialog;
    private static final int SELECT_IMAGE = 100;
    /**
     * Digit of the last tapped key, as a one-character string from "0" to "9"; it says which key
     * the next crop result belongs to.
     */
    String str_clickedNumber;
    TextView txtChange_Shape;
    /**
     * Callback handed to OptionTheme; it is built at the end of onCreate, before any dialog can be
     * opened.
     */
    ThemeSelectionListner themeSelectionListner;


    /**
     * Keypad view inflated in onCreate; numberClick searches it for the keys, so it must be set
     * first.
     */
    private View view;
    /**
     * Latest decoded crop, reset and refilled by each onActivityResult.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locktheme);

        Linearly_mainLock = findViewById(R.id.mainLock);
        txtChange_Shape = findViewById(R.id.txtChangeShape);
        txtChange_Shape.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake2));
        sharedPreference = new SharedPreference();
        try {
            // The container is emptied before the chosen keypad is added, so it holds just that
            // one layout.
            Linearly_mainLock.removeAllViews();
        } catch (Exception e) {
            Log.d(TAG, "onResume: empty lout");
        }

        // theme_pos picks the keypad layout; 6 gives the default layout and is also used when
        // nothing is stored. OptionTheme saves 0 to 5 from its six previews, e.g. tapping the
        // third preview stores 2, which inflates lock2_view here.
        switch (sharedPreference.getIntPref(this, "theme_pos", 6)) {
            case 0:
                view = getLayoutInflater().inflate(R.layout.circle_lock_view, null);
                break;
            case 1:
                view = getLayoutInflater().inflate(R.layout.flower_lockview, null);
                break;
            case 2:
                view = getLayoutInflater().inflate(R.layout.lock2_view, null);
                break;
            case 3:
                view = getLayoutInflater().inflate(R.layout.heart_lockview, null);
                break;
            case 4:
                view = getLayoutInflater().inflate(R.layout.lock_view, null);
                break;
            case 5:
                view = getLayoutInflater().inflate(R.layout.lock1_view, null);
                break;
            case 6:
                view = getLayoutInflater().inflate(R.layout.default_lockview, null);
                break;
        }
        // numberClick runs only after the view is added; the image loop below relies on the key
        // fields it fills.
        Linearly_mainLock.addView(view);
        numberClick();
        // The tapped digit is kept across recreation, so a crop that returns afterwards still
        // reaches its key.
        if (savedInstanceState != null)
            str_clickedNumber = savedInstanceState.getString("str_clickedNumber");
        // Keys that already got an image show it again.
        ImageView[] keys = {btnzero, btnone, btntwo, btnthree, btnfour, btnfive, btnsix, btnseven, btneight, btnnine};
        // keys is in digit order, so index i reads the same pref name "b" + i that
        // onActivityResult writes, e.g. i = 7 reads b7 for btnseven. A key with no stored image
        // keeps the image from its layout.
        for (int i = 0; i < keys.length; i++) {
            Bitmap stored = Utils.decodeBase64(sharedPreference.getStringPref(this, "b" + i, null));
            if (stored != null)
                keys[i].setImageBitmap(stored);
        }

        // Done and back both go through onBackPressed; each image is already saved when its crop
        // arrives, so nothing is written here.
        findViewById(R.id.imgDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.ic_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtChange_Shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openThemeDialog();
            }
        });
        // Reset restarts this screen, so onCreate runs again and rebuilds the keypad from
        // theme_pos and the stored b0 to b9 images.
        findViewById(R.id.btnReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(ThemeLock.this, ThemeLock.class));
            }
        });

        // Called by OptionTheme after it has saved theme_pos. Restarting without animation is what
        // makes the new layout show, since the layout is chosen only in onCreate.
        themeSelectionListner = new ThemeSelectionListner() {
            @Override
            public void themeSelect() {
                Log.d(TAG, "onClick: clicked");
                dialog.dismiss();


                Intent i_resetTheme = new Intent(getApplicationContext(), ThemeLock.class);
                i_resetTheme.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i_resetTheme);
                finish();
            }
        };
    }


    /**
     * Binds the ten keys of the inflated keypad to this activity's onClick. Every layout onCreate
     * can inflate needs all ten ids, since each lookup result gets a listener straight away.
     */
    private void numberClick() {

        btnone = view.findViewById(R.id.btn_one);
        btntwo = view.findViewById(R.id.btntwo);
        btnthree = view.findViewById(R.id.btnthree);
        btnfour = view.findViewById(R.id.btnfour);
        btnfive = view.findViewById(R.id.btnfive);
        btnsix = view.findViewById(R.id.btnsix);
        btnseven = view.findViewById(R.id.btnseven);
        btneight = view.findViewById(R.id.btneight);
        btnnine = view.findViewById(R.id.btnnine);
        btnzero = view.findViewById(R.id.btnzero);

        btnone.setOnClickListener(this);
        btntwo.setOnClickListener(this);
        btnthree.setOnClickListener(this);
        btnfour.setOnClickListener(this);
        btnfive.setOnClickListener(this);
        btnsix.setOnClickListener(this);
        btnseven.setOnClickListener(this);
        btneight.setOnClickListener(this);
        btnnine.setOnClickListener(this);
        btnzero.setOnClickListener(this);

    }

    /**
     * Each key records its digit before openGallery, so when the crop comes back onActivityResult
     * knows which key to update.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_one:
                str_clickedNumber = "1";
                break;
            case R.id.btntwo:
                str_clickedNumber = "2";
                break;
            case R.id.btnthree:
                str_clickedNumber = "3";
                break;
            case R.id.btnfour:
                str_clickedNumber = "4";
                break;
            case R.id.btnfive:
                str_clickedNumber = "5";
                break;
            case R.id.btnsix:
                str_clickedNumber = "6";
                break;
            case R.id.btnseven:
                str_clickedNumber = "7";
                break;
            case R.id.btneight:
                str_clickedNumber = "8";
                break;
            case R.id.btnnine:
                str_clickedNumber = "9";
                break;
            case R.id.btnzero:
                str_clickedNumber = "0";
                break;
        }

        openGallery();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("str_clickedNumber", str_clickedNumber);
    }

    /**
     * Starts the cropper with a 1:1 oval crop, so every key image is square. The result arrives in
     * onActivityResult with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void openGallery() {
        CropImage.activity(null)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setBorderCornerThickness(2f)
                .setBorderLineColor(Color.WHITE)
                .setCropShape(CropImageView.CropShape.OVAL)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results with any other request code skip the decode.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());
                    bitmap = Utils.getCroppedBitmapSquare(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // bitmap is cleared before each decode, so a failed one leaves it null.
        if (requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE || resultCode != RESULT_OK || bitmap == null) {
            // no new crop, so no key image changes
            return;
        }

        // The resized bitmap is both shown on the key and encoded, so the saved image and the
        // visible one match.
        bitmap = Utils.getResizedBitmap(bitmap, 400);

        // The encoded string fits a string pref; onCreate turns it back into a bitmap with
        // Utils.decodeBase64.
        String strBmp = Utils.encodeTobase64(bitmap);
        // Any key getting an image marks the passcode theme as set.
        sharedPreference.setOprationsPref(this, "isPasscodeThemeSet", true);

        // str_clickedNumber is set by onClick before the cropper opens, and restored in onCreate
        // if the activity was recreated. A switch on a null String throws.
        switch (str_clickedNumber) {
            // Each case updates one key and writes the pref "b" plus the digit, the same name
            // onCreate reads back.
            case "0":
                btnzero.setImageBitmap(bitmap);
                sharedPreference.setStringPref(this, "b0", strBmp);
                break;
            case "1":
                btnone.setImageBitmap(bitmap);
                sharedPreference.setStringPref(this, "b1", strBmp);
                break;
            case "2":
                btntwo.setImageBitmap(bitmap);
                sharedPreference.setStringPref(this, "b2", strBmp);
                break;
            case "3":
                btnthree.setImageBitmap(bitmap);
                sharedPreference.setStringPref(this, "b3", strBmp);
                break;
            case "4":
                btnfour.setImageBitmap(bitmap);
                sharedPreference.setStringPref(this, "b4", strBmp);
                break;
            case "5":
                btnfive.setImageBitmap(bitmap);
                sharedPreference.setStringPref(this, "b5", strBmp);
                break;
            case "6":
                btnsix.setImageBitmap(bitmap);
                sharedPreference.setStringPref(this, "b6", strBmp);
                break;
            case "7":
                btnseven.setImageBitmap(bitmap);
                sharedPreference.setStringPref(this, "b7", strBmp);
                break;
            case "8":
                btneight.setImageBitmap(bitmap);
                sharedPreference.setStringPref(this, "b8", strBmp);
                break;
            case "9":
                btnnine.setImageBitmap(bitmap);
                sharedPreference.setStringPref(this, "b9", strBmp);
                break;
        }
    }

    /**
     * Only logs; the keypad and its images are loaded in onCreate, not here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: resume");
    }

    /**
     * Builds a new dialog on each call and stores it in dialog, so themeSelect dismisses the
     * latest one.
     */
    void openThemeDialog() {
        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.shape_option_dialog);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_number_shape);

        recyclerView.setHasFixedSize(true);
        // One span in horizontal orientation lays the previews out as a single scrolling row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));

        // Six previews in list order, so the tapped position 0 to 5 becomes theme_pos, e.g.
        // pinpass1 at position 0 gives the circle keypad.
        ArrayList<Integer> themeArrayList = new ArrayList<>();
        themeArrayList.add(R.mipmap.pinpass1);
        themeArrayList.add(R.mipmap.pinpass2);
        themeArrayList.add(R.mipmap.pinpass3);
        themeArrayList.add(R.mipmap.pinpass4);
        themeArrayList.add(R.mipmap.pinpass5);
        themeArrayList.add(R.mipmap.pinpass6);

        recyclerView.setAdapter(new OptionTheme(this, themeArrayList, themeSelectionListner));
        dialog.show();

        // The window size is set after show so the dialog spans the screen width and wraps its
        // height.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Callback the adapters invoke after saving a choice, so the screen can rebuild itself.
     */
    public interface ThemeSelectionListner {
        void themeSelect();
    }
}
