/*
 * Shows bundled HTML pages from the app's assets in a WebView. The "type" extra decides the first
 * page: "2" loads the band page and reveals a tab row that switches between the band and scale
 * pages, while any other value loads the terms-of-use page with the tabs left as in the layout.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdevia.base.framework.R;

public class TuppActivity extends Activity {
    private LinearLayout mTuppLL;
    private WebView mWV;
    /**
     * Asset paths loaded as file URLs. The tab buttons switch between the second and third.
     */
    private final static String termOfUseUrl = "file:///android_asset/vfit_term_of_use_TR.html";
    private final static String bandUrl = "file:///android_asset/GİZLİLİK POLİTİKASI_VFIT-Bracelet.html";
    private final static String scaleUrl = "file:///android_asset/GİZLİLİK POLİTİKASI_VFIT Smart Scale.html";
    private Button mBandBtn;
    private Button mScaleBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tupp);

        mTuppLL = (LinearLayout) findViewById(R.id.tupp_ll_1);
        mWV = (WebView) findViewById(R.id.wv_wv);
        mBandBtn = (Button) findViewById(R.id.tupp_band_btn);
        mScaleBtn = (Button) findViewById(R.id.tupp_scale_btn);
        // The back button only closes this screen.
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TuppActivity.this.finish();
            }
        });
        setListener();
        // The "type" extra must be present: getStringExtra returns null when it is missing, and
        // calling equals on that throws a NullPointerException.
        if (getIntent().getStringExtra("type").equals("2")) {
            mWV.loadUrl(bandUrl);
            mTuppLL.setVisibility(View.VISIBLE);
        } else {
            mWV.loadUrl(termOfUseUrl);
        }
    }

    private void setListener() {
        // Each tab loads its page, gives itself the focused background and gives the other tab the
        // unfocused one, so only the tab last tapped is highlighted.
        mBandBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mWV.loadUrl(bandUrl);
                mBandBtn.setBackground(getResources().getDrawable(
                        R.drawable.help_focus_tab));
                mScaleBtn.setBackground(getResources().getDrawable(
                        R.drawable.help_unfocus_tab));
            }
        });
        mScaleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mWV.loadUrl(scaleUrl);
                mScaleBtn.setBackground(getResources().getDrawable(
                        R.drawable.help_focus_tab));
                mBandBtn.setBackground(getResources().getDrawable(
                        R.drawable.help_unfocus_tab));
            }
        });
    }
}
