package com.ixvevia.presentation.screens.rule

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument bound reference that calls onTestClicked on the view model.
 */
internal class RuleTestClickedReference(receiver: RuleSettingViewModel) : FunctionReferenceImpl(0, receiver, RuleSettingViewModel::class.java, "onTestClicked", "onTestClicked()V", 0), Function0<kotlin.Unit> {
    override fun invoke() = (receiver as RuleSettingViewModel).onTestClicked()
}
