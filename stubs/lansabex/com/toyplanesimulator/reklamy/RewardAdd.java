/*
 * Stand-in for the rewarded video ad behind the earn-coins button. The ad service can't be had
 * here, so no video plays: show() grants the reward the way the game expects it after a video.
 */
package lansabex.com.toyplanesimulator.reklamy;

import lansabex.com.toyplanesimulator.views.GameActivity;

public class RewardAdd {
    private final GameActivity activity;

    public RewardAdd(GameActivity activity) {
        this.activity = activity;
    }

    public void show() {
        activity.showLoadingAds();
        activity.hideLoadingAds();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setReward();
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
