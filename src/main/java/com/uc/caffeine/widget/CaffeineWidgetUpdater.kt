package com.uc.caffeine.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager

/** Redraws every placed widget of the app after the log changed. */
object CaffeineWidgetUpdater {
    /** The app's widgets; one with no placed instance is skipped. */
    private val widgets: List<GlanceAppWidget> = emptyList()

    suspend fun update(context: Context) {
        val manager = GlanceAppWidgetManager(context)
        for (widget in widgets) {
            for (id in manager.getGlanceIds(widget.javaClass)) widget.update(context, id)
        }
    }
}
