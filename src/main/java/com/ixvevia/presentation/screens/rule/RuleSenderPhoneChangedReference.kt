/*
 * Callback object that forwards each sender phone string to onSenderPhoneChanged on the held view
 * model.
 */
package com.ixvevia.presentation.screens.rule

internal data class RuleSenderPhoneChangedReference(val receiver: RuleSettingViewModel) : Function1<String, kotlin.Unit> {
    override fun invoke(phone: String) = receiver.onSenderPhoneChanged(phone)
}
