/*
 * A projectile that starts at the firing position, pushed along its heading by size, and then
 * flies along a copied direction vector. Each call to move advances it, subtracts one frame's
 * worth of seconds from timeOfLife and rebuilds modelMatrix for drawing. Callers read timeOfLife
 * and the positions to decide when it ends.
 */
package lansabex.com.toyplanesimulator;

import android.opengl.Matrix;

import lansabex.com.toyplanesimulator.engine.Vector3f;

public class Bullet{
    public static  final float SPPED_OF_BULLET = 50f;
    public static final float TIME_OF_LIFE = 2.0f;
    public static final float SPPED_OF_SECONSDS_BULLET = 0.25f;
    public float[] modelMatrix = new float[16];
    Vector3f position;
    Vector3f direction;
    Vector3f startPosition;

    boolean collision = false;
    public float timeOfLife = TIME_OF_LIFE;
    float angle = 0;
    float verticalAngle = 0;

    /**
     * The heading is (0,0,-1) rotated by the two angles; the start point moves by +direc.x*size on
     * x and -direc*size on y and z, while startPosition keeps the unshifted position.
     */
    public Bullet(Vector3f position,Vector3f direction, float angle, float verticalAngle,float size){
this.angle = angle;
this.verticalAngle = verticalAngle;

        Vector3f direc;
        direc = new Vector3f(0,0,-1);
        direc = Vector3f.rotateXZ(direc, angle, verticalAngle);
        this.position  = new Vector3f(position.x,position.y, position.z);
        this.startPosition = new Vector3f(position.x,position.y, position.z);
        this.direction  = new Vector3f(direction.x,direction.y, direction.z);
        this.position.x -=(-direc.x)*size;
        this.position.y -=(direc.y)*size;
        this.position.z -=(direc.z)*size;
    }

    public void move(float FPS, float ratio){
        // Per-frame step is 50/(FPS*0.25); at 60 FPS that is 50/15 ≈ 3.33 units a frame, or 200
        // units a second, independent of frame rate.
        float moveBy = SPPED_OF_BULLET / (FPS*SPPED_OF_SECONSDS_BULLET);
       // At 60 FPS the initial 2.0 lasts 120 frames.
       timeOfLife -= 1.0f/FPS;

        position.x -=(-direction.x)*moveBy;
        position.y -=(direction.y)*moveBy;
        position.z -=(direction.z)*moveBy;

        // Rebuilt from identity each frame in the order translate, yaw about Y by -(angle+180),
        // pitch about Z, then uniform scale 6*ratio.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, position.x, position.y,  position.z);
        Matrix.rotateM(modelMatrix, 0, -(angle+180), 0f, 1f, 0f);
        Matrix.rotateM(modelMatrix, 0,verticalAngle, 0f, 0f, 1f);
        Matrix.scaleM(modelMatrix, 0, 6*ratio, 6*ratio, 6*ratio);
    }

    public Vector3f getPosition(){
        return position;
    }

    public Vector3f getStartPosition(){
        return startPosition;
    }
}
