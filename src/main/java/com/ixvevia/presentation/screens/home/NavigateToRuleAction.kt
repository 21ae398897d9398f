/*
 * A no-argument callback bound to one rule. Invoking it navigates to a RuleRoute built from that
 * rule's id.
 */
package com.ixvevia.presentation.screens.home

import androidx.navigation.NavHostController
import com.ixvevia.domain.model.Rule
import com.ixvevia.navigation.RuleRoute

internal class NavigateToRuleAction(
    private val navController: NavHostController,
    private val rule: Rule,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(RuleRoute(id = rule.id))
    }
}
