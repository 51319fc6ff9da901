// High quality: passes eye-space position, normal and tangent on for per-pixel lighting.
attribute vec3 aPosition;
attribute vec3 aNormal;
attribute vec2 aTexCoordinate;
attribute vec3 aTangents;

uniform mat4 transformationMatrix;
uniform mat4 viewMatrix;
uniform mat4 projectionMatrix;
// Light-space MVP that already includes the model transform.
uniform mat4 uShadowProjMatrix;

varying vec3 vPosition;
varying vec3 vNormal;
varying vec3 vTangent;
varying vec2 vTexCoordinate;
varying vec4 vShadowCoord;

void main() {
    mat4 modelView = viewMatrix * transformationMatrix;
    vec4 position = modelView * vec4(aPosition, 1.0);
    vPosition = position.xyz;
    vNormal = (modelView * vec4(aNormal, 0.0)).xyz;
    vTangent = (modelView * vec4(aTangents, 0.0)).xyz;
    vTexCoordinate = aTexCoordinate;
    vShadowCoord = uShadowProjMatrix * vec4(aPosition, 1.0);
    gl_Position = projectionMatrix * position;
}
