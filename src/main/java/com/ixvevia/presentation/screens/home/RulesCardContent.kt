/*
 * Lists every rule from the home UI state as a row with its name, an enable switch and a delete
 * button, followed by an add button. Tapping a row opens that rule through NavigateToRuleAction,
 * while the add button navigates with the fixed id -1. The row callbacks are objects built per
 * rule from the view model or nav controller, so each row acts only on its own rule.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.ixvevia.navigation.RuleRoute

@Composable
internal fun RulesCardContent(
    uiState: HomeUiState,
    navController: NavHostController,
    viewModel: HomeViewModel
) {
    // forEach composes every row eagerly and without keys, so rows are matched by position when
    // rules are added or removed.
    uiState.rules.forEach { rule ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = NavigateToRuleAction(navController, rule))
                .padding(start = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(rule.name, Modifier.weight(1f))
            // The switch is controlled by rule.isEnabled. It moves only when a changed value comes
            // back through uiState.
            Switch(checked = rule.isEnabled, onCheckedChange = RuleToggleCallback(viewModel, rule))
            IconButton(onClick = DeleteRuleAction(viewModel, rule)) {
                Icon(Icons.Outlined.Delete, contentDescription = "删除")
            }
        }
    }
    // Unlike the rows, this passes the fixed id -1 instead of an existing rule's id.
    TextButton(onClick = { navController.navigate(RuleRoute(id = -1)) }) {
        Icon(Icons.Filled.Add, contentDescription = null)
        Text("添加规则")
    }
}
