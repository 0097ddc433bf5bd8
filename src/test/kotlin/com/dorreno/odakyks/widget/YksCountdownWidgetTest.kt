/*
 * Checks the countdown arithmetic for two fixed days, then places a widget through Robolectric's
 * AppWidgetManager shadow and checks the text that refreshHomeWidgets puts on it.
 */
package com.dorreno.odakyks.widget

import android.appwidget.AppWidgetManager
import android.widget.TextView
import com.dorreno.odakyks.R
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class YksCountdownWidgetTest {
    @Test
    fun countsTheDaysLeftToTheExamAndShowsThemOnThePlacedWidget() {
        assertEquals(18L, YksCountdownWidget.daysUntilYks2027(LocalDate.of(2027, 6, 1)))
        // A day a month after the first one is expected to give 0, so the count stops at zero
        // rather than going negative.
        assertEquals(0L, YksCountdownWidget.daysUntilYks2027(LocalDate.of(2027, 7, 1)))

        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(YksCountdownWidget::class.java, R.layout.widget_yks_countdown)
        refreshHomeWidgets(app)

        val text = (widgets.getViewFor(id) as TextView).text
        // The expected text uses the no-argument overload, so it matches whatever day the test
        // runs on.
        assertEquals("YKS 2027 · ${YksCountdownWidget.daysUntilYks2027()} gün kaldı", text.toString())
    }
}
