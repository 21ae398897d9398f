/*
 * Callback object that passes each typed rule name to onRuleNameChanged on the held view model.
 */
package com.ixvevia.presentation.screens.rule

internal data class RuleNameChangedReference(val receiver: RuleSettingViewModel) : Function1<String, kotlin.Unit> {
    override fun invoke(name: String) = receiver.onRuleNameChanged(name)
}
