/*
 * Places a mesh loaded either from an OBJ resource or from the shared scene objects at a stored
 * world position that is kept already multiplied by ratio. setPosition fills that position,
 * getTransformation turns it into a translate-then-scale model matrix, and getLines and collision
 * add the same stored position to the mesh's extents. Until setPosition is called the position
 * stays at the origin.
 */
package lansabex.com.toyplanesimulator.meshes;

import android.content.Context;
import android.opengl.Matrix;

import java.io.IOException;
import java.util.ArrayList;

import lansabex.com.toyplanesimulator.engine.Collider;
import lansabex.com.toyplanesimulator.engine.Mesh;
import lansabex.com.toyplanesimulator.engine.Model;
import lansabex.com.toyplanesimulator.engine.OBJLoader;
import lansabex.com.toyplanesimulator.engine.SceneObjects;
import lansabex.com.toyplanesimulator.engine.SimpleModel;
import lansabex.com.toyplanesimulator.engine.Vector3f;

public class Baloon extends Mesh {
    private String raw;
    private Context context;
    SceneObjects sceneObjects;

    private Vector3f position = new Vector3f(0,0,0); // aktualna pozycja
    private float angle = 0;

    public Baloon(SceneObjects sceneObjects, String raw, Context context) {
        this.sceneObjects = sceneObjects;
        this.raw = raw;
        this.context = context;
    }


    /**
     * Reads the models named by raw through OBJLoader and appends each one to this mesh's own
     * geometry with loadMesh.
     */
    public void load() throws IOException, ClassNotFoundException {
        OBJLoader objLoader = new OBJLoader(context, raw, null);
        for(Model model : objLoader.models)
            loadMesh(model);
    }
    /**
     * Does not read raw; converts every SimpleModel in sceneObjects and loads it into this mesh,
     * then applies the texture once after the loop.
     */
    public void load(int texture) throws IOException, ClassNotFoundException {
        for(SimpleModel smodel : sceneObjects.models)
            loadMesh(OBJLoader.simpleModelToModel(smodel));
        setTexture(texture);
    }





    /**
     * FPS is not read here. Vertices are scaled first and translated second, so the stored
     * position is not scaled again: vertex (1,0,0) with ratio 2 and position (10,0,0) lands at
     * (12,0,0).
     */
    private float[] transformMatrix(float ratio, float FPS){
        float [] transformMatrix = new float[16];
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.translateM(transformMatrix, 0, position.x, position.y, position.z);
        Matrix.scaleM(transformMatrix, 0, ratio, ratio, ratio);
        return transformMatrix;
    }


    /**
     * The position is stored pre-scaled, e.g. (3,1,0) with ratio 0.5 becomes (1.5,0.5,0), because
     * the other methods add it directly to extents measured at ratio.
     */
    public void setPosition(Vector3f position, float ratio){
        this.position.x = position.x*ratio;
        this.position.y = position.y*ratio;
        this.position.z = position.z*ratio;
    }

    /**
     * Returns a new vector, so callers cannot move the balloon by editing the result.
     */
    public Vector3f getPosition(){
        return new Vector3f(position.x, position.y, position.z);
    }
    /**
     * Pobieranie macierzy przeksztalcen
     * */
    public float[] getTransformation(float ratio, float FPS){
        return transformMatrix(ratio, FPS);
    }


    /**
     * Wykrywanie kolizji z pociskiem
     * */
    public boolean collision(Mesh mesh, Vector3f meshPosition, Vector3f bulletPosition, float ratio){
        // Passes this mesh together with its stored, already scaled position to Collider.
        return Collider.intersectFaceForModel(this, position, mesh, meshPosition,  bulletPosition, ratio);
    }


    private float maxX(Vector3f pos1, Vector3f pos2){
        return pos1.x>pos2.x? pos1.x: pos2.x;
    }
    private float maxY(Vector3f pos1, Vector3f pos2){
        return pos1.y>pos2.y? pos1.y: pos2.y;
    }
    private float maxZ(Vector3f pos1, Vector3f pos2){
        return pos1.z>pos2.z? pos1.z: pos2.z;
    }
    private float minX(Vector3f pos1, Vector3f pos2){
        return pos1.x>pos2.x? pos2.x: pos1.x;
    }
    private float minY(Vector3f pos1, Vector3f pos2){
        return pos1.y>pos2.y? pos2.y: pos1.y;
    }
    private float minZ(Vector3f pos1, Vector3f pos2){
        return pos1.z>pos2.z? pos2.z: pos1.z;
    }

    /**
     * tworzy liste 8 punktow - najbardziej oddalonych rogow
     * */
    public ArrayList<Vector3f> getLines(float ratio){
        // Extents are taken at ratio and shifted by the stored position, with no rotation, so the
        // box stays axis-aligned.
        float x1 = getMaxX(ratio)+position.x;
        float y1 = getMaxY(ratio)+position.y;
        float z1 = getMaxZ(ratio)+position.z;
        float x2 = getMinX(ratio)+position.x;
        float y2 = getMinY(ratio)+position.y;
        float z2 = getMinZ(ratio)+position.z;

        // Consecutive pairs (0,1), (2,3), (4,5), (6,7) are opposite corners that differ in all
        // three coordinates.
        ArrayList<Vector3f> matrix = new ArrayList<>();
        Vector3f pos0 = new Vector3f(x1, y2, z2);
        matrix.add(pos0);
        Vector3f pos1 = new Vector3f(x2, y1, z1);
        matrix.add(pos1);
        Vector3f pos2 = new Vector3f(x2, y2, z2);
        matrix.add(pos2);
        Vector3f pos3 = new Vector3f(x1, y1, z1);
        matrix.add(pos3);
        Vector3f pos4 = new Vector3f(x1, y1, z2);
        matrix.add(pos4);
        Vector3f pos5 = new Vector3f(x2, y2, z1);
        matrix.add(pos5);
        Vector3f pos6 = new Vector3f(x1, y2, z1);
        matrix.add(pos6);
        Vector3f pos7 = new Vector3f(x2, y1, z2);
        matrix.add(pos7);

        return matrix;
    }

    /**
     * Returns this object itself, because the balloon's geometry is loaded straight into it.
     */
    public Mesh getMesh(){
        return this;
    }

}
