package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start on this machine (README): the partner server stand-in runs on stubs/data, then
 * Android's launch intent for the package starts the launcher activity of the manifest in the
 * manifest's application. Prints what the start screen shows and writes target/start-screen.png.
 * Run with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = AppHost.startApp();
        final RecyclerView strip = activity.findViewById(R.id.recyclerViewAd);
        AppHost.idleUntil(() -> strip.getVisibility() != View.VISIBLE || strip.getChildCount() > 0, 15000);
        long end = System.currentTimeMillis() + 2000;
        AppHost.idleUntil(() -> System.currentTimeMillis() > end, 5000);

        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Started: " + activity.getClass().getName());
        System.out.println("The start screen shows:");
        print(activity.findViewById(R.id.frmContainer));
        File picture = new File("target/start-screen.png");
        AppHost.screenshot(activity, picture);
        System.out.println("Picture of the screen: " + picture.getAbsolutePath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
