package com.cyralix.plantnanny;

import static org.junit.Assert.assertEquals;

import com.cyralix.plantnanny.object.NotificationCenterHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appRuns() {
        NotificationCenterHelper.postNotification("noti-test", 3);
        assertEquals("Plant Nanny", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
