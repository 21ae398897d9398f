package com.ixvevia.presentation.components.logiceditor

import androidx.compose.runtime.mutableStateListOf
import org.json.JSONObject

/**
 * A logic tree node composed of LogicGroupNode.
 * It encapsulates the entire logic tree.
 */
data class LogicRoot(
    var operator: String,
    var items: MutableList<LogicGroupNode> = mutableStateListOf()
) {
    /**
     * Converts this LogicRoot to its JSON string representation.
     * @return JSON string in the format `{"operator":[item1, item2, ...]}`.
     * 
     * Example:
     * {"OR": [
     *   {"AND": [ { "==": [ { "var": [ "message" ] }, "Alipay" ] } ]}
     * ]}
     */
    fun toJSON(): String = "{\"$operator\":[${items.joinToString(",") { it.toJSON() }}]}"

    companion object {
        /**
         * Creates a LogicRoot instance from a JSON string.
         *
         * @param json JSON string in the format `{"operator":[item1, item2, ...]}`.
         * @return A LogicRoot instance.
         */
        fun fromJSON(json: String): LogicRoot {
            val jsonObject = JSONObject(json)
            // Only the first key is used. An empty object makes next() throw.
            val operator = jsonObject.keys().next()
            val items = mutableStateListOf<LogicGroupNode>()
            val itemsArray = jsonObject.getJSONArray(operator)
            for (i in 0 until itemsArray.length()) {
                // Each group is re-serialised and parsed separately. A non-object element throws
                // JSONException.
                val itemJson = itemsArray.getJSONObject(i).toString()
                items.add(LogicGroupNode.fromJSON(itemJson))
            }
            return LogicRoot(operator, items)
        }
    }
}
