package com.ixvevia.presentation.screens.rule

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to onRuleNameChanged; two instances with the same view model compare equal.
 */
internal class RuleNameChangedReference(receiver: RuleSettingViewModel) : FunctionReferenceImpl(1, receiver, RuleSettingViewModel::class.java, "onRuleNameChanged", "onRuleNameChanged(Ljava/lang/String;)V", 0), Function1<String, kotlin.Unit> {
    override fun invoke(p0: String) = (receiver as RuleSettingViewModel).onRuleNameChanged(p0)
}
