/*
 * Builds FeedbackViewModel instances for Dagger: the constructor keeps providers for a Context, a
 * UserRepository and a UserApiService, and get() draws one value from each and passes them to
 * newInstance, which invokes the ViewModel constructor.
 */
package com.ixvevia.presentation.screens.feedback;

import android.content.Context;

import com.ixvevia.data.remote.UserApiService;
import com.ixvevia.domain.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FeedbackViewModel_Factory implements Factory<FeedbackViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<UserApiService> userApiServiceProvider;

  public FeedbackViewModel_Factory(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserApiService> userApiServiceProvider) {
    this.contextProvider = contextProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.userApiServiceProvider = userApiServiceProvider;
  }

  @Override
  public FeedbackViewModel get() {
    // Returns a fresh FeedbackViewModel per call; the three providers are queried each time, in
    // constructor parameter order.
    return newInstance(contextProvider.get(), userRepositoryProvider.get(), userApiServiceProvider.get());
  }

  public static FeedbackViewModel_Factory create(Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<UserApiService> userApiServiceProvider) {
    return new FeedbackViewModel_Factory(contextProvider, userRepositoryProvider, userApiServiceProvider);
  }

  /**
   * Static, so the ViewModel can be built from ready dependencies without creating a factory.
   */
  public static FeedbackViewModel newInstance(Context context, UserRepository userRepository,
      UserApiService userApiService) {
    return new FeedbackViewModel(context, userRepository, userApiService);
  }
}
