package lansabex.com.toyplanesimulator.views;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import lansabex.com.toyplanesimulator.Game;
import lansabex.com.toyplanesimulator.R;

/** A game at its play screen, and the taps that take it into a level. */
class Play {
    final Game game = new Game();
    final GameActivity activity = game.activity;

    Play() {
        game.until(() -> Game.shows(activity.playView), 600);
    }

    void toLevels() {
        activity.playButton.performClick();
        game.frame();
        activity.selectPlaneButton.performClick();
        game.until(() -> Game.shows(activity.levelsView), 120);
    }

    /** From the levels grid: the level's cell, then Joystick or Device, then Normal or Inverted. */
    void pick(int level, int controller, int controls) {
        activity.grid.performItemClick(activity.gridAdapter.getView(level, null, activity.grid), level, 0);
        game.frame();
        game.shown(controller).performClick();
        game.frame();
        game.shown(controls).performClick();
    }

    void untilMission() {
        game.until(() -> activity.gameInfoWindow != null && Game.shows(game.shown(R.id.play)), 600);
    }

    /** Level with the joystick and normal controls, past its mission window, at full throttle. */
    void fly(int level) {
        toLevels();
        pick(level, R.id.normal, R.id.normal);
        untilMission();
        game.shown(R.id.play).performClick();
        game.frame();
        throttle(1);
    }

    void throttle(float lever) {
        Game.drag(game.shown(R.id.right), 1, lever == 1 ? 0 : 10000);
    }

    String text(int id) {
        return ((TextView) game.shown(id)).getText().toString();
    }

    int status() {
        return activity.getRenderer().getStatus();
    }

    void untilEnd(int seconds) {
        game.until(() -> activity.sumWindow.layoutView.isShown(), 60 * seconds);
    }

    /** The picture on the end-of-level window. */
    int ending() {
        return shadowOf(activity.sumWindow.statusText.getDrawable()).getCreatedFromResId();
    }
}
