/*
 * Shows a one-time welcome screen on first launch, where the user must tap start, and on later
 * launches a plain splash that moves on to MainActivity by itself after 1500 ms. The first-launch
 * flag in shared preferences decides the layout and is cleared as soon as the welcome screen is
 * shown. Every launch also requests several ad formats, shifts the splash container by the
 * navigation bar height worked out through reflection, and tracks the install referrer.
 */
package com.prinonor.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldelio.FbAdManager;
import com.prinonor.MusicApp;
import com.prinonor.R;
import com.prinonor.util.PromoHelper;
import com.mintergalsdk.MintegralNativeAdHelper;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {

    private View splashView;

    private void bindFirstRunViews() {
        TextView policyText = findViewById(R.id.privacy_policy_link);
        // setFlags replaces all paint flags, clearing anti-aliasing, so the next line turns it
        // back on.
        policyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        policyText.getPaint().setAntiAlias(true);
        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Catching here keeps a device with no app able to open the link from crashing the
                // splash.
                try {
                    String url = "https://privacy.example/privacy-policy.html";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMain();
            }
        });
    }

    private boolean isFirstStart() {
        // A missing key counts as true, so a fresh install gets the welcome screen.
        return MusicApp.preferences.getBoolean("isFirstStart", true);
    }

    private void scheduleAutoStart() {
        splashView = findViewById(R.id.splash_container);
        // Without a tap, MainActivity opens after 1500 ms, unless the user has left the splash.
        splashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    goToMain();
                }
            }
        }, 1500);
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    /**
     * Compares the display's real height, fetched by reflection via getRealMetrics, with the
     * height available to the app; for example 2340 real minus 2214 usable gives 126 pixels.
     * Returns 0 if the reflective call fails.
     */
    public int getNavBarHeight() {
        WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int navBarHeight = 0;
        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics",
                    DisplayMetrics.class).invoke(defaultDisplay, metrics);
            navBarHeight = metrics.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return navBarHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFirstStart()) {
            setContentView(R.layout.splash_first_activity);
            bindFirstRunViews();
            // The flag is cleared as soon as the welcome layout is shown, so it appears only once
            // even if the user leaves without tapping start.
            MusicApp.preferences
                    .edit()
                    .putBoolean("isFirstStart", false)
                    .apply();
        } else {
            setContentView(R.layout.splash_activity);
            scheduleAutoStart();
        }

        // All four ad requests share one try block, so a failure in one skips the ones after it
        // and is ignored.
        try {
            FbAdManager.refillInterstitial("YOUR_FB_PLACEMENT_ID_1");
            FbAdManager.refillBanner("YOUR_FB_PLACEMENT_ID_2");
            FbAdManager.loadPrimaryNativeAds("YOUR_FB_PLACEMENT_ID_3");
            FbAdManager.loadSecondaryNativeAds("YOUR_FB_PLACEMENT_ID_4");
        } catch (Throwable e) {
            e.getMessage();
        }

        MintegralNativeAdHelper.refillAds();
        MintegralNativeAdHelper.forceRefillAds();

        FrameLayout container = findViewById(R.id.splash_container);
        try {
            int navBarHeight = getNavBarHeight();
            // Only a positive height changes the layout, pushing the container down by that many
            // pixels as a top margin.
            if (navBarHeight > 0) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(container.getLayoutParams());
                params.setMargins(0, navBarHeight, 0, 0);
                container.setLayoutParams(params);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        PromoHelper.trackInstallReferrer();
    }
}
