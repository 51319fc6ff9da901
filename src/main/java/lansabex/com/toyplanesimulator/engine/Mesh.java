/*
 * Holds one drawable model as five OpenGL ES 2.0 buffer objects: positions, normals, texture
 * coordinates and tangents as array buffers, plus face indices as an element buffer. loadMesh
 * copies a Model's arrays into native-order direct buffers, generates buffer names, uploads the
 * data and then drops the client-side copies. After that the vertex data lives only on the GPU,
 * while the Model object stays for bounds, size and texture queries. render and renderForShadow
 * bind the stored buffers for a shader and draw triangles, and release deletes the buffers. All GL
 * calls need a current GL context on the calling thread.
 */
package lansabex.com.toyplanesimulator.engine;

import android.app.Activity;
import android.opengl.GLES20;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import lansabex.com.toyplanesimulator.shaders.ShadowMapShader;
import lansabex.com.toyplanesimulator.shaders.StaticShader;

public class Mesh {

    static final int BYTES_PER_FLOAT = 4;
    static final int POSITION_DATA_SIZE = 3;
    static final int NORMAL_DATA_SIZE = 3;
    static final int TEXTURE_COORDINATE_DATA_SIZE = 2;

    protected FloatBuffer verticesBuffer;
    protected FloatBuffer tangentsBuffer;
    protected FloatBuffer normalsBuffer;
    protected FloatBuffer textureBuffer;
    protected ShortBuffer facesBuffer;

    public float angle=0;
    public ColorRGB color=null;
    public Model model;
    public boolean visibility=true;
    private int mPositionsBufferIdx;
    private int mNormalsBufferIdx;
    private int mTexCoordsBufferIdx;
    private int mFacesCoordsBufferIdx;
    private int mTangentsIdx;

   /**
    * Slots are filled as 0 positions, 1 normals, 2 texture coordinates, 3 face indices and 4
    * tangents. The m...Idx fields copy these names after upload.
    */
   private int[] VboBuffers = new int[5];

    /**
     * Stays -1 until a normal-map texture handle is set.
     */
    private int normalMapTexture=-1;

    private float reflecitivy=0.0f;
    private float dumpShine=0.0f;


    public Mesh(){
    }

    public Mesh(String obj, Activity actovity){
        OBJLoader loaderPlane=null;
        try {
            // Only the first model parsed from the file is used. On IOException the trace is
            // printed and nothing is loaded, so model stays null.
            loaderPlane = new OBJLoader(actovity,obj,null);
            loadMesh(loaderPlane.models.get(0));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Mesh(SceneObjects sceneObjects,String obj, Activity actovity){
        // Converts the first model already held in sceneObjects instead of reading a file.
        loadMesh(OBJLoader.simpleModelToModel(sceneObjects.models.get(0)));
    }

    public float getReflecitivy() {
        return reflecitivy;
    }

    public void setReflecitivy(float reflecitivy) {
        this.reflecitivy = reflecitivy;
    }

    public float getDumpShine() {
        return dumpShine;
    }

    public void setDumpShine(float dumpShine) {
        this.dumpShine = dumpShine;
    }

    public int getNormalMapTexture() {
        return normalMapTexture;
    }

    public void setNormalMapTexture(int normalMapTexture) {
        this.normalMapTexture = normalMapTexture;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public void loadMesh(Model model){
        this.model=model;
        // Each float takes 4 bytes, so a 36-element vertex array needs a 144-byte direct buffer.
        // Native byte order matches what GL reads, and position(0) rewinds after put so the upload
        // starts at the first element.
        ByteBuffer bv = ByteBuffer.allocateDirect(model.vertices.length * 4);
        bv.order(ByteOrder.nativeOrder());
        verticesBuffer = bv.asFloatBuffer();
        verticesBuffer.put(model.vertices);
        ((Buffer) verticesBuffer).position(0);

        ByteBuffer ta = ByteBuffer.allocateDirect(model.tangents.length * 4);
        ta.order(ByteOrder.nativeOrder());
        tangentsBuffer = ta.asFloatBuffer();
        tangentsBuffer.put(model.tangents);
        ((Buffer) tangentsBuffer).position(0);

        ByteBuffer bn = ByteBuffer.allocateDirect(model.normals.length * 4);
        bn.order(ByteOrder.nativeOrder());
        normalsBuffer = bn.asFloatBuffer();
        normalsBuffer.put(model.normals);
        ((Buffer) normalsBuffer).position(0);


        ByteBuffer bt = ByteBuffer.allocateDirect(model.textures.length * 4);
        bt.order(ByteOrder.nativeOrder());
        textureBuffer = bt.asFloatBuffer();
        textureBuffer.put(model.textures);
        ((Buffer) textureBuffer).position(0);


        // Face indices are 16-bit shorts, so each takes 2 bytes.
        ByteBuffer bf = ByteBuffer.allocateDirect(model.faces.length * 2);
        bf.order(ByteOrder.nativeOrder());
        facesBuffer = bf.asShortBuffer();
        facesBuffer.put(model.faces);
        ((Buffer) facesBuffer).position(0);


        // Names must exist before bindVao uploads into them.
        createVboS();
        bindVao();
    }

    public void createVboS(){
        GLES20.glGenBuffers(5, VboBuffers, 0);
    }

    public void bindVao(){
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, VboBuffers[0]);
        // The size in bytes is capacity times 4, so 36 floats upload 144 bytes. GL_STATIC_DRAW
        // marks the data as written once and drawn many times.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, verticesBuffer.capacity() * BYTES_PER_FLOAT, verticesBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, VboBuffers[1]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, normalsBuffer.capacity() * BYTES_PER_FLOAT, normalsBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, VboBuffers[2]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, textureBuffer.capacity() * BYTES_PER_FLOAT, textureBuffer, GLES20.GL_STATIC_DRAW);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, VboBuffers[4]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, tangentsBuffer.capacity() * BYTES_PER_FLOAT, tangentsBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, VboBuffers[3]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, facesBuffer.capacity() * 2, facesBuffer, GLES20.GL_STATIC_DRAW);

        // Unbinding both targets means later glBufferData calls elsewhere cannot overwrite these
        // buffers.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        mPositionsBufferIdx=VboBuffers[0];
        mNormalsBufferIdx=VboBuffers[1];
        mTexCoordsBufferIdx=VboBuffers[2];
        mFacesCoordsBufferIdx=VboBuffers[3];
        mTangentsIdx=VboBuffers[4];

        ((Buffer) verticesBuffer).limit(0);
        // After upload the client buffers are emptied and dropped, so bindVao runs once per
        // loadMesh; a second call would find these fields null.
        verticesBuffer=null;
        ((Buffer) tangentsBuffer).limit(0);
        tangentsBuffer=null;
        ((Buffer) normalsBuffer).limit(0);
        normalsBuffer=null;
        ((Buffer) textureBuffer).limit(0);
        textureBuffer=null;
        ((Buffer) facesBuffer).limit(0);
        facesBuffer=null;
    }

    public void release() {
        // Deletes all five names together, so the mesh cannot be drawn again until loadMesh runs.
        int[] buffersToDelete = {
                mPositionsBufferIdx, mNormalsBufferIdx,mTexCoordsBufferIdx,mFacesCoordsBufferIdx,mTangentsIdx
        };
        GLES20.glDeleteBuffers(buffersToDelete.length, buffersToDelete, 0);
    }

    public static Vector3f getMaxPositions(Model model){
        return new Vector3f(model.maxX,model.maxY,model.maxZ);
    }

    public static Vector3f getMinPositions(Model model){
        return new Vector3f(model.minX,model.minY,model.minZ);
    }

    /**
     * Unlike getSizeX and the other axis getters, this scales sizes without clamping negatives to
     * zero.
     */
    public Vector3f getSize(float ratio){
        return new Vector3f(model.sizeX*ratio,model.sizeY*ratio,model.sizeZ*ratio);
    }

    public Vector3f getPosition(){
        Vector3f pos=new Vector3f(model.centerX,model.centerY,model.centerZ);
        return pos;
    }

    public Vector3f getPosition(float ratio){
        Vector3f pos=new Vector3f(model.centerX*ratio,model.centerY*ratio,model.centerZ*ratio);
        return pos;
    }

    public float getSizeX(float ratio){
        // A non-positive size yields 0 instead of a scaled value: sizeX -1 with ratio 2 gives 0,
        // while sizeX 3 gives 6.
        return model.sizeX<=0 ? 0 : model.sizeX*ratio;
    }

    public float getSizeY(float ratio){
        return model.sizeY<=0 ? 0 : model.sizeY*ratio;
    }

    public float getSizeZ(float ratio){
        return model.sizeZ<=0 ? 0 : model.sizeZ*ratio;
    }

    /**
     * The center and bound getters scale the model's stored values by ratio.
     */
    public float getX(float ratio){
        return model.centerX*ratio;
    }

    public float getY(float ratio){
        return model.centerY*ratio;
    }

    public float getZ(float ratio){
        return model.centerZ*ratio;
    }

    public float getMinX(float ratio){
        return model.minX*ratio;
    }

    public float getMinY(float ratio){
        return model.minY*ratio;
    }

    public float getMinZ(float ratio){
        return model.minZ*ratio;
    }

    public float getMaxX(float ratio){
        return model.maxX*ratio;
    }

    public float getMaxY(float ratio){
        return model.maxY*ratio;
    }

    public float getMaxZ(float ratio){
        return model.maxZ*ratio;
    }

    public int getTexture() {
       return model.textureIndex;
    }

    public void setTexture(int index){
        model.textureIndex=index;
    }

    public void renderForShadow(ShadowMapShader shader) {
        // Only the position buffer is bound for the shadow pass. The shader call is made while it
        // is bound, and the binding is cleared before drawing.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,mPositionsBufferIdx);
        shader.setPositionCoordinateFromVbo();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // glDrawArrays reads vertices in array order and takes model.faces.length as the vertex
        // count; the element buffer is not bound.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, model.faces.length);
        shader.disablePositionCoordinates();
    }

    public void render(StaticShader shader) {

        // Each attribute buffer is bound just before its shader setter, so the setter works
        // against that buffer. All four attributes are disabled again after the draw.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,mPositionsBufferIdx);
        shader.setPositionCoordinateFromVbo();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,mNormalsBufferIdx);
        shader.setNormalCoordinateFromVbo();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,mTexCoordsBufferIdx);
        shader.setTexCoordinateFromVbo();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mTangentsIdx);
        shader.setTangentsFromVbo();

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // Same draw as the shadow pass, with model.faces.length as the vertex count.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, model.faces.length);

        shader.disableNormalsCoordinates();
        shader.disableTexturesCoordinates();
        shader.disablePositionCoordinates();
        shader.disableTangentsAttribute();
    }
}
