/*
 * Hosts a DownloadFragment under a toolbar with a back arrow, and start opens it from any Context.
 * onCreate blocks screen capture when any of four app features is on, builds the view and
 * fragment, and then attaches an ad helper. onDestroy reloads a native ad only when none of the
 * four ad managers reports an active or loaded ad.
 */
package com.prinonor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.seldelio.FbAdManager;
import com.prinonor.MusicApp;
import com.prinonor.R;
import com.prinonor.util.AppUtils;
import com.mintergalsdk.AppOpenManager;
import com.mintergalsdk.MintegralAdHelper;
import com.mintergalsdk.MintegralNativeAdHelper;

public class DownloadActivity extends me.yokeyword.fragmentation.SupportActivity {
    private Toolbar toolbar;


    public static void start(Context context) {
        Intent starter = new Intent(context, DownloadActivity.class);
        // NEW_TASK lets this start from a Context that is not an Activity, such as the application
        // context, where Android requires the flag.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.download2_text2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MusicApp.isOfflineEnabled() || MusicApp.isLyricsEnabled() || MusicApp.isSleepTimerEnabled() || MusicApp.isEqualizerEnabled()) {
            // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.download_activity);
        toolbar = findViewById(R.id.toolbar);
        AppUtils.skipView(toolbar);
        AppUtils.enterImmersiveMode(this);
        setupToolbar();
        // This runs on every creation, including after a configuration change, so a fragment
        // restored into content_frame is swapped for a fresh DownloadFragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new DownloadFragment())
                .commit();
        MintegralAdHelper.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!MintegralAdHelper.isActive() && !FbAdManager.isAnyAdLoaded() && !AppOpenManager.isActive() && !MintegralNativeAdHelper.isActive()){
            MintegralNativeAdHelper.reload();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
