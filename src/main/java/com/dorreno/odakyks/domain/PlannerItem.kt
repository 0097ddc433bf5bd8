package com.dorreno.odakyks.domain

// --- Çalışma planlayıcısı ------------------------------------------------
data class PlannerItem(
    val id: String, val day: Int, val start: String, val end: String,
    val subject: String, val note: String = "", val done: Boolean = false,
)
