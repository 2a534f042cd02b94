/*
 * Extends GLFilter so a caller-supplied fragment shader can sample three extra images on texture
 * units 2, 3 and 4, besides the base input. onInit looks up each extra input's coordinate
 * attribute and sampler uniform. onDraw binds whichever of those were found and whichever textures
 * exist. A setBitmapN call keeps the bitmap in a field and hands runOnDraw a task that swaps in a
 * new GL texture; onInitialized repeats those calls for stored bitmaps. onDestroy recycles the
 * bitmaps, deletes the textures and leaves every texture field at -1.
 */
package com.brarazo.gles.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.brarazo.gles.constant.TextureCoord;
import com.brarazo.gles.util.GLUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class GLFourInputFilter extends GLFilter {

    /**
     * Attribute locations are filled by glGetAttribLocation in onInit and are -1 when the program
     * has no active attribute of that name, which makes onDraw skip that input.
     */
    public int texCoordLocation2;
    /**
     * Sampler uniform locations; GL ignores glUniform1i on location -1, so a fragment shader
     * without inputImageTexture2..4 leaves those calls without effect.
     */
    public int textureLocation2;
    public int texCoordLocation3;
    public int textureLocation3;
    public int texCoordLocation4;
    public int textureLocation4;

    /**
     * GL texture names for the extra images; -1 means none is loaded, and onDraw and onDestroy
     * test for it before use.
     */
    public int glTexture2 = -1;
    public int glTexture3 = -1;
    public int glTexture4 = -1;

    /**
     * Bitmaps are kept after upload so onInitialized can load them again; recycleBitmap nulls a
     * field only when it recycles that bitmap, so an already recycled one stays referenced and is
     * then ignored.
     */
    public Bitmap bitmap2;
    public Bitmap bitmap3;
    public Bitmap bitmap4;

    /**
     * Each extra input has its own coordinate buffer built from TEXTURE_ROTATION_0, fixed for the
     * filter's life.
     */
    public final ByteBuffer texCoordBuffer2;
    public final ByteBuffer texCoordBuffer3;
    public final ByteBuffer texCoordBuffer4;

    /**
     * The default vertex shader copies all four coordinate attributes into varyings
     * textureCoordinate..textureCoordinate4, so the fragment shader must declare those varyings
     * and the uniforms inputImageTexture2..4 to use the extra images.
     */
    public GLFourInputFilter(String fragmentShader) {
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\nattribute vec4 inputTextureCoordinate3;\nattribute vec4 inputTextureCoordinate4;\n \nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nvarying vec2 textureCoordinate3;\nvarying vec2 textureCoordinate4;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n    textureCoordinate2 = inputTextureCoordinate2.xy;\n    textureCoordinate3 = inputTextureCoordinate3.xy;\n    textureCoordinate4 = inputTextureCoordinate4.xy;\n}", fragmentShader);
    }

    public GLFourInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        texCoordBuffer2 = createTexCoordBuffer(TextureCoord.TEXTURE_ROTATION_0);
        texCoordBuffer3 = createTexCoordBuffer(TextureCoord.TEXTURE_ROTATION_0);
        texCoordBuffer4 = createTexCoordBuffer(TextureCoord.TEXTURE_ROTATION_0);
    }

    @Override
    public void onDraw() {
        if (texCoordLocation2 != -1) {
            ((Buffer) texCoordBuffer2).position(0);
            GLES20.glEnableVertexAttribArray(texCoordLocation2);
            GLES20.glVertexAttribPointer(texCoordLocation2, 2,
                    GLES20.GL_FLOAT, false, 0, texCoordBuffer2);
        }
        if (texCoordLocation3 != -1) {
            ((Buffer) texCoordBuffer3).position(0);
            GLES20.glEnableVertexAttribArray(texCoordLocation3);
            GLES20.glVertexAttribPointer(texCoordLocation3, 2,
                    GLES20.GL_FLOAT, false, 0, texCoordBuffer3);
        }
        if (texCoordLocation4 != -1) {
            ((Buffer) texCoordBuffer4).position(0);
            GLES20.glEnableVertexAttribArray(texCoordLocation4);
            GLES20.glVertexAttribPointer(texCoordLocation4, 2,
                    GLES20.GL_FLOAT, false, 0, texCoordBuffer4);
        }

        // glUniform1i takes the unit index, so 2 must match the GL_TEXTURE2 chosen just above;
        // units 3 and 4 follow the same pairing.
        if (glTexture2 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glTexture2);
            GLES20.glUniform1i(textureLocation2, 2);
        }
        if (glTexture3 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glTexture3);
            GLES20.glUniform1i(textureLocation3, 3);
        }
        if (glTexture4 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glTexture4);
            GLES20.glUniform1i(textureLocation4, 4);
        }
    }

    public Bitmap getBitmap2() {
        return bitmap2;
    }

    public Bitmap getBitmap3() {
        return bitmap3;
    }

    public Bitmap getBitmap4() {
        return bitmap4;
    }

    @Override
    public void onDestroy() {
        // Bitmaps go first, then each existing texture is deleted and its field set back to -1, so
        // a second onDestroy deletes nothing; the base class tears down last.
        recycleBitmap();
        if (glTexture2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    glTexture2
            }, 0);
            glTexture2 = -1;
        }
        if (glTexture3 != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    glTexture3
            }, 0);
            glTexture3 = -1;
        }
        if (glTexture4 != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    glTexture4
            }, 0);
            glTexture4 = -1;
        }
        super.onDestroy();
    }

    @Override
    public void onInit() {
        super.onInit();

        // Queried against getProgram() after super.onInit; the attribute names match the default
        // vertex shader, and the uniform names must be declared by the fragment shader.
        texCoordLocation2 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        textureLocation2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

        texCoordLocation3 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        textureLocation3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");

        texCoordLocation4 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate4");
        textureLocation4 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture4");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        // Bitmaps set before initialization sit only in the fields; calling the setters again
        // hands their upload to runOnDraw now that locations are known. A recycled bitmap is
        // skipped and gets no texture.
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            setBitmap2(bitmap2);
        }

        if (bitmap3 != null && !bitmap3.isRecycled()) {
            setBitmap3(bitmap3);
        }

        if (bitmap4 != null && !bitmap4.isRecycled()) {
            setBitmap4(bitmap4);
        }
    }

    public void recycleBitmap() {
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            bitmap2.recycle();
            bitmap2 = null;
        }
        if (bitmap3 != null && !bitmap3.isRecycled()) {
            bitmap3.recycle();
            bitmap3 = null;
        }
        if (bitmap4 != null && !bitmap4.isRecycled()) {
            bitmap4.recycle();
            bitmap4 = null;
        }
    }

    public void setBitmap2(final Bitmap b) {
        // A null or recycled bitmap returns at once, keeping the previous bitmap and texture.
        if (b == null || b.isRecycled()) {
            return;
        }
        this.bitmap2 = b;
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                // The old texture is deleted first; while glTexture2 is still -1 this does
                // nothing, since glDeleteTextures ignores names that are not existing textures.
                // The task uses the captured b, so each call uploads its own bitmap even if the
                // field changes later.
                GLES20.glDeleteTextures(1, new int[]{
                        glTexture2
                }, 0);
                glTexture2 = -1;
                // Unit 2 is selected before loadTexture, the same unit onDraw uses for this input.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                glTexture2 = GLUtil.loadTexture(b, -1, false);
            }
        });
    }

    public void setBitmap3(final Bitmap b) {
        if (b == null || b.isRecycled()) {
            return;
        }
        this.bitmap3 = b;
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                // Same delete-then-load sequence as setBitmap2, on unit 3.
                GLES20.glDeleteTextures(1, new int[]{
                        glTexture3
                }, 0);
                glTexture3 = -1;
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                glTexture3 = GLUtil.loadTexture(b, -1, false);
            }
        });
    }

    public void setBitmap4(final Bitmap b) {
        if (b == null || b.isRecycled()) {
            return;
        }
        this.bitmap4 = b;
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                // Same sequence again, on unit 4.
                GLES20.glDeleteTextures(1, new int[]{
                        glTexture4
                }, 0);
                glTexture4 = -1;
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                glTexture4 = GLUtil.loadTexture(b, -1, false);
            }
        });
    }
}
