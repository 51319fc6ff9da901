/*
 * Computes angles in degrees between two points: an elevation from the XZ plane and a heading
 * around the Y axis.
 */
package lansabex.com.toyplanesimulator;

import lansabex.com.toyplanesimulator.engine.Vector2f;
import lansabex.com.toyplanesimulator.engine.Vector3f;

public class GlButton {
    private GameRenderer renderer;
    private final Vector2f size = new Vector2f(1,1);
    private Vector3f buttonPosition = new Vector3f(0.5f,0,0);
    public GlButton(GameRenderer renderer){
        this.renderer = renderer;
    }


    public double getAngleFromPointOnY(Vector3f A, Vector3f B)
    {
        float dx = A.x - B.x;
        // A is raised two units before measuring, so A=(0,0,0) and B=(0,0,2) give dy=2, a
        // horizontal distance of 2 and 45 degrees.
        float dy = (A.y+2) - B.y;
        float dz = A.z - B.z;

        double inRads =  Math.atan2(dy, Math.sqrt(dx*dx+dz*dz));
        inRads = Math.toDegrees(inRads);
        return  inRads;
    }


    public double getAngleFromPoint(Vector3f firstPoint, Vector3f secondPoint){
        double targetAngle;

        // Heading: from (0,0,0) to (1,0,-1) gives 45 and to (-1,0,-1) gives 315; equal x gives
        // atan2(0,0), which is 0.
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
}
