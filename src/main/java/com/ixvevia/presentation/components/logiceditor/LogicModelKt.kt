@file:JvmName("LogicModelKt")

package com.ixvevia.presentation.components.logiceditor

import androidx.compose.runtime.mutableStateListOf
import com.ixvevia.domain.model.ConditionTargets
import com.ixvevia.domain.model.Operators

/**
 * Creates a new LogicLeafNode with default values.
 */
fun createNewLeafNode(): LogicLeafNode {
    return LogicLeafNode(Operators.CONTAINS, left = ConditionTargets.message, right = "")
}

/**
 * Creates a new LogicGroupNode with default values.
 */
fun createNewGroupNode(): LogicGroupNode {
    // A new group always holds one leaf, so it never serialises to an empty array.
    return LogicGroupNode(Operators.AND, mutableStateListOf(createNewLeafNode()))
}
