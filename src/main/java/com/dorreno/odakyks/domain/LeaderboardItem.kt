/*
 * Holds one leaderboard row: rank, user identity, track, total seconds and live-study state.
 */
package com.dorreno.odakyks.domain

data class LeaderboardItem(
    val rank: Int, val userId: String, val username: String, val displayName: String,
    val track: String, val totalSec: Long, val isLive: Boolean, val liveSubject: String?,
)
