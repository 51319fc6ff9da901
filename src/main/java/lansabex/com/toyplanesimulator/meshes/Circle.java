/*
 * Builds a ring from two sub-meshes and turns it to face a second point, the position of the next
 * circle. setPosition and setNextCirclePosition store ratio-scaled points, and the direction
 * between them gives a horizontal and a vertical angle. Those angles are used by the model
 * matrices, by getLines and by collision. The inner part gets an extra spin about its local Z
 * axis, which advances each time its matrix is requested. Collision rotates the outer part's
 * unscaled bounding-box corners, takes their axis-aligned bounds and tests them for overlap
 * against another mesh.
 */
package lansabex.com.toyplanesimulator.meshes;

import android.content.Context;
import android.opengl.Matrix;

import java.io.IOException;
import java.util.ArrayList;

import lansabex.com.toyplanesimulator.engine.Mesh;
import lansabex.com.toyplanesimulator.engine.Model;
import lansabex.com.toyplanesimulator.engine.OBJLoader;
import lansabex.com.toyplanesimulator.engine.SceneObjects;
import lansabex.com.toyplanesimulator.engine.SimpleModel;
import lansabex.com.toyplanesimulator.engine.Textures;
import lansabex.com.toyplanesimulator.engine.Vector3f;

public class Circle extends Mesh {


    private String mtl, raw;
    private Context context;
    private SceneObjects sceneObjects;

    private Mesh srodek;
    private Mesh zwenatrz;

    /**
     * Written only by setTexture below; srodek and zwenatrz keep the textures they receive in
     * load.
     */
    private int textureIndex = 0; // indeks tekstury obszaru bazowego modelu
    private Vector3f nextCirclePosision = new Vector3f(0,0,0);

    private Vector3f position = new Vector3f(0,0,0); // aktualna pozycja
    private float angle = 0;
    /**
     * Reference direction (+X) against which both facing angles are measured.
     */
    private final static Vector3f defaultPosision = new Vector3f(1,0,0);

    public Circle(SceneObjects sceneObjects, String raw, String mtl, Context context) {
        this.mtl = mtl;
        this.raw = raw;
        this.context = context;
        this.sceneObjects = sceneObjects;
    }



    public void load(Textures textures) throws IOException, ClassNotFoundException {

        // A model whose name contains "Srodek" becomes the spinning inner part, and any other
        // model becomes the outer part. If several models match either role, the last one loaded
        // wins. Each texture index is looked up by the model's textureName.
        for(SimpleModel simpleModel : sceneObjects.models){
            Model model = OBJLoader.simpleModelToModel(simpleModel);
            Mesh mesh = new Mesh();
            mesh.loadMesh(model);
            if(mesh.model.name.contains("Srodek")) {
                srodek = mesh;
                srodek.setTexture(textures.getTexture(simpleModel.textureName).index);
            }
            else {
                zwenatrz = mesh;
                zwenatrz.setTexture(textures.getTexture(simpleModel.textureName).index);
            }

        }
    }


    private Vector3f getVectorToNextCirlce(){
        return Vector3f.VectorOfTwoPoints(position, nextCirclePosision);
    }

    private float getVerticalAngle(){
        Vector3f direction = getVectorToNextCirlce();
        return Vector3f.AngleXZ(defaultPosision, direction);
    }
    private float getHorizontalAngle(){
        Vector3f direction = getVectorToNextCirlce();
        return Vector3f.AngleY(defaultPosision, direction);
    }


    /**
     * FPS is not read. Applied to a vertex in reverse order: scale, tilt about X by the vertical
     * angle, turn about Y by 180 minus the horizontal angle, then translate.
     */
    private float[] transformMatrix(float ratio, float FPS){
        float [] transformMatrix = new float[16];
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.translateM(transformMatrix, 0, position.x, position.y, position.z);
        Matrix.rotateM(transformMatrix, 0, -getHorizontalAngle()+180f, 0, 1, 0);
        Matrix.rotateM(transformMatrix, 0, getVerticalAngle(), 1, 0, 0);
        Matrix.scaleM(transformMatrix, 0, ratio, ratio, ratio);
        return transformMatrix;
    }
    private float[] srodekTransformMatrix(float ratio, float FPS){
        // Advances 360/(6·FPS) degrees per call, so at 60 FPS that is 1° per call, or one turn in
        // 360 calls. Calling this more than once per frame speeds up the spin. With FPS 0 the step
        // is infinite and the next line resets the angle to 0. The wrap sets the angle to 0
        // instead of subtracting 360, so the overshoot is dropped.
        angle+=360f/(6f*FPS);
        if(angle>360)angle=0;
        float [] transformMatrix = new float[16];
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.translateM(transformMatrix, 0, position.x, position.y, position.z);
        Matrix.rotateM(transformMatrix, 0, -getHorizontalAngle()+180f, 0, 1, 0);
        Matrix.rotateM(transformMatrix, 0, getVerticalAngle(), 1, 0, 0);
        // The spin is applied innermost, so the part turns within its own plane before the ring's
        // orientation is applied.
        Matrix.rotateM(transformMatrix, 0, angle, 0, 0, 1);
        Matrix.scaleM(transformMatrix, 0, ratio, ratio, ratio);
        return transformMatrix;
    }



    /**
     * Boxed Floats so that null can mean "no corner seen yet". determineMinMax relies on this, and
     * collision resets the fields before each use.
     */
    private Float maxXV, minXV,
            maxYV, minYV,
            maxZV, minZV;

    private void resetMinMax(){
        maxXV=minXV =
                maxYV=minYV =
                        maxZV=minZV =null;
    }



    /**
     * Moves v1 so that center sits at the origin, rotates it with both angles through
     * Vector3f.rotateXZ, then moves it back.
     */
    private Vector3f rotateYArundPoint(Vector3f v1, Vector3f center, float angle, float vAngle){
        Vector3f centred = new Vector3f(v1.x-center.x, v1.y-center.y, v1.z-center.z);
        centred = Vector3f.rotateXZ(centred, angle, vAngle);
        centred.x+=center.x;
        centred.y+=center.y;
        centred.z+=center.z;
        return centred;
    }

    public void setTexture(int index){
        this.textureIndex = index;
    }

    /**
     * Stored pre-scaled like position, so the direction vector between the two points is formed in
     * the same units.
     */
    public void setNextCirclePosition(Vector3f position, float ratio){
        nextCirclePosision.x = position.x*ratio;
        nextCirclePosision.y = position.y*ratio;
        nextCirclePosision.z = position.z*ratio;
    }
    public void setPosition(Vector3f position, float ratio){
        this.position.x = position.x*ratio;
        this.position.y = position.y*ratio;
        this.position.z = position.z*ratio;
    }
    /**
     * tworzy liste 8 punktow, ktora zawiera najbardziej oddalone rogi
     * */
    public ArrayList<Vector3f> getLines(float ratio){
        Mesh zwenatrz = this.zwenatrz;
        ArrayList<Vector3f> matrix = new ArrayList<>();
        Vector3f posR = new Vector3f(0,0,0);
        // Dividing by ratio undoes the scaling done in setPosition, giving the unscaled centre.
        // This holds only when the same ratio is used, e.g. stored (4,0,0) with ratio 2 gives
        // (2,0,0). A ratio of 0 yields infinite or NaN coordinates.
        posR.x = position.x/ratio;
        posR.y = position.y/ratio;
        posR.z = position.z/ratio;

        // The outer part's extents are read at scale 1, so these corners, unlike Baloon's, are
        // returned in unscaled units.
        float x1 = zwenatrz.getMaxX(1);
        float y1 = zwenatrz.getMaxY(1);
        float z1 = zwenatrz.getMaxZ(1);
        float x2 = zwenatrz.getMinX(1);
        float y2 = zwenatrz.getMinY(1);
        float z2 = zwenatrz.getMinZ(1);



        // The same angles that transformMatrix uses, so the box turns with the drawn ring.
        float yA = -getHorizontalAngle()+180f;
        float xA = getVerticalAngle();

        // Each corner is shifted to the ring's centre and then rotated around that centre.
        Vector3f pos0 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x1, y2, z2), posR), posR, yA, xA);
        matrix.add(pos0);
        Vector3f pos1 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x2, y1, z1), posR), posR, yA, xA);
        matrix.add(pos1);
        Vector3f pos2 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x2, y2, z2), posR), posR, yA, xA);
        matrix.add(pos2);
        Vector3f pos3 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x1, y1, z1), posR), posR, yA, xA);
        matrix.add(pos3);
        Vector3f pos4 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x1, y1, z2), posR), posR, yA, xA);
        matrix.add(pos4);
        Vector3f pos5 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x2, y2, z1), posR), posR, yA, xA);
        matrix.add(pos5);
        Vector3f pos6 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x1, y2, z1), posR), posR, yA, xA);
        matrix.add(pos6);
        Vector3f pos7 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x2, y1, z2), posR), posR, yA, xA);
        matrix.add(pos7);


        return matrix;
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
        // The bounds fields belong to the instance and keep the previous call's values, so they
        // are cleared before the eight corners are folded in.
        resetMinMax();
        Mesh zwenatrz = this.zwenatrz;
        Mesh plane = planeMesh;
        Vector3f posR = new Vector3f(0,0,0);
        posR.x = position.x/ratio;
        posR.y = position.y/ratio;
        posR.z = position.z/ratio;

        float x1 = zwenatrz.getMaxX(1);
        float y1 = zwenatrz.getMaxY(1);
        float z1 = zwenatrz.getMaxZ(1);
        float x2 = zwenatrz.getMinX(1);
        float y2 = zwenatrz.getMinY(1);
        float z2 = zwenatrz.getMinZ(1);


        float yA = -getHorizontalAngle()+180f;
        float xA = getVerticalAngle();

        // The same eight rotated corners as getLines; determineMinMax reduces them to an
        // axis-aligned box that encloses the rotated one.
        Vector3f pos0 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x1, y2, z2), posR), posR, yA, xA);
        determineMinMax(pos0);
        Vector3f pos1 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x2, y1, z1), posR), posR, yA, xA);
        determineMinMax(pos1);
        Vector3f pos2 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x2, y2, z2), posR), posR, yA, xA);
        determineMinMax(pos2);
        Vector3f pos3 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x1, y1, z1), posR), posR, yA, xA);
        determineMinMax(pos3);
        Vector3f pos4 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x1, y1, z2), posR), posR, yA, xA);
        determineMinMax(pos4);
        Vector3f pos5 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x2, y2, z1), posR), posR, yA, xA);
        determineMinMax(pos5);
        Vector3f pos6 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x1, y2, z1), posR), posR, yA, xA);
        determineMinMax(pos6);
        Vector3f pos7 = rotateYArundPoint(getVectorMoveBy(new Vector3f(x2, y1, z2), posR), posR, yA, xA);
        determineMinMax(pos7);



        // The unscaled bounds are multiplied by ratio to match the other mesh's extents, which are
        // read at ratio and shifted by bulletPosision. Touching intervals count as overlap: ring x
        // 1..3 and mesh x -0.5..0.5 shifted by 3.5 (3..4) gives 1<=4 and 3>=3, so the result is
        // true.
        boolean x = minXV * ratio <= plane.getMaxX(ratio) + bulletPosision.getX()
                && maxXV * ratio >= plane.getMinX(ratio) + bulletPosision.getX();
        boolean y = minYV * ratio <= plane.getMaxY(ratio) + bulletPosision.getY()
                && maxYV * ratio >= plane.getMinY(ratio) + bulletPosision.getY();
        boolean z = minZV * ratio <= plane.getMaxZ(ratio) + bulletPosision.getZ()
                && maxZV * ratio >= plane.getMinZ(ratio) + bulletPosision.getZ();

        return x&&y&&z;
    }

    /**
     * A null field takes the first value, so the very first corner sets both the min and the max
     * on every axis.
     */
    private void determineMinMax(Vector3f minMax){
        if(minXV==null || minMax.x<minXV) minXV=minMax.x;
        if(minYV==null || minMax.y<minYV) minYV=minMax.y;
        if(minZV==null || minMax.z<minZV) minZV=minMax.z;

        if(maxXV==null || minMax.x>maxXV) maxXV=minMax.x;
        if(maxYV==null || minMax.y>maxYV) maxYV=minMax.y;
        if(maxZV==null || minMax.z>maxZV) maxZV=minMax.z;
    }
    /**
     * Returns a new vector and leaves both inputs unchanged.
     */
    private Vector3f getVectorMoveBy(Vector3f v, Vector3f moveBy){
        return new Vector3f(v.x+moveBy.x, v.y+moveBy.y, v.z+moveBy.z);
    }




    /**
     * Advances the inner spin on every call, so it should be called once per rendered frame.
     */
    public float[] getSrodekTransformation(float ratio, float FPS){
        return srodekTransformMatrix(ratio, FPS);
    }

    /**
     * Null until load has seen a model whose name contains "Srodek".
     */
    public Mesh getSrodek() {
        return srodek;
    }

    public Mesh getZwenatrz() {
        return zwenatrz;
    }
}
