/*
 * Base class that fills the messaging service's fields through Hilt once, as the service is
 * created and before the parent service's own onCreate runs.
 */
package app.firebase;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import se.melterel.contactsync.firebase.MyFirebaseMessagingService;

public abstract class Hilt_TNFirebaseMessagingService extends MyFirebaseMessagingService {
  private boolean injected = false;

  /**
   * Package-private, so only classes in app.firebase can extend this base.
   */
  Hilt_TNFirebaseMessagingService() {
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate so the dependencies are already set if the parent's
    // start-up uses them.
    inject();
    super.onCreate();
  }

  @Override
  protected void inject() {
    // The flag turns later calls on the same instance into no-ops.
    if (!injected) {
      injected = true;
      ((TNFirebaseMessagingService_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectTNFirebaseMessagingService(UnsafeCasts.<TNFirebaseMessagingService>unsafeCast(this));
    }
  }
}
