/*
 * Holds one material's texture, normal-map and group names, each empty by default.
 */
package lansabex.com.toyplanesimulator.engine;

public class MtlObject {
    public String textureName = "";
    public String normalMapName = "";
    public String mtlGroup = "";
}
