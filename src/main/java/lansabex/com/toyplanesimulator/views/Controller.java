package lansabex.com.toyplanesimulator.views;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import lansabex.com.toyplanesimulator.GameRenderer;
import lansabex.com.toyplanesimulator.R;
import lansabex.com.toyplanesimulator.TypefaceTextView;

/**
 * This class is a part of UserInterface. This class is responsible for drawing controller (joystcics) on display.
 * Controller is on top,left, right of display, Shoot is on right-bottom.
 */

public class Controller {


    /**
     * Boolean value. True, when controller have been set correctly
     */
    private boolean canStart = false;

    /**
     * Size of moving point in top view. (This is inner circle).
     */
    int dpSt = 50;

    /**
     * Dp size of top view (cirlce)
     */
    int dpKo = 160;

    /**
     * Width of top view
     */
    int width = 0;

    /**
     * Height of top view
     */
    int height = 0;

    /**
     * Size of shoot button.
     */
    int dpStS = 40;

    /**
     * Width of shoot button
     */
    int widthShoot = 40;

    /**
     * Height of shoot button
     */
    int heightShoot = 40;

    /**
     * Size of moving point in right view. (This is inner circle).
     */
    int dpSt2 = 50;

    /**
     * Width of right view
     */
    int dpKoW = 50;

    /**
     * Height of right view
     */
    int dpKoH = 160;

    /**
     * Width of right view
     */
    int width2 = 0;

    /**
     * Height of right view
     */
    int height2 = 0;

    int screenHeight = 0;
    int screenWidth = 0;


    /**
     * Activity which hold controller.
     */
    Activity activity;


    /**
     * Layout which holds all controller buttons (joystics and shoot).
     */
    View buttons;

    /**
     * Left top view which is base of joystic
     */
    RelativeLayout top;

    /**
     * Right view in bottom which is base of joystic.(contain only moving point)
     */
    RelativeLayout right;

    /**
     * Shoot button, located in bottom-right of screen.
     */
    RelativeLayout shoot;

    /**
     * Instance of game renderer.
     */
    GameRenderer renderer;

    /**
     * Timer text view which display time to end of song.
     */
    TypefaceTextView time;

    /**
     * Number of remaining circles to complete song.
     */
    TypefaceTextView circles;


    /**
     * Pause button
     */
    ImageView pauseView;

    /**
     * My coin image and text.
     */
    ImageView myCoinsImage;
    TypefaceTextView myCoinsText;


    /**
     * If shoot button have been clicked, then we set up this variable to true.
     */
    private boolean isShooting = false;

    /**
     * Horizontal and vertical value which specify plane moving to up, down, right or left.
     * In real life it is angle between plane axis and vertical (or horizontal) axis.
     */
    private float horizontalPercente = .0f;
    private float verticalPercente = .0f;

    /**
     * Throttle percente of right view.
     */
    private float throttlePercente = .0f;

    /**
     * Is left-top view have been pressed and plane should be moving
     */
    private boolean isMoving = false;

    /**
     * Ratio of display.
     */
    private float ratio = 1.0f;


    /**
     * Default constructor which is empty.
     */
    public Controller() {

    }


    /**
     * Construct Controller with donw params.
     *
     * @param a         Activity which hold controller.
     * @param ratio     Ratio of width and height display.
     * @param renderer  Renderer of game
     */
    public Controller(Activity a, float ratio, GameRenderer renderer) {
        this.renderer = renderer;


        this.activity = a;
        this.ratio = ratio;

        Display d = a.getWindowManager().getDefaultDisplay();

        Point p = new Point();
        d.getSize(p);
        screenWidth = p.x;
        screenHeight = p.y;

        Log.i("Screen", screenWidth+" "+ screenHeight);

        // All sizes come from screen height in raw pixels. With a height of 1080 this gives dpKo
        // 486, dpSt 155, dpKoH 464, dpSt2 and dpKoW 162, and dpStS 162.
        dpKo = (int) (screenHeight * 0.45f);
        dpSt = (int) (dpKo * 0.32f);

        dpStS = (int) ((int) (screenHeight * 0.43f)*0.35f);

        dpKoH = (int) (screenHeight * 0.43f);
        dpSt2 = (int )(dpKoH * 0.35f);
        dpKoW = (int )(dpKoH * 0.35f);


        // init must run first because the later calls use the views it looks up. restartButtion is
        // posted to the UI thread, so if the constructor runs on another thread that layout is
        // applied later.
        init();
        restartButtion();
        scaleTexts();
        scaleMyCoins();
    }

    /**
     * This method convert time in seconds to minutes:seconds. E.g.  160 seconds = 02:40 minutes.
     *
     * @param secons Seconds which will be converted in minutes:seconds.
     * @return Text in mm:ss format.
     */
    private String convertTime(int secons) {
        // Minutes are not capped at 59 or at two digits, so 3600 gives 60:00 and 6000 gives
        // 100:00.
        int min = secons / 60;
        int sec = secons - (min * 60);

        String Sec = sec + "";
        String Min = min + "";
        if (sec < 10)
            Sec = "0" + sec;
        if (min < 10)
            Min = "0" + min;

        String minAndSecons = Min + ":" + Sec;

        return minAndSecons;
    }

    /**
     * Set text to all text views (change numbers)
     *
     * @param aCircles  How many circles actually exists
     * @param mCircles  Max circles
     * @param aTime     How much time do left
     * @param coins     How much coins user have
     */
    public void setTexts(final int aCircles, final int mCircles, final int aTime, final int coins) {
        // Views are changed only on the UI thread, so this may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                time.setText(convertTime(aTime));
                circles.setText(aCircles + "/" + mCircles);
                myCoinsText.setText(Integer.toString(coins));
            }
        });
    }

    /**
     * Scale fields(texts) to fit its layout size. It means that font size will change but View size not.
     */
    private void scaleTexts() {
        // One box, twice as wide as tall, is shared by the timer and the circle counter. At a
        // height of 1080 it is 216 x 108, and text is fitted to 98 px high. Sample texts are set
        // before fitText so the font size suits the widest expected value.
        int infoWindowWidth = (int) (screenHeight * 0.1f);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(infoWindowWidth*2,infoWindowWidth);

        params3.gravity = Gravity.CENTER;
        time.setLayoutParams(params3);
        time.setText("00:00");
        time.fitText(infoWindowWidth*2,infoWindowWidth -(int)((infoWindowWidth * 0.1f)));
        time.setGravity(Gravity.CENTER);

        circles.setLayoutParams(params3);
        circles.setText("100/100");
        circles.fitText(infoWindowWidth*2,infoWindowWidth -(int)((infoWindowWidth * 0.1f)));
        circles.setGravity(Gravity.CENTER);
    }

    /**
     * Scale top-left coins image and text and the pause button to fit screen.
     */
    private void scaleMyCoins() {
        // The coins row is 20% of screen height, 216 px at 1080. The coin text height, the coin
        // image and the pause icon are then 108 - 21 = 87 px.
        int infoWindowWidth = (int) (screenHeight * 0.2f);

        // The coin text's parent must be a LinearLayout, and it is given RelativeLayout params, so
        // its own parent must be a RelativeLayout.
        LinearLayout lay = (LinearLayout) myCoinsText.getParent();
        RelativeLayout.LayoutParams parentlayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,infoWindowWidth);
        parentlayout.setMargins(20,20,20,20);
        parentlayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        parentlayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lay.setLayoutParams(parentlayout);


        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,infoWindowWidth/2 -(int)((infoWindowWidth * 0.1f)));
        params3.gravity = Gravity.LEFT;
        params3.setMargins((int)(infoWindowWidth*.05f),0,0,0);
        myCoinsText.setLayoutParams(params3);
        // A four-digit sample sizes the font for up to four digits.
        myCoinsText.setText("0000");
        myCoinsText.fitText(0,infoWindowWidth/2 -(int)((infoWindowWidth * 0.1f)));




        LinearLayout.LayoutParams params31 = new LinearLayout.LayoutParams(infoWindowWidth/2 -(int)((infoWindowWidth * 0.1f)) ,infoWindowWidth/2 -(int)((infoWindowWidth * 0.1f)));
        myCoinsImage.setLayoutParams(params31);

        RelativeLayout.LayoutParams relayout = new RelativeLayout.LayoutParams(infoWindowWidth/2 -(int)((infoWindowWidth * 0.1f)) ,infoWindowWidth/2 -(int)((infoWindowWidth * 0.1f)));
        pauseView.setLayoutParams(relayout);

    }

    /**
     * Initialize all fields in class
     */
    public void init() {
        // Inflated without a parent and hidden; it appears only after addtoView and show.
        buttons = activity.getLayoutInflater().inflate(R.layout.buttons, null);
        buttons.setVisibility(View.GONE);


        time = (TypefaceTextView) buttons.findViewById(R.id.time);
        circles = (TypefaceTextView) buttons.findViewById(R.id.circles);

        // Pause listner
        pauseView = (ImageView) buttons.findViewById(R.id.pause);
        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPause();

                renderer.playButtonClick();
            }
        });

        myCoinsImage = (ImageView) buttons.findViewById(R.id.myCoinsImage);
        myCoinsText = (TypefaceTextView) buttons.findViewById(R.id.myCoinText);

        top = (RelativeLayout) buttons.findViewById(R.id.top);
        right = (RelativeLayout) buttons.findViewById(R.id.right);
        shoot = (RelativeLayout) buttons.findViewById(R.id.shoot);


        shoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shooting lasts from DOWN to UP or CANCEL, and other actions leave the flag
                // unchanged. Returning true keeps the later events of the gesture coming to this
                // view.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isShooting = false;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isShooting = true;
                }

                return true;
            }
        });

        top.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Releasing the joystick, or a cancelled gesture, snaps the knob back to the
                    // centre and zeroes both axes. DOWN does nothing, so the values change only on
                    // MOVE, UP and CANCEL.
                    ImageView imageView = (ImageView) top.findViewById(R.id.imageView);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dpToPx(dpSt), dpToPx(dpSt));
                    layoutParams.setMargins(width / 2 - dpToPx(dpSt) / 2, height / 2 - dpToPx(dpSt) / 2, 0, 0);
                    imageView.setLayoutParams(layoutParams);

                    horizontalPercente = 0;
                    verticalPercente = 0;


                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Get the x, y location.
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Centre the knob under the finger, then clamp it into the base so left and
                    // top stay within 0 .. base size minus knob size.
                    int top = (y - dpToPx(dpSt) / 2);
                    int left = (x - dpToPx(dpSt) / 2); // Middle

                    if (left >= width - dpToPx(dpSt)) {
                        left = width - dpToPx(dpSt);
                    } else if (left <= 0) {
                        left = 0;
                    }
                    if (top >= height - dpToPx(dpSt)) {
                        top = height - dpToPx(dpSt);
                    } else if (top <= 0) {
                        top = 0;
                    }

                    // Map the knob position to -100..100, with 0 at the middle of its travel. With
                    // width 486 and knob 155 the travel is 331: left 0 gives -100, left 331 gives
                    // 100, and left 248 gives about 50.
                    float stepVertical = (width - dpToPx(dpSt));

                    float temp = ((float) left / stepVertical) * 100;

                    // Direction (right or left)
                    int dir = 0;

                    if (temp < 50) {
                        temp = (50 - temp);

                        temp = (temp * 100) / 50;
                        dir = -1;
                    } else if (temp > 50) {
                        temp = temp - 50;
                        temp = (temp * 100) / 50;
                        dir = 1;
                    } else {
                        dir = 0;
                        temp = 0;
                    }


                    // Same mapping vertically: the knob at the top gives -100 and at the bottom
                    // gives 100.
                    stepVertical = (height - dpToPx(dpSt));

                    float temp2 = ((float) top / stepVertical) * 100;

                    // Direction (up or down)
                    int dir2 = 0;

                    if (temp2 < 50) {
                        temp2 = (50 - temp2);

                        temp2 = (temp2 * 100) / 50;
                        dir2 = -1;
                    } else if (temp2 > 50) {
                        temp2 = temp2 - 50;
                        temp2 = (temp2 * 100) / 50;
                        dir2 = 1;
                    } else {
                        dir2 = 0;
                        temp2 = 0;
                    }


                    // The local int named top shadows the field, so the layout is reached through
                    // Controller.this.top.
                    ImageView imageView = (ImageView) Controller.this.top.findViewById(R.id.imageView);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dpToPx(dpSt), dpToPx(dpSt));
                    layoutParams.setMargins(left, top, 0, 0);
                    imageView.setLayoutParams(layoutParams);


                    horizontalPercente = dir * temp;
                    verticalPercente = dir2 * temp2;


                }
                return true;
            }
        });

        right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Releasing the slider leaves the knob and throttle where they are; only MOVE
                // changes them.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Get the x, y location.

                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int left = (x - dpToPx(dpSt2) / 2);
                    int top = (y - dpToPx(dpSt2) / 2); // Middle

                    if (top >= height2 - dpToPx(dpSt2)) {
                        top = height2 - dpToPx(dpSt2);
                    } else if (top <= 0) {
                        top = 0;
                    }


                    if (left >= width2 - dpToPx(dpSt2)) {
                        left = width2 - dpToPx(dpSt2);
                    } else if (left <= 0) {
                        left = 0;
                    }


                    float stepVertical = (width2 - dpToPx(dpSt2));

                    float temp = ((float) left / stepVertical) * 100;

                    // Direction (right or left)
                    int dir = 0;

                    temp = temp % 50;

                    if (left < width2 / 2 - dpToPx(dpSt2) / 2) {
                        dir = -1;
                        temp = 50 - temp;
                    }


                    // Throttle is a fraction 0..1, not a percentage: 1 with the knob at the top, 0
                    // at the bottom. With height2 464 and knob 162 the travel is 302, so top 151
                    // gives 0.5.
                    stepVertical = (height2 - dpToPx(dpSt2));

                    // Throttle grows as the point moves up.
                    float temp2 = 1 - ((float) top / stepVertical) ;



                    ImageView imageView = (ImageView) right.findViewById(R.id.imageView2);
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(dpToPx(dpSt2), dpToPx(dpSt2));
                    layoutParams2.setMargins(left, top, 0, 0);
                    imageView.setLayoutParams(layoutParams2);

                    throttlePercente = temp2;
                    // canStart becomes true on the first drag of the slider and stays true until
                    // restartButtion clears it.
                    canStart = true;


                }
                return true;
            }
        });

    }

    /**
     * Return if all joysitcs have been set up correctly (are rendered on display).
     *
     * @return True if controller have been set correctly. Otherwise false.
     */
    public boolean isCanStart() {
        return canStart;
    }

    public void restartButtion() {
        // Lays out the shoot button, joystick and slider, recentres both knobs and clears canStart
        // and throttle. The work runs on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // reset value
                canStart = false;
                // Set up shoot button.
                widthShoot = dpToPx(dpStS);
                heightShoot = dpToPx(dpStS);

                // Margin bottom
                int mBottom = dpToPx(dpKoH+5);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dpToPx(widthShoot),dpToPx(heightShoot));
                // LEFT TOP RIGHT BOOTM
                layoutParams.setMargins(0,0,0,0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0,0,0,mBottom);
                shoot.setLayoutParams(layoutParams);


                // Set up top view with its moving point.
                width = dpToPx(dpKo);
                height = dpToPx(dpKo);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(dpToPx(dpKo),dpToPx(dpKo));
                layoutParams2.setMargins(0,0,0,0);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_START);
                top.setLayoutParams(layoutParams2);

                ImageView imageView = (ImageView) top.findViewById(R.id.imageView);
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(dpToPx(dpSt),dpToPx(dpSt));
                // Centre the knob in its base: 486/2 - 155/2 = 243 - 77 = 166 px at a height of
                // 1080.
                layoutParams3.setMargins(width/2 - dpToPx(dpSt)/2,height/2 - dpToPx(dpSt)/2,0,0);

                imageView.setLayoutParams(layoutParams3);

                /* Right */
                width2 = dpToPx(dpKoW);
                height2 = dpToPx(dpKoH);

                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(dpToPx(dpKoW), dpToPx(dpKoH));
                layoutParams4.setMargins(0, 0, 0, 0);
                layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                right.setLayoutParams(layoutParams4);

                ImageView imageView2 = (ImageView) right.findViewById(R.id.imageView2);
                RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(dpToPx(dpSt2), dpToPx(dpSt2));
                // The slider knob starts at bottom centre, which matches the throttle of 0 set
                // below.
                layoutParams5.setMargins(width2 / 2 - dpToPx(dpSt2) / 2, height2 - dpToPx(dpSt2), 0, 0);

                imageView2.setLayoutParams(layoutParams5);

                throttlePercente = 0;
            }
        });
    }

    /**
     * Show the top joystick view.
     */
    public void showJoystic(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                top.setVisibility(View.VISIBLE);
            }
        });

    }
    public void hideJoystic(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the top joystick is hidden; the slider and shoot button stay.
                top.setVisibility(View.GONE);
            }
        });
    }

    /**
     * @return Vertical value which specify plane moving to up, down.
     */
    public float getVerticalPercente() {
        return verticalPercente;
    }

    /**
     * @return Horizontal value which specify plane moving to left, right.
     */
    public float getHorizontalPercente() {

        return horizontalPercente;
    }

    /**
     * @return Throttle percente of thrust right view.
     */
    public float getThrottlePercente() {

        return throttlePercente;
    }

    /**
     * @return True if shoot button have been clicked. False if no.
     */
    public boolean getIsShooting() {
        return isShooting;
    }

    /**
     * Sizes are already in pixels, so the value is returned unchanged.
     *
     * @param dp Value to convert.
     * @return The same value.
     */
    public static int dpToPx(int dp) {
        return dp;
    }

    /**
     * Method to scale Pixel value to dp value.
     *
     * @param px Pixel value which will be scaled.
     * @return Dp equivalent of pixel value.
     */
    public static int pxToDp(int px) {
        // Not the inverse of dpToPx: this divides by the system density, while dpToPx returns its
        // input, so the two differ whenever density is not 1.
        int dp = (int) (px / Resources.getSystem().getDisplayMetrics().density);
        return dp;
    }

    /**
     * This method add controller to activity.
     */
    public void addtoView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Added over the existing content as a full-screen overlay.
                activity.addContentView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            }
        });

    }

    /**
     * @return True if controller is hidden. False if not.
     */
    public boolean isHidden() {
        // Reads visibility directly, so a hide or show still queued on the UI thread is not
        // reflected yet.
        return buttons.getVisibility() != View.VISIBLE;
    }


    /**
     * Hide controller.
     */
    public void hide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttons.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Show controller.
     */
    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttons.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * When pause button is clicked this method will be invoked and pause game state.
     */
    public void setPause() {
        renderer.setGamePause();
    }

    /**
     * Remove controller from activity.
     */
    public void removeFromView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewHolder = (ViewGroup) buttons.getParent();
                // Requires addtoView to have run first; otherwise getParent returns null.
                viewHolder.removeView(buttons);
            }
        });

    }


}
