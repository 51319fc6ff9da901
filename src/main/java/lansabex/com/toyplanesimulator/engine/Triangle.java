package lansabex.com.toyplanesimulator.engine;

import java.io.Serializable;

/** One mesh triangle in model units; each point stays null until it is set. */
public class Triangle implements Serializable {
    public Vector3f pointA, pointB, pointC;

    public void setPointA(float x, float y, float z) {
        pointA = new Vector3f(x, y, z);
    }

    public void setPointB(float x, float y, float z) {
        pointB = new Vector3f(x, y, z);
    }

    public void setPointC(float x, float y, float z) {
        pointC = new Vector3f(x, y, z);
    }

    public Vector3f getPointA() {
        return pointA;
    }

    public Vector3f getPointB() {
        return pointB;
    }

    public Vector3f getPointC() {
        return pointC;
    }

    /** Scaled copies; the stored points are left unchanged. */
    public Vector3f getPointA(float ratio) {
        return new Vector3f(pointA.x * ratio, pointA.y * ratio, pointA.z * ratio);
    }

    public Vector3f getPointB(float ratio) {
        return new Vector3f(pointB.x * ratio, pointB.y * ratio, pointB.z * ratio);
    }

    public Vector3f getPointC(float ratio) {
        return new Vector3f(pointC.x * ratio, pointC.y * ratio, pointC.z * ratio);
    }
}
