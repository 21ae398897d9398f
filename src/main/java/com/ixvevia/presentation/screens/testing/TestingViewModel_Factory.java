/*
 * Builds TestingViewModel objects from a RuleRepository provider and a Context provider, passing
 * them to the constructor in that order. get() resolves both providers on each call. newInstance
 * builds directly from dependencies the caller already has.
 */
package com.ixvevia.presentation.screens.testing;

import android.content.Context;

import com.ixvevia.domain.repository.RuleRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TestingViewModel_Factory implements Factory<TestingViewModel> {
  private final Provider<RuleRepository> ruleRepositoryProvider;

  private final Provider<Context> contextProvider;

  public TestingViewModel_Factory(Provider<RuleRepository> ruleRepositoryProvider,
      Provider<Context> contextProvider) {
    this.ruleRepositoryProvider = ruleRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public TestingViewModel get() {
    // Both providers are read on every call, so their scoping decides whether instances are
    // reused.
    return newInstance(ruleRepositoryProvider.get(), contextProvider.get());
  }

  public static TestingViewModel_Factory create(Provider<RuleRepository> ruleRepositoryProvider,
      Provider<Context> contextProvider) {
    return new TestingViewModel_Factory(ruleRepositoryProvider, contextProvider);
  }

  public static TestingViewModel newInstance(RuleRepository ruleRepository, Context context) {
    return new TestingViewModel(ruleRepository, context);
  }
}
