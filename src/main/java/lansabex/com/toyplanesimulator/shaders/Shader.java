package lansabex.com.toyplanesimulator.shaders;

import android.content.Context;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.Scanner;

/**
 * One GL program built from a vertex and a fragment shader in assets, with helpers to set its
 * uniforms and attributes. The program must be in use (glUseProgram) when the setters are called.
 * Subclasses look up their locations after this constructor has run.
 */
public abstract class Shader {
    private final int program;

    /**
     * @throws RuntimeException when an asset can't be read or the program does not compile or link
     */
    public Shader(String vertexAsset, String fragmentAsset, Context context) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, read(context, vertexAsset)));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, read(context, fragmentAsset)));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            throw new RuntimeException("Link failed: " + GLES20.glGetProgramInfoLog(program));
        }
    }

    private static String read(Context context, String asset) {
        try (InputStream in = context.getAssets().open(asset)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + asset, e);
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            throw new RuntimeException("Compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    protected abstract void getAllUniformLocations();

    protected abstract void getAllAttributeLocations();

    public int getProgram() {
        return program;
    }

    protected int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    protected int getAttributeLocation(String name) {
        return GLES20.glGetAttribLocation(program, name);
    }

    protected void putFloat1f(int location, float value) {
        GLES20.glUniform1f(location, value);
    }

    /** Uses the first three values, so a 4-component position works too. */
    protected void putFloat3f(int location, float[] value) {
        GLES20.glUniform3f(location, value[0], value[1], value[2]);
    }

    protected void putInt1(int location, int value) {
        GLES20.glUniform1i(location, value);
    }

    protected void putMatrix(int location, float[] matrix) {
        GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
    }

    /** Binds the texture to unit GL_TEXTURE0 + unit and points the sampler at that unit. */
    protected void setTexture(int location, int textureId, int unit) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(location, unit);
    }

    /** Feeds the attribute from a client-side buffer, size floats per vertex, from its position. */
    protected void putAttribute(int attribute, FloatBuffer buffer, int size) {
        GLES20.glVertexAttribPointer(attribute, size, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glEnableVertexAttribArray(attribute);
    }

    /** Feeds the attribute from the GL_ARRAY_BUFFER bound at the moment of the call. */
    protected void putAttributeFromVao(int attribute, int size) {
        GLES20.glVertexAttribPointer(attribute, size, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(attribute);
    }

    protected void disableAttribute(int attribute) {
        GLES20.glDisableVertexAttribArray(attribute);
    }
}
