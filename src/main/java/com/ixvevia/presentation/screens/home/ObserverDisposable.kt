/*
 * Removes the held observer from its owner's lifecycle when a Compose disposable effect is
 * disposed, so the observer stops getting lifecycle events after the effect leaves composition.
 */
package com.ixvevia.presentation.screens.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class ObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
