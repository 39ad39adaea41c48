/*
 * Starts the app through AppHost and checks three things: the application is an AppController, the
 * launched activity is FirstActivity, and frmContainer holds a StartFragment. That fragment's view
 * must contain all six start-menu buttons. Only the presence of the buttons is asserted, not their
 * visibility or what they do.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.draronor.adsconfig.AppController;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity.FirstActivity;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.apphub.StartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The launch intent of the manifest starts FirstActivity, which shows the start menu. */
    @Test
    public void launcherShowsStartMenu() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) AppHost.startApp();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertTrue(activity instanceof FirstActivity);
        // The fragment is looked up by container id, so the check applies to whichever fragment
        // was last committed to frmContainer.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frmContainer);
        assertTrue(shown instanceof StartFragment);
        for (int id : new int[]{R.id.btnStart, R.id.btnWork, R.id.btnRateus, R.id.btnShareApp, R.id.btnMore, R.id.btnAppHub}) {
            assertNotNull(shown.getView().findViewById(id));
        }
    }
}
