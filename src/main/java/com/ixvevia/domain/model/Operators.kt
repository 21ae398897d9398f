/*
 * String names of JsonLogic operations. contains, not_contains and money are the ones
 * addOperations registers; the rest are built into JsonLogic.
 */
package com.ixvevia.domain.model

object Operators {
    val VAR          = "var"
    val MONEY          = "money"
    val AND          = "and"
    val OR           = "or"
    val CONTAINS     = "contains"
    val NOT_CONTAINS = "not_contains"
    val EQUAL        = "=="
    val GT           = ">"
    val LT           = "<"
    val GTE          = ">="
    val LTE          = "<="
}
