/*
 * Builds an on-screen control overlay for the plane: four arrow buttons, two shoot pads, a
 * vertical throttle slider, time and circle counters, a coin counter and a pause icon, sized
 * mainly from the screen height. The constructor reads the display size, derives the sizes, then
 * calls init to bind views and touch handlers, restartButtion to lay out the controls, and the two
 * text scalers; init has to run first because the others use the views it looks up. Touch handlers
 * write the shared steering, shooting and throttle fields, which the getters hand back. Most view
 * changes after construction are posted through runOnUiThread.
 */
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import lansabex.com.toyplanesimulator.GameRenderer;
import lansabex.com.toyplanesimulator.R;
import lansabex.com.toyplanesimulator.TypefaceTextView;

/**
 * Implements Controller with discrete button input: steering is either full deflection or zero,
 * while throttle is continuous from the slider drag.
 */
public class ArrowController extends Controller {
    Activity activity;
    View buttons;
    /**
     * False until the player drags the throttle knob; restartButtion clears it again, so
     * isCanStart reports whether throttle input has come since the last reset.
     */
    private boolean canStart = false;

    int dpSt = 50;
    int dpKo = 160;
    int width = 0;
    int height = 0;
    TypefaceTextView time;
    TypefaceTextView circles;
    ImageView myCoinsImage;
    int dpStS = 40;
    TypefaceTextView myCoinsText;
    GameRenderer renderer;
    int widthShoot = dpStS;
    int heightShoot = dpStS;
    RelativeLayout shoot;
    ImageView pauseView;
    int dpSt2 = 50;

    int dpKoW = 50;
    int dpKoH = 160;
    /**
     * Pixel size of the throttle slider, set in restartButtion and read by the slider drag handler
     * to clamp the knob; both stay 0 until that layout step runs.
     */
    int width2 = 0;
    int height2 = 0;
    RelativeLayout right;
    private ImageButton leftArrow;
    private ImageButton rightArrow;
    private ImageButton topArrow, bottomArrow;
    int screenHeight = 0;


    int screenWidth = 0;

    private RelativeLayout shoot2;

    public ArrowController(Activity activity, float ratio, GameRenderer renderer) {
        this.renderer = renderer;
        this.activity = activity;
        this.ratio = ratio;
        Display d = activity.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        d.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        Log.i("Screen", screenWidth + " " + screenHeight);
        // All sizes scale with screen height. For a 1080 px tall screen: dpKo 540, dpSt 199, dpStS
        // (int)(518 * 0.4) = 207, dpKoH 518, dpSt2 and dpKoW 207, so the slider is 207 px wide and
        // 518 px tall and the knob is 207 px square.
        dpKo = (int) (screenHeight * 0.5f);
        dpSt = (int) (dpKo * 0.37f);
        dpStS = (int) ((int) (screenHeight * 0.48f) * 0.4f);


        dpKoH = (int) (screenHeight * 0.48f);
        dpSt2 = (int) (dpKoH * 0.4f);
        dpKoW = (int) (dpKoH * 0.4f);
        init();
        restartButtion();
        scaleTexts();
        scaleMyCoins();
    }

    /**
     * Splits seconds into whole minutes and remainder and zero-pads each part below 10; 125 gives
     * 02:05, and 6000 gives 100:00 because minutes are not capped.
     */
    private String convertTime(int secons) {
        int mins = secons / 60;
        int sec = secons - (mins * 60);
        String secString = sec + "";
        String minString = mins + "";
        if (sec < 10) secString = "0" + sec;
        if (mins < 10) minString = "0" + mins;
        return minString + ":" + secString;
    }

    @Override
    public void setTexts(final int aCircles, final int mCircles, final int aTime, final int coins) {
        // Text views may only be changed on the UI thread, so the update is posted there; the
        // final parameters let the Runnable capture the values.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                time.setText(convertTime(aTime));
                circles.setText(aCircles + "/" + mCircles);
                myCoinsText.setText(Integer.toString(coins));
            }
        });
    }


    private void scaleTexts() {
        // Boxes are 10% of screen height tall and twice that wide; at 1080 px that is 216 by 108
        // with 10 px padding, so text is fitted into 216 by 98.
        int infoWindowWidth = (int) (screenHeight * 0.1f);
        int padding = (int) (infoWindowWidth * 0.1f);

        // The same params object is handed to both text views, so changing it later would move
        // both.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(infoWindowWidth * 2, infoWindowWidth);
        params3.gravity = Gravity.CENTER;
        time.setLayoutParams(params3);
        // Sample strings are in place when fitText runs and stay until setTexts replaces them.
        time.setText("00:00");
        time.fitText(infoWindowWidth * 2, infoWindowWidth - padding);
        time.setGravity(Gravity.CENTER);

        circles.setLayoutParams(params3);
        circles.setText("100/100");
        circles.fitText(infoWindowWidth * 2, infoWindowWidth - padding);
        circles.setGravity(Gravity.CENTER);
    }

    private void scaleArrows() {

    }

    private void scaleMyCoins() {
        // Uses 20% of screen height: at 1080 px the coin row is 216 px tall with 21 px padding,
        // the coin text and icon get 87 px, and the pause icon is 87 px square.
        int infoWindowWidth = (int) (screenHeight * 0.2f);
        int padding = (int) (infoWindowWidth * 0.1f);
        // The coin text's parent is cast to LinearLayout and given RelativeLayout params, so the
        // layout file has to keep that LinearLayout directly inside a RelativeLayout.
        LinearLayout l = (LinearLayout) myCoinsText.getParent();
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, infoWindowWidth);
        params4.setMargins(20, 20, 20, 20);
        params4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);


        l.setLayoutParams(params4);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, infoWindowWidth / 2 - padding);
        params3.gravity = Gravity.LEFT;
        params3.setMargins((int) (infoWindowWidth * 0.05f), 0, 0, 0);

        myCoinsText.setLayoutParams(params3);
        myCoinsText.setText("0000");
        myCoinsText.fitText(0, infoWindowWidth / 2 - padding);

        LinearLayout.LayoutParams params31 = new LinearLayout.LayoutParams(infoWindowWidth / 2 - padding, infoWindowWidth / 2 - padding);
        myCoinsImage.setLayoutParams(params31);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(infoWindowWidth / 2 - padding, infoWindowWidth / 2 - padding);
        pauseView.setLayoutParams(params5);

    }

    @Override
    public void init() {
        // Inflated without a parent and hidden; it is attached by addtoView and made visible by
        // show.
        buttons = activity.getLayoutInflater().inflate(R.layout.arrow_buttons, null);
        buttons.setVisibility(View.GONE);
        time = (TypefaceTextView) buttons.findViewById(R.id.time);
        circles = (TypefaceTextView) buttons.findViewById(R.id.circles);
        pauseView = (ImageView) buttons.findViewById(R.id.pause);
        // A pause click pauses the renderer first, then plays the click sound.
        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPause();
                renderer.playButtonClick();
            }
        });
        myCoinsImage = (ImageView) buttons.findViewById(R.id.myCoinsImage);
        myCoinsText = (TypefaceTextView) buttons.findViewById(R.id.myCoinText);

        leftArrow = (ImageButton) buttons.findViewById(R.id.leftArrow);
        rightArrow = (ImageButton) buttons.findViewById(R.id.rightArrow);
        topArrow = (ImageButton) buttons.findViewById(R.id.topArrow);
        bottomArrow = (ImageButton) buttons.findViewById(R.id.bottomArrow);

        right = (RelativeLayout) buttons.findViewById(R.id.right);
        shoot = (RelativeLayout) buttons.findViewById(R.id.shoot);
        shoot2 = (RelativeLayout) buttons.findViewById(R.id.shoot2);
        // Both shoot pads drive the same isShooting flag: press sets it, release clears it, so
        // releasing either pad stops shooting even if the other is still held.
        shoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    isShooting = false;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isShooting = true;

                }
                return true;
            }
        });
        shoot2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    isShooting = false;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isShooting = true;

                }
                return true;
            }
        });

        // Arrows give full deflection of -100 or 100 while pressed and 0 on release. Left and
        // right share horizontalPercente, so the last press wins and releasing either resets it;
        // only DOWN and UP are handled, other actions keep the current value.
        leftArrow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    horizontalPercente = -100;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    horizontalPercente = 0;
                }
                return true;
            }
        });

        rightArrow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    horizontalPercente = 100;

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    horizontalPercente = 0;
                }
                return true;
            }
        });

        // Top maps to -100 and bottom to +100 on the vertical axis, with the same press and
        // release pattern as the horizontal arrows.
        topArrow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    verticalPercente = -100;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    verticalPercente = 0;
                }
                return true;
            }
        });
        bottomArrow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    verticalPercente = 100;

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    verticalPercente = 0;
                }
                return true;
            }
        });
        // Drag handler for the throttle slider: only ACTION_MOVE moves the knob and sets throttle;
        // DOWN and UP are consumed without change, so a tap alone leaves throttle and canStart as
        // they were.
        right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // Coordinates are relative to the slider view; subtracting half the knob size
                    // centres the knob on the finger.
                    int x = (int) motionEvent.getX();
                    int y = (int) motionEvent.getY();

                    // clamp the throttle knob inside the slider area
                    int top = y - (dpToPx(dpSt2) / 2);
                    int left = x - (dpToPx(dpSt2) / 2);
                    if (left >= width2 - dpToPx(dpSt2)) {
                        left = width2 - dpToPx(dpSt2);
                    } else if (left <= 0) {
                        left = 0;
                    }
                    // In the 1080 px example the slider is 518 tall and the knob 207, so top is
                    // held within 0 to 311.
                    if (top >= height2 - dpToPx(dpSt2)) {
                        top = height2 - dpToPx(dpSt2);
                    } else if (top <= 0) {
                        top = 0;
                    }

                    float maxLeft = width2 - dpToPx(dpSt2);
                    float percente = (((float) left / maxLeft) * 100) % 50;
                    if (left < ((width2 / 2) - (dpToPx(dpSt2) / 2))) {
                        percente = 50 - percente;
                    }
                    float maxTop = height2 - dpToPx(dpSt2);
                    // Throttle runs from 0 with the knob at the bottom to 1 at the top. With
                    // maxTop 311, a touch at y 200 gives top 97 and throttle 1 - 97/311, about
                    // 0.69; y 600 clamps to 311 and gives 0.
                    float percenteTop = 1 - ((float) top / maxTop);

                    ImageView imageView = (ImageView) right.findViewById(R.id.imageView2);
                    // The knob is moved by replacing its layout params, with margins equal to the
                    // clamped offset.
                    RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(dpToPx(dpSt2), dpToPx(dpSt2));
                    parmas.setMargins(left, top, 0, 0);
                    imageView.setLayoutParams(parmas);

                    throttlePercente = percenteTop;
                    // The first drag marks the game as ready to start.
                    canStart = true;
                }
                return true;
            }
        });
    }

    @Override
    public boolean isCanStart() {
        return canStart;
    }

    @Override
    public void restartButtion() {
        // Resets layout and throttle state; posting to the UI thread lets it be called from other
        // threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                canStart = false;
                // dpToPx returns its argument unchanged, so the nested dpToPx calls below keep the
                // pixel sizes from the constructor; at 1080 px each shoot pad and arrow is 207 px
                // square.
                widthShoot = dpToPx(dpStS);
                heightShoot = dpToPx(dpStS);
                int marginHeight = dpToPx(dpKoH + 5);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(dpToPx(widthShoot), dpToPx(heightShoot));
                params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The right shoot pad sits one pad width plus 20 px in from the right edge and one
                // pad width plus 10 px up; shoot2 mirrors it from the left with a 20 px bottom
                // offset.
                params1.setMargins(0, 0, dpToPx(widthShoot) + 20, dpToPx(widthShoot) + 10);

                shoot.setLayoutParams(params1);

                RelativeLayout.LayoutParams params1shoot2 = new RelativeLayout.LayoutParams(dpToPx(widthShoot), dpToPx(heightShoot));
                params1shoot2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params1shoot2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                params1shoot2.setMargins(dpToPx(widthShoot) + 20, 0, 0, dpToPx(widthShoot) + 20);

                shoot2.setLayoutParams(params1shoot2);

                LinearLayout.LayoutParams params1_1 = new LinearLayout.LayoutParams(dpToPx(widthShoot), dpToPx(heightShoot));
                params1_1.setMargins(0, 0, 10, 10);
                leftArrow.setLayoutParams(params1_1);

                LinearLayout.LayoutParams params1_2 = new LinearLayout.LayoutParams(dpToPx(widthShoot), dpToPx(heightShoot));
                params1_2.setMargins(0, 0, 10, 10);
                rightArrow.setLayoutParams(params1_2);

                LinearLayout.LayoutParams params1_3 = new LinearLayout.LayoutParams(dpToPx(widthShoot), dpToPx(heightShoot));
                params1_3.setMargins(10, 0, 0, 10);
                topArrow.setLayoutParams(params1_3);

                LinearLayout.LayoutParams params1_4 = new LinearLayout.LayoutParams(dpToPx(widthShoot), dpToPx(heightShoot));
                params1_4.setMargins(10, 0, 0, 10);
                bottomArrow.setLayoutParams(params1_4);


                width = dpToPx(dpKo);
                height = dpToPx(dpKo);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(dpKo), dpToPx(dpKo));
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_START);

                // The slider is anchored bottom right, one pad width plus 20 px above the bottom;
                // width2 and height2 record its size for the drag handler's clamping.
                width2 = dpToPx(dpKoW);
                height2 = dpToPx(dpKoH);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(dpToPx(dpKoW), dpToPx(dpKoH));
                params2.setMargins(0, 0, 10, dpToPx(dpKoW) + 20);
                params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                right.setLayoutParams(params2);

                ImageView imageView = (ImageView) right.findViewById(R.id.imageView2);
                RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(dpToPx(dpSt2), dpToPx(dpSt2));
                // The knob goes back to the horizontal centre at the bottom; at 1080 px that is
                // left 0 and top 311, the position the drag formula maps to throttle 0, matching
                // the reset below.
                parmas.setMargins((width2 / 2) - (dpToPx(dpSt2) / 2), height2 - dpToPx(dpSt2), 0, 0);
                imageView.setLayoutParams(parmas);

                throttlePercente = 0.0f;
            }
        });
    }

    @Override
    public float getVerticalPercente() {
        return verticalPercente;
    }

    @Override
    public float getHorizontalPercente() {
        return horizontalPercente;
    }

    @Override
    public float getThrottlePercente() {
        return throttlePercente;
    }

    @Override
    public boolean getIsShooting() {
        return isShooting;
    }


    /**
     * Identity conversion: sizes in this class are already pixels, so values pass through
     * unchanged.
     */
    public static int dpToPx(int dp) {
        return dp;
    }

    /**
     * Divides by the system display density and truncates; 300 px at density 2.0 gives 150.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }


    @Override
    public void addtoView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Covers the whole activity content; the overlay must not already have a parent,
                // so call this once before each removeFromView.
                activity.addContentView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    @Override
    public boolean isHidden() {
        // Reads visibility directly while hide and show post their change, so right after those
        // calls from another thread this may still report the old state.
        return buttons.getVisibility() != View.VISIBLE;
    }

    @Override
    public void hide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttons.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttons.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setPause() {
        renderer.setGamePause();
    }

    @Override
    public void removeFromView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Relies on addtoView having attached the overlay; without a parent getParent
                // returns null.
                ViewGroup vg = (ViewGroup) (buttons.getParent());
                vg.removeView(buttons);
            }
        });
    }


    /**
     * Input state written by the touch handlers and returned by the getters: the steering fields
     * hold only -100, 0 or 100, and throttle stays between 0 and 1.
     */
    private boolean isShooting = false;

    private float horizontalPercente = 0;
    private float verticalPercente = 0;
    private float throttlePercente = 0;

    private boolean isMoving = false;
    private float ratio = 1.0f;
}
