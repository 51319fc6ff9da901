/*
 * Drives the OpenGL ES 2.0 render loop and forwards UI commands to one GameScene. The constructor
 * builds the scene and calls initResources. onSurfaceCreated then sets the global GL state, the
 * fixed view matrix, a shader and a ShadowFBO. onSurfaceChanged sizes the viewport, the shadow
 * buffer and both projection matrices from the surface aspect ratio. onDrawFrame steps the scene
 * through resource, scene and level loading, then measures the frame rate and renders. Most
 * remaining public methods pass controller, navigation, pause and sound requests straight to the
 * scene.
 */
package lansabex.com.toyplanesimulator;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import lansabex.com.toyplanesimulator.engine.ShadowFBO;
import lansabex.com.toyplanesimulator.scenes.GameScene;
import lansabex.com.toyplanesimulator.scenes.StartScene;
import lansabex.com.toyplanesimulator.shaders.StaticShader;
import lansabex.com.toyplanesimulator.views.GameActivity;

public class GameRenderer implements GLSurfaceView.Renderer {
    StartScene startScene;
    private static final String TAG = "GameRenderer";
	GameScene gameScene;
    public static int GRAPHIC_LOW = 0;
    public static int GRAPHIC_HIGH = 1;

    public int mDisplayHeight;
    public int mDisplayWidth;
    final float[] mProjectionMatrix = new float[16];
    final float[] mViewMatrix = new float[16];

    StaticShader staticShader;
    public final float[] mLightProjectionMatrix = new float[16];
    ShadowFBO shadowFBO;
    ArrayList<PlaneMesh> aircrafts = new ArrayList<>();
    GameActivity mGameActivity;

    /**
     * Volatile so its value is seen across threads; onSurfaceChanged resets it to false on each
     * size change.
     */
    volatile boolean textureIsLoaded = false;
    boolean isShooting = false;
    float ratio = 1.0f;
    /**
     * Starts at 60 and is replaced by the measured rate on every rendered frame.
     */
    public float FPS = 60;
    boolean pierwszaKlatka = false;

    public GameRenderer(GameActivity gameActivity) throws IOException {

        mGameActivity = gameActivity;

        gameScene = new GameScene(gameActivity, this);

        gameScene.initResources();
        }

    public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {

        // Set the clear color to black
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		// The blend function takes effect only while GL_BLEND is enabled, and this method does not
		// enable it.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // The camera sits at (0, 4, -12), looks at the origin and has Y up; the view matrix is set
        // only here.
        Matrix.setLookAtM(mViewMatrix, 0, 0.0f, 4.0f, -12.0f, 0.0f, 0.0f,0.0f, 0.0f, 1.0f, 0.0f);

        // Fall back to the low quality shaders when the high quality ones fail
        try {
            staticShader = new StaticShader("shaders/vertex.glsl", "shaders/fragment.glsl",  mGameActivity, GRAPHIC_HIGH);
        }catch (RuntimeException r){
            staticShader = new StaticShader("shaders/vertexLow.glsl", "shaders/fragmentLow.glsl",  mGameActivity, GRAPHIC_LOW);
        }

        // The shadow buffer gets its size later in onSurfaceChanged, which needs this object to
        // exist first.
        shadowFBO = new ShadowFBO(1);

    }

    public void onSurfaceChanged(GL10 unused, int width, int height) {
        textureIsLoaded = false;
        mDisplayWidth = width;
        mDisplayHeight = height;

        GLES20.glViewport(0, 0, mDisplayWidth, mDisplayHeight);

        // Width is cast first so the division is done in floats. At 1920 by 1080 the ratio is
        // 1.78, so the near plane at 3 spans x from -1.78 to 1.78 and y from -1 to 1.
        ratio = (float) mDisplayWidth / mDisplayHeight;
        final float bottom = -1.0f;
        final float top = 1.0f;
        final float near = 3.0f;
        final float far = 1000.0f;

        shadowFBO.generateFBO(mDisplayWidth, mDisplayHeight);
        Matrix.frustumM(mProjectionMatrix, 0, -ratio, ratio, bottom, top, near,far);
        // The light frustum scales with the same ratio. At 1.78 it spans about -16.2 to 16.2 in x
        // and -9.1 to 9.1 in y at near 5.8, and reaches out to 100.
        Matrix.frustumM(mLightProjectionMatrix, 0, -9.1f*ratio, 9.1f*ratio, -9.1f, 9.1f, 5.8f, 100f);

    }



    /**
     * Fills mat with an orthographic projection: 2/(right-left), 2/(top-bottom) and -2/(far-near)
     * on the diagonal, and the translations in elements 3, 7 and 11. For example, left -2 and
     * right 2 give 0.5 and a zero x translation.
     */
    public void loadOrthoMatrix(float[] mat, float left, float right, float bottom, float top, float near, float far)
    {
        float r_l = right-left;
        float t_b = top-bottom;
        float f_n = far-near;
        float tx = - (right+left) / (right-left);
        float ty = - (top+bottom) / (top-bottom);
        float tz = - (far+near) / (far-near);
        mat[0] = 2.0f/r_l ; mat[1] = 0.0f ; mat[2] = 0.0f ; mat[3] = tx ;
        mat[4] = 0.0f ; mat[5] = 2.0f / t_b ; mat[6] = 0.0f ; mat[7] = ty ;
        mat[8] = 0.0f ; mat[9] = 0.0f ; mat[10] = -2.0f/f_n ; mat[11] = tz ;
        mat[12] = 0.0f ; mat[13] = 0.0f ; mat[14] = 0.0f ; mat[15] = 1.0f ;
    }


    public void setStatus(int status){
        gameScene.setStatus(status);
    }

    public int getStatus(){
        return gameScene.getStatus();
    }

    public void playButtonClick(){
        gameScene.playButtonClick();
    }


    /**
     * Only the rendering branch updates this, so the interval for the first rendered frame also
     * covers construction and every loading frame.
     */
    long lastFrame = System.nanoTime();
	@Override
	public void onDrawFrame(GL10 gl) {

        // Until resources are loaded nothing is drawn; GAME_LOADING loads the scene,
        // GAME_LEVEL_LOADING loads a level, other statuses render.
        if (!gameScene.isResourceLoaded()){
            // Called on every frame until the scene reports its resources loaded.
            gameScene.loadResourses();
        } else if (gameScene.getStatus() == GameScene.GAME_LOADING){
            try {
                gameScene.hideController();
                gameScene.load(ratio, staticShader, mProjectionMatrix, shadowFBO);
            } catch (IOException e) {
                // Exceptions are only printed; the next frame checks the status again.
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (gameScene.getStatus() == GameScene.GAME_LEVEL_LOADING){
            gameScene.hideController();
            gameScene.loadLevel(mGameActivity.getLevelToLoad(), ratio);
        } else if (gameScene.getStatus() == GameScene.GAME_LOADING){
            gameScene.hideController();
        } else {

            long time = System.nanoTime() - lastFrame;
            // Nanoseconds become seconds and are inverted: 16,666,667 ns is 0.0167 s, or 60 frames
            // per second.
            FPS = 1f / (time / (1000f * 1000f * 1000f));
            lastFrame = System.nanoTime();


            gameScene.render(FPS, ratio);
            // glGetError returns one pending error per call, so at most one error is logged per
            // frame.
            int error = GLES20.glGetError();
            if (error != GLES20.GL_NO_ERROR) {
                Log.w(TAG, "OpenGL error: " + error);
            }
        }

	}
    public void addIsShowing(boolean isShowing){
        gameScene.addIsShowing(isShowing);
    }


    public void restart(){
    }


    public void setNormalControllerType(){
        gameScene.setNormalControllerType();
    }

    public void setInvertedControllerType(){
        gameScene.setInvertedControllerType();
    }


    public void setJoysicControllerType(){
        gameScene.setJoysticControllerType();
    }

    public void setDeviceControllerType(){
        gameScene.setDeviceControllerType();
    }

    public void cleanUp() {
        gameScene.cleanUp();
    }

    public void setReward(){
        gameScene.setReward();
    }

    public void nextPlane(){
        gameScene.nextPlane();
    }

    public void prevPlane(){
        gameScene.prevPlane();
    }

    public void restartLevel(){
        gameScene.restartLevel();
    }

    public void nextLevel(){
        gameScene.nextLevel();
    }

    public void beckToMenu(){
        gameScene.beckToMenu();
    }

    public void setGamePause(){
        gameScene.setGamePause();
    }

    public void continueLevel(){
        gameScene.continueLevel();
    }

    public void gameInBackground(boolean background){
        gameScene.gameInBackground(background);
    }

    public void stopAllSounds(){
        gameScene.stopAllSounds();
    }
}
