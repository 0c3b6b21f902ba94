/*
 * Lets the user put photos on nine lock-pattern tiles, each cut to a chosen shape. onCreate reads
 * the shape position and the saved per-tile image paths from SharedPreference, then builds every
 * tile through tileImage and getEditedBitmap. A tile tap opens the cropper, and onActivityResult
 * stores the cropped photo, records its path under "img" plus the tile number, and sets
 * "isPatternThemeSet". getEditedBitmap caches the mask and background on its first call, so
 * picking a new shape restarts the activity. Reset, Done and Back show a loaded interstitial
 * first, and onAdClosed then runs the action recorded in id.
 */
package com.talmelin.myphotoapplock2017.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.talmelin.myphotoapplock2017.Others.Adapter.Adapter_ThemePattern;
import com.talmelin.myphotoapplock2017.Others.Utils.SharedPreference;
import com.talmelin.myphotoapplock2017.Others.Utils.Utils;
import com.talmelin.myphotoapplock2017.R;

import java.io.File;
import java.util.ArrayList;

public class PatternThemeActivity extends AppCompatActivity {

    /**
     * Shape picker, created in openThemeDialog and dismissed by themeSelectionListner, so the
     * listener relies on openThemeDialog having run first.
     */
    Dialog dialog;
    ThemeLock.ThemeSelectionListner themeSelectionListner;
    ImageView image1, image2, image3, image4, image5, image6, image7, image8, image9;
    /**
     * Tile that receives the next crop result, always set together with selectedImgNumber.
     */
    ImageView selected;
    /**
     * Shape index read from "pattern_pos" in onCreate; getEditedBitmap maps 0 to 4 to a mask and
     * background pair.
     */
    int patern_pos;
    /**
     * Cached shape mask; null means the mask and mask_Background have not been decoded yet.
     */
    Bitmap btimapmask;
    int maskId, backgroundId;
    SharedPreference sharedPreference;
    /**
     * Number 1 to 9 of the tapped tile, or -1 before any tap; kept across recreation by
     * onSaveInstanceState.
     */
    int selectedImgNumber = -1;
    /**
     * -1 means not loaded yet; getEditedBitmap loads it once from Utils.patternShapeKey.
     */
    int type = -1;
    private boolean isThemeSet;


    private InterstitialAd interstitial;
    /**
     * View id of the last Reset, Done or Back tap, read by onAdClosed to finish the action the ad
     * deferred.
     */
    private int id;

    /**
     * Shape background decoded with btimapmask and drawn beneath the masked photo.
     */
    Bitmap mask_Background;
    TextView txtChngShape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_pattern);
        // Starts the first ad request early, so an ad may already be loaded when a button is
        // tapped.
        loadAd();

        txtChngShape = findViewById(R.id.txtChangeShape);
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.shake2);
        txtChngShape.startAnimation(animation1);


        image1 = findViewById(R.id.img1);
        image2 = findViewById(R.id.img2);
        image3 = findViewById(R.id.img3);
        image4 = findViewById(R.id.img4);
        image5 = findViewById(R.id.img5);
        image6 = findViewById(R.id.img6);
        image7 = findViewById(R.id.img7);
        image8 = findViewById(R.id.img8);
        image9 = findViewById(R.id.img9);


        sharedPreference = new SharedPreference();
        // Must be read before the tiles are built, because the first getEditedBitmap call picks
        // the mask from it.
        patern_pos = sharedPreference.getIntPref(PatternThemeActivity.this, "pattern_pos", 0);
        isThemeSet = sharedPreference.getOprationsPref(PatternThemeActivity.this, "isPatternThemeSet", false);


        // Tiles show the saved photos, or the bundled images where none is saved, cut to the
        // current shape.
        image1.setImageBitmap(getEditedBitmap(tileImage(1, R.mipmap.patterimage_logo1)));
        image2.setImageBitmap(getEditedBitmap(tileImage(2, R.mipmap.patterimage_logo2)));
        image3.setImageBitmap(getEditedBitmap(tileImage(3, R.mipmap.patterimage_logo3)));
        image4.setImageBitmap(getEditedBitmap(tileImage(4, R.mipmap.patterimage_logo4)));
        image5.setImageBitmap(getEditedBitmap(tileImage(5, R.mipmap.patterimage_logo5)));
        image6.setImageBitmap(getEditedBitmap(tileImage(6, R.mipmap.patterimage_logo6)));
        image7.setImageBitmap(getEditedBitmap(tileImage(7, R.mipmap.patterimage_logo7)));
        image8.setImageBitmap(getEditedBitmap(tileImage(8, R.mipmap.patterimage_logo8)));
        image9.setImageBitmap(getEditedBitmap(tileImage(9, R.mipmap.patterimage_logo9)));

        // The tapped tile is kept across recreation, so a crop that returns afterwards still
        // reaches it.
        if (savedInstanceState != null) {
            selectedImgNumber = savedInstanceState.getInt("selectedImgNumber", -1);
            // The check skips -1; tile n maps to array index n-1, so a saved 3 gives image3.
            if (selectedImgNumber > 0)
                selected = new ImageView[]{image1, image2, image3, image4, image5, image6, image7, image8, image9}[selectedImgNumber - 1];
        }

        // Each tap records the tile before the cropper opens, because the result only comes back
        // later in onActivityResult.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = image1;
                selectedImgNumber = 1;
                ShowImageChanger();
            }
        });

        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = image2;
                selectedImgNumber = 2;
                ShowImageChanger();
            }
        });

        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = image3;
                selectedImgNumber = 3;
                ShowImageChanger();
            }
        });
        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = image4;
                selectedImgNumber = 4;
                ShowImageChanger();
            }
        });
        image5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = image5;
                selectedImgNumber = 5;
                ShowImageChanger();
            }
        });
        image6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = image6;
                selectedImgNumber = 6;
                ShowImageChanger();
            }
        });
        image7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = image7;
                selectedImgNumber = 7;
                ShowImageChanger();
            }
        });
        image8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = image8;
                selectedImgNumber = 8;
                ShowImageChanger();
            }
        });
        image9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = image9;
                selectedImgNumber = 9;
                ShowImageChanger();
            }
        });


        findViewById(R.id.btnReset).setOnClickListener(new View.OnClickListener() {   //***********************************reset********************
            @Override
            public void onClick(View v) {


                id = R.id.btnReset;



                // With a loaded ad the reset waits until onAdClosed; without one it runs right
                // away.
                if (interstitial != null && interstitial.isLoaded()) {

                    interstitial.show();

                } else {
                    // Deletes the files whose paths are stored under "img0" to "img9"; the
                    // preference entries themselves are left in place.
                    for (int i = 0; i < 10; i++) {
                        File myFile = new File(sharedPreference.LoadPrefString("img" + i, PatternThemeActivity.this));

                        try {

                            if (myFile.exists())
                                myFile.delete();

                        } catch (Exception e) {
                        }
                    }


                    // Finishing and starting a fresh instance rebuilds every tile through
                    // onCreate.
                    finish();
                    startActivity(new Intent(PatternThemeActivity.this,
                            PatternThemeActivity.class));

                }


                }
        });



        findViewById(R.id.imgDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Recorded so onAdClosed knows to go back after the ad.
                id = R.id.imgDone;

                if (interstitial != null && interstitial.isLoaded()) {

                    interstitial.show();

                } else {
                    onBackPressed();

                }

            }
        });

        findViewById(R.id.ic_Back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Recorded so onAdClosed knows to go back after the ad.
                id = R.id.ic_Back;

                if (interstitial != null && interstitial.isLoaded()) {

                    interstitial.show();

                } else {
                    onBackPressed();


                }
            }
        });


        txtChngShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openThemeDialog();

            }
        });
        // Called through Adapter_ThemePattern when a shape is picked. The restart is needed
        // because patern_pos is read only in onCreate and the mask stays cached in btimapmask.
        // NO_ANIMATION makes the reload look like an in-place refresh.
        themeSelectionListner = new ThemeLock.ThemeSelectionListner() {
            @Override
            public void themeSelect() {

                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), PatternThemeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();

            }
        };


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate point selected at the same tile if the activity is recreated while the
        // cropper is open.
        outState.putInt("selectedImgNumber", selectedImgNumber);
    }

    /**
     * The photo saved for the tile, or the bundled image when none is saved.
     */
    private Bitmap tileImage(int number, int bundledId) {
        // Tile 4, for example, reads the path stored under "img4".
        Bitmap saved = Utils.loadImageFromStorage(sharedPreference.LoadPrefString("img" + number, this));
        return saved != null ? saved : BitmapFactory.decodeResource(getResources(), bundledId);
    }

    /**
     * Opens the cropper with a 1:1 ratio and an oval overlay. Its result comes back to
     * onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void ShowImageChanger() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setBorderCornerThickness(1)
                .setBorderLineColor(Color.WHITE)
                .setCropShape(CropImageView.CropShape.OVAL)
                .start(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Only a successful crop is handled, so a cancelled one leaves the tile and
            // preferences unchanged.
            if (resultCode == RESULT_OK) {
                try {
                    // selected and selectedImgNumber were set by the tile tap that launched the
                    // crop, and restored in onCreate if the activity was recreated, so the result
                    // goes back to that tile.
                    Bitmap bm = Utils.getCroppedBitmapSquare(MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri()));
                    // For tile 5 the file name is "5img_", and the path is the returned directory
                    // plus "/5img_". That full path is what tileImage later loads through "img5".
                    String path = Utils.saveToInternalStorage(bm, selectedImgNumber + "img_", PatternThemeActivity.this) + "/" + selectedImgNumber + "img_";

                    Log.e("saved path", path);

                    // Runs the new photo through the same shape masking, so the tile updates
                    // without a restart.
                    selected.setImageBitmap(getEditedBitmap(bm));


                    sharedPreference.SavePrefString("img" + selectedImgNumber, path, PatternThemeActivity.this);
                    sharedPreference.setOprationsPref(PatternThemeActivity.this, "isPatternThemeSet", true);


                } catch (Exception e) {
                    // Any failure in decoding, saving or masking ends up here; steps that finished
                    // before it are kept.
                    Log.e("Exception result", "picked image not set", e);
                    Toast.makeText(this, "Could not use this image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Square-crops the source, keeps only the photo pixels that lie under the mask's opaque area,
     * then draws the result over the shape background. The output has the mask's size, and it is
     * null when the square crop gives null.
     */
    public Bitmap getEditedBitmap(Bitmap NodeSrc) {
        if (type == -1)
            type = sharedPreference.LoadPref(Utils.patternShapeKey, PatternThemeActivity.this);

        // The first call decodes the mask and background; later calls reuse them even if
        // patern_pos changes.
        if (btimapmask == null) {

            if (patern_pos == 0) {

                maskId = R.drawable.circle_mask;
                backgroundId = R.drawable.circle_white;

            } else if (patern_pos == 1) {

                maskId = R.drawable.heart_mask;
                backgroundId = R.drawable.heart;

            } else if (patern_pos == 2) {

                maskId = R.drawable.round_theme_mask;
                backgroundId = R.drawable.round_theme_bg;

            } else if (patern_pos == 3) {

                maskId = R.drawable.diamond_mask;
                backgroundId = R.drawable.diamond_background;

            } else if (patern_pos == 4) {

                maskId = R.drawable.hexagone_mask;
                backgroundId = R.drawable.hexagone;
            }


            btimapmask = Utils.getCroppedBitmapSquare(BitmapFactory.decodeResource(getResources(), maskId));
            mask_Background = Utils.getCroppedBitmapSquare(BitmapFactory.decodeResource(getResources(), backgroundId));

        }
        Bitmap resultbtimap = null;
        Bitmap original = Utils.getCroppedBitmapSquare(NodeSrc);
        if (original == null)
            return null;
        // Both canvases take the mask's size, so every tile has the same dimensions whatever the
        // source size.
        Bitmap result = Bitmap.createBitmap(btimapmask.getWidth(), btimapmask.getHeight(), Bitmap.Config.ARGB_8888);
        resultbtimap = Bitmap.createBitmap(btimapmask.getWidth(), btimapmask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the photo pixels already drawn, scaled by the mask's alpha. That is why the
        // photo must be drawn before the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The photo is drawn unscaled from the top-left, so only the part that overlaps the mask
        // survives.
        mCanvas.drawBitmap(original, 0, 0, null);
        mCanvas.drawBitmap(btimapmask, 0, 0, paint);
        paint.setXfermode(null);

        Canvas mCanvas1 = new Canvas(resultbtimap);
        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The background goes down first and the masked photo on top, so the background shows
        // around the cut-out shape.
        mCanvas1.drawBitmap(mask_Background, 0, 0, null);
        mCanvas1.drawBitmap(result, 0, 0, null);
        paint1.setXfermode(null);
        return resultbtimap;
    }

    /**
     * Builds a fresh dialog on each open with five shape thumbnails in one horizontal row, and
     * passes themeSelectionListner to the adapter.
     */
    void openThemeDialog() {
        dialog = new Dialog(PatternThemeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.shape_option_dialog);

        RecyclerView numberOfRecycler = dialog.findViewById(R.id.rv_number_shape);
        numberOfRecycler.setHasFixedSize(true);
        numberOfRecycler.setLayoutManager(new GridLayoutManager(PatternThemeActivity.this, 1, GridLayoutManager.HORIZONTAL, false));
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(R.mipmap.pattern_1);
        arrayList.add(R.mipmap.pattern_2);
        arrayList.add(R.mipmap.pattern_3);
        arrayList.add(R.mipmap.pattern_4);
        arrayList.add(R.mipmap.pattern_5);
        numberOfRecycler.setAdapter(new Adapter_ThemePattern(PatternThemeActivity.this, arrayList, themeSelectionListner));

        dialog.show();
        // Stretches the dialog to the full screen width, with its height fitting the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Creates the interstitial and starts its first load. The listener turns a closed ad into the
     * action recorded in id.
     */
    private void loadAd() {

        interstitial = new InterstitialAd(this);

        interstitial.setAdUnitId(getString(R.string.admob_inter));

        requestNewInterstitial();

        interstitial.setAdListener(new AdListener() {

            @Override

            public void onAdClosed() {


                // id holds whichever of the three buttons last showed the ad, so exactly one
                // deferred action runs.
                switch (id) {


                    case R.id.ic_Back:
                        onBackPressed();
                        break;

                    case R.id.imgDone:
                        onBackPressed();

                        break;
                    case R.id.btnReset:

                        // Same file deletion as the no-ad reset path.
                        for (int i = 0; i < 10; i++) {
                            File myFile = new File(sharedPreference.LoadPrefString("img" + i, PatternThemeActivity.this));

                            try {

                                if (myFile.exists())
                                    myFile.delete();

                            } catch (Exception e) {
                            }
                        }


                        finish();
                        startActivity(new Intent(PatternThemeActivity.this,
                                PatternThemeActivity.class));
                        break;

                }

                // A fresh request after each close lets a later button tap show another ad.
                requestNewInterstitial();

            }

        });

    }

    /**
     * Each call starts a new load. The buttons check isLoaded before showing, so they work the
     * same whether or not a load has finished.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);

    }
}
