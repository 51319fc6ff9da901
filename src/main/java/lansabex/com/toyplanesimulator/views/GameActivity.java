/*
 * Runs the game screen: a GL surface drawn by GameRenderer, with inflated overlay layouts
 * (loading, progress, play, plane selection, level grid, ad loading, earned coins) and helper
 * windows (controller choice, sum, pause, mission info) stacked on top. onCreate opens a private
 * SQLite database, makes sure the coin row exists, and builds the level and aircraft lists from
 * it. It then sets the renderer and calls init, which sizes every overlay from the screen height
 * and wires the click handlers to renderer calls. Most public methods post their view changes with
 * runOnUiThread, which runs the action at once on the UI thread and queues it from any other
 * thread. actualPlane, actualLevel and the coin count in the Coins table are shared by the click
 * handlers and those public methods.
 */
package lansabex.com.toyplanesimulator.views;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import lansabex.com.toyplanesimulator.Aircraft;
import lansabex.com.toyplanesimulator.GameRenderer;
import lansabex.com.toyplanesimulator.LevelsAdapter;
import lansabex.com.toyplanesimulator.R;
import lansabex.com.toyplanesimulator.ShadowsGLSurfaceView;
import lansabex.com.toyplanesimulator.TypefaceTextView;
import lansabex.com.toyplanesimulator.engine.LevelInfo;
import lansabex.com.toyplanesimulator.reklamy.ReklamaLoadingGame;
import lansabex.com.toyplanesimulator.reklamy.ReklamaPlayButton;
import lansabex.com.toyplanesimulator.reklamy.RewardAdd;
import lansabex.com.toyplanesimulator.scenes.GameScene;

/**
 * Fields are mostly view references looked up in init; their sizes come from screenHeight, so they
 * only hold usable layout after onCreate has read the display size.
 */
public class GameActivity extends Activity {
    /**
     * Base content view; every overlay added later with addContentView stacks above it.
     */
    private ShadowsGLSurfaceView mGLView;
    /**
     * Stays null if the GameRenderer constructor throws IOException; onPause and onDestroy check
     * for null before using it.
     */
    private GameRenderer renderer;

    /**
     * Set to true as the last step of onCreate, after init, and read through isInitialized.
     */
    public boolean windnowsInitialized = false;
    /**
     * True between onPause and onResume; read through isOnPause.
     */
    boolean activityOnPause=false;
    ProgressBar loadingProgress;
    /**
     * List position equals the index passed as the last Aircraft argument, and actualPlane indexes
     * this list.
     */
    ArrayList<Aircraft> aircrafts = new ArrayList<>();
    /**
     * List position equals the index passed to each LevelInfo, so grid positions, actualLevel and
     * getLevelToBought values all index this list directly.
     */
    ArrayList<LevelInfo> levels = new ArrayList<>();
    /**
     * Index of the aircraft on the selection screen; setButtonsStatus rewrites it on the UI
     * thread.
     */
    int actualPlane = 0;

    View playView;
    View selectPlaneView;
    View levelsView;
    View loadingAdsView;
    View earnedCoinsView;
    View loadingProgrssWindow;

    ProgressBar calibratingProgress;
    View loadingWindow;
    LinearLayout infoWindow;

    TypefaceTextView speedText;
    TypefaceTextView accelerationText;
    TypefaceTextView shootText;

    TypefaceTextView myCoinsText;
    TypefaceTextView myCoinsTextEarn;
    TypefaceTextView selectPlaneButton;

    LinearLayout earnMoneyButton;

    TypefaceTextView buyInfoText;
    TypefaceTextView loadingProgressText;
    TypefaceTextView loadingText;

    TypefaceTextView earndedCoinsText;

    ImageView earnedCoinsImage;
    ImageView closeEarnedCoinsButton;

    ImageView myCoinsImage;
    ImageView myCoinsImageEarn;
    ImageView buyinfoImage;

    LinearLayout speedPercente;
    LinearLayout accelerationPercente;
    LinearLayout shootPercente;

    LinearLayout percenteViewSpeed;
    LinearLayout percenteViewAcceleration;
    LinearLayout percenteViewShoot;

    LinearLayout buyInfoLayout;

    Button nextPlane;
    Button prevPlane;

    /**
     * Pixel size of the default display, read in onCreate before init; the overlay sizes derive
     * from screenHeight.
     */
    int screenHeight = 0;
    int screenWidth = 0;

    /**
     * Index into levels used by getLevelToLoad; a grid click overwrites it and setNextLevelButton
     * increments it.
     */
    int actualLevel = 14;

    RelativeLayout activityWidnow;
    /**
     * Null while no mission info window is on screen; setInfoWindow creates it, removeInfoWindow
     * clears it, and setPause shows nothing while it is set.
     */
    InfoWindow gameInfoWindow;
    SumWindow sumWindow;
    Pause pauseWindow;
    TextView sumText;
    RewardAdd rewardAdd;

    ImageView playButton;

    LinearLayout nextLevelButton;

    /**
     * Opened in onCreate, handed to every LevelInfo and Aircraft, queried by getCoins and
     * setCoins, and closed in onDestroy.
     */
    SQLiteDatabase baza;
    ReklamaPlayButton addOnPlayButton;
    ReklamaLoadingGame addOnGameLoading;

    /**
     * Controller choice window; showGameControllerInfo and showControllerTypeButtons show it and
     * most window switches hide it.
     */
    private InfoControllerType controllerInfoWindow;
    private InfoController controllerInfo;

    GridView grid;
    LevelsAdapter gridAdapter;

    /**
     * Order matters here: the tables and the coin row must exist before LevelInfo, Aircraft and
     * init use the database, and the display size must be read before any overlay is sized.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ad helpers get empty onShow overrides, so showing an ad triggers no extra action in
        // this activity.
        addOnPlayButton = new ReklamaPlayButton(this){
            @Override
            public void onShow() {
            }
        };

        addOnGameLoading = new ReklamaLoadingGame(this){
            @Override
            public void onShow() {
            }
        };

        rewardAdd = new RewardAdd(this);

        // The IF NOT EXISTS tables below make reopening on each launch a no-op for existing data.
        baza = openOrCreateDatabase("lansabex.vndjs8321r9ncsalwe.toyFlightSimulator3d", MODE_PRIVATE, null);

        // Three tables: per-level unlock and stars, per-aircraft purchase flag, and a coin table
        // used as a single-row counter.
        baza.execSQL("CREATE TABLE IF NOT EXISTS Levels ( id INTEGER,  unlocked INTEGER, stars INTEGER)");
        baza.execSQL("CREATE TABLE IF NOT EXISTS Aircrafts ( id INTEGER,  bought INTGER)");
        baza.execSQL("CREATE TABLE IF NOT EXISTS Coins ( count INTEGER)");

        // Guarantees the Coins table has a row, since setCoins only issues UPDATE and would change
        // nothing on an empty table.
        appendCoinsToDatabase();

        // getSize reports the display area in pixels; screenHeight becomes the base unit for
        // sizing the overlays.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // The fourth argument always equals the list position, which is what grid clicks,
        // actualLevel and getLevelToBought rely on when they call levels.get.
        levels.add(new LevelInfo(R.raw.level_1, 40,baza,0));
        levels.add(new LevelInfo(R.raw.level_2, 40,baza,1));
        levels.add(new LevelInfo(R.raw.level_3, 40,baza,2,true));
        levels.add(new LevelInfo(R.raw.level_4, 40,baza,3));
        levels.add(new LevelInfo(R.raw.level_5, 60,baza,4,true));
        levels.add(new LevelInfo(R.raw.level_6, 65,baza,5));
        levels.add(new LevelInfo(R.raw.level_7, 70,baza,6,true));
        levels.add(new LevelInfo(R.raw.level_8, 45,baza,7));
        levels.add(new LevelInfo(R.raw.level_9, 60,baza,8));
        levels.add(new LevelInfo(R.raw.level_10, 65,baza,9,true));
        levels.add(new LevelInfo(R.raw.level_11, 70,baza,10));
        levels.add(new LevelInfo(R.raw.level_12, 100,baza,11,true));

        levels.add(new LevelInfo(R.raw.level_13, 65,baza,12));
        levels.add(new LevelInfo(R.raw.level_14, 60,baza,13));
        levels.add(new LevelInfo(R.raw.level_15,85,baza,14));

        levels.add(new LevelInfo(R.raw.level_16,85,baza,15,true));
        levels.add(new LevelInfo(R.raw.level_17,125,baza,16));
        levels.add(new LevelInfo(R.raw.level_18,65,baza,17,true));
        levels.add(new LevelInfo(R.raw.level_19,85,baza,18));
        levels.add(new LevelInfo(R.raw.level_20,125,baza,19,true));

        levels.add(new LevelInfo(R.raw.level_21,105,baza,20));
        levels.add(new LevelInfo(R.raw.level_22,35,baza,21));
        levels.add(new LevelInfo(R.raw.level_23,90,baza,22,true));
        levels.add(new LevelInfo(R.raw.level_24,105,baza,23));

        levels.add(new LevelInfo(R.raw.level_25,100,baza,24));
        levels.add(new LevelInfo(R.raw.level_26,95,baza,25,true));
        levels.add(new LevelInfo(R.raw.level_27,80,baza,26));
        levels.add(new LevelInfo(R.raw.level_28,80,baza,27,true));
        levels.add(new LevelInfo(R.raw.level_29,125,baza,28));
        // From here the resource file numbers are out of order (level_33s sits at position 29,
        // level_30 at 31); the list position, not the file name, decides the level number shown
        // and unlocked.
        levels.add(new LevelInfo(R.raw.level_33s,100,baza,29,true));
        levels.add(new LevelInfo(R.raw.level_44s,120,baza,30,true));
        levels.add(new LevelInfo(R.raw.level_30,95,baza,31));
        levels.add(new LevelInfo(R.raw.level_34s,85,baza,32,true));
        levels.add(new LevelInfo(R.raw.level_31,95,baza,33));
        levels.add(new LevelInfo(R.raw.level_45s,120,baza,34,true));
        levels.add(new LevelInfo(R.raw.level_32,100,baza,35));
        levels.add(new LevelInfo(R.raw.level_35s,145,baza,36,true));
        levels.add(new LevelInfo(R.raw.level_36,105,baza,37));
        levels.add(new LevelInfo(R.raw.level_37s,120,baza,38,true));
        levels.add(new LevelInfo(R.raw.level_43s,115,baza,39,true));
        levels.add(new LevelInfo(R.raw.level_38,135,baza,40));
        levels.add(new LevelInfo(R.raw.level_39s,185,baza,41,true));
        levels.add(new LevelInfo(R.raw.level_47,95,baza,42));
        levels.add(new LevelInfo(R.raw.level_40,215,baza,43));
        levels.add(new LevelInfo(R.raw.level_42s,250,baza,44,true));

        // Aircraft zero, whose last argument matches its list position like every entry below;
        // scaleNextPrevButtons starts it in the bought state.
        aircrafts.add(new Aircraft(0.3f,0.4f,0.4f,0.0f, R.raw.s0, "samoloty/s0.obj", "samoloty/s0.mtl",0,0,baza,0));

        aircrafts.add(new Aircraft(0.5f,0.4f,0.4f,0.1f, R.raw.s1, "samoloty/s1.obj", "samoloty/s1.mtl",130,9,baza,1));
        aircrafts.add(new Aircraft(0.6f,0.5f,0.6f,0.2f, R.raw.s2, "samoloty/s2.obj", "samoloty/s2.mtl",180,15,baza,2));
        aircrafts.add(new Aircraft(0.7f,0.8f,0.8f,0.3f,R.raw.s3, "samoloty/s3.obj", "samoloty/s3.mtl",200,20,baza,3));
        aircrafts.add(new Aircraft(0.8f,0.8f,0.7f,0.5f,R.raw.s4, "samoloty/s4.obj", "samoloty/s4.mtl",230,25,baza,4));
        aircrafts.add(new Aircraft(0.9f,1f,0.9f,0.9f, R.raw.s5, "samoloty/s5.obj", "samoloty/s5.mtl",250,30,baza,5));
        aircrafts.add(new Aircraft(1f,1f,1f,1f, R.raw.s6, "samoloty/s6.obj", "samoloty/s6.mtl",280,35,baza,6));


        // Create a GLSurfaceView instance and set it
        // as the ContentView for this Activity.
        mGLView = new ShadowsGLSurfaceView(this);
        // The OpenGL ES 2 context version has to be requested before setRenderer is called.
        mGLView.setEGLContextClientVersion(2);


        try {
            // Set the Renderer for drawing on the GLSurfaceView
            renderer = new GameRenderer(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A GLSurfaceView accepts its renderer only once, so this is the single renderer for the
        // activity's lifetime.
        mGLView.setRenderer(renderer);

        // The GL surface is the bottom layer; every addContentView call after this places its view
        // above all earlier ones.
        setContentView(mGLView);

        // The loading window starts hidden; it is shown by setLoadingWindow, restartLevel and
        // setNextLevelButton.
        loadingWindow = getLayoutInflater().inflate(R.layout.loading, null);
        addContentView(loadingWindow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingWindow.setVisibility(View.GONE);

        loadingProgrssWindow = getLayoutInflater().inflate(R.layout.loading_progress, null);
        loadingProgress = (ProgressBar)loadingProgrssWindow.findViewById(R.id.progressBar);
        addContentView(loadingProgrssWindow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The progress window starts visible, so it covers the screen until hideProgressBarr or a
        // window switch hides it.
        loadingProgrssWindow.setVisibility(View.VISIBLE);

        loadingProgressText = (TypefaceTextView)loadingProgrssWindow.findViewById(R.id.loadingText);
        // Base unit of 20% of screen height; with a 1080 px height this is 216, giving a text
        // height of 108 - 21 = 87 px and a left margin of 10 px.
        int infoWindowWidth = (int) (screenHeight * 0.2f);
        LinearLayout.LayoutParams buyInfoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,infoWindowWidth/2-(int)(infoWindowWidth*0.1f));
        buyInfoParams.gravity = Gravity.CENTER;
        buyInfoParams.setMargins((int)(infoWindowWidth*0.05f),0,0,0);
        loadingProgressText.setLayoutParams(buyInfoParams);
        loadingProgressText.setText("Loading...");
        loadingProgressText.fitText(0,infoWindowWidth/2-(int)(infoWindowWidth*0.1f));

        // The same layout params object is reused for the second loading text, so both texts get
        // the same height and margin.
        loadingText = (TypefaceTextView)loadingWindow.findViewById(R.id.loadingText);
        calibratingProgress = (ProgressBar)loadingWindow.findViewById(R.id.progressBar);

        loadingText.setLayoutParams(buyInfoParams);
        loadingText.setText("Loading...");
        loadingText.fitText(0,infoWindowWidth/2-(int)(infoWindowWidth*0.1f));

        // init runs after the two loading windows are added, so all the overlays it adds draw
        // above them.
        init();
        windnowsInitialized = true;
    }

    /**
     * Callable from any thread; rebuilds the text params with WRAP_CONTENT height each time and
     * refits the text to the same 87 px style bound used in onCreate.
     */
    public void setLoadingText(final String text, final boolean progressBarVisible){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressBarVisible){
                    calibratingProgress.setVisibility(View.VISIBLE);
                }else{
                    calibratingProgress.setVisibility(View.GONE);
                }
                int infoWindowWidth = (int) (screenHeight * 0.2f);
                LinearLayout.LayoutParams buyInfoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                buyInfoParams.gravity = Gravity.CENTER;
                buyInfoParams.setMargins((int)(infoWindowWidth*0.05f),0,0,0);
                loadingText = (TypefaceTextView)loadingWindow.findViewById(R.id.loadingText);
                loadingText.setLayoutParams(buyInfoParams);
                loadingText.setText(text);
                loadingText.fitText(0,infoWindowWidth/2-(int)(infoWindowWidth*0.1f));
            }
        });
    }

    /**
     * Float arguments are cut to int, so progress 0.9 of max 1.5 becomes 0 of 1. Max is set before
     * progress because ProgressBar clamps progress to the current max.
     */
    public void setCalibratingProgress(final float progress, final float max){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        calibratingProgress.setMax((int)max);
                        calibratingProgress.setProgress((int)progress);
                    }
                });
            }
        });
    }

    /**
     * Both ad methods only post the showAdds call to the UI thread.
     */
    public void showGamePlayAd(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addOnPlayButton.showAdds();
            }
        });
    }

    public void showOnLoadingAdd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addOnGameLoading.showAdds();
            }
        });
    }

    /**
     * Max is set before progress so a value above the old max is not clamped; for example max 100
     * to 500 with progress 300 keeps 300.
     */
    public void setProgressBarr(final int percente, final int max) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingProgress.setMax(max);
                loadingProgress.setProgress(percente);
            }
        });
    }

    public void hideProgressBarr() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingProgrssWindow.setVisibility(View.GONE);
            }
        });
    }


    public void initAll(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });
    }

    /**
     * Inflates each overlay hidden, sizes it, wires the click handlers, then adds the overlays in
     * order so the earned coins view ends up on top. The helper windows are created last.
     */
    private void init() {

        playView = getLayoutInflater().inflate(R.layout.play, null);
        playView.setVisibility(View.GONE);

        loadingAdsView = getLayoutInflater().inflate(R.layout.loading_ads, null);
        loadingAdsView.setVisibility(View.GONE);

        earnedCoinsView = getLayoutInflater().inflate(R.layout.earn_money_info, null);
        earnedCoinsView.setVisibility(View.GONE);

        closeEarnedCoinsButton = (ImageView)earnedCoinsView.findViewById(R.id.close);
        earnedCoinsImage = (ImageView)earnedCoinsView.findViewById(R.id.coin);
        earndedCoinsText = (TypefaceTextView)earnedCoinsView.findViewById(R.id.text);

        // Needs the three earned coins views found just above, and screenHeight already set.
        scaleEarnedCoinsInfo();

        levelsView = getLayoutInflater().inflate(R.layout.levles_layout, null);
        levelsView.setVisibility(View.GONE);

        grid = (GridView)levelsView.findViewById(R.id.gridview);
        // Grid columns are a quarter of the screen height wide; with 1080 px that is 270 px.
        grid.setColumnWidth((int) (screenHeight * 0.25f));

        // The adapter shares the levels list itself, so notifyDataSetChanged in setLevelsView is
        // enough to redraw changed unlock state.
        gridAdapter = new LevelsAdapter(this,levels,screenWidth,screenHeight);
        grid.setAdapter(gridAdapter);

        selectPlaneView = getLayoutInflater().inflate(R.layout.select_plane, null);
        selectPlaneView.setVisibility(View.GONE);

        nextPlane = (Button)selectPlaneView.findViewById(R.id.nextPlane);
        prevPlane = (Button)selectPlaneView.findViewById(R.id.prevPlane);

        selectPlaneButton = (TypefaceTextView)selectPlaneView.findViewById(R.id.selectPlane);

        myCoinsImage = (ImageView)selectPlaneView.findViewById(R.id.myCoinsImage);
        myCoinsImageEarn = (ImageView)selectPlaneView.findViewById(R.id.myCoinsImageEarn);
        buyinfoImage = (ImageView)selectPlaneView.findViewById(R.id.buyCoinsImage);
        buyInfoLayout = (LinearLayout)selectPlaneView.findViewById(R.id.buyCoinLayout);

        earnMoneyButton = (LinearLayout)selectPlaneView.findViewById(R.id.earnMoneyButton);

        buyInfoText = (TypefaceTextView)selectPlaneView.findViewById(R.id.buyCoinText);
        myCoinsText = (TypefaceTextView)selectPlaneView.findViewById(R.id.myCoinText);
        myCoinsTextEarn = (TypefaceTextView)selectPlaneView.findViewById(R.id.myCoinTextEarn);

        infoWindow = (LinearLayout)selectPlaneView.findViewById(R.id.infoWindow);

        speedText = (TypefaceTextView)selectPlaneView.findViewById(R.id.speedText);
        accelerationText = (TypefaceTextView)selectPlaneView.findViewById(R.id.accelerationText);
        shootText = (TypefaceTextView)selectPlaneView.findViewById(R.id.shootText);

        percenteViewSpeed = (LinearLayout)selectPlaneView.findViewById(R.id.percenteViewSpeed);
        percenteViewAcceleration = (LinearLayout)selectPlaneView.findViewById(R.id.percenteViewAcceleration);
        percenteViewShoot = (LinearLayout)selectPlaneView.findViewById(R.id.percenteViewShoot);

        speedPercente = (LinearLayout)selectPlaneView.findViewById(R.id.speedPercente);
        accelerationPercente = (LinearLayout)selectPlaneView.findViewById(R.id.accelerationPercente);
        shootPercente = (LinearLayout)selectPlaneView.findViewById(R.id.shootPercente);

        // Order matters: the stat texts are sized first, then the stat bars for aircraft zero are
        // set. The button then starts as SELECT for the bought first plane, and finally the coin
        // count is read from the database.
        scalePlaneInfos();
        setPlaneInfo(actualPlane);
        scaleNextPrevButtons(true,true,0);
        scaleMyCoins();

        playButton = (ImageView)playView.findViewById(R.id.button);

        scalePlayWindow();

        // Play opens the plane selection, which also sets the renderer status to GAME_START_SCENE
        // through setSelectPlaneWindow.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectPlaneWindow();
                renderer.playButtonClick();
            }
        });

        // Clicks on locked levels do nothing, not even the click sound. The listener already runs
        // on the UI thread, so the non-posting hideAllWindowsInThread is used before switching the
        // renderer to controller selection.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if(levels.get(position).isUnlocked()){
                    renderer.playButtonClick();
                    actualLevel = position;
                    hideAllWindowsInThread();
                    renderer.setStatus(GameScene.GAME_SELECT_CONTROLLER);
                }
            }
        });

        // Closing the earned coins panel is what triggers renderer.setReward; the panel itself was
        // made visible by setReward in this class.
        closeEarnedCoinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                earnedCoinsView.setVisibility(View.GONE);
                renderer.setReward();
                renderer.playButtonClick();
            }
        });

        earnMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rewardAdd.show();
                renderer.playButtonClick();
            }
        });

        // A bought aircraft leads to the level grid. An unbought one is bought only if its cost
        // fits the coin count and its required level is unlocked; otherwise the click is ignored
        // with no sound.
        selectPlaneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(aircrafts.get(actualPlane).isBought()){
                    renderer.setStatus(GameScene.GAME_SHOW_LEVELS);
                    playView.setVisibility(View.GONE);
                    selectPlaneView.setVisibility(View.GONE);
                    renderer.playButtonClick();
                }else if(aircrafts.get(actualPlane).getCost() <= getCoins() && levels.get(aircrafts.get(actualPlane).getLevelToBought()).isUnlocked()){
                    buyAirplane(actualPlane);
                    renderer.playButtonClick();
                }
            }
        });


        // Stepping between aircraft is left to the renderer; this handler only plays the click
        // sound and forwards the step.
        prevPlane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renderer.playButtonClick();
                renderer.prevPlane();
            }
        });

        nextPlane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renderer.nextPlane();
                renderer.playButtonClick();
            }
        });

        // The stacking order from bottom to top is levels, play, plane selection, ad loading,
        // earned coins.
        addContentView(levelsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        addContentView(playView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        addContentView(selectPlaneView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        addContentView(loadingAdsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        addContentView(earnedCoinsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Helper windows are built from the activity and screen size; the sum and pause windows
        // are hidden straight after creation.
        controllerInfoWindow = new InfoControllerType(this,screenWidth,screenHeight);
        controllerInfo = new InfoController(this,screenWidth,screenHeight);
        sumWindow = new SumWindow(this,screenWidth,screenHeight);

        sumWindow.hide();
        pauseWindow = new Pause(this,screenWidth,screenHeight);
        pauseWindow.hide();

        // The previous button starts hidden while aircraft zero, the first in the list, is shown.
        prevButtonVisible(false);
        Log.i("GAME_STATUS", "ACTIVITY_LOADED");

    }

    /**
     * Called on the UI thread, hideAllWindows runs its hide at once and the show below then wins;
     * from another thread the hide is queued and runs after the show.
     */
    public void showControllerTypeButtons() {
        hideAllWindows();
        controllerInfoWindow.show();
    }

    /**
     * The play button is a square of 20% screen height with a left margin of a tenth of that; 216
     * px square with 21 px margin at a 1080 px height.
     */
    private void scalePlayWindow(){
        int infoWindowWidth = (int) (screenHeight * 0.2f);

        LinearLayout.LayoutParams playWindowParams = new LinearLayout.LayoutParams(infoWindowWidth ,infoWindowWidth );
        playWindowParams.setMargins((int)(infoWindowWidth *0.1f),0,0,0);
        playButton.setLayoutParams(playWindowParams);
    }

    /**
     * Changes visibility directly without posting, so it has to be called on the UI thread.
     */
    public void setReward(){
        earnedCoinsView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one coin to the stored count through setCoins in add mode; setCoins then refreshes the
     * coin text and the buy button.
     */
    public void addCoinReward() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCoins(1,false);
            }
        });

    }

    public void showLoadingAds(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingAdsView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideLoadingAds(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingAdsView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The close button is a full 216 px square at 1080 px height, while the text row and coin
     * image share the smaller 87 px height.
     */
    private void scaleEarnedCoinsInfo(){

        int infoWindowWidth = (int) (screenHeight * 0.2f);

        LinearLayout.LayoutParams buyInfoParams = new LinearLayout.LayoutParams(infoWindowWidth, infoWindowWidth);
        closeEarnedCoinsButton.setLayoutParams(buyInfoParams);

        buyInfoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,infoWindowWidth/2-(int)(infoWindowWidth*0.1f));
        buyInfoParams.gravity = Gravity.LEFT;
        buyInfoParams.setMargins((int)(infoWindowWidth*0.05f),0,0,0);
        earndedCoinsText.setLayoutParams(buyInfoParams);
        earndedCoinsText.setText("You've just earned 10");
        earndedCoinsText.fitText(0,infoWindowWidth/2-(int)(infoWindowWidth*0.1f));

        buyInfoParams = new LinearLayout.LayoutParams(infoWindowWidth/2-(int)(infoWindowWidth*0.1f), infoWindowWidth/2-(int)(infoWindowWidth*0.1f));
        earnedCoinsImage.setLayoutParams(buyInfoParams);

    }

    /**
     * myCoinsText's parent gets RelativeLayout params, so that parent must sit in a
     * RelativeLayout; it is pinned top left with fixed 20 px margins. The text shows the count
     * read from the database at call time.
     */
    private void scaleMyCoins(){
        int infoWindowWidth = (int) (screenHeight * 0.2f);

        LinearLayout linearLayout = (LinearLayout)myCoinsText.getParent();
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, infoWindowWidth);
        linearParams.setMargins(20,20,20,20);
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        linearLayout.setLayoutParams(linearParams);

        LinearLayout.LayoutParams buyInfoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,infoWindowWidth/2-(int)(infoWindowWidth*0.1f));
        buyInfoParams.gravity = Gravity.LEFT;
        buyInfoParams.setMargins((int)(infoWindowWidth*0.05f),0,0,0);
        myCoinsText.setLayoutParams(buyInfoParams);
        myCoinsText.setText(String.valueOf(getCoins()));
        myCoinsText.fitText(0,infoWindowWidth/2-(int)(infoWindowWidth*0.1f));

        buyInfoParams = new LinearLayout.LayoutParams(infoWindowWidth/2-(int)(infoWindowWidth*0.1f), infoWindowWidth/2-(int)(infoWindowWidth*0.1f));
        myCoinsImage.setLayoutParams(buyInfoParams);

        scaleEarnMoneyButton();
    }

    /**
     * Sizes the earn button box from the base unit w: two 87 px cells, two 21 px paddings, one
     * more 21 px gap and a 10 px margin give 247 px wide at w = 216. The height is 87 + 42 = 129
     * px, with a top margin of 20 + 87 + 1 = 108 px.
     */
    private void scaleEarnMoneyButton(){
        int infoWindowWidth = (int) (screenHeight * 0.2f);

        LinearLayout linearLayout = (LinearLayout)myCoinsTextEarn.getParent();

        LinearLayout.LayoutParams buyInfoParams = new LinearLayout.LayoutParams(infoWindowWidth/2-(int)(infoWindowWidth*0.1f), infoWindowWidth/2-(int)(infoWindowWidth*0.1f));
        buyInfoParams.gravity = Gravity.LEFT;
        buyInfoParams.setMargins((int)(infoWindowWidth*0.05f),0,(int)(infoWindowWidth*0.05f),0);
        myCoinsTextEarn.setLayoutParams(buyInfoParams);
        myCoinsTextEarn.setText("+10");
        myCoinsTextEarn.fitText(infoWindowWidth/2-(int)(infoWindowWidth*0.1f),infoWindowWidth/2-(int)(infoWindowWidth*0.1f));

        buyInfoParams = new LinearLayout.LayoutParams(infoWindowWidth/2-(int)(infoWindowWidth*0.1f), infoWindowWidth/2-(int)(infoWindowWidth*0.1f));
        myCoinsImageEarn.setLayoutParams(buyInfoParams);

        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams((infoWindowWidth/2-(int)(infoWindowWidth*0.1f)) * 2 + (int)(infoWindowWidth*0.1f) * 2 + (int)(infoWindowWidth*0.1f) + (int)(infoWindowWidth*0.05f), infoWindowWidth/2-(int)(infoWindowWidth*0.1f) + (int)(infoWindowWidth*0.1f) * 2);
        linearParams.setMargins(20,20 + (infoWindowWidth/2-(int)(infoWindowWidth*0.1f)) + 1,20,20);
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setPadding((int)(infoWindowWidth*0.1f),(int)(infoWindowWidth*0.1f),(int)(infoWindowWidth*0.1f),(int)(infoWindowWidth*0.1f));

    }

    /**
     * Rebuilds the next, previous and select controls. For a bought plane it shows SELECT and
     * hides the price row. Otherwise it shows BUY, a grey coins message, or a grey "Level N"
     * label, where N is getLevelToBought plus one, so a value of 9 reads "Level 10".
     */
    private void scaleNextPrevButtons(boolean bought, boolean canBeBought,int coins){

        //////////////////PREV AND NEXT BUTTONS////////////////////////////
        int infoWindowWidth = (int) (screenHeight * 0.2f);
        // Both arrow buttons are squares of the base unit; prev is pushed right and next left so
        // they sit toward the select button.
        LinearLayout.LayoutParams nextPrevParams = new LinearLayout.LayoutParams(infoWindowWidth,infoWindowWidth);
        nextPrevParams.gravity = Gravity.RIGHT;
        prevPlane.setLayoutParams(nextPrevParams);

        nextPrevParams = new LinearLayout.LayoutParams(infoWindowWidth,infoWindowWidth);
        nextPrevParams.gravity = Gravity.LEFT;
        nextPlane.setLayoutParams(nextPrevParams);


        //////////////////SELECT / BUY BUTTON////////////////////////////
        LinearLayout linearLayout = (LinearLayout)selectPlaneButton.getParent();
        LinearLayout.LayoutParams buyInfoParams = new LinearLayout.LayoutParams(infoWindowWidth*2,infoWindowWidth);
        buyInfoParams.gravity = Gravity.RIGHT;
        linearLayout.setLayoutParams(buyInfoParams);
        // The color is reset to white on every call because the grey branches below change it and
        // the same button is reused.
        selectPlaneButton.setTextColor(Color.WHITE);

        if(bought){
            selectPlaneButton.setText("SELECT");
            selectPlaneButton.setVisibility(View.VISIBLE);
            buyInfoLayout.setVisibility(View.GONE);

            buyInfoParams = new LinearLayout.LayoutParams(infoWindowWidth*2,infoWindowWidth);
            buyInfoParams.gravity = Gravity.CENTER;
            selectPlaneButton.setLayoutParams(buyInfoParams);
            selectPlaneButton.fitText(infoWindowWidth*2-(int)(infoWindowWidth*2*0.2f), infoWindowWidth-(int)(infoWindowWidth*0.10f));
        }else{

            buyInfoLayout.setVisibility(View.VISIBLE);

            if(canBeBought)
                selectPlaneButton.setText("BUY");
            else if(levels.get(aircrafts.get(actualPlane).getLevelToBought()).isUnlocked()){
                selectPlaneButton.setText("Not enaught coins");
                selectPlaneButton.setTextColor(0xffaaaaaa);
            }else{
                selectPlaneButton.setText("Level " + (aircrafts.get(actualPlane).getLevelToBought() + 1));
                selectPlaneButton.setTextColor(0xffaaaaaa);
            }

            // The coins argument is displayed as the price; every caller passes the aircraft's
            // getCost.
            buyInfoText.setText(""+coins);
            buyInfoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            buyInfoParams.setMargins((int)(infoWindowWidth*0.05f),0,0,0);
            buyInfoText.setLayoutParams(buyInfoParams);
            buyInfoText.fitText(0,infoWindowWidth/3);

            // The coin icon is a square the height of the fitted price text, so fitText must run
            // before getTextHeight is read.
            LinearLayout.LayoutParams buyInfoImageParams = new LinearLayout.LayoutParams((int)buyInfoText.getTextHeight(),(int)buyInfoText.getTextHeight());
            buyinfoImage.setLayoutParams(buyInfoImageParams);


            // The price and icon stay hidden only when the plane is neither affordable nor has its
            // required level unlocked.
            if(canBeBought || levels.get(aircrafts.get(actualPlane).getLevelToBought()).isUnlocked()) {
                buyinfoImage.setVisibility(View.VISIBLE);
                buyInfoText.setVisibility(View.VISIBLE);
            }else{
                buyinfoImage.setVisibility(View.GONE);
                buyInfoText.setVisibility(View.GONE);
            }

            buyInfoParams = new LinearLayout.LayoutParams(infoWindowWidth*2,infoWindowWidth/2);
            buyInfoParams.gravity = Gravity.CENTER;
            selectPlaneButton.setLayoutParams(buyInfoParams);
            // In the unbought case the label's height bound loses the price text height, leaving
            // room for the price row in the same 216 px tall area.
            selectPlaneButton.fitText(infoWindowWidth*2-(int)(infoWindowWidth*2*0.2f), infoWindowWidth-(int)(infoWindowWidth*0.15f)-(int)buyInfoText.getTextHeight());

        }
    }

    /**
     * Uses 35% of screen height as the stat panel width; with 1080 px that is 378 px wide, bars 45
     * px tall, texts 37 px tall with a 7 px top gap.
     */
    private void scalePlaneInfos(){
        int infoWindowWidth = (int) (screenHeight * 0.35f);

        RelativeLayout.LayoutParams infoWindowParams = new RelativeLayout.LayoutParams(infoWindowWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
        infoWindowParams.setMargins(20,20,20,20);
        infoWindowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        infoWindowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        infoWindow.setLayoutParams(infoWindowParams);

        LinearLayout.LayoutParams percenteViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(infoWindowWidth*0.12f) );
        percenteViewSpeed.setLayoutParams(percenteViewParams);
        percenteViewAcceleration.setLayoutParams(percenteViewParams);
        percenteViewShoot.setLayoutParams(percenteViewParams);

        LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(infoWindowWidth*0.10f) );
        infoTextParams.setMargins(0,(int)(infoWindowWidth*0.02f),0,0);
        speedText.setLayoutParams(infoTextParams);
        accelerationText.setLayoutParams(infoTextParams);
        shootText.setLayoutParams(infoTextParams);

        speedText.fitText(infoWindowWidth,(int)(infoWindowWidth*0.12f));
        accelerationText.fitText(infoWindowWidth,(int)(infoWindowWidth*0.12f));
        shootText.fitText(infoWindowWidth,(int)(infoWindowWidth*0.12f));

    }
    public Aircraft getAircraft(int index){
        return aircrafts.get(index);
    }
    /**
     * Each aircraft stat becomes the weight of its bar inside a LinearLayout, so a 0.3 speed fills
     * less of the row than 1.0. Existing params are modified, so the bars must already have
     * LinearLayout params from the inflated layout.
     */
    public void setPlaneInfo(int index){
        Aircraft aircraft = aircrafts.get(index);

        LinearLayout.LayoutParams paramsSpeed = (LinearLayout.LayoutParams)speedPercente.getLayoutParams();
        paramsSpeed.weight = aircraft.getSpeed();
        speedPercente.setLayoutParams(paramsSpeed);

        LinearLayout.LayoutParams paramsAcceleration = (LinearLayout.LayoutParams)accelerationPercente.getLayoutParams();
        paramsAcceleration.weight = aircraft.getAcceleration();
        accelerationPercente.setLayoutParams(paramsAcceleration);

        LinearLayout.LayoutParams paramsShoot = (LinearLayout.LayoutParams)shootPercente.getLayoutParams();
        paramsShoot.weight = aircraft.getShoot();
        shootPercente.setLayoutParams(paramsShoot);

    }

    public ArrayList<Aircraft> getAircrafts(){
        return aircrafts;
    }

    public boolean isInitialized(){
        return windnowsInitialized;
    }

    //////////////////////////////////////////////////DATABASE///////////////////////////////////////////

    private void appendCoinsToDatabase(){
        boolean coinsDataFounded = false;

        Cursor cursor = baza.rawQuery("SELECT * FROM Coins", null);

        if (cursor.moveToFirst()) {
            do {
                coinsDataFounded = true;
            } while (cursor.moveToNext());
        }

        cursor.close();

        if (!coinsDataFounded) {
            baza.execSQL("INSERT INTO Coins (count)"
                    + " VALUES(0)");
        }

    }

    /**
     * Returns the count of the last row read, or 0 when the table has no rows.
     */
    public int getCoins(){
        int value = 0;
        Log.i("HaveCoins","outOfQuery");

        Cursor cursor = baza.rawQuery("SELECT * FROM Coins", null);

        if (cursor.moveToFirst()) {
            do {
                value = cursor.getInt(cursor.getColumnIndex("count"));
                Log.i("HaveCoins",value+"");
            } while (cursor.moveToNext());
        }

        cursor.close();

        return value;
    }

    /**
     * With set true the value is stored as the new count; with set false it is added, so 50 coins
     * and setCoins(1, false) store 51. The UPDATE has no WHERE clause and changes every row.
     */
    public void setCoins(int value,boolean set){
        if(set)
            baza.execSQL("UPDATE Coins set count=" + value);
        else
            baza.execSQL("UPDATE Coins set count=" + (getCoins() + value));

        // Posted to the UI thread because setCoins is also reached from addCoinReward and
        // buyAirplane. This redraws the balance text and the button label from the freshly
        // written value.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scaleMyCoins();
                setButtonsStatus(actualPlane);
            }
        });

    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////

    private void buyAirplane(int index){
        int coins = getCoins();

        if(coins >= aircrafts.get(index).getCost() && levels.get(aircrafts.get(actualPlane).getLevelToBought()).isUnlocked()){
            aircrafts.get(index).buy();
            coins -= aircrafts.get(index).getCost();
            setCoins(coins,true);
            scaleNextPrevButtons(aircrafts.get(index).isBought(),true,aircrafts.get(index).getCost());
            scaleMyCoins();
        }

    }

    /**
     * Indexes levels with actualLevel, so it depends on that field being within the list's 45
     * positions.
     */
    public LevelInfo getLevelToLoad(){
        return levels.get(actualLevel);
    }

    /**
     * actualPlane changes only once the posted runnable runs. The button is BUY when coins cover
     * the cost and the required level is unlocked; for example 150 coins against a 180 cost gives
     * the grey coins label.
     */
    public void setButtonsStatus(final int aircratIndex){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                actualPlane = aircratIndex;
                boolean canBeBought = false;
                int coins = getCoins();

                if(coins >= aircrafts.get(aircratIndex).getCost() && levels.get(aircrafts.get(actualPlane).getLevelToBought()).isUnlocked())
                    canBeBought = true;


                scaleNextPrevButtons(aircrafts.get(aircratIndex).isBought(),canBeBought,aircrafts.get(aircratIndex).getCost());

            }
        });

    }

    /**
     * Both visibility setters post their change; the caller's thread never touches the buttons
     * directly.
     */
    public void prevButtonVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!visible) {
                    prevPlane.setVisibility(View.GONE);
                } else {
                    prevPlane.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    public void nextButtonVisible(final boolean visible){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!visible){
                    nextPlane.setVisibility(View.GONE);
                }else{
                    nextPlane.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Visibility is checked on the calling thread, so nothing is posted when the grid is already
     * showing. notifyDataSetChanged redraws cells whose unlock state changed since the last show.
     */
    public void setLevelsView(){
        if(levelsView.getVisibility() != View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerInfoWindow.hide();
                    controllerInfo.hide();
                    gridAdapter.notifyDataSetChanged();
                    loadingProgrssWindow.setVisibility(View.GONE);
                    loadingWindow.setVisibility(View.GONE);
                    sumWindow.hide();
                    pauseWindow.hide();

                    levelsView.setVisibility(View.VISIBLE);
                    playView.setVisibility(View.GONE);
                    selectPlaneView.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Shows the loading window over whatever is visible, hiding only the two controller windows;
     * the overload without arguments also hides every other overlay.
     */
    public void setLoadingWindow(boolean onlyOneLayout){
        if(loadingWindow.getVisibility() != View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerInfo.hide();
                    controllerInfoWindow.hide();
                    loadingWindow.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    public void setLoadingWindow(){
        if(loadingWindow.getVisibility() != View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerInfo.hide();
                    controllerInfoWindow.hide();
                    loadingProgrssWindow.setVisibility(View.GONE);
                    loadingWindow.setVisibility(View.VISIBLE);
                    sumWindow.hide();
                    pauseWindow.hide();

                    levelsView.setVisibility(View.GONE);
                    playView.setVisibility(View.GONE);
                    selectPlaneView.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Does not post, so it must run on the UI thread, as it does from the grid click listener.
     */
    public void hideAllWindowsInThread(){

        controllerInfo.hide();
        controllerInfoWindow.hide();
        loadingProgrssWindow.setVisibility(View.GONE);
        loadingWindow.setVisibility(View.GONE);
        sumWindow.hide();
        pauseWindow.hide();

        levelsView.setVisibility(View.GONE);
        playView.setVisibility(View.GONE);
        selectPlaneView.setVisibility(View.GONE);

    }

    /**
     * On the UI thread the hides happen immediately; from any other thread they are queued.
     */
    public void hideAllWindows(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controllerInfo.hide();
                controllerInfoWindow.hide();
                loadingProgrssWindow.setVisibility(View.GONE);
                loadingWindow.setVisibility(View.GONE);
                sumWindow.hide();
                pauseWindow.hide();

                levelsView.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);
                selectPlaneView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Besides switching overlays, this sets the renderer to GAME_START_SCENE, which the play
     * button relies on.
     */
    public void setSelectPlaneWindow(){
        if(selectPlaneView.getVisibility() != View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerInfo.hide();
                    controllerInfoWindow.hide();
                    loadingProgrssWindow.setVisibility(View.GONE);
                    sumWindow.hide();
                    pauseWindow.hide();
                    loadingWindow.setVisibility(View.GONE);
                    levelsView.setVisibility(View.GONE);
                    playView.setVisibility(View.GONE);
                    selectPlaneView.setVisibility(View.VISIBLE);
                    // The same status that onBackPressed sets when leaving the levels view.
                    renderer.setStatus(GameScene.GAME_START_SCENE);
                }
            });
        }
    }

    /**
     * Switches to the play overlay without touching the renderer status, unlike showPlayMenu.
     */
    public void setPlayWindow(){
        if(playView.getVisibility() != View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerInfo.hide();
                    controllerInfoWindow.hide();
                    loadingProgrssWindow.setVisibility(View.GONE);
                    loadingWindow.setVisibility(View.GONE);
                    levelsView.setVisibility(View.GONE);
                    sumWindow.hide();
                    pauseWindow.hide();
                    playView.setVisibility(View.VISIBLE);
                    selectPlaneView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Hides every overlay so only the GL scene remains once the level is on screen.
     */
    public void levelLoaded(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerInfo.hide();
                    controllerInfoWindow.hide();
                    loadingProgrssWindow.setVisibility(View.GONE);
                    loadingWindow.setVisibility(View.GONE);
                    sumWindow.hide();
                    pauseWindow.hide();
                    levelsView.setVisibility(View.GONE);
                    playView.setVisibility(View.GONE);
                    selectPlaneView.setVisibility(View.GONE);
                }
            });
    }

    /**
     * The three result screens share the sum window: this one hides the stars and passes 2,
     * collision passes 1, and nextLevel passes 0 and animates the stars.
     */
    public void timesOut(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controllerInfo.hide();
                controllerInfoWindow.hide();
                loadingWindow.setVisibility(View.GONE);
                levelsView.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);
                selectPlaneView.setVisibility(View.GONE);
                pauseWindow.hide();

                sumWindow.show();
                sumWindow.hideStars();
                sumWindow.setSumText(2);
            }
        });
    }

    /**
     * Sets the renderer to GAME_PLAY_SCENE and rebuilds the hidden plane selection layout, so its
     * coin text and button match the database the next time it opens.
     */
    public void showPlayMenu(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controllerInfo.hide();
                controllerInfoWindow.hide();
                loadingProgrssWindow.setVisibility(View.GONE);
                sumWindow.hide();
                pauseWindow.hide();
                loadingWindow.setVisibility(View.GONE);
                sumWindow.hide();
                levelsView.setVisibility(View.GONE);
                playView.setVisibility(View.VISIBLE);
                renderer.setStatus(GameScene.GAME_PLAY_SCENE);
                selectPlaneView.setVisibility(View.GONE);
                // Re-runs the layout; the button keeps the status of the aircraft on show.
                scalePlaneInfos();
                setButtonsStatus(actualPlane);
                scaleMyCoins();
            }
        });
    }

    public void collision(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controllerInfo.hide();
                controllerInfoWindow.hide();
                loadingProgrssWindow.setVisibility(View.GONE);
                loadingWindow.setVisibility(View.GONE);
                levelsView.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);
                selectPlaneView.setVisibility(View.GONE);
                pauseWindow.hide();
                sumWindow.show();
                sumWindow.hideStars();
                sumWindow.setSumText(1);
            }
        });

    }

    /**
     * The stars count is passed straight to the sum window's star animation after the stars are
     * made visible.
     */
    public void nextLevel(final int stars){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controllerInfo.hide();
                controllerInfoWindow.hide();
                loadingProgrssWindow.setVisibility(View.GONE);
                loadingWindow.setVisibility(View.GONE);
                levelsView.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);
                selectPlaneView.setVisibility(View.GONE);
                pauseWindow.hide();
                sumWindow.show();
                sumWindow.showStars();
                sumWindow.setSumText(0);
                sumWindow.animStars(stars);

            }
        });

    }

    /**
     * actualLevel is left unchanged, so getLevelToLoad returns the same level when the renderer
     * starts loading.
     */
    public void restartLevel(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controllerInfo.hide();
                controllerInfoWindow.hide();
                loadingProgrssWindow.setVisibility(View.GONE);
                loadingWindow.setVisibility(View.VISIBLE);
                pauseWindow.hide();
                sumWindow.hide();
                levelsView.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);
                selectPlaneView.setVisibility(View.GONE);
                // The same status setNextLevelButton sets when another level remains.
                renderer.setStatus(GameScene.GAME_LEVEL_LOADING);
            }
        });
    }

    /**
     * The pause overlay is skipped while a mission info window is present.
     */
    public void setPause(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(gameInfoWindow==null) {
                    pauseWindow.show();
                }
            }
        });
    }

    public void hidePauseView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pauseWindow.hide();
            }
        });
    }


    /**
     * Advances to the next list position; after the last level, 44 becomes 45, which equals
     * levels.size, so the renderer is sent back to the menu instead of loading.
     */
    public void setNextLevelButton(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controllerInfo.hide();
                controllerInfoWindow.hide();
                loadingProgrssWindow.setVisibility(View.GONE);
                loadingWindow.setVisibility(View.VISIBLE);
                pauseWindow.hide();
                sumWindow.hide();
                levelsView.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);
                selectPlaneView.setVisibility(View.GONE);
                actualLevel++;
                if(actualLevel>=levels.size()) {
                    renderer.beckToMenu();
                }else{
                    renderer.setStatus(GameScene.GAME_LEVEL_LOADING);
                }

            }
        });
    }

    public void setTime(final int timeVal){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }



    ////////////////////


    public void showGameControllerInfo() {
        if(!controllerInfoWindow.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideAllWindows();
                    controllerInfoWindow.show();
                }
            });
        }
    }

    /**
     * Same pattern as the method above; the isShowing check on the caller's thread avoids posting
     * when the window is already up.
     */
    public void showGameController(){
        if(!controllerInfo.isShowing()) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideAllWindows();
                    controllerInfo.show();
                }
            });
        }
    }
    /**
     * Checked twice: outside to avoid posting needlessly, and again inside because an earlier
     * queued runnable may already have cleared the field.
     */
    public void removeInfoWindow(){
        if(gameInfoWindow!=null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(gameInfoWindow != null) {
                        gameInfoWindow.hide();
                        gameInfoWindow.removeFromView();
                        gameInfoWindow = null;
                    }
                }
            });
        }
    }

    /**
     * The inner check stops a second window being created when this is called twice before the
     * first runnable runs. The flag picks the shoot or fly mission text and image.
     */
    public void setInfoWindow(final boolean baloonLevel) {
        if(gameInfoWindow==null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(gameInfoWindow==null) {
                        if (baloonLevel)
                            gameInfoWindow = new InfoWindow(GameActivity.this, screenWidth, screenHeight, "SHOOT MISSION", R.drawable.shoot_misione);
                        else
                            gameInfoWindow = new InfoWindow(GameActivity.this, screenWidth, screenHeight, "FLY MISSION", R.drawable.circle_misione);

                        gameInfoWindow.show();
                    }
                }
            });
        }
    }


    /**
     * Uses the system display density and truncates, so 10 dp at density 2.0 gives 20 px, and
     * pxToDp of 15 px at that density gives 7.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returning true makes the inflated menu displayable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.opengl_shadow_menu, menu);
        return true;
    }




    @Override
    protected void onDestroy() {
        // The ad and renderer resources and the database opened in onCreate are released before
        // the platform teardown in super.onDestroy.
        rewardAdd.onDestroy();

        // gameInBackground and cleanUp run only when construction of the renderer succeeded.
        if(renderer != null) {
            renderer.gameInBackground(true);
            renderer.cleanUp();
        }
        baza.close();

        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // The flag is set before the renderer is told to pause, so isOnPause already reads true
        // during that call.
        activityOnPause =true;
        rewardAdd.onPause();

        if(renderer != null) {
            renderer.gameInBackground(true);
            renderer.setGamePause();
        }

        super.onPause();

    }

    @Override
    protected void onResume() {
        // Clears the pause flag and tells the renderer the game is back in the foreground before
        // the platform resume.
        activityOnPause =false;
        rewardAdd.onResume();
        renderer.gameInBackground(false);
        super.onResume();
    }

    public GameRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void onBackPressed()
    {
        // Back is mapped from renderer status: the controller choice goes back to the levels and
        // the controller type choice to the controller choice. Paused, started and ended consume
        // the key without leaving, and only started also pauses. Otherwise the visible overlay
        // decides, and the activity's default back handling runs only when none of these cases
        // match.
        if(renderer.getStatus() == GameScene.GAME_SELECT_CONTROLLER ){
            renderer.setStatus(GameScene.GAME_SHOW_LEVELS);
        }else if(renderer.getStatus() == GameScene.GAME_SELECT_CONTROLLER_TYPE){
            renderer.setStatus(GameScene.GAME_SELECT_CONTROLLER);
        }else if(renderer.getStatus() == GameScene.GAME_PAUSED || renderer.getStatus() == GameScene.GAME_STARTED || renderer.getStatus() == GameScene.GAME_ENDED){
            // Only a running game is paused here; paused and ended games just swallow the key.
            if(renderer.getStatus() == GameScene.GAME_STARTED){
                renderer.setGamePause();
            }

        }else if(levelsView.getVisibility() == View.VISIBLE){
            // From the level grid, back hides every overlay and returns the renderer to the start
            // scene.
            hideAllWindows();
            renderer.setStatus(GameScene.GAME_START_SCENE);
        }else if(selectPlaneView.getVisibility() == View.VISIBLE){
            showPlayMenu();
        }else {
            super.onBackPressed();
        }

    }

    public boolean isOnPause() {
        return activityOnPause;
    }


}
