/*
 * End-of-level summary overlay that inflates a layout, lays it over the activity's existing
 * content, sizes its pieces from the window height and sends button taps to the activity's
 * renderer. The constructor fixes the call order: views are looked up and wired in init, then
 * attached, then sized. Callers pick the result image with setSumText and reveal stars with
 * animStars. That method resets the stars, fills them from a background thread, and routes every
 * view change back through runOnUiThread. All methods share the view fields that init fills in.
 */
package lansabex.com.toyplanesimulator.views;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lansabex.com.toyplanesimulator.R;

public class SumWindow {
    private final String TAG = "SumWIndow";
    View layoutView;
    /**
     * Stored but never read; all scaling below is derived from windowHeight alone.
     */
    int windowWidth = 0;
    int windowHeight = 0;
    /**
     * Used to inflate the layout, to post view changes onto the UI thread and to reach the
     * renderer from the button listeners.
     */
    GameActivity mShadowActivity;
    ImageView backToMenu;
    ImageView restart;
    ImageView nextLevel;
    LinearLayout stars;
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView statusText;
    /**
     * init must run first, because addToActivity and scaleToWindowView both use views that init
     * looks up.
     */
    public SumWindow(GameActivity activity,int windowWidth,int windowHeight) {
        this.mShadowActivity = activity;
        this.windowHeight = windowHeight;
        this.windowWidth = windowWidth;
        init();
        addToActivity();
        scaleToWindowView();
    }
    public void hide(){
        layoutView.setVisibility(View.GONE);
        Log.i(TAG,"HIDE");
    }
    public void show(){
        layoutView.setVisibility(View.VISIBLE);
        Log.i(TAG,"VISIBLE");
    }
    public void hideStars(){stars.setVisibility(View.GONE);}
    public void showStars(){stars.setVisibility(View.VISIBLE);}
    /**
     * Code 0 is a win and shows the next-level button, while 1 (crashed) and 2 (time's up) hide
     * it; any other value leaves the image and button unchanged.
     */
    public void setSumText(int text){
        switch (text){
            case 0:
                statusText.setImageResource(R.drawable.youwin);
                nextLevel.setVisibility(View.VISIBLE);
                break;
            case 1:
                statusText.setImageResource(R.drawable.crashed);
                nextLevel.setVisibility(View.GONE);
                break;
            case 2:
                statusText.setImageResource(R.drawable.timesup);
                nextLevel.setVisibility(View.GONE);
                break;
        }
    }
    private void scaleToWindowView(){
        // Example with windowHeight 1000: buttons are 200 square, stars 250 square, and the status
        // image height is 300 - 125 = 175.
        int infoWindowWidth = (int) (windowHeight * 0.2f);
        int starsWidth = (int) (windowHeight * 0.25f);
        int sumTextHeight = (int) (windowHeight*0.3f) - (int) (starsWidth * 0.5f);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(infoWindowWidth, infoWindowWidth);
        backToMenu.setLayoutParams(params3);
        LinearLayout.LayoutParams params31 = new LinearLayout.LayoutParams(infoWindowWidth, infoWindowWidth);
        // The left margin is 10% of the button size, so 20 px for a 200 px button; this one params
        // object is shared by both nextLevel and restart.
        params31.setMargins((int) (infoWindowWidth*0.1f), 0, 0,0);
        nextLevel.setLayoutParams(params31);
        restart.setLayoutParams(params31);
        // The row is 1.5 star sizes tall (375 for a 250 star), leaving room for the raised middle
        // star.
        LinearLayout.LayoutParams params32 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, starsWidth + (int) (starsWidth * 0.5f));
        params32.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        stars.setLayoutParams(params32);
        LinearLayout.LayoutParams params33 = new LinearLayout.LayoutParams(starsWidth, starsWidth);
        star1.setLayoutParams(params33);
        LinearLayout.LayoutParams params34 = new LinearLayout.LayoutParams(starsWidth, starsWidth);
        params34.setMargins((int) (starsWidth*0.05f), 0, 0,0);
        star3.setLayoutParams(params34);
        // the middle star is raised above the other two
        LinearLayout.LayoutParams params35 = new LinearLayout.LayoutParams(starsWidth, starsWidth);
        // For a 250 star this is a 12 px left gap and a -62 px top margin.
        params35.setMargins((int) (starsWidth*0.05f), -(int)(starsWidth*0.25f), 0,0);
        star2.setLayoutParams(params35);
        LinearLayout.LayoutParams params36 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sumTextHeight);
        // A bottom gap of 5% of the star size (12 px for 250) keeps the image off the star row.
        params36.setMargins(0, 0, 0, (int) (starsWidth*0.05f));
        statusText.setLayoutParams(params36);
    }
    /**
     * Each listener plays the click sound before asking the renderer to act.
     */
    private View.OnClickListener setBackToMenuClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mShadowActivity.getRenderer().playButtonClick();
            mShadowActivity.getRenderer().beckToMenu();
        }
    };
    private View.OnClickListener restartLevelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mShadowActivity.getRenderer().playButtonClick();
            mShadowActivity.getRenderer().restartLevel();
        }
    };
    private View.OnClickListener nextLevelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mShadowActivity.getRenderer().playButtonClick();
            mShadowActivity.getRenderer().nextLevel();
        }
    };
    /**
     * Counts 1 to 3 fill that many stars from the left, and any other value empties all three.
     */
    private void setStars(int starsCount){
        Log.i(TAG,""+starsCount);
        if(starsCount == 1){
            star1.setImageResource(R.drawable.full_star);
            star2.setImageResource(R.drawable.empty_star);
            star3.setImageResource(R.drawable.empty_star);
        }else if(starsCount == 2){
            star1.setImageResource(R.drawable.full_star);
            star2.setImageResource(R.drawable.full_star);
            star3.setImageResource(R.drawable.empty_star);
        }else if(starsCount == 3){
            star1.setImageResource(R.drawable.full_star);
            star2.setImageResource(R.drawable.full_star);
            star3.setImageResource(R.drawable.full_star);
        }else{
            star1.setImageResource(R.drawable.empty_star);
            star2.setImageResource(R.drawable.empty_star);
            star3.setImageResource(R.drawable.empty_star);
        }
    }
    // fills the stars one by one, then shows the buttons again
    public void animStars(final int starsCount){

        // Reset on the UI thread so a repeat run starts from empty stars, with the buttons hidden
        // while the stars fill.
        mShadowActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showStars();
                star1.setImageResource(R.drawable.empty_star);
                star2.setImageResource(R.drawable.empty_star);
                star3.setImageResource(R.drawable.empty_star);
                backToMenu.setVisibility(View.GONE);
                restart.setVisibility(View.GONE);
                nextLevel.setVisibility(View.GONE);
            }
        });
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each step posts one more full star. A count of 0 skips the loop and brings the
                // buttons back at once, while 3 takes about 1.5 s.
                for(int i = 1; i <=starsCount; i++){
                    // The anonymous Runnable needs a final copy because i keeps changing after the
                    // post.
                    final int finalI = i;
                    mShadowActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setStars(finalI);
                        }
                    });
                    try {
                        // Runs on the background thread, so the UI stays responsive; an
                        // interruption is only printed and the loop carries on.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Posted after the last sleep, so the buttons come back once the final star is
                // shown; this includes nextLevel whatever setSumText chose.
                mShadowActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backToMenu.setVisibility(View.VISIBLE);
                        restart.setVisibility(View.VISIBLE);
                        nextLevel.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        t.start();
    }
    private void addToActivity(){
        // addContentView places the overlay on top of the activity's current content and makes it
        // fill the screen.
        mShadowActivity.addContentView(layoutView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    private void init(){
        // With a null parent the inflated root gets its layout params only when addToActivity adds
        // it.
        layoutView = mShadowActivity.getLayoutInflater().inflate(R.layout.scores_layout, null);
        stars = (LinearLayout)layoutView.findViewById(R.id.stars);
        star1 = (ImageView)layoutView.findViewById(R.id.star1);
        star2 = (ImageView)layoutView.findViewById(R.id.star2);
        star3 = (ImageView)layoutView.findViewById(R.id.star3);
        backToMenu = (ImageView)layoutView.findViewById(R.id.backToMenu);
        restart = (ImageView)layoutView.findViewById(R.id.restart);
        nextLevel = (ImageView)layoutView.findViewById(R.id.nextLevel);
        statusText = (ImageView)layoutView.findViewById(R.id.statusText);
        backToMenu.setOnClickListener(setBackToMenuClick);
        restart.setOnClickListener(restartLevelClick);
        nextLevel.setOnClickListener(nextLevelClick);
    }
}
