/*
 * Models one particle that rises, fades and shrinks over about CZAS_ZYCIA seconds. randomPos
 * places it at a random X and Z at the top height. Each render call computes a Y rotation toward
 * the camera in angleMatrix, steps height, opacity and size by amounts scaled by the frame rate,
 * and rebuilds fireMatrix. Once opacity drops below zero, isAlive becomes false.
 */
package lansabex.com.toyplanesimulator;

import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.Random;

import lansabex.com.toyplanesimulator.engine.Vector3f;

public class Particle {
    public static final float SCALE = 3.f;
    public static final float CZAS_ZYCIA = 3f;
    public static final float MAX_Y = 3;
    public float sparkleMove = 0;
    public float fireSize = SCALE;
    public float opacity = 1;
    public float ratio = 1;
    ArrayList<float[]> sparkelsMatrix = new ArrayList<float[]>();
    public float[] fireMatrix = new float[16];

    public float[] angleMatrix = new float[16];

    Random random;
    Vector3f position = new Vector3f(0.0f,0.0f,0.0f);
    Vector3f direction = new Vector3f(0.0f, 1.0f, 0.0f);
    public boolean isAlive = true;

    public Particle(float ratio, Random random){
    this.ratio = ratio;
    this.random = random;
    }
    /**
     * X and Z are uniform in [min, max); Y is fixed at maxY.
     */
    public void randomPos(float maxZ, float minZ, float maxX, float minX, float maxY, float minY){

        float posZ = random.nextFloat()*(maxZ - minZ) + minZ;
        float posX = random.nextFloat()*(maxX - minX) + minX;
        float posY = maxY;
        position = new Vector3f(posX, posY, posZ);
    }

    public double getAngleFromPoint(Vector3f firstPoint, Vector3f secondPoint){
        double targetAngle;

        if(secondPoint.x > firstPoint.x) {
            targetAngle = Math.atan2(secondPoint.x - firstPoint.x, firstPoint.z - secondPoint.z) * 180 / Math.PI;
        }
        else if(secondPoint.x < firstPoint.x) {
            targetAngle = 360f - Math.atan2(firstPoint.x - secondPoint.x, firstPoint.z - secondPoint.z) * 180 / Math.PI;
        }
        else
            targetAngle = Math.atan2(0,0);

        return targetAngle;
    }

    public void render(Vector3f cameraPos, float FPS){
        Vector3f directionTo = Vector3f.VectorOfTwoPoints(position, cameraPos);
        float globalAngle = -(180+(float)getAngleFromPoint(directionTo, new Vector3f(0,0,-1)));
        Matrix.setIdentityM(angleMatrix, 0);
        calculateAngleMatrix(angleMatrix, globalAngle);



            if (opacity >= 0) {
                // Each step is divided by FPS times the lifetime. At 60 FPS the height grows by
                // 3/180 and opacity falls by 1/180 per frame, so after about 180 frames, or 3 s,
                // the particle has risen 3 units and faded out.
                position.y = position.y + (MAX_Y/(FPS*CZAS_ZYCIA));
                isAlive = true;
                float[] fireMatrix = new float[16];
                Matrix.setIdentityM(fireMatrix, 0);
                transformFire(fireMatrix, position, globalAngle);
                opacity = opacity - (1 / (FPS*CZAS_ZYCIA));
                // Size shrinks from SCALE to zero over the same span, so the scale in fireMatrix
                // reaches zero when opacity does.
                fireSize= fireSize - (SCALE/(FPS*CZAS_ZYCIA));
                // A new matrix is built and then assigned, so fireMatrix is only ever replaced
                // whole.
                this.fireMatrix = fireMatrix;

            } else {
                isAlive = false;
            }
    }





public void calculateAngleMatrix(float[] matrix, float angle){
      Matrix.rotateM(matrix, 0, angle, 0, 1,0);
}

    public Vector3f calculateDirection(Vector3f dir, float angle){
        return Vector3f.rotateZ(dir, angle);
    }

    public void transformFire(float[] mSparkMatrix, Vector3f position,float globalAngle){
        Matrix.translateM(mSparkMatrix, 0, position.x, position.y, position.z);
        Matrix.scaleM(mSparkMatrix, 0, fireSize*ratio, fireSize*ratio, fireSize*ratio);
    }
}
