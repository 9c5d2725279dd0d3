#version 150

uniform sampler2D DiffuseSampler;
uniform float DarknessStrength;
uniform float DaylightPreserve;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec4 color = texture(DiffuseSampler, texCoord);
    float luminance = dot(color.rgb, vec3(0.2126, 0.7152, 0.0722));
    // Where DaylightPreserve is 1, the bright, daylit parts of the image keep their colour.
    float preserved = DaylightPreserve * smoothstep(0.45, 0.85, luminance);
    float darkness = clamp(DarknessStrength, 0.0, 1.0) * (1.0 - preserved);
    fragColor = vec4(color.rgb * (1.0 - darkness), 1.0);
}
