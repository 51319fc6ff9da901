/*
 * Creates and owns a set of offscreen framebuffers for shadow maps, each pairing an RGBA colour
 * texture with a 16-bit depth renderbuffer, all of one shared size. generateFBO must run on a
 * thread with a current GL context before getFboId or getTextureId, because the id arrays stay
 * null until then and the size getters return 0. Calling it again, for example after a size
 * change, first deletes the earlier objects. The getters do no range check, so an index must be
 * below count.
 */
package lansabex.com.toyplanesimulator.engine;

import android.opengl.GLES20;

/**
 * Framebuffers for shadow maps: each has an RGBA texture (the depth packed by
 * fragment_depth.glsl) as colour attachment and a 16-bit depth renderbuffer.
 */
public class ShadowFBO {
    private final int count;
    private int[] fboId, renderBufferId, textureId;
    private int mShadowMapWidth, mShadowMapHeight;

    public ShadowFBO(int count) {
        this.count = count;
    }

    /** Builds count framebuffers of the given size, deleting any built before. */
    public void generateFBO(int width, int height) {
        // A non-null fboId marks an earlier build; all three arrays are replaced together, so each
        // delete call gets count matching ids.
        if (fboId != null) {
            GLES20.glDeleteFramebuffers(count, fboId, 0);
            GLES20.glDeleteRenderbuffers(count, renderBufferId, 0);
            GLES20.glDeleteTextures(count, textureId, 0);
        }
        mShadowMapWidth = width;
        mShadowMapHeight = height;
        fboId = new int[count];
        renderBufferId = new int[count];
        textureId = new int[count];
        GLES20.glGenFramebuffers(count, fboId, 0);
        GLES20.glGenRenderbuffers(count, renderBufferId, 0);
        GLES20.glGenTextures(count, textureId, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[i]);
            // Nearest sampling and no mipmaps: the shader filters itself, and the size need not be
            // a power of two.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Null data only allocates storage; the texels are filled when a pass renders into
            // this framebuffer.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBufferId[i]);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);

            // The framebuffer is bound first because the two attach calls act on whichever
            // framebuffer is currently bound.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureId[i], 0);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, renderBufferId[i]);
        }
        // Unbinding restores the default framebuffer, so later drawing does not land in the last
        // shadow map.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public int getFboId(int i) {
        return fboId[i];
    }

    public int getTextureId(int i) {
        return textureId[i];
    }

    public int getmShadowMapWidth() {
        return mShadowMapWidth;
    }

    public int getmShadowMapHeight() {
        return mShadowMapHeight;
    }
}
