/*
 * Walks the start-up chain as a device would. It builds the launcher and advances the main looper
 * past its delay. It then repeatedly takes the intent the current screen started and builds that
 * screen with it, printing each screen. The walk ends at the first screen that starts nothing.
 * Printing recurses from the decor view and writes every visible, non-empty text.
 */
package com.talmelin.myphotoapplock2017;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmelin.myphotoapplock2017.Activities.AppsLoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start example: starts the launcher activity as the phone would, lets its delay
 * pass, starts each activity that the app asks for and prints each screen with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(AppsLoadingActivity.class).setup().get();
        print(activity);
        // 1500 ms is the launcher's full delay, so its started intent is waiting afterwards.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Class.forName yields Class<?>, hence the unchecked cast that the annotation
            // silences.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Passing the intent on keeps its extras for the new screen.
            activity = Robolectric.buildActivity(screen, next).setup().get();
            print(activity);
        }
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishes at once)" : ""));
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their labels and contents print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
