/*
 * Gives every screen that extends it two shared behaviours: each of the six lifecycle callbacks it
 * overrides logs an event through AdsConfig, and the window is switched to fullscreen on creation.
 * Five of those callbacks (all but onCreate and onResume) also set the same exit/enter animation
 * pair with overridePendingTransition. Subclasses must call through to super for the logging,
 * fullscreen flag and animations to take effect.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.draronor.adsconfig.AdsConfig;
import com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.R;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getClass() returns the runtime subclass, so the logged text names it, for example
        // "...activity.ViewAlbumActivity onCreate method Event", not BaseActivity.
        AdsConfig.getInstance(getApplicationContext()).logEvent(BaseActivity.this.getClass().getName() + " onCreate method Event");
        // ViewAlbumActivity calls super.onCreate before setContentView, so the fullscreen flag is
        // already on the window when its layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdsConfig.getInstance(getApplicationContext()).logEvent(BaseActivity.this.getClass().getName() + " onDestroy method Event");
        // The activityexit/activity pair replaces the default animation for whatever activity
        // transition is pending when this callback runs.
        overridePendingTransition(R.anim.activityexit, R.anim.activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsConfig.getInstance(getApplicationContext()).logEvent(BaseActivity.this.getClass().getName() + " onPause method Event");
        overridePendingTransition(R.anim.activityexit, R.anim.activity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AdsConfig.getInstance(getApplicationContext()).logEvent(BaseActivity.this.getClass().getName() + " onRestart method Event");
        overridePendingTransition(R.anim.activityexit, R.anim.activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsConfig.getInstance(getApplicationContext()).logEvent(BaseActivity.this.getClass().getName() + " onResume method Event");
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdsConfig.getInstance(getApplicationContext()).logEvent(BaseActivity.this.getClass().getName() + " onStart method Event");
        overridePendingTransition(R.anim.activityexit, R.anim.activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdsConfig.getInstance(getApplicationContext()).logEvent(BaseActivity.this.getClass().getName() + " onStop method Event");
        overridePendingTransition(R.anim.activityexit, R.anim.activity);
    }
}
