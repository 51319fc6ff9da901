/*
 * Animation state for one explosion at a fixed position. renderExplosion runs each frame and
 * writes a camera-facing yaw into angleMatrix. While fireSize is below 8 it grows a fire ball and
 * writes its transform into fireMatrix. It also advances sparkleMove and lowers opacity, and once
 * sparkleMove passes 2 all three reset so the effect loops. transformSpark and transformFire add
 * transforms onto a matrix the caller passes in.
 */
package lansabex.com.toyplanesimulator;

import android.opengl.Matrix;
import android.util.Log;

import java.util.ArrayList;

import lansabex.com.toyplanesimulator.engine.Vector3f;

public class Explosion {
    public float sparkleMove = 0f;
    public float fireSize = 0f;
    public float opacity = 1f;

    public float ratio = 1f;
    ArrayList<float[]> sparkelsMatrix = new ArrayList<float[]>();
    public float[] fireMatrix = new float[16];
    public float[] angleMatrix = new float[16];

    Vector3f position = new Vector3f(0,0,0);

    public boolean showFire = true;


    public Explosion(float ratio_, Vector3f position_){
        ratio = ratio_;
        position = position_;

    }
    /**
     * Returns a bearing in degrees in the XZ plane: 0 to 180 when secondPoint lies to +x, 180 to
     * 360 when to -x, and 0 when the x values are equal. For first (0,0,0) and second (1,0,-1),
     * atan2(1,1) gives 45.
     */
    public double getAngleFromPoint(Vector3f firstPoint, Vector3f secondPoint){
        double angle = 0;

        if (secondPoint.x > firstPoint.x)
        {
            angle = Math.atan2(secondPoint.x - firstPoint.x, firstPoint.z - secondPoint.z)*180/Math.PI;
        }
        else if (secondPoint.x < firstPoint.x)
        {
            angle = 360-(Math.atan2(firstPoint.x - secondPoint.x, firstPoint.z - secondPoint.z)*180/Math.PI);
        }
        else if (secondPoint.x == firstPoint.x)
        {
            angle = Math.atan2(0, 0);
        }

        return angle;
    }

    public void renderExplosion(Vector3f position_camera,Vector3f cameraDirection, float[] modelMatrix, float[] mActualLightPosition,float FPS){
        sparkelsMatrix.clear();
        //angle of whole explosion
        Vector3f cameraPos = position_camera;

        //vector between explosion position and camera position
        Vector3f directionTo = Vector3f.VectorOfTwoPoints(position,cameraPos);
        // The bearing is offset by 180 and then negated, so a bearing of 45 yields -225.
        float globalAngle = 180+(float)getAngleFromPoint(directionTo,new Vector3f(0,0,-1));
        globalAngle = -globalAngle;

        // Reset to identity first because calculateAngleMatrix rotates on top of whatever the
        // matrix holds.
        Matrix.setIdentityM(angleMatrix,0);
        calculateAngleMatrix(angleMatrix,globalAngle);
        Log.i("globalangle",""+globalAngle);

        if(fireSize < 8){
            showFire = true;
            float[] tempFireMatrix = new float[16];
            Matrix.setIdentityM(tempFireMatrix,0);
            transformFire(tempFireMatrix,position,globalAngle);
            // Grows by 8/(FPS*0.25) a frame, so fire reaches size 8 in about 0.25 s (15 frames at
            // 60 FPS). A fresh matrix is built each frame and then swapped into fireMatrix.
            fireSize +=  8.0f/(FPS*0.25f);
            fireMatrix = tempFireMatrix;
        }else
            showFire = false;

        // sparkleMove reaches 2 after about 0.35 s, while opacity would need 0.45 s to reach 0, so
        // it is about 1 - 0.35/0.45 ≈ 0.22 when the reset restores it to 1.
        sparkleMove = sparkleMove +  2.0f/(FPS*0.35f);
        opacity = opacity - 1.0f/(FPS*0.45f);
        if(sparkleMove > 2.0f){
            sparkleMove = 0.0f;
            fireSize = 0f;
            opacity = 1f;
        }


    }
    public void calculateAngleMatrix(float[] matrix,float angle){

        Matrix.rotateM(matrix,0,angle,0,1,0);

    }

    /**
     * Returns direction rotated about Z by angle through Vector3f.rotateZ.
     */
    public Vector3f calculateDirection(Vector3f direction,float angle) {
        Vector3f tempDire = direction;
        tempDire = Vector3f.rotateZ(tempDire,angle);
        return tempDire;
    }

    /**
     * Moves the spark sparkleMove units along dire from pos, rolls it about Z by sparkleAngle and
     * scales y to 0.8 of ratio. All of this is added onto the passed matrix, so the caller should
     * start it from identity.
     */
    public void transformSpark(float[] mSparkMatrix, Vector3f pos, float sparkleAngle,Vector3f dire, float globalAngle){
        Vector3f position = new Vector3f(pos.x,pos.y,pos.z);

        position.x = position.x + sparkleMove*dire.x ;
        position.y = position.y + sparkleMove*dire.y  ;
        position.z = position.z + sparkleMove*dire.z ;

        Matrix.translateM(mSparkMatrix, 0, position.x,  position.y, position.z);
        Matrix.rotateM(mSparkMatrix,0,sparkleAngle,0,0,1f);
        Matrix.scaleM(mSparkMatrix, 0, 1*ratio, 0.8f*ratio, 1*ratio);
    }

    public void transformFire(float[] mSparkMatrix, Vector3f pos,float globalAngle){
        Vector3f position = new Vector3f(pos.x,pos.y,pos.z);

        Matrix.translateM(mSparkMatrix, 0, position.x+0,  position.y+0, position.z+0);
        // Uniform scale by fireSize*ratio, so the fire has zero size at the start of each cycle.
        Matrix.scaleM(mSparkMatrix, 0, fireSize*ratio, fireSize*ratio, fireSize*ratio);
    }
}
