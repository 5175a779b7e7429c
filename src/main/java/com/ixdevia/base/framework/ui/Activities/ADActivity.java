package com.ixdevia.base.framework.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.ui.MainActivity;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Full-screen ad shown before MainActivity: an image that can open a link in an embedded WebView,
 * with a countdown or a skip control. Every exit goes to MainActivity and finishes.
 */
public class ADActivity extends BaseActivity {

    private int mShowTime = 0;
    private String mImageURL = "";
    private static String AD_SHOW_TIME = "AD_SHOW_TIME";
    private static String AD_IMAGE_URL = "AD_IMAGE_URL";
    private static String AD_URL="AD_URL";
    private ImageView iv;
    private String mURL="";
    private TextView tv;
    private LinearLayout ll;
    private  Disposable mDisposable;
    private  boolean mCountDown = true;
    private WebView web;
    private SeekBar web_sbr;
private TextView iv_2;
    private ImageView iv_3;
    /**
     * time is the countdown in seconds. 0 shows the skip view iv_2 instead of the countdown text
     * and starts no timer.
     */
    public static Intent gotothis(Context context, int time, String mImageURL, String mURL) {
        Intent intent = new Intent(context, ADActivity.class);
        intent.putExtra(AD_SHOW_TIME, time);
        intent.putExtra(AD_IMAGE_URL, mImageURL);
        intent.putExtra(AD_URL, mURL);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad);
        // getData runs before tv is looked up. The first tick comes one second later, after
        // onCreate has assigned it.
        getData();
        web_sbr = findViewById(R.id.web_sbr);
        ll = findViewById(R.id.ll_activity_ad);
        web = findViewById(R.id.web_activity_ad);
        iv = (ImageView) findViewById(R.id.iv_activity_ad);
        iv_2 = (TextView) findViewById(R.id.iv_2_activity_ad);
        tv = (TextView) findViewById(R.id.tv_activity_ad);
        iv_3 = (ImageView) findViewById(R.id.iv_3_activity_ad);

        // Keeps the countdown and skip views drawn above the image.
        tv.bringToFront();
        iv_2.bringToFront();
        initView();
        load();
        setListener();
        setWebView();
        IxdeviaLog.e("requestADData ADActivity");
    }

private void getData(){
    Intent intent = getIntent();
    mShowTime = intent.getIntExtra(AD_SHOW_TIME, 0);
    mImageURL = intent.getStringExtra(AD_IMAGE_URL);
    mURL = intent.getStringExtra(AD_URL);
    if (mShowTime > 0) {

        // Emits 0 to mShowTime-1, one per second, and the label shows the seconds left. With time
        // 5 it shows 5, 4, 3, 2, 1, then completion opens MainActivity.
        mDisposable= Observable.interval(1000, TimeUnit.MILLISECONDS)
                .take(mShowTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        tv.setText(getString(R.string.A3) + " " + (mShowTime - aLong));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // False once the user opened the ad link, so the page is not replaced when
                        // the count ends.
                        if (mCountDown) {
                        startActivity(new Intent(ADActivity.this, MainActivity.class));
                        finish();
                }
            }
        });
    }
}
private void setWebView(){
    web.getSettings().setJavaScriptEnabled(true);//启用支持javascript
    web.getSettings().setAppCacheEnabled(true);//是否启用缓存
    web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    web.getSettings().setDomStorageEnabled(true);
    web.setWebViewClient(new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps link clicks inside this WebView instead of handing them to an external
            // browser.
            view.loadUrl(url);//网页内跳转
            return true;
        }

    });
    web.setWebChromeClient(new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(newProgress==100){
                web_sbr.setVisibility(View.GONE);//加载完网页进度条消失
            }
            else{
                web_sbr.setProgress(newProgress);//设置进度值
            }

        }

    });
}
    private void initView() {
        if (mShowTime == 0){
            iv_2.setVisibility(View.VISIBLE);
        }else{
            tv.setVisibility(View.VISIBLE);
        }
    }

    private void load() {
        // Disk cache is off, so the image is fetched again each time the ad shows.
        Glide.with(this).setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).load(mImageURL).into(iv);
    }

    private void setListener() {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty link the image click does nothing. Otherwise it hides both
                // controls and stops the countdown from navigating away; iv_3 or back then leave.
                if (mURL.length() > 0) {
                    ll.setVisibility(View.VISIBLE);
                    web.loadUrl(mURL);
                    iv_2.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                    mCountDown = false;
                }
            }
        });

        iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ADActivity.this, MainActivity.class));
                finish();
            }
        });
        iv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ADActivity.this, MainActivity.class));
                finish();
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disposing first keeps the completion action from starting MainActivity a second
                // time.
                if (null != mDisposable) {
                    mDisposable.dispose();
                }
                startActivity(new Intent(ADActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes on to MainActivity, since the start screen has already finished.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (web != null)
        {
            // Loads a blank page and clears history before destroy; web is set to null so this
            // runs only once.
            web.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            web.clearHistory();
            web.destroy();
            web = null;
        }

    }
}
