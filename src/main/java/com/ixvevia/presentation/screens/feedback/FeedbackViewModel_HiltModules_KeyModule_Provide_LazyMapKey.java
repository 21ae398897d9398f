/*
 * Holds the fully qualified class name used as the string map key for the FeedbackViewModel
 * KeyModule entry.
 */
package com.ixvevia.presentation.screens.feedback;

public final class FeedbackViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static FeedbackViewModel keepFieldType;

  public static String lazyClassKeyName = "com.ixvevia.presentation.screens.feedback.FeedbackViewModel";
}
