/*
 * Supplies the flag for the PermissionsViewModel key by delegating to KeyModule.provide(), and
 * get() boxes that boolean as a Boolean.
 */
package com.ixvevia.presentation.screens.permissions;

import dagger.internal.Factory;

public final class PermissionsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PermissionsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PermissionsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Every create() call returns this one instance; the JVM initializes it lazily and thread-safely
   * on first access.
   */
  private static final class InstanceHolder {
    static final PermissionsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PermissionsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
