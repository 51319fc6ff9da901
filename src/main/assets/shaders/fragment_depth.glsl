// Shadow map depth pass: stores 1 - depth in red (coarse) and green (fine), so the map's clear
// colour 0 means "nothing in front". The main shaders unpack it the same way.
precision mediump float;

void main() {
    vec2 depth = fract((1.0 - gl_FragCoord.z) * vec2(1.0, 255.0));
    depth.x -= depth.y / 255.0;
    gl_FragColor = vec4(depth, 0.0, 1.0);
}
