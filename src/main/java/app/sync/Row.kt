/*
 * Holds one keyed JSON record with a group and total flag.
 */
package app.sync

import org.json.JSONObject

internal data class Row(
    val key: String,
    val group: String,
    val total: Boolean,
    val json: JSONObject,
)
