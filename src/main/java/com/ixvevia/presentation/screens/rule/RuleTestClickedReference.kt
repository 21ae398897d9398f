/*
 * No-argument callback object that calls onTestClicked on the held view model.
 */
package com.ixvevia.presentation.screens.rule

internal data class RuleTestClickedReference(val receiver: RuleSettingViewModel) : Function0<kotlin.Unit> {
    override fun invoke() = receiver.onTestClicked()
}
