// High quality: up to 6 attenuated point lights (eye space), specular, normal map and PCF shadow.
precision mediump float;

uniform sampler2D uTexture;
uniform sampler2D normalMapTexture;
uniform sampler2D uShadowTexture;
uniform vec3 uLightPos[6];
uniform vec3 lightColors[6];
// (constant, linear, quadratic)
uniform vec3 attenuation[6];
uniform int lightsSrcFragment;
uniform int isNormalMap;
uniform int isShadow;
uniform int addLightUniform;
uniform float shineDamper;
uniform float reflectivity;
uniform float uOpacity;
uniform float uxPixelOffset;
uniform float uyPixelOffset;

varying vec3 vPosition;
varying vec3 vNormal;
varying vec3 vTangent;
varying vec2 vTexCoordinate;
varying vec4 vShadowCoord;

// 1 when lit, down to 0.5 when all 4 samples around the point are occluded. A point with w <= 0
// (behind the light camera, or a still all-zero matrix) counts as lit.
float shadow() {
    if (vShadowCoord.w <= 0.0) return 1.0;
    vec3 c = vShadowCoord.xyz / vShadowCoord.w * 0.5 + 0.5;
    float lit = 0.0;
    for (float y = -0.5; y < 1.0; y += 1.0) {
        for (float x = -0.5; x < 1.0; x += 1.0) {
            vec2 t = texture2D(uShadowTexture, c.xy + vec2(x * uxPixelOffset, y * uyPixelOffset)).rg;
            // The map holds 1 - depth, so its clear colour 0 reads as the far plane.
            lit += step(c.z - 0.002, 1.0 - dot(t, vec2(1.0, 1.0 / 255.0)));
        }
    }
    return 0.5 + lit / 8.0;
}

void main() {
    vec4 color = texture2D(uTexture, vTexCoordinate);
    if (addLightUniform == 1) {
        vec3 n = normalize(vNormal);
        if (isNormalMap == 1) {
            vec3 t = normalize(vTangent - n * dot(n, vTangent));
            vec3 m = texture2D(normalMapTexture, vTexCoordinate).rgb * 2.0 - 1.0;
            n = normalize(mat3(t, cross(n, t), n) * m);
        }
        vec3 toCamera = normalize(-vPosition);
        vec3 diffuse = vec3(0.0);
        vec3 specular = vec3(0.0);
        for (int i = 0; i < 6; i++) {
            if (i >= lightsSrcFragment) break;
            vec3 l = uLightPos[i] - vPosition;
            float d = length(l);
            l /= d;
            vec3 light = lightColors[i] / (attenuation[i].x + attenuation[i].y * d + attenuation[i].z * d * d);
            diffuse += max(dot(n, l), 0.0) * light;
            specular += pow(max(dot(reflect(-l, n), toCamera), 0.0), shineDamper) * reflectivity * light;
        }
        float s = isShadow == 1 ? shadow() : 1.0;
        color.rgb = color.rgb * max(diffuse * s, 0.2) + specular * s;
    }
    gl_FragColor = vec4(color.rgb, color.a * uOpacity);
}
