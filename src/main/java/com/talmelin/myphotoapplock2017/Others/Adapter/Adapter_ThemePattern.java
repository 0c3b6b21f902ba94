/*
 * RecyclerView adapter that shows pattern shape previews and marks the one saved under
 * pattern_pos. Tapping a preview saves its position twice, as the int pref pattern_pos and as a
 * string under Utils.patternShapeKey, then calls the ThemeSelectionListner so the host can
 * rebuild.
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
import com.talmelin.myphotoapplock2017.Others.Utils.Utils;
import com.talmelin.myphotoapplock2017.R;

import java.util.ArrayList;

public class Adapter_ThemePattern extends RecyclerView.Adapter<Adapter_ThemePattern.MyHolder> {
    /**
     * Context used for Glide loads, inflation and prefs.
     */
    Context activity;
    ArrayList<Integer> theme_arrayList;
    ThemeLock.ThemeSelectionListner themeSelectionListner;
    SharedPreference sharedPreference;

    /**
     * The listener is kept and called from each holder's click, after both prefs are written.
     */
    public Adapter_ThemePattern(Context context, ArrayList<Integer> themes, ThemeLock.ThemeSelectionListner listener)
    {
        this.activity= context;
        this.theme_arrayList=themes;
        this.themeSelectionListner=listener;
        sharedPreference=new SharedPreference();
    }



    @Override
    public int getItemCount() {
        return theme_arrayList.size();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        Glide.with(activity).load(theme_arrayList.get(position)).asBitmap().into(holder.imageView);

        // Only the saved position loads the selector mark; a recycled holder has its mark cleared.
        // When nothing is stored, position 5 is the one marked.
        if (position==sharedPreference.getIntPref(activity,"pattern_pos",5))
            Glide.with(activity).load(R.mipmap.selector).asBitmap().into(holder.ivThemeSelector);
        else
            Glide.clear(holder.ivThemeSelector);
        holder.imageView.setPadding(10,10,10,10);




    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent, so the RecyclerView does not supply layout params for the item
        // root.
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_theme_item,null);

        return new MyHolder(v);
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        ImageView imageView,ivThemeSelector;


        public MyHolder(View view)
        {
            super(view);
            imageView=view.findViewById(R.id.img_Theme);
            ivThemeSelector=view.findViewById(R.id.img_ThemeSelector);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the item's position at tap time, the same number
                    // onBindViewHolder compares with pattern_pos to place the mark.
                    sharedPreference.setIntPref(activity,"pattern_pos",getAdapterPosition());
                    // The pattern locks read the node shape from Utils.patternShapeKey in
                    // IDFU.data.
                    sharedPreference.SavePref(Utils.patternShapeKey,String.valueOf(getAdapterPosition()),activity);

                    themeSelectionListner.themeSelect();
                }
            });
        }
    }

}
