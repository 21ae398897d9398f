/*
 * Builds a DatabaseInitializer for Dagger from two providers, a UserApiService and a RuleDao.
 * get() pulls one value from each provider and passes both to newInstance, which calls the
 * constructor, so every get() returns a new initializer.
 */
package com.ixvevia.data.initializer;

import com.ixvevia.data.dao.RuleDao;
import com.ixvevia.data.remote.UserApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DatabaseInitializer_Factory implements Factory<DatabaseInitializer> {
  private final Provider<UserApiService> apiServiceProvider;

  private final Provider<RuleDao> ruleDaoProvider;

  public DatabaseInitializer_Factory(Provider<UserApiService> apiServiceProvider,
      Provider<RuleDao> ruleDaoProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.ruleDaoProvider = ruleDaoProvider;
  }

  @Override
  public DatabaseInitializer get() {
    // Java evaluates arguments left to right, so the API service is requested before the DAO on
    // each call.
    return newInstance(apiServiceProvider.get(), ruleDaoProvider.get());
  }

  public static DatabaseInitializer_Factory create(Provider<UserApiService> apiServiceProvider,
      Provider<RuleDao> ruleDaoProvider) {
    return new DatabaseInitializer_Factory(apiServiceProvider, ruleDaoProvider);
  }

  public static DatabaseInitializer newInstance(UserApiService apiService, RuleDao ruleDao) {
    return new DatabaseInitializer(apiService, ruleDao);
  }
}
