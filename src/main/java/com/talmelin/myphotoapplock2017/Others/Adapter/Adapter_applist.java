/*
 * Lists installed apps with a switch per row that adds or removes the package from the locked list
 * kept by SharedPreference. The constructor can narrow the given list to only locked or only
 * unlocked apps, and each bind sets the switch from checkLockedItem. From Lollipop on, locking
 * needs usage access: hasPermission checks it, and without it a dialog sends the user to the usage
 * access settings screen through requestPermission. Tapping a card clicks the row's switch, so
 * both paths end in the same listener.
 */
package com.talmelin.myphotoapplock2017.Others.Adapter;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelin.myphotoapplock2017.Others.Utils.AppLock_Events;
import com.talmelin.myphotoapplock2017.Others.Utils.SharedPreference;
import com.talmelin.myphotoapplock2017.Others.Utils.infoApps;
import com.talmelin.myphotoapplock2017.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_applist extends RecyclerView.Adapter<Adapter_applist.ViewHolder> {

    /**
     * Rows to show; after construction this is the caller's own list object, so the filtering
     * below changes the caller's list too.
     */
    List<infoApps> installed_AppList = new ArrayList<>();
    /**
     * Static and replaced with a new list by each constructor, so it holds the locked apps found
     * by the most recently built adapter; it stays empty unless requiredTypeApps is "locked" or
     * "unlocked".
     */
    public static List<infoApps> lockedFilteredAppList;
    private Context context;
    SharedPreference sharedPreference;
    String str_requiredTypeApps;


    public Adapter_applist(List<infoApps> app_list, Context context, String requiredTypeApps) {
        this.installed_AppList = app_list;
        this.context = context;
        str_requiredTypeApps = requiredTypeApps;
        sharedPreference = new SharedPreference();

        lockedFilteredAppList = new ArrayList<>();
        List<infoApps> unlockedFilteredAppList = new ArrayList<>();


        // String.matches must match the whole string, so only exactly "locked" or "unlocked"
        // filter; any other value leaves the list as given.
        if (requiredTypeApps.matches("locked") || requiredTypeApps.matches("unlocked")) {
            //if required is locked then filter locked apps
            //if required is unlocked then filter unlocked apps
            for (int i = 0; i < installed_AppList.size(); i++) {
                // flag stays true until some locked entry matches this package; a matched app goes
                // to the locked list, every other app to the unlocked one.
                boolean flag = true;

                if (sharedPreference.getLocked(context) != null) {
                    for (int j = 0; j < sharedPreference.getLocked(context).size(); j++) {
                        if (installed_AppList.get(i).getPackageName().matches(sharedPreference.getLocked(context).get(j))) {
                            lockedFilteredAppList.add(installed_AppList.get(i));

                            flag = false;
                        }
                    }
                }

                if (flag) // if apps is not locked then
                    unlockedFilteredAppList.add(installed_AppList.get(i));
            }

            if (requiredTypeApps.matches("locked")) {
                // clear then addAll replaces the contents in place, e.g. with 10 apps of which 3
                // are locked, "locked" leaves 3 rows and "unlocked" leaves 7.
                installed_AppList.clear();
                installed_AppList.addAll(lockedFilteredAppList);
            } else if (requiredTypeApps.matches("unlocked")) {
                installed_AppList.clear();
                installed_AppList.addAll(unlockedFilteredAppList);
            }
        }

    }

    public void add(int position, String item) {

    }

    public void remove(infoApps item) {

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final infoApps appInfo = installed_AppList.get(position);

        holder.applicationName.setText(appInfo.getName());
        holder.imageview.setBackgroundDrawable(appInfo.getIcon());

        // Listeners are detached before setChecked so that a recycled row's old listener does not
        // fire and lock or unlock the previous app.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.cardView.setOnClickListener(null);

        if (checkLockedItem(appInfo.getPackageName())) {
            holder.switchView.setChecked(true);
        } else {
            holder.switchView.setChecked(false);
        }


        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking logs the event and removes the package; checking adds it, but from
                // Lollipop on only once usage access is present.
                if (!isChecked) { //for unchecking
                    AppLock_Events.logEvents("main_screen", "Unlock Clicked", "unlock_clicked", appInfo.getPackageName());

                    sharedPreference.removeLocked(context, appInfo.getPackageName());
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        AppLock_Events.logEvents("main_screen", "Lock Clicked", "lock_clicked", appInfo.getPackageName());


                        sharedPreference.addLocked(context, appInfo.getPackageName());
                    } else {//from Lollipop on, usage access is needed
                        if (hasPermission()) {
                            sharedPreference.addLocked(context, appInfo.getPackageName());
                        } else {
                            // Turning the switch back off runs this same listener with isChecked
                            // false, so the unlock branch runs for this package.
                            holder.switchView.setChecked(false);
                            final Dialog dialog = new Dialog(context);
                            dialog.setContentView(R.layout.permissiondialog);
                            dialog.setTitle("Permission Request");
                            TextView txtOk = dialog.findViewById(R.id.txtInfoOK);
                            txtOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    requestPermission();
                                }
                            });
                            dialog.show();

                        }

                    }
                }
            }
        });
        // A card tap clicks the switch, which toggles it and runs the listener above; without
        // usage access only the dialog is shown and the switch stays as it was.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) //below Lollipop no usage access is needed
                    holder.switchView.performClick();
                else {
                    if (hasPermission())
                        holder.switchView.performClick();
                    else {
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.permissiondialog);
                        dialog.setTitle("Permission Request");
                        TextView txtOk = dialog.findViewById(R.id.txtInfoOK);
                        txtOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                                requestPermission();
                            }
                        });
                        dialog.show();
                    }

                }
            }
        });

    }


    /**
     * Opens the system usage access screen; whether access was granted is only known the next time
     * hasPermission runs.
     */
    private void requestPermission() {
        Intent l_intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        context.startActivity(l_intent);
        Toast.makeText(context, "If you have not allowed , allow App Lock so that it can work properly", Toast.LENGTH_SHORT).show();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean hasPermission() {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return installed_AppList.size();
    }


    /**
     * Views of one item_list row, looked up once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public Switch switchView;
        public CardView cardView;
        public TextView applicationName;
        public ImageView imageview;


        public ViewHolder(View v) {
            super(v);
            applicationName = v.findViewById(R.id.applicationName);  //getting the view from item_list on the basis of id
            cardView = v.findViewById(R.id.card_view);
            imageview = v.findViewById(R.id.icon);
            switchView = v.findViewById(R.id.switchView);
        }
    }


    /**
     * Exact string comparison against the stored locked list; a null list or no match gives false,
     * and the loop stops at the first match.
     */
    public boolean checkLockedItem(String checkApp) {
        boolean check = false;
        List<String> locked_List = sharedPreference.getLocked(context);


        if (locked_List != null) {
            for (String lock : locked_List) {

                if (lock.equals(checkApp)) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }


}
