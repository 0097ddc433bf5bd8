/*
 * Holds a subject's id, display name and list of topic names.
 */
package com.dorreno.odakyks.domain

data class SubjectTopics(
    val id: String,
    val name: String,
    val topics: List<String>
)
