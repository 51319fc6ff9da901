/*
 * Binds the named uniforms and vertex attributes of a shader program, and provides setters that
 * push matrices, lighting, shadow, texture and material values to them through the Shader base
 * class. The constructor first lets the base class take the vertex and fragment sources, then
 * stores graphicType, then caches every uniform and attribute location once, so later setters pass
 * only the cached integers. graphicType decides the lighting layout: high graphics uses six-slot
 * arrays for light position, colour and attenuation, and any other value uses a single light
 * position. Vertex data is bound either from FloatBuffers or through the base class's
 * putAttributeFromVao.
 */
package lansabex.com.toyplanesimulator.shaders;

import android.content.Context;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import lansabex.com.toyplanesimulator.GameRenderer;
import lansabex.com.toyplanesimulator.scenes.Light;

public class StaticShader extends Shader{
    private int uMVMatrixUniform,uMVPMatrixUniform,uNormalMatrixUniform;

    /**
     * Written into the second and third components of each active light's attenuation in
     * setLights; it is 0.0014 until setAtenuationValue changes it.
     */
    private float atenuationValue=0.0014f;
    private int aPositionAttribute, aNormalAttribute, aColorAttribute, aTexCoordinatettribute;
    private int uNormalTexUniform,uNormalMapTexture,isNormalMap,shineDamper,reflectivity,invertedViewMatrix,aTangents;
    private int projectionMatrix, transformationMatrix,viewMatrix;
    /**
     * Light position locations: six entries in high graphics and one otherwise, sized in
     * getAllUniformLocations.
     */
    private int[]uLightPosUniform;
    private int uxPixelOffsetXUniform,uyPixelOffsetYUniform,uShadowTextureUniform, isShadowUniform, uShadowProjMatrixUniform,uOpacityUniform,addLightUniform,onlyColorUniform;
    /**
     * Per-light colour and attenuation locations. They are assigned only in high graphics, so they
     * stay null in the single-light layout, and only the high branch of setLights reads them.
     */
    private int[] uLightColorsUniform,uAttenulationUniform;
    /**
     * Number of light slots that the high-graphics arrays are looked up for and filled on each
     * setLights call.
     */
    private final int MAX_LIGHTS=6;
    private int graphicType=0;
    private int lightsSrcVertex, lightsSrcFragment;
    private int uTextureUniform;
    private int aColorUniform;

    public StaticShader(String filePath,String fileFragment, Context context, int graphicType) {
        super(filePath,fileFragment,context);
        // graphicType must be set before the lookups below, because getAllUniformLocations
        // branches on it to choose between array and single-light uniforms.
        this.graphicType=graphicType;
        getAllUniformLocations();
        getAllAttributeLocations();
    }

    @Override
    protected void getAllUniformLocations() {
        invertedViewMatrix = super.getUniformLocation("invertedViewMatrix");

        projectionMatrix = super.getUniformLocation("projectionMatrix");
        transformationMatrix = super.getUniformLocation("transformationMatrix");
        viewMatrix = super.getUniformLocation("viewMatrix");

        uNormalMatrixUniform = super.getUniformLocation("uNormalMatrix");
        uMVPMatrixUniform = super.getUniformLocation("uMVPMatrix");
        uMVMatrixUniform = super.getUniformLocation("uMVMatrix");
        lightsSrcVertex = super.getUniformLocation("lightsSrcVertex");
        lightsSrcFragment = super.getUniformLocation("lightsSrcFragment");
        uShadowProjMatrixUniform = super.getUniformLocation("uShadowProjMatrix");
        uShadowTextureUniform = super.getUniformLocation("uShadowTexture");
        uxPixelOffsetXUniform = super.getUniformLocation("uxPixelOffset");
        uyPixelOffsetYUniform = super.getUniformLocation("uyPixelOffset");
        isShadowUniform = super.getUniformLocation("isShadow");
        uOpacityUniform = super.getUniformLocation("uOpacity");
        addLightUniform = super.getUniformLocation("addLightUniform");
        onlyColorUniform = super.getUniformLocation("onlyColorUniform");
        uNormalMapTexture =super.getUniformLocation("normalMapTexture");
        isNormalMap=super.getUniformLocation("isNormalMap");
        shineDamper=super.getUniformLocation("shineDamper");
        reflectivity=super.getUniformLocation("reflectivity");
        uTextureUniform=super.getUniformLocation("uTexture");
        uNormalTexUniform=super.getUniformLocation("uNormalTex");
        // Array uniforms are looked up element by element, with names from uLightPos[0] through
        // uLightPos[5], so each slot gets its own location.
        if(graphicType== GameRenderer.GRAPHIC_HIGH) {
            uLightPosUniform = new int[MAX_LIGHTS];
            uLightColorsUniform = new int[MAX_LIGHTS];
            uAttenulationUniform=new int[MAX_LIGHTS];
            for (int i = 0; i < MAX_LIGHTS; i++) {
                uLightPosUniform[i] = super.getUniformLocation("uLightPos[" + i + "]");
                uLightColorsUniform[i] = super.getUniformLocation("lightColors[" + i + "]");
                uAttenulationUniform[i] = super.getUniformLocation("attenuation[" + i + "]");
            }
        }
        else{
            // Single-light layout: one non-array uLightPos uniform, kept in a one-element array so
            // setLights can index it the same way.
            uLightPosUniform = new int[1];
            uLightPosUniform[0] = super.getUniformLocation("uLightPos");
        }

    }
    @Override
    protected void getAllAttributeLocations() {
        // Attribute locations are cached once; the set and disable methods below pass them on
        // together with a component count per vertex.
        aPositionAttribute = super.getAttributeLocation("aPosition");
        aNormalAttribute = super.getAttributeLocation("aNormal");
        aColorAttribute = super.getAttributeLocation("aColor");
        aTexCoordinatettribute = super.getAttributeLocation("aTexCoordinate");
        aTangents=super.getAttributeLocation("aTangents");
    }
    public void setReflectivity(float reflectivity){
        super.putFloat1f(this.reflectivity,reflectivity);
    }
    public void setShineDamper(float shineDamper){
        super.putFloat1f(this.shineDamper,shineDamper);
    }
    public void setNormalMap(int texture,int typeTextureID){
        super.setTexture(uNormalMapTexture,texture,typeTextureID);
    }
    public void setInvertedViewMatrix(float[] matrix){super.putMatrix(invertedViewMatrix,matrix);}
    public void setProjectionMatrix(float[] matrix){super.putMatrix(projectionMatrix,matrix);}
    public void setViewMatrix(float[] matrix){ super.putMatrix(viewMatrix,matrix); }
    public void setTransformationMatrix(float[] matrix){ super.putMatrix(transformationMatrix,matrix); }
    public void setMVPMatrix(float[] MVPMatrix){
        super.putMatrix(uMVPMatrixUniform,MVPMatrix);
    }
    public void setMVMatrix(float[] MVatrix){

        super.putMatrix(uMVMatrixUniform,MVatrix);
    }
    public void setNormalMatrix(float[] normalMatrix){ super.putMatrix(uNormalMatrixUniform,normalMatrix);}
    /**
     * Writes the same count to both the vertex-stage and the fragment-stage uniform, so both
     * stages receive the same value.
     */
    public void setLightCount(int lightCount){
        super.putInt1(lightsSrcFragment,lightCount);
        super.putInt1(lightsSrcVertex,lightCount);
    }
    /**
     * Only stores the value. It reaches the shader on the next setLights call in high graphics and
     * is not sent in the single-light layout.
     */
    public void setAtenuationValue(float atenuationValue){
        this.atenuationValue=atenuationValue;
    }
    public void enableNormalMaps(){super.putInt1(isNormalMap,1);}
    public void disableNormalMaps(){super.putInt1(isNormalMap,0);}
    /**
     * In high graphics all six slots are written on every call. Slots below light.size() get the
     * light's position, white colour and attenuation {1, atenuationValue, atenuationValue}. The
     * remaining slots get zero position, zero colour and {1, 0, 0}, so lights from an earlier call
     * do not linger. With three lights and the default value, slots 0 to 2 get {1, 0.0014, 0.0014}
     * and slots 3 to 5 are zeroed; any lights past the sixth are ignored.
     */
    public void setLights(ArrayList<Light> light) {
        if(graphicType== GameRenderer.GRAPHIC_HIGH) {
            for (int i = 0; i < MAX_LIGHTS; i++) {
                if(i<light.size()) {
                    super.putFloat3f(uLightPosUniform[i], light.get(i).getMatrix(false));
                    super.putFloat3f(uLightColorsUniform[i],new float[]{1,1,1});
                    super.putFloat3f(uAttenulationUniform[i],new float[]{1,atenuationValue,atenuationValue});
                }
                else{
                    super.putFloat3f(uLightPosUniform[i],new float[]{0,0,0});
                    super.putFloat3f(uLightColorsUniform[i],new float[]{0,0,0});
                    super.putFloat3f(uAttenulationUniform[i],new float[]{1,0,0});
                }
            }
        }
        else{
            // The single-light layout sends only the first light, so the list must hold at least
            // one entry or get(0) throws IndexOutOfBoundsException.
            super.putFloat3f(uLightPosUniform[0],light.get(0).getMatrix(false));
        }
    }
    public void setShadowProjMatrix(float[] shadowProjMatrix){super.putMatrix(uShadowProjMatrixUniform,shadowProjMatrix);}
    public void setPixelOffsetX(float length){super.putFloat1f(uxPixelOffsetXUniform,length);}
    public void setPixelOffsetY(float length){super.putFloat1f(uyPixelOffsetYUniform,length);}
    public void enableShadows(){super.putInt1(isShadowUniform,1);}
    public void disableShadows(){super.putInt1(isShadowUniform,0);}
    public void setOpacity(float opacity){super.putFloat1f(uOpacityUniform,opacity);}
    public void enableLight(){super.putInt1(addLightUniform,1);}
    public void disableLight(){super.putInt1(addLightUniform,0);}
    public void setOnlyColor(int color){super.putInt1(onlyColorUniform,color);}
    public void setShadowTexture(int textureIndex,int typeTextureID){
        super.setTexture(uShadowTextureUniform,textureIndex,typeTextureID);
    }
    public void setTexture(int textureIndex,int typeTextureID){
        super.setTexture(uTextureUniform,textureIndex,typeTextureID);
    }
    public void setNormalsTexture(int normalsTexture,int typeTextureID){super.setTexture(uNormalTexUniform,normalsTexture,typeTextureID);}

    /**
     * Texture coordinates use two components per vertex; the position, normal, colour and tangent
     * data below use three.
     */
    public void setTexCoordinate(FloatBuffer texCoordinate){
        super.putAttribute(aTexCoordinatettribute,texCoordinate,2);
    }
    public void setPositionCoordinate(FloatBuffer positionCoordinate){
        super.putAttribute(aPositionAttribute,positionCoordinate,3);
    }
    public void setNormalCoordinate(FloatBuffer normalCoordinate){
        super.putAttribute(aNormalAttribute,normalCoordinate,3);
    }
    public void setColorCoordinate(FloatBuffer colorCoordinate){super.putAttribute(aColorAttribute,colorCoordinate,3);}
    public void disablePositionCoordinates(){super.disableAttribute(aPositionAttribute);}
    public void disableTangentsAttribute(){super.disableAttribute(aTangents);}
    public void disableNormalsCoordinates(){super.disableAttribute(aNormalAttribute);}
    public void disableTexturesCoordinates(){super.disableAttribute(aTexCoordinatettribute);}

    /**
     * These variants hand the attribute to the base class's putAttributeFromVao instead of a
     * FloatBuffer, with the same component counts as the buffer setters.
     */
    public void setPositionCoordinateFromVbo(){super.putAttributeFromVao(aPositionAttribute,3);}
    public void setNormalCoordinateFromVbo(){super.putAttributeFromVao(aNormalAttribute,3);}
    public void setTexCoordinateFromVbo(){super.putAttributeFromVao(aTexCoordinatettribute,2);}
    public void setTangentsFromVbo(){super.putAttributeFromVao(aTangents,3);}
}
