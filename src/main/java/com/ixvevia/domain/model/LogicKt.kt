/*
 * Registers three custom operations on a JsonLogic evaluator and returns that same evaluator. Each
 * operation reads a field by name from map data, and it treats a missing field or non-map data as
 * empty text.
 */
@file:JvmName("LogicKt")

package com.ixvevia.domain.model

import eu.afse.jsonlogic.JsonLogic

import kotlin.text.Regex

fun addOperations(jsonLogic: JsonLogic): JsonLogic{
    // The first operand must be a var map holding a list, as in {"var": ["MESSAGE"]}. With no var
    // entry, this operation gives false, and not_contains gives true.
    jsonLogic.addOperation(Operators.CONTAINS){ l, d ->
        val k: String = (l?.getOrNull(0) as Map<String, List<String>>)["var"]?.get(0) ?: return@addOperation false
        val v = l?.getOrNull(1).toString()
        val tv = when(d){
            is Map<*,*> -> (d as Map<String, Any?>).getOrDefault(k,"").toString()
            else -> ""
        }
        tv.contains(v)
    }
    jsonLogic.addOperation(Operators.NOT_CONTAINS){ l, d ->
        val k: String = (l?.getOrNull(0) as Map<String, List<String>>)["var"]?.get(0) ?: return@addOperation true
        val v = l?.getOrNull(1).toString()
        val tv = when(d){
            is Map<*,*> -> (d as Map<String, Any?>).getOrDefault(k,"").toString()
            else -> ""
        }
        !tv.contains(v)
    }
    // Here the field name is the plain first operand, not a var map. It returns the first amount
    // with exactly two decimals, or 0.0 if there is none. For example, "Paid 1,250.00" yields
    // 250.0, because the comma splits the digits.
    jsonLogic.addOperation(Operators.MONEY){ l, d ->
        val k = l?.getOrNull(0).toString()
        val tv = when(d){
            is Map<*,*> -> (d as Map<String, Any?>).getOrDefault(k,"").toString()
            else -> ""
        }
        tv.extractMoney()
    }
    return jsonLogic
}

private val moneyRegex = Regex("\\d+\\.\\d{2}")

private fun String.extractMoney(): Double{
    return moneyRegex.find(this)?.value?.toDoubleOrNull()?: 0.0
}
