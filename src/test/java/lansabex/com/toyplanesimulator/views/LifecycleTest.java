/*
 * Tests of the Back key on each menu screen, of the activity lifecycle under Robolectric's
 * controller, and of the options menu. Back is pressed on states set through the renderer or
 * reached by taps, and the status it leads to is read straight after. Pause and resume go through
 * game.controller, whose pause().stop().destroy() chain also tears the activity down. Teardown is
 * checked for the sensor listener, the database and every sound pool.
 */
package lansabex.com.toyplanesimulator.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSensorManager;

import lansabex.com.toyplanesimulator.Game;
import lansabex.com.toyplanesimulator.ShadowLoadedSoundPool;
import lansabex.com.toyplanesimulator.scenes.GameScene;

/** The Back key mapping, the activity's pause, resume and destroy, and its options menu. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    private final Play play = new Play();
    private final GameActivity activity = play.activity;

    @Test
    public void backStepsOutOfEachMenuScreen() {
        play.toLevels();
        // Tapping cell 0 directly opens controller selection without Play.pick's later taps.
        activity.grid.performItemClick(activity.gridAdapter.getView(0, null, activity.grid), 0, 0);
        assertEquals(GameScene.GAME_SELECT_CONTROLLER, play.status());
        activity.onBackPressed();
        assertEquals(GameScene.GAME_SHOW_LEVELS, play.status());
        // The status is set directly, so Back is checked from the controller-type screen without
        // tapping into it.
        activity.getRenderer().setStatus(GameScene.GAME_SELECT_CONTROLLER_TYPE);
        activity.onBackPressed();
        assertEquals(GameScene.GAME_SELECT_CONTROLLER, play.status());
        // Setting the status alone is not enough; a frame must pass before the levels view is
        // shown.
        activity.getRenderer().setStatus(GameScene.GAME_SHOW_LEVELS);
        play.game.frame();
        assertTrue(Game.shows(activity.levelsView));

        // Back from the levels grid changes status at once, but the select-plane view takes up to
        // 90 frames to appear.
        activity.onBackPressed();
        assertEquals(GameScene.GAME_START_SCENE, play.status());
        play.game.until(() -> Game.shows(activity.selectPlaneView), 90);
        activity.onBackPressed();
        play.game.frame();
        assertTrue(Game.shows(activity.playView));
        assertEquals(GameScene.GAME_PLAY_SCENE, play.status());
        // Back on the play screen, the outermost menu, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWhileLoadingClosesTheGameCleanly() {
        // A Game built without Play is still loading after 3 frames.
        Game game = new Game();
        game.frames(3);
        assertEquals(GameScene.GAME_LOADING, game.renderer.getStatus());
        game.activity.onBackPressed();
        assertTrue(game.activity.isFinishing());
        // The lifecycle is ended through the controller so the test does not leave a live activity
        // behind.
        game.controller.pause().stop().destroy();
    }

    @Test
    public void leavingTheAppPausesTheFlightAndResumingKeepsThePause() {
        play.fly(0);
        play.game.frames(30);
        // The controller's pause() runs the activity's onPause, which pauses a running flight.
        play.game.controller.pause();
        assertTrue(activity.isOnPause());
        assertEquals(GameScene.GAME_PAUSED, play.status());
        // Resuming does not unpause the flight; it stays paused with the pause window up.
        play.game.controller.resume();
        play.game.frame();
        assertFalse(activity.isOnPause());
        assertEquals(GameScene.GAME_PAUSED, play.status());
        assertTrue(activity.pauseWindow.layoutView.isShown());
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        // Exactly one sensor listener is registered while resumed, and destroy must leave none.
        assertEquals(1, sensors.getListeners().size());
        play.game.controller.pause().stop().destroy();
        assertTrue("destroy lets go of the sensor", sensors.getListeners().isEmpty());
        assertFalse("destroy closes the database", activity.baza.isOpen());
        // Eight sound pools were created, and each one must be released by destroy.
        assertEquals(8, ShadowLoadedSoundPool.POOLS.size());
        for (ShadowLoadedSoundPool pool : ShadowLoadedSoundPool.POOLS.values()) {
            assertTrue("destroy releases each sound's pool", pool.released);
        }
    }

    @Test
    public void optionsMenuIsInflatedEmpty() {
        // onCreateOptionsMenu returns true but adds no items to the menu.
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(0, menu.size());
    }
}
