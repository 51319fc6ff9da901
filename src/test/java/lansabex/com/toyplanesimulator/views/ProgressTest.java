/*
 * Tests of the stored progress rules on an activity built by Robolectric, with no game frames run.
 * finishLevel takes the seconds left on the clock, which sets the level's stars and unlocks the
 * level after it. A better result is kept when a worse one follows. A plane bought through one
 * Aircraft object is read back as bought by a new Aircraft built with the same database and index.
 */
package lansabex.com.toyplanesimulator.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lansabex.com.toyplanesimulator.Aircraft;
import lansabex.com.toyplanesimulator.R;
import lansabex.com.toyplanesimulator.engine.LevelInfo;

/** The stored progress rules: stars and unlocking of levels, bought planes. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    /**
     * Each test builds its own activity through create, start and resume, with no Play helper.
     */
    private final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

    private LevelInfo level(int index) {
        return activity.levels.get(index);
    }

    @Test
    public void starsFollowTheShareOfTheTimeUsed() {
        // The assert messages take each argument as seconds left, so 8 left of 40 is 32 used.
        level(0).finishLevel(8);
        level(1).finishLevel(7);
        level(2).finishLevel(4);
        level(3).finishLevel(3);
        level(4).finishLevel(0);
        // Used shares of 32/40 = 0.8 give 3 stars, 0.825 and 0.9 give 2, and 0.925 and 60/60 give
        // 1.
        assertEquals("32 of 40 s", 3, level(0).getStars());
        assertEquals("33 of 40 s", 2, level(1).getStars());
        assertEquals("36 of 40 s", 2, level(2).getStars());
        assertEquals("37 of 40 s", 1, level(3).getStars());
        assertEquals("60 of 60 s", 1, level(4).getStars());
    }

    @Test
    public void onlyTheFirstLevelStartsUnlockedAndAFinishUnlocksTheNext() {
        assertTrue(level(0).isUnlocked());
        assertFalse(level(1).isUnlocked());
        level(0).finishLevel(30);
        assertTrue(level(1).isUnlocked());
        assertFalse(level(2).isUnlocked());
    }

    @Test
    public void aWorseFinishKeepsTheBestStars() {
        level(0).finishLevel(30);
        // Finishing with 1 second left after 30 keeps the 3 stars already earned.
        level(0).finishLevel(1);
        assertEquals(3, level(0).getStars());
    }

    @Test
    public void aBoughtPlaneStaysBoughtWhenTheListIsBuiltAgain() {
        assertTrue(activity.getAircraft(0).isBought());
        assertFalse(activity.getAircraft(2).isBought());
        activity.getAircraft(2).buy();
        // A new Aircraft for index 2 on the same database reads the purchase back, while index 3
        // stays unbought.
        Aircraft again = new Aircraft(0.6f, 0.5f, 0.6f, 0.2f, R.raw.s2, "samoloty/s2.obj", "samoloty/s2.mtl", 180, 15, activity.baza, 2);
        assertTrue(again.isBought());
        assertFalse(activity.getAircraft(3).isBought());
    }
}
