/*
 * Checks how AppManager finishes the activities it keeps in two static lists, aliveActivitys and
 * aliveActivitysMain. Both lists are shared by every test in the process, so tearDown empties
 * them. The first test registers two ScreenA screens and one ScreenB. It then checks that
 * finishing by class closes and drops only the first match, and that
 * finishActivityForAllOneActivity closes the ScreenA left over. The second test checks that
 * finishAllActivityAndExit finishes the screens in both lists and empties the main list.
 */
package com.torvinex.yxz.core;

import android.app.Activity;

import com.torvinex.yxz.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** AppManager closing the screens it keeps. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * Two distinct Activity classes give the class-based finish methods something to tell apart;
     * they are public static so Robolectric can build them.
     */
    public static class ScreenA extends Activity {
    }

    public static class ScreenB extends Activity {
    }

    @After
    public void tearDown() {
        // Without this, screens from an earlier test stay in the static lists and the size checks
        // (2, then 1) count them too.
        AppManager.aliveActivitys.clear();
        AppManager.aliveActivitysMain.clear();
    }

    @Test
    public void finishActivityClosesOnlyTheFirstOfThatClass() {
        Activity a1 = Robolectric.buildActivity(ScreenA.class).create().get();
        Activity a2 = Robolectric.buildActivity(ScreenA.class).create().get();
        Activity b = Robolectric.buildActivity(ScreenB.class).create().get();
        AppManager manager = AppManager.getAppManager();
        manager.addActivity(a1);
        manager.addActivity(a2);
        manager.addActivity(b);

        // Trace: the list is [a1, a2, b]; finishing ScreenA closes a1 only and leaves [a2, b].
        manager.finishActivity(ScreenA.class);

        assertTrue(a1.isFinishing());
        assertFalse(a2.isFinishing());
        assertFalse(b.isFinishing());
        assertEquals(2, AppManager.aliveActivitys.size());

        manager.finishActivityForAllOneActivity(ScreenA.class);
        assertTrue(a2.isFinishing());
        // Trace: [a2, b] becomes [b], a size of 1.
        assertEquals(1, AppManager.aliveActivitys.size());
    }

    @Test
    public void exitFinishesEveryScreenAndTheMainOne() {
        Activity main = Robolectric.buildActivity(ScreenA.class).create().get();
        Activity other = Robolectric.buildActivity(ScreenB.class).create().get();
        AppManager manager = AppManager.getAppManager();
        // main goes into aliveActivitysMain and other into aliveActivitys, so the exit call must
        // reach both lists.
        manager.addActivityMain(main);
        manager.addActivity(other);

        manager.finishAllActivityAndExit();

        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
        assertTrue(AppManager.aliveActivitysMain.isEmpty());
    }
}
