/*
 * Stand-in for the ad shown while the game loads. The ad service can't be had here, so it
 * behaves as the play-button ad stand-in: no ad, reported shown and closed at once.
 */
package lansabex.com.toyplanesimulator.reklamy;

import android.app.Activity;

public class ReklamaLoadingGame extends ReklamaPlayButton {
    public ReklamaLoadingGame(Activity activity) {
        super(activity);
    }
}
