/*
 * Builds the app's home screen: onCreate inflates the layout, initViews binds six buttons to one
 * shared click listener, and initAd fills the ad placeholder. The listener tells buttons apart by
 * reference, so it works only after initViews has stored the views. Depending on the button, it
 * opens the live-wallpaper picker for MyWallpaperService, the settings screen, a dialog, or the
 * share flow. The share flow shows progressDialog2 and runs the share 200 ms later on
 * shareHandler; onDestroy clears that handler and destroys the ad view.
 */
package com.solviria.clock;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solviria.clock.util.AppLinks;
import com.solviria.clock.util.AppUtils;
import com.solviria.clock.util.DialogHelper;
import com.applife.analog.clock.flower.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class DashboardActivity extends BaseActivity {
    private final String tag = "ImageSelection";
    /**
     * Each branch compares the clicked view with a stored field by identity, so the fields must
     * already be set by initViews; a view that matches none of them does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == DashboardActivity.this.startButton) {
                try {
                    // Asks the system wallpaper chooser to preview MyWallpaperService directly; if
                    // no activity handles this action, startActivity throws and the catch only
                    // prints the trace, so the tap has no visible effect.
                    Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(DashboardActivity.this.getHostActivity(), MyWallpaperService.class));
                    DashboardActivity.this.startActivity(intent);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            if (view == DashboardActivity.this.disclaimerButton) {
                DashboardActivity.this.dialogHelper.showDialog(DashboardActivity.this.getHostActivity(), DashboardActivity.this.getString(R.string.Disclaimer), DashboardActivity.this.getString(R.string.Disclaimer_msg));
            }
            if (view == DashboardActivity.this.settingButton) {
                DashboardActivity.this.startActivity(new Intent(DashboardActivity.this.getHostActivity(), SettingActivity.class));
            }
            if (view == DashboardActivity.this.rateButton) {
                DashboardActivity.this.showMessage("Flower Clock: Rate");
                new AppLinks().showRateDialog(DashboardActivity.this.getHostActivity(), DashboardActivity.this.getPackageName());
            }
            if (view == DashboardActivity.this.shareButton) {
                DashboardActivity.this.showMessage("Flower Clock: Share");
                // The dialog is shown first and the share runs 200 ms later on shareHandler, so
                // the dialog can appear; the runnable both closes it and starts the share.
                DashboardActivity.this.progressDialog2.show();
                DashboardActivity.this.shareHandler.postDelayed(new Runnable() {
                                              @Override
                                              public void run() {
                                                  DashboardActivity.this.progressDialog2.dismiss();
                                                  AppUtils.shareApp(DashboardActivity.this.getHostActivity());
                                              }
                                          }, 200
                );
            }
            if (view == DashboardActivity.this.moreAppsButton) {
                DashboardActivity.this.showMessage("Flower Clock: MoreApp");
                new AppLinks().showMoreAppsDialog(DashboardActivity.this.getHostActivity());
            }
        }
    };
    private ImageView disclaimerButton;
    private DialogHelper dialogHelper = new DialogHelper();
    private LinearLayout rateButton;
    private LinearLayout settingButton;
    private LinearLayout startButton;
    private LinearLayout shareButton;
    private ProgressDialog progressDialog2;
    /** Runs the delayed share; onDestroy cancels it if it is still pending. */
    private final Handler shareHandler = new Handler();
    private ImageView moreAppsButton;

    /**
     * Must run after setContentView, since every findViewById here looks in the inflated layout,
     * and the casts fail if the layout's view types differ. The progress dialog is created once
     * here and reused by every share tap.
     */
    private void initViews() {
        this.progressDialog2 = new ProgressDialog(getHostActivity());
        this.progressDialog2.setMessage("Please wait...");
        this.settingButton = (LinearLayout) findViewById(R.id.txt_setting);
        this.rateButton = (LinearLayout) findViewById(R.id.txt_Rate);
        this.startButton = (LinearLayout) findViewById(R.id.txt_Start);
        this.shareButton = (LinearLayout) findViewById(R.id.txt_share);
        this.disclaimerButton = (ImageView) findViewById(R.id.txt_Disclaimer);
        this.moreAppsButton = (ImageView) findViewById(R.id.txt_more_app);
        this.settingButton.setOnClickListener(this.clickListener);
        this.rateButton.setOnClickListener(this.clickListener);
        this.startButton.setOnClickListener(this.clickListener);
        this.shareButton.setOnClickListener(this.clickListener);
        this.disclaimerButton.setOnClickListener(this.clickListener);
        this.moreAppsButton.setOnClickListener(this.clickListener);
    }

    // Loads the rectangle ad when online, otherwise shows the promo banner
    private void initAd() {
        // The ad view is created before the online check, so adView is non-null in both branches
        // and onDestroy destroys it either way; a failure anywhere here is printed and leaves the
        // placeholder as the layout defined it.
        try {
            AdSettings.addTestDevice(getString(R.string.test_id));
            this.adView = new AdView(this, getString(R.string.ractangle_ad_id), AdSize.RECTANGLE_HEIGHT_250);
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
            if (AppUtils.isOnline(getHostActivity())) {
                try {
                    // The ad is added to the placeholder only once it has loaded, replacing any
                    // existing children; onError is empty, so a failed load leaves the placeholder
                    // blank without the promo banner, and a throw from loadAd also returns before
                    // the banner line.
                    this.adView.loadAd(this.adView.buildLoadAdConfig().withAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            try {
                                frameLayout.removeAllViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                frameLayout.addView(DashboardActivity.this.adView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    }).build());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Reached only when the device is offline.
            frameLayout.setBackgroundResource(R.drawable.promo_banner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdView adView;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back by itself doesn't finish the activity; what
        // happens next depends on the confirm dialog.
        this.dialogHelper.showConfirmDialog(getHostActivity(), "Rate", "Would you like to give rate this app before exit?", true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dash_selection);
        initViews();
        // Needs the layout from setContentView, since it looks up the ad placeholder in it.
        initAd();
        showMessage("Flower Clock: ImageSelection");
    }

    @Override
    protected void onDestroy() {
        try {
            if (this.adView != null) {
                this.adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A share still waiting is dropped, and its dialog closes with the window.
        this.shareHandler.removeCallbacksAndMessages(null);
        // progressDialog2 is set in initViews during onCreate, so it is non-null here as long as
        // onCreate got that far.
        this.progressDialog2.dismiss();
        super.onDestroy();
    }
}
