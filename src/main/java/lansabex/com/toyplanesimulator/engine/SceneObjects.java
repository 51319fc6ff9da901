package lansabex.com.toyplanesimulator.engine;

import java.io.Serializable;
import java.util.ArrayList;

/** The models of one OBJ file, grouped by name as OBJLoader.getSceneObjectsFromModels sorts them. */
public class SceneObjects implements Serializable {
    public ArrayList<SimpleModel> models = new ArrayList<>();
    public ArrayList<SimpleModel> ceilings = new ArrayList<>();
    public ArrayList<SimpleModel> ceilingsLight = new ArrayList<>();
    public ArrayList<SimpleModel> floors = new ArrayList<>();
    public ArrayList<SimpleModel> light = new ArrayList<>();
}
