/*
 * Holds the depth-pass program and caches its two locations right after Shader has built and
 * linked it. To draw, a caller puts the program in use, sets the light-space matrix, binds the
 * vertex buffer and feeds positions, draws, then disables the attribute.
 */
package lansabex.com.toyplanesimulator.shaders;

import android.content.Context;

/**
 * Depth pass for the shadow map: positions only, transformed by one light-space MVP matrix.
 */
public class ShadowMapShader extends Shader {
    private int mvpMatrix, position;

    public ShadowMapShader(String vertex, String fragment, Context context) {
        super(vertex, fragment, context);
        getAllUniformLocations();
        getAllAttributeLocations();
    }

    @Override
    protected void getAllUniformLocations() {
        mvpMatrix = getUniformLocation("uMVPMatrix");
    }

    @Override
    protected void getAllAttributeLocations() {
        position = getAttributeLocation("aShadowPosition");
    }

    public void setMvpMatrix(float[] matrix) {
        putMatrix(mvpMatrix, matrix);
    }

    /**
     * Reads three floats per vertex from whatever GL_ARRAY_BUFFER is bound, so the mesh's buffer
     * must be bound first.
     */
    public void setPositionCoordinateFromVbo() {
        putAttributeFromVao(position, 3);
    }

    public void disablePositionCoordinates() {
        disableAttribute(position);
    }
}
