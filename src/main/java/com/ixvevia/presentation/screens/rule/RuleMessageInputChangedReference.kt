/*
 * Callback object that sends each message string to the view model's onMessageInputChanged;
 * wrappers with equal receivers are equal.
 */
package com.ixvevia.presentation.screens.rule

internal data class RuleMessageInputChangedReference(val receiver: RuleSettingViewModel) : Function1<String, kotlin.Unit> {
    override fun invoke(message: String) = receiver.onMessageInputChanged(message)
}
