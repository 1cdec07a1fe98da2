package com.cyralix.plantnanny;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): mvn -q test -Dtest=StartApp. Starts the app from its launcher with
 * the shop server stand-in running, lets RecoverActivity check the downloaded files against the
 * shop, then prints what MainActivity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StartRun.server();
        MainActivity main = StartRun.launch();
        System.out.println("launcher checked the downloaded files against the shop at " + StartRun.server().getBaseUrl()
                + " and opened " + main.getClass().getSimpleName());
        System.out.println("on the screen:");
        System.out.print(StartRun.screen(main));
    }
}
