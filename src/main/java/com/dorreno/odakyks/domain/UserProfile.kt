package com.dorreno.odakyks.domain

/**
 * dailyGoalMin defaults to 240, which is four hours of study per day.
 */
data class UserProfile(
    val id: String,
    val username: String,
    val displayName: String,
    val track: String = "SAY",
    val dailyGoalMin: Int = 240,        // daily study goal in minutes
)
