/*
 * Collects an event name, a label and string parameters through chained setters that each return
 * the same builder, then hands them to AnalysisManager's current analyticsEntity in apply. Setters
 * only change fields; nothing is sent until apply runs.
 */
package com.sysalor.common.analytics

import android.content.Context

class Builder {
     @JvmField
     var event: String = ""
     @JvmField
     var label: String = ""

     @JvmField
     val params: MutableMap<String, String> = HashMap()

    init {
        params.clear()
    }

    fun setEvent(event: String): Builder {
        this.event = event
        return this
    }

    /**
     * Joins the parts with underscores: setEvent("edit", "save") sets "edit_save"; a single part
     * is kept unchanged, and no parts give an empty event.
     */
    fun setEvent(vararg event: String): Builder {
        val builder = StringBuilder()
        for (i in event.indices) {
            if (i != event.size - 1) {
                builder.append(event[i]).append("_")
            } else {
                builder.append(event[i])
            }
        }
        this.event = builder.toString()

        return this
    }

    fun setLabel(label: String): Builder {
        this.label = label
        return this
    }

    fun addParams(key: String, value: String): Builder {
        // A repeated key overwrites its earlier value.
        params[key] = value
        return this
    }

    fun apply(context: Context) {
        val entity = AnalysisManager.analyticsEntity
        // With no entity set, apply does nothing and the event is silently dropped; each call
        // sends the builder's current state.
        if (entity != null) {
            entity.analysis(context, event, label, params)
        }
    }
}
