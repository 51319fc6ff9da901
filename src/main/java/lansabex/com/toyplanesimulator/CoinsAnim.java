/*
 * Holds the distance travelled and scale of one coin animation along with the mesh it draws.
 */
package lansabex.com.toyplanesimulator;

import lansabex.com.toyplanesimulator.engine.Mesh;

public class CoinsAnim {

    public float distance = 0f;
    public float scale = 1;
    public Mesh mesh;

    public CoinsAnim(Mesh mesh_){
        distance = 0f;
        scale = 1;
        mesh = mesh_;
    }
}
