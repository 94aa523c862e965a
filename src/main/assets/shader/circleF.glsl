#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
// size of the drawn frame in pixels; the texture is clipped to the circle inscribed in it
uniform vec2 outWidth;
void main() {
    vec2 p = (v_texCoords - 0.5) * outWidth;
    float r = min(outWidth.x, outWidth.y) * 0.5;
    float a = 1.0 - smoothstep(r - 1.5, r, length(p));
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(c.rgb, c.a * a);
}
