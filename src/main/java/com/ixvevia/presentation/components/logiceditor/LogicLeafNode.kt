package com.ixvevia.presentation.components.logiceditor

import org.json.JSONException
import org.json.JSONObject

/**
 * Individual condition node (e.g., message == 'xyz')
 * Example:
 * {
 * "==": [ { "var": [ "message" ] }, "Alipay" ]
 * }
 */
data class LogicLeafNode(
    var operator: String,
    var leftOperator: String = "var",
    var left: String,
    var right: String
) {
    fun toJSON(): String {
        // Left and right are always quoted, so the right operand is always written as a JSON
        // string.
        return "{\"${operator}\":[{\"${leftOperator}\":[\"${left}\"]}, ${JSONObject.quote(right)}]}"
    }

    companion object {
        /**
         * Creates a LogicLeafNode instance from a JSON string.
         * @param json JSON string in the format `{"operator":[{"leftOperator":["left"]}, "right"]}`.
         * @return A LogicLeafNode instance.
         */
        @Throws(JSONException::class)
        fun fromJSON(json: String): LogicLeafNode {
            val jsonObject = JSONObject(json)
            val operator = jsonObject.keys().next()
            val operands = jsonObject.getJSONArray(operator)
            // Only array positions 0 and 1 are read, and further elements are dropped. Position 0
            // must be an object whose first key maps to an array.
            val leftJson = operands.getJSONObject(0)
            val leftOperator = leftJson.keys().next()
            val left = leftJson.getJSONArray(leftOperator).getString(0)
            val right = operands.getString(1)
            return LogicLeafNode(operator, leftOperator, left, right)
        }
    }
}
