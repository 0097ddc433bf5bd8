/*
 * Bundles leaderboard rows with the live-studying count and a nullable own rank.
 */
package com.dorreno.odakyks.domain

data class LeaderboardResponse(
    val liveStudyingCount: Int,
    val myRank: Int?,
    val items: List<LeaderboardItem>,
)
