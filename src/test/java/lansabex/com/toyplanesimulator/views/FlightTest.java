/*
 * Flight tests run through the Play helper, each on a fresh game taken to its play screen. Most
 * pick a level from the grid with joystick and normal controls, fly it at full or cut throttle, or
 * steer with a drag on the top pad, then read the picture on the end-of-level window. One test
 * reloads every level straight through the renderer status. It matches the target counter against
 * the models in the level's OBJ file, and the GL delete calls against the meshes of the level
 * before. Progress comes from finishLevel on earlier levels, which unlocks the one after.
 */
package lansabex.com.toyplanesimulator.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lansabex.com.toyplanesimulator.Game;
import lansabex.com.toyplanesimulator.R;
import lansabex.com.toyplanesimulator.ShadowCountingGLES20;
import lansabex.com.toyplanesimulator.engine.LevelInfo;
import lansabex.com.toyplanesimulator.engine.OBJLoader;
import lansabex.com.toyplanesimulator.engine.SimpleModel;
import lansabex.com.toyplanesimulator.scenes.GameScene;

/** Flying: a level picked from the grid, its mission window, then the flight itself. */
@RunWith(RobolectricTestRunner.class)
public class FlightTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts from its own game at
     * the play screen.
     */
    private final Play play = new Play();
    private final GameActivity activity = play.activity;

    @Test
    public void levelLoadsToItsMissionWindowThenPlays() {
        play.toLevels();
        play.pick(0, R.id.normal, R.id.normal);
        play.untilMission();
        assertEquals("FLY MISSION", activity.gameInfoWindow.text.getText().toString());
        assertEquals(GameScene.GAME_INFO_WINDOW, play.status());
        play.game.shown(R.id.play).performClick();
        play.game.frame();
        assertEquals(GameScene.GAME_STARTED, play.status());
        assertEquals("0/3", play.text(R.id.circles));
        assertEquals("00:40", play.text(R.id.time));
    }

    @Test
    public void everyLevelLoadsWithTheTargetsItsFileHolds() throws Exception {
        TextView circles = play.game.view(R.id.circles);
        int meshes = 0;
        // Levels are loaded one after another in this one game, so each load must release what the
        // previous level left.
        for (int level = 0; level < activity.levels.size(); level++) {
            LevelInfo info = activity.levels.get(level);
            int targets = 0;
            int previousMeshes = meshes;
            meshes = 0;
            for (SimpleModel model : new OBJLoader(activity, info.getRawFile()).sceneObjects.models) {
                // Balloon levels count models whose names contain "balon"; other levels count
                // those with "Okrag".
                if (model.name.contains(info.baloonsLevel() ? "balon" : "Okrag")) {
                    targets++;
                }
                // Models matching this pattern are the ones whose GL deletes are expected when the
                // next level loads.
                if (model.name.matches(".*(Droga|Flaga|Meta|chest).*")) {
                    meshes++;
                }
            }
            activity.actualLevel = level;
            activity.getRenderer().setStatus(GameScene.GAME_LEVEL_LOADING);
            // The delete counter is reset just before the two loading frames, so it counts only
            // what this reload frees; for level 1 previousMeshes is 0, so no deletes are expected.
            ShadowCountingGLES20.deleteCalls = 0;
            play.game.frames(2);
            assertEquals(GameScene.GAME_INFO_WINDOW, play.status());
            assertTrue(targets > 0);
            // The counter must read 0 out of the target count found in the file, for example "0/3"
            // when three circle models match.
            assertEquals("level " + (level + 1), "0/" + targets, circles.getText().toString());
            assertEquals("the meshes of the level before are released", previousMeshes, ShadowCountingGLES20.deleteCalls);
        }
    }

    @Test
    public void straightLevelOneWinsWithStarsCoinsAndTheNextLevel() {
        // At full throttle straight ahead, level 1 ends in a win with all 3 of 3 circles, 3 stars,
        // 4 coins and level 2 unlocked.
        play.fly(0);
        play.untilEnd(20);
        assertEquals(R.drawable.youwin, play.ending());
        assertEquals("3/3", play.text(R.id.circles));
        assertTrue(activity.levels.get(1).isUnlocked());
        assertEquals(3, activity.levels.get(0).getStars());
        assertEquals(4, activity.getCoins());
    }

    @Test
    public void levelTwoPassesTheDoorThatOpensForIt() {
        // Finishing level index 0 unlocks index 1, which this test flies.
        activity.levels.get(0).finishLevel(40);
        play.fly(1);
        play.untilEnd(20);
        assertEquals(R.drawable.youwin, play.ending());
    }

    @Test
    public void aDiveInHallOneLandsAndSlidesOnUntilAWallStopsIt() {
        activity.levels.get(0).finishLevel(40);
        play.fly(1);
        // Dragging the top pad to y 10000, far below it, pushes the plane into a dive.
        Game.drag(play.game.shown(R.id.top), 160, 10000);
        play.untilEnd(40);
        assertEquals(R.drawable.crashed, play.ending());
        // The clock is fixed-width MM:SS, so string order matches time order; below "00:35" means
        // more than 5 of the 40 seconds passed before the crash.
        assertTrue("it slid on for seconds, not into the floor", play.text(R.id.time).compareTo("00:35") < 0);
    }

    @Test
    public void flyingStraightOnFromLevelSevenEndsAtTheWall() {
        // Finishing index 5 unlocks index 6, the seventh level.
        activity.levels.get(5).finishLevel(60);
        play.fly(6);
        play.untilEnd(20);
        assertEquals(R.drawable.crashed, play.ending());
    }

    @Test
    public void levelThreeBalloonsPopInOrderUnderFire() {
        activity.levels.get(1).finishLevel(40);
        play.toLevels();
        play.pick(2, R.id.normal, R.id.normal);
        play.untilMission();
        assertEquals("SHOOT MISSION", activity.gameInfoWindow.text.getText().toString());
        play.game.shown(R.id.play).performClick();
        play.game.frame();
        play.throttle(1);
        // A lone ACTION_DOWN with no ACTION_UP keeps the shoot button held, so firing goes on for
        // the rest of the flight.
        play.game.shown(R.id.shoot).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The first balloon must pop within 5 seconds, and the second within 2 more, one counter
        // step at a time.
        play.game.until(() -> play.text(R.id.circles).equals("1/4"), 60 * 5);
        play.game.until(() -> play.text(R.id.circles).equals("2/4"), 60 * 2);
        play.untilEnd(20);
        assertEquals(R.drawable.youwin, play.ending());
        assertEquals("4/4", play.text(R.id.circles));
    }

    @Test
    public void climbingIntoTheCeilingCrashes() {
        play.fly(0);
        // A drag to y 0 pulls the stick toward the top, and the climb must end against the ceiling
        // within 10 seconds.
        Game.drag(play.game.shown(R.id.top), 160, 0);
        play.untilEnd(10);
        assertEquals(R.drawable.crashed, play.ending());
        // A crash gives no next-level button and leaves level 2 locked.
        assertFalse(Game.shows(activity.sumWindow.nextLevel));
        assertFalse(activity.levels.get(1).isUnlocked());
    }

    @Test
    public void theClockRunsOutOnceThePlaneHasPassedTheFlag() {
        play.fly(0);
        // Waits until the clock first moves off 00:40, then cuts throttle with a drag to y 10000.
        play.game.until(() -> !play.text(R.id.time).equals("00:40"), 60 * 5);
        play.throttle(0);
        // The 45-second wait outlasts the 40-second clock, so the time-up ending is reached with
        // the clock at 00:00.
        play.untilEnd(45);
        assertEquals(R.drawable.timesup, play.ending());
        assertEquals("00:00", play.text(R.id.time));
    }
}
