/*
 * Sets the ruleRepository and userRepository fields of an IxveViaService that other code created,
 * instead of building the service itself. The constructor or create stores the two providers;
 * injectMembers then reads each provider and writes the value through the static setters, so the
 * fields stay unset until injectMembers runs on that instance.
 */
package com.ixvevia.data.service;

import com.ixvevia.domain.repository.RuleRepository;
import com.ixvevia.domain.repository.UserRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * This fills fields on an existing IxveViaService rather than constructing one, so those fields
 * must stay non-private and reachable from this package.
 */
public final class IxveViaService_MembersInjector implements MembersInjector<IxveViaService> {
  private final Provider<RuleRepository> ruleRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public IxveViaService_MembersInjector(Provider<RuleRepository> ruleRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.ruleRepositoryProvider = ruleRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<IxveViaService> create(
      Provider<RuleRepository> ruleRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new IxveViaService_MembersInjector(ruleRepositoryProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(IxveViaService instance) {
    // The rule repository is assigned before the user repository; each call reads the providers
    // again, so injecting the same instance twice replaces both fields.
    injectRuleRepository(instance, ruleRepositoryProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  public static void injectRuleRepository(IxveViaService instance, RuleRepository ruleRepository) {
    instance.ruleRepository = ruleRepository;
  }

  public static void injectUserRepository(IxveViaService instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }
}
