package lansabex.com.toyplanesimulator.engine;

/** A loaded GL texture; index is the id from glGenTextures. */
public class Texture {
    public int index;

    public Texture(int index) {
        this.index = index;
    }
}
