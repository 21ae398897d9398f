/*
 * Adds RuleSettingViewModel to two Dagger maps under its class key: BindsModule maps the class to
 * the view model, and KeyModule maps it to a flag.
 */
package com.ixvevia.presentation.screens.rule;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RuleSettingViewModel_HiltModules {
  private RuleSettingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RuleSettingViewModel.class)
    public abstract ViewModel binds(RuleSettingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RuleSettingViewModel.class)
    public static boolean provide() {
      // The value is always true, so the entry records only that the class key is registered.
      return true;
    }
  }
}
