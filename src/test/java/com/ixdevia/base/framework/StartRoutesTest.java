package com.ixdevia.base.framework;

import com.ixdevia.base.framework.bluetooth.BLEManagerService;
import com.ixdevia.base.framework.network.NetService;
import com.ixdevia.base.framework.remind.NotificationReceiverService;
import com.ixdevia.base.framework.ui.Activities.LoginActivity;
import com.ixdevia.base.framework.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The two routes from the launcher activity, through the app as AppLauncher runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutesTest {
    @After
    public void stopServer() {
        AppLauncher.endApp();
    }

    @Test
    public void withNoAccountTheStartGoesToLoginWithItsServicesRunning() throws Exception {
        assertTrue(AppLauncher.startApp() instanceof LoginActivity);
        // the system binds the notification listener, then the app starts its two services
        assertEquals(NotificationReceiverService.class, AppLauncher.services.get(0).getClass());
        assertEquals(NetService.class, AppLauncher.services.get(1).getClass());
        assertEquals(BLEManagerService.class, AppLauncher.services.get(2).getClass());
        assertTrue(AppLauncher.show().contains("[tap:btn_login]"));
    }

    @Test
    public void aRegisteredAccountLogsInToMainAndTheNextStartGoesStraightThere() throws Exception {
        AppLauncher.startApp();
        assertTrue(AppLauncher.registerAndLogIn("ann@example.com", "secret12") instanceof MainActivity);

        AppLauncher.step("relaunch");
        assertTrue(AppLauncher.screen instanceof MainActivity);
        assertEquals(1, AppLauncher.activities.size());
    }
}
