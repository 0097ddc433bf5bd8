/*
 * Shows a countdown to the exam day on the home screen. onUpdate builds one RemoteViews holding
 * the count from daysUntilYks2027 and sends that same view to every widget id. refreshHomeWidgets
 * runs the same path from app code, outside the system's update schedule, by finding the placed
 * widget ids itself.
 */
package com.dorreno.odakyks.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import com.dorreno.odakyks.R
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/** Home-screen widget showing the days left to YKS 2027 (19 Haziran 2027). */
class YksCountdownWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val views = RemoteViews(context.packageName, R.layout.widget_yks_countdown)
        // The count is worked out when this runs, so the text changes only on the next onUpdate:
        // the day before the exam shows 1, and the exam day and after show 0.
        views.setTextViewText(R.id.widget_days_left, "YKS 2027 · ${daysUntilYks2027()} gün kaldı")
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }

    companion object {
        private val YKS_2027: LocalDate = LocalDate.of(2027, 6, 19)

        /** Whole days from today to the exam day; 0 on and after it. */
        fun daysUntilYks2027(today: LocalDate = LocalDate.now()): Long =
            ChronoUnit.DAYS.between(today, YKS_2027).coerceAtLeast(0L)
    }
}

/** Redraws every placed countdown widget with today's count. */
fun refreshHomeWidgets(context: Context) {
    val manager = AppWidgetManager.getInstance(context) ?: return
    val ids = manager.getAppWidgetIds(ComponentName(context, YksCountdownWidget::class.java))
    // A new provider instance can be used because onUpdate keeps no state.
    if (ids.isNotEmpty()) YksCountdownWidget().onUpdate(context, manager, ids)
}
