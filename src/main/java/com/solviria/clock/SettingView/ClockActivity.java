/*
 * Builds the screen in onCreate: setupViews wires the buttons, draws the stored background and
 * fills the pager, then loadBannerAd starts the banner and interstitial loads, which use the views
 * and the dialog setupViews made. Each page is a ClockFaceFragment that draws four scaled layers
 * for its index, and each page change refreshes the arrows and goes through showInterstitial.
 * Saving stores the page index, which BGActivity reads back for its clock preview, and then leaves
 * through onBackPressed. The adLoadFailed and exitPending flags link the ad listeners to the show
 * and exit logic. AppConstants.adCounter is shared with BGActivity.
 */
package com.solviria.clock.SettingView;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solviria.clock.BaseActivity;
import com.solviria.clock.util.AppConstants;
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

/**
 * Lets the user page through clock faces over the saved background, stores the chosen index under
 * PREF_CLOCK_ID, and shows banner and interstitial ads.
 */
public class ClockActivity extends BaseActivity {

    private ImageView preButton, nextButton, saveButton;

    private ViewPager viewPager;

    /**
     * Starting page, read from PREF_CLOCK_ID so the pager opens on the clock already stored.
     */
    int savedPosition = 0;

    /**
     * One listener handles all three buttons, told apart by view id.
     */
    private View.OnClickListener navigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pre:
                    try {
                        // updateNavButtons hides the back arrow on page 0, and ViewPager keeps a
                        // requested index inside its range anyway.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.img_next:
                    try {
                        // Offline, the button advances only while the index is at most
                        // MAX_FREE_INDEX. If that were 3, page 3 moves to 4 and page 4 shows the
                        // toast. Swipes are not checked against this limit.
                        if (AppUtils.isOnline(getHostActivity())) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } else {
                            if (viewPager.getCurrentItem() > (AppConstants.MAX_FREE_INDEX)) {
                                AppUtils.showToast(getHostActivity(), getString(R.string.connection_required_for_more));
                            } else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.img_save:
                    try {
                        if (viewPager.getCurrentItem() <= AppConstants.DIAL_FILES.length - 1) {
                            // The stored index is read by BGActivity to pick the dial and hands of
                            // its preview, so it must be valid for all four clock arrays.
                            Prefs.putInt(getApplicationContext(), AppConstants.PREF_CLOCK_ID, viewPager.getCurrentItem());
                            AppUtils.showToast(getHostActivity(), "Saved Successfully");
                            // Leaving through onBackPressed lets a ready interstitial show before
                            // the screen closes, the same as the back key.
                            onBackPressed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    private void setupViews() {

        // Made before loadBannerAd runs, because showInterstitial and the interstitial listener
        // show and dismiss this dialog.
        progressDialog5 = new ProgressDialog(getHostActivity());
        progressDialog5.setMessage("Please wait while loading Ads...");

        nextButton = (ImageView) findViewById(R.id.img_next);
        preButton = (ImageView) findViewById(R.id.img_pre);
        saveButton = (ImageView) findViewById(R.id.img_save);
        saveButton.setOnClickListener(navigationListener);
        nextButton.setOnClickListener(navigationListener);
        preButton.setOnClickListener(navigationListener);

        // The background comes from the saved background index, which must be valid for BG_FILES.
        LinearLayout frame = (LinearLayout) findViewById(R.id.image_bg);
        // Extract current Background Position
        int currentPosition = Prefs.getInt(getHostActivity(), AppConstants.PREF_BG_ID, 0);

        // Set BackGround
        Drawable covers = new BitmapDrawable(AppUtils.loadBitmap(getHostActivity(), AppConstants.BG_FILES[currentPosition]));
        // The background is set once here and stays the same while the clock pages change.
        frame.setBackgroundDrawable(covers);

        savedPosition = Prefs.getInt(getHostActivity(), AppConstants.PREF_CLOCK_ID, 0);

        ClockPagerAdapter mAdapter = new ClockPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPager.setAdapter(mAdapter);
        // Set before the listener below is attached, so the initial jump neither calls
        // onPageSelected nor counts toward an ad. The updateNavButtons call at the end covers the
        // arrows.
        viewPager.setCurrentItem(savedPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Arrow presses and swipes both reach here, so both refresh the arrows and advance
                // the shared ad counter.
                updateNavButtons();
                showInterstitial();
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        updateNavButtons();

    }

    private void updateNavButtons() {
        try {
            // Page 0 hides the back arrow, and index DIAL_FILES.length - 1 hides the next arrow.
            // With eight dials, page 7 shows only the back arrow.
            if (viewPager.getCurrentItem() <= 0) {
                preButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() >= AppConstants.DIAL_FILES.length - 1) {
                preButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            } else {
                preButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The page count comes from DIAL_FILES alone, so HOUR_HAND_FILES, MINUTE_HAND_FILES and
     * SECOND_HAND_FILES need at least as many entries.
     */
    public class ClockPagerAdapter extends FragmentPagerAdapter {

        /**
         * An inner class over this activity's pages; getItem builds a new fragment per requested
         * position.
         */
        public ClockPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // newInstance is an instance method, so a throwaway fragment exists only to call it;
            // the fragment returned is a second new object holding the position.
            return new ClockFaceFragment().newInstance(position);

        }

        @Override
        public int getCount() {
            return AppConstants.DIAL_FILES.length;
        }
    }

    /**
     * Static, so the framework can recreate it on its own, reading the index back from its
     * arguments. Unlike the background fragment, it needs no particular host activity.
     */
    public static class ClockFaceFragment extends Fragment {
        private String tag = getClass().getSimpleName();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.clock_view, null);
            ImageView frame = root.findViewById(R.id.image_clock);
            ImageView hour = root.findViewById(R.id.image_hour);
            ImageView minute = root.findViewById(R.id.image_min);
            ImageView sec = root.findViewById(R.id.image_sec);
            // The size is read when each page is built, with 550 as the default. All four layers
            // are scaled to the same square so the hands line up on the dial.
            int size = Prefs.getInt(getActivity(), "Flower Clock: PREF_TextSize", 550);
            // Layers load in order dial, hour, minute, second. If one throws, the later ones stay
            // empty, but the page is still returned.
            try {
                frame.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadBitmap(getActivity(), AppConstants.DIAL_FILES[getArguments().getInt("position")]), size, size));
                hour.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadBitmap(getActivity(), AppConstants.HOUR_HAND_FILES[getArguments().getInt("position")]), size, size));
                minute.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadBitmap(getActivity(), AppConstants.MINUTE_HAND_FILES[getArguments().getInt("position")]), size, size));
                sec.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadBitmap(getActivity(), AppConstants.SECOND_HAND_FILES[getArguments().getInt("position")]), size, size));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return root;
        }

        /**
         * The position goes into the arguments Bundle, which the framework restores on recreation,
         * unlike fields.
         */
        public ClockFaceFragment newInstance(int position) {
            ClockFaceFragment frag = new ClockFaceFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * The banner container is shown only once an ad loads. Online or offline, the method then sets
     * up the interstitial.
     */
    private void loadBannerAd() {
        try {
            bannerAd = new AdView(this, getString(R.string.banner_ad_unit_id_3), AdSize.BANNER_HEIGHT_50);
            AdSettings.addTestDevice(getString(R.string.test_id));
            // Declared final so the listener callbacks can use it.
            final LinearLayout adContainer = findViewById(R.id.layout);
            // Offline, nothing is requested and the container is hidden at once.
            if (AppUtils.isOnline(getHostActivity())) {
                try {
                    AdView.AdViewLoadConfig config = bannerAd.buildLoadAdConfig().withAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Logger.log(logTag, "onError: " + adError.getErrorMessage());
                            try {
                                adContainer.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Logger.log(logTag, "onAdLoaded");
                            try {
                                // Removing old children first stops a second onAdLoaded from
                                // adding a view that already has a parent, which would throw.
                                // Separate try blocks keep one failing step from skipping the
                                // others.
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
                                adContainer.addView(bannerAd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            Logger.log(logTag, "onAdClicked");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            Logger.log(logTag, "onLoggingImpression");
                        }
                    }).build();
                    bannerAd.loadAd(config);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
            // The interstitial is created here, after setupViews. It is skipped only if an earlier
            // step in this method threw.
            resetInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys any previous interstitial, creates a fresh one for the unit id and starts its load.
     */
    private void resetInterstitialAd() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        interstitialAd = new InterstitialAd(this, getString(R.string.int_ad_unit_id_3));
        loadInterstitialAd();
    }

    private void showInterstitial() {
        try {
            // Shows only with an ad object that is loaded and not invalidated, and with no error
            // recorded by the listener.
            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adLoadFailed) {
                AppConstants.adCounter++;
                // The counter rises once per qualifying call, and an ad appears only when it
                // reaches a multiple of 6, so page changes 6, 12, 18 from zero show one.
                // BGActivity advances the same counter.
                if (AppConstants.adCounter % 6 == 0) {
                    progressDialog5.setMessage("Please wait while load Advt...");
                    // The dialog stays up for the 500 ms delay; onInterstitialDisplayed dismisses
                    // it too.
                    progressDialog5.show();
                    adHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog5.dismiss();
                            // Show the ad
                            interstitialAd.show();
                        }
                    }, 500);
                }
            } else {
                // When no ad is usable, a pending exit closes the screen immediately; otherwise
                // another load is requested.
                if (exitPending) {
                    finish();
                } else {
                    loadInterstitialAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInterstitialAd() {

        try {
            // Requests a load only when no usable ad is held, so a ready one is not replaced.
            if (!interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {
                InterstitialAd.InterstitialLoadAdConfig config = interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                Logger.log(logTag, "Interstitial ad displayed.");
                                try {
                                    progressDialog5.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                adLoadFailed = false;
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                Logger.log(logTag, "Interstitial ad dismissed.");
                                // After the ad is closed, a pending exit finishes the screen;
                                // otherwise the next ad starts loading.
                                adLoadFailed = false;
                                // Load a new interstitial ad
                                if (exitPending) {
                                    finish();
                                } else {
                                    loadInterstitialAd();
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Logger.log(logTag, "Interstitial ad onError." + adError.getErrorMessage());
                                // The flag makes showInterstitial skip showing and onBackPressed
                                // finish directly, until a later load, display, dismissal or
                                // impression callback clears it.
                                adLoadFailed = true;
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Logger.log(logTag, "Interstitial ad is loaded and ready to be displayed!");
                                Logger.log("Int ADVT", "onAdLoaded()");
                                adLoadFailed = false;
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                Logger.log("Int ADVT", "onAdClicked()");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                Logger.log("Int ADVT", "onLoggingImpression()");
                                adLoadFailed = false;
                            }
                        })
                        .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .build();
                interstitialAd.loadAd(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes at once when offline or when the ad is not usable. Otherwise it sets exitPending
        // and sets the counter to 5, so showInterstitial raises it to 6 and shows the ad; the
        // dismissal callback then calls finish. super.onBackPressed is not called.
        if (AppUtils.isOnline(getHostActivity())) {
            if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adLoadFailed) {
                Logger.log("isFailedLoad", "isFailedLoad=" + adLoadFailed);
                exitPending = true;
                AppConstants.adCounter = 5;
                showInterstitial();
            } else finish();
        } else finish();
    }


    private ProgressDialog progressDialog5;
    /** Runs the delayed interstitial show; onDestroy cancels what is still pending. */
    private final Handler adHandler = new Handler();

    private AdView bannerAd;
    /**
     * Stays null until resetInterstitialAd runs from loadBannerAd.
     */
    private InterstitialAd interstitialAd;
    /**
     * exitPending is set only in onBackPressed. Once true, a dismissed ad, or a show attempt with
     * no usable ad, finishes the screen.
     */
    private Boolean adLoadFailed = false, exitPending = false;
    private String logTag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before setupViews finds its views, and setupViews must come before
        // loadBannerAd, which needs the dialog and the ad container.
        setContentView(R.layout.activity_clock);
        setupViews();
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // Each ad is destroyed in its own try, so an error in the first still lets the second be
        // released.
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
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
        progressDialog5.dismiss();
        super.onDestroy();
    }
}
