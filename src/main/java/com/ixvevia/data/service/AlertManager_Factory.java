/*
 * Builds an AlertManager for Dagger from three providers: an Android Context, a RuleRepository and
 * a NotificationManager from this package. get() resolves all three and forwards them to
 * newInstance, which calls the AlertManager constructor, so each call yields a new manager.
 */
package com.ixvevia.data.service;

import android.content.Context;

import com.ixvevia.domain.repository.RuleRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AlertManager_Factory implements Factory<AlertManager> {
  private final Provider<Context> contextProvider;

  private final Provider<RuleRepository> ruleRepositoryProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public AlertManager_Factory(Provider<Context> contextProvider,
      Provider<RuleRepository> ruleRepositoryProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.contextProvider = contextProvider;
    this.ruleRepositoryProvider = ruleRepositoryProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public AlertManager get() {
    // Providers are read in argument order, context first, then the rule repository, then the
    // notification manager; an exception from an earlier provider stops the later ones from being
    // asked.
    return newInstance(contextProvider.get(), ruleRepositoryProvider.get(), notificationManagerProvider.get());
  }

  public static AlertManager_Factory create(Provider<Context> contextProvider,
      Provider<RuleRepository> ruleRepositoryProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new AlertManager_Factory(contextProvider, ruleRepositoryProvider, notificationManagerProvider);
  }

  public static AlertManager newInstance(Context context, RuleRepository ruleRepository,
      NotificationManager notificationManager) {
    return new AlertManager(context, ruleRepository, notificationManager);
  }
}
