package lansabex.com.toyplanesimulator.engine;

/** Plain colour holder, components 0..1. */
public class ColorRGB {
    public float r, g, b;
}
