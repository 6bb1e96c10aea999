package com.sytenor.karonew.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start on its host, Robolectric: main(mobile, password) runs KaroStartRun, which
 * opens the launcher, signs in against the backend stand-in and prints the home screen.
 */
public class KaroStart {
    public static void main(String[] args) {
        System.setProperty("karo.start.mobile", args.length > 0 ? args[0] : "9000000001");
        System.setProperty("karo.start.password", args.length > 1 ? args[1] : "admin123");
        Result result = new JUnitCore().run(KaroStartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getMessage());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
