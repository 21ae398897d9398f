/*
 * Builds AlertViewModel instances for Dagger: the constructor stores two providers, and each get()
 * pulls a Context and a RuleRepository from them and passes both to newInstance, which calls the
 * ViewModel constructor.
 */
package com.ixvevia.presentation.screens.alerts;

import android.content.Context;

import com.ixvevia.domain.repository.RuleRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AlertViewModel_Factory implements Factory<AlertViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<RuleRepository> ruleRepositoryProvider;

  public AlertViewModel_Factory(Provider<Context> contextProvider,
      Provider<RuleRepository> ruleRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.ruleRepositoryProvider = ruleRepositoryProvider;
  }

  @Override
  public AlertViewModel get() {
    // Each call asks both providers again and returns a new AlertViewModel; whether the
    // dependencies themselves are shared depends on their own bindings.
    return newInstance(contextProvider.get(), ruleRepositoryProvider.get());
  }

  public static AlertViewModel_Factory create(Provider<Context> contextProvider,
      Provider<RuleRepository> ruleRepositoryProvider) {
    return new AlertViewModel_Factory(contextProvider, ruleRepositoryProvider);
  }

  public static AlertViewModel newInstance(Context context, RuleRepository ruleRepository) {
    return new AlertViewModel(context, ruleRepository);
  }
}
