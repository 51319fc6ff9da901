package lansabex.com.toyplanesimulator.resources;

/** Something GameScene loads once during the loading screen, one per frame. */
public abstract class Resource {
    protected boolean loaded = false;

    public boolean isLoaded() {
        return loaded;
    }

    public abstract void load();
}
