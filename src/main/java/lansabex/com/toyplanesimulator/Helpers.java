/*
 * Draws one line segment with a given shader. SetVerts writes both endpoints into the shared
 * static LineCoords array, and DrawLine uploads that array and issues the draw, so SetVerts must
 * come first for each line.
 */
package lansabex.com.toyplanesimulator;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import lansabex.com.toyplanesimulator.shaders.StaticShader;

public class Helpers {

	static final int COORDS_PER_VERTEX = 3;
	private static final int VertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float
	 static float LineCoords[] = {
     0.0f, 0.0f,  0.0f,
      1.0f, 0.0f,  0.0f
	 };
	static float color[] = { 1.0f, 1.0f, 1.0f, 1.0f };
	/**
	 * Two vertices: six floats divided by three coordinates each.
	 */
	private static final int VertexCount = LineCoords.length / COORDS_PER_VERTEX;
	ByteBuffer bb;
	final int[] buffers = new int[1];

    public static void SetVerts(float P1X,float P1Y,float P1Z,float P2X,float P2Y,float P2Z)
    {
       LineCoords[0] = P1X;
       LineCoords[1] = P1Y;
       LineCoords[2] = P1Z;
       LineCoords[3] = P2X;
       LineCoords[4] = P2Y;
       LineCoords[5] = P2Z;
    }

    public static void DrawLine(StaticShader shader) {

        // Builds a fresh direct buffer in native byte order on each call, 24 bytes for the six
        // floats.
        ByteBuffer bb = ByteBuffer.allocateDirect(LineCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer VertexBuffer;
        VertexBuffer = bb.asFloatBuffer();
        VertexBuffer.put(LineCoords);
        ((Buffer) VertexBuffer).position(0);
        shader.setPositionCoordinate(VertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, VertexCount);
    }

}
