/*
 * Robolectric tests of the home screen. setUp registers two fake launcher apps, and usage access
 * is set through the shadow AppOpsManager. The tests read the rendered list rows, click the lock
 * switches and tab controls, and check the stored locked set and the started activities and
 * services. Rows are read only after the list is forced through measure and layout, because the
 * rows exist as children only once the list is laid out.
 */
package com.talmelin.myphotoapplock2017;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import com.talmelin.myphotoapplock2017.Activities.ActivitySetting;
import com.talmelin.myphotoapplock2017.Activities.firstactivity;
import com.talmelin.myphotoapplock2017.Others.Utils.SharedPreference;
import com.talmelin.myphotoapplock2017.Others.services.CheckAppServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.talmelin.myphotoapplock2017.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the home screen lists the launchable apps with a lock switch each, in three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final String MAIL = "com.example.mail";
    /**
     * Each test gets a fresh application, so launcher apps and stored preferences do not carry
     * over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each package gets one launcher activity named package + ".Main"; no label is set, and
        // the tests expect that component name as the row label.
        addLauncherApp("com.example.zebra");
        addLauncherApp(MAIL);
    }

    @Test
    public void homeStartsTheServiceListsAppsByNameAndLocksOneWithUsageAccess() {
        // MODE_ALLOWED lets locking go through, while the second test uses MODE_IGNORED to reach
        // the refusal path.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        firstactivity home = Robolectric.buildActivity(firstactivity.class).setup().get();
        assertEquals(CheckAppServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Three rows: this app's own launcher entry plus the two fake ones, sorted without regard
        // to case, so row 1 is the mail app.
        assertEquals("[App Lock, com.example.mail.Main, com.example.zebra.Main]", names(home).toString());
        switchOf(home, 1).performClick();
        // getLocked holds package names, not the activity labels shown in the rows.
        assertEquals("[" + MAIL + "]", new SharedPreference().getLocked(app).toString());

        home.findViewById(R.id.txtLockedApps).performClick();
        assertEquals("[com.example.mail.Main]", names(home).toString());
        home.findViewById(R.id.txtUnlockedApps).performClick();
        assertEquals("[App Lock, com.example.zebra.Main]", names(home).toString());
        home.findViewById(R.id.txtAllApps).performClick();
        assertEquals(3, names(home).size());
        // After rebuilding the adapter for the all tab, the switch is still checked, so the lock
        // state is read again from what was stored.
        assertTrue(switchOf(home, 1).isChecked());

        switchOf(home, 1).performClick();
        // A second click unlocks, leaving an empty set rather than the null seen when locking was
        // refused.
        assertEquals("[]", new SharedPreference().getLocked(app).toString());
    }

    @Test
    public void lockWithoutUsageAccessAsksForItAndOkOpensItsSettings() {
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        firstactivity home = Robolectric.buildActivity(firstactivity.class).setup().get();
        switchOf(home, 1).performClick();
        // Without usage access the switch springs back and nothing is stored, so getLocked stays
        // null.
        assertFalse(switchOf(home, 1).isChecked());
        assertNull(new SharedPreference().getLocked(app));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK in the info dialog must open the system usage access settings.
        dialog.findViewById(R.id.txtInfoOK).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsControlOpensSettings() {
        firstactivity home = Robolectric.buildActivity(firstactivity.class).setup().get();
        home.findViewById(R.id.txtSettings).performClick();
        assertEquals(ActivitySetting.class.getName(), nextStarted(home));
    }

    private void addLauncherApp(String packageName) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private static RecyclerView list(firstactivity home) {
        RecyclerView list = home.findViewById(R.id.rv_apps);
        // measure(0, 0) passes unspecified specs, and the 320x470 layout makes the list bind its
        // rows. The height must fit all three rows, or later rows would not be children.
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        return list;
    }

    private static List<String> names(firstactivity home) {
        RecyclerView list = list(home);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.applicationName)).getText().toString());
        }
        return names;
    }

    private static Switch switchOf(firstactivity home, int position) {
        // The position counts rendered children, so it matches the adapter position only while
        // every row is on screen.
        return list(home).getChildAt(position).findViewById(R.id.switchView);
    }
}
