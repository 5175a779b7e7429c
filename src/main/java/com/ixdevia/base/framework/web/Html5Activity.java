package com.ixdevia.base.framework.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.ui.Activities.BaseActivity;

/**
 * Shows a web page inside the app, titled with the page's own title. Links stay in the page, and
 * back goes back through them before it leaves the screen. Opened through gotoUrl for the privacy
 * policy (0) or the user agreement (1); subclasses show other pages.
 */
public class Html5Activity extends BaseActivity {

    private static final String EXTRA_TYPE = "type";

    protected WebView webView;
    private TextView title;

    public static void gotoUrl(Context context, int type) {
        Intent intent = new Intent(context, Html5Activity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html5);
        title = (TextView) findViewById(R.id.title);
        ImageButton back = (ImageButton) findViewById(R.id.ib_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                title.setText(pageTitle);
            }
        });
        webView.loadUrl(getUrl());
    }

    /**
     * The page to show.
     */
    protected String getUrl() {
        return getString(getIntent().getIntExtra(EXTRA_TYPE, 0) == 0 ? R.string.url_privacy_policy : R.string.url_user_agreement);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
