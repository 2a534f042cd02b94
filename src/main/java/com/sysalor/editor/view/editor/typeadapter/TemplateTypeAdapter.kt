/*
 * Defines a Gson TypeAdapter for TemplateData whose read always returns null and whose write emits
 * nothing.
 */
package com.sysalor.editor.view.editor.typeadapter

import com.sysalor.editor.view.editor.template.text.TemplateData
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class TemplateTypeAdapter : TypeAdapter<TemplateData>() {
    override fun read(reader: JsonReader): TemplateData? {
        return null
    }

    override fun write(out: JsonWriter, value: TemplateData) {
    }
}
