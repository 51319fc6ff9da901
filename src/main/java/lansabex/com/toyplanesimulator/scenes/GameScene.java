/*
 * Runs a 3D toy-plane game on OpenGL ES 2.0. Textures and OBJ models are queued, then loaded one
 * per call. load() builds ten rooms with their lights, doors, target templates and aircraft. Each
 * frame, render picks a branch from the status value and either draws the menu room with its
 * rotating aircraft or runs one flight step. A flight step reads the joystick or gyroscope into
 * PlanePhysic, moves the plane, renders a shadow map from a light above it, draws the rooms the
 * plane is in or can see, and tests the plane and its bullets against walls, coins, chests, rings
 * or balloons, doors and the finish flag. Room index 0 to 9 keys staticMeshes, collisionAreas,
 * lights, attenuations and the per-level street, flag, coin, circle and chest maps; cirlesListInfo
 * is a queue whose head is the target to pass or shoot next.
 */
package lansabex.com.toyplanesimulator.scenes;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import lansabex.com.toyplanesimulator.Aircraft;
import lansabex.com.toyplanesimulator.Bullet;
import lansabex.com.toyplanesimulator.CoinsAnim;
import lansabex.com.toyplanesimulator.Door;
import lansabex.com.toyplanesimulator.Explosion;
import lansabex.com.toyplanesimulator.GameRenderer;
import lansabex.com.toyplanesimulator.Particle;
import lansabex.com.toyplanesimulator.PlaneMesh;
import lansabex.com.toyplanesimulator.PlanePhysic;
import lansabex.com.toyplanesimulator.R;
import lansabex.com.toyplanesimulator.Sound;
import lansabex.com.toyplanesimulator.engine.Collider;
import lansabex.com.toyplanesimulator.engine.LevelInfo;
import lansabex.com.toyplanesimulator.engine.Mesh;
import lansabex.com.toyplanesimulator.engine.Model;
import lansabex.com.toyplanesimulator.engine.OBJLoader;
import lansabex.com.toyplanesimulator.engine.SceneObjects;
import lansabex.com.toyplanesimulator.engine.ShadowFBO;
import lansabex.com.toyplanesimulator.engine.SimpleModel;
import lansabex.com.toyplanesimulator.engine.Texture;
import lansabex.com.toyplanesimulator.engine.Textures;
import lansabex.com.toyplanesimulator.engine.Vector3f;
import lansabex.com.toyplanesimulator.meshes.Baloon;
import lansabex.com.toyplanesimulator.meshes.Circle;
import lansabex.com.toyplanesimulator.meshes.Coin;
import lansabex.com.toyplanesimulator.meshes.RawMesh;
import lansabex.com.toyplanesimulator.resources.ModelResource;
import lansabex.com.toyplanesimulator.resources.Resource;
import lansabex.com.toyplanesimulator.resources.TextureResource;
import lansabex.com.toyplanesimulator.shaders.ShadowMapShader;
import lansabex.com.toyplanesimulator.shaders.StaticShader;
import lansabex.com.toyplanesimulator.views.AccelerometerControls;
import lansabex.com.toyplanesimulator.views.Controller;
import lansabex.com.toyplanesimulator.views.GameActivity;
import lansabex.com.toyplanesimulator.views.PhoneGyroscope;

/**
 * Keeps all game state in fields that the methods read and write directly, so most methods expect
 * initResources, loadResourses and load() to have run in that order, and the flight methods expect
 * loadLevel to have created planePhysic and filled the level maps.
 */
public class GameScene {

    /** scene status of game  */
    /** first load screen  */
    public static final int GAME_LOADING = 1;
    /** game has started */
    public static final int GAME_STARTED = 0;
    /** game in pause */
    public static final int GAME_PAUSED = 2;
    /** start scene status */
    public static final int GAME_START_SCENE = 3;
    /** loading level status */
    public static final int GAME_LEVEL_LOADING = 4;
    /** select level status */
    public static final int GAME_SHOW_LEVELS = 5;
    /** game ended (show score etc) status */
    public static final int GAME_ENDED = 6;
    /** game is on playpage status */
    public static final int GAME_PLAY_SCENE = 7;
    /** show game info window */
    public static final int GAME_INFO_WINDOW = 8;
    /** select controller type status */
    public static final int GAME_SELECT_CONTROLLER_TYPE = 9;
    /** select controller(calibrate/normal) status */
    public static final int GAME_SELECT_CONTROLLER = 10;
    /** actual game status */
    private volatile int GAME_STATUS = GAME_LOADING;
    /** is game put to background ? */
    private boolean gameInBackground = false;
    /** for sprawdzanie czy samolot jest w jakims pokoju */
    private final int LIGHT_HALL_2 = 0;
    /**
     * The LIGHT_ values double as room indices: each equals the key under which load() stores that
     * room's meshes and ceilings (0 hall_2, 1 hall_1, 2 kitchen, 3 bethroom_1, 4 wc, 5 office, 6
     * bethroom_2, 7 hall_2_p, 8 bethroom_3, 9 bethroom_4). So lights.get(room) and
     * attenuations.get(room) return that room's own values.
     */
    private final int LIGHT_HALL_1 = 1;
    private final int LIGHT_KITCHEN = 2;
    private final int LIGHT_B1 = 3;
    private final int LIGHT_WC = 4;
    private final int LIGHT_OFFICE = 5;
    private final int LIGHT_B2 = 6;
    private final int LIGHT_HALL_2_p = 7;
    private final int LIGHT_B3 = 8;
    private final int LIGHT_B4 = 9;
    /**
     * Key 10 is past the last room, so the lights filed under it are never picked up by a room
     * lookup; drawPlane alone uses them, for the aircraft in flight.
     */
    private final int LIGHT_PLANE = 10;
    /** flag that informes if ad is showing to show gameplay*/
    private boolean addIsShowing = false;
    /** shadow map lights */
    private HashMap<Integer, Light> shadowMapLights = new HashMap<Integer, Light>();
    /** list of all lights of lights */
    private HashMap<Integer, ArrayList<Light>> lights = new HashMap<Integer, ArrayList<Light>>();
    /** attenuations */
    private HashMap<Integer, Float> attenuations = new HashMap<Integer, Float>();
    /** collision info in xz plane (only y position is set) */
    private HashMap<Integer, ArrayList<SimpleModel>> collisionAreas = new HashMap<Integer, ArrayList<SimpleModel>>();
    /** all starightn game "droga" object for each room
     * EACH HASHMAP HAVE KEY - INDEX OF A ROOM AND LIST OR ELEMENT TYPE AS KEY
     */
    private HashMap<Integer, ArrayList<Mesh>> staticGameStreets = new HashMap<Integer, ArrayList<Mesh>>();
    /** all static game flags" object for each room -> flaga start and flaga meta
     * EACH HASHMAP HAVE KEY - INDEX OF A ROOM AND LIST OR ELEMENT TYPE AS KEY
     */
    private HashMap<Integer, ArrayList<Mesh>> staticGameFlags = new HashMap<Integer, ArrayList<Mesh>>();
    /** list of all loaded particles */
    private ArrayList<Particle> particles = new ArrayList<Particle>();
    /** rooms numbers connected by each door */
    private HashMap<Door, ArrayList<Integer>> doors = new HashMap<Door, ArrayList<Integer>>();
    /** game coins positions */
    private HashMap<Integer, ArrayList<RawMesh>> coins = new HashMap<Integer, ArrayList<RawMesh>>();
    /** game circles */
    private HashMap<Integer, ArrayList<RawMesh>> circles = new HashMap<Integer, ArrayList<RawMesh>>();
    /** game chests */
    private HashMap<Integer, ArrayList<Mesh>> chests = new HashMap<Integer, ArrayList<Mesh>>();
    /** list of animated coins */
    private ArrayList<CoinsAnim> animCoins = new ArrayList<CoinsAnim>();
    /** list of animated coins reward */
    private ArrayList<CoinsAnim> animCoinsReward = new ArrayList<CoinsAnim>();
    /** list of game explotions */
    private ArrayList<Explosion> expolsions = new ArrayList<Explosion>();
    /** stores info about circles index: [index of room, index of circle in room]*/
    private ArrayList<CirclesBind> cirlesListInfo = new ArrayList<CirclesBind>();
    /** which room should be oppened (animation) */
    private HashMap<Integer, Boolean> roomToOpen = new HashMap<Integer, Boolean>();
    /** game bullets  */
    private ArrayList<Bullet> bullets = new ArrayList<Bullet>();
    /** list of doors */
    private ArrayList<Door> doorsList = new ArrayList<Door>();
    /** list of aircraft - loaded from common info */
    private ArrayList<PlaneMesh> aircrafts = new ArrayList<PlaneMesh>();

    /** matrices */
    private float[] ratioScaleMatrix = new float[16];
    /**
     * Rebuilt every frame, by startSceneTransforms in menu states and by setCameraPosition in
     * flight. calculateLights and the shader read it afterwards, so it must be set before the
     * lights are recomputed.
     */
    private float[] viewMatrix = new float[16];
    /**
     * Stays identity after initMatrices, because nothing else writes it. It is multiplied into the
     * particle, explosion, shadow and menu-plane matrices as a neutral base.
     */
    private float[] modelMatrix = new float[16];
    /**
     * Supplied by load() or setProjectionMatrix. Only the array reference is stored, so later
     * writes to the caller's array show up here; GetWorldCoords and the shadow pass both read it.
     */
    private float[] projectionMatrix = new float[16];
    /**
     * After initMatrices this equals a uniform scale by ratio. Room meshes, streets, chests and
     * flags are all drawn with it, which is why their coordinates stay unscaled in the level data.
     */
    private float[] staticObjectsMatrix = new float[16];
    /**
     * Rebuilt each flight frame in setTransformations from the PlanePhysic position, heading,
     * pitch and turn. It is used both for the visible plane and for the depth pass.
     */
    private float[] planeMatrix = new float[16];
    /**
     * Places the guide arrow 1.5 units above the plane and turns it toward the current target, or
     * toward the finish flag once no target is left.
     */
    private float[] arrowMatrix = new float[16];
    /**
     * Spins the smiglo part about the z axis, at the height of planeMesh.rotator; drawPlane
     * multiplies it onto planeMatrix so the spin follows the plane.
     */
    private float[] smigloMatrix = new float[16];
    /**
     * Holds projection × light view × model × ratio scale from createShadowMatrix. The main pass
     * hands it to the shader as the shadow projection; menu states reuse whatever the last flight
     * frame left here.
     */
    private float[] shadowMatrix = new float[16];
    /**
     * Holds a copy of the plane's light-space MVP, made for the depth pass in createShadowMatrix.
     */
    private float[] planeShadowMatrix = new float[16];

    /** phone gyroscope sensor */
    private PhoneGyroscope gyroscope;
    private AccelerometerControls accelerometerControls;

    /** start scene -> contains planes and 3d start screen game */
    private StartScene startScene;
    /** game shader */
    private StaticShader shader;
    /** shadow map shader */
    private ShadowMapShader shadowMapShader;
    /** gamePlane position when just loaded*/
    private Vector3f gamePlaneStartPosition = new Vector3f(0, 0, 0);

    /** controller object of game */
    private Controller controller;
    /** game renderer (default GLES20.glViwport(0, 0, renderer.mDisplayWidth, renderer.mDisplayHeight);)  */
    private GameRenderer renderer;
    /** current game activity class */
    private GameActivity activity;
    /** frame buffer to store shadow  */
    private ShadowFBO shadowFBO;
    /** game level info */
    private LevelInfo levelInfo;

    /** game meshes */
    /** current aircraft in game */
    private PlaneMesh planeMesh;
    /**
     * One template mesh shared by every bullet. Each Bullet carries only its own modelMatrix and
     * positions, and wall, chest and balloon tests use this mesh's bounds together with the
     * bullet's position.
     */
    private Mesh bullet;
    /**
     * Set by loadLevelObjects to the last 'Flaga' model read, and nulled by
     * resetLevelStaticMeshes. getPlaneStartAngle and the take-off check in
     * drawStaticObjectsAndCheckCollision use it.
     */
    private Mesh flagStart;
    /**
     * Set to the last 'Meta' model read. Used by the finish test, as the orientation target of the
     * last rings, and as the arrow's target once the queue is empty.
     */
    private Mesh flagFinish;
    /**
     * Serves as the quad for both smoke particles and explosions; the texture bound on the shader
     * before each batch decides how it looks.
     */
    private Mesh fire;
    private Mesh arrow;
    /**
     * The coin, circle and baloon meshes are templates drawn once per instance: the draw code
     * calls setPosition before each draw, while the instance positions live in the per-room
     * RawMesh lists.
     */
    private Coin coin;
    private Circle circle;
    private Baloon baloon;
    /**
     * Recreated by every loadLevel. It holds position, heading, throttle and the collision,
     * landing and canMove flags that the drawing and collision code read and write.
     */
    private PlanePhysic planePhysic;

    /** resources to load */
    ArrayList<Resource> resources = new ArrayList<Resource>();
    /**
     * Maps an OBJ file name to its index in resources; each put follows its resources.add, so
     * resources.size()-1 is the index just added. load() finds every model through these names.
     */
    private HashMap<String, Integer> resourcesMap = new HashMap<String, Integer>();
    /**
     * Set true only by a loadResourses call that finds every queued resource already loaded.
     */
    private boolean resourceLoaded = false;


    /** sounds */
    private Sound fanfare;
    private Sound airplaneSOund;
    private Sound gameMusicLoopSound;
    private Sound coinSound;
    private Sound baloonSound;
    private Sound shootSound;
    private Sound circleSound;
    private Sound explosionSound;
    private Sound buttonClick;

    /** Textures */
    private Textures textures = new Textures();

    /** static objects -> important for collisions */
    private HashMap<Integer, ArrayList<Mesh>> staticMeshes = new HashMap<Integer, ArrayList<Mesh>>();

    /** plane smiglo angle rotation changinng value */
    private float smigloAngle = 0;
    /** bullet buildup shooting time */
    private float bulletTime = -1;
    /** level play time*/
    private float gameTime = 0;
    /** coins collected in the level */
    private int coinsCount = 0;
    /** circles count in actual level */
    private int maxCircles = 0;
    /** should add particle of smoke */
    private boolean addParticle = false;
    /** fps for counting particle */
    private float FPS_PARTICLE = 0;
    /** fps for counting coins anim */
    private float FPS_ANIM = 0;
    /** have the player flied into meta ? */
    private boolean flewIntoMeta = false;
    /** coins count to anim in game */
    private int coinsToAnim = 0;
    /** coins count to anim in game for start view */
    private int coinsToAnimReward = 0;
    /** fps for counting coins anim reward */
    private float FPS_REWARD_ANIM = 0;

    /** game random */
    private Random random = new Random();


    /** materials light, light, shininess.. */
    private float coinReflectivty = 5f;
    /**
     * The reflectivity and shine-damper pairs below are handed to the shader before drawing coins,
     * aircraft, floors (meshes with nonzero reflectivity), the WC floor, everything else, and
     * rings.
     */
    private float coinShineDamper = 90;
    //
    private float planeReflectivty = 6f;
    private float planeShineDamper = 300;
    //
    private float floorReflectivty = 1f;
    private float floorShineDamper = 50;
    //
    private float floorWCReflectivty = 1;
    private float floorWCShineDamper = 50;
    //
    private float defaultReflecity = 0.4f;
    private float defaultShineDamper = 15;
    //
    private float circleShineDamper = 10f;
    private float circleReflectivity = 0.3f;
    private float secoundFPS = 0;

    /**
     * A value of 1 flips the sign of the vertical input from either control source in
     * setTransformations; 0 leaves it unchanged.
     */
    private int controllerInverted = 0;
    /**
     * loadLevel reads this to decide whether to calibrate; render and setTransformations read it
     * to pick the input source.
     */
    private int controllerType = 0; // 0 - joystic
                                    // 1 - phone gyroscope

    /**
     * Game scene constructor
     * @param activity    -> game parent activity
     * @param renderer    -> game renderer (default GLES20.glViwport(0, 0, renderer.mDisplayWidth, renderer.mDisplayHeight);)
     */
    public GameScene(GameActivity activity, GameRenderer renderer) {
        // The gyroscope is started as soon as the scene exists, before any level loads; cleanUp is
        // where its clueanUp is called.
        this.renderer=  renderer;
        this.activity = activity;
        gyroscope = new PhoneGyroscope(activity);
        gyroscope.start();
    }

    /**
     * Gets game status
     * @return   state of game  (status objects.. etc)
     */
    public int getStatus() {
        return GAME_STATUS;
    }

    /**
     * set game plane mesh -> default game loaded, and when user select model in menu that in StartScene to move it to GameScene
     * @param model selected model in menu
     */
    public void setPlaneMesh(PlaneMesh model) {
        // loadLevel overwrites this with the aircraft at startScene.actualPlane, so a value set
        // here holds only until the next level loads.
        this.planeMesh = model;
    }

    /**
     * sets game in background if game go to on pause state
     * @param isbackground  set game scene in pause state (true - game in background, false - game is not in background) && (when ad showing)
     */
    public void gameInBackground(boolean isbackground) {
        // While true, render only stops sounds each frame and draws nothing. The calibration and
        // ad checks are made first.
        this.gameInBackground = isbackground;
    }

    /**
     *
     * @param isShowing      should game objects started or games on hold (for ads etc)
     */
    public void addIsShowing(boolean isShowing) {
        // While true, render clears the screen to black, hides all windows and stops sounds every
        // frame. load, loadLevel, the end of calibration and beckToMenu set it to true; only this
        // setter clears it.
        this.addIsShowing = isShowing;
    }

    /**
     * loading level and placing plane on start position
     * @param level    -> info of level to load
     * @param ratio    -> game resolution ratio
     */
    public void loadLevel(LevelInfo level, float ratio) {
        // Clears the default framebuffer, sets the clear color to black and clears again, so the
        // frame left on screen while loading is black whatever clear color was set before.
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0, 0, 0, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Sounds stop and the status becomes GAME_LEVEL_LOADING before the level data is touched,
        // so a render call in the meantime takes the branch that only stops sounds.
        this.stopAllSounds();
        activity.setLoadingWindow();
        activity.setLoadingText("Loading...", false);
        GAME_STATUS = GAME_LEVEL_LOADING; //started  --> nie chce zeby przywracalo grywana muzyke
        /** restart controller */
        restartController();
        /** reset coins */
        resetCoins();
        /** reset circles */
        resetCircles();
        /** reset chests */
        resetChests();
        /** reset bullets */
        resetBullets();
        /** reset satic street circles stec.. */
        resetLevelStaticMeshes();

        // Per-level queues are emptied so that pending coin animations, explosions, target order
        // and opened rooms from the last level do not carry over. cirlesListInfo must be empty
        // before loadLevelObjects appends the new targets, because maxCircles is taken from its
        // size afterwards.
        animCoins.clear();
        expolsions.clear();
        cirlesListInfo.clear();
        roomToOpen.clear();
        coinsToAnim = 0;

        ArrayList<Model> sceneLevelObjects;
        // A null getRaw() means the level is read through the int overload from getRawFile;
        // otherwise the string overload parses getRaw(). Both overloads return an empty list on an
        // I/O error.
        if(level.getRaw() == null) {
            sceneLevelObjects = loadSceneModels( level.getRawFile());
        } else {
            sceneLevelObjects = loadSceneModels( level.getRaw());
        }
        coinsCount = 0;

        /** just load and render startedLevel to this screen */
        loadLevelObjects(sceneLevelObjects, ratio);
        // The target count is fixed here; the HUD later shows maxCircles minus the targets still
        // queued, e.g. 5 total with 2 left reads 3 of 5.
        maxCircles = cirlesListInfo.size();
        // gameTime counts down in seconds in setTransformations, and only after the plane is
        // allowed to move.
        gameTime = level.getTime();
        flewIntoMeta = false;
        levelInfo = level;
        // Drops the start point onto the first street under it in XZ. If one is found, its top y
        // plus half the selected plane's unscaled height becomes the start y; e.g. a street top of
        // 4 and a plane height of 2 give y 5. With no street, the y from the 'pos' model stays.
        float startPosY = findStrettAndGetYPosition(gamePlaneStartPosition);
        if (startPosY != gamePlaneStartPosition.y) {
            gamePlaneStartPosition.y = startPosY +(aircrafts.get(startScene.actualPlane).meshes.get(0).getSizeY(1)/2);
        }

        // The mesh and the speed, acceleration, shooting and agility values all come from the
        // index chosen in the menu. That works only because aircrafts, startScene's planes and
        // activity.getAircraft share one order.
        planeMesh = aircrafts.get(startScene.actualPlane);
        planePhysic = new PlanePhysic(activity, renderer);
        planePhysic.setPlaneAttr(activity.getAircraft(startScene.actualPlane).getSpeed(),
                activity.getAircraft(startScene.actualPlane).getAcceleration(),
                activity.getAircraft(startScene.actualPlane).getShoot(),
                activity.getAircraft(startScene.actualPlane).getAgility());

        // The heading faces the start flag. Start coordinates are kept unscaled and are multiplied
        // by ratio here, because PlanePhysic positions are in scaled units everywhere else in this
        // class.
        planePhysic.angle = getPlaneStartAngle();
        planePhysic.position.x = gamePlaneStartPosition.x * ratio;
        planePhysic.position.y  = gamePlaneStartPosition.y * ratio;
        planePhysic.position.z  = gamePlaneStartPosition.z * ratio;

        // For gyroscope control, GAME_INFO_WINDOW is set but render's first branch keeps running
        // the calibration until its time is up, and only then shows the ad and the info window.
        if (controllerType == 1) {
            activity.setLoadingText("Hold phone to set default flying position...", true);
            activity.setCalibratingProgress(0, 100);
            gyroscope.colibrate();
            controller.hideJoystic();
            GAME_STATUS = GAME_INFO_WINDOW;
        } else {
            // The joystick path goes straight to the same ad and info-window sequence that render
            // runs when calibration ends.
            controller.showJoystic();
            gyroscope.endCalibrating();
            activity.showGamePlayAd();
            this.stopAllSounds();
            addIsShowing = true;
            activity.levelLoaded();
            controller.hide();
            GAME_STATUS = GAME_INFO_WINDOW;
            controller.hide();

            activity.setLoadingText("Loading...",false);
        }
    }

    /**
     * Find first street model under start position and return maximum y value of street
     * @param startPosition
     * @return
     */
    private float findStrettAndGetYPosition(Vector3f startPosition) {
        // Scans rooms 0 to 9 and each room's streets in insertion order. The first street whose XZ
        // footprint contains the point wins, and its unscaled maximum y is returned; with no match
        // the point's own y comes back unchanged.
        for (int room=0; room<=9; room++) {
            if (staticGameStreets.get(room) != null) {
                for (Mesh mesh : staticGameStreets.get(room)) {
                    if (Collider.intersectXZ(mesh, startPosition, 1)) {
                        return mesh.getMaxY(1);
                    }
                }
            }
        }
        return startPosition.y;
    }

    /**
     * Clean up streets and flags
     */
    private void resetLevelStaticMeshes() {
        // Street meshes are released before the map is cleared. Only rooms 0 to
        // collisionAreas.size()-1 are visited, which covers every index that findRoomBelongTo can
        // return; before load() that range is empty and nothing is released.
        for (int room=0; room<collisionAreas.size(); room++) {
            if (staticGameStreets.get(room) != null) {
                for (Mesh mesh : staticGameStreets.get(room)) {
                    mesh.release();
                }
            }
        }
        staticGameStreets.clear();
        for (int room=0; room<collisionAreas.size(); room++) {
            if (staticGameFlags.get(room) != null) {
                for (Mesh mesh : staticGameFlags.get(room)) {
                    mesh.release();
                }
            }
        }
        staticGameFlags.clear();
        // The flag fields are cleared because their meshes were just released through
        // staticGameFlags.
        flagFinish = null;
        flagStart = null;
    }

    /**
     * loading all static level models (pozycja plane przeszkody, debris - gruz)
     * @param models     -> models of level
     * @param ratio      -> for scaling objects to game scene
     */
    private void loadLevelObjects(ArrayList<Model> models, float ratio) {
        // Each model is classified by the first substring its name contains, tested in this order:
        // Droga, Flaga, pos, Meta, coin, chest, then Okrag or balon. A name that matches several
        // goes to the earliest branch; one that matches none is ignored. Everything except 'pos'
        // is filed under the room found by findRoomBelongTo, so collisionAreas must already be
        // filled by load().
        for (Model model : models) {
            // Street meshes are textured with 'droga' and are later drawn per room and used by
            // findStrettAndGetYPosition.
            if (model.name.contains("Droga")) {
                Mesh drogaMesh = new Mesh();
                drogaMesh.loadMesh(model);
                drogaMesh.setTexture(textures.getTexture("droga").index);

                int roomIndex = findRoomBelongTo(model.centerId, Mesh.getMinPositions(model), Mesh.getMaxPositions(model));
                if (staticGameStreets.get(roomIndex) == null) {
                    ArrayList<Mesh> listDroga = new ArrayList<Mesh>();
                    staticGameStreets.put(roomIndex, listDroga);
                }
                staticGameStreets.get(roomIndex).add(drogaMesh);
            } else if (model.name.contains("Flaga")) {
                // Every Flaga model is added to its room's flag list, but flagStart keeps only the
                // last one read.
                flagStart = new Mesh();
                flagStart.loadMesh(model);
                flagStart.setTexture(textures.getTexture("start").index);

                int roomIndex = findRoomBelongTo(model.centerId, Mesh.getMinPositions(model), Mesh.getMaxPositions(model));
                if (staticGameFlags.get(roomIndex) == null) {
                    ArrayList<Mesh> listDroga = new ArrayList<Mesh>();
                    staticGameFlags.put(roomIndex, listDroga);
                }
                staticGameFlags.get(roomIndex).add(flagStart);
            } else if (model.name.contains("pos")) {
                // Only the center is kept; it becomes the unscaled start point that loadLevel
                // lifts onto a street and scales.
                gamePlaneStartPosition = new Vector3f(model.centerX, model.centerY, model.centerZ);
            } else if (model.name.contains("Meta")) {
                // As with Flaga, every Meta model is drawn, but flagFinish points at the last one
                // read.
                flagFinish = new Mesh();
                flagFinish.loadMesh(model);
                flagFinish.setTexture(textures.getTexture("meta").index);

                int roomIndex = findRoomBelongTo(model.centerId, Mesh.getMinPositions(model), Mesh.getMaxPositions(model));
                if (staticGameFlags.get(roomIndex) == null) {
                    ArrayList<Mesh> listDroga = new ArrayList<Mesh>();
                    staticGameFlags.put(roomIndex, listDroga);
                }
                staticGameFlags.get(roomIndex).add(flagFinish);
            } else if (model.name.contains("coin")) {
                // A coin keeps only its center in a RawMesh; the shared coin mesh is drawn at each
                // one and is hidden once collected.
                RawMesh coinet = new RawMesh();
                coinet.setModelMatrix(new Vector3f(model.centerX, model.centerY, model.centerZ));

                int roomIndex = findRoomBelongTo(model.centerId, Mesh.getMinPositions(model), Mesh.getMaxPositions(model));
                if (coins.get(roomIndex) == null) {
                    ArrayList<RawMesh> listCoins = new ArrayList<RawMesh>();
                    coins.put(roomIndex, listCoins);
                }
                coins.get(roomIndex).add(coinet);
            } else if (model.name.contains("chest")) {
                Mesh mesh = new Mesh();
                mesh.loadMesh(model);
                mesh.setTexture(textures.getTexture("chest2").index);

                int roomIndex = findRoomBelongTo(model.centerId, Mesh.getMinPositions(model), Mesh.getMaxPositions(model));
                if (chests.get(roomIndex) == null) {
                    ArrayList<Mesh> listChests = new ArrayList<Mesh>();
                    chests.put(roomIndex, listChests);
                }
                chests.get(roomIndex).add(mesh);
            } else if (model.name.contains("Okrag") || model.name.contains("balon")) {
                // Rings and balloons share one per-room list; whether they are drawn as rings or
                // balloons depends only on levelInfo.baloonsLevel().
                RawMesh circl = new RawMesh();
                circl.setModelMatrix(new Vector3f(model.centerX, model.centerY, model.centerZ));

                int roomIndex = findRoomBelongTo(model.centerId, Mesh.getMinPositions(model), Mesh.getMaxPositions(model));
                if (circles.get(roomIndex) == null) {
                    ArrayList<RawMesh> listCircles = new ArrayList<RawMesh>();
                    circles.put(roomIndex, listCircles);
                }
                circles.get(roomIndex).add(circl);
                // Records (room, index in that room's list) in file order, and that order is the
                // order in which targets must be passed or shot. Example: two rings in room 3
                // followed by one in room 5 give (3,0), (3,1), (5,0).
                cirlesListInfo.add(new CirclesBind(roomIndex, circles.get(roomIndex).size()-1));
            }
        }
    }

    /**
     * Find model position room and return number of room
     * @param position   -> position of model
     * @return           -> number of room
     */
    private int findRoomBelongTo(Model center, Vector3f position) {
        // Scans rooms from 0 upward and returns the first whose ceiling passes
        // Collider.intersectXZ with the model and point, while the point's y lies within 16 units
        // below the ceiling's center y; all values are unscaled. A ceiling at y 20 accepts y from
        // 4 to 20. Falls back to room 0.
        ArrayList<SimpleModel> walls;
        for(int i=0; i<collisionAreas.size(); i++) {
            walls = collisionAreas.get(i);

            for (SimpleModel coll : walls) {
                if (Collider.intersectXZ(coll, center, position, 1)) {
                    if (position.getY() <= coll.centerY * 1
                            && position.getY() >= coll.centerY * 1 - (16f)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Find model position room and return number of room
     * @param position   -> position of model
     * @return           -> number of room
     */
    private int findRoomBelongTo(Vector3f position, Vector3f minPosition, Vector3f maxPosition) {
        // Returns the first room, scanning from 0, whose ceiling overlaps the model's box in XZ
        // and whose ceiling center y is at or above the model's top. Objects outside every room
        // fall back to room 0, so they are drawn together with room 0.
        ArrayList<SimpleModel> walls;
        for(int i=0; i<collisionAreas.size(); i++) {
            walls = collisionAreas.get(i);

            for (SimpleModel coll : walls) {
                if (Collider.intersectXZ(coll, minPosition, maxPosition, position, 1)) {
                    if (maxPosition.y <= coll.centerY * 1) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Get angle of plane from start position to flaga start
     * @return   plane angle in degrees
     */
    private float getPlaneStartAngle() {
        // Normalizes the vector from the unscaled start point to the start flag and lets
        // Vector3f.AngleY turn it into the initial heading in degrees. The level must contain a
        // Flaga model, since flagStart is read without a check.
        Vector3f flagaPosition = flagStart.getPosition();
        Vector3f startVector = Vector3f.Normalize(Vector3f.VectorOfTwoPoints(gamePlaneStartPosition, flagaPosition));
        Vector3f deafultDirection = new Vector3f(0, 0, 0);
        return Vector3f.AngleY(deafultDirection, startVector);
    }

    /**
     * Resets all coins
     */
    private void resetCoins() {
        // Frees each coin's RawMesh, then drops all per-room lists; this uses the same room range
        // as resetLevelStaticMeshes.
        for(int room=0; room<collisionAreas.size(); room++) {
            if (coins.get(room) != null) {
                for (RawMesh coin : coins.get(room)) {
                    coin.cleanUp();
                }
            }
        }
        coins.clear();
    }

    /**
     * Reset all circles
     */
    private void resetCircles() {
        // Frees each ring or balloon RawMesh before the per-room lists are cleared; cirlesListInfo
        // is emptied separately in loadLevel.
        for(int room=0; room<collisionAreas.size(); room++) {
            if (circles.get(room) != null) {
                for (RawMesh circle : circles.get(room)) {
                    circle.cleanUp();
                }
            }
        }
        circles.clear();
    }

    /**
     * Reset all chest
     */
    private void resetChests() {
        // Releases every chest mesh, including ones already hidden by pickup, before the per-room
        // lists are dropped.
        for(int room=0; room<collisionAreas.size(); room++) {
            if (chests.get(room) != null) {
                for (Mesh chest : chests.get(room)) {
                    chest.release();
                }
            }
        }
        chests.clear();
    }
    private void resetBullets() {
        bullets.clear();
    }

    /**
     * Set game status
     * @param status  new game status
     */
    public void setStatus(int status) {
        // Any value is accepted without checks; render chooses its branch from it on the next
        // frame.
        this.GAME_STATUS = status;
    }

    /**
     * hide game controller buttons
     */
    public void hideController() {
        // controller stays null until load() has run initController.
        if (controller != null) {
            controller.hide();
        }
    }

    /**
     * stop all game sounds
     */
    public void stopAllSounds() {
        // Every sound is created in load(), buttonClick last; until then there is nothing to stop.
        if (buttonClick == null) {
            return;
        }
        this.airplaneSOund.stop();
        this.gameMusicLoopSound.stop();
        this.coinSound.stop();
        this.baloonSound.stop();
        this.circleSound.stop();
        this.fanfare.stop();
        this.shootSound.stop();
        this.buttonClick.stop();
    }
    /**
     *
     * @return returns informaction if ad is showing
     */
    public boolean isAddIsShowing() {
        return  addIsShowing;
    }

    /**
     * Update game and draw all game objects. Set camera etc
     * @param FPS        -> game FPS
     * @param ratio      -> game ratio
     */
    public void render(float FPS, float ratio) {

        /** calibrating */
        if (gyroscope.isCollibrating() && controllerType == 1) {
            // Calibration comes before every other branch. Each frame advances the calibration
            // clock by FPS and updates the progress bar; once the time passes the maximum, the
            // same ad and info-window sequence as loadLevel's joystick path runs.
            gyroscope.increaseCalibratingTime(FPS);
            activity.setCalibratingProgress(gyroscope.getActualTime(), gyroscope.getMaxCalibratingTime());
            if (gyroscope.getActualTime() > gyroscope.getMaxCalibratingTime()) {
                gyroscope.endCalibrating();
                activity.showGamePlayAd();
                this.stopAllSounds();
                addIsShowing = true;
                activity.levelLoaded();
                controller.hide();
                GAME_STATUS = GAME_INFO_WINDOW;
                controller.hide();

                activity.setLoadingText("Loading...", false);
            }
        } else if (addIsShowing) {
            // While an ad is showing, each frame clears to black, hides every window and stops
            // sounds; nothing else is updated until addIsShowing(false) is called.
            GLES20.glCullFace(GLES20.GL_BACK);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glClearColor(0, 0, 0, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            activity.hideAllWindows();
            this.stopAllSounds();
        } else if(gameInBackground) {
            // When backgrounded, the frame only silences audio; no state advances.
            this.stopAllSounds();
        } else if (GAME_STATUS == GAME_LEVEL_LOADING) {
            // During level loading, render only keeps the sounds stopped.
            this.stopAllSounds();
        } else if(GAME_STATUS == GAME_START_SCENE || GAME_STATUS == GAME_SHOW_LEVELS || GAME_STATUS == GAME_SELECT_CONTROLLER_TYPE || GAME_STATUS == GAME_SELECT_CONTROLLER || GAME_STATUS == GAME_PLAY_SCENE) {
            // Every menu status shares this branch: the looping music starts if it is idle, the
            // engine sound is stopped, and the menu room is drawn with the menu camera.
            controller.hide();
            if (!gameMusicLoopSound.isPlaying()) {
                gameMusicLoopSound.play(-1);
            }
            if (airplaneSOund.isPlaying()) {
                airplaneSOund.stop();
            }


            GLES20.glCullFace(GLES20.GL_BACK);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glClearColor(0, 0, 0, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            GLES20.glUseProgram(shader.getProgram());
            GLES20.glViewport(0, 0, renderer.mDisplayWidth, renderer.mDisplayHeight);

            /** move camera to or from the levels board */
            if (GAME_STATUS == GAME_SHOW_LEVELS && !startScene.isOnBoard) {
                startScene.moveCameraToBoard(FPS, ratio);
            } else if (GAME_STATUS == GAME_START_SCENE && startScene.isOnBoard) {
                startScene.moveCameraFromBoard(FPS, ratio);
            }


            // Windows follow both the status and isOnBoard, so the levels view appears only after
            // the board is reached and the plane selection only after the camera has left it.
            if (GAME_STATUS == GAME_SELECT_CONTROLLER) {
                activity.showGameController();
            } else if (GAME_STATUS == GAME_SELECT_CONTROLLER_TYPE) {
                activity.showGameControllerInfo();
            } else if (GAME_STATUS == GAME_SHOW_LEVELS && startScene.isOnBoard) {
                activity.setLevelsView();
            } else if (GAME_STATUS == GAME_START_SCENE && !startScene.isOnBoard) {
                activity.setSelectPlaneWindow();
            }
            if (GAME_STATUS == GAME_PLAY_SCENE) {
                activity.setPlayWindow();
            }

            // startSceneTransforms must run before calculateLights, because it writes viewMatrix
            // and the lights are recomputed from it.
            shader.setLightCount(2);
            startSceneTransforms(FPS, ratio);
            shader.enableShadows();
            shader.enableLight();
            calculateLights(ratio);
            shader.setViewMatrix(viewMatrix);
            shader.setProjectionMatrix(projectionMatrix);
            // The inverse of the view matrix is recomputed from the current viewMatrix every frame
            // and handed to the shader alongside it.
            float[] invertedView = new float[16];
            Matrix.invertM(invertedView, 0, viewMatrix, 0);
            shader.setInvertedViewMatrix(invertedView);
            shader.setShineDamper(defaultShineDamper);
            shader.setReflectivity(defaultReflecity);

            /** statyczne obiekty z ksztalta plane.obj , door.obj */
            renderDoors(ratio, FPS, true);
            // Doors were just drawn with draw=true, so in the menu none are opened or tested for
            // collision; the menu room, the aircraft on stands and the reward coins follow.
            drawStartScene(FPS, ratio);
            renderAnimCoinsReward(FPS, ratio);
        } else {
            /** always draw plane, start word, star word, flagi, street  - not curruntly possible in single draw funtction */
            /** set textures, fbo,  */
            gameMusicLoopSound.stop();

            /** hide controller buttons when game ended */
            if (GAME_STATUS == GAME_INFO_WINDOW) {
                // In GAME_INFO_WINDOW, the window gets the level type so it can tell a balloon
                // level from a ring level.
                activity.setInfoWindow(levelInfo.baloonsLevel());
            }

            // The plane's controls are shown only while flying; paused, info and ended states hide
            // them and silence the engine.
            if (GAME_STATUS == GAME_PAUSED || GAME_STATUS == GAME_INFO_WINDOW || GAME_STATUS == GAME_ENDED) {
                controller.hide();
                this.airplaneSOund.stop();
            } else {
                controller.show();
            }

            // The engine loops only in active flight; its playback speed follows the throttle
            // below.
            if (!this.airplaneSOund.isPlaying() && GAME_STATUS != GAME_PAUSED && GAME_STATUS != GAME_INFO_WINDOW && GAME_STATUS != GAME_ENDED) {
                this.airplaneSOund.play(-1);
            }
            // Engine pitch rises linearly with throttle: 0 gives speed 1.25, and 0.5 gives 0.79 ×
            // 0.5 + 1.25 = 1.645.
            float speed = (0.79f * planePhysic.actualPercenteThrottle + 1.25f);
            this.airplaneSOund.setSpeed(speed);

            // setTransformations moves the plane first, because setCameraPosition, the room lookup
            // and the light in createShadowMatrix all use the new position.
            setTransformations(ratio, FPS);
            setCameraPosition();

            /** render shadow Map */
            ArrayList<Integer> actRooms = getActualRoomsIn(ratio, true);
            // Enable the shadow map.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, shadowFBO.getFboId(0));
            // We're going to draw from the shadow map to set it up
            // Set the view-port to fit the texture
            GLES20.glViewport(0, 0, shadowFBO.getmShadowMapWidth(), shadowFBO.getmShadowMapHeight());
            // Clear the shadow map and set needed options
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            // The depth pass renders into the shadow FBO at its own size; the color and depth
            // buffers are cleared first so last frame's depth does not remain.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // Tell opengl we are using the shadow map shader to draw to the framebuffer
            GLES20.glUseProgram(shadowMapShader.getProgram());
            // Only back faces are drawn into the depth texture; GL_BACK is restored before the
            // visible pass.
            GLES20.glCullFace(GLES20.GL_FRONT);
            /** calculate shadow matrix dla wszystkich obiektow  */
            createShadowMatrix(actRooms, ratio);


            /** end shadow map create */
            // set gl to target the main frame-buffer
            GLES20.glCullFace(GLES20.GL_BACK);
            // Back on the default framebuffer with the full-screen viewport. The lights are
            // recomputed because setTransformations gave viewMatrix a new camera this frame.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glUseProgram(shader.getProgram());
            GLES20.glViewport(0, 0, renderer.mDisplayWidth, renderer.mDisplayHeight);

            shader.enableShadows();
            shader.enableLight();
            calculateLights(ratio);
            shader.setViewMatrix(viewMatrix);
            shader.setProjectionMatrix(projectionMatrix);

            float[] invertedView2 = new float[16];
            Matrix.invertM(invertedView2, 0, viewMatrix, 0);
            shader.setInvertedViewMatrix(invertedView2);
            shader.setShineDamper(defaultShineDamper);
            shader.setReflectivity(defaultReflecity);

            shader.setLightCount(2);
            /** statyczne obiekty z ksztalta plane.obj , door.obj */
            renderDoors(ratio, FPS, false);
            // actRooms includes rooms behind open doors, so those rooms are drawn; walls are
            // tested only in rooms the plane is actually inside.
            drawStaticObjectsAndCheckCollision(actRooms, ratio);
            /** draw and check collision with coins */
            renderCoinsAndCheckCollsion(actRooms, ratio, FPS);
            /** draw and check collision with circles */
            renderCirclesAndCheckCollsion(ratio, FPS);
            /** draw and check collision with chest */
            renderChest(actRooms, ratio);
            // Draw order: doors, rooms with streets, chests and flags, coins, targets, coin
            // animations, bullets, explosions, plane, particles. The blended particles come last,
            // after the opaque geometry.
            renderAnimCoins(FPS, ratio);

            /** show and check buletts */
            addBullets(FPS, ratio);
            // addBullets runs first, so a bullet fired this frame is tested, moved and drawn in
            // the same frame.
            renderBulletsAndCheckCollsions(FPS, ratio);

            /** draw explosions */
            renderExplosions(FPS, ratio);

            // The plane is lit with six lights, while particles get none because they are drawn
            // unlit and blended.
            shader.setLightCount(6);
            drawPlane();
            shader.setLightCount(0);
            drawParticles(FPS, ratio);

            /** set texts for game statistics -> circles, secounds, coins */
            controller.setTexts(maxCircles-cirlesListInfo.size(), maxCircles, (int)gameTime , coinsCount);
            // The level ends once, when the plane has crashed, time has run out, or the finish was
            // reached. Menu and loading statuses are excluded, so the check fires only during
            // flight. If several hold in the same frame, time-out wins over crash and crash over
            // finish; e.g. crashing with 0 seconds left reports a time-out.
            if ((planePhysic.collision || gameTime <= 0 || flewIntoMeta)
                    && GAME_STATUS != GAME_ENDED && GAME_STATUS != GAME_START_SCENE
                    && GAME_STATUS != GAME_SHOW_LEVELS && GAME_STATUS != GAME_SELECT_CONTROLLER && GAME_STATUS != GAME_SELECT_CONTROLLER_TYPE
                    && GAME_STATUS != GAME_PLAY_SCENE && GAME_STATUS != GAME_LEVEL_LOADING) {
                GAME_STATUS = GAME_ENDED;
                if (gameTime <= 0) {
                    this.stopAllSounds();
                    // On time-out an explosion is spawned at the plane's current position before
                    // the activity is told.
                    expolsions.add(new Explosion(ratio, planePhysic.position));
                    baloonSound.play(0);
                    activity.timesOut();
                } else if (planePhysic.collision) {
                    this.stopAllSounds();
                    baloonSound.play(0);
                    activity.collision();
                } else if (flewIntoMeta) {
                    this.stopAllSounds();
                    fanfare.play(0);
                    // finishLevel receives the remaining seconds truncated by the int cast, so
                    // 12.8 becomes 12; the collected coins are reported before nextLevel.
                    levelInfo.finishLevel((int)gameTime);
                    activity.setCoins(coinsCount, false);
                    activity.nextLevel(levelInfo.getStars());
                }
            }
        }
    }
    /**
     * create shadow matrix of game scene
     * @param ratio
     */
    private void createShadowMatrix(ArrayList<Integer> rooms, float ratio) {

        // The light follows planePhysic.vector, the same point setCameraPosition uses as the eye.
        final float[] lightViewMatrix       = new float[16];
        float[] mActualLightPosition = new float[4];
        float[] modelMatrixS = new float[16];
        Matrix.setIdentityM(modelMatrixS, 0);

        // Calculate positions - always look at position of plane !
        mActualLightPosition[0] = planePhysic.vector.x;
        mActualLightPosition[1] = planePhysic.vector.y + 3;
        mActualLightPosition[2] = planePhysic.vector.z;
        mActualLightPosition[3] = 1;

        // The eye sits 23 units above that point (3 + 20) and looks straight down at y 0. A
        // vertical view direction can't use the y axis as up, so up is (-x, 0, -z). Example:
        // vector (4, 2, 3) gives eye (4, 25, 3), target (4, 0, 3) and up (-4, 0, -3).
        Matrix.setLookAtM(lightViewMatrix, 0,
                mActualLightPosition[0], mActualLightPosition[1] + 20, mActualLightPosition[2],
                mActualLightPosition[0], 0, mActualLightPosition[2],
                -mActualLightPosition[0], 0, -mActualLightPosition[2]);

        // rysowanie statycznych obiektow
        GLES20.glCullFace(GLES20.GL_FRONT);

        // Composes projection × light view × model × ratio scale. Only the plane is rendered into
        // the depth map below; static geometry uses this matrix only for the texture lookup in the
        // visible pass.
        Matrix.multiplyMM(shadowMatrix, 0, modelMatrix, 0, ratioScaleMatrix, 0);
        Matrix.multiplyMM(shadowMatrix, 0, lightViewMatrix, 0, shadowMatrix, 0);
        Matrix.multiplyMM(shadowMatrix, 0, projectionMatrix, 0, shadowMatrix, 0);

        shadowMapShader.setMvpMatrix(shadowMatrix);
        // The plane is drawn into the depth map only while it is flying, so a wrecked or finished
        // plane casts no shadow; only its first mesh is used, without the spinning part.
        if (!planePhysic.collision && GAME_STATUS != GAME_ENDED) {
            // rysowanie plane
            Matrix.multiplyMM(modelMatrixS, 0, modelMatrix, 0, planeMatrix, 0);
            Matrix.multiplyMM(modelMatrixS, 0, lightViewMatrix, 0, modelMatrixS, 0);
            Matrix.multiplyMM(modelMatrixS, 0, projectionMatrix, 0, modelMatrixS, 0);
            System.arraycopy(modelMatrixS, 0, planeShadowMatrix, 0, 16);
            shadowMapShader.setMvpMatrix(planeShadowMatrix);
            planeMesh.meshes.get(0).renderForShadow(shadowMapShader);
        }
    }

    /**
     * add buletts into game bullets list
     * @param FPS
     * @param ratio
     */
    private void addBullets(float FPS, float ratio) {
        // bulletTime is -1 while the trigger is released, so the first frame of a press fires at
        // once. While held it counts seconds, and the next shot comes once it exceeds
        // PlanePhysic.SHOOT_SPEED. If that were 0.2 at 60 FPS, the time after a shot reads 1/60
        // and grows a frame at a time, so the next shot comes 13 frames later (13/60 ≈ 0.217).
        if (controller.getIsShooting()) {
            if (bulletTime == -1 || bulletTime > PlanePhysic.SHOOT_SPEED) {
                bullets.add(new Bullet(planePhysic.position, planePhysic.direction, planePhysic.angle, planePhysic.verticalAngle, planeMesh.meshes.get(0).getSizeX(ratio)));
                shootSound.play(0);
                bulletTime = 0;
            }
            bulletTime += 1f / FPS;
        } else {
            bulletTime = -1;
        }
    }

    /**
     * render particles of game
     * @param FPS
     * @param ratio
     */
    private void drawParticles(float FPS, float ratio) {
        /** control how smoke should be render (adding) */
        GLES20.glEnable(GLES20.GL_BLEND);
        // Particles are drawn blended, unlit and without shadows, using the fire mesh with the
        // 'particle' texture. Light, shadows and full opacity are switched back on afterwards.
        shader.disableLight();
        shader.disableShadows();
        shader.setOpacity(1);
        shader.setTexture(textures.getTexture("particle").index, 1);

        float[] mModelMatrix = new float[16];
        for (Iterator<Particle> part = particles.iterator(); part.hasNext(); ) {
            Particle particle = part.next();
            particle.render(planePhysic.vector, FPS);
            if (particle.isAlive) {
                // Each particle uses fireMatrix × angleMatrix × modelMatrix; render has already
                // advanced it relative to planePhysic.vector. Dead particles are removed through
                // the iterator, so the list can shrink mid-loop.
                Matrix.multiplyMM(mModelMatrix,    0, particle.angleMatrix, 0, modelMatrix, 0);
                Matrix.multiplyMM(mModelMatrix,    0, particle.fireMatrix,  0, mModelMatrix,  0);
                shader.setTransformationMatrix(mModelMatrix);
                shader.setOpacity(particle.opacity);
                fire.render(shader);
            } else {
                part.remove();
            }
        }
        shader.enableShadows();
        shader.setOpacity(1);
        shader.enableLight();

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Render buletts and check collision
     * @param FPS
     * @param ratio
     */
    private void renderBulletsAndCheckCollsions(float FPS, float ratio) {
        // A bullet is removed if it hit a wall or chest or its timeOfLife has run out. On balloon
        // levels a surviving bullet may instead pop the current balloon and be removed; otherwise
        // it moves and is drawn.
        shader.setTexture(bullet.getTexture(), 1);

        for(Iterator<Bullet> c = bullets.iterator(); c.hasNext();) {
            Bullet bulletT  = c.next();
            if (checkBulletCollsion(bulletT, ratio) || bulletT.timeOfLife <= 0) {
                c.remove();
            } else {
                // Balloon hits are tested only after the wall and chest tests, so a bullet that
                // hits a wall in the same frame never pops a balloon.
                if (levelInfo.baloonsLevel() && checkBallonCollsion(bulletT, ratio)) {
                    c.remove();
                } else {
                    bulletT.move(FPS, ratio);
                    shader.setTransformationMatrix(bulletT.modelMatrix);
                    bullet.render(shader);
                }
            }
        }
    }

    /**
     * Check ballons collision with bullets
     * @param bulletT  -> bullet
     * @return true -> jesli dotknelo balona, false -> jesli nie
     */
    private boolean checkBallonCollsion(Bullet bulletT, float ratio) {

        // Only the head of the target queue can be hit, so balloons must be shot in level order; a
        // bullet passing through any later balloon has no effect.
        int circleId = -1, roomIndexOfActualCircle = -1;
        if (cirlesListInfo.size() > 0) {
            circleId = cirlesListInfo.get(0).getCircleId();
            roomIndexOfActualCircle = cirlesListInfo.get(0).getRoomId();
        }
        int indexx = circleId;
        if (indexx != -1) {
            // Stored balloon positions are unscaled; baloon.setPosition applies ratio. The
            // explosion below uses the position multiplied by ratio by hand.
            Vector3f position = circles.get(roomIndexOfActualCircle).get(indexx).getPosition(1);
            /** check collision with bullet */
            baloon.setPosition(position, ratio);
            if (baloon.collision(bullet, bulletT.getPosition(), bulletT.getStartPosition(), ratio)) {

                baloonSound.play(0);
                /** stop drawing ..  balon */
                cirlesListInfo.remove(0);
                circles.get(roomIndexOfActualCircle).get(indexx).cleanUp();
                expolsions.add(new Explosion(ratio, new Vector3f(position.getX() * ratio, position.getY() * ratio, position.getZ() * ratio)));
                return true;
            }
        }

        return false;
    }
    /**
     * Check bullet collision
     * @param bulletT    -> bullet
     * @return true if collision with some object appraise else false
     */
    private boolean checkBulletCollsion(Bullet bulletT, float ratio) {
        // Room lookup works in unscaled units, so the bullet's scaled position is divided by
        // ratio; at ratio 2, (40, 10, 6) becomes (20, 5, 3).
        Vector3f buletPosByRatio = new Vector3f(bulletT.getPosition().x / ratio, bulletT.getPosition().y / ratio, bulletT.getPosition().z / ratio);
        int roomIndex = findRoomBelongTo(bullet.model, buletPosByRatio);
        // Only the walls of that one room are checked. A coarse Collider.intersect test is
        // confirmed by a face test along the path from the bullet's start position to its current
        // one.
        for (Mesh mesh : staticMeshes.get(roomIndex)) {
            if (Collider.intersect(mesh, bullet, bulletT.getPosition(), ratio)) {
                if (Collider.intersectFaceForModel(mesh, new Vector3f(0, 0, 0), bullet, bulletT.getStartPosition(), bulletT.getPosition(), ratio)) {
                    return true;
                }

            }
        }

        /** check on chest */
        if (chests.get(roomIndex) != null) {
            // A visible chest hit by a bullet is hidden and queues six coin animations, the same
            // reward as flying into it; a hidden chest can't be hit again.
            for (Mesh mesh : chests.get(roomIndex)) {
                if (mesh.visibility && Collider.intersect(mesh, bullet, bulletT.getPosition(), ratio)) {
                    mesh.setVisibility(false);
                    coinsToAnim += 6;
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * Calculate all matrices - model , lookAt etc
     * @param ratio  game ratio
     */
    private void initMatrices(float ratio) {
        // ratioScaleMatrix becomes a uniform scale by ratio, and staticObjectsMatrix ends up equal
        // to it because modelMatrix is identity. At ratio 0.5, every unscaled room coordinate is
        // halved.
        Matrix.setIdentityM(ratioScaleMatrix, 0);

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(staticObjectsMatrix, 0);

        Matrix.scaleM(ratioScaleMatrix, 0, ratio, ratio, ratio);
        Matrix.multiplyMM(staticObjectsMatrix, 0, ratioScaleMatrix, 0, modelMatrix, 0);
    }

    public void setProjectionMatrix(float[] projectionMatrix) {
        // Only the reference is stored, so the caller's array is shared rather than copied.
        this.projectionMatrix = projectionMatrix;
    }

    /**
     * set game camera position
     */
    private void setCameraPosition() {
        // Eye, target and up all come from PlanePhysic and are updated by its move, so this must
        // run after setTransformations in the same frame.
        Matrix.setLookAtM(viewMatrix, 0,
                planePhysic.vector.x, planePhysic.vector.y, planePhysic.vector.z,
                planePhysic.lookAt.x, planePhysic.lookAt.y, planePhysic.lookAt.z,
                planePhysic.vertVector.x, planePhysic.vertVector.y, planePhysic.vertVector.z);
    }

    /**
     * Init controller and buttons
     * @param ratio
     */
    private void initController(float ratio) {
        // Called once from load(). The controller is added to the view hidden, and render shows it
        // only during active flight.
        controller = new Controller(activity, ratio, renderer);
        controller.addtoView();
        controller.hide();
    }
    public void startGame() {
        // GAME_LOADING falls through render's menu and loading checks into the flight branch.
        GAME_STATUS  = GAME_LOADING; // 1 - start game state
    }

    public void pauseGame() {
        GAME_STATUS = GAME_PAUSED;
    }

    public void resumeGame() {
        GAME_STATUS = GAME_STARTED;
    }

    private void restartController() {
        // Requires load() to have created the controller; loadLevel calls this first.
        controller.restartButtion();
    }

    /**
     * calculate lighting data before drawing object to shader
     * @param ratio       -> game model ratio
     */
    private void calculateLights(float ratio) {
        // Light groups are keyed 0 to 10 with no gaps, so looping i below lights.size() reaches
        // every room and the plane group. Each light is recomputed from the current viewMatrix and
        // ratio.
        for(int i=0; i<(lights.size()); i++) {
            for (Light light : lights.get(i)) {
                light.calulateLight(viewMatrix, ratio);
            }
        }
    }
    public void initResources() {
        // Queues 18 textures, then the room, light, door, target, effect and menu models, then one
        // model per aircraft. loadResourses works through the list in this order; load() looks the
        // textures up by the names given here.
        resources.add(new TextureResource(R.raw.atlas_1, "Atlas_1", textures, activity));
        resources.add(new TextureResource(R.raw.coin_gold, "coin_gold", textures, activity));
        resources.add(new TextureResource(R.raw.atlas_2, "Atlas_2", textures, activity));
        resources.add(new TextureResource(R.raw.samolot2, "samolot2", textures, activity));
        resources.add(new TextureResource(R.raw.okrog_aktywny, "okrog_aktywny", textures, activity));
        resources.add(new TextureResource(R.raw.okrog_nieaktywny, "okrog_nieaktywny", textures, activity));
        resources.add(new TextureResource(R.raw.droga, "droga", textures, activity));
        resources.add(new TextureResource(R.raw.start, "start", textures, activity));
        resources.add(new TextureResource(R.raw.meta, "meta", textures, activity));
        resources.add(new TextureResource(R.raw.balon, "balon", textures, activity));
        resources.add(new TextureResource(R.raw.planetext, "planetext", textures, activity));
        resources.add(new TextureResource(R.raw.atlas_3, "Atlas_3", textures, activity));
        resources.add(new TextureResource(R.raw.explosion, "explosion", textures, activity));
        resources.add(new TextureResource(R.raw.chest2, "chest2", textures, activity));
        resources.add(new TextureResource(R.raw.particle, "particle", textures, activity));
        resources.add(new TextureResource(R.raw.samolot_ske, "samolot_ske", textures, activity));

        resources.add(new TextureResource(R.raw.atlas_2_normal, "atlas_2_normal", textures, activity));
        resources.add(new TextureResource(R.raw.atlas_1_normal, "atlas_1_normal", textures, activity));

        // load() looks each model up through these names, so a key here must match the one used
        // there exactly. 'startScene.obj', for example, is the key for the start_scene resource.
        resources.add(new ModelResource(activity, R.raw.hall_2));
        resourcesMap.put("hall_2.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.hall_1));
        resourcesMap.put("hall_1.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.kitchen));
        resourcesMap.put("kitchen.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.bethroom_1));
        resourcesMap.put("bethroom_1.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.wc));
        resourcesMap.put("wc.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.office));
        resourcesMap.put("office.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.bethroom_2));
        resourcesMap.put("bethroom_2.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.hall_2_p));
        resourcesMap.put("hall_2_p.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.bethroom_3));
        resourcesMap.put("bethroom_3.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.bethroom_4));
        resourcesMap.put("bethroom_4.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.light_hall1));
        resourcesMap.put("light_hall1.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.light_hall2));
        resourcesMap.put("light_hall2.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.light_h2_p));
        resourcesMap.put("light_h2_p.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.light_b1));
        resourcesMap.put("light_b1.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.light_b2));
        resourcesMap.put("light_b2.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.light_b3));
        resourcesMap.put("light_b3.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.light_b4));
        resourcesMap.put("light_b4.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.light_wc));
        resourcesMap.put("light_wc.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.light_kitchen));
        resourcesMap.put("light_kitchen.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.light_office));
        resourcesMap.put("light_office.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.lights_plane));
        resourcesMap.put("lights_plane.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.door_bethroom_1_to_hall_2));
        resourcesMap.put("door_bethroom_1_to_hall_2.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.door_bethroom_2_to_hall_2));
        resourcesMap.put("door_bethroom_2_to_hall_2.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.door_hall_2_to_hall_1));
        resourcesMap.put("door_hall_2_to_hall_1.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.door_kitchen_to_hall_1));
        resourcesMap.put("door_kitchen_to_hall_1.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.door_office_to_hall_2));
        resourcesMap.put("door_office_to_hall_2.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.door_office_to_wc));
        resourcesMap.put("door_office_to_wc.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.door_wc_to_bethroom_1));
        resourcesMap.put("door_wc_to_bethroom_1.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.door_wc_to_hall_2));
        resourcesMap.put("door_wc_to_hall_2.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.door_hall_2_p_to_bethroom_3));
        resourcesMap.put("door_hall_2_p_to_bethroom_3.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.door_hall_2_p_to_bethroom_4));
        resourcesMap.put("door_hall_2_p_to_bethroom_4.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.circle));
        resourcesMap.put("circle.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.balon_obj));
        resourcesMap.put("balon.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.coin));
        resourcesMap.put("coin.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.fire));
        resourcesMap.put("fire.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.bullet));
        resourcesMap.put("bullet.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.arrow));
        resourcesMap.put("arrow.obj", resources.size()-1);
        resources.add(new ModelResource(activity, R.raw.start_scene));
        resourcesMap.put("startScene.obj", resources.size()-1);

        // Aircraft models are keyed by getFilename, which load() uses again to pair each model
        // with its aircraft.
        for (Aircraft aircraft : activity.getAircrafts()) {
            resources.add(new ModelResource(activity, aircraft.getRaw()));
            resourcesMap.put(aircraft.getFilename(), resources.size()-1);
        }
    }

    public void cleanUpResources() {
        // Drops the queued resources and the name map; load() reads both, so this only makes sense
        // after load() has built its meshes.
        resources.clear();
        resourcesMap.clear();
    }

    public boolean isResourceLoaded() {
        return resourceLoaded;
    }

    /**
     * Loads one not yet loaded resource per call; marks loading finished when all are loaded
     */
    public void loadResourses() {
        // Counts loaded resources up to the first unloaded one, reports that count, loads just
        // that one and returns, so each call does one unit of work. Example: with 60 queued and 12
        // loaded it calls setProgressBarr(12, 60) and loads the 13th.
        int loaded = 0;
        for (Resource resource : resources) {
            if (resource.isLoaded()) {
                loaded++;
            } else {
                activity.setProgressBarr(loaded, resources.size());
                resource.load();
                return;
            }
        }
        // Reached only when the loop finds nothing left to load; until then isResourceLoaded stays
        // false.
        resourceLoaded = true;

    }

    public void serializeObjects() {
        // serialize is called on every model resource with the activity; texture resources are
        // skipped.
        for (Resource resource : resources) {
            if (resource instanceof ModelResource) {
                ((ModelResource)resource).serialize(activity);
            }
        }
    }

    public void playButtonClick() {
        // The sound exists only after load() has run.
        buttonClick.play(0);
    }
    /**
     *  Load game meshes from obj file (planes, etc, bullet etc)
     *  @param shader
     *  @param projectionMatrix
     */
    public void load(float ratio, StaticShader shader, float[] projectionMatrix, ShadowFBO shadowFBO) throws IOException, ClassNotFoundException {
        // The status stays GAME_LOADING until the very end, when it becomes GAME_PLAY_SCENE behind
        // an ad.
        GAME_STATUS = GAME_LOADING; //1

        /** sounds */
        fanfare = new Sound(null, R.raw.fanfar, activity, 1.0f, false);
        // Each Sound takes a raw resource, a volume between 0.1 and 1.0 here, and a flag that is
        // true only for the background music, which render also plays with a loop count of -1.
        airplaneSOund = new Sound(null, R.raw.plane_sound_new_small, activity, 0.5f, false);
        gameMusicLoopSound = new Sound(null, R.raw.background_music_new_short, activity, 0.3f, true);
        coinSound = new Sound(null, R.raw.coin_sound, activity, 0.1f, false);
        baloonSound = new Sound(null, R.raw.baloon_sound, activity, 1.0f, false);
        circleSound = new Sound(null, R.raw.circle_sound_new, activity, 1.0f, false);
        shootSound = new Sound(null, R.raw.shoot_sound, activity, 0.3f, false);
        buttonClick = new Sound(null, R.raw.button_click, activity, 0.5f, false);

        // The shader, projection and FBO passed in are kept for every later frame; the depth
        // shader is built here from its two asset files.
        this.shader = shader;
        this.projectionMatrix = projectionMatrix;
        this.shadowFBO = shadowFBO;
        this.shadowMapShader = new ShadowMapShader("shaders/vertext_depth.glsl", "shaders/fragment_depth.glsl", activity);

        /** drawing static objects to map */
        SceneObjects hall2Scene = ((ModelResource)resources.get(resourcesMap.get("hall_2.obj"))).getSceneObjects();
        // Room scenes are taken from the already loaded model resources by name. Each is used
        // twice below: for drawable meshes, and for the ceilings that mark the room's area.
        SceneObjects hall1Scene = ((ModelResource)resources.get(resourcesMap.get("hall_1.obj"))).getSceneObjects();
        SceneObjects kitchenScene = ((ModelResource)resources.get(resourcesMap.get("kitchen.obj"))).getSceneObjects();
        SceneObjects bethroom1Scene = ((ModelResource)resources.get(resourcesMap.get("bethroom_1.obj"))).getSceneObjects();
        SceneObjects wcScene = ((ModelResource)resources.get(resourcesMap.get("wc.obj"))).getSceneObjects();
        SceneObjects officeScene = ((ModelResource)resources.get(resourcesMap.get("office.obj"))).getSceneObjects();
        SceneObjects bethroom2Scene = ((ModelResource)resources.get(resourcesMap.get("bethroom_2.obj"))).getSceneObjects();
        SceneObjects hall2pScene = ((ModelResource)resources.get(resourcesMap.get("hall_2_p.obj"))).getSceneObjects();
        SceneObjects bethroom3Scene = ((ModelResource)resources.get(resourcesMap.get("bethroom_3.obj"))).getSceneObjects();
        SceneObjects bethroom4Scene = ((ModelResource)resources.get(resourcesMap.get("bethroom_4.obj"))).getSceneObjects();

        /** add static objects -> list of all rooms */
        staticMeshes.put(0, loadRooomMeshes(hall2Scene, "obj/hall_2.mtl"));
        // Room indices are fixed here: 0 hall_2, 1 hall_1, 2 kitchen, 3 bethroom_1, 4 wc, 5
        // office, 6 bethroom_2, 7 hall_2_p, 8 bethroom_3, 9 bethroom_4. collisionAreas, the LIGHT_
        // constants and bindRoomsToDoors use the same numbering.
        staticMeshes.put(1, loadRooomMeshes(hall1Scene, "obj/hall_1.mtl"));
        staticMeshes.put(2, loadRooomMeshes(kitchenScene, "obj/kitchen.mtl"));
        staticMeshes.put(3, loadRooomMeshes(bethroom1Scene, "obj/bethroom_1.mtl"));
        staticMeshes.put(4, loadRooomMeshes(wcScene, "obj/wc.mtl"));
        staticMeshes.put(5, loadRooomMeshes(officeScene, "obj/office.mtl"));
        staticMeshes.put(6, loadRooomMeshes(bethroom2Scene, "obj/bethroom_2.mtl"));
        staticMeshes.put(7, loadRooomMeshes(hall2pScene, "obj/hall_2_p.mtl"));
        staticMeshes.put(8, loadRooomMeshes(bethroom3Scene, "obj/bethroom_3.mtl"));
        staticMeshes.put(9, loadRooomMeshes(bethroom4Scene, "obj/bethroom_4.mtl"));

        /** add lights objects of each room */
        loadLights(LIGHT_HALL_1, ((ModelResource)resources.get(resourcesMap.get("light_hall1.obj"))).getSceneObjects(), "obj/light_hall1.obj");
        // Lights are filed under the LIGHT_ constants, which match the room indices above, plus
        // LIGHT_PLANE for the aircraft.
        loadLights(LIGHT_HALL_2, ((ModelResource)resources.get(resourcesMap.get("light_hall2.obj"))).getSceneObjects(), "obj/light_hall2.obj");
        loadLights(LIGHT_HALL_2_p, ((ModelResource)resources.get(resourcesMap.get("light_h2_p.obj"))).getSceneObjects(), "obj/light_h2_p.obj");
        loadLights(LIGHT_B1, ((ModelResource)resources.get(resourcesMap.get("light_b1.obj"))).getSceneObjects(), "obj/light_b1.obj");
        loadLights(LIGHT_B2, ((ModelResource)resources.get(resourcesMap.get("light_b2.obj"))).getSceneObjects(), "obj/light_b2.obj");
        loadLights(LIGHT_B3, ((ModelResource)resources.get(resourcesMap.get("light_b3.obj"))).getSceneObjects(), "obj/light_b3.obj");
        loadLights(LIGHT_B4, ((ModelResource)resources.get(resourcesMap.get("light_b4.obj"))).getSceneObjects(), "obj/light_b4.obj");
        loadLights(LIGHT_WC, ((ModelResource)resources.get(resourcesMap.get("light_wc.obj"))).getSceneObjects(), "obj/light_wc.obj");
        loadLights(LIGHT_KITCHEN, ((ModelResource)resources.get(resourcesMap.get("light_kitchen.obj"))).getSceneObjects(), "obj/light_kitchen.obj");
        loadLights(LIGHT_OFFICE, ((ModelResource)resources.get(resourcesMap.get("light_office.obj"))).getSceneObjects(), "obj/light_office.obj");
        loadLights(LIGHT_PLANE, ((ModelResource)resources.get(resourcesMap.get("lights_plane.obj"))).getSceneObjects(), "obj/lights_plane.obj");

        /** add attenuations to each room */
        attenuations.put(LIGHT_OFFICE, 0.00035f);
        // Attenuation is keyed like the lights and is passed to the shader together with a room's
        // lights. drawStaticObjectsAndCheckCollision uses 0.0003 for a room with no entry.
        attenuations.put(LIGHT_WC, 0.0002f);
        attenuations.put(LIGHT_B1, 0.0004f);
        attenuations.put(LIGHT_HALL_2, 0.0003f);
        attenuations.put(LIGHT_B2, 0.00035f);
        attenuations.put(LIGHT_HALL_1, 0.0003f);
        attenuations.put(LIGHT_KITCHEN, 0.00055f);
        attenuations.put(LIGHT_HALL_2_p, 0.0003f);
        attenuations.put(LIGHT_B3, 0.0007f);
        attenuations.put(LIGHT_B4, 0.0007f);
        attenuations.put(LIGHT_PLANE, 0.0007f);

        // A room's ceilings define its area: room membership and object placement are tested
        // against them in XZ and against their center y.
        collisionAreas.put(0, getCollisionsAreas(hall2Scene));
        collisionAreas.put(1, getCollisionsAreas(hall1Scene));
        collisionAreas.put(2, getCollisionsAreas(kitchenScene));
        collisionAreas.put(3, getCollisionsAreas(bethroom1Scene));
        collisionAreas.put(4, getCollisionsAreas(wcScene));
        collisionAreas.put(5, getCollisionsAreas(officeScene));
        collisionAreas.put(6, getCollisionsAreas(bethroom2Scene));
        collisionAreas.put(7, getCollisionsAreas(hall2pScene));
        collisionAreas.put(8, getCollisionsAreas(bethroom3Scene));
        collisionAreas.put(9, getCollisionsAreas(bethroom4Scene));

            /** doors */
        doorsList.add(new Door(activity, renderer, ((ModelResource)resources.get(resourcesMap.get("door_bethroom_1_to_hall_2.obj"))).getSceneObjects(), "doors/door_bethroom_1_to_hall_2.obj"));
        // The order of doorsList matters: bindRoomsToDoors refers to doors by their position in
        // this list, and renderDoors passes that same position to checkIfOpen.
        doorsList.add(new Door(activity, renderer, ((ModelResource)resources.get(resourcesMap.get("door_bethroom_2_to_hall_2.obj"))).getSceneObjects(), "doors/door_bethroom_2_to_hall_2.obj"));
        doorsList.add(new Door(activity, renderer, ((ModelResource)resources.get(resourcesMap.get("door_hall_2_to_hall_1.obj"))).getSceneObjects(), "doors/door_hall_2_to_hall_1.obj"));
        doorsList.add(new Door(activity, renderer, ((ModelResource)resources.get(resourcesMap.get("door_kitchen_to_hall_1.obj"))).getSceneObjects(), "doors/door_kitchen_to_hall_1.obj"));
        doorsList.add(new Door(activity, renderer, ((ModelResource)resources.get(resourcesMap.get("door_office_to_hall_2.obj"))).getSceneObjects(), "doors/door_office_to_hall_2.obj"));
        doorsList.add(new Door(activity, renderer, ((ModelResource)resources.get(resourcesMap.get("door_office_to_wc.obj"))).getSceneObjects(), "doors/door_office_to_wc.obj"));
        doorsList.add(new Door(activity, renderer, ((ModelResource)resources.get(resourcesMap.get("door_wc_to_bethroom_1.obj"))).getSceneObjects(), "doors/door_wc_to_bethroom_1.obj"));
        doorsList.add(new Door(activity, renderer, ((ModelResource)resources.get(resourcesMap.get("door_wc_to_hall_2.obj"))).getSceneObjects(), "doors/door_wc_to_hall_2.obj"));
        doorsList.add(new Door(activity, renderer, ((ModelResource)resources.get(resourcesMap.get("door_hall_2_p_to_bethroom_3.obj"))).getSceneObjects(), "doors/door_hall_2_p_to_bethroom_3.obj"));
        doorsList.add(new Door(activity, renderer, ((ModelResource)resources.get(resourcesMap.get("door_hall_2_p_to_bethroom_4.obj"))).getSceneObjects(), "doors/door_hall_2_p_to_bethroom_4.obj"));


            /** Circle elements */
        circle = new Circle(((ModelResource)resources.get(resourcesMap.get("circle.obj"))).getSceneObjects(), "obj/circle.obj", "obj/circle.mtl", activity);
        baloon = new Baloon(((ModelResource)resources.get(resourcesMap.get("balon.obj"))).getSceneObjects(), "obj/balon.obj", activity);
        coin = new Coin(((ModelResource)resources.get(resourcesMap.get("coin.obj"))).getSceneObjects(), "obj/coin.obj", activity);
        fire = new Mesh(((ModelResource)resources.get(resourcesMap.get("fire.obj"))).getSceneObjects(), "obj/fire.obj", activity);
        bullet = new Mesh(((ModelResource)resources.get(resourcesMap.get("bullet.obj"))).getSceneObjects(), "obj/bullet.obj", activity);
        arrow = new Mesh(((ModelResource)resources.get(resourcesMap.get("arrow.obj"))).getSceneObjects(), "obj/arrow.obj", activity);

        // Arrow, bullet and fire meshes get fixed textures here; the bullet and fire share the
        // 'explosion' texture.
        arrow.setTexture(textures.getTexture("samolot2").index);
        bullet.setTexture(textures.getTexture("explosion").index);
        fire.setTexture(textures.getTexture("explosion").index);

        // The shared target and coin templates load their own GPU data once; levels only add
        // positions for them.
        circle.load(textures);
        baloon.load(textures.getTexture("balon").index);
        coin.load();

        /** plane load */
        for (Aircraft aircraft : activity.getAircrafts()) {
            // One PlaneMesh per aircraft, in activity.getAircrafts() order, so aircrafts index i,
            // startScene plane i and activity.getAircraft(i) describe the same aircraft.
            aircrafts.add(new PlaneMesh(((ModelResource)resources.get(resourcesMap.get(aircraft.getFilename()))).getSceneObjects(), aircraft.getFilename(), aircraft.getMtl(), activity));
        }
        for (PlaneMesh planeMesh : aircrafts) {
            planeMesh.load(textures);
        }

        /** start scene */
        startScene = new StartScene(((ModelResource)resources.get(resourcesMap.get("startScene.obj"))).getSceneObjects(), "obj/startScene.obj", "obj/startScene.mtl", renderer, activity);
        // The start scene gets the same aircraft list, so the plane picked in the menu indexes
        // straight into aircrafts.
        startScene.addAircrafts(aircrafts);
        startScene.load();

        /** add doors to rooms */
        putDoorsToHashMap();
        // Every door needs its empty list from putDoorsToHashMap before room numbers can be added
        // to it here.
        bindRoomsToDoors();

        // initMatrices must run before any drawing, and initController before any loadLevel,
        // because loadLevel's first step restarts the controller.
        initMatrices(ratio);
        initController(ratio);
        activity.levelLoaded();
        activity.setProgressBarr(100, 100);
        activity.showGamePlayAd();
        this.stopAllSounds();
        addIsShowing = true;
        // Ends in the menu behind an ad; render draws only black until addIsShowing(false) is
        // called.
        GAME_STATUS = GAME_PLAY_SCENE;
    }

    /**
     * render game start screen
     * @param FPS - game FPS
     * @param ratio - game ratio
     */
    private void drawStartScene(float FPS, float ratio) {
        // One scratch matrix is reused for each aircraft and each stand.
        float[] modelMatrixS = new float[16];
        Matrix.setIdentityM(modelMatrixS, 0);

        /** draw once rooms, lights etc */
        /** statyczne obiekty   street  */

        shader.enableLight();
        shader.disableShadows();
        shader.setTransformationMatrix(staticObjectsMatrix);
        // The pixel offsets are one texel of the shadow map on each axis; e.g. a 1024-wide map
        // gives 1/1024 ≈ 0.00098.
        shader.setPixelOffsetX((float) (1.0 / shadowFBO.getmShadowMapWidth()));
        shader.setPixelOffsetY((float) (1.0 / shadowFBO.getmShadowMapHeight()));
        shader.enableShadows();

        shader.setTransformationMatrix(staticObjectsMatrix);
        shader.setShadowProjMatrix(shadowMatrix);
        shader.setShadowTexture(shadowFBO.getTextureId(0), 0);

        // The menu always shows room 3, lit by its own lights, since light keys equal room
        // indices.
        int room = 3;
        /** rysowanie statycznych obiektow pokoju */
        if (staticMeshes.get(room) != null) {
            for (Mesh mesh : staticMeshes.get(room)) {
                shader.enableShadows();
                shader.setShadowProjMatrix(shadowMatrix);
                shader.setShadowTexture(shadowFBO.getTextureId(0), 0);
                shader.setLights(lights.get(room));
                shader.setAtenuationValue(attenuations.get(room));

                // Only floor meshes received a nonzero reflectivity in loadRooomMeshes, so this
                // check picks the floor material for floors and the default for everything else.
                if(mesh.getReflecitivy() != 0) {
                    if(room == 4) {
                        shader.setShineDamper(floorWCShineDamper);
                        shader.setReflectivity(floorWCReflectivty);
                    } else{
                        shader.setShineDamper(floorShineDamper);
                        shader.setReflectivity(floorReflectivty);
                    }
                } else {
                    shader.setShineDamper(defaultShineDamper);
                    shader.setReflectivity(defaultReflecity);
                }
                shader.setTexture(mesh.getTexture(), 1);
                // Meshes textured with Atlas_1 or Atlas_2 also bind the matching normal map on
                // unit 2. Normal mapping is switched off after each mesh so it can't carry over to
                // the next.
                if(mesh.getTexture() == textures.getTexture("Atlas_1").index) {
                    shader.enableNormalMaps();
                    shader.setNormalMap(textures.getTexture("atlas_1_normal").index, 2);
                } else if(mesh.getTexture() == textures.getTexture("Atlas_2").index) {
                    shader.enableNormalMaps();
                    shader.setNormalMap(textures.getTexture("atlas_2_normal").index, 2);
                }

                mesh.render(shader);
                shader.disableNormalMaps();
            }
        }


        /** rysowanie samolotow */
        for (int i=0; i<startScene.planes.size(); i++) {
            // Each aircraft is lit by room 3's lights, using the LIGHT_B1 key.
            shader.setShineDamper(planeShineDamper);
            shader.setReflectivity(planeReflectivty);
            shader.setLights(lights.get(LIGHT_B1));
            shader.setAtenuationValue(attenuations.get(LIGHT_B1));

            // An aircraft whose entry in startScene.distances is zero or less is skipped, unless
            // it is the selected one.
            if (startScene.distances.get(i) <= 0 && i != startScene.actualPlane) {
                continue;
            }
            /** get model transformations of plane */
            Matrix.multiplyMM(modelMatrixS, 0, startScene.matrices.get(i), 0, modelMatrix, 0);
            // The transform comes from startScene.matrices, which movePlaneTransform updated this
            // frame.
            shader.setTransformationMatrix(modelMatrixS);
             /** render plane */
            for (Mesh part : startScene.getPlaneMesh(i).meshes) {
                shader.setTexture(part.getTexture(), 1);
                part.render(shader);
            }
            /** render smiglo */
            shader.setTexture(startScene.planes.get(i).smiglo.getTexture(), 1);
            startScene.planes.get(i).smiglo.render(shader);

            shader.setShineDamper(defaultShineDamper);
            shader.setReflectivity(defaultReflecity);
            shader.setLights(lights.get(LIGHT_B1));
            shader.setAtenuationValue(attenuations.get(LIGHT_B1));


            /** rysowanie stojaka plane -> z solid color texture */
            float[] matrix = new float[16];
            // The stand is scaled by ratio first and then translated, so startScene.positions
            // holds scaled coordinates; every stand shares the startScene.stojak mesh and the
            // 'samolot2' texture.
            Matrix.setIdentityM(matrix, 0);
            Matrix.translateM(matrix, 0, startScene.positions.get(i).x, startScene.positions.get(i).y, startScene.positions.get(i).z);
            Matrix.scaleM(matrix, 0, ratio, ratio, ratio);
            Matrix.multiplyMM(modelMatrixS, 0, matrix, 0, modelMatrix, 0);
            shader.setTransformationMatrix(modelMatrixS);

            shader.setTexture(textures.getTexture("samolot2").index, 1);
            startScene.stojak.render(shader);
        }
    }

    /**
     * game startScene transformations
     * @param FPS
     * @param ratio
     */
    private void startSceneTransforms(float FPS, float ratio) {
        // Advances the menu animation by one frame and aims the camera from startScene's camera
        // position at its look-at point with y up; the aircraft are moved afterwards.
        startScene.rotatePlane(FPS, ratio);
        Vector3f cameraPos = startScene.getCameraPos(ratio);
        Vector3f cameraLookAt = startScene.getCameraLookAt(ratio);
        Matrix.setLookAtM(viewMatrix, 0,
                cameraPos.x, cameraPos.y, cameraPos.z,
                cameraLookAt.x, cameraLookAt.y, cameraLookAt.z,
                0, 1, 0);
        startScene.movePlaneTransform(FPS, ratio);

        /** rysowanie  coiny reward */
        if (FPS_REWARD_ANIM > 0.05f) {
            // Releases one queued reward coin each time the accumulated frame time passes 0.05 s,
            // playing the coin sound each time; the accumulator then restarts from 0.
            if (coinsToAnimReward > 0) {
                animCoinsReward.add(new CoinsAnim(coin.getMesh()));
                coinSound.play(0);
                coinsToAnimReward--;
            } else {
                coinsToAnimReward = 0;
            }
            FPS_REWARD_ANIM = 0;
        } else {
            FPS_REWARD_ANIM+= 1f / FPS;
        }
    }

    private void loadLights(int index, SceneObjects objects, String obj) {
        // Point lights are made from the centers of the light models and then the ceiling-light
        // models. The ceiling-light models are appended into objects.light itself.
        ArrayList<SimpleModel> lighhtsTmp = objects.light;
        for(SimpleModel mm : objects.ceilingsLight) {
            lighhtsTmp.add(mm);
        }

        // Any earlier list under the same index is replaced.
        lights.put(index, new ArrayList<Light>());
        for (int i=0; i<lighhtsTmp.size(); i++) {
            Vector3f pos = new Vector3f(lighhtsTmp.get(i).centerX, lighhtsTmp.get(i).centerY, lighhtsTmp.get(i).centerZ);
            lights.get(index).add(new Light(pos));
        }
    }

    private void bindRoomsToDoors() {
        // Each door lists the two rooms it joins, by doorsList position: 0 joins 0 and 3, 1 joins
        // 0 and 6, 2 joins 0 and 1, 3 joins 1 and 2, 4 joins 0 and 5, 5 joins 4 and 5, 6 joins 3
        // and 4, 7 joins 0 and 4, 8 joins 7 and 8, and 9 joins 7 and 9.
        doors.get(doorsList.get(0)).add(0);
        doors.get(doorsList.get(0)).add(3);

        doors.get(doorsList.get(1)).add(0);
        doors.get(doorsList.get(1)).add(6);

        doors.get(doorsList.get(2)).add(0);
        doors.get(doorsList.get(2)).add(1);

        doors.get(doorsList.get(3)).add(1);
        doors.get(doorsList.get(3)).add(2);

        doors.get(doorsList.get(4)).add(0);
        doors.get(doorsList.get(4)).add(5);

        doors.get(doorsList.get(5)).add(4);
        doors.get(doorsList.get(5)).add(5);

        doors.get(doorsList.get(6)).add(3);
        doors.get(doorsList.get(6)).add(4);

        doors.get(doorsList.get(7)).add(0);
        doors.get(doorsList.get(7)).add(4);

        doors.get(doorsList.get(8)).add(7);
        doors.get(doorsList.get(8)).add(8);

        doors.get(doorsList.get(9)).add(7);
        doors.get(doorsList.get(9)).add(9);
    }

    private void putDoorsToHashMap() {
        // Gives each of the ten doors an empty room list; the doors are used as map keys.
        doors.put(doorsList.get(0), new ArrayList<Integer>());
        doors.put(doorsList.get(1), new ArrayList<Integer>());
        doors.put(doorsList.get(2), new ArrayList<Integer>());
        doors.put(doorsList.get(3), new ArrayList<Integer>());
        doors.put(doorsList.get(4), new ArrayList<Integer>());
        doors.put(doorsList.get(5), new ArrayList<Integer>());
        doors.put(doorsList.get(6), new ArrayList<Integer>());
        doors.put(doorsList.get(7), new ArrayList<Integer>());
        doors.put(doorsList.get(8), new ArrayList<Integer>());
        doors.put(doorsList.get(9), new ArrayList<Integer>());
    }

    private ArrayList<SimpleModel> getCollisionsAreas(SceneObjects sceneObjects) {
        // Returns the ceilings list itself, so the room areas and the drawn ceiling meshes come
        // from the same models.
        return sceneObjects.ceilings;
    }


    private SceneObjects loadSceneObjects(int raw) {
        SceneObjects sceneObjects = null;
        try {
            OBJLoader loader = new OBJLoader(activity, raw);
            sceneObjects = loader.sceneObjects;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return sceneObjects;
    }

    private SceneObjects loadSceneObjectsFromRaw(String raw) {
        SceneObjects sceneObjects = null;
        try {
            OBJLoader loader = new OBJLoader(activity, raw, null);
            sceneObjects = loader.getSceneObjectsFromModels();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sceneObjects;
    }

    private ArrayList<Model> loadSceneModels(String raw) {
        ArrayList<Model> models;
        try {
            // On an I/O error the stack trace is printed and an empty list returned, so the level
            // loads with no objects.
            OBJLoader loader = new OBJLoader(activity, raw, null);
            models = loader.models;
        } catch (IOException e) {
            e.printStackTrace();
            models = new ArrayList<Model>();
        }
        return models;
    }

    private ArrayList<Model> loadSceneModels(int raw) {
        ArrayList<Model> models;
        try {
            // Each SimpleModel is converted to a Model.
            models = new ArrayList<Model>();
            OBJLoader loader = new OBJLoader(activity, raw);
            SceneObjects sceneObjects = loader.sceneObjects;
            for (SimpleModel modelS : sceneObjects.models) {
                models.add(OBJLoader.simpleModelToModel(modelS));
            }
            // The source models list is emptied once converted.
            sceneObjects.models.clear();
            return models;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        models = new ArrayList<Model>();
        return models;
    }
    /**
     * Load scene objects data from raw
     * @param raw
     * @return  SceneObjects
     */
    private SceneObjects loadSceneObjects(String raw) {
        SceneObjects sceneObjects = null;
        try {
            OBJLoader loader = new OBJLoader(activity, raw, null);
            sceneObjects = loader.sceneObjects;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sceneObjects;
    }

    /**
     * Load all roomm meshes  - only
     * @param objects
     * @return
     */
    private ArrayList<Mesh> loadRooomMeshes(SceneObjects objects, String mtl) {
        // Builds one Mesh per model in this order: plain models, ceilings, ceiling lights, floors.
        // Floors alone get reflectivity 1 and shine damper 100, and the draw loops use that
        // reflectivity to tell floors from the rest.
        ArrayList<Mesh> loadedPart = new ArrayList<Mesh>();
        /**models*/
        for(SimpleModel model : objects.models) {
            Mesh mesh = new Mesh();
            mesh.loadMesh(OBJLoader.simpleModelToModel(model));
            mesh.setTexture(textures.getTexture(model.textureName).index);
            loadedPart.add(mesh);
        }

        /**ceilings**/
        for(SimpleModel model : objects.ceilings) {
            Mesh mesh = new Mesh();
            mesh.loadMesh(OBJLoader.simpleModelToModel(model));
            mesh.setTexture(textures.getTexture(model.textureName).index);
            loadedPart.add(mesh);
        }

        /**lights ceinling **/
        for(SimpleModel model : objects.ceilingsLight) {
            Mesh mesh = new Mesh();
            mesh.loadMesh(OBJLoader.simpleModelToModel(model));
            // A ceiling-light model whose texture name is not among the loaded textures keeps the
            // mesh's default texture.
            if(textures.getTexture(model.textureName) != null)
                mesh.setTexture(textures.getTexture(model.textureName).index);

            loadedPart.add(mesh);
        }

        /**floors**/
        for(SimpleModel model : objects.floors) {
            Mesh mesh = new Mesh();
            mesh.loadMesh(OBJLoader.simpleModelToModel(model));
            mesh.setTexture(textures.getTexture(model.textureName).index);
            // This nonzero reflectivity is the only thing that marks a mesh as floor for the
            // material switch in the draw loops.
            mesh.setReflecitivy(1f);
            mesh.setDumpShine(100f);
            loadedPart.add(mesh);
        }

        return loadedPart;
    }

    private void drawStaticObjectsAndCheckCollision(ArrayList<Integer> actualRooms, float ratio) {
        /** statyczne obiekty */

        shader.setPixelOffsetX((float) (1.0 / shadowFBO.getmShadowMapWidth()));
        // The shadow texture and shadowMatrix from this frame's depth pass are bound before any
        // room mesh is drawn.
        shader.setPixelOffsetY((float) (1.0 / shadowFBO.getmShadowMapHeight()));
        shader.enableShadows();

        shader.setTransformationMatrix(staticObjectsMatrix);
        shader.setShadowProjMatrix(shadowMatrix);
        shader.setShadowTexture(shadowFBO.getTextureId(0), 0);

        shader.setAtenuationValue(0.0003f);

        /** check on which room plane is and load are near rooms to check collision */
        ArrayList<Integer> roomIN = getActualRoomsIn(ratio, false);
        // roomIN holds only rooms the plane is inside, with doors ignored, and limits wall
        // collision; actualRooms decides what is drawn. Example: plane in room 3 with door 0 open
        // draws rooms 7, 0 and 3, but tests only room 3's walls.
        for (int i=0; i<actualRooms.size(); i++) {
            int room = actualRooms.get(i);
            boolean checkCollision = false;
            for (Integer roomInIndex : roomIN) {
                if (roomInIndex == room) {
                    checkCollision = true;
                    break;
                }
            }
            // Each room uses its own attenuation, or 0.0003 when it has none.
            if (attenuations.get(room) != null) {
                shader.setAtenuationValue(attenuations.get(room));
            } else {
                shader.setAtenuationValue(0.0003f);
            }
            shader.setLights(lights.get(room));

            /** rysowanie statycznych obiektow pokoju */
            if (staticMeshes.get(room) != null) {
                for (Mesh mesh : staticMeshes.get(room)) {

                    shader.enableShadows();
                    shader.setShadowProjMatrix(shadowMatrix);
                    shader.setShadowTexture(shadowFBO.getTextureId(0), 0);

                    // Walls are tested only while the plane has not crashed, and only in rooms it
                    // is inside. A crash spawns an explosion and the sound; a landing contact is
                    // handled entirely inside checkStaticObjectCollision.
                    if (checkCollision
                            && !planePhysic.collision && checkStaticObjectCollision(mesh, ratio)) {

                        expolsions.add(new Explosion(ratio, planePhysic.position));
                        baloonSound.play(0);
                    }
                    // The floor material goes to meshes with nonzero reflectivity, the default to
                    // all others.
                    if (mesh.getReflecitivy() != 0) {
                        shader.setShineDamper(floorShineDamper);
                        shader.setReflectivity(floorReflectivty);
                    } else {
                        shader.setShineDamper(defaultShineDamper);
                        shader.setReflectivity(defaultReflecity);
                    }
                    shader.setTexture(mesh.getTexture(), 1);
                    if(mesh.getTexture() == textures.getTexture("Atlas_1").index) {
                        shader.enableNormalMaps();
                        shader.setNormalMap(textures.getTexture("atlas_1_normal").index, 2);
                    } else if(mesh.getTexture() == textures.getTexture("Atlas_2").index) {
                        shader.enableNormalMaps();
                        shader.setNormalMap(textures.getTexture("atlas_2_normal").index, 2);
                    }
                    mesh.render(shader);
                    shader.disableNormalMaps();
                }
            }

            shader.setShineDamper(defaultShineDamper);
            shader.setReflectivity(defaultReflecity);

            /** rysowanie droga */
            if (staticGameStreets.get(room) != null) {
                // Streets are drawn with the room's lights and the default material set just
                // above.
                for( int j=0; j<staticGameStreets.get(room).size();j++) {
                    Mesh mesh = staticGameStreets.get(room).get(j);
                    shader.setTexture(mesh.getTexture(), 1);

                    mesh.render(shader);
                }
            }

            /** rysowanie chest */
            if (chests.get(room) != null) {
                for (int j = 0; j < chests.get(room).size(); j++) {
                    Mesh mesh = chests.get(room).get(j);
                    if(mesh.visibility) {
                        // Flying into a visible chest hides it and queues six coin animations; the
                        // chest is still drawn in this frame.
                        if (Collider.intersect(mesh, planeMesh.meshes.get(0), planePhysic.position, ratio)) {
                            mesh.visibility = false;
                            coinsToAnim += 6;
                        }
                        shader.setTexture(mesh.getTexture(), 1);
                        mesh.render(shader);

                        /** add particle around chest */

                        if (addParticle) {
                            // On frames where addParticle is set, about every half second, each
                            // visible chest in a drawn room spawns one particle at a random point
                            // inside its scaled bounding box.
                            particles.add(new Particle(ratio, random));
                            particles.get(particles.size() - 1).randomPos(mesh.model.maxZ * ratio, mesh.model.minZ * ratio,
                                    mesh.model.maxX * ratio, mesh.model.minX * ratio, mesh.model.maxY * ratio, mesh.model.minY * ratio);
                        }
                    }
                }
            }

            /** rysowanie flagi start i meta */
            if (staticGameFlags.get(room) != null) {
                for (Mesh mesh : staticGameFlags.get(room)) {
                    shader.setTexture(mesh.getTexture(), 1);
                    mesh.render(shader);
                }
            }
        }

        /** sprawdzanie czy plane moze wystartowac */
        if (!planePhysic.canMove && Collider.intersectXZ(flagStart, planeMesh.meshes.get(0), planePhysic.position, ratio)) {
            // The plane is held until its XZ footprint overlaps the start flag. Nothing here sets
            // canMove back, so from then on the level clock in setTransformations runs.
            planePhysic.canMove(true);
        }
    }

    /**
     * get rooms where is plane A model
     * @param collisionAres  room walls
     * @param planeMesh      plane model
     * @param position       position of plane
     * @param ratio          ratio
     * @return              true -> if A plane intersects some wall in room, otherwice false
     */
    public boolean checkIsInRoom(ArrayList<SimpleModel> collisionAres, Mesh planeMesh, Vector3f position, float ratio) {
        // A room contains the plane when one of its ceilings overlaps the plane in XZ and the
        // plane's y lies in a band 15.15 × ratio deep below the scaled ceiling y. With ratio 2 and
        // ceiling centerY 10, y from -10.3 to 20 qualifies.
        for (SimpleModel wall : collisionAres) {
            if (Collider.intersectXZ(wall, planeMesh, position, ratio)) {
                if (position.getY() <= wall.centerY * ratio
                        && position.getY() >= wall.centerY * ratio - (15.15f * ratio)) {
                    return true;
                }
            }
        }
        return false;

    }

    private void drawPlane() {
        // The plane is lit by the LIGHT_PLANE group with the plane material. Nothing is drawn once
        // the plane has crashed or the level has ended.
        shader.setAtenuationValue(attenuations.get(LIGHT_PLANE));
        shader.setLights(lights.get(LIGHT_PLANE));
        shader.setShineDamper(planeShineDamper);
        shader.setReflectivity(planeReflectivty);
        if (!planePhysic.collision && GAME_STATUS != GAME_ENDED) {
            shader.setTransformationMatrix(planeMatrix);
            /** rysowanie plane */
            shader.setTexture(planeMesh.meshes.get(0).getTexture(), 1);
            planeMesh.meshes.get(0).render(shader);

            /** rysowanie smiglo */
            float[] s = new float[16];
            // The spinning part uses planeMatrix × smigloMatrix, so it turns about its own axis
            // and then follows the plane.
            Matrix.multiplyMM(s, 0, planeMatrix, 0, smigloMatrix, 0);

            shader.setTransformationMatrix(s);
            shader.setTexture(planeMesh.smiglo.getTexture(), 1);
            planeMesh.smiglo.render(shader);

            // draw game arrow point to meta or first circle
            shader.setTexture(arrow.getTexture(), 1);
            shader.setTransformationMatrix(arrowMatrix);
            arrow.render(shader);
        }
    }

    /**
     * Check collision with static object
     * @param mesh
     */
    private boolean checkStaticObjectCollision(Mesh mesh, float ratio) {
        // A bounding-box hit is confirmed by a face test along the plane's direction. Only a
        // contact that marks a crash returns true; landings return false.
        if (Collider.intersect(mesh, planeMesh.meshes.get(0), planePhysic.position, ratio)) {
            Collider.Collision col = Collider.intersectFace(mesh, planeMesh.meshes.get(0), planePhysic.position, planePhysic.direction, ratio);
            if (!planePhysic.collision && col != null) {
                // A face angle of 0 counts as a crash: the plane is marked as colliding and
                // turning, and the caller spawns the explosion.
                if (col.angle == 0) {
                    planePhysic.collisionTurning = true;
                    planePhysic.collision = true;
                    return true;
                }

                // jesli collide z drogą
                planePhysic.IntersactName = mesh.model.name;
                // Any other contact counts as resting on a surface: the mesh name goes into
                // IntersactName, vertical turning and vertical direction are zeroed, and the plane
                // sits at col.posY plus half its scaled height (posY 6 with height 2 gives y 7).
                // landing stays set until setTransformations clears it, after PlanePhysic.move has
                // seen it.
                planePhysic.turnAngleDirection.y *= 0;
                planePhysic.turnVerticalAngle *= 0;
                planePhysic.direction.y = 0;
                planePhysic.position.y = col.posY + (planeMesh.meshes.get(0).getSizeY(ratio)/2);
                planePhysic.landing = true;
                // The special angle 10000 also sets collisionTurning, while still handling the
                // contact as a landing.
                if (col.angle == 10000) {
                    planePhysic.collisionTurning = true;
                }
            }
        }
        return false;

    }

    /**
     * get rooms where is plane
     * @param ratio
     * @return
     */
    private ArrayList<Integer> getActualRoomsIn(float ratio, boolean checkDoors) {
        // A room is included when the plane is inside it, or, if checkDoors is set, when any open
        // door leads to it.
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        for (int i=0; i<collisionAreas.size(); i++) {
            if (checkIsInRoom(collisionAreas.get(i), planeMesh.meshes.get(0), planePhysic.position, ratio) ||((checkDoorOfToRoomIsOpened(i) && checkDoors))) {
                // dodaj pokoj
                if (i == 0) {
                    // Rooms 0 and 7 are treated as joined: including either one also brings in the
                    // other.
                    boolean alreadyAdded = false;
                    for (int j=0; j<arrayList.size(); j++) {
                        if (arrayList.get(j) == 7) {
                            alreadyAdded = true;
                        }
                    }
                    if (!alreadyAdded)
                        arrayList.add(7);
                } else if(i == 7) {
                    boolean alreadyAdded = false;
                    for (int j=0; j<arrayList.size(); j++) {
                        if (arrayList.get(j) == 0) {
                            alreadyAdded = true;
                        }
                    }
                    if (!alreadyAdded)
                        arrayList.add(0);
                }

                arrayList.add(i);
            }
        }
        // When the plane is in no room, rooms 0 and 7 are used, so something is always drawn and
        // tested.
        if (arrayList.size() == 0) {
            arrayList.add(0);
            arrayList.add(7);
        }
        return arrayList;
    }

    /**
     * render game coins and check collsion with plane
     * render coins
     * @param rooms
     * @param ratio
     */
    private void renderCoinsAndCheckCollsion(ArrayList<Integer> rooms, float ratio, float FPS) {
        // Coins use their own material and a fixed attenuation of 0.0014, without shadows. The
        // shared coin mesh is rotated once per frame, then moved to each visible coin in the
        // listed rooms.
        shader.setShineDamper(coinShineDamper);
        shader.setReflectivity(coinReflectivty);
        shader.disableShadows();
        coin.rotateCoins(FPS);
        shader.setAtenuationValue(0.0014f);
        shader.setTexture(textures.getTexture("coin_gold").index, 1);
        int room;
        for(int i=0; i<rooms.size(); i++) {
            room = rooms.get(i);
            shader.setLights(lights.get(room));
            /** rysowanie monest */
            if (coins.get(room) != null) {

                for (RawMesh mesh : coins.get(room)) {
                    if (mesh.isVisible()) {
                        coin.setPosition(mesh.getPosition(), ratio);
                        float[] transformMatrix = coin.getTransformation(ratio, FPS);
                        shader.setTransformationMatrix(transformMatrix);
                        coin.getMesh().render(shader);

                        // A touched coin is hidden at once and starts a fly-away animation;
                        // coinsCount grows only when that animation finishes in renderAnimCoins.
                        if (coin.collision(planeMesh.meshes.get(0), planePhysic.position, ratio)) {
                            coinSound.play(0);
                            mesh.setVisible(false);
                            animCoins.add(new CoinsAnim(coin.getMesh()));
                        }
                    }
                }
            }
        }

        shader.setShineDamper(defaultShineDamper);
        shader.setReflectivity(defaultReflecity);
    }

    /**
     * render all circles add check collsion with plane
     * @param ratio
     */
    private void renderCirclesAndCheckCollsion(float ratio, float FPS) {
        // Targets are drawn without shadows, using the circle material.
        shader.disableShadows();
        shader.setReflectivity(circleReflectivity);
        shader.setShineDamper(circleShineDamper);

        // The finish counts only after every target has been cleared; flying through the flag
        // earlier does nothing.
        if (cirlesListInfo.size() == 0 && Collider.intersect(flagFinish, planeMesh.meshes.get(0), planePhysic.position, ratio)) {
            flewIntoMeta = true;
        }

        // Balloon levels draw balloons that bullets pop, while other levels draw rings that the
        // plane must fly through.
        if (levelInfo.baloonsLevel()) {
            renderBaloons(ratio, FPS);
        } else {
            renderCircles(ratio, FPS);
        }
    }
    private void renderBaloons(float ratio, float FPS) {
        // Only the queue head and the next entry are drawn; later targets stay hidden until they
        // move up.
        int circleId = -1, circleIdNext = -1, roomIndexOfActualCircle = -1, roomIndexOfActualCircleNext = -1;
        if (cirlesListInfo.size() > 0) {
            circleId = cirlesListInfo.get(0).getCircleId();
            roomIndexOfActualCircle = cirlesListInfo.get(0).getRoomId();
        }

        if(cirlesListInfo.size() > 1) {
            circleIdNext = cirlesListInfo.get(1).getCircleId();
            roomIndexOfActualCircleNext = cirlesListInfo.get(1).getRoomId();

        }
        /** rysowanie aktulanego i nastepnego okregu w taki sposob by pokazywal siana plane */
        int indexx = circleId;
        if (indexx != -1) {
            /** ustaw id swiatlo okregu */
            if (lights.get(roomIndexOfActualCircle)!= null) {
                shader.setLights(lights.get(roomIndexOfActualCircle));
                shader.setAtenuationValue(attenuations.get(roomIndexOfActualCircle));
            }

            /** Pobierz pozycje ballona - >  Rysuj okrag i get macierz transformacji */
            Vector3f position1 = circles.get(roomIndexOfActualCircle).get(indexx).getPosition(1);
            // The current balloon uses its own texture and the lights of its room.
            shader.setTexture(baloon.getTexture(), 1);
            baloon.setPosition(position1, ratio);
            shader.setTransformationMatrix(baloon.getTransformation(ratio, FPS));
            baloon.render(shader);


        }

        indexx = circleIdNext;
        if (indexx != -1) {
            if (lights.get(roomIndexOfActualCircleNext)!= null) {
                shader.setLights(lights.get(roomIndexOfActualCircleNext));
                shader.setAtenuationValue(attenuations.get(roomIndexOfActualCircleNext));
            }

            Vector3f position1 = circles.get(roomIndexOfActualCircleNext).get(indexx).getPosition(1);

            // The next balloon is drawn with the 'okrog_nieaktywny' texture, so the current one
            // stands out.
            shader.setTexture(textures.getTexture("okrog_nieaktywny").index, 1);
            baloon.setPosition(position1, ratio);
            shader.setTransformationMatrix(baloon.getTransformation(ratio, FPS));
            baloon.render(shader);
        }
    }

    private void renderCircles(float ratio, float FPS) {
        // Orientation targets default to the finish flag. The current ring faces the next ring, or
        // the flag when it is the last; the next ring faces the one after it, or the flag. With
        // three queued, ring 1 faces ring 2 and ring 2 faces ring 3.
        boolean collsion = false;
        int circleId = -1, circleIdNext = -1, roomIndexOfActualCircle = -1, roomIndexOfActualCircleNext = -1;
        // Both orientation targets start at the finish flag and are replaced only when the queue
        // holds enough rings.
        Vector3f positionOfNextCircle = flagFinish.getPosition(1);
        Vector3f positionOfNextNextCircle = flagFinish.getPosition(1);
        if (cirlesListInfo.size() > 0) {
            circleId = cirlesListInfo.get(0).getCircleId();
            roomIndexOfActualCircle = cirlesListInfo.get(0).getRoomId();
        }

        if(cirlesListInfo.size() > 1) {
            circleIdNext = cirlesListInfo.get(1).getCircleId();
            roomIndexOfActualCircleNext = cirlesListInfo.get(1).getRoomId();
            positionOfNextCircle = circles.get(roomIndexOfActualCircleNext).get(circleIdNext).getPosition(1);            /**  not flag meta */

            if (cirlesListInfo.size() > 2) {
                int circleIdNextAfterNext = cirlesListInfo.get(2).getCircleId();
                int roomIndexOfActualCircleNextAfterNext = cirlesListInfo.get(2).getRoomId();
                positionOfNextNextCircle = circles.get(roomIndexOfActualCircleNextAfterNext).get(circleIdNextAfterNext).getPosition(1);

            }
        }
        /** rysowanie aktulanego i nastepnego okregu w taki sposob by pokazywal siana plane */
        int indexx = circleId;
        if (indexx != -1) {
            /** ustaw id swiatlo okregu */
            if (lights.get(roomIndexOfActualCircle)!= null) {
                shader.setLights(lights.get(roomIndexOfActualCircle));
                shader.setAtenuationValue(attenuations.get(roomIndexOfActualCircle));
            }

            /** Pobierz pozycje okregu  - >  Rysuj okrag i get macierz transformacji */
            Vector3f position1 = circles.get(roomIndexOfActualCircle).get(indexx).getPosition(1);
            shader.setTexture(circle.getZwenatrz().getTexture(), 1);
            circle.setPosition(position1, ratio);
            circle.setNextCirclePosition(positionOfNextCircle, ratio);
            shader.setTransformationMatrix(circle.getTransformation(ratio, FPS));
            circle.getZwenatrz().render(shader);
            // Collision is checked only against the current ring, so flying through a later ring
            // first does not count.
            collsion = circle.collision(planeMesh.meshes.get(0), planePhysic.position, ratio);


            // The inner part of the current ring is drawn with its own transform and texture.
            shader.setTransformationMatrix(circle.getSrodekTransformation(ratio, FPS));
            shader.setTexture(circle.getSrodek().getTexture(), 1);
            circle.getSrodek().render(shader);

        }

        indexx = circleIdNext;
        if (indexx != -1) {
            if (lights.get(roomIndexOfActualCircleNext)!= null) {
                shader.setLights(lights.get(roomIndexOfActualCircleNext));
                shader.setAtenuationValue(attenuations.get(roomIndexOfActualCircleNext));
            }

            Vector3f position1 = circles.get(roomIndexOfActualCircleNext).get(indexx).getPosition(1);

            shader.setTexture(textures.getTexture("okrog_nieaktywny").index, 1);
            circle.setPosition(position1, ratio);
            circle.setNextCirclePosition(positionOfNextNextCircle,  ratio);
            shader.setTransformationMatrix(circle.getTransformation(ratio, FPS));
            circle.getZwenatrz().render(shader);
        }

        // Passing the current ring plays the sound, pops it from the queue so the next ring
        // becomes current on the following frame, and frees its RawMesh.
        if (collsion && cirlesListInfo.size() > 0) {
            if (levelInfo.baloonsLevel()  && circleId != -1) {
                Vector3f pos = circles.get(roomIndexOfActualCircle).get(circleId).getPosition(1);
                expolsions.add(new Explosion(ratio, pos));
            }
            circleSound.play(0);

            cirlesListInfo.remove(0);

            circles.get(roomIndexOfActualCircle).get(circleId).cleanUp();
        }
    }

    /**
     * Render game chest and check collsion
     * @param rooms
     * @param ratio
     */
    private void renderChest( ArrayList<Integer> rooms, float ratio) {
        /** not implemented */
    }

    /**
     * check if door leading to room is opened
     * @param roomIndex
     * @return
     */
    private boolean checkDoorOfToRoomIsOpened(int roomIndex) {
        // Only open doors count; the room matches if it is either of the two rooms the door joins.
        for (Door door : doorsList) {
            if (!door.isOpen) continue;

            for(Integer val : doors.get(door)) {
                if (val == roomIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check is some object is in room
     * @param roomIndex -> room to check if something is in it
     * @return  -> true if something is in room
     */
    private boolean areSomethingInRoom(int roomIndex) {
        // True when the room holds the current or the next target; e.g. with queue (3,0), (5,2),
        // rooms 3 and 5 return true, and with an empty queue no room does.
        int circleId = -1, circleIdNext = -1, roomIndexOfActualCircle = -1, roomIndexOfActualCircleNext = -1;
        if (cirlesListInfo.size() > 0) {
            circleId = cirlesListInfo.get(0).getCircleId();
            roomIndexOfActualCircle = cirlesListInfo.get(0).getRoomId();
        }

        if(cirlesListInfo.size() > 1) {
            circleIdNext = cirlesListInfo.get(1).getCircleId();
            roomIndexOfActualCircleNext = cirlesListInfo.get(1).getRoomId();
        }
        return roomIndex == roomIndexOfActualCircleNext || roomIndex == roomIndexOfActualCircle;
    }
    /**
     * render game doors and check collision
     * @param ratio   -> games ratio
     * @param FPS  -> games FPS
     * @param draw -> true to only draw doors without opening them (start scene)
     */
    private void renderDoors(float ratio, float FPS, boolean draw) {
        // All doors use the Atlas_2 texture and its normal map, without shadows; normal mapping is
        // switched off at the end.
        Texture texture = textures.getTexture("Atlas_2");
        shader.setTexture(texture.index, 1);
        shader.enableNormalMaps();
        shader.setNormalMap(textures.getTexture("atlas_2_normal").index, 2);
        shader.disableShadows();
        shader.setAtenuationValue(0.0014f);
        ArrayList<Integer> roomsIn = new ArrayList<Integer>();
        // In the menu (draw true), roomsIn stays empty and the opening logic is skipped; doors
        // only animate toward their current angle and are drawn.
        if(!draw)
            roomsIn = getActualRoomsIn(ratio, false);
        int i=0;
        for (Door door : doorsList) {
            /** set door lights  */
            ArrayList<Light> lightsToLoad = new ArrayList<Light>();
            // Each door is lit by the first light of each room it joins, so every room joined by a
            // door needs at least one light; the attenuation is fixed at 0.0001.
            ArrayList<Integer> r = doors.get(door);
            for (Integer rrr : r) {
                lightsToLoad.add(lights.get(rrr).get(0));
            }
            shader.setLights(lightsToLoad);
            shader.setAtenuationValue(0.0001f);

            // When the plane is in one of the door's rooms, that room is marked in roomToOpen.
            // Marks are removed only by loadLevel.
            if(!draw) {
                /** animacja otwarcie drzwi */
                for (Integer roomIndex : doors.get(door)) {
                    boolean conti = false;
                    /** check if u ROOM -> can check */
                    for (Integer r1 : roomsIn) {
                        if (r1 == roomIndex) {
                            if (roomToOpen.get(roomIndex) == null) {
                                roomToOpen.put(roomIndex, true);
                            }
                            conti = true;
                            break;
                        }
                    }

                    /** try open if something is in room */
                    if (!conti) {
                        // For a room the plane is outside of, holding neither of the next two
                        // targets and not marked, checkIfOpen is called only if the door is
                        // already open. Otherwise checkIfOpen is called, and a true result marks
                        // the room.
                        if (!areSomethingInRoom(roomIndex) && roomToOpen.get(roomIndex) == null) {
                            if (door.isOpen) {
                                door.checkIfOpen(planePhysic, ratio, i);
                            }
                            continue;
                        } else {
                            if (door.checkIfOpen(planePhysic, ratio, i)) {
                                if (roomToOpen.get(roomIndex) == null) {
                                    roomToOpen.put(roomIndex, true);
                                }
                            }
                        }
                    }
                }
            }
            // Advances the door's angle for this frame; doorAngle is read right after for both
            // meshes and the collision.
            door.calculateAngleOfOpening(FPS);

            /** calculate matrix of door */
            float[] matrixOfOpen = new float[16];

            float doorAngle = door.doorAngle;
            for(Mesh mesh : door.meshes) {
                Matrix.setIdentityM(matrixOfOpen, 0);
                // Doors turn about a vertical axis at one edge, chosen along their longer side. A
                // door with scaled x 10 and sizeX 4 (wider in X than Z) turns about x 12 at its
                // own y and z.
                if (mesh.getSizeX(ratio) > mesh.getSizeZ(ratio)) {
                    Matrix.translateM(matrixOfOpen, 0, (mesh.getX(ratio)+(mesh.getSizeX(ratio)/2)), mesh.getY(ratio), mesh.getZ(ratio));
                    Matrix.rotateM(matrixOfOpen, 0, doorAngle, 0, 1, 0);
                    Matrix.translateM(matrixOfOpen, 0, -(mesh.getX(ratio)+(mesh.getSizeX(ratio)/2)), -mesh.getY(ratio), -mesh.getZ(ratio));
                    Matrix.scaleM(matrixOfOpen, 0, ratio, ratio, ratio);
                } else {
                    Matrix.translateM(matrixOfOpen, 0, mesh.getX(ratio), mesh.getY(ratio), (mesh.getZ(ratio) + (mesh.getSizeZ(ratio) / 2)));
                    Matrix.rotateM(matrixOfOpen, 0, doorAngle, 0, 1, 0);
                    Matrix.translateM(matrixOfOpen, 0, -mesh.getX(ratio), -mesh.getY(ratio), -(mesh.getZ(ratio) + (mesh.getSizeZ(ratio) / 2)));
                    Matrix.scaleM(matrixOfOpen, 0, ratio, ratio, ratio);
                }

                shader.setTransformationMatrix(matrixOfOpen);
                mesh.render(shader);
            }

            /** check collsion door and sctrach plane */
            if (GAME_STATUS == GAME_STARTED && door.collision(planeMesh.meshes.get(0), planePhysic.position, ratio)) {

                // Door hits count only in GAME_STARTED. The hinge point is rebuilt in unscaled
                // units (ratio 1) with the same longer-side rule as the drawing matrix.
                Vector3f posR = new Vector3f(0,0,0);
                if (door.meshes.get(0).getSizeX(1) > door.meshes.get(0).getSizeZ(1)) {
                    posR.x = door.meshes.get(0).getX(1) + (door.meshes.get(0).getSizeX(1)/2);
                    posR.y = door.meshes.get(0).getY(1);
                    posR.z = door.meshes.get(0).getZ(1);
                } else {
                    posR.x = door.meshes.get(0).getX(1);
                    posR.y = door.meshes.get(0).getY(1);
                    posR.z = door.meshes.get(0).getZ(1) + (door.meshes.get(0).getSizeZ(1)/2);
                }

                // A face hit against the rotated door crashes the plane and spawns an explosion.
                Collider.Collision col = Collider.intersectFace(door.meshes.get(0), posR, door.doorAngle, 0, planeMesh.meshes.get(0), planePhysic.position, planePhysic.direction, ratio);
                if (col != null) {
                    planePhysic.collision = true;
                    expolsions.add(new Explosion(ratio, planePhysic.position));
                }
            }
            i++;
        }
        shader.disableNormalMaps();
    }

    private void renderAnimCoinsReward(float FPS, float ratio) {
        // Reward coins use a fixed camera at the origin looking along +z, independent of the scene
        // camera. Each frame a coin advances by the screen diagonal in world units divided by
        // 0.2·FPS and shrinks by 1/(0.2·FPS), so it covers the full diagonal in 0.2 s at any frame
        // rate.
        shader.disableShadows();
        float[] mViewMatrix = new float[16];
        Matrix.setLookAtM(mViewMatrix, 0, 0, 0, 0f, 0f, 0f, 1.0f, 0.0f, 1.0f, 0.0f);
        shader.setTexture(textures.getTexture("coin_gold").index, 1);
        float przekatna, alfa;

        for(Iterator<CoinsAnim> c = animCoinsReward.iterator(); c.hasNext();) {
            CoinsAnim coin = c.next();
            // The target corner sits below the info window. With height 1000, infoWindowHeight is
            // 200, so (100 - 20) / 2 = 40 and y = 1000 - 20 - 40 = 940; width 1920 then gives
            // ratioToCalculate2 ≈ 2.04.
            float infoWindowHeight = 0.2f * renderer.mDisplayHeight; // 20 % of visible area is info window
            Vector3f screenToWord = new Vector3f(0, 0, 0);
            Vector3f screenToWord2 = new Vector3f(renderer.mDisplayWidth, renderer.mDisplayHeight - 20 - (infoWindowHeight / 2 - 0.1f * infoWindowHeight) / 2, 0);
            float ratioToCalculate2 = renderer.mDisplayWidth / (renderer.mDisplayHeight - 20 - (infoWindowHeight / 2 - 0.1f * infoWindowHeight) / 2);
            // The two unprojected corners give the diagonal length (przekatna) that a coin
            // travels.
            Vector3f worPos = GetWorldCoords(mViewMatrix, screenToWord2, ratioToCalculate2);
            Vector3f worPos2 = GetWorldCoords(mViewMatrix, screenToWord, ratioToCalculate2);


            float distance = coin.distance;
            float scale = coin.scale;
            przekatna = Vector3f.Distance(worPos, worPos2);
            // At 60 FPS a coin moves one twelfth of the diagonal per frame, and its scale drops by
            // 1/12.
            distance += przekatna / (0.2f * FPS);
            scale -= 1f / (0.2f * FPS);

            Vector3f pos = new Vector3f(ratioToCalculate2, 0, 1);
            Vector3f pos2 = new Vector3f(0, 0, 1);
            alfa = Vector3f.Angle(pos, pos2);
            alfa = 90 - alfa;

            float[] matrix = animCoinsTransformationReward(coin.mesh.getPosition(ratio), scale, distance, alfa, ratio);
            shader.setTransformationMatrix(matrix);

            coin.scale = scale;
            coin.distance = distance;

            // A coin ends when it has shrunk to nothing or covered the diagonal, and each one
            // credits a reward coin to the activity.
            if (coin.scale <= 0 || coin.distance >= przekatna) {
                activity.addCoinReward();
                c.remove();
            } else {
                coin.mesh.render(shader);
            }
        }
    }

    private void renderAnimCoins(float FPS, float ratio) {
        // Same flight as the reward coins, but anchored to the plane, measured across the full
        // screen, and ended only by scale. Each finished animation adds one to coinsCount.
        shader.disableShadows();
        float[] mViewMatrix = new float[16];
        Matrix.setLookAtM(mViewMatrix, 0, 0, 0, 0f, 0f, 0f, 1.0f, 0.0f, 1.0f, 0.0f);
        shader.setTexture(textures.getTexture("coin_gold").index, 1);
        float przekatna, alfa;

        for(Iterator<CoinsAnim> c = animCoins.iterator(); c.hasNext();) {
            CoinsAnim coin = c.next();
            Vector3f screenToWord = new Vector3f(0,0,0);
            // The diagonal from the screen's bottom-left to its top-right corner, in world units,
            // sets how far a coin flies.
            Vector3f screenToWord2 = new Vector3f(renderer.mDisplayWidth, renderer.mDisplayHeight, 0);
            Vector3f worPos = GetWorldCoords(mViewMatrix, screenToWord2, ratio);
            Vector3f worPos2 = GetWorldCoords(mViewMatrix, screenToWord, ratio);


            float distance =  coin.distance;
            float scale = coin.scale;
            przekatna = Vector3f.Distance(worPos, worPos2);
            // The distance and scale steps are divided by 0.2·FPS, so the animation length does
            // not depend on the frame rate.
            distance+=przekatna/(0.2f * FPS);
            scale -= 1f/(0.2f *FPS);

            Vector3f pos = new Vector3f(ratio, 0, 1);
            Vector3f pos2 = new Vector3f(0, 0, 1);
            alfa = Vector3f.Angle(pos, pos2);
            alfa = 90 - alfa;

            float[] matrix = animCoinsTransformation(coin.mesh.getPosition(ratio), scale, distance, alfa, ratio);
            shader.setTransformationMatrix(matrix);

            coin.mesh.render(shader);
            coin.scale = scale;
            coin.distance = distance;


            // A coin is counted only after it has shrunk below zero; if the level ends first, a
            // coin still flying is not counted.
            if (coin.scale < 0) {
                coinsCount++;
                c.remove();
            }
        }
    }


    private void renderExplosions(float FPS, float ratio) {

        /** control how smoke should be render (adding) */
        GLES20.glEnable(GLES20.GL_BLEND);
        // Explosions are drawn blended, unlit and without shadows with the 'explosion' texture;
        // light and opacity are restored afterwards.
        shader.disableLight();
        shader.disableShadows();
        shader.setOpacity(1);
        shader.setTexture(textures.getTexture("explosion").index, 1);

        Iterator<Explosion>exps = expolsions.iterator();
        float[] m = new float[16];
        while (exps.hasNext()) {
            Explosion exp = exps.next();
            // Each explosion advances using the camera point, the plane direction and the matrix
            // of room 0's first light, so room 0 needs at least one light. It is removed through
            // the iterator once showFire turns false.
            exp.renderExplosion(planePhysic.vector, planePhysic.direction, modelMatrix, lights.get(0).get(0).getMatrix(false), FPS);
            if (exp.showFire) {
                Matrix.setIdentityM(m, 0);
                // The transform is fireMatrix × angleMatrix × modelMatrix, the same composition
                // used for smoke particles.
                Matrix.multiplyMM(m,    0, exp.angleMatrix, 0, modelMatrix, 0);
                Matrix.multiplyMM(m,    0, exp.fireMatrix,  0, m,  0);
                shader.setTransformationMatrix(m);
                fire.render(shader);
            } else {
                exps.remove();
            }
        }
        shader.enableShadows();
        shader.setOpacity(1);
        shader.enableLight();

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    private float[] animCoinsTransformation(Vector3f meshStartPos, float scale, float distance, float angle, float ratio) {
        // The start-position translations cancel: the mesh point at meshStartPos goes to the
        // origin, is spun by the plane heading and shrunk by scale, and then lands at plane
        // position plus direction × distance.
        float[] m = new float[16];
        Vector3f direction = new Vector3f(0, 0, -1);
        // The direction starts as -z and is passed to rotateXZ with the plane heading turned by
        // -angle + 90 and the tilt -angle.
        direction = Vector3f.rotateXZ(direction, (-90f + (-planePhysic.angle + 180f)), -angle);
        Vector3f posision = new Vector3f(0, 0, 0);
        posision.x = direction.x * distance;
        posision.y = direction.y * distance;
        posision.z = direction.z * distance;

        Matrix.setIdentityM(m, 0);
        Matrix.translateM(m, 0, planePhysic.position.x - meshStartPos.x, planePhysic.position.y - meshStartPos.y, planePhysic.position.z - meshStartPos.z);
        Matrix.translateM(m, 0, posision.x, posision.y, posision.z);
        Matrix.translateM(m, 0, meshStartPos.x, meshStartPos.y, meshStartPos.z);
        Matrix.scaleM(m, 0, scale, scale, scale);
        Matrix.rotateM(m, 0, -planePhysic.angle + 180f + 90f, 0f, 1.0f, 0.0f);
        Matrix.translateM(m, 0, -meshStartPos.x, -meshStartPos.y, -meshStartPos.z);
        Matrix.scaleM(m, 0, ratio, ratio, ratio);
        return m;
    }

    private float[] animCoinsTransformationReward(Vector3f meshStartPos, float scale, float distance, float angle, float ratio) {
        // Same construction as animCoinsTransformation, but anchored 5.1 units in front of the
        // menu camera along its view direction, with the heading taken from the camera. Camera (0,
        // 2, 10) looking at the origin puts the anchor 5.1 units along the normalized vector from
        // the camera to the origin.
        float[] m = new float[16];
        Vector3f direction = new Vector3f(0, 0, -1);
        Vector3f cameraVector = Vector3f.Normalize(Vector3f.VectorOfTwoPoints(startScene.getCameraPos(ratio), startScene.getCameraLookAt(ratio)));
        Vector3f cameraVisiblePosision = new Vector3f(startScene.getCameraPos(ratio).x, startScene.getCameraPos(ratio).y, startScene.getCameraPos(ratio).z);
        cameraVisiblePosision.x = cameraVisiblePosision.x + (5.1f * cameraVector.x);
        cameraVisiblePosision.y = cameraVisiblePosision.y + (5.1f * cameraVector.y);
        cameraVisiblePosision.z = cameraVisiblePosision.z + (5.1f * cameraVector.z);

        float yCameraRotation = Vector3f.AngleXZ(cameraVector, new Vector3f(0, 0, 1));

        direction = Vector3f.rotateXZ(direction, (-90f + (-yCameraRotation + 180f)), -angle);
        Vector3f posision = new Vector3f(0, 0, 0);
        posision.x = direction.x * distance;
        posision.y = direction.y * distance;
        posision.z = direction.z * distance;

        Matrix.setIdentityM(m, 0);
        Matrix.translateM(m, 0, cameraVisiblePosision.x - meshStartPos.x, cameraVisiblePosision.y - meshStartPos.y, cameraVisiblePosision.z - meshStartPos.z);
        Matrix.translateM(m, 0, posision.x, posision.y, posision.z);
        Matrix.translateM(m, 0, meshStartPos.x, meshStartPos.y, meshStartPos.z);
        Matrix.scaleM(m, 0, scale, scale, scale);
        Matrix.rotateM(m, 0, -Vector3f.AngleY(cameraVector, new Vector3f(0, 0, 1)) + 180f + 90f, 0f, 1.0f, 0.0f);
        Matrix.translateM(m, 0, -meshStartPos.x, -meshStartPos.y, -meshStartPos.z);
        Matrix.scaleM(m, 0, ratio, ratio, ratio);
        return m;
    }

    private Vector3f GetWorldCoords(float[] mViewMatrix, Vector3f touch, float ratio) {
        // Unprojects a screen point onto the near plane: y is flipped to OpenGL's bottom-up origin
        // and truncated to int, then both axes are mapped to normalized coordinates. The point is
        // then multiplied by the inverse of projection × view and divided by w. Example: height
        // 1000 and touch.y 940 give oglTouchY 60 and normalized y 0.12 - 1 = -0.88.
        Vector3f worldPos = new Vector3f();
        float screenW = renderer.mDisplayWidth;
        float screenH = renderer.mDisplayHeight;
        float x = touch.x;
        int oglTouchY = (int) (screenH - touch.y);
        float[] invertedMatrix, transformMatrix,
                normalizedInPoint, outPoint;
        invertedMatrix = new float[16];
        transformMatrix = new float[16];
        normalizedInPoint = new float[4];
        outPoint = new float[4];


        // x uses the ratio argument as its offset, so x 0 maps to -ratio and x = screenW maps to 2
        // - ratio; z -1 puts the point on the near plane.
        normalizedInPoint[0] = ((x) * 2.0f / screenW) - ratio;
        normalizedInPoint[1] = ((oglTouchY) * 2.0f / screenH) - 1.0f;
        normalizedInPoint[2] = -1.0f;
        normalizedInPoint[3] = 1.0f;
        Matrix.multiplyMM(transformMatrix, 0, projectionMatrix, 0, mViewMatrix, 0);
        Matrix.invertM(invertedMatrix, 0, transformMatrix, 0);
        Matrix.multiplyMV(outPoint, 0, invertedMatrix, 0, normalizedInPoint, 0);
        // A w of 0 would divide by zero, so the error is logged and worldPos is returned
        // unchanged.
        if (outPoint[3] == 0.0) {
            // Avoid /0 error.
            Log.e("World coords", "ERROR!");
        } else {
            worldPos.x = outPoint[0] / outPoint[3];
            worldPos.y = outPoint[1] / outPoint[3];
            worldPos.z = outPoint[2] / outPoint[3];
        }
        return worldPos;
    }

    private double getAngleFromPointOnY(Vector3f A, Vector3f B) {
        // Pitch, in degrees, from A to B, measured with A raised by 2 units. A = (0,0,0) and B =
        // (3,6,4) give deltaY -4 over a horizontal distance of 5, so atan2(-4, 5) ≈ -38.66°.
        float deltaX = A.x - B.x;
        float deltaY = A.y + 2 - B.y;
        float deltaZ = A.z - B.z;
        return Math.toDegrees(Math.atan2(deltaY, Math.sqrt(deltaX * deltaX + deltaZ * deltaZ)));
    }

    private double getAngleFromPointOnZ(Vector3f firstPoint, Vector3f secondPoint) {
        if (secondPoint.x > firstPoint.x) { //1, 4 cwiartka
            return Math.atan2(secondPoint.z - firstPoint.z , (firstPoint.y - secondPoint.y)) * 180d / Math.PI;
        } else if (secondPoint.x < firstPoint.x) { //3,2 cwiartka
            return 360d - (Math.atan2(firstPoint.z - secondPoint.z, firstPoint.y - secondPoint.y) * 180d / Math.PI);
        } else return Math.atan2(0,0);
    }

    private Vector3f getCircleAngleForArrow(Vector3f planePosition, float ratio) {
        // The arrow aims at the queue head, or at the finish flag once the queue is empty; both
        // positions are taken at the game ratio.
        int circleId = -1, roomIndexOfActualCircle = -1;
        if (cirlesListInfo.size() > 0) {
            circleId = cirlesListInfo.get(0).getCircleId();
            roomIndexOfActualCircle = cirlesListInfo.get(0).getRoomId();
        }

        Vector3f circlePos;
        Vector3f retu = new Vector3f(0,0,0);
        // A circleId of -1 means no target is left, so the finish flag becomes the aim point.
        if (circleId == -1) {
            circlePos = flagFinish.getPosition(ratio);
        } else {
            circlePos = circles.get(roomIndexOfActualCircle).get(circleId).getPosition(ratio);
        }

        retu.x = (float)getAngleFromPoint(planePosition, circlePos);
        retu.y = (float)getAngleFromPointOnY(planePosition, circlePos);
        retu.z = (float)getAngleFromPointOnZ(planePosition, circlePos);

        return retu;
    }

    private double getAngleFromPoint(Vector3f firstPoint, Vector3f secondPoint) {
        // Heading in degrees, from 0 to 360, from first to second. With first at the origin,
        // second (1,0,0) gives atan2(1,0) = 90 and (-1,0,0) gives 360 - 90 = 270. An equal x gives
        // atan2(0,0) = 0 whatever the z difference.
        if (secondPoint.x > firstPoint.x) { //1, 4 cwiartka
            return Math.atan2((secondPoint.x - firstPoint.x), (firstPoint.z - secondPoint.z)) * 180d / Math.PI;
        } else if (secondPoint.x < firstPoint.x) { //3,2 cwiartka
           return 360d - (Math.atan2(firstPoint.x - secondPoint.x, firstPoint.z - secondPoint.z) * 180d / Math.PI);
        } else return Math.atan2(0,0);
    }
    /**
     * set transformations and camera view -> recalculate all objects from model matrix
     * @param ratio
     */
    private void setTransformations(float ratio, float FPS) {

        // Input is applied only while the plane hasn't crashed. The joystick or the gyroscope
        // gives the turn and pitch percentages, with pitch flipped when inverted, and the throttle
        // always comes from the controller.
        if (!planePhysic.collision) {
            if (controllerType == 0) {
                float verticalPercente = controller.getVerticalPercente();
                if (controllerInverted == 1) {
                    verticalPercente *= -1;
                }
                planePhysic.setPercente(controller.getHorizontalPercente(), verticalPercente);
                planePhysic.setPercenteThrottle(controller.getThrottlePercente());
            } else if (controllerType == 1) {
                float verticalPercente = gyroscope.getVerticalPercente();
                if (controllerInverted == 1) {
                    verticalPercente *= -1;
                }
                planePhysic.setPercente(gyroscope.getHorizontalPercente(),verticalPercente);
                planePhysic.setPercenteThrottle(controller.getThrottlePercente());
            }
             // Until the controller allows a start, throttle and actual throttle are forced to 0
             // each frame.
             if (!controller.isCanStart()) {
                planePhysic.percenteThrottle = 0;
                planePhysic.actualPercenteThrottle = 0;
            }
        }

        // The clock runs only after take-off is allowed. Physics advances only while the plane is
        // flying, not paused and the level has not ended.
        if (!planePhysic.collision && GAME_STATUS != GAME_PAUSED && GAME_STATUS != GAME_ENDED){
            if (planePhysic.canMove) {
                gameTime -= 1f / FPS;
            }
            planePhysic.move(FPS);
        }

        /** recalculating matrix */
        Matrix.setIdentityM(planeMatrix, 0);
        // planeMatrix is built from position and heading (-angle + 180 about y), then pitch about
        // the mesh's own position, then an extra yaw of -turnAngle/3 and a roll of turnAngle, with
        // ratio scale applied first. A turnAngle of 30 gives a 30° roll and -10° of extra yaw.
        Matrix.translateM(planeMatrix, 0, planePhysic.position.x, planePhysic.position.y, planePhysic.position.z);
        Matrix.rotateM(planeMatrix, 0, -planePhysic.angle + 180f, 0f, 1.0f, 0.0f);
        Matrix.translateM(planeMatrix, 0, planeMesh.meshes.get(0).getPosition(ratio).x, planeMesh.meshes.get(0).getPosition(ratio).y, planeMesh.meshes.get(0).getPosition(ratio).z);
        Matrix.rotateM(planeMatrix, 0, planePhysic.turnVerticalAngle, 1f, 0f, 0f);
        Matrix.translateM(planeMatrix, 0, -planeMesh.meshes.get(0).getPosition(ratio).x, -planeMesh.meshes.get(0).getPosition(ratio).y, -planeMesh.meshes.get(0).getPosition(ratio).z);
        Matrix.rotateM(planeMatrix, 0,-planePhysic.turnAngle/3f, 0, 1, 0);
        Matrix.rotateM(planeMatrix, 0, planePhysic.turnAngle, 0, 0, 1);

        Matrix.scaleM(planeMatrix, 0, ratio, ratio, ratio);

        Matrix.setIdentityM(arrowMatrix, 0);
        // The arrow floats 1.5 world units above the plane. It turns by -heading + 180 about y and
        // then by the pitch about x; the z value from getCircleAngleForArrow is left unused.
        Matrix.translateM(arrowMatrix, 0, planePhysic.position.x, planePhysic.position.y + 1.5f, planePhysic.position.z);
        Vector3f an = getCircleAngleForArrow(planePhysic.position, ratio);
        Matrix.rotateM(arrowMatrix, 0, -an.x + 180f, 0, 1, 0);
        Matrix.rotateM(arrowMatrix, 0, an.y,  1f, 0f, 0f);
        Matrix.scaleM(arrowMatrix, 0, ratio, ratio, ratio);


        Matrix.setIdentityM(smigloMatrix, 0);
        // The spinning part is moved so that its rotation axis passes through rotator's height,
        // rotated about z, and moved back.
        Matrix.translateM(smigloMatrix, 0, 0, planeMesh.rotator.getY(1), 0);
        Matrix.rotateM(smigloMatrix, 0, smigloAngle, 0, 0, 1);
        Matrix.translateM(smigloMatrix, 0, 0, -planeMesh.rotator.getY(1), 0);

        // landing is cleared after physics has read it; the wall checks later this frame may set
        // it again.
        planePhysic.landing = false;

        // The spin per frame is 360/(0.125·FPS·(2 - throttle)). At 60 FPS, throttle 0 gives 24°
        // per frame and throttle 1 gives 48°. Reaching 360 resets the angle to 0, dropping any
        // overshoot.
        smigloAngle += (360/ (0.125f * FPS * (2-planePhysic.actualPercenteThrottle)));
        if (smigloAngle >= 360) {
            smigloAngle = 0;
        }

        // addParticle is true for a single frame once more than 0.5 s has accumulated; chest smoke
        // is emitted on those frames.
        addParticle = false;
        if (FPS_PARTICLE > 0.5f) {
            FPS_PARTICLE = 0f;
            addParticle = true;
        } else {
            FPS_PARTICLE += 1f / FPS;
        }

        /** rysowanie animcoins */
        if (FPS_ANIM > 0.05f) {
            // Queued chest coins are released one at a time, each time the accumulated frame time
            // passes 0.05 s, so a chest's six coins stream out instead of appearing together.
            if (coinsToAnim > 0) {
                animCoins.add(new CoinsAnim(coin.getMesh()));
                coinSound.play(0);
                coinsToAnim--;
            } else {
                coinsToAnim = 0;
            }
            FPS_ANIM = 0;
        } else {
            FPS_ANIM+= 1f / FPS;
        }
    }

    public void setReward() {
        // Each call queues ten more reward coins, which startSceneTransforms releases over the
        // following frames.
        this.coinsToAnimReward+=10;
    }

    public void setNormalControllerType() {
        controllerInverted = 0;
    }

    public void setInvertedControllerType() {
        controllerInverted = 1;
    }

    public void setDeviceControllerType() {
        // Input switches at once in setTransformations; calibration happens only at the next
        // loadLevel.
        controllerType = 1;
    }

    public void setJoysticControllerType() {
        controllerType = 0;
    }

    public void nextPlane() {
        // After switching aircraft, the arrow buttons, the info panel and the buttons' status are
        // all refreshed from startScene.actualPlane.
        startScene.nextPlane();
        determineSelectPlaneButtons();
        activity.setPlaneInfo(startScene.actualPlane);
        activity.setButtonsStatus(startScene.actualPlane);
    }

    private void determineSelectPlaneButtons() {
        // Hides 'next' on the last aircraft and 'prev' on the first; e.g. with three aircraft,
        // index 0 shows only next, 1 shows both, and 2 shows only prev.
        if(startScene.actualPlane + 1 < startScene.planes.size()) {
            if(startScene.actualPlane - 1 >= 0) {
                activity.nextButtonVisible(true);
                activity.prevButtonVisible(true);
            } else {
                activity.prevButtonVisible(false);
                activity.nextButtonVisible(true);
            }
        } else {
            activity.nextButtonVisible(false);
            activity.prevButtonVisible(true);
        }
    }

    public void prevPlane() {
        startScene.prevPlane();
        determineSelectPlaneButtons();
        activity.setPlaneInfo(startScene.actualPlane);
        activity.setButtonsStatus(startScene.actualPlane);
    }

    public void restartLevel() {
        activity.restartLevel();
    }

    public void nextLevel() {
        activity.setNextLevelButton();
    }

    public void beckToMenu() {
        // Resets the menu scene and its buttons, then goes to GAME_START_SCENE behind an ad, so
        // render shows black until addIsShowing(false).
        this.startScene.restart();
        determineSelectPlaneButtons();
        activity.setPlaneInfo(startScene.actualPlane);
        activity.setButtonsStatus(startScene.actualPlane);
        GAME_STATUS = GAME_START_SCENE;
        this.stopAllSounds();
        addIsShowing = true;
        activity.hideAllWindows();
        activity.showGamePlayAd();
    }

    public void setGamePause() {
        // Pauses only from GAME_STARTED; any other status is left as it is and no pause window is
        // shown.
        if (GAME_STATUS == GAME_STARTED) {
            GAME_STATUS = GAME_PAUSED;
            if (controller != null) {
                controller.hide();
            }
            activity.setPause();
        }
    }

    public void cleanUp() {
        // The gyroscope is released first, then every sound is stopped.
        gyroscope.clueanUp();
        this.stopAllSounds();
        // Each sound holds its own SoundPool, released here. Before load() has created buttonClick,
        // the last of them, there is none.
        if (buttonClick != null) {
            for (Sound sound : new Sound[]{airplaneSOund, gameMusicLoopSound, coinSound, baloonSound, circleSound, fanfare, shootSound, buttonClick}) {
                sound.release();
            }
        }
    }

    public void continueLevel() {
        // Sets GAME_STARTED from any status, e.g. when leaving the info window or a pause. Door
        // collisions are tested only in this status.
        GAME_STATUS = GAME_STARTED;
        activity.removeInfoWindow();
        activity.hidePauseView();
    }

    private class CirclesBind {
        /**
         * Pairs a room index with an index in that room's circles list; the values are set once in
         * the constructor and only read afterwards.
         */
        private int roomId;
        private int circleId;
        public CirclesBind(int roomId, int circleId) {
            this.roomId = roomId;
            this.circleId = circleId;
        }

        public int getRoomId() {
            return this.roomId;
        }

        public int getCircleId() {
            return this.circleId;
        }
    }
}
