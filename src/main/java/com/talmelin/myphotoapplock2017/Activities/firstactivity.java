/*
 * Starts CheckAppServices and collects every activity that answers the main launcher intent into
 * installed_AppList, sorted by label without regard to case. The list is shown through
 * Adapter_applist. The three tab controls rebuild the adapter with "all", "locked" or "unlocked",
 * and the settings control opens ActivitySetting. The list is built once in onCreate, and only
 * copies of it reach the adapters.
 */
package com.talmelin.myphotoapplock2017.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talmelin.myphotoapplock2017.Others.Adapter.Adapter_applist;
import com.talmelin.myphotoapplock2017.Others.Utils.infoApps;
import com.talmelin.myphotoapplock2017.Others.services.CheckAppServices;
import com.talmelin.myphotoapplock2017.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Home screen, opened after a right pattern or passcode. Lists the installed launchable apps with a
 * lock switch each, as all apps, locked apps or unlocked apps.
 */
public class firstactivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    /**
     * Filled only by loadApps and never cleared, so loadApps must run once per activity or entries
     * would repeat.
     */
    List<infoApps> installed_AppList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        startService(new Intent(this, CheckAppServices.class));

        recyclerView = findViewById(R.id.rv_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.txtAllApps).setOnClickListener(this);
        findViewById(R.id.txtLockedApps).setOnClickListener(this);
        findViewById(R.id.txtUnlockedApps).setOnClickListener(this);
        findViewById(R.id.txtSettings).setOnClickListener(this);

        loadApps();
        showApps("all");
    }

    private void loadApps() {
        PackageManager packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An app with several launcher activities gives one entry per activity, and each entry
        // carries the same package name.
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            installed_AppList.add(new infoApps(info.loadLabel(packageManager).toString(),
                    info.loadIcon(packageManager), info.activityInfo.packageName));
        }
        // Case is ignored, so "app" sorts before "Zebra". Equal labels keep their query order
        // because Collections.sort is stable.
        Collections.sort(installed_AppList, new Comparator<infoApps>() {
            @Override
            public int compare(infoApps a, infoApps b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
    }

    /**
     * The adapter filters the list it is given in place, so each tab hands it a fresh copy.
     */
    private void showApps(String requiredTypeApps) {
        // A new adapter per tab also resets the scroll position to the top.
        recyclerView.setAdapter(new Adapter_applist(new ArrayList<>(installed_AppList), this, requiredTypeApps));
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view registered with this listener fall through with no action.
        switch (v.getId()) {
            case R.id.txtAllApps:
                showApps("all");
                break;
            case R.id.txtLockedApps:
                showApps("locked");
                break;
            case R.id.txtUnlockedApps:
                showApps("unlocked");
                break;
            case R.id.txtSettings:
                startActivity(new Intent(this, ActivitySetting.class));
                break;
        }
    }
}
