/*
 * Holds the fully qualified class name used as the string map key for the HomeViewModel
 * BindsModule entry.
 */
package com.ixvevia.presentation.screens.home;

public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static HomeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ixvevia.presentation.screens.home.HomeViewModel";
}
