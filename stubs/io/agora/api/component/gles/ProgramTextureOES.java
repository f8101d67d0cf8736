// Stand-in for the ProgramTextureOES GL helper of Agora's Android API examples (io.agora.api.component.gles,
// a sample-app module, not on Maven Central): draws an external OES texture (camera or screen frames).
package io.agora.api.component.gles;

import android.opengl.GLES11Ext;

public class ProgramTextureOES extends TextureProgram {
    public ProgramTextureOES() {
        super(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                "#extension GL_OES_EGL_image_external : require\n"
                        + "precision mediump float;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "uniform samplerExternalOES sTexture;\n"
                        + "void main() {\n"
                        + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                        + "}\n");
    }
}
