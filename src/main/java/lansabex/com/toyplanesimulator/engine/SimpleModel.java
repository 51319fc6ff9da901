package lansabex.com.toyplanesimulator.engine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Compact serializable copy of a built Model: the GL arrays, bounds, size, center and collision
 * triangles. OBJLoader.simpleModelToModel turns it back into a Model.
 */
public class SimpleModel implements Serializable {
    public String name, textureName;
    public float[] vertices, textures, normals, tangents;
    public short[] faces;
    public float centerX, centerY, centerZ;
    public float minX, maxX, minY, maxY, minZ, maxZ;
    public float sizeX, sizeY, sizeZ;
    public ArrayList<Triangle> triangles;
    public ArrayList<Vector3f> normalsList;

    /** The model must have been finished with endOfBuild(), so its bounds are set. */
    public SimpleModel(Model model) {
        name = model.name;
        textureName = model.textureName;
        vertices = model.vertices;
        textures = model.textures;
        normals = model.normals;
        tangents = model.tangents;
        faces = model.faces;
        centerX = model.centerX;
        centerY = model.centerY;
        centerZ = model.centerZ;
        minX = model.minX;
        maxX = model.maxX;
        minY = model.minY;
        maxY = model.maxY;
        minZ = model.minZ;
        maxZ = model.maxZ;
        sizeX = model.sizeX;
        sizeY = model.sizeY;
        sizeZ = model.sizeZ;
        triangles = model.triangles;
        normalsList = model.normalsList;
    }
}
