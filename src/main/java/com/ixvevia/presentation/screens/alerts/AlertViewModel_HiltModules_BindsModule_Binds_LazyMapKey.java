/*
 * Holds the fully qualified class name used as the string map key for the BindsModule entry.
 */
package com.ixvevia.presentation.screens.alerts;

public final class AlertViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AlertViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ixvevia.presentation.screens.alerts.AlertViewModel";
}
