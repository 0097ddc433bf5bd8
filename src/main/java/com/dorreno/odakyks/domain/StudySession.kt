package com.dorreno.odakyks.domain

// --- Çalışma oturumu -----------------------------------------------------
// Oturum sırasında tutulan kayıt. mode varsayılanı "stopwatch".
data class StudySession(
    val id: String, val subject: String, val topic: String = "", val mode: String = "stopwatch",
    val durationSec: Long, val dayKey: String, val qCorrect: Int = 0, val qWrong: Int = 0,
    val note: String = "", val timerTotalSec: Long = 0L,
)
