package lansabex.com.toyplanesimulator.scenes;

import android.opengl.Matrix;

import lansabex.com.toyplanesimulator.engine.Vector3f;

/**
 * A point light at a model-space position. calulateLight turns it into the ratio-scaled world
 * position and the eye-space position the shaders get as uLightPos; both are zeros until then.
 */
public class Light {
    private final Vector3f position;
    private final float[] worldPosition = new float[4];
    private final float[] eyePosition = new float[4];

    public Light(Vector3f position) {
        this.position = position;
    }

    public void calulateLight(float[] viewMatrix, float ratio) {
        worldPosition[0] = position.x * ratio;
        worldPosition[1] = position.y * ratio;
        worldPosition[2] = position.z * ratio;
        worldPosition[3] = 1;
        Matrix.multiplyMV(eyePosition, 0, viewMatrix, 0, worldPosition, 0);
    }

    /** @return (x, y, z, 1): the world position when world is true, else the eye-space one */
    public float[] getMatrix(boolean world) {
        return world ? worldPosition : eyePosition;
    }
}
