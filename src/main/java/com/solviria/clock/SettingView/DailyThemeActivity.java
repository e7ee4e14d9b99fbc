/*
 * Lets the user page through clock theme previews, each built from a background, a dial and three
 * hand images at one shared index, and save the shown index as the default theme. onCreate sets
 * the layout, initViews wires the pager and buttons and restores the saved index, then
 * loadBannerAd fills a banner and creates the interstitial. Page selections and back presses both
 * go through showInterstitialOrFinish, which counts calls in AppConstants.adCounter and shows a
 * loaded interstitial when the count is a multiple of six. The flags adLoadFailed and exitAfterAd
 * decide whether a missing or dismissed ad leads to a reload or closes the screen.
 */
package com.solviria.clock.SettingView;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.facebook.ads.AdSettings;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.EnumSet;

public class DailyThemeActivity extends BaseActivity {

    /**
     * Arrow and save buttons; updatePageArrows hides the arrows at either end of the pager.
     */
    private ImageView imgPre, imgNext, imgSave;
    private ViewPager viewPager;

    /**
     * Replaced in initViews by the saved theme index; the constructor's 0 only holds until then.
     */
    private int currentPage = 0;
    private String[] themeNames;
    /**
     * Created in loadBannerAd and added to the layout container only after it loads.
     */
    private com.facebook.ads.AdView bannerAdView;
    /**
     * Null until loadBannerAd calls recreateInterstitialAd, so showInterstitialOrFinish treats
     * null as an ad that is not ready.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Shown for the 500 ms before an interstitial appears, then dismissed when it is displayed or
     * when the activity is destroyed.
     */
    private ProgressDialog progressDialog6;
    /** Runs the delayed interstitial show; onDestroy cancels what is still pending. */
    private final Handler adHandler = new Handler();

    /**
     * Set true by the interstitial listener's onError and cleared by its load, display, impression
     * and dismissal callbacks; while it is true no interstitial is shown.
     */
    private Boolean adLoadFailed = false;
    /**
     * Set only by onBackPressed; once true, the next unavailable or dismissed interstitial
     * finishes the activity instead of reloading.
     */
    private Boolean exitAfterAd = false;
    /**
     * Log tag for the banner and interstitial listeners.
     */
    private String tag = this.getClass().getSimpleName();

    /**
     * Shared by the three buttons and dispatched on view id; each branch has its own catch, so a
     * failure is printed and the click is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.img_next:
                        try {
                            // Connectivity is checked on every press, so going offline partway
                            // through brings the free-page limit back.
                            if (AppUtils.isOnline(getHostActivity())) {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            } else {
                                // Offline, moving forward is allowed only while the current page
                                // is at or below MAX_FREE_INDEX; past it a toast asks for a
                                // connection.
                                if (viewPager.getCurrentItem() > AppConstants.MAX_FREE_INDEX) {
                                    AppUtils.showToast(getHostActivity(), getString(R.string.connection_required_for_more));
                                } else {
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        break;
                    case R.id.img_pre:
                        try {
                            // The button is hidden on page 0, so this runs only from page 1
                            // upward.
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        break;
                    case R.id.img_save:
                        try {
                            // Only an index inside themeNames is saved; it is the zero-based pager
                            // position that ThemeFragment also uses to index the asset arrays.
                            if (viewPager.getCurrentItem() <= themeNames.length - 1) {
                                Prefs.putInt(DailyThemeActivity.this.getApplicationContext(), AppConstants.PREF_DEFAULT_THEME_ID, viewPager.getCurrentItem());

                                AppUtils.showToast(getHostActivity(), "Saved Successfully");

                                // Leaving through onBackPressed means saving can trigger the exit
                                // interstitial instead of closing at once.
                                onBackPressed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    };

    public DailyThemeActivity() {
        this.currentPage = 0;
        // The pager's page count is the length of this array. ThemeFragment indexes DIAL_FILES,
        // HOUR_HAND_FILES, MINUTE_HAND_FILES and SECOND_HAND_FILES with the same position, so those arrays
        // must be at least this long.
        this.themeNames = AppConstants.BG_FILES;
    }

    /**
     * Looks views up in the content view, so setContentView must already have run.
     */
    private void initViews() {

        this.progressDialog6 = new ProgressDialog(this.getHostActivity());
        this.progressDialog6.setMessage("Please wait while loading Ads...");

        this.imgNext = (ImageView) findViewById(R.id.img_next);
        this.imgPre = (ImageView) findViewById(R.id.img_pre);
        this.imgSave = (ImageView) findViewById(R.id.img_save);

        this.imgNext.setOnClickListener(this.clickListener);
        this.imgPre.setOnClickListener(this.clickListener);
        this.imgSave.setOnClickListener(this.clickListener);

        // With nothing saved the pager opens on page 0.
        this.currentPage = Prefs.getInt(this.getHostActivity(), AppConstants.PREF_DEFAULT_THEME_ID, Integer.valueOf(0)) ;

        ThemePagerAdapter adapter = new ThemePagerAdapter(getSupportFragmentManager());
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.viewPager.setAdapter(adapter);
        // Set before the listener is attached, so restoring the saved page does not count as a
        // selection or advance adCounter.
        this.viewPager.setCurrentItem(this.currentPage);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                DailyThemeActivity.this.updatePageArrows();
                // Every swipe or arrow press that changes the page counts toward the interstitial.
                showInterstitialOrFinish();
            }
        });
        // Needed once here because the listener above only reacts to later changes; reopening on
        // saved page 3 of 10, for example, shows both arrows.
        updatePageArrows();
    }

    /**
     * Hides the previous arrow on page 0 and the next arrow on the last page. With a single theme
     * both tests match; the first wins, so next stays visible on page 0.
     */
    private void updatePageArrows() {
        try {
            if (this.viewPager.getCurrentItem() <= 0) {
                this.imgPre.setVisibility(View.GONE);
                this.imgNext.setVisibility(View.VISIBLE);
            } else if (this.viewPager.getCurrentItem() >= themeNames.length - 1) {
                this.imgPre.setVisibility(View.VISIBLE);
                this.imgNext.setVisibility(View.GONE);
            } else {
                this.imgPre.setVisibility(View.VISIBLE);
                this.imgNext.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBannerAd() {
        try {
            this.bannerAdView = new com.facebook.ads.AdView(this, getString(R.string.banner_ad_unit_id_4), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            // Registers the configured test device id with the ads SDK before any load is
            // requested.
            AdSettings.addTestDevice(getString(R.string.test_id));
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.layout);
            // Offline, the container is hidden and no banner is requested, but the interstitial is
            // still created below.
            if (AppUtils.isOnline(getHostActivity())) {
                try {
                    final LinearLayout bannerLayout = adContainer;
                    com.facebook.ads.AdView.AdViewLoadConfig loadAdConfig = this.bannerAdView.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
                        // A failed banner hides its container so it takes up no space.
                        public void onError(Ad ad, AdError adError) {
                            Logger.log(DailyThemeActivity.this.tag, "onError: " + adError.getErrorMessage());
                            try {
                                bannerLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void onAdLoaded(Ad ad) {
                            Logger.log(DailyThemeActivity.this.tag, "onAdLoaded");
                            try {
                                // Clears the container before inserting the banner, so it holds
                                // only the ad view.
                                bannerLayout.removeAllViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                bannerLayout.setVisibility(View.VISIBLE);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            try {
                                bannerLayout.addView(DailyThemeActivity.this.bannerAdView);
                            } catch (Exception e22) {
                                e22.printStackTrace();
                            }
                        }

                        public void onAdClicked(Ad ad) {
                            Logger.log(DailyThemeActivity.this.tag, "onAdClicked");
                        }


                        @Override
                        public void onLoggingImpression(Ad ad) {
                            Logger.log(DailyThemeActivity.this.tag, "onLoggingImpression");
                        }

                    }).build();
                    this.bannerAdView.loadAd(loadAdConfig);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
            // The interstitial is created only here, after initViews, on both the online and the
            // offline path.
            recreateInterstitialAd();
        } catch (Exception e32) {
            e32.printStackTrace();
        }
    }

    /**
     * Destroys any previous interstitial before building a new one for int_ad_unit_id_4, then
     * starts its load; if destroy throws, the exception is printed and the old reference is simply
     * overwritten.
     */
    private void recreateInterstitialAd() {
        try {
            if (this.interstitialAd != null) {
                this.interstitialAd.destroy();
                this.interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.interstitialAd = new InterstitialAd(this, getString(R.string.int_ad_unit_id_4));
        loadInterstitialAd();
    }

    /**
     * Called on every page selection and from onBackPressed. When the ad is missing, unloaded,
     * invalidated or marked failed, it finishes if an exit is pending and otherwise retries the
     * load; a ready ad instead counts the call.
     */
    private void showInterstitialOrFinish() {
        try {
            if (this.interstitialAd == null || !this.interstitialAd.isAdLoaded() || this.interstitialAd.isAdInvalidated() || this.adLoadFailed) {
                if (this.exitAfterAd) {
                    finish();
                } else {
                    loadInterstitialAd();
                }
            } else {
                // a loaded interstitial is shown on every sixth call
                AppConstants.adCounter++;
                // For example, counts 6, 12 and 18 show an ad while 7 through 11 do nothing; the
                // counter lives in AppConstants, not in this activity.
                if (AppConstants.adCounter % 6 == 0) {
                    progressDialog6.setMessage("Please wait while load Advt...");
                    progressDialog6.show();
                    adHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog6.dismiss();
                            interstitialAd.show();
                        }
                    }, 500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a load only when the current ad is not loaded or has been invalidated, so repeated
     * calls while an ad is ready do nothing. A null interstitialAd throws here, and the catch
     * prints it.
     */
    private void loadInterstitialAd() {
        try {
            if (!this.interstitialAd.isAdLoaded() || this.interstitialAd.isAdInvalidated()) {
                com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = this.interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    public void onInterstitialDisplayed(Ad ad) {
                        Logger.log(DailyThemeActivity.this.tag, "Interstitial ad displayed.");
                        try {
                            progressDialog6.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DailyThemeActivity.this.adLoadFailed = false;
                    }

                    // The exit path ends here: after a back press the activity finishes, otherwise
                    // a fresh ad is loaded for the next sixth selection.
                    public void onInterstitialDismissed(Ad ad) {
                        Logger.log(DailyThemeActivity.this.tag, "Interstitial ad dismissed.");
                        DailyThemeActivity.this.adLoadFailed = false;
                        if (DailyThemeActivity.this.exitAfterAd) {
                            DailyThemeActivity.this.finish();
                        } else {
                            DailyThemeActivity.this.loadInterstitialAd();
                        }
                    }


                    @Override
                    public void onAdLoaded(Ad ad) {
                        Logger.log(DailyThemeActivity.this.tag, "Interstitial ad is loaded and ready to be displayed!");
                        Logger.log("Int ADVT", "onAdLoaded()");
                        DailyThemeActivity.this.adLoadFailed = false;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Logger.log(DailyThemeActivity.this.tag, "Interstitial ad onError." + adError.getErrorMessage());
                        DailyThemeActivity.this.adLoadFailed = true;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Logger.log("Int ADVT", "onAdClicked()");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Logger.log("Int ADVT", "onLoggingImpression()");
                        DailyThemeActivity.this.adLoadFailed = false;
                    }
                }).withCacheFlags(EnumSet.of(CacheFlag.VIDEO)).build();

                // CacheFlag.VIDEO in the config asks the SDK to cache video assets along with the
                // ad.
                this.interstitialAd.loadAd(loadAdConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call the superclass; the activity closes through finish, either here or after
        // the interstitial. When an ad is ready, setting adCounter to 5 makes the next increment
        // reach 6, so the ad shows after the 500 ms delay and its dismissal finishes the activity.
        if (AppUtils.isOnline(getHostActivity())
                && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adLoadFailed) {
            Logger.log("isFailedLoad", "isFailedLoad=" + adLoadFailed);
            exitAfterAd = true;
            AppConstants.adCounter = 5;
            showInterstitialOrFinish();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must exist before initViews looks up views, and loadBannerAd
        // creates the interstitial that page changes and back presses use.
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_dailytheme);
        initViews();
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // Each ad object is destroyed inside its own catch, so a failure with one still lets the
        // other be released.
        try {
            if (this.bannerAdView != null) {
                this.bannerAdView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.interstitialAd != null) {
                this.interstitialAd.destroy();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // A show still waiting is dropped, and its dialog closes with the window.
        this.adHandler.removeCallbacksAndMessages(null);
        this.progressDialog6.dismiss();
        super.onDestroy();
    }

    /**
     * Renders one theme preview for the pager position stored in its arguments under "position".
     */
    public static class ThemeFragment extends Fragment {
        private String tag = getClass().getSimpleName();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        /**
         * An instance method, so the adapter builds a throwaway ThemeFragment just to call it; the
         * returned fragment carries the position that onCreateView reads.
         */
        public ThemeFragment newInstance(int pos) {
            ThemeFragment themeFragment = new ThemeFragment();
            Bundle args = new Bundle();
            args.putInt("position", pos);
            themeFragment.setArguments(args);
            return themeFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.theme_view, null);

            ImageView imageViewBg = (ImageView) view.findViewById(R.id.image_bg);

            FrameLayout timeLayout = (FrameLayout) view.findViewById(R.id.frame_clock_lay_main);

            ImageView imageViewClock = (ImageView) view.findViewById(R.id.image_clock);
            ImageView imageViewHour = (ImageView) view.findViewById(R.id.image_hour);
            ImageView imageViewMin = (ImageView) view.findViewById(R.id.image_min);
            ImageView imageViewSec = (ImageView) view.findViewById(R.id.image_sec);

            // Every image is scaled to a CLOCK_SIZE square, read from the preference key shown and
            // 550 when unset.
            int CLOCK_SIZE = Prefs.getInt(getActivity(), "Flower Clock: PREF_TextSize", Integer.valueOf(550));

            try {
                // All five images use the same position; an out-of-range index or a failed load
                // lands in the catch below, and the view is returned with whichever images were
                // already set.
                imageViewBg.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadBitmap(getActivity(), AppConstants.BG_FILES[getArguments().getInt("position")]), CLOCK_SIZE, CLOCK_SIZE));

                imageViewClock.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadBitmap(getActivity(), AppConstants.DIAL_FILES[getArguments().getInt("position")]), CLOCK_SIZE, CLOCK_SIZE));

                imageViewHour.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadBitmap(getActivity(), AppConstants.HOUR_HAND_FILES[getArguments().getInt("position")]), CLOCK_SIZE, CLOCK_SIZE));

                imageViewMin.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadBitmap(getActivity(), AppConstants.MINUTE_HAND_FILES[getArguments().getInt("position")]), CLOCK_SIZE, CLOCK_SIZE));

                imageViewSec.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadBitmap(getActivity(), AppConstants.SECOND_HAND_FILES[getArguments().getInt("position")]), CLOCK_SIZE, CLOCK_SIZE));

                // Only the top margin comes from preferences, defaulting to 0.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, Prefs.getInt(getActivity(), AppConstants.PREF_CLOCK_TOP_MARGIN, Integer.valueOf(0)), 0, 0);
                timeLayout.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * A non-static inner class, so getCount can read the activity's themeNames.
     */
    public class ThemePagerAdapter extends FragmentPagerAdapter {
        public ThemePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only for positions that do not yet have a fragment
            // in the FragmentManager.
            return new ThemeFragment().newInstance(i);
        }

        @Override
        public int getCount() {
            return themeNames.length;
        }
    }


}
