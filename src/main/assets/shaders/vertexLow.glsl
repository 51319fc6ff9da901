// Low quality: one light, lit per vertex with the default attenuation (1, 0.0014, 0.0014).
attribute vec3 aPosition;
attribute vec3 aNormal;
attribute vec2 aTexCoordinate;

uniform mat4 transformationMatrix;
uniform mat4 viewMatrix;
uniform mat4 projectionMatrix;
uniform mat4 uShadowProjMatrix;
// Eye space.
uniform vec3 uLightPos;
uniform int lightsSrcVertex;
uniform float shineDamper;
uniform float reflectivity;

varying vec2 vTexCoordinate;
varying vec4 vShadowCoord;
varying float vDiffuse;
varying float vSpecular;

void main() {
    vec4 position = viewMatrix * transformationMatrix * vec4(aPosition, 1.0);
    vec3 n = normalize((viewMatrix * transformationMatrix * vec4(aNormal, 0.0)).xyz);
    vec3 l = uLightPos - position.xyz;
    float d = length(l);
    l /= d;
    float light = lightsSrcVertex > 0 ? 1.0 / (1.0 + 0.0014 * d + 0.0014 * d * d) : 0.0;
    vDiffuse = max(dot(n, l), 0.0) * light;
    vSpecular = pow(max(dot(reflect(-l, n), normalize(-position.xyz)), 0.0), shineDamper) * reflectivity * light;
    vTexCoordinate = aTexCoordinate;
    vShadowCoord = uShadowProjMatrix * vec4(aPosition, 1.0);
    gl_Position = projectionMatrix * position;
}
