package lansabex.com.toyplanesimulator.engine;

import java.util.HashMap;

/** Loaded textures by name; the name is the one models carry as textureName. */
public class Textures {
    private HashMap<String, Texture> textures = new HashMap<>();

    public void addTexture(String name, Texture texture) {
        textures.put(name, texture);
    }

    /** Returns null for a name that was never added. */
    public Texture getTexture(String name) {
        return textures.get(name);
    }
}
