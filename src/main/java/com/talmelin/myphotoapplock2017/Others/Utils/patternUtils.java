/*
 * Fills the nine node views of a Lock9ViewY pattern grid with pictures. The first overload creates
 * the static sharedPreference. It reads image paths saved under the keys "img1" to "img9" in the
 * string data file, loads each one through Utils.loadImageFromStorage, and passes the results to
 * the second overload. The second overload puts a bundled mipmap in place of each missing image
 * and refreshes the view. getImgForPattern depends on sharedPreference already being set, so
 * calling it before the first overload throws NullPointerException. Children 0 to 8 must be
 * NodeView instances or the casts fail.
 */
package com.talmelin.myphotoapplock2017.Others.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talmelin.myphotoapplock2017.R;

public class patternUtils {

    public static SharedPreference sharedPreference;

    public static void AdaptPatternView(Lock9ViewY pp, Context ctx) {
        // Must run before the getImgForPattern calls below, which read this field.
        sharedPreference=new SharedPreference();

        Bitmap b1=getImgForPattern(1,ctx);
        Bitmap b2=getImgForPattern(2,ctx);
        Bitmap b3=getImgForPattern(3,ctx);
        Bitmap b4=getImgForPattern(4,ctx);
        Bitmap b5=getImgForPattern(5,ctx);
        Bitmap b6=getImgForPattern(6,ctx);
        Bitmap b7=getImgForPattern(7,ctx);
        Bitmap b8=getImgForPattern(8,ctx);
        Bitmap b9=getImgForPattern(9,ctx);

        Lock9ViewY.NodeView na1 = (Lock9ViewY.NodeView) pp.getChildAt(0);
        na1.NodeSrc = b1;

        Lock9ViewY.NodeView na2 = (Lock9ViewY.NodeView) pp.getChildAt(1);
        na2.NodeSrc = b2;

        Lock9ViewY.NodeView na3 = (Lock9ViewY.NodeView) pp.getChildAt(2);
        na3.NodeSrc = b3;

        Lock9ViewY.NodeView na4 = (Lock9ViewY.NodeView) pp.getChildAt(3);
        na4.NodeSrc = b4;

        Lock9ViewY.NodeView na5 = (Lock9ViewY.NodeView) pp.getChildAt(4);
        na5.NodeSrc = b5;

        Lock9ViewY.NodeView na6 = (Lock9ViewY.NodeView) pp.getChildAt(5);
        na6.NodeSrc = b6;

        Lock9ViewY.NodeView na7 = (Lock9ViewY.NodeView) pp.getChildAt(6);
        na7.NodeSrc = b7;

        Lock9ViewY.NodeView na8 = (Lock9ViewY.NodeView) pp.getChildAt(7);
        na8.NodeSrc = b8;

        Lock9ViewY.NodeView na9 = (Lock9ViewY.NodeView) pp.getChildAt(8);
        na9.NodeSrc = b9;

        // Sets every node again: non-null bitmaps are kept and null ones get the default images,
        // then the view is refreshed.
        AdaptPatternView(pp,b1,b2,b3,b4,b5,b6,b7,b8,b9,ctx);

    }


    /**
     * Child index i-1 pairs with parameter di and resource R.mipmap.imgi. Each null argument
     * causes a fresh decodeResource call, so default bitmaps are decoded again on every call.
     */
    public static void AdaptPatternView(Lock9ViewY pp, Bitmap d1, Bitmap d2, Bitmap d3, Bitmap d4, Bitmap d5, Bitmap d6, Bitmap d7, Bitmap d8, Bitmap d9, Context ctx) {
        Lock9ViewY.NodeView na1 = (Lock9ViewY.NodeView) pp.getChildAt(0);
        na1.NodeSrc = d1 == null ? BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.img1) : d1;

        Lock9ViewY.NodeView na2 = (Lock9ViewY.NodeView) pp.getChildAt(1);
        na2.NodeSrc = d2 == null ? BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.img2) : d2;

        Lock9ViewY.NodeView na3 = (Lock9ViewY.NodeView) pp.getChildAt(2);
        na3.NodeSrc = d3 == null ? BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.img3) : d3;

        Lock9ViewY.NodeView na4 = (Lock9ViewY.NodeView) pp.getChildAt(3);
        na4.NodeSrc = d4 == null ? BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.img4) : d4;

        Lock9ViewY.NodeView na5 = (Lock9ViewY.NodeView) pp.getChildAt(4);
        na5.NodeSrc = d5 == null ? BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.img5) : d5;

        Lock9ViewY.NodeView na6 = (Lock9ViewY.NodeView) pp.getChildAt(5);
        na6.NodeSrc = d6 == null ? BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.img6) : d6;

        Lock9ViewY.NodeView na7 = (Lock9ViewY.NodeView) pp.getChildAt(6);
        na7.NodeSrc = d7 == null ? BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.img7) : d7;

        Lock9ViewY.NodeView na8 = (Lock9ViewY.NodeView) pp.getChildAt(7);
        na8.NodeSrc = d8 == null ? BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.img8) : d8;

        Lock9ViewY.NodeView na9 = (Lock9ViewY.NodeView) pp.getChildAt(8);
        na9.NodeSrc = d9 == null ? BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.img9) : d9;

        // Called once, after all nine sources are assigned.
        pp.refresh();
    }

    /**
     * For img=3 this reads key "img3". A missing key comes back as "" and yields null, so the
     * caller falls back to the default image.
     */
    public static Bitmap getImgForPattern(int img,Context ctx){
        String str=sharedPreference.LoadPrefString("img"+img,ctx);
        return str.equals("")?null:Utils.loadImageFromStorage(str);
    }
}
