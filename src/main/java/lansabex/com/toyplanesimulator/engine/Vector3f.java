package lansabex.com.toyplanesimulator.engine;

import java.io.Serializable;

/**
 * A point or direction in the scene; y is up. Rotations follow android.opengl.Matrix.rotateM
 * (degrees, right-handed), so a vector turned here matches a model turned by the same angle.
 */
public class Vector3f implements Serializable {
    public float x, y, z;

    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public void scale(float factor) {
        x *= factor;
        y *= factor;
        z *= factor;
    }

    /** Unit vector of v; a zero vector stays zero. */
    public static Vector3f Normalize(Vector3f v) {
        float length = Length(v);
        if (length == 0) {
            return new Vector3f(0, 0, 0);
        }
        return new Vector3f(v.x / length, v.y / length, v.z / length);
    }

    /** The vector from a to b. */
    public static Vector3f VectorOfTwoPoints(Vector3f a, Vector3f b) {
        return new Vector3f(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    public static Vector3f Subtract(Vector3f a, Vector3f b) {
        return new Vector3f(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public static Vector3f Cross(Vector3f a, Vector3f b) {
        return new Vector3f(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    public static float Dot(Vector3f a, Vector3f b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public static float Length(Vector3f v) {
        return (float) Math.sqrt(Dot(v, v));
    }

    public static float Distance(Vector3f a, Vector3f b) {
        return Length(Subtract(a, b));
    }

    /** Unsigned angle between a and b in degrees; NaN when either is a zero vector. */
    public static float Angle(Vector3f a, Vector3f b) {
        double cos = Dot(a, b) / (Length(a) * Length(b));
        return (float) Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
    }

    /** Heading of b - a in degrees: 0 toward +z, 90 toward -x (the plane's heading convention). */
    public static float AngleY(Vector3f a, Vector3f b) {
        return (float) Math.toDegrees(Math.atan2(-(b.x - a.x), b.z - a.z));
    }

    /** Elevation of b - a in degrees, positive upward. */
    public static float AngleXZ(Vector3f a, Vector3f b) {
        float dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
        return (float) Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
    }

    /** R_y(angle) R_x(vAngle) v, the order of a model matrix turned about y, then about x. */
    public static Vector3f rotateXZ(Vector3f v, float angle, float vAngle) {
        double a = Math.toRadians(vAngle);
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
        Vector3f turned = new Vector3f(v.x, v.y * cos - v.z * sin, v.y * sin + v.z * cos);
        return rotateY(turned, angle);
    }

    /** R_y(angle) v. */
    public static Vector3f rotateY(Vector3f v, float angle) {
        double a = Math.toRadians(angle);
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
        return new Vector3f(v.x * cos + v.z * sin, v.y, -v.x * sin + v.z * cos);
    }

    /** R_z(angle) v. */
    public static Vector3f rotateZ(Vector3f v, float angle) {
        double a = Math.toRadians(angle);
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
        return new Vector3f(v.x * cos - v.y * sin, v.x * sin + v.y * cos, v.z);
    }
}
