package com.norrefen.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norrefen.bluetooth.ui.SensorInfoAct;
import com.norrefen.bluetooth.ui.widget.CustomMenuItem;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older screens that the manifest joins to the host open through their own starters. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.server();
    }

    @Test
    public void sensorInfoOpensWithItsSwitchesOff() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SensorInfoAct.start42(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SensorInfoAct.class.getName(), started.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(SensorInfoAct.class, started).setup().get();
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        CustomMenuItem weeder = screen.findViewById(R.id.cbi_weeder);
        assertTrue(weeder.isShown());
        assertFalse(weeder.isSwitchWidgetChecked());
        assertFalse(screen.isFinishing());
    }
}
