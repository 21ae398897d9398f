/*
 * Declares two Dagger modules that register AlertViewModel under one class key in two multibound
 * maps: one entry maps to the ViewModel binding, the other to a constant flag.
 */
package com.ixvevia.presentation.screens.alerts;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AlertViewModel_HiltModules {
  private AlertViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract with no body: Dagger takes the AlertViewModel binding as the map value, typed as
     * ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AlertViewModel.class)
    public abstract ViewModel binds(AlertViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AlertViewModel.class)
    public static boolean provide() {
      // The value is constant; the map entry itself records the class.
      return true;
    }
  }
}
