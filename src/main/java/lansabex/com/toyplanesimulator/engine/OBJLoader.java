package lansabex.com.toyplanesimulator.engine;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads OBJ text: every "o" or "g" line starts a Model, "usemtl" names its texture, and each
 * face corner ("v/vt/vn" or "v//vn", 1-based indices global to the file) is passed to
 * Model.build. Polygons with more than three corners are split into a fan of triangles.
 */
public class OBJLoader {
    public ArrayList<Vector3f> vertices = new ArrayList<>();
    public ArrayList<Vector2f> textures = new ArrayList<>();
    public ArrayList<Vector3f> normals = new ArrayList<>();
    public ArrayList<Model> models = new ArrayList<>();
    public SceneObjects sceneObjects;

    /**
     * Reads a raw resource and sorts its models into sceneObjects. ClassNotFoundException is part
     * of the signature its callers catch; plain OBJ text never raises it.
     */
    public OBJLoader(Context context, int raw) throws IOException, ClassNotFoundException {
        try (InputStream inputStream = context.getResources().openRawResource(raw)) {
            parse(inputStream, null);
        }
        sceneObjects = getSceneObjectsFromModels();
    }

    /**
     * Reads an asset. With an MTLoader, textureName is the map_Kd name of the usemtl material;
     * without one it is the material name itself.
     */
    public OBJLoader(Context context, String asset, MTLoader mtl) throws IOException {
        try (InputStream inputStream = context.getAssets().open(asset)) {
            parse(inputStream, mtl);
        }
    }

    void parse(InputStream inputStream, MTLoader mtl) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        Model model = null;
        String line;
        while ((line = reader.readLine()) != null) {
            String[] parts = line.trim().split("\\s+");
            switch (parts[0]) {
                case "o":
                case "g":
                    finish(model);
                    model = new Model(parts[1]);
                    break;
                case "usemtl":
                    model.textureName = mtl == null ? parts[1] : mtl.getTextureName(parts[1]);
                    break;
                case "v":
                    vertices.add(new Vector3f(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])));
                    break;
                case "vt":
                    textures.add(new Vector2f(Float.parseFloat(parts[1]), Float.parseFloat(parts[2])));
                    break;
                case "vn":
                    normals.add(new Vector3f(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])));
                    break;
                case "f":
                    for (int i = 2; i + 1 < parts.length; i++) {
                        addCorner(model, parts[1]);
                        addCorner(model, parts[i]);
                        addCorner(model, parts[i + 1]);
                    }
                    break;
            }
        }
        finish(model);
    }

    private void addCorner(Model model, String corner) {
        model.build(corner, this);
        model.f.add(corner);
    }

    /** Closes a model; one without faces (an "o" directly followed by a "g") is dropped. */
    private void finish(Model model) {
        if (model != null && model.f.size() > 0) {
            model.endOfBuild();
            models.add(model);
        }
    }

    /** Sorts by name: CeilingLight, else Ceiling, else Floor, else Light (light points), else models. */
    public SceneObjects getSceneObjectsFromModels() {
        SceneObjects objects = new SceneObjects();
        for (Model model : models) {
            SimpleModel simpleModel = new SimpleModel(model);
            if (model.name.contains("CeilingLight")) {
                objects.ceilingsLight.add(simpleModel);
            } else if (model.name.contains("Ceiling")) {
                objects.ceilings.add(simpleModel);
            } else if (model.name.contains("Floor")) {
                objects.floors.add(simpleModel);
            } else if (model.name.contains("Light")) {
                objects.light.add(simpleModel);
            } else {
                objects.models.add(simpleModel);
            }
        }
        return objects;
    }

    /**
     * A Model ready for Mesh.loadMesh and Collider. Arrays and triangle lists are shared with the
     * SimpleModel; centerId stays (0,0,0) because callers use it as a zero offset.
     */
    public static Model simpleModelToModel(SimpleModel simpleModel) {
        Model model = new Model(simpleModel.name);
        model.textureName = simpleModel.textureName;
        model.vertices = simpleModel.vertices;
        model.textures = simpleModel.textures;
        model.normals = simpleModel.normals;
        model.tangents = simpleModel.tangents;
        model.faces = simpleModel.faces;
        model.centerX = simpleModel.centerX;
        model.centerY = simpleModel.centerY;
        model.centerZ = simpleModel.centerZ;
        model.minX = simpleModel.minX;
        model.maxX = simpleModel.maxX;
        model.minY = simpleModel.minY;
        model.maxY = simpleModel.maxY;
        model.minZ = simpleModel.minZ;
        model.maxZ = simpleModel.maxZ;
        model.sizeX = simpleModel.sizeX;
        model.sizeY = simpleModel.sizeY;
        model.sizeZ = simpleModel.sizeZ;
        model.triangles = simpleModel.triangles;
        model.normalsList = simpleModel.normalsList;
        return model;
    }
}
