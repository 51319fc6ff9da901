/*
 * Draws a spinning pickup whose geometry lives in an inner Mesh built from the shared scene
 * objects rather than in the Coin itself. setPosition stores a ratio-scaled position, rotateCoins
 * advances the spin angle, and getTransformation combines both into a model matrix. collision
 * tests the inner mesh's unrotated bounds at that position against another mesh. load must run
 * first, or collision dereferences a null mesh.
 */
package lansabex.com.toyplanesimulator.meshes;

import android.content.Context;
import android.opengl.Matrix;

import java.io.IOException;

import lansabex.com.toyplanesimulator.engine.Mesh;
import lansabex.com.toyplanesimulator.engine.OBJLoader;
import lansabex.com.toyplanesimulator.engine.SceneObjects;
import lansabex.com.toyplanesimulator.engine.SimpleModel;
import lansabex.com.toyplanesimulator.engine.Vector3f;

public class Coin extends Mesh {
    private String raw;
    private Context context;
    SceneObjects sceneObjects;

    private Vector3f position = new Vector3f(0,0,0); // aktualna pozycja
    private float angle = 0;

    public Coin(SceneObjects sceneObjects, String raw, Context context) {
        this.sceneObjects = sceneObjects;
        this.raw = raw;
        this.context = context;
    }


    public void load() throws IOException, ClassNotFoundException {
        // Each pass replaces mesh, so only the last SimpleModel is kept, and mesh stays null when
        // there are no models.
        for(SimpleModel smodel : sceneObjects.models) {
            mesh = new Mesh();
            mesh.loadMesh(OBJLoader.simpleModelToModel(smodel));
        }
    }



    private Mesh mesh;


    /**
     * Obrot monet o 180 stopni na sekunde
     * */
    public void rotateCoins(float FPS){
        // At 30 FPS the angle grows 6° per call. Past 360 it restarts at 0 instead of keeping the
        // overshoot.
        angle+=360f/(2f*FPS);
        if(angle>360)angle=0;
    }

    private float[] transformMatrix(float ratio, float FPS){
        float [] transformMatrix = new float[16];
        Matrix.setIdentityM(transformMatrix, 0);
        // Applied to a vertex as scale, then spin about Y, then translate to the stored position.
        Matrix.translateM(transformMatrix, 0, position.x, position.y, position.z);
        Matrix.rotateM(transformMatrix, 0, angle, 0, 1, 0);
        Matrix.scaleM(transformMatrix, 0, ratio, ratio, ratio);
        return transformMatrix;
    }


    public void setPosition(Vector3f position, float ratio){
        this.position.x = position.x*ratio;
        this.position.y = position.y*ratio;
        this.position.z = position.z*ratio;
    }

    /**
     * Pobieranie macierzy przeksztalcen
     * */
    public float[] getTransformation(float ratio, float FPS){
        return transformMatrix(ratio, FPS);
    }


    /**
     * Wykrywanie kolizji
     * */
    public boolean collision(Mesh planeMesh, Vector3f bulletPosision, float ratio){
        Mesh coin = this.mesh;
        Mesh plane = planeMesh;

        // The spin angle is ignored, and the coin's extents at ratio are shifted by the already
        // scaled position. On each axis the two intervals overlap when each minimum is at most the
        // other's maximum, with touching included.
        boolean x = coin.getMinX(ratio) + position.x <= plane.getMaxX(ratio) + bulletPosision.getX()
                && coin.getMaxX(ratio) + position.x >= plane.getMinX(ratio) + bulletPosision.getX();
        boolean y = coin.getMinY(ratio) + position.y <= plane.getMaxY(ratio) + bulletPosision.getY()
                && coin.getMaxY(ratio) + position.y >= plane.getMinY(ratio) + bulletPosision.getY();
        boolean z = coin.getMinZ(ratio) + position.z <= plane.getMaxZ(ratio) + bulletPosision.getZ()
                && coin.getMaxZ(ratio) + position.z >= plane.getMinZ(ratio) + bulletPosision.getZ();

        return x&&y&&z;
    }

    public Mesh getMesh() {
        return mesh;
    }
}
