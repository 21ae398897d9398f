/*
 * Builds the Compose editor for a two-level condition tree: a root list of groups, each holding
 * leaf conditions. LogicItem draws one group card under the root, LogicGroupView lists its leaves,
 * and LogicLeafView edits one leaf. A leaf's target is kept as two fields, leftOperator and left,
 * which are joined with CONNECT_TOKEN to match the option values and are split apart again when a
 * target is picked. Every edit writes a copied node back into its parent's list at the given
 * index, and the delete actions refill a list that would otherwise be left empty.
 */
package com.ixvevia.presentation.components.logiceditor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Add
import androidx.compose.material.icons.twotone.Delete
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import com.ixvevia.domain.model.ConditionTargets
import com.ixvevia.domain.model.Operators

/**
 * Separator between a target's operator part and its variable part; it is used both to build
 * option values and to split them back into two fields.
 */
const val CONNECT_TOKEN = "."

private fun connect(key: String, value: String): String {
    return key + CONNECT_TOKEN + value
}

/**
 * The chosen option's value becomes the operator shared by a whole group or by the root, so a
 * single choice covers every gap in that list.
 */
val andOROptions = listOf(
    ToggleOption("或", Operators.OR),
    ToggleOption("且", Operators.AND)
)

/**
 * Each value joins an operator and a variable with CONNECT_TOKEN, so it can be matched against
 * connect(node.leftOperator, node.left).
 */
val conditionTargetsOptions: List<SelectOption> = listOf(
    SelectOption("短信内容", connect(Operators.VAR, ConditionTargets.message)),
    SelectOption("金额", connect(Operators.MONEY, ConditionTargets.message)),
    SelectOption("发信号码", connect(Operators.VAR, ConditionTargets.senderPhone))
)

val conditionLogicOptions = listOf(
    SelectOption("包含", Operators.CONTAINS),
    SelectOption("不包含", Operators.NOT_CONTAINS),
    SelectOption("等于", Operators.EQUAL)
)
val conditionLogicOptionsForMoney = listOf(
    SelectOption("大于", Operators.GT),
    SelectOption("大于等于", Operators.GTE),
    SelectOption("小于", Operators.LT),
    SelectOption("小于等于", Operators.LTE),
    SelectOption("等于", Operators.EQUAL)
)

/**
 * Keys are the target option values, so the logic choices depend on the target: the money target
 * gets comparison operators, and both text targets get the contains/equal list.
 */
val conditionLogicOptionsMap: Map<String, List<SelectOption>> = mapOf(
    conditionTargetsOptions[0].value to conditionLogicOptions,
    conditionTargetsOptions[1].value to conditionLogicOptionsForMoney,
    conditionTargetsOptions[2].value to conditionLogicOptions
)

@Composable
fun LogicItem(
    modifier: Modifier = Modifier,
    logicModel: LogicModel,
    index: Int,
    group: LogicGroupNode
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The root's operator toggle sits above every group except the first, so it reads as the
        // joint between neighbouring groups.
        if (index > 0) {
            ToggleButton(
                Modifier.width(IntrinsicSize.Min),
                logicModel.uiState.operator,
                andOROptions
            ) {
                // The whole uiState is replaced with a copy rather than changed field by field.
                logicModel.uiState = logicModel.uiState.copy(operator = it.value)
            }
        }
        Card(
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceContainer,
            )
        ) {
            Column(
                modifier = Modifier.padding(
                    start = 16.dp,
                    end = 16.dp,
                    top = 4.dp,
                    bottom = 8.dp
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // index is this group's position in the root's items and is used to write back a
                // group whose operator has changed.
                LogicGroupView(
                    index = index,
                    node = group,
                    parent = logicModel.uiState
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 6.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {

                    // Deleting the last group adds a new empty one, so the root always keeps at
                    // least one group to show.
                    IconButton(
                        onClick = {
                            logicModel.uiState.items.remove(group)
                            /** 如果把item都删完了，在帮用户添加一条 */
                            if (logicModel.uiState.items.isEmpty()) {
                                logicModel.uiState.items.add(createNewGroupNode())
                            }
                        },
                        content = {
                            Icon(
                                imageVector = Icons.TwoTone.Delete,
                                contentDescription = "delete",
                                tint = MaterialTheme.colorScheme.onSecondaryFixed
                            )
                        }
                    )
                }
            }
        }
    }
}

@Composable
fun LogicGroupView(
    index: Int,
    node: LogicGroupNode,
    parent: LogicRoot
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Same pattern one level down: each leaf after the first gets the group's operator toggle
        // above it.
        node.items.forEachIndexed { leafIndex, leaf ->
            if (leafIndex > 0) {
                ToggleButton(
                    value = node.operator,
                    options = andOROptions
                ) {
                    // Writes a copy of the group with the new operator into the root list at this
                    // group's index.
                    parent.items[index] = node.copy(operator = it.value)
                }
            }
            LogicLeafView(
                index = leafIndex,
                node = leaf,
                parent = node
            )
        }
        // Appends a new blank leaf to this group.
        FilledTonalButton(
            onClick = { node.items.add(createNewLeafNode()) },
            modifier = Modifier.padding(top = 8.dp),
            contentPadding = ButtonDefaults.ButtonWithIconContentPadding,
            content = {
                Icon(Icons.TwoTone.Add, contentDescription = "add")
                Spacer(Modifier.size(ButtonDefaults.IconSpacing))
                Text("添加条件")
            })
    }
}

@Composable
fun LogicLeafView(
    index: Int,
    node: LogicLeafNode,
    parent: LogicGroupNode
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The current value is built in the same joined form as the target options, so the
            // matching option shows as selected.
            Select(
                Modifier.offset(x = (-8).dp),
                connect(node.leftOperator, node.left),
                {
                    // The chosen value is split on CONNECT_TOKEN, and the first two parts go back
                    // into leftOperator and left.
                    val (leftOperator, left) = it.value.split(CONNECT_TOKEN)
                    // Switching targets resets the logic to the first option valid for the new
                    // target. For example, picking 金额 gives GT and picking 发信号码 gives CONTAINS. If
                    // there is no map entry, the operator becomes an empty string.
                    val operator = conditionLogicOptionsMap[it.value]?.get(0)?.value ?: ""
                    parent.items[index] =
                        node.copy(operator = operator, leftOperator = leftOperator, left = left)
                },
                conditionTargetsOptions
            )
            // The options list is looked up with the leaf's joined target and force-unwrapped, so
            // every leaf must carry a leftOperator/left pair that appears as a key in
            // conditionLogicOptionsMap.
            Select(Modifier, node.operator, {
                parent.items[index] = node.copy(operator = it.value)
            }, conditionLogicOptionsMap[connect(node.leftOperator, node.left)]!!)
        }
        // Removing the only leaf puts a new blank leaf in its place, so a group is never left
        // without a condition.
        IconButton(
            onClick = {
                parent.items.remove(node)
                /** 如果把item都删完了，在帮用户添加一条 */
                if (parent.items.isEmpty()) {
                    parent.items.add(createNewLeafNode())
                }
            },
            modifier = Modifier.offset(x = 16.dp),
            content = {
                Icon(
                    modifier = Modifier.size(20.dp),
                    imageVector = Icons.TwoTone.Delete,
                    contentDescription = "delete",
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        )
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The focus manager and keyboard controller are read during composition and used later by
        // the keyboard action.
        val focusManager = LocalFocusManager.current
        val keyboardController = LocalSoftwareKeyboardController.current
        // Every keystroke writes a copy of the leaf with the new right value into the group's list
        // at this leaf's index.
        OutlinedTextField(
            value = node.right,
            onValueChange = {
                parent.items[index] = node.copy(right = it)
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("条件内容") },
            placeholder = { Text("条件内容") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default),
            keyboardActions = KeyboardActions(onDone = {
                focusManager.clearFocus()
                keyboardController?.hide()
            }),
            singleLine = true,
        )
    }
}
