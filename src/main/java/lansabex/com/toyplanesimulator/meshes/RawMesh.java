/*
 * A Mesh with a visibility flag, a start position and a 16-float matrix array that this class only
 * hands out and never fills. cleanUp drops the array and releases the inherited model if there is
 * one.
 */
package lansabex.com.toyplanesimulator.meshes;

import lansabex.com.toyplanesimulator.engine.Mesh;
import lansabex.com.toyplanesimulator.engine.Vector3f;

public class RawMesh extends Mesh{
    float modelMatrix[] = new float[16];
    Vector3f startPosition  = new Vector3f(0,0,0);
    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    public Vector3f getPosition(float ratio){
        return new Vector3f(startPosition.x*ratio, startPosition.y*ratio, startPosition.z*ratio);
    }
    public Vector3f getPosition(){
        // Returns the stored vector itself, so the caller's changes move this mesh.
        return startPosition;
    }


    public void setModelMatrix(Vector3f position){
        // Keeps the caller's vector by reference and leaves modelMatrix untouched.
        this.startPosition =position;
    }


    public float[] getModelMatrix(){
        return modelMatrix;
    }


    public void cleanUp() {
        // Usuwa modelMatrix i zwalnia model
        modelMatrix = new float[0];
        // After this, getModelMatrix returns null.
        modelMatrix = null;
        if (model != null) {
            super.release();
        }
    }



}
