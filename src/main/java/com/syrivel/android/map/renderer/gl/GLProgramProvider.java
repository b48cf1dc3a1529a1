/*
 * Lazily builds and caches the two shader programs used for drawing: one filling geometry with a
 * single uniform color, one sampling a texture. Each getter compiles its program on first use, or
 * again when the cached one reports an invalid handle, so it must run on a thread with a current
 * GL context. destroy() releases both programs and clears the cache, so the next getter call
 * rebuilds them.
 */
package com.syrivel.android.map.renderer.gl;

/**
 * A singleton vending all GL programs required by the project
 *
 */
public class GLProgramProvider {
	private static GLProgram simpleShader;
	private static GLProgram texturedShader;
	private static final String simpleVertexShaderCode =
			"uniform mat4 uMVPMatrix;" +
					"attribute vec4 vPosition;" +
					"void main() {" +
					"  gl_Position = uMVPMatrix * vPosition;" +
					"}";
	private static final String simpleFragmentShaderCode =
			"precision mediump float;" +
					"uniform vec4 vColor;" +
					"void main() {" +
					"  gl_FragColor = vColor;" +
					"}";
	/**
	 * The t coordinate is flipped before reaching the fragment shader, e.g. an input of 0.25
	 * samples the texture at 0.75.
	 */
	private static final String textureVertexShaderCode =
			"uniform mat4 uMVPMatrix;" +
					"attribute vec4 vPosition;" +
					"attribute vec2 aTexCoordinate;" +
					"varying vec2 vTexCoordinate;" +
					"void main() {" +
					"  gl_Position = uMVPMatrix * vPosition;" +
					"  vTexCoordinate = vec2(aTexCoordinate.s, 1.0 - aTexCoordinate.t);" +
					"}";
	/**
	 * Texels with zero alpha are discarded, so fully transparent parts of a texture leave the
	 * framebuffer untouched.
	 */
	private static final String textureFragmentShaderCode =
			"precision mediump float;" +
					"uniform sampler2D uTexture;" +
					"varying vec2 vTexCoordinate;" +
					"void main() {" +
					"  vec4 texel = texture2D(uTexture, vTexCoordinate);" +
					"  if (texel.a <= 0.0) {" +
					"    discard;" +
					"  }" +
					"  gl_FragColor = texel;" +
					"}";
	/**
	 * 
	 * @return A simple program that execute object transformation
	 */
	public static GLProgram getSimpleShader() {
		// valid() only checks for a nonzero handle, so a program whose destroy() succeeded (handle
		// reset to 0) is rebuilt here.
		if (simpleShader == null || !simpleShader.valid()) {
			simpleShader = new GLProgram(simpleVertexShaderCode, simpleFragmentShaderCode);
		}
		return simpleShader;
	}

	/**
	 * 
	 * @return A simple program that execute object transformation and texture
	 */
	public static GLProgram getTexturedShader() {
		if (texturedShader == null || !texturedShader.valid()) {
			texturedShader = new GLProgram(textureVertexShaderCode, textureFragmentShaderCode);
		}
		return texturedShader;
	}

	/**
	 * Destroys all initialized programs
	 */
	public static void destroy() {
		if (simpleShader != null) {
			simpleShader.destroy();
			// Cleared even when the GL delete logged an error and kept its handle, so the next
			// getter creates a fresh program.
			simpleShader = null;
		}
		if (texturedShader != null) {
			texturedShader.destroy();
			texturedShader = null;
		}
	}
}
