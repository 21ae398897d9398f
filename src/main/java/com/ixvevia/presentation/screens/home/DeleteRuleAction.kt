/*
 * A no-argument callback bound to one rule. Invoking it forwards that rule's id to
 * HomeViewModel.onDeleteRule.
 */
package com.ixvevia.presentation.screens.home

import com.ixvevia.domain.model.Rule

internal class DeleteRuleAction(
    private val viewModel: HomeViewModel,
    private val rule: Rule,
) : () -> Unit {
    override fun invoke() {
        viewModel.onDeleteRule(rule.id)
    }
}
