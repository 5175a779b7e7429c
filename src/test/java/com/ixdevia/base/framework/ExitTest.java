package com.ixdevia.base.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixdevia.base.framework.ui.Activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A screen that finds no account sends the user to login and closes every open screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ExitTest {

    @Test
    public void lostAccountGoesToLogin() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity top = Robolectric.buildActivity(Activity.class).create().get();
        Exit.getInstance().goLoginAndFinishOther();
        assertTrue(first.isFinishing());
        assertTrue(top.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }
}
