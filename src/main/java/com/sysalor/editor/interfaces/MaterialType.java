/*
 * Lists the string keys that name each kind of editor material, from backgrounds and filters to
 * stickers, templates and user images. With source retention the annotation is discarded at
 * compile time, so it serves only as a source-level marker; the constants are the usable part.
 */
package com.sysalor.editor.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MaterialType {
    String BACKGROUND = "background";
    String FILTER = "filters";
    String FRAME = "editorFrame";
    String TEXTURE = "texture";
    String FUSION = "fusion";
    String FONT = "font";
    String EMOTICON = "emoticon";
    String SPIRAL = "spiral";
    String TATTOO = "tattoo";
    String PAPER = "paper";
    String DOU_TU = "doutu";
    String HD_BACKGROUND = "hdBackground";
    String STICKER = "sticker";
    String FLUORESCENT_PENCIL = "fluorescentPencil";
    String FUN_PENCIL = "funPencil";
    String WATERMARK = "watermark";
    String TEMPLATE = "template";
    String PIP = "pip";
    String DOUBLE_EXPOSURE = "doubleExposure";
    String THREE_DIMENSIONS_BACKGROUND = "3dBackground";
    String USER_IMAGE = "userImage";
}
