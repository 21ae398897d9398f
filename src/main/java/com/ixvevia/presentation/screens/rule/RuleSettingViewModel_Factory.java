/*
 * Builds RuleSettingViewModel objects from three providers: a SavedStateHandle, a Context and a
 * RuleRepository, passed to the constructor in that order. get() resolves all three each time it
 * is called. newInstance builds directly from dependencies the caller already has, and create()
 * only wraps the three providers for later use.
 */
package com.ixvevia.presentation.screens.rule;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.ixvevia.domain.repository.RuleRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RuleSettingViewModel_Factory implements Factory<RuleSettingViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<RuleRepository> ruleRepositoryProvider;

  public RuleSettingViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Context> contextProvider, Provider<RuleRepository> ruleRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.contextProvider = contextProvider;
    this.ruleRepositoryProvider = ruleRepositoryProvider;
  }

  @Override
  public RuleSettingViewModel get() {
    // The SavedStateHandle is fetched the same way as the other two dependencies, so each view
    // model gets whatever handle its provider returns at that moment.
    return newInstance(savedStateHandleProvider.get(), contextProvider.get(), ruleRepositoryProvider.get());
  }

  public static RuleSettingViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<Context> contextProvider,
      Provider<RuleRepository> ruleRepositoryProvider) {
    return new RuleSettingViewModel_Factory(savedStateHandleProvider, contextProvider, ruleRepositoryProvider);
  }

  public static RuleSettingViewModel newInstance(SavedStateHandle savedStateHandle, Context context,
      RuleRepository ruleRepository) {
    return new RuleSettingViewModel(savedStateHandle, context, ruleRepository);
  }
}
