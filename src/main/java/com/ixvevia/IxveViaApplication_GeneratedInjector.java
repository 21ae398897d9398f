package com.ixvevia;

/**
 * SingletonC implements this, giving the root component IxveViaApplication's injection method.
 */
public interface IxveViaApplication_GeneratedInjector {
  void injectIxveViaApplication(IxveViaApplication ixveViaApplication);
}
