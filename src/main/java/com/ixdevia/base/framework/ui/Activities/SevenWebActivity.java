package com.ixdevia.base.framework.ui.Activities;

import com.ixdevia.base.framework.MyApplication;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.web.Html5Activity;

/**
 * The seven-minute training pages, signed in with the saved auto-login token. Unlike
 * SevenMinuActivity it records no sport; release builds use the first host, test builds the test
 * host.
 */
public class SevenWebActivity extends Html5Activity {

    @Override
    protected String getUrl() {
        String host = MyApplication.IXDEVIA_SPORTS_VISION > 0 ? "https://workout.fitness-portal.example"
                : "https://test-workout.fitness-portal.example";
        return host + "/auth/auto-login?token=" + SharePreferencesUtil.getSharedPreferences(this).getAutoLoginToken()
                + "&redirect=" + "training";
    }
}
