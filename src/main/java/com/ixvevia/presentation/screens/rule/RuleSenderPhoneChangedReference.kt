package com.ixvevia.presentation.screens.rule

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onSenderPhoneChanged; two instances with the same view model compare equal.
 */
internal class RuleSenderPhoneChangedReference(receiver: RuleSettingViewModel) : FunctionReferenceImpl(1, receiver, RuleSettingViewModel::class.java, "onSenderPhoneChanged", "onSenderPhoneChanged(Ljava/lang/String;)V", 0), Function1<String, kotlin.Unit> {
    override fun invoke(p0: String) = (receiver as RuleSettingViewModel).onSenderPhoneChanged(p0)
}
