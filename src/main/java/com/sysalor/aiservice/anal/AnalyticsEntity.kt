package com.sysalor.aiservice.anal

import android.content.Context

/** Receives the AI service's analytics events; the app sets one with AIServiceLib.setAnalEntity. */
interface AnalyticsEntity {
    fun analysis(context: Context, event: String)
}
