package lansabex.com.toyplanesimulator.views;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lansabex.com.toyplanesimulator.R;
import lansabex.com.toyplanesimulator.TypefaceTextView;
import lansabex.com.toyplanesimulator.scenes.GameScene;

/**
 * This class is responsible for drawing controller information for user.
 */

public class InfoController {
    private final String TAG = "Pause";

    /**
     * Variables which helps set size of window, fields and other views which are independent for screen resolution.
     */
    int windowWidth = 0;
    int windowHeight = 0;

    /**
     * The context of this activity. From this, you can access and change resources, styles, activities, etc.
     */
    GameActivity mShadowActivity;

    /**
     * Views
     */
    LinearLayout inverted;
    LinearLayout normal;
    /**
     * Image view of controller
     */
    ImageView imageB;
    ImageView imageBInverted;

    /**
     * Text views, which describes controller
     */
    TypefaceTextView text;
    TypefaceTextView textInverted;


    View layoutView;

    /**
     * On View.OnClickListener for inverted and normal buttons
     */
    private View.OnClickListener invertedController = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both options play the click and set their controller type, then move the renderer to
            // the same status.
            mShadowActivity.getRenderer().playButtonClick();
            mShadowActivity.getRenderer().setDeviceControllerType();

            mShadowActivity.getRenderer().setStatus(GameScene.GAME_SELECT_CONTROLLER_TYPE);
        } };
    private View.OnClickListener NormalController = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mShadowActivity.getRenderer().playButtonClick();
            mShadowActivity.getRenderer().setJoysicControllerType();

            mShadowActivity.getRenderer().setStatus(GameScene.GAME_SELECT_CONTROLLER_TYPE);
        } };



    int image = 0;

    /**
     * The only constructor from this class.
     *
     * @param a         the context of this activity. From this, you can access and change resources, styles, activities, etc.
     * @param width     Width of screen
     * @param height    Height of screen
     */
    public InfoController(GameActivity a, int width, int height) {
        // init must run before the other two calls, which use the inflated view. addToActivity is
        // called directly rather than posted, so construct this on the UI thread.
        this.mShadowActivity = a;
        this.windowHeight = height;
        this.windowWidth = width;
        init();
        addToActivity();
        scaleToWindowView();
    }

    /**
     * Hide whole information window.
     */
    public void hide(){
        // hide, show and isShowing touch the view directly, so call them on the UI thread.
        layoutView.setVisibility(View.GONE);
    }

    /**
     * Show information window
     */
    public void show(){
        layoutView.setVisibility(View.VISIBLE);
    }

    /**
     * Return if information window is visible/shwoing.
     *
     * @return True if information window is showing. False otherwise.
     */
    public boolean isShowing(){
        return layoutView.getVisibility() == View.VISIBLE;
    }



    /**
     * Scale information window, title, text, button to fit on screen
     */
    private void scaleToWindowView() {
        // General size of view
        int infoWindowWidth = (int) (windowHeight * .2f);
        // On a 1920 x 1080 screen, infoWindowWidth is 216 (from height) and infoWindowh is 576
        // (from width). Each image is then 576 x 184 and each label 576 x 64.
        int infoWindowh = (int) (windowWidth * .3f);

        // Dymensiojn of star image
        int starsWidth = (int) (windowHeight * .25f);

        // Dimension of preload
        int preSize = (int) (windowHeight * .3f);

        // Start image
        int widhtImage = 0;

        widhtImage = preSize - (int) (starsWidth * .5f);

        LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // The left margin is set only on the inverted option: 15% of infoWindowh, 86 px.
        layout1.setMargins((int) (infoWindowh * (.15f)), 0, 0,0);

        inverted.setLayoutParams(layout1);

        LinearLayout.LayoutParams layoutImage = new LinearLayout.LayoutParams(infoWindowh, infoWindowWidth - (int) (infoWindowWidth * .15f));
        // One params object is shared by both images, and another by both labels below.
        imageB.setLayoutParams(layoutImage);
        imageBInverted.setLayoutParams(layoutImage);


        LinearLayout.LayoutParams layout21 = new LinearLayout.LayoutParams(infoWindowh, (int) (infoWindowWidth * .3));
        // The top and bottom margins cancel, shifting the label down by 5% of starsWidth (13 px)
        // without changing its row height.
        layout21.setMargins(0, (int) (starsWidth * .05f), 0, -(int) (starsWidth * .05f));
        text.setLayoutParams(layout21);

        text.fitText(infoWindowh,(int)(infoWindowWidth *.3));
        text.setGravity(Gravity.CENTER);

        textInverted.setLayoutParams(layout21);
        textInverted.fitText(infoWindowh,(int)(infoWindowWidth *.3));
        textInverted.setGravity(Gravity.CENTER);

    }

    private void addToActivity() {
        mShadowActivity.addContentView(layoutView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Assign values to all fields (views, variables) and initialize it.
     */
    private void init() {
        layoutView = mShadowActivity.getLayoutInflater().inflate(R.layout.controller_type_info, null);
        // Hidden until show(). The normal option is labelled Joystick and the inverted one Device.
        layoutView.setVisibility(View.GONE);

        normal = (LinearLayout) layoutView.findViewById(R.id.normal);
        inverted = (LinearLayout) layoutView.findViewById(R.id.inverted);

        imageB = (ImageView) layoutView.findViewById(R.id.imageB);
        imageBInverted = (ImageView) layoutView.findViewById(R.id.imageBInverted);
        text = (TypefaceTextView) layoutView.findViewById(R.id.text);
        text.setText("Joystick");
        textInverted = (TypefaceTextView) layoutView.findViewById(R.id.textInverted);
        textInverted.setText("Device");


        normal.setOnClickListener(NormalController);
        inverted.setOnClickListener(invertedController);
    }


    /**
     * Remove whole information view (include all its fields).
     */
    public void removeFromView() {
        mShadowActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewHolder = (ViewGroup) layoutView.getParent();
                viewHolder.removeView(layoutView);
            }
        });

    }

}
