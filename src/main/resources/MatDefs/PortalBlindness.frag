#import "Common/ShaderLib/GLSLCompat.glsllib"

uniform sampler2D m_Texture;
uniform sampler2D m_DepthTexture;
uniform vec2 m_FrustumNearFar;
uniform float m_FadeDistance;
uniform float m_FadeMinimum;
uniform float m_Alpha;

varying vec2 texCoord;

void main() {
    vec4 color = texture2D(m_Texture, texCoord);
    float depth = texture2D(m_DepthTexture, texCoord).r * 2.0 - 1.0;
    float near = m_FrustumNearFar.x;
    float far = m_FrustumNearFar.y;
    float dist = 2.0 * near * far / (far + near - depth * (far - near));
    float blind = max(m_FadeMinimum, clamp(dist / max(m_FadeDistance, 0.001), 0.0, 1.0));
    gl_FragColor = mix(color, vec4(1.0), blind * m_Alpha);
}
