package com.torvavia.avsolution;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The start: the host's part. It starts the web service stand-in, launches the manifest's
 * launcher activity as the phone's launcher does, follows it to the screen it routes to, and
 * prints that screen's name. Run: mvn -q test -Dtest=StartExample
 */
public class StartExample extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = open((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        System.out.println("launched: " + launcher.getClass().getSimpleName());
        waitFor(launcher::isFinishing);
        Intent route = next(launcher);
        Activity screen = open((Class<Activity>) Class.forName(route.getComponent().getClassName()), route);
        System.out.println("routed to: " + screen.getClass().getSimpleName());
    }
}
