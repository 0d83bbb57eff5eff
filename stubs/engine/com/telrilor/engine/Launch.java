// The start: launches the app as its launcher would, on Robolectric with the engine stand-in, and prints what happened.
// Run with `mvn -B test -Dtest=Launch`.
package com.telrilor.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        System.out.println("Launched " + launcher.getName());
        controller.get().finish();
        controller.pause().stop().destroy();
        System.out.println("-- GO.Trace log --");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GO.Trace")) {
            System.out.println(item.msg);
        }
        System.out.println("-- Engine journal --");
        for (String call : Engine.journal()) {
            System.out.println(call);
        }
    }
}
