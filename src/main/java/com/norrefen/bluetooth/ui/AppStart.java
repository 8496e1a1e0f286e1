/*
 * Runs the launch screen: onCreate resets a few stored flags, and if this activity is the task
 * root it queries the soft mode, loads or fetches the encryption key and IV, lays out branding by
 * locale, and starts a fade animation. Navigation is reached through checkFirstLaunch, either when
 * the fade ends or 2 seconds after a key has been fetched, and the navigated flag lets only the
 * first caller act. checkFirstLaunch then shows the privacy dialog or opens the main screen. A
 * dated image in the cache folder can replace the default background while the current date number
 * falls within the range in its file name.
 */
package com.norrefen.bluetooth.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrefen.base.BaseApp;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.utils.PrivacyHintDialog;
import com.norrefen.netwok.model.JSONBase;

import api.ApiClient;
import crypto.CryptoManager;
import app.network.LoadingTransformer;
import prefs.PrefsUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.util.AppManager;
import app.util2.BleSender;
import app.util2.DateUtils2;
import app.util2.DeviceInfo;
import app.util2.FileUtils;
import app.util2.FlavorUtils;
import app.util2.FrameCodec;
import app.util2.ImageLoader2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * App启动页
 */
public class AppStart extends BaseAppCompatAct {
    /**
     * Set to 10000 in the constructor; onCreate uses its own local delay for the fade duration.
     */
    private final int delayMillis;

    /**
     * Read in onCreate and stored by the privacy dialog on accept or decline; stays 0 if reading
     * the version code fails.
     */
    private long savedVersionCode;
    /**
     * Guards checkFirstLaunch so that the animation end and the post-fetch timer, which can both
     * fire, lead to only one navigation.
     */
    private boolean navigated;

    public AppStart() {
        this.delayMillis = 10000;
        this.navigated = false;
    }
    private void applyWelcomeBackground(View bgView) {
        // Takes the first file in the listing of the welcomeback cache folder; its name carries
        // the range of date numbers when it applies.
        String cacheDirectory = FileUtils.getCacheDirectory(this, "welcomeback");
        List<File> files = FileUtils.listFilesRecursive(cacheDirectory);
        if (!files.isEmpty()) {
            File file = files.get(0);
            long[] window = this.parseTimeRange(file.getName());
            long now = DateUtils2.getCurrentDateNumber();
            // The range is inclusive at both ends; outside it the background stays as it was.
            if (now >= window[0] && now <= window[1]) {
                bgView.setBackgroundDrawable(Drawable.createFromPath(file.getAbsolutePath()));
            }
        }
    }
    /**
     * The part of the name before the first dot is split on '-': "100-200.png" gives {100, 200},
     * and "150.png" gives {150, 150}, a single-value range.
     */
    private long[] parseTimeRange(String fileName) {
        long[] result = new long[2];
        try {
            String number = fileName.substring(0, fileName.indexOf("."));
            String[] segments = number.split("-");
            result[0] = Long.parseLong(segments[0]);
            if (segments.length >= 2) {
                result[1] = Long.parseLong(segments[1]);
            } else {
                result[1] = Long.parseLong(segments[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void hideSystemUi() {
        View decorView = this.getWindow().getDecorView();
        int flags = 5894;
        decorView.setSystemUiVisibility(flags);
    }

    private void checkFirstLaunch() {
        if (navigated) {
            return;
        }
        navigated = true;
        if (FlavorUtils.isPrivateHintNeeded(getApplicationContext())) {
            this.showPrivacyPolicy();
        } else {
            this.enterMainActivity();
        }
    }

    private void showPrivacyPolicy() {
        PrivacyHintDialog.getInstance().setActivity(this);
        PrivacyHintDialog.getInstance().showRegisterDialog();
        PrivacyHintDialog.getInstance().setActionListener(new PrivacyHintDialog.ActionListener() {
            @Override
            public void onAction(int action) {
                // Action 1 accepts: records the version code, sets the viewed flag and agreement
                // time, initialises the SDKs, closes all open activities, then opens the main
                // screen.
                if (action == 1) {
                    PrefsUtil.putLong("PRIVATE_VERSION_CODE", savedVersionCode);
                    PrefsUtil.putBoolean("PRIVATE_HINT_VIEW", true);
                    PrefsUtil.putString("PRIVATE_AGREE_DATE", DateUtils2.getCurrentDateTime());
                    AppContext.getAppInstance().initSdks();
                    AppManager.getInstance().finishAllActivities();
                    enterMainActivity();
                } else if (action == 2) {
                    PrefsUtil.putLong("PRIVATE_VERSION_CODE", savedVersionCode);
                    PrefsUtil.putBoolean("PRIVATE_HINT_VIEW", false);
                    AppManager.getInstance().finishAllActivities();
                } else if (action == 3 && FlavorUtils.isPrivateHintNeeded(AppStart.this.getApplicationContext())) {
                    showPrivacyPolicy();
                }

            }
        });
    }

    private void enterMainActivity() {
        FlavorUtils.startMain(this);
        // Runs after the main screen has been started and clears the isShowOneHintAct flag.
        PrefsUtil.putBoolean("isShowOneHintAct", false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else because the privacy dialog's listener stores this value.
        try { savedVersionCode = DeviceInfo.getVersionCode(this); } catch (Exception e) { e.printStackTrace(); }
        if (this.bitmapHelper != null) {
            String drawableUrl = "drawable:" + ImageLoader2.getDrawableId(this.getBaseContext(), "welcome_bg");
            ImageView mWelcome = new ImageView(this);
            this.bitmapHelper.displayImageSized(drawableUrl, mWelcome, 0, 0);
        }

        setContentView(R.layout.act_start2);
        try {
            this.hideSystemUi();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // These service login values are cleared on every launch, before the task-root check.
            PrefsUtil.putString("RTM_SERVICE_USERID", "");
            PrefsUtil.putString("RTM_SERVICE_PEERID", "");
            PrefsUtil.putBoolean("RTM_SERVICE_LOGIN_SUCCESS", false);
            PrefsUtil.putString("RTM_SERVICE_ENCRYPTION", "");
            PrefsUtil.putInt("RTM_SERVICE_TYEP", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A launch that lands on top of an existing task just closes this screen and does none of
        // the setup below.
        if (!this.isTaskRoot()) {
            this.finish();
        } else {
            // The fade length: it stays 10 seconds unless a stored key and IV cut it to 3 seconds.
            long delay = 10000L;
            int screenWidth;
            int screenHeight;
            try {
                Observer<Long> subscriber = new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        AppStart.this.addDisposable2(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Only a true result is passed to BaseApp, so a false answer leaves the
                        // earlier staff flag unchanged.
                        BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
                            @Override
                            public void onResult(boolean isAppMode) {
                                if (isAppMode) {
                                    BaseApp.getBaseInstance().setStaffX(isAppMode);
                                }

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                };
                Observable<Long> observable = Observable.timer(100L, TimeUnit.MILLISECONDS);
                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String keyString = PrefsUtil.getString("ENCODE_KEY", "");
            String ivString = PrefsUtil.getString("ENCODE_IV", "");
            // Both the key and the IV must contain a non-blank character to be reused; otherwise
            // both are fetched from the server.
            if (DateUtils2.hasNonBlankChar(keyString) && DateUtils2.hasNonBlankChar(ivString)) {
                CryptoManager.getInstance().setIv(ivString);
                CryptoManager.getInstance().setKey(keyString);
                delay = 3000L;
            } else {
                ApiClient.create(UserApiService.class).secretKey().compose(LoadingTransformer.createTransformer()).subscribe(new Observer<JSONBase<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        AppStart.this.addDisposable2(d);
                    }

                    @Override
                    public void onNext(JSONBase<String> data) {
                        try {
                            // Only a successful reply stores the key and IV and starts the
                            // 2-second timer to navigate; on a failed reply or an error,
                            // navigation waits for the fade to end after 10 seconds.
                            if (data != null && data.isOk()) {
                                JSONObject job = new JSONObject(data.getData());
                                String key = job.getString("key");
                                String iv = job.getString("");
                                PrefsUtil.putString("ENCODE_KEY", key);
                                PrefsUtil.putString("ENCODE_IV", iv);
                                CryptoManager.getInstance().setIv(iv);
                                CryptoManager.getInstance().setKey(key);
                                Observable.timer(2000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        AppStart.this.addDisposable2(d);
                                    }

                                    @Override
                                    public void onNext(Long aLong) {
                                        checkFirstLaunch();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }

            screenWidth = DeviceInfo.getScreenWidth(this);
            screenHeight = DeviceInfo.getScreenHeight(this);
            View bgView = this.findViewById(R.id.main_start_page);
            ImageView logoView = this.findViewById(R.id.main_logo);
            ImageView mNameImage = this.findViewById(R.id.name_image);
            ImageView mSloganImage = this.findViewById(R.id.slogan_image);
            TextView mNameTextView = this.findViewById(R.id.name_text);
            TextView mSloganTextView = this.findViewById(R.id.slogan_text);
            ImageView mAboutImage = this.findViewById(R.id.welcome_about);
            FlavorUtils.setBackgroundB(logoView);
            String drawableUrl;
            // China-locale builds show the name, slogan and about images and hide the name text;
            // other locales hide the images and show text.
            if (FlavorUtils.isChinaLocale()) {
                drawableUrl = "drawable:" + ImageLoader2.getDrawableId(this.getBaseContext(), "cn_name2");
                this.bitmapHelper.displayImageSized(drawableUrl, mNameImage, screenWidth, screenHeight);
                drawableUrl = "drawable:" + ImageLoader2.getDrawableId(this.getBaseContext(), "cn_slogan2");
                this.bitmapHelper.displayImageSized(drawableUrl, mSloganImage, screenWidth, screenHeight);
                drawableUrl = "drawable:" + ImageLoader2.getDrawableId(this.getBaseContext(), "cn_about2");
                this.bitmapHelper.displayImageSized(drawableUrl, mAboutImage, screenWidth, screenHeight);
                this.findViewById(R.id.welcome_content).setVisibility(View.GONE);
                this.findViewById(R.id.welcome_zhiwei_house).setVisibility(View.GONE);
                mSloganTextView.setVisibility(View.VISIBLE);
                mSloganImage.setVisibility(View.VISIBLE);
                mNameTextView.setVisibility(View.GONE);
            } else {
                mNameImage.setVisibility(View.GONE);
                mSloganImage.setVisibility(View.GONE);
                mAboutImage.setVisibility(View.GONE);
                mNameTextView.setVisibility(View.VISIBLE);
                mSloganTextView.setVisibility(View.VISIBLE);
                this.findViewById(R.id.welcome_content).setVisibility(View.VISIBLE);
                this.findViewById(R.id.welcome_zhiwei_house).setVisibility(View.VISIBLE);
            }

            // Hidden after the locale branch, so this view stays hidden in both cases even though
            // the non-China branch made it visible.
            this.findViewById(R.id.welcome_zhiwei_house).setVisibility(View.GONE);
            drawableUrl = "drawable:" + ImageLoader2.getDrawableId(this.getBaseContext(), "welcome_bg");
            this.bitmapHelper.displayImageSized(drawableUrl, bgView, screenWidth, screenHeight);
            View mStartPageView = this.findViewById(R.id.main_start_page);
            // Runs after the default background has been requested, so a cached dated image that
            // is in range is set on the same view after it.
            this.applyWelcomeBackground(mStartPageView);
            final Animation aa = new AlphaAnimation(0.3F, 1.0F);
            // With a stored key this fade lasts 3 s; on a fresh install it lasts 10 s, which is
            // also the latest point at which checkFirstLaunch runs.
            aa.setDuration(delay);
            mStartPageView.startAnimation(aa);
            aa.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation arg0) {
                }

                public void onAnimationRepeat(Animation arg0) {
                }

                public void onAnimationEnd(Animation arg0) {
                    AppStart.this.checkFirstLaunch();
                }
            });
            AppContext app = (AppContext)this.getApplication();
            String cookie = app.getCacheString("cookie");
            // Moves an old split cookie into a single entry: name "sid" and value "abc" become
            // "sid=abc", and the separate keys are then removed.
            if (DateUtils2.isBlank(cookie)) {
                String cookieName = app.getCacheString("cookie_name");
                String cookieValue = app.getCacheString("cookie_value");
                if (!DateUtils2.isBlank(cookieName) && !DateUtils2.isBlank(cookieValue)) {

                    cookie = cookieName + "=" + cookieValue;
                    app.putCacheString("cookie", cookie);
                    app.removeCacheKeys(new String[]{"cookie_domain", "cookie_name", "cookie_value", "cookie_version", "cookie_path"});
                }
            }

            FlavorUtils.setupCompanyInfo(this);
            // Set to true on every launch that gets past the task-root check.
            PrefsUtil.putBoolean("first_connecte_every_open_app", true);
        }
    }


}
