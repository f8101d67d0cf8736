// Stand-in for the ProgramTexture2d GL helper of Agora's Android API examples (io.agora.api.component.gles,
// a sample-app module, not on Maven Central): draws a 2D texture.
package io.agora.api.component.gles;

import android.opengl.GLES20;

public class ProgramTexture2d extends TextureProgram {
    public ProgramTexture2d() {
        super(GLES20.GL_TEXTURE_2D,
                "precision mediump float;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "uniform sampler2D sTexture;\n"
                        + "void main() {\n"
                        + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                        + "}\n");
    }
}
