/*
 * A predicate chosen by caseIndex: 0 matches a JSONObject whose "id" equals the reference's, any
 * other index reads the reference's boolean at the given key.
 */
package app.sync

import org.json.JSONObject

class JsonLookupFunction(private val reference: JSONObject, private val caseIndex: Int) : Function1<Any?, Any> {
    override operator fun invoke(other: Any?): Any {
        return when (caseIndex) {
            0 -> (other as JSONObject).optString("id") == reference.optString("id")
            else -> reference.optBoolean(other as String)
        }
    }
}
