/*
 * Menu tests drive the real views from the loading bar to the levels grid, on a game Play has
 * already brought to its play screen. They browse planes with the next and prev buttons, which
 * stop at both ends, and read the label and stat bar weights after a frame. They buy a plane
 * against coins and an unlocked level, and earn reward coins that count into the balance over
 * frames. They also glide to the levels grid, where only unlocked cells react to taps. One test
 * runs fitText on an empty text view under a timeout, and another checks that the engine sound
 * waits for the mission window to close.
 */
package lansabex.com.toyplanesimulator.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import lansabex.com.toyplanesimulator.Game;
import lansabex.com.toyplanesimulator.R;
import lansabex.com.toyplanesimulator.ShadowLoadedSoundPool;
import lansabex.com.toyplanesimulator.TypefaceTextView;
import lansabex.com.toyplanesimulator.scenes.GameScene;

/** The menus, from the loading bar to the levels grid, driven through the real views. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final Play play = new Play();
    private final Game game = play.game;
    private final GameActivity activity = play.activity;

    /**
     * Opens plane selection from the play screen and gives its view up to 10 frames to show.
     */
    private void toSelectPlane() {
        activity.playButton.performClick();
        game.until(() -> Game.shows(activity.selectPlaneView), 10);
    }

    private String label() {
        return activity.selectPlaneButton.getText().toString();
    }

    /**
     * The stat bars are drawn by LinearLayout weight, so the weight is the share each bar fills.
     */
    private static float weight(View bar) {
        return ((android.widget.LinearLayout.LayoutParams) bar.getLayoutParams()).weight;
    }

    @Test
    public void loadingFillsTheBarThenShowsThePlayScreen() {
        // Play's constructor has already waited for the play view, so the loading bar must be full
        // and its window gone.
        assertEquals(activity.loadingProgress.getMax(), activity.loadingProgress.getProgress());
        assertFalse(Game.shows(activity.loadingProgrssWindow));
        assertEquals(GameScene.GAME_PLAY_SCENE, activity.getRenderer().getStatus());
    }

    @Test
    public void playButtonOpensSelectPlaneWithStatsAndCoins() {
        toSelectPlane();
        assertEquals(GameScene.GAME_START_SCENE, activity.getRenderer().getStatus());
        assertEquals("0", activity.myCoinsText.getText().toString());
        assertEquals("SELECT", label());
        assertFalse(Game.shows(activity.prevPlane));
        assertTrue(Game.shows(activity.nextPlane));
        // Plane 0's stat bars have weights 0.3, 0.4 and 0.4.
        assertEquals(0.3f, weight(activity.speedPercente), 0);
        assertEquals(0.4f, weight(activity.accelerationPercente), 0);
        assertEquals(0.4f, weight(activity.shootPercente), 0);
    }

    @Test
    public void browsingFollowsThePlaneAndStopsAtTheEnds() {
        toSelectPlane();
        activity.nextPlane.performClick();
        game.frame();
        assertEquals("Level 10", label());
        assertTrue(Game.shows(activity.prevPlane));
        assertEquals(0.5f, weight(activity.speedPercente), 0);
        // Eight more clicks pass the end, but the index stops at 6 and the next button hides
        // there.
        for (int i = 0; i < 8; i++) {
            activity.nextPlane.performClick();
        }
        game.frame();
        assertEquals(6, activity.actualPlane);
        assertFalse(Game.shows(activity.nextPlane));
        // Eight prev clicks come back past the start and stop at index 0.
        for (int i = 0; i < 8; i++) {
            activity.prevPlane.performClick();
        }
        game.frame();
        assertEquals(0, activity.actualPlane);
        assertEquals("SELECT", label());
        assertFalse(Game.shows(activity.prevPlane));
    }

    @Test
    public void buyingNeedsTheCoinsAndTheUnlockedLevel() {
        toSelectPlane();
        activity.nextPlane.performClick();
        game.frame();
        activity.setCoins(200, true);
        activity.selectPlaneButton.performClick();
        // Even with 200 coins the purchase is refused while level index 8 is unfinished.
        assertFalse("level 10 is locked", activity.getAircraft(1).isBought());

        // Finishing index 8 unlocks level 10, and with only 100 coins the label turns to the
        // not-enough message.
        activity.levels.get(8).finishLevel(30);
        activity.setCoins(100, true);
        assertEquals("Not enaught coins", label());
        activity.selectPlaneButton.performClick();
        assertFalse(activity.getAircraft(1).isBought());

        activity.setCoins(200, true);
        assertEquals("BUY", label());
        activity.selectPlaneButton.performClick();
        assertTrue(activity.getAircraft(1).isBought());
        // The plane costs 130 coins, since 200 − 130 = 70 are left after buying.
        assertEquals(70, activity.getCoins());
        assertEquals("SELECT", label());
    }

    @Test
    public void playAgainKeepsTheLabelOfThePlaneOnShow() {
        toSelectPlane();
        activity.nextPlane.performClick();
        // Back leaves plane selection while plane 1 is on show.
        activity.onBackPressed();
        toSelectPlane();
        // Opening plane selection again keeps plane 1's label.
        assertEquals("Level 10", label());
    }

    @Test
    public void earnedCoinsRelabelThePlane() {
        activity.levels.get(8).finishLevel(30);
        activity.setCoins(125, true);
        toSelectPlane();
        activity.nextPlane.performClick();
        assertEquals("Not enaught coins", label());
        // 125 is short of the 130 price; the 10-coin reward brings it to 135 and the label flips
        // to BUY.
        activity.earnMoneyButton.performClick();
        activity.closeEarnedCoinsButton.performClick();
        game.until(() -> activity.getCoins() == 135, 120);
        assertEquals("BUY", label());
    }

    @Test
    public void earningFliesTenRewardCoinsIntoTheBalance() {
        toSelectPlane();
        activity.earnMoneyButton.performClick();
        assertTrue(Game.shows(activity.earnedCoinsView));
        assertEquals("You've just earned 10", activity.earndedCoinsText.getText().toString());
        activity.closeEarnedCoinsButton.performClick();
        assertFalse(Game.shows(activity.earnedCoinsView));
        // Reward coins are added over frames, up to 120, rather than at once.
        game.until(() -> activity.getCoins() == 10, 120);
        // Thirty more frames show the balance stops at 10, with the text on screen matching it.
        game.frames(30);
        assertEquals(10, activity.getCoins());
        assertEquals("10", activity.myCoinsText.getText().toString());
    }

    @Test
    public void selectGlidesToTheLevelsGridWhereLockedCellsIgnoreTaps() {
        toSelectPlane();
        activity.selectPlaneButton.performClick();
        assertEquals(GameScene.GAME_SHOW_LEVELS, activity.getRenderer().getStatus());
        // Select sets the status at once, but the camera glide keeps the grid hidden for 30
        // frames; it may take up to 60 more.
        game.frames(30);
        assertFalse("the camera is still gliding", Game.shows(activity.levelsView));
        game.until(() -> Game.shows(activity.levelsView), 60);
        assertEquals(45, activity.grid.getAdapter().getCount());
        View first = activity.gridAdapter.getView(0, null, activity.grid);
        View second = activity.gridAdapter.getView(1, null, activity.grid);
        assertEquals("1", ((android.widget.TextView) first.findViewById(lansabex.com.toyplanesimulator.R.id.levelNr)).getText().toString());
        // A locked cell shows no level number.
        assertEquals("", ((android.widget.TextView) second.findViewById(lansabex.com.toyplanesimulator.R.id.levelNr)).getText().toString());

        // Tapping the locked second cell leaves the grid in place.
        activity.grid.performItemClick(second, 1, 0);
        game.frame();
        assertEquals(GameScene.GAME_SHOW_LEVELS, activity.getRenderer().getStatus());
        assertTrue(Game.shows(activity.levelsView));

        activity.grid.performItemClick(first, 0, 0);
        game.frame();
        assertEquals(GameScene.GAME_SELECT_CONTROLLER, activity.getRenderer().getStatus());
        game.frame();
        // The first screen of controller selection shows "Joystick".
        assertEquals("Joystick", ((android.widget.TextView) game.shown(lansabex.com.toyplanesimulator.R.id.text)).getText().toString());
    }

    @Test
    public void fittingEmptyTextToAWidthEnds() throws Exception {
        // fitText runs on a daemon thread with a 5-second get, so a fit that never ends fails the
        // test with a TimeoutException and its thread cannot keep the JVM alive.
        TypefaceTextView empty = new TypefaceTextView(activity);
        FutureTask<Void> fit = new FutureTask<>(() -> empty.fitText(200, 40), null);
        Thread thread = new Thread(fit);
        thread.setDaemon(true);
        thread.start();
        fit.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void engineStaysSilentUnderTheMissionWindow() {
        ShadowSoundPool engine = ShadowLoadedSoundPool.POOLS.get(R.raw.plane_sound_new_small);
        play.toLevels();
        play.pick(0, R.id.normal, R.id.normal);
        play.untilMission();
        // Three frames under the mission window must not start the engine sound; the play button
        // starts it.
        game.frames(3);
        assertFalse(engine.wasResourcePlayed(R.raw.plane_sound_new_small));
        game.shown(R.id.play).performClick();
        game.frame();
        assertTrue(engine.wasResourcePlayed(R.raw.plane_sound_new_small));
    }
}
