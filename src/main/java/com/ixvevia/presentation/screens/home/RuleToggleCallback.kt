/*
 * Turns a switch's Boolean change into HomeViewModel.onRuleToggleChanged for the captured rule,
 * passing the new state as isEnabled.
 */
package com.ixvevia.presentation.screens.home

import com.ixvevia.domain.model.Rule

internal class RuleToggleCallback(
    private val viewModel: HomeViewModel,
    private val rule: Rule,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.onRuleToggleChanged(ruleId = rule.id, isEnabled = enabled)
    }
}
