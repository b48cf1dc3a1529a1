package com.syrivel.android.map.renderer.gl;

import android.opengl.GLES20;
import android.opengl.GLU;

import timber.log.Timber;

/**
 * A high level OpenGL program abstraction class
 */
public class GLProgram {
	/**
	 * The native handle to the GL program
	 */
	private int program;

	/**
	 * Creates a new program from vertex and fragment shader
	 * @param vertexShaderCode The vertex shader code
	 * @param fragmentShaderCode The fragment shader code
	 */
	public GLProgram(String vertexShaderCode, String fragmentShaderCode) {
		// prepare shaders
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
		program = GLES20.glCreateProgram(); // create empty OpenGL ES
										// Program
		GLES20.glAttachShader(program, vertexShader); // add the vertex shader
													// to program
		GLES20.glAttachShader(program, fragmentShader); // add the fragment
														// shader to program
		GLES20.glLinkProgram(program); // creates OpenGL ES
												// program executable
		// Detach and Delete shaders
		GLES20.glDetachShader(program, vertexShader);
		// Shaders can be detached and deleted once the link is done; the linked program keeps its
		// executable.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDetachShader(program, fragmentShader);
		GLES20.glDeleteShader(fragmentShader);
	}

	/**
	 * 
	 * @return True if the program is valid
	 */
	public boolean valid() {
		// Only the handle is checked, so a program whose compile or link failed still counts as
		// valid. destroy() resets the handle to 0.
		return program!=0;		
	}
	
	/**
	 * Starts program usage
	 */
	public void begin() {
		GLES20.glUseProgram(program);
	}

	/**
	 * Ends program usage
	 */
	public void end() {
		// Handle 0 leaves no program current.
		GLES20.glUseProgram(0);
	}

	/**
	 * Deletes the GL Program
	 */
	public void destroy() {
		if (program !=0) {
			GLES20.glDeleteProgram(program);
			int error = GLES20.glGetError();
			if (error==GLES20.GL_NO_ERROR) {
				// The handle is cleared only when the delete raised no error; otherwise it stays
				// set and valid() stays true.
				program = 0;
			}
			else {
				Timber.e("GLProgram: %s", GLU.gluErrorString(error));
			}
		}
	}

	/**
	 * 
	 * @param attributeName The attribute name to query
	 * @return The handle representing the specified attribute 
	 */
	public int getAttributeId(String attributeName) {
		// GL returns -1 when the name is not an active attribute of the linked program.
		return GLES20.glGetAttribLocation(program, attributeName);
	}

	/**
	 * 
	 * @param uniformName The uniform name to query
	 * @return The handle representing the specified uniform
	 */
	public int getUniformId(String uniformName) {
		return GLES20.glGetUniformLocation(program, uniformName);
	}

	private static int loadShader(int type, String shaderCode) {
		int shader = GLES20.glCreateShader(type);
		// Each glGetError call reads and clears one pending error flag, and the result is
		// discarded.
		GLES20.glGetError(); // GetReadableError() and ignore error		
		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glGetError(); // GetReadableError() and ignore error
		GLES20.glCompileShader(shader);
		GLES20.glGetError(); // GetReadableError() and ignore error
		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		// A compile failure is only logged; the shader handle is still returned and attached.
		if (compiled[0] == 0) {
			Timber.e("GLProgram: %s", GLES20.glGetShaderInfoLog(shader));
		}

		return shader;
	}
}
