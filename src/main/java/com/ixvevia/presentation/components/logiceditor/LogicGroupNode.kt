package com.ixvevia.presentation.components.logiceditor

import androidx.compose.runtime.mutableStateListOf
import org.json.JSONException
import org.json.JSONObject

data class LogicGroupNode(
    var operator: String,
    var items: MutableList<LogicLeafNode> = mutableStateListOf<LogicLeafNode>()
) {
    /**
     * Converts this LogicGroupNode to its JSON string representation.
     * @return JSON string in the format `{"operator":[item1, item2, ...]}`.
     * Example:
     * {
     * "AND": [
     * { "==": [ { "var": [ "message" ] }, "Alipay" ] }
     * ]
     * }
     */
    fun toJSON(): String {
        val itemsJson = items.joinToString(separator = ",") { leaf ->
            leaf.toJSON()
        }
        // The operator is the object's only key; fromJSON reads back just the first key, so a
        // group round-trips as a one-key object.
        return "{\"${operator}\":[${itemsJson}]}"
    }

    companion object {
        /**
         * Creates a LogicGroupNode instance from a JSON string.
         * @param json JSON string in the format `{"operator":[item1, item2, ...]}`.
         * @return A LogicGroupNode instance.
         */
        @Throws(JSONException::class)
        fun fromJSON(json: String): LogicGroupNode {
            val jsonObject = JSONObject(json)
            // An empty object makes keys().next() throw NoSuchElementException. Extra keys are
            // ignored.
            val operator = jsonObject.keys().next()
            // A snapshot-state list lets Compose observe edits to the items.
            val items = mutableStateListOf<LogicLeafNode>()
            val itemsArray = jsonObject.getJSONArray(operator)
            for (i in 0 until itemsArray.length()) {
                // Each element must be a JSON object and is re-serialised, because
                // LogicLeafNode.fromJSON takes a string.
                val itemJson = itemsArray.getJSONObject(i).toString()
                items.add(LogicLeafNode.fromJSON(itemJson))
            }
            return LogicGroupNode(operator, items)
        }
    }
}
