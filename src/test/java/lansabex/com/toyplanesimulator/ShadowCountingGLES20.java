package lansabex.com.toyplanesimulator;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** Robolectric's GLES20, which also counts the glDeleteBuffers calls, one per released Mesh. */
@Implements(GLES20.class)
public class ShadowCountingGLES20 extends ShadowGLES20 {
    public static int deleteCalls = 0;

    @Implementation
    protected static void glDeleteBuffers(int n, int[] buffers, int offset) {
        deleteCalls++;
    }
}
