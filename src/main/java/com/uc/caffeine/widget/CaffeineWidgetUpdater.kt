package com.uc.caffeine.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState

/** Redraws every placed widget of the app after the log changed. */
object CaffeineWidgetUpdater {
    /** The app's widgets; one with no placed instance is skipped. */
    private val widgets: List<GlanceAppWidget> = listOf(CombinedWidget())

    suspend fun update(context: Context) {
        val manager = GlanceAppWidgetManager(context)
        for (widget in widgets) {
            for (id in manager.getGlanceIds(widget.javaClass)) reload(context, widget, id)
        }
    }

    /** Bumps the widget's refresh token, so its content loads the data again, and redraws it. */
    suspend fun reload(context: Context, widget: GlanceAppWidget, id: GlanceId) {
        updateAppWidgetState(context, id) { it[WidgetStateKeys.RefreshToken] = ((it[WidgetStateKeys.RefreshToken] as Long?) ?: 0L) + 1 }
        widget.update(context, id)
    }
}
