// Stand-in for the JsonLogic engine of eu.afse.jsonlogic, which no registry here serves. Only the
// members the app calls; the standard operators are handed on to io.github.jamsesso:json-logic-java.
package eu.afse.jsonlogic

import com.google.gson.Gson
import io.github.jamsesso.jsonlogic.ast.JsonLogicArray
import io.github.jamsesso.jsonlogic.ast.JsonLogicNode
import io.github.jamsesso.jsonlogic.ast.JsonLogicOperation
import io.github.jamsesso.jsonlogic.ast.JsonLogicPrimitive
import io.github.jamsesso.jsonlogic.ast.JsonLogicVariable
import io.github.jamsesso.jsonlogic.evaluator.JsonLogicEvaluator
import io.github.jamsesso.jsonlogic.evaluator.JsonLogicExpression

class JsonLogic {
    private val engine = io.github.jamsesso.jsonlogic.JsonLogic()

    /**
     * Adds a custom operator. It gets its arguments as written in the rule, not evaluated
     * ({"var": [name]} stays a map), and the data as parsed from JSON.
     */
    fun addOperation(operator: String, lambda: (List<Any?>?, Any?) -> Any?) {
        engine.addOperation(object : JsonLogicExpression {
            override fun key() = operator
            override fun evaluate(
                evaluator: JsonLogicEvaluator, arguments: JsonLogicArray, data: Any?, jsonPath: String?
            ): Any? = lambda(arguments.map { raw(it) }, data)
        })
    }

    /** Applies the logic to the data, both JSON text; the result as text, "false" on any error. */
    fun apply(logic: String?, data: String?): String = try {
        engine.apply(logic, Gson().fromJson(data, Any::class.java)).toString()
    } catch (e: Exception) {
        "false"
    }

    private fun raw(node: JsonLogicNode): Any? = when (node) {
        is JsonLogicPrimitive<*> -> node.value
        is JsonLogicVariable -> mapOf("var" to listOf(raw(node.key)))
        is JsonLogicArray -> node.map { raw(it) }
        is JsonLogicOperation -> mapOf(node.operator to node.arguments.map { raw(it) })
        else -> null
    }
}
