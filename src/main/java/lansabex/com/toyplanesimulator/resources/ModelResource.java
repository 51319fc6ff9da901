package lansabex.com.toyplanesimulator.resources;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectOutputStream;

import lansabex.com.toyplanesimulator.engine.OBJLoader;
import lansabex.com.toyplanesimulator.engine.SceneObjects;

/** An OBJ raw resource parsed into SceneObjects. */
public class ModelResource extends Resource {
    private Context context;
    private int raw;
    private SceneObjects sceneObjects;

    public ModelResource(Context context, int raw) {
        this.context = context;
        this.raw = raw;
    }

    @Override
    public void load() {
        try {
            sceneObjects = new OBJLoader(context, raw).sceneObjects;
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        loaded = true;
    }

    /** Null until load() has run. */
    public SceneObjects getSceneObjects() {
        return sceneObjects;
    }

    /** Writes the parsed objects to a private file named after the resource entry, e.g. "hall_2". */
    public void serialize(Context context) {
        String fileName = context.getResources().getResourceEntryName(raw);
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(sceneObjects);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
