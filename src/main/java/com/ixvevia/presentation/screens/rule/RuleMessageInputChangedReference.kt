package com.ixvevia.presentation.screens.rule

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onMessageInputChanged; two instances with the same view model compare equal.
 */
internal class RuleMessageInputChangedReference(receiver: RuleSettingViewModel) : FunctionReferenceImpl(1, receiver, RuleSettingViewModel::class.java, "onMessageInputChanged", "onMessageInputChanged(Ljava/lang/String;)V", 0), Function1<String, kotlin.Unit> {
    override fun invoke(p0: String) = (receiver as RuleSettingViewModel).onMessageInputChanged(p0)
}
