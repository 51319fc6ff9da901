/*
 * Three Robolectric tests drive a whole game through the Play helper. Each one builds a game at
 * its play screen, taps into a level and advances it one frame() at a time. It then checks the
 * renderer status, the views on show, the engine's sound streams and the picture on the
 * end-of-level window. The device-control test adds a shadow accelerometer and feeds it readings
 * between frames, while the other two fly with the joystick through Play.fly. Most taps are
 * followed by a frame() before anything is asserted about their effect.
 */
package lansabex.com.toyplanesimulator.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

import lansabex.com.toyplanesimulator.Game;
import lansabex.com.toyplanesimulator.R;
import lansabex.com.toyplanesimulator.ShadowLoadedSoundPool;
import lansabex.com.toyplanesimulator.scenes.GameScene;

/** Device control with its calibration, the inverted stick, and the pause and end-of-level buttons. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {

    @Test
    public void deviceControlCalibratesThenTiltingBackClimbsWhenInverted() {
        // The accelerometer is added to the shadow sensor manager before Play is built, so the
        // sensor is already listed when the game starts up and may look for one.
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        Play play = new Play();
        GameActivity activity = play.activity;
        // Each run sends gravity straight along z, as from a device lying flat, to every listener
        // the shadow manager holds.
        Runnable tilt = () -> sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 0, 9.8f}).build());

        play.toLevels();
        play.pick(0, R.id.inverted, R.id.inverted);
        // Sixty flat readings, one per frame, feed the device-control calibration that starts once
        // the inverted device option is picked.
        for (int i = 0; i < 60; i++) {
            tilt.run();
            play.game.frame();
        }
        // After those 60 frames the calibration bar is shown at step 1 of 4, and no mission window
        // exists yet, so calibration holds back the level.
        assertTrue(Game.shows(activity.calibratingProgress));
        assertEquals(4, activity.calibratingProgress.getMax());
        assertEquals(1, activity.calibratingProgress.getProgress());
        assertEquals(null, activity.gameInfoWindow);
        // Flat readings go on until the mission window appears, capped at 200 frames so a
        // calibration that never ends fails below instead of looping forever.
        for (int i = 0; i < 200 && activity.gameInfoWindow == null; i++) {
            tilt.run();
            play.game.frame();
        }
        play.untilMission();
        play.game.shown(R.id.play).performClick();
        play.game.frame();
        // With device control the top joystick pad is not shown.
        assertFalse("device control hides the joystick", Game.shows(play.game.shown(R.id.top)));
        play.throttle(1);
        // Twenty readings with x at -5 are sent in one burst with no frames between, tilting the
        // device back; with inverted controls this must end in a crash.
        for (int i = 0; i < 20; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {-5, 0, 9.8f}).build());
        }
        // untilEnd(10) waits up to 600 frames, at 60 frames a second, for the summary window.
        play.untilEnd(10);
        assertEquals(R.drawable.crashed, play.ending());
    }

    @Test
    public void pauseContinueRestartAndBackToMenu() {
        Play play = new Play();
        GameActivity activity = play.activity;
        play.fly(0);
        play.game.frames(30);
        // POOLS maps a raw sound resource to its shadow pool, and streams.get(0) is the first
        // stream the engine sound started.
        ShadowLoadedSoundPool engine = ShadowLoadedSoundPool.POOLS.get(R.raw.plane_sound_new_small);
        int stream = engine.streams.get(0);
        // After 30 frames at full throttle the engine stream's playback rate must be above 1.25.
        assertTrue("the engine's stream speeds up with the throttle", engine.rates.get(stream) > 1.25f);
        play.game.shown(R.id.pause).performClick();
        play.game.frame();
        assertEquals(GameScene.GAME_PAUSED, play.status());
        assertTrue(activity.pauseWindow.layoutView.isShown());
        assertTrue("pause stops the engine's stream", engine.paused.contains(stream));
        // The clock text is read before 60 paused frames and must come out unchanged, so pause
        // freezes the countdown.
        TextView clock = play.game.view(R.id.time);
        String time = clock.getText().toString();
        play.game.frames(60);
        assertEquals("the clock stops in pause", time, clock.getText().toString());

        activity.pauseWindow.play.performClick();
        play.game.frame();
        assertEquals(GameScene.GAME_STARTED, play.status());
        assertFalse(activity.pauseWindow.layoutView.isShown());
        // Continue must resume that one stream without starting another, so both lists hold just
        // the first stream id.
        assertEquals("continue resumes the same stream", List.of(stream), engine.resumed);
        assertEquals(List.of(stream), engine.streams);

        // Back during flight pauses, as the pause button does.
        activity.onBackPressed();
        play.game.frame();
        assertEquals(GameScene.GAME_PAUSED, play.status());
        // Restart reloads the level back to its mission window, and after play the clock starts
        // again from 00:40.
        activity.pauseWindow.restart.performClick();
        play.untilMission();
        assertEquals(GameScene.GAME_INFO_WINDOW, play.status());
        play.game.shown(R.id.play).performClick();
        play.game.frame();
        assertEquals("00:40", play.text(R.id.time));

        play.game.shown(R.id.pause).performClick();
        play.game.frame();
        activity.pauseWindow.backToMenu.performClick();
        // Back to menu returns to plane selection, which is given up to 60 frames to appear.
        play.game.until(() -> Game.shows(activity.selectPlaneView), 60);
        assertEquals(GameScene.GAME_START_SCENE, play.status());
    }

    @Test
    public void nextLevelAfterAWinLoadsTheFollowingLevel() throws InterruptedException {
        Play play = new Play();
        GameActivity activity = play.activity;
        play.fly(0);
        play.untilEnd(20);
        // Up to 100 frames, each after a real 50 ms sleep, so the wait for the next-level button
        // spans wall-clock time as well as frames.
        for (int i = 0; i < 100 && !Game.shows(activity.sumWindow.nextLevel); i++) {
            Thread.sleep(50);
            play.game.frame();
        }
        activity.sumWindow.nextLevel.performClick();
        play.untilMission();
        // actualLevel is 0-based, so 1 is the second level; it starts with fresh counters, 0 of 3
        // circles and 40 seconds.
        assertEquals(1, activity.actualLevel);
        play.game.shown(R.id.play).performClick();
        play.game.frame();
        assertEquals("0/3", play.text(R.id.circles));
        assertEquals("00:40", play.text(R.id.time));
    }
}
