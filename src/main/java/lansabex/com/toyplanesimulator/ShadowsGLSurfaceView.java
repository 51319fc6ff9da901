/*
 * GLSurfaceView that consumes every touch event without acting on it, and keeps a typed reference
 * to the GameRenderer before handing it to GLSurfaceView.
 */
package lansabex.com.toyplanesimulator;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class ShadowsGLSurfaceView extends GLSurfaceView {

    private final float TOUCH_SCALE_FACTOR = 180.0f / 320;
    private float mPreviousX;
    private float mPreviousY;
    private GameRenderer mRenderer;

    public ShadowsGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setRenderer(GameRenderer renderer) {
        mRenderer = renderer;
        super.setRenderer(renderer);
    }

}
