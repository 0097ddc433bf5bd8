package com.dorreno.odakyks.domain

// Haftanın günleri, pazartesiden başlayarak; planlayıcı ve haftalık tablolar aynı sırayı okur.
object CurriculumCatalog {
    val dayNames = listOf("Pazartesi", "Salı", "Çarşamba", "Perşembe", "Cuma", "Cumartesi", "Pazar")
    val dayShort = listOf("Pzt", "Sal", "Çar", "Per", "Cum", "Cmt", "Paz")
}
