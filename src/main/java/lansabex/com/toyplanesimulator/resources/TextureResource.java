package lansabex.com.toyplanesimulator.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import lansabex.com.toyplanesimulator.engine.Texture;
import lansabex.com.toyplanesimulator.engine.Textures;

/** A PNG raw resource uploaded as a GL texture and registered in textures under name. */
public class TextureResource extends Resource {
    private int raw;
    private String name;
    private Textures textures;
    private Context context;

    public TextureResource(int raw, String name, Textures textures, Context context) {
        this.raw = raw;
        this.name = name;
        this.textures = textures;
        this.context = context;
    }

    /** Needs a current GL context on the calling thread. */
    @Override
    public void load() {
        // Unscaled, so the texture keeps the file's pixel size whatever the screen density.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), raw, options);

        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();

        textures.addTexture(name, new Texture(ids[0]));
        loaded = true;
    }
}
