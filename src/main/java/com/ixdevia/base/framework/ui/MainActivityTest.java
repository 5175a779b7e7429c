package com.ixdevia.base.framework.ui;

import com.ixdevia.base.framework.ui.Activities.BaseActivity;

/**
 * Adds nothing: behaves exactly as BaseActivity.
 */
public class MainActivityTest extends BaseActivity{
}
