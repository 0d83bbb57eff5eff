/*
 * Checks that the manifest's launch intent opens GOActivity, that resuming it is traced in the log
 * and tells Engine the app came to the foreground, and that finishing and destroying it
 * disconnects billing.
 */
package com.telrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telrilor.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GOActivityLaunchTest {
    @Before
    public void setUp() {
        // Engine is cleared before the activity exists, so its start-up reports stay in the
        // journal.
        Engine.reset();
    }

    @Test
    public void launchesFromTheManifestTellsTheEngineAndIsDestroyedWhenFinished() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(GOActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<GOActivity> controller = Robolectric.buildActivity(GOActivity.class, launch).setup();
        assertTrue(ShadowLog.getLogsForTag("GO.Trace").stream().anyMatch(item -> item.msg.endsWith("GOActivity - Resumed")));
        assertEquals(Collections.singletonList("GOActivity.didEnterForeground()"), Engine.journal());

        Activity activity = controller.get();
        activity.finish();
        // finish alone does not run the lifecycle here. The controller drives pause, stop and
        // destroy, after which the IAP disconnect report is in the journal.
        controller.pause().stop().destroy();
        assertTrue(activity.isFinishing());
        assertTrue(activity.isDestroyed());
        assertTrue(Engine.journal().contains("GOActivity.onDisconnectIAP()"));
    }

}
