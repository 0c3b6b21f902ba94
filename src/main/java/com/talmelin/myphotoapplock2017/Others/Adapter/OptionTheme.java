/*
 * RecyclerView adapter for the shape dialog in ThemeLock: each item shows one preview image, and
 * the item whose position equals the saved theme_pos gets the selector mark. Tapping an item saves
 * its position as theme_pos and then calls the ThemeSelectionListner, which in ThemeLock dismisses
 * the dialog and restarts the screen so onCreate inflates the matching keypad.
 */
package com.talmelin.myphotoapplock2017.Others.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talmelin.myphotoapplock2017.Activities.ThemeLock;
import com.talmelin.myphotoapplock2017.Others.Utils.SharedPreference;
import com.talmelin.myphotoapplock2017.R;

import java.util.ArrayList;

public class OptionTheme extends RecyclerView.Adapter<OptionTheme.MyHolder> {
    Context activity;
    ArrayList<Integer> themeArrayList;
    ThemeLock.ThemeSelectionListner themeSelectionListner ;

    /**
     * Reads and writes the same theme_pos pref that ThemeLock uses to choose its layout.
     */
    SharedPreference sharedPreference=new SharedPreference();

    public OptionTheme(Context activity, ArrayList<Integer> themeArrayList, ThemeLock.ThemeSelectionListner themeSelectionListner) {
        this.activity = activity;
        this.themeArrayList = themeArrayList;
        this.themeSelectionListner = themeSelectionListner;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the RecyclerView does not supply layout params for the item
        // root.
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_theme_item, null);

        return new MyHolder(v);
    }


    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        Glide.with(activity).load(themeArrayList.get(position)).asBitmap().into(holder.imageView);

        // The default 6 matches ThemeLock's default. With six previews (positions 0 to 5), no item
        // is marked until a theme is saved. A recycled holder has its mark cleared.
        if (position==sharedPreference.getIntPref(activity,"theme_pos",6))
        Glide.with(activity).load(R.mipmap.selector).asBitmap().into(holder.ivThemeSelector);
        else
        Glide.clear(holder.ivThemeSelector);

        holder.imageView.setPadding(10,10,10,10);
    }

    @Override
    public int getItemCount() {
        return themeArrayList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        ImageView imageView,ivThemeSelector;
        public MyHolder(View view) {
            super(view);
            imageView=view.findViewById(R.id.img_Theme);

            ivThemeSelector=view.findViewById(R.id.img_ThemeSelector);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // theme_pos is written before the callback, so the restarted ThemeLock already
                    // reads the new position; getAdapterPosition gives the item's place at tap
                    // time.
                    sharedPreference.setIntPref(activity,"theme_pos",getAdapterPosition());

                    themeSelectionListner.themeSelect();
                }
            });
        }
    }


}
