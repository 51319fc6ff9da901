/*
 * Builds a full-screen overlay that lets the player pick normal or inverted controls before a
 * level loads. The constructor inflates the layout hidden, attaches it over the activity's
 * content, and then sizes the children from the screen dimensions. That order is needed because
 * sizing uses the views looked up during inflation. Tapping either choice plays the click sound,
 * tells the renderer which controller type to use, and moves the game status to level loading.
 */
package lansabex.com.toyplanesimulator.views;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lansabex.com.toyplanesimulator.R;
import lansabex.com.toyplanesimulator.TypefaceTextView;
import lansabex.com.toyplanesimulator.scenes.GameScene;

public class InfoControllerType {
	View layoutView;
	private final String TAG = "Pause";
	GameActivity mShadowActivity;
	int windowWidth = 0;
	int windowHeight = 0;
	int image = 0;



	
	ImageView imageB;
	ImageView imageBInverted;
	TypefaceTextView text;
	TypefaceTextView textInverted;
	LinearLayout normal;
	LinearLayout inverted;

	public InfoControllerType(GameActivity gameActivity,
			int widthPixels, int heightPixels) {
		mShadowActivity = gameActivity;
		this.windowHeight = heightPixels;
		this.windowWidth = widthPixels;
		init();
		addToActivity();
		scaleToWindowView();
	}
	public void hide() {
		layoutView.setVisibility(View.GONE);
	}


	public void show() {
		
		layoutView.setVisibility(View.VISIBLE);
	}


	/**
	 * Compares against VISIBLE only, so an overlay that is INVISIBLE or GONE both report false.
	 */
	public boolean isShowing() {
		if (layoutView.getVisibility() == View.VISIBLE)
			return true;
		else
			return false;

	}


	/**
	 * Sizes come from both screen sides. On a 1920x1080 screen infoWindowWidth is 216 (20% of
	 * height) and infoWindowh is 576 (30% of width), so each image is 576 by 184 and each label is
	 * 576 by 64.
	 */
	private void scaleToWindowView() {
		int infoWindowWidth = (int) (windowHeight * 0.2f);
		int infoWindowh = (int) (windowWidth * 0.3f);

		int starsWidth = (int) (windowHeight * 0.25f);
		int starsHeight = (int) (windowHeight * 0.3f);
		int startMove = starsHeight - (int) (starsWidth * 0.5f);

		LinearLayout.LayoutParams params;

		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A left margin of 15% of infoWindowh (86 px in the example) separates the inverted choice
		// from the normal one.
		params.setMargins((int) ((float) infoWindowh * 0.15f), 0, 0, 0);
		inverted.setLayoutParams(params);

		params = new LinearLayout.LayoutParams(infoWindowh, infoWindowWidth
				- (int) (infoWindowWidth * 0.15f));
		imageB.setLayoutParams(params);
		// Both images share one params object, so the two choices always get identical sizes; the
		// two labels below share theirs the same way.
		imageBInverted.setLayoutParams(params);
		params = new LinearLayout.LayoutParams(infoWindowh,
				(int) (infoWindowWidth * 0.3));
		params.setMargins(0, (int) (starsWidth * 0.05f), 0,
				-(int) (starsWidth * 0.05f));
		text.setLayoutParams(params);
		text.fitText(infoWindowh, (int) (infoWindowWidth * 0.3));
		text.setGravity(Gravity.CENTER);
		textInverted.setLayoutParams(params);
		textInverted.fitText(infoWindowh, (int) (infoWindowWidth * 0.3));
		textInverted.setGravity(Gravity.CENTER);

	}
	/**
	 * The controller type is set before the status moves to level loading; NormalController below
	 * does the same with the normal type.
	 */
	private OnClickListener invertedController = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mShadowActivity.getRenderer().playButtonClick();
			mShadowActivity.getRenderer().setInvertedControllerType();
			mShadowActivity.getRenderer().setStatus(GameScene.GAME_LEVEL_LOADING);
		}
	};
	private OnClickListener NormalController = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mShadowActivity.getRenderer().playButtonClick();
			mShadowActivity.getRenderer().setNormalControllerType();
			mShadowActivity.getRenderer().setStatus(GameScene.GAME_LEVEL_LOADING);
		}
	};



	private void addToActivity() {
		mShadowActivity.addContentView(layoutView,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
	}

	private void init() {
		LayoutInflater inflater = mShadowActivity.getLayoutInflater();
		layoutView = inflater.inflate(R.layout.controller_info, null);
		// Starts hidden, so the overlay appears only after show is called.
		layoutView.setVisibility(View.GONE);

		normal = (LinearLayout) layoutView.findViewById(R.id.normal);
		inverted = (LinearLayout) layoutView.findViewById(R.id.inverted);

		imageB = (ImageView) layoutView.findViewById(R.id.imageB);
		imageBInverted = (ImageView) layoutView.findViewById(R.id.imageBInverted);

		text = (TypefaceTextView) layoutView.findViewById(R.id.text);
		text.setText("Normal");
		textInverted= (TypefaceTextView) layoutView.findViewById(R.id.textInverted);
		textInverted.setText("Inverted");

		// Both listeners are field initializers, which Java runs before the constructor body, so
		// they already exist when init attaches them.
		normal.setOnClickListener(NormalController);
		inverted.setOnClickListener(invertedController);


	}
	/**
	 * The removal is posted to the UI thread because view trees may only be changed there. After
	 * removal getParent returns null, so a second call cannot find a container.
	 */
	public void removeFromView() {
		mShadowActivity.runOnUiThread(new Runnable() {

			public void run() {
				ViewGroup viewHolder = (ViewGroup) layoutView.getParent();
				viewHolder.removeView(layoutView);
			}
		});

	}

	
}
