/*
 * Builds the pause overlay with back-to-menu, restart and resume buttons under a PAUSE caption.
 * The constructor inflates the layout, wires the three listeners, attaches the overlay over the
 * activity content, and then sizes the views from the screen height. Each button plays the click
 * sound before asking the renderer to return to the menu, restart the level or continue it. show
 * and hide only toggle visibility and log the change, so callers must already be on the UI thread.
 */
package lansabex.com.toyplanesimulator.views;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lansabex.com.toyplanesimulator.R;
import lansabex.com.toyplanesimulator.TypefaceTextView;

public class Pause {
	View layoutView;
	private final String TAG = "Pause";
	GameActivity mShadowActivity;
	int windowWidth = 0;
	int windowHeight = 0;

	ImageView backToMenu;
	ImageView restart;
	ImageView play;
	TypefaceTextView text;

	public Pause(GameActivity gameActivity,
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
		Log.i(TAG, "HIDE");
	}


	public void show() {
		
		layoutView.setVisibility(View.VISIBLE);
		Log.i(TAG, "VISIBLE");
	}

	/**
	 * All sizes derive from the screen height. At 1080 px each button is a 216-pixel square and
	 * the caption is 648 by 216, three button widths across.
	 */
	private void scaleToWindowView() {

		int infoWindowWidth = (int) (windowHeight * 0.2f);
		
		int starsWidth = (int)(windowHeight *0.25f);
		int starsHeight = (int)(windowHeight *0.3f);
		int startMove =starsHeight - (int)(starsWidth * 0.5f);

		LinearLayout.LayoutParams params;
		
		params = new LinearLayout.LayoutParams(infoWindowWidth, infoWindowWidth);
		backToMenu.setLayoutParams(params);
		
		// play and restart share this one params object, so both get the same 21-pixel left margin
		// (10% of 216) in the example.
		params = new LinearLayout.LayoutParams(infoWindowWidth, infoWindowWidth);
		params.setMargins((int)(infoWindowWidth * 0.1f),0,0,0);
		play.setLayoutParams(params);
		
		restart.setLayoutParams(params);

		params = new LinearLayout.LayoutParams(infoWindowWidth * 3, infoWindowWidth);
		// Here the bottom margin is positive, adding 13 px (5% of 270) both above and below the
		// caption at 1080 px.
		params.setMargins(0, (int) (starsWidth * 0.05f), 0, (int) (starsWidth * 0.05f));
		text.setLayoutParams(params);
		text.fitText(infoWindowWidth * 3, infoWindowWidth);
		text.setGravity(Gravity.CENTER);


	}
	/**
	 * The listeners are field initializers, so they already exist when init, called from the
	 * constructor, attaches them.
	 */
	private OnClickListener setBackToMenuClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mShadowActivity.getRenderer().playButtonClick();
			mShadowActivity.getRenderer().beckToMenu();
		}
	};
	private OnClickListener restartLevelClick = new OnClickListener() {
		

		@Override
		public void onClick(View v) {
			mShadowActivity.getRenderer().playButtonClick();
			mShadowActivity.getRenderer().restartLevel();
			
		}
	};
	private OnClickListener playClick = new OnClickListener() {
		

		@Override
		public void onClick(View v) {
			mShadowActivity.getRenderer().playButtonClick();
			mShadowActivity.getRenderer().continueLevel();
			}
	};

	private void addToActivity() {
		mShadowActivity.addContentView(layoutView,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
	}

	private void init() {
		LayoutInflater inflater = mShadowActivity.getLayoutInflater();
		layoutView = inflater.inflate(R.layout.pause, null);
		
		backToMenu = (ImageView) layoutView.findViewById(R.id.backToMenu);
		restart = (ImageView) layoutView.findViewById(R.id.restart);
		play = (ImageView) layoutView.findViewById(R.id.play);
		
		text = (TypefaceTextView) layoutView.findViewById(R.id.text);
		text.setText("PAUSE");

		backToMenu.setOnClickListener(setBackToMenuClick);
		restart.setOnClickListener(restartLevelClick);
		play.setOnClickListener(playClick);

	}

	
}
