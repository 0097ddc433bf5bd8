package com.dorreno.odakyks.service

// One tick of StudyTimerService's notification ticker
internal class StartNotifTickerCoroutine(private val service: StudyTimerService) {
    internal fun run() {
        // Skips the notification update on ticks where processDue returns true.
        if (!this.service.processDue()) {
            this.service.updateNotification()
        }
    }
}
