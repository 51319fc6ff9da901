/*
 * A swinging door whose geometry is taken from the first mesh loaded from a SceneObjects.
 * checkIfOpen opens it when the plane comes within 18 units at door height and calls determineSign
 * to pick the swing direction. calculateAngleOfOpening then moves doorAngle toward ±75 each frame,
 * or snaps it to 0 once closed. getLines and collision rotate the eight corners of the panel's
 * bounding box about a hinge by doorAngle and record the extremes in the shared min/max fields.
 * collision then tests that box against a plane mesh's box.
 */
package lansabex.com.toyplanesimulator;

import android.content.Context;
import android.opengl.Matrix;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import lansabex.com.toyplanesimulator.engine.Mesh;
import lansabex.com.toyplanesimulator.engine.OBJLoader;
import lansabex.com.toyplanesimulator.engine.SceneObjects;
import lansabex.com.toyplanesimulator.engine.SimpleModel;
import lansabex.com.toyplanesimulator.engine.Vector3f;
import lansabex.com.toyplanesimulator.views.GameActivity;

public class Door {


    float [] ligtPosition = new float[0];
    public ArrayList<Mesh> meshes = new ArrayList<Mesh>();
    float[] lightPositionMatrix = new float[16];
    float[] lightPositionMatrixRatio = new float[16];
    float[] mLightPosInEyeSpace = new float[16];

    String raw;
    int raw_mtl;
    Context context;
    GameActivity mGameActivity;
    GameRenderer renderer;


    ArrayList<Room> rooms = new ArrayList<Room>();

    /**
     * Eye is at lightPos, target is lightPos mirrored in y, and up is (-x, 0, -z) of lightPos.
     */
    public void setLightPosition(){
        Matrix.setLookAtM(lightPositionMatrix,0,lightPos[0],lightPos[1],lightPos[2],lightPos[0],-lightPos[1],lightPos[2],-lightPos[0],0f,-lightPos[2]);
    }

    float[]lightPos = new float[4];
    /**
     * An IOException from load is printed and swallowed, so any meshes added before the failure
     * stay in the list.
     */
    public Door(GameActivity gameActivity, GameRenderer renderer, SceneObjects object_, String raw){
        this.raw = raw;
        mGameActivity = gameActivity;
        this.renderer = renderer;
        try {
            load(object_);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }




    /**
     * Meshes are added in model order; every other method treats meshes.get(0) as the door panel,
     * so an empty model list makes them throw.
     */
    public void load( SceneObjects object_ ) throws IOException {

           for(SimpleModel obj1 : object_.models){
                Mesh meshy = new Mesh();
                meshy.loadMesh(OBJLoader.simpleModelToModel(obj1));
                meshes.add(meshy);
           }
    }
    /**
     * Either 1 or -1, set by determineSign when the door opens; it multiplies the per-frame swing
     * step.
     */
    public  int sign = 1;
    private String TAG="Room";
    private float angle = 0.0f;
    public float doorAngle = 0.0f;
    public boolean isOpen = false;

    /**
     * Boxed Floats so null can mean "no corner seen yet" to determineMinMax.
     */
    private Float maxXV;
    private Float maxYV;
    private Float maxZV;

    private Float minXV;
    private Float minYV;
    private Float minZV;

    float[] mLightMvpMatrix_staticShapes = new float[16];


    /**
     * Must run before a new set of corners, otherwise extremes from an earlier door angle would
     * widen the box.
     */
    private void resetMinMax(){
        maxXV = null;
        minXV = null;
        maxYV = null;
        minYV = null;
        maxZV = null;
        minZV = null;
    }

    /**
     * Shifts v1 so center is the origin, rotates about Y, then shifts back; only angle is applied.
     */
    private Vector3f rotateYArundPoint( Vector3f v1, Vector3f center, float angle, float vAngle){

        Vector3f c;
        c = new Vector3f(v1.x -center.x, v1.y -center.y, v1.z -center.z);
        c = Vector3f.rotateY(c,angle);
        c.x = c.x +center.x;
        c.y = c.y +center.y;
        c.z = c.z +center.z;
        return c;
    }
    private Vector3f getVectorMoveBy(Vector3f v,Vector3f moveBy){
        return new Vector3f(v.x+moveBy.x,v.y+moveBy.y,v.z+moveBy.z);
    }
    private float getHorizontalAngle() {
        return doorAngle;
    }

    /**
     * Widens the running box to include the point; a null bound takes the first point's value.
     */
    private void determineMinMax(Vector3f minMax){
        if(minXV ==null||minMax.x<minXV) minXV = minMax.x;
        if(minYV==null||minMax.y<minYV) minYV = minMax.y;
        if(minZV==null||minMax.z<minZV) minZV = minMax.z;
        if(maxXV ==null||minMax.x>maxXV) maxXV = minMax.x;
        if(maxYV==null||minMax.y>maxYV) maxYV = minMax.y;
        if(maxZV==null||minMax.z>maxZV) maxZV = minMax.z;
    }


    /**
     * Returns the eight rotated corners and also widens the shared min/max fields, but does not
     * reset them first.
     */
    public ArrayList<Vector3f> getLines(float ratio){
        Mesh plane = meshes.get(0);
        float verticalAngle = 0;
        float horizontalAngle =getHorizontalAngle();
        Vector3f posR = new Vector3f(0,0,0);//position to rotate
        // The hinge sits half a size along the longer horizontal axis; for position x 10 and sizeX
        // 4 (wider than sizeZ) the hinge is at x 12.
        if(plane.getSizeX(ratio) > plane.getSizeZ(ratio)){
            posR.x = (plane.getPosition(ratio).x+plane.getSizeX(ratio)/2f);//position to rotate
            posR.y = (plane.getPosition(ratio).y);//position to rotate
            posR.z = (plane.getPosition(ratio).z);//position to rotate
        }else{
            posR.x = (plane.getPosition(ratio).x);//position to rotate
            posR.y = (plane.getPosition(ratio).y);//position to rotate
            posR.z = (plane.getPosition(ratio).z+plane.getSizeZ(ratio)/2f);//position to rotate
        }
        float maxX = plane.getMaxX(ratio);
        float maxY = plane.getMaxY(ratio);
        float maxZ = plane.getMaxZ(ratio);
        float minX = plane.getMinX(ratio);
        float minY = plane.getMinY(ratio);
        float minZ = plane.getMinZ(ratio);

        Vector3f point1;
        ArrayList<Vector3f> lines = new ArrayList<Vector3f>();

        // Corners come in pairs of diagonally opposite points of the unrotated box.
        point1 = new Vector3f(maxX,minY,minZ);
        point1 = rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        point1 = new Vector3f(minX,maxY,maxZ);
        point1 = rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        point1 = new Vector3f(minX,minY,minZ);
        point1 = rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        point1 = new Vector3f(maxX,maxY,maxZ);
        point1 =  rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        point1 = new Vector3f(maxX,maxY,minZ);
        point1 =  rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        point1 = new Vector3f(minX,minY,maxZ);
        point1 =  rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        point1 = new Vector3f(maxX,minY,maxZ);
        point1 =  rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        point1 = new Vector3f(minX,maxY,minZ);
        point1 =  rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        return  lines;
    }

    /**
     * Reset first so the box reflects only this call's door angle; the hinge uses getX/getY/getZ
     * of the panel.
     */
    public boolean collision(Mesh planeMesh, Vector3f posB, float ratio){
        resetMinMax();
        Mesh plane = meshes.get(0);
        Mesh colli = planeMesh;

        float verticalAngle =0;
        float horizontalAngle = getHorizontalAngle();
        Vector3f posR = new Vector3f(0,0,0);//position to rotate
        if(plane.getSizeX(ratio) > plane.getSizeZ(ratio)){
            posR.x = (plane.getX(ratio)+plane.getSizeX(ratio)/2f);//position to rotate
            posR.y = (plane.getY(ratio));//position to rotate
            posR.z = plane.getZ(ratio);//position to rotate
        }else{
            posR.x = (plane.getX(ratio));//position to rotate
            posR.y = (plane.getY(ratio));//position to rotate
            posR.z = (plane.getZ(ratio)+plane.getSizeZ(ratio)/2f);//position to rotate
        }
        float maxX = plane.getMaxX(ratio);
        float maxY = plane.getMaxY(ratio);
        float maxZ = plane.getMaxZ(ratio);
        float minX = plane.getMinX(ratio);
        float minY = plane.getMinY(ratio);
        float minZ = plane.getMinZ(ratio);

        Vector3f point1;

        ArrayList<Vector3f> lines = new ArrayList<Vector3f>();

        point1 = new Vector3f(maxX,minY,minZ);
        point1 =  rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        point1 = new Vector3f(minX,maxY,maxZ);
        point1 =  rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        point1 = new Vector3f(minX,minY,minZ);
        point1 =  rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        point1 = new Vector3f(maxX,maxY,maxZ);
        point1 =  rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        point1 = new Vector3f(maxX,maxY,minZ);
        point1 =  rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        point1 = new Vector3f(minX,minY,maxZ);
        point1 =  rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        point1 = new Vector3f(maxX,minY,maxZ);
        point1 =  rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);

        point1 = new Vector3f(minX,maxY,minZ);
        point1 =  rotateYArundPoint(point1,posR,horizontalAngle,verticalAngle);
        lines.add(point1);
        determineMinMax(point1);


        // Strict inequalities per axis, so boxes that only touch do not collide; door x in [0,2]
        // against a plane mesh x in [-1,1] with posB.x 1.5 gives [0.5,2.5], and 0 < 2.5 and 2 >
        // 0.5 overlap.
        if( minXV < colli.getMaxX(ratio) +posB.getX()   && maxXV > colli.getMinX(ratio) +posB.getX()){
            if( minYV< colli.getMaxY(ratio) +posB.getY()   && maxYV > colli.getMinY(ratio) +posB.getY()){
                if( minZV < colli.getMaxZ(ratio) +posB.getZ()   && maxZV > colli.getMinZ(ratio) +posB.getZ()){
                    return  true;
                }
            }
        }
        return  false;
    }


    /**
     * Applies a 2D rotation to the offset from doorPos to rotatePoint in the XZ plane and adds the
     * result to rotatePoint; the returned y is always 0.
     */
    public Vector3f rotatePointTest(Vector3f doorPos, Vector3f rotatePoint, float angle){
        Vector3f point = new Vector3f(0,0,0);



        float cx = rotatePoint.x-doorPos.x;
        float cz = rotatePoint.z-doorPos.z;

        float cx2 = (float) (cx * Math.cos(angle) - cz * Math.sin(angle));
        float cz2 = (float) (cx * Math.sin(angle) + cz * Math.cos(angle));


        point.x = rotatePoint.x +cx2;
        point.z = rotatePoint.z +cz2;

        return point;
    }

    /**
     * Builds a point at the panel's far corner (position plus sizeX and sizeZ, y 0), rotates it
     * both ways with rotatePointTest and compares distances to playPos.
     */
    public void determineSign(float ratio,Vector3f playPos){
        Mesh main = meshes.get(0);


        //rotation point
        Vector3f doorPos = meshes.get(0).getPosition(ratio);
        float angle = 75f;
        Vector3f rotatePoint = new Vector3f(doorPos.getX()+main.getSizeX(ratio),0,doorPos.getZ()+main.getSizeZ(ratio));
        Vector3f rotatePoint1 = rotatePointTest(doorPos,rotatePoint,angle);
        Vector3f rotatePoint2 = rotatePointTest(doorPos,rotatePoint,-angle);

        Log.i("dist",""+Vector3f.Distance(rotatePoint1,playPos)+" "+Vector3f.Distance(rotatePoint2,playPos));

        // open towards the side whose rotated point is nearer to the player
        if(Vector3f.Distance(rotatePoint1,playPos) < Vector3f.Distance(rotatePoint2,playPos)){
            sign= 1;
        }else{
            sign = -1;
        }

    }

    /**
     * Opens when the plane is within 18 units of the panel position and strictly between its minY
     * and maxY, choosing sign only at that moment; it closes beyond 18, and exactly 18 leaves the
     * state unchanged. i is used only for logging.
     */
    public boolean checkIfOpen(PlanePhysic plane1, float ratio, int i){
        Mesh main = meshes.get(0);
        float sizeY = main.getSizeY(ratio);
        Vector3f doorPos = meshes.get(0).getPosition(ratio);
        float distance = Vector3f.Distance(doorPos,plane1.position);
        distance = Math.abs(distance);


        if(distance < 18f&&isOpen==false&&plane1.position.y<meshes.get(0).getMaxY(ratio)&&plane1.position.y>meshes.get(0).getMinY(ratio)){

                isOpen = true;
                Log.i("Openigdoors",""+i);
                determineSign(ratio,plane1.position);
        }
        if(distance > 18f&& isOpen){
            isOpen = false;
        }
        return isOpen;
    }

    public void calculateAngleOfOpening(float FPS){

        if(isOpen){
            // Step is 75/(FPS*0.7), so a full swing takes about 0.7 s; at 60 FPS each frame adds
            // about 1.79 degrees.
            doorAngle += 75f/(FPS*0.7f)*sign;
            // Only the bound in the current direction is clamped.
            if((doorAngle>75f)&&sign==1){
                doorAngle = 75f;
            }else if((doorAngle<-75f)&&sign==-1){
                doorAngle = -75f;
            }

        }else{
            // Closing is not animated: the angle returns to 0 in a single frame.
            doorAngle = 0.0f;
        }

    }

}
