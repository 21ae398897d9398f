/*
 * Builds a RuleRepositoryImpl for Dagger from a RuleDao provider and a RuleAlertDao provider. The
 * providers are held until get(), which asks each for a value and hands them to newInstance, so
 * each call constructs a fresh repository.
 */
package com.ixvevia.data.repository;

import com.ixvevia.data.dao.RuleAlertDao;
import com.ixvevia.data.dao.RuleDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RuleRepositoryImpl_Factory implements Factory<RuleRepositoryImpl> {
  private final Provider<RuleDao> ruleDaoProvider;

  private final Provider<RuleAlertDao> ruleAlertDaoProvider;

  public RuleRepositoryImpl_Factory(Provider<RuleDao> ruleDaoProvider,
      Provider<RuleAlertDao> ruleAlertDaoProvider) {
    this.ruleDaoProvider = ruleDaoProvider;
    this.ruleAlertDaoProvider = ruleAlertDaoProvider;
  }

  @Override
  public RuleRepositoryImpl get() {
    return newInstance(ruleDaoProvider.get(), ruleAlertDaoProvider.get());
  }

  public static RuleRepositoryImpl_Factory create(Provider<RuleDao> ruleDaoProvider,
      Provider<RuleAlertDao> ruleAlertDaoProvider) {
    return new RuleRepositoryImpl_Factory(ruleDaoProvider, ruleAlertDaoProvider);
  }

  /**
   * Static so a caller that already holds the two DAOs can build the repository without wrapping
   * them in providers.
   */
  public static RuleRepositoryImpl newInstance(RuleDao ruleDao, RuleAlertDao ruleAlertDao) {
    return new RuleRepositoryImpl(ruleDao, ruleAlertDao);
  }
}
