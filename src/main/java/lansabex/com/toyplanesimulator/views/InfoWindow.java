/*
 * Shows a full-screen information overlay with a caller-supplied image and caption and a play
 * button that resumes the level. The constructor inflates the layout, fills in the image and text,
 * adds it over the activity content, and then sizes the children relative to the screen. In init
 * only the play button receives a listener: it plays the click sound and asks the renderer to
 * continue the level. Until show or hide is called, visibility stays as the layout defines it.
 */
package lansabex.com.toyplanesimulator.views;

import android.util.Log;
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

public class InfoWindow {
	View layoutView;
	private final String TAG = "Pause";
	GameActivity mShadowActivity;
	int windowWidth = 0;
	int windowHeight = 0;
	int image = 0;

	
	ImageView imageB;
	ImageView play;
	TypefaceTextView text;

	public InfoWindow(GameActivity gameActivity,
			int widthPixels, int heightPixels, String text, int image) {
		mShadowActivity = gameActivity;
		this.windowHeight = heightPixels;
		this.windowWidth = widthPixels;
		init(text, image);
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
	 * On a 1920x1080 screen the image is 768 by 324 (40% of width by 30% of height), the play
	 * button is a 216-pixel square, and the caption is 768 by 81.
	 */
	private void scaleToWindowView() {

		int infoWindowWidth = (int) (windowHeight * 0.3f);
		int infoWindowh = (int) (windowWidth * 0.4f);
		
		int starsWidth = (int)(windowHeight *0.25f);
		int starsHeight = (int)(windowHeight *0.3f);
		int startMove =starsHeight - (int)(starsWidth * 0.5f);

		LinearLayout.LayoutParams params;
		
		params = new LinearLayout.LayoutParams(infoWindowWidth, infoWindowWidth);
		
				// The play button is a square of 20% of the screen height, pulled up by 6% of its
				// own side (12 px in the example) through a negative top margin.
				params = new LinearLayout.LayoutParams((int)(windowHeight * 0.2f),
						(int)(windowHeight * 0.2f));
				params.setMargins(0,-(int)(windowHeight * 0.2f * 0.06f),0,0);
				play.setLayoutParams(params);

		params = new LinearLayout.LayoutParams(infoWindowh, infoWindowWidth);
		imageB.setLayoutParams(params);

		params = new LinearLayout.LayoutParams(infoWindowh,
				(int) (infoWindowWidth * 0.25));
		params.setMargins(0, (int) (starsWidth * 0.05f), 0, -(int) (starsWidth * 0.05f));
		text.setLayoutParams(params);
		text.fitText(infoWindowh, (int) (infoWindowWidth * 0.25));
		text.setGravity(Gravity.CENTER);


	}
	/**
	 * Unlike playClick, this listener and restartLevelClick call the renderer without playing the
	 * click sound.
	 */
	private OnClickListener setBackToMenuClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			mShadowActivity.getRenderer().beckToMenu();
		}
	};
	private OnClickListener restartLevelClick = new OnClickListener() {
		

		@Override
		public void onClick(View v) {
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

	/**
	 * The layout is inflated with no parent, so its root layout attributes are ignored and
	 * addToActivity supplies match-parent params instead.
	 */
	private void init(String textS, int image) {
		LayoutInflater inflater = mShadowActivity.getLayoutInflater();
		layoutView = inflater.inflate(R.layout.baloons_info, null);
		
		imageB = (ImageView) layoutView.findViewById(R.id.imageB);
		imageB.setImageResource(image);
		play = (ImageView) layoutView.findViewById(R.id.play);
		text = (TypefaceTextView) layoutView.findViewById(R.id.text);
		text.setText(textS);

		play.setOnClickListener(playClick);


	}
	/**
	 * The detach is posted to the UI thread. Once the view has been removed, getParent returns
	 * null, so a repeated call has no container to remove it from.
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
