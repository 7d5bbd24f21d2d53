/*
 * Declares the one hook that injects members into a MyFirebaseMessagingService.
 */
package se.melterel.contactsync.firebase;

public interface MyFirebaseMessagingService_GeneratedInjector {
  void injectMyFirebaseMessagingService(MyFirebaseMessagingService myFirebaseMessagingService);
}
