/*
 * Hilt injector interface whose single method fills the service's injected fields.
 */
package se.melterel.contactsync.account;

public interface SynchronizationAuthenticatorService_GeneratedInjector {
  void injectSynchronizationAuthenticatorService(
      SynchronizationAuthenticatorService synchronizationAuthenticatorService);
}
