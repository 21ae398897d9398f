package com.ixvevia.data.service;

/**
 * The component implements this so it can fill the injectable fields of an IxveViaService that
 * already exists.
 */
public interface IxveViaService_GeneratedInjector {
  void injectIxveViaService(IxveViaService ixveViaService);
}
