package com.ixdevia.base.framework.ui.Activities;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.web.Html5Activity;

/**
 * The maker's website, opened from the about screen.
 */
public class WebAcitivity extends Html5Activity {

    @Override
    protected String getUrl() {
        return getString(R.string.url_official_website);
    }
}
