/*
 * Turns JSON object text into a Kotlin map; text that isn't a JSON object makes JSONObject throw.
 */
package base.common.util

import org.json.JSONObject

object Json {
    /** A JSON object's text as a map; nested objects and arrays stay org.json values. */
    @JvmStatic
    fun toMap(text: String): Map<String, Any> = JSONObject(text).let { json ->
        json.keys().asSequence().associateWith { json.get(it) }
    }
}
