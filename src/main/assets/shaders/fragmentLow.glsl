// Low quality: texture times the per-vertex light, single-sample shadow.
precision mediump float;

uniform sampler2D uTexture;
uniform sampler2D uShadowTexture;
uniform int isShadow;
uniform int addLightUniform;
uniform float uOpacity;

varying vec2 vTexCoordinate;
varying vec4 vShadowCoord;
varying float vDiffuse;
varying float vSpecular;

void main() {
    vec4 color = texture2D(uTexture, vTexCoordinate);
    if (addLightUniform == 1) {
        float s = 1.0;
        if (isShadow == 1 && vShadowCoord.w > 0.0) {
            vec3 c = vShadowCoord.xyz / vShadowCoord.w * 0.5 + 0.5;
            // The map holds 1 - depth, so its clear colour 0 reads as the far plane.
            vec2 t = texture2D(uShadowTexture, c.xy).rg;
            s = 0.5 + 0.5 * step(c.z - 0.002, 1.0 - dot(t, vec2(1.0, 1.0 / 255.0)));
        }
        color.rgb = color.rgb * max(vDiffuse * s, 0.2) + vSpecular * s;
    }
    gl_FragColor = vec4(color.rgb, color.a * uOpacity);
}
