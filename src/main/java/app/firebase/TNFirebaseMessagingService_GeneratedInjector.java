/*
 * Injection contract the Hilt component implements so a TNFirebaseMessagingService's fields can be
 * filled in.
 */
package app.firebase;

public interface TNFirebaseMessagingService_GeneratedInjector {
  void injectTNFirebaseMessagingService(TNFirebaseMessagingService tnFirebaseMessagingService);
}
