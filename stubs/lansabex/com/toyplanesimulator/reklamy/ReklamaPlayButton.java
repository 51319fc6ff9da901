/*
 * Stand-in for the ad shown on the play button, the level start and the way back to the menu.
 * The ad service can't be had here, so no ad is shown: showAdds() reports the ad shown and closed
 * at once, as the service would after the player closes it.
 */
package lansabex.com.toyplanesimulator.reklamy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import lansabex.com.toyplanesimulator.views.GameActivity;

public class ReklamaPlayButton {
    private final Activity activity;

    public ReklamaPlayButton(Activity activity) {
        this.activity = activity;
    }

    /** Called when the ad has been shown. */
    public void onShow() {
    }

    /** Reports the ad shown, then hands the game back, as an ad closing does, on the UI thread. */
    public void showAdds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onShow();
                ((GameActivity) activity).getRenderer().addIsShowing(false);
            }
        });
    }
}
