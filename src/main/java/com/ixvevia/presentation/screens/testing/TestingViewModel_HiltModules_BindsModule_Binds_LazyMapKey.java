/*
 * Holds the class name that keys the TestingViewModel entry from BindsModule.binds, plus a static
 * field typed to that class.
 */
package com.ixvevia.presentation.screens.testing;

public final class TestingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TestingViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ixvevia.presentation.screens.testing.TestingViewModel";
}
