package com.sysalor.editor.view.editor.layer

/**
 * A sticker is a plain image layer.
 */
typealias StickerLayer = ImageLayer
