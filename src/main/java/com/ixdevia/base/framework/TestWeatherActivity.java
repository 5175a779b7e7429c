package com.ixdevia.base.framework;

import com.ixdevia.base.framework.ui.Activities.BaseActivity;

/**
 * Test screen of the weather. Its one setting, selectLocation, tells the weather screen that a
 * location was picked by hand, so the release time is shifted by that longitude's time zone
 * instead of being read as UTC.
 */
public class TestWeatherActivity extends BaseActivity {

    public static boolean selectLocation = false;
}
