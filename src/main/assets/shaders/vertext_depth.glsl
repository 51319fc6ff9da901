// Shadow map depth pass.
attribute vec3 aShadowPosition;

uniform mat4 uMVPMatrix;

void main() {
    gl_Position = uMVPMatrix * vec4(aShadowPosition, 1.0);
}
