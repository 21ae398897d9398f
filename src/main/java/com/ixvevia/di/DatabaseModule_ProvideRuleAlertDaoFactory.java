/*
 * Supplies a RuleAlertDao for Dagger by asking the module's shared INSTANCE for a DAO from an
 * AppDatabase. get() reads the database provider each time and delegates to the static
 * provideRuleAlertDao.
 */
package com.ixvevia.di;

import com.ixvevia.data.dao.RuleAlertDao;
import com.ixvevia.data.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideRuleAlertDaoFactory implements Factory<RuleAlertDao> {
  private final Provider<AppDatabase> databaseProvider;

  public DatabaseModule_ProvideRuleAlertDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public RuleAlertDao get() {
    return provideRuleAlertDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideRuleAlertDaoFactory create(
      Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideRuleAlertDaoFactory(databaseProvider);
  }

  public static RuleAlertDao provideRuleAlertDao(AppDatabase database) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null DAO never reaches callers.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRuleAlertDao(database));
  }
}
