/*
 * Shows and edits the clock settings. bindViews looks up the views, refreshSettings copies saved
 * preferences into the dial and background images, the switches and the text-size slider, and each
 * listener writes a change straight back to Prefs. Clicks on the rows open the theme pickers, the
 * rate, share and more-apps dialogs, or the live wallpaper chooser, or reset everything to
 * defaults. A banner and one interstitial are loaded in onCreate. The switches, reset and the back
 * key go through showInterstitialAd, which shows the interstitial on every fifth counted action of
 * the shared AppConstants.adCounter, while adFailed and finishRequested tie the ad callbacks to
 * leaving the screen.
 */
package com.solviria.clock;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solviria.clock.SettingView.BGActivity;
import com.solviria.clock.SettingView.ClockActivity;
import com.solviria.clock.SettingView.DailyThemeActivity;
import com.solviria.clock.util.AppConstants;
import com.solviria.clock.util.AppLinks;
import com.solviria.clock.util.AppUtils;
import com.solviria.clock.util.Logger;
import com.solviria.clock.util.Prefs;
import com.applife.analog.clock.flower.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.EnumSet;

import views.material.Slider;
import views.material.Switch;

/**
 * Use for manage application settings.
 */
public class SettingActivity extends BaseActivity {

    private AdView adView;
    private InterstitialAd interstitialAd;
    private ImageView imgDial, imgBg, imgCustomDial;
    private LinearLayout layClock, layBackground, txtMoreApp, txtShare, txtRate, linWallpaper, layRecommendedTheme;
    private Switch switchSecond, switchAnimation, switchCustom;
    private Slider slider;
    private TextView txtReset, txtThemeMessage;
    /**
     * Dialog shown briefly before an interstitial; it is separate from the inherited
     * progressDialog, which this class does not use.
     */
    private ProgressDialog progressDialog3;
    private String tag = this.getClass().getSimpleName();
    /**
     * Set by the interstitial listener's onError and cleared by a later load, display, impression
     * or dismissal; while true, showInterstitialAd shows nothing and onBackPressed finishes at
     * once.
     */
    private Boolean adFailed = false;
    /**
     * Set only by onBackPressed when an ad is ready; once true, the dismissal callback and the
     * no-ad path of showInterstitialAd call finish instead of loading another ad.
     */
    private Boolean finishRequested = false;
    /** True while resetSettings refreshes the switches, so their listeners show no ad. */
    private boolean resetting = false;
    /** Runs the delayed interstitial show; onDestroy cancels what is still pending. */
    private final Handler adHandler = new Handler();

    /**
     * Dispatches by comparing the clicked view with the fields set in bindViews, so it handles
     * only the views registered there; any exception from a target is caught and printed so a
     * click cannot crash the screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                Intent intent;
                if (v == layClock) {
                    intent = new Intent(getHostActivity(), ClockActivity.class);
                    startActivity(intent);
                } else if (v == layBackground) {
                    intent = new Intent(getHostActivity(), BGActivity.class);
                    startActivity(intent);
                } else if (v == layRecommendedTheme) {
                    intent = new Intent(getHostActivity(), DailyThemeActivity.class);
                    startActivity(intent);
                } else if (v == txtRate) {
                    final AppLinks mLinks = new AppLinks();
                    mLinks.showRateDialog(getHostActivity(), getPackageName());
                } else if (v == txtShare) {
                    AppUtils.shareApp(getHostActivity());
                } else if (v == txtMoreApp) {
                    final AppLinks mLinks = new AppLinks();
                    mLinks.showMoreAppsDialog(getHostActivity());
                } else if (v == linWallpaper) {
                    // Caught on its own so a failed start of the wallpaper chooser only prints the
                    // stack trace.
                    try {
                        Intent intent1 = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent1.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(getHostActivity(), MyWallpaperService.class));
                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (v == txtReset) {
                    resetSettings();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Reset your all settings.
     * */
    private void resetSettings() {

        // Removing the keys rather than writing values lets refreshSettings fall back to its
        // defaults: dial and background index 0, second hand on, animation off, custom mode off
        // and text size 550.
        Prefs.remove(getHostActivity(), AppConstants.PREF_CLOCK_ID);
        Prefs.remove(getHostActivity(), AppConstants.PREF_BG_ID);
        Prefs.remove(getHostActivity(), AppConstants.PREF_SECOND_HAND);
        Prefs.remove(getHostActivity(), AppConstants.PREF_SECOND_ANIM);
        Prefs.remove(getHostActivity(), "Flower Clock: PREF_TextSize");
        Prefs.remove(getHostActivity(), AppConstants.PREF_IS_CUSTOM);
        Prefs.remove(getHostActivity(), AppConstants.PREF_DEFAULT_THEME_ID);

        // The flag is cleared only after refreshSettings returns, so later user toggles count
        // toward ads again.
        resetting = true;
        refreshSettings();
        resetting = false;
        // Presetting the counter to 4 makes the increment in showInterstitialAd reach 5, and 5 % 5
        // is 0, so a reset shows the interstitial at once if one is ready.
        AppConstants.adCounter = 4;
        showInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must follow setContentView, since it looks up views in that layout, and must precede
        // loadBannerAd, which uses progressDialog3 through the ad listener.
        bindViews();

        loadBannerAd();
        // Runs before the listeners below are attached, so restoring the saved switch states here
        // writes no preference and triggers no ad.
        refreshSettings();
        // Stops the parent from taking over the drag while a finger is down on the slider, then
        // hands the event to the slider itself; returning true consumes it so the view's default
        // touch dispatch does not handle it a second time.
        slider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    /*
                     * Disallow parent to intercept touch events.
                     */
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(
                                true);
                        break;
                    /*
                     * Allow parent to intercept touch events.
                     */
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(
                                false);
                        break;
                }

                v.onTouchEvent(event);
                return true;
            }

        });

        switchSecond.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final Switch switchView, final boolean isChecked) {

                // The preference is saved before the ad check, so the choice is stored whether or
                // not an ad follows.
                Prefs.putBoolean(getHostActivity(), AppConstants.PREF_SECOND_HAND, isChecked);
                if (!resetting) {
                    showInterstitialAd();
                }
            }
        });

        switchAnimation.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final Switch switchView, final boolean isChecked) {

                Prefs.putBoolean(getHostActivity(), AppConstants.PREF_SECOND_ANIM, isChecked);
                if (!resetting) {
                    showInterstitialAd();
                }
            }
        });

        // Custom mode shows the clock and background pickers and hides the recommended theme row,
        // or the reverse; this switch saves its state but never leads to an ad.
        switchCustom.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final Switch switchView, final boolean isChecked) {

                Prefs.putBoolean(getHostActivity(), AppConstants.PREF_IS_CUSTOM, isChecked);
                if (isChecked) {
                    layClock.setVisibility(View.VISIBLE);
                    layBackground.setVisibility(View.VISIBLE);
                    layRecommendedTheme.setVisibility(View.GONE);
                    txtThemeMessage.setText(getString(R.string.Select_custom));
                } else {
                    layClock.setVisibility(View.GONE);
                    layBackground.setVisibility(View.GONE);
                    layRecommendedTheme.setVisibility(View.VISIBLE);
                    txtThemeMessage.setText(getString(R.string.Select_recommended));
                }
            }
        });

        slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(final Slider slider, final float value,
                          final float from, final int limit, final int ivLeftPosition) {
                // Stores ivLeftPosition, not value, under the text-size key; refreshSettings later
                // hands that int back to setValue, with 550 when nothing is stored.
                Prefs.putInt(getHostActivity(), "Flower Clock: PREF_TextSize", ivLeftPosition);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each ad is released in its own try so a failure with one still lets the other be
        // destroyed.
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A show still waiting is dropped, and its dialog closes with the window.
        adHandler.removeCallbacksAndMessages(null);
        progressDialog3.dismiss();
        super.onDestroy();
    }

    /**
     * Use to refresh the settings views from the saved preferences.
     */
    private void refreshSettings() {

        // Each saved index is used directly into DIAL_FILES or BG_FILES, so a stored value must be a
        // valid index for its array. The default is 0.
        imgCustomDial.setImageBitmap(AppUtils.loadBitmap(getHostActivity(),
                AppConstants.DIAL_FILES[Prefs.getInt(getHostActivity(), AppConstants.PREF_DEFAULT_THEME_ID, 0)]));

        // Each image is looked up by the saved index in the file arrays and loaded through
        // AppUtils.loadBitmap.
        imgDial.setImageBitmap(AppUtils.loadBitmap(getHostActivity(),
                AppConstants.DIAL_FILES[Prefs.getInt(getHostActivity(), AppConstants.PREF_CLOCK_ID, 0)]));

        imgBg.setImageBitmap(AppUtils.loadBitmap(getHostActivity(),
                AppConstants.BG_FILES[Prefs.getInt(getHostActivity(),AppConstants.PREF_BG_ID,0)]));

        // Second hand defaults to on, animation and custom mode to off, matching what a reset
        // restores.
        switchSecond.setChecked(Prefs.getBoolean(getHostActivity(), AppConstants.PREF_SECOND_HAND, true));

        switchAnimation.setChecked(Prefs.getBoolean(getHostActivity(), AppConstants.PREF_SECOND_ANIM, false));

        switchCustom.setChecked(Prefs.getBoolean(getHostActivity(), AppConstants.PREF_IS_CUSTOM, false));

        // Visibility is set here as well because, during onCreate, the custom switch's listener is
        // not yet attached to do it.
        if (Prefs.getBoolean(getHostActivity(), AppConstants.PREF_IS_CUSTOM, false)) {
            layClock.setVisibility(View.VISIBLE);
            layBackground.setVisibility(View.VISIBLE);
            layRecommendedTheme.setVisibility(View.GONE);
            txtThemeMessage.setText(getString(R.string.Select_custom));
        } else {
            layClock.setVisibility(View.GONE);
            layBackground.setVisibility(View.GONE);
            layRecommendedTheme.setVisibility(View.VISIBLE);
            txtThemeMessage.setText(getString(R.string.Select_recommended));
        }
        slider.setValue(Prefs.getInt(getHostActivity(), "Flower Clock: PREF_TextSize", 550), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-reads the three saved indexes each time the screen comes to the front, so the
            // images follow values stored while another activity was shown; unlike
            // refreshSettings, any failure here is caught and printed.
            imgDial.setImageBitmap(AppUtils.loadBitmap(getHostActivity(),
                    AppConstants.DIAL_FILES[Prefs.getInt(getHostActivity(), AppConstants.PREF_CLOCK_ID, 0)]));

            imgBg.setImageBitmap(AppUtils.loadBitmap(getHostActivity(),
                    AppConstants.BG_FILES[Prefs.getInt(getHostActivity(),AppConstants.PREF_BG_ID,0)]));

            imgCustomDial.setImageBitmap(AppUtils.loadBitmap(getHostActivity(),
                    AppConstants.DIAL_FILES[Prefs.getInt(getHostActivity(), AppConstants.PREF_DEFAULT_THEME_ID, 0)]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Use for bind your views from xml.*/
    private void bindViews() {

        // Created here, before any ad work, because showInterstitialAd and the interstitial
        // listener use this dialog without a null check.
        progressDialog3 = new ProgressDialog(getHostActivity());
        progressDialog3.setMessage("Please wait while loading Ads...");

        slider = (Slider) findViewById(R.id.slider_text_size);
        txtReset = (TextView) findViewById(R.id.txt_reset);
        txtThemeMessage = (TextView) findViewById(R.id.txt_theme_message);
        layClock = (LinearLayout) findViewById(R.id.lay_clock);
        layBackground = (LinearLayout) findViewById(R.id.lay_background);
        switchSecond = (Switch) findViewById(R.id.switch_second);
        switchAnimation = (Switch) findViewById(R.id.switch_animation);
        switchCustom = (Switch) findViewById(R.id.switch_custom);
        imgCustomDial = (ImageView) findViewById(R.id.img_customdial);
        imgDial = (ImageView) findViewById(R.id.img_dial);
        imgBg = (ImageView) findViewById(R.id.img_bg);
        txtRate = (LinearLayout) findViewById(R.id.txt_Rate);
        txtShare = (LinearLayout) findViewById(R.id.txt_share);
        txtMoreApp = (LinearLayout) findViewById(R.id.txt_moreApp);
        linWallpaper = (LinearLayout) findViewById(R.id.lin_lay_setWalllpaper);
        layRecommendedTheme = (LinearLayout) findViewById(R.id.lay_recommended_theme);


        // Only these eight views are routed to clickListener, whose identity checks rely on these
        // same fields.
        txtRate.setOnClickListener(clickListener);
        txtShare.setOnClickListener(clickListener);
        txtMoreApp.setOnClickListener(clickListener);
        linWallpaper.setOnClickListener(clickListener);
        txtReset.setOnClickListener(clickListener);

        layClock.setOnClickListener(clickListener);
        layBackground.setOnClickListener(clickListener);
        layRecommendedTheme.setOnClickListener(clickListener);

    }

    /**
     * Creates the banner and requests it only when online; on load the container is emptied before
     * the banner is added, and on error or offline the container is hidden. The interstitial is
     * set up at the end whether or not the device is online.
     */
    private void loadBannerAd() {
        try {
            adView = new AdView(this, getString(R.string.banner_ad_unit_id_1), AdSize.BANNER_HEIGHT_50);
            // Registers the test id so requests from that device are served as test ads by the ad
            // library.
            AdSettings.addTestDevice(getString(R.string.test_id));
            final LinearLayout adContainer = (LinearLayout) findViewById(R.id.layout);
            if (AppUtils.isOnline(getHostActivity())) {
                try {
                    AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig()
                            .withAdListener(new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Logger.log(tag, "onError: " + adError.getErrorMessage());
                                    try {
                                        adContainer.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    Logger.log(tag, "onAdLoaded");
                                    try {
                                        adContainer.removeAllViews();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        adContainer.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        adContainer.addView(adView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    Logger.log(tag, "onAdClicked");
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    Logger.log(tag, "onLoggingImpression");
                                }
                            }).build();

                    adView.loadAd(loadAdConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }

            recreateInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Destroys any previous interstitial before creating a new one for the unit id, then requests
     * its first load; the null assignment keeps the field clear if the destroy throws.
     */
    private void recreateInterstitialAd() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        interstitialAd = new InterstitialAd(this, getString(R.string.int_ad_unit_id_1));
        loadInterstitialAd();
    }

    /**
     * Without a usable ad it either finishes, when back was pressed, or requests a load for a
     * later call. Otherwise the shared counter decides: counter 7 becomes 8 and nothing shows,
     * while counter 9 becomes 10 and the ad is shown.
     */
    private void showInterstitialAd() {
        try {
            if (interstitialAd == null || !interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated() || adFailed) {
                if (finishRequested) {
                    finish();
                } else {
                    loadInterstitialAd();
                }
            } else {
                AppConstants.adCounter++;
                // Show the interstitial only on every fifth action
                if (AppConstants.adCounter % 5 == 0) {
                    progressDialog3.setMessage("Please wait while load Advt...");
                    progressDialog3.show();
                    // The 500 ms delay lets the wait dialog appear first; posting through
                    // adHandler lets onDestroy cancel the show if the screen closes before it
                    // runs.
                    adHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog3.dismiss();
                            interstitialAd.show();

                        }
                    }, 500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInterstitialAd() {
        try {
            // Requests only when no ad is loaded or the loaded one is invalidated, so repeated
            // calls never replace a ready ad.
            if (!interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {
                InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                Logger.log(tag, "Interstitial ad displayed.");
                                try {
                                    progressDialog3.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                adFailed = false;
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                Logger.log(tag, "Interstitial ad dismissed.");
                                adFailed = false;
                                // After the ad closes, a pending back press finishes the screen;
                                // otherwise the next ad is requested for a later counted action.
                                if (finishRequested) {
                                    finish();
                                } else {
                                    loadInterstitialAd();
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Logger.log(tag, "Interstitial ad onError." + adError.getErrorMessage());
                                // Blocks showing until a later load or display clears the flag.
                                adFailed = true;
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Logger.log(tag, "Interstitial ad is loaded and ready to be displayed!");
                                Logger.log("Int ADVT", "onAdLoaded()");
                                adFailed = false;
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                Logger.log("Int ADVT", "onAdClicked()");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                Logger.log("Int ADVT", "onLoggingImpression()");
                                adFailed = false;
                            }
                        })
                        .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .build();

                interstitialAd.loadAd(loadAdConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // With a ready ad, leaving is deferred: finishRequested plus a counter of 4 make
        // showInterstitialAd show the ad at once, and onInterstitialDismissed then calls finish.
        // In every other case the screen closes immediately.
        if (AppUtils.isOnline(getHostActivity()) && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adFailed) {
            Logger.log("isFailedLoad", "isFailedLoad=" + adFailed);
            finishRequested = true;
            AppConstants.adCounter = 4;
            showInterstitialAd();
        } else {
            finish();
        }
    }
}
