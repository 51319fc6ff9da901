/*
 * Holds a 2D texture coordinate; Subtract returns the component-wise difference a - b as a new
 * vector.
 */
package lansabex.com.toyplanesimulator.engine;

import java.io.Serializable;

/** A texture coordinate. */
public class Vector2f implements Serializable {
    public float x, y;

    public Vector2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static Vector2f Subtract(Vector2f a, Vector2f b) {
        return new Vector2f(a.x - b.x, a.y - b.y);
    }
}
