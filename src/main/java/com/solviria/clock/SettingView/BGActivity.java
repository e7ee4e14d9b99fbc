/*
 * Builds the screen in onCreate: setupViews wires the buttons, the clock preview and the pager,
 * then loadBannerAd starts the banner and interstitial loads, which rely on the views and the
 * progress dialog that setupViews made. Every page change, by arrow or swipe, refreshes the arrows
 * and goes through showInterstitial. Saving writes the page index and then leaves through
 * onBackPressed, so a save and the back key share one exit path. The ad listeners and the show and
 * exit logic talk through the adLoadFailed and exitPending flags. The ad cadence uses
 * AppConstants.adCounter, which ClockActivity also advances.
 */
package com.solviria.clock.SettingView;

import android.app.ProgressDialog;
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
 * Lets the user page through background images over a preview of the saved clock, stores the
 * chosen index under PREF_BG_ID, and shows banner and interstitial ads.
 */
public class BGActivity extends BaseActivity {

    private ImageView preButton, nextButton, saveButton;
    private ViewPager viewPager;
    /**
     * Page the pager opens on. setupViews reads it from PREF_BG_ID, so the screen starts on the
     * background that is already stored.
     */
    int savedPosition=0;
    /**
     * Both the page count and each page's image come from this array, so a page index and a stored
     * background index are the same number.
     */
    String[] photoPaths = AppConstants.BG_FILES;

    /**
     * One listener serves all three buttons and tells them apart by view id.
     */
    private View.OnClickListener navigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.img_pre:
                    try {
                        // updateNavButtons hides this arrow on page 0, and ViewPager keeps any
                        // requested index within its page range.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.img_next:
                    try {
                        // Online there is no limit. Offline, the button moves on only while the
                        // current index is at most MAX_FREE_INDEX. If that were 3, a press on page
                        // 3 moves to 4, and a press on page 4 shows the toast.
                        if (AppUtils.isOnline(getHostActivity())) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } else {
                            // Only this button checks the limit; swipes arrive at onPageSelected,
                            // which does not look at MAX_FREE_INDEX.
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
                            // The stored number is the page index, and ClockActivity reads it back
                            // as an index into BG_FILES for its background.
                            Prefs.putInt(getApplicationContext(), AppConstants.PREF_BG_ID, viewPager.getCurrentItem());

                            AppUtils.showToast(getHostActivity(), "Saved Successfully");
                            // Closing through onBackPressed means a ready interstitial is shown
                            // first, exactly as when the back key is pressed.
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

        // Created here, before loadBannerAd runs, because showInterstitial and the interstitial
        // listener show and dismiss it.
        progressDialog4 = new ProgressDialog(getHostActivity());
        progressDialog4.setMessage("Please wait while loading Ads...");

        nextButton = (ImageView) findViewById(R.id.img_next);
        preButton = (ImageView) findViewById(R.id.img_pre);
        saveButton = (ImageView) findViewById(R.id.img_save);
        saveButton.setOnClickListener(navigationListener);
        nextButton.setOnClickListener(navigationListener);
        preButton.setOnClickListener(navigationListener);

        // Find clock views
        ImageView frame = (ImageView) findViewById(R.id.image_clock);
        ImageView hour = (ImageView) findViewById(R.id.image_hour);
        ImageView minute = (ImageView) findViewById(R.id.image_min);
        ImageView sec = (ImageView) findViewById(R.id.image_sec);

        // Extract current Clock Position
        int currentPosition = Prefs.getInt(getHostActivity(), AppConstants.PREF_CLOCK_ID, 0);
        // clock Size
        int size = Prefs.getInt(getHostActivity(), "Flower Clock: PREF_TextSize", 550);
        // Set Clock Height width
        frame.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadBitmap(getHostActivity(), AppConstants.DIAL_FILES[currentPosition]), size, size));
        // All four layers use the same size-by-size square, so the hands stay aligned over the
        // dial. The size preference defaults to 550, and the PREF_CLOCK_ID index must exist in all
        // four arrays.
        hour.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadBitmap(getHostActivity(), AppConstants.HOUR_HAND_FILES[currentPosition]), size, size));
        minute.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadBitmap(getHostActivity(), AppConstants.MINUTE_HAND_FILES[currentPosition]), size, size));
        sec.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadBitmap(getHostActivity(), AppConstants.SECOND_HAND_FILES[currentPosition]), size, size));

        savedPosition = Prefs.getInt(getHostActivity(), AppConstants.PREF_BG_ID, 0);

        BGPagerAdapter mAdapter = new BGPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(mAdapter);
        // The jump to the saved page happens before the listener is added, so it neither calls
        // onPageSelected nor counts toward an ad. The updateNavButtons call at the end sets the
        // arrows instead.
        viewPager.setCurrentItem(savedPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs for every newly selected page, so arrow presses and swipes both refresh the
                // arrows and advance the ad counter.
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
            // The first page hides the back arrow and the last page, photoPaths.length - 1, hides
            // the next arrow. With ten images, index 9 shows only the back arrow.
            if (viewPager.getCurrentItem() <= 0) {
                preButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() >= photoPaths.length - 1) {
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
     * An inner class, so it reads this activity's photoPaths for its page count.
     */
    public class BGPagerAdapter extends FragmentPagerAdapter {

        public BGPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // newInstance is an instance method, so a throwaway fragment is built only to call it.
            // The fragment returned is a second new object that carries the position argument.
            return new FullPhotoFragment().newInstance(position);
        }

        @Override
        public int getCount() {
            return photoPaths.length;
        }
    }

    /**
     * Static, so the framework can recreate it without an outer activity instance; the page index
     * travels in its arguments, not in a field.
     */
    public static class FullPhotoFragment extends Fragment {
        private String tag=getClass().getSimpleName();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.item_full_mage_view, null);
            ImageView photoImage = (ImageView) root.findViewById(R.id.img_full_photo);
            // The cast means this fragment works only inside a BGActivity. The image is loaded at
            // full size, while the clock layers in setupViews are scaled.
            BGActivity activity = (BGActivity) getActivity();
            int position = getArguments().getInt("position");
            photoImage.setImageBitmap(AppUtils.loadBitmap(getActivity(), activity.photoPaths[position]));
            return root;
        }

        /**
         * Keeping the index in the arguments Bundle preserves it when the framework recreates the
         * fragment, which restores arguments but not fields.
         */
        public FullPhotoFragment newInstance(int position) {
            FullPhotoFragment frag = new FullPhotoFragment();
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
     * The banner's container becomes visible only after an ad has loaded. Online or offline, the
     * method then goes on to set up the interstitial.
     */
    private void loadBannerAd() {
        try {
            bannerAd = new AdView(this, getString(R.string.banner_ad_unit_id_2), AdSize.BANNER_HEIGHT_50);
            AdSettings.addTestDevice(getString(R.string.test_id));
            // The container is final so the listener callbacks below can use it.
            final LinearLayout adContainer = findViewById(R.id.layout);
            // Offline, no banner request is made and the container is hidden straight away.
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
                                // Clearing first keeps a repeated onAdLoaded from adding the same
                                // view a second time, which would throw because it already has a
                                // parent. Each of the three steps has its own try, so one failure
                                // does not skip the rest.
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
            // Creates the interstitial that showInterstitial and onBackPressed use. If an earlier
            // step here throws, it is not created.
            resetInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys and drops any earlier interstitial before making a new one from the unit id and
     * starting its load.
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
        interstitialAd = new InterstitialAd(this, getString(R.string.int_ad_unit_id_2));
        loadInterstitialAd();
    }

    private void showInterstitial() {
        try {
            // A show needs all four conditions: an ad object, a loaded ad, an ad not invalidated,
            // and no error recorded by the listener.
            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adLoadFailed) {
                AppConstants.adCounter++;
                // Only every sixth qualifying call shows an ad. From 0, the sixth page change
                // brings the counter to 6 and shows one; the seventh brings it to 7 and does not.
                // ClockActivity advances the same counter, so changes on both screens add up.
                if (AppConstants.adCounter % 6 == 0) {
                    progressDialog4.setMessage("Please wait while load Advt...");
                    // The dialog covers the half-second delay before the ad appears.
                    // onInterstitialDisplayed dismisses it as well.
                    progressDialog4.show();
                    adHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog4.dismiss();
                            // Show the ad
                            interstitialAd.show();
                        }
                    }, 500);
                }
            } else {
                // With no usable ad, a pending exit closes the screen at once instead of waiting;
                // otherwise a new load is requested.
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
            // Loads only when there is no usable ad, so a ready ad is kept in place.
            if (!interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {
                InterstitialAd.InterstitialLoadAdConfig config = interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                Logger.log(logTag, "Interstitial ad displayed.");
                                try {
                                    progressDialog4.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                adLoadFailed = false;
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                Logger.log(logTag, "Interstitial ad dismissed.");
                                // When the ad was shown for an exit, the screen closes after
                                // dismissal. Otherwise the next ad is loaded for later page
                                // changes.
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
                                // While this flag is set, showInterstitial skips the show and
                                // onBackPressed finishes directly. A later load, display,
                                // dismissal or impression callback clears it.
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
                        }).withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .build();
                interstitialAd.loadAd(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes at once when offline or when no ad is usable. Otherwise it marks the exit as
        // pending and sets the counter to 5, so the increment in showInterstitial makes it 6 and
        // the ad shows; finish then comes from onInterstitialDismissed. super.onBackPressed is
        // never called.
        if (AppUtils.isOnline(getHostActivity())) {
            if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adLoadFailed) {
                Logger.log("isFailedLoad", "isFailedLoad=" + adLoadFailed);
                exitPending = true;
                AppConstants.adCounter = 5;
                showInterstitial();
            } else finish();
        } else finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews looks up views, and setupViews must run before
        // loadBannerAd, which needs the dialog and the ad container.
        setContentView(R.layout.activity_bg);
        setupViews();
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // Each ad object is destroyed in its own try, so a failure in one still lets the other be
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
        progressDialog4.dismiss();
        super.onDestroy();
    }

    private AdView bannerAd;
    private ProgressDialog progressDialog4;
    /** Runs the delayed interstitial show; onDestroy cancels what is still pending. */
    private final Handler adHandler = new Handler();
    /**
     * Null until resetInterstitialAd creates it; showInterstitial checks for that.
     */
    private InterstitialAd interstitialAd;
    /**
     * adLoadFailed is set on an interstitial error and cleared by later callbacks. exitPending is
     * set only by onBackPressed and makes a dismissal, or a show with no usable ad, finish the
     * screen.
     */
    private Boolean adLoadFailed = false, exitPending = false;
    private String logTag = getClass().getSimpleName();
}
