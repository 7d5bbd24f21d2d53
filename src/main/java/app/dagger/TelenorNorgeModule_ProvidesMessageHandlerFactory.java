/*
 * Supplies the MessageHandler interface by giving TelenorNorgeModule a MessageHandlerDefault and
 * an AppNotificationManager, both taken from providers when get runs. The module decides which
 * MessageHandler object is returned. This class only resolves the inputs and rejects a null
 * result.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.firebase.MessageHandler;
import se.melterel.contactsync.firebase.MessageHandlerDefault;
import se.melterel.contactsync.notification.AppNotificationManager;

public final class TelenorNorgeModule_ProvidesMessageHandlerFactory implements Factory<MessageHandler> {
  private final TelenorNorgeModule module;

  /**
   * Provides the concrete default handler that the module receives as one input when building the
   * MessageHandler it returns.
   */
  private final Provider<MessageHandlerDefault> messageHandlerDefaultProvider;

  private final Provider<AppNotificationManager> appNotificationManagerProvider;

  public TelenorNorgeModule_ProvidesMessageHandlerFactory(TelenorNorgeModule module,
      Provider<MessageHandlerDefault> messageHandlerDefaultProvider,
      Provider<AppNotificationManager> appNotificationManagerProvider) {
    this.module = module;
    this.messageHandlerDefaultProvider = messageHandlerDefaultProvider;
    this.appNotificationManagerProvider = appNotificationManagerProvider;
  }

  @Override
  public MessageHandler get() {
    // Both providers are queried on every call: the default handler first, then the notification
    // manager.
    return providesMessageHandler(module, messageHandlerDefaultProvider.get(), appNotificationManagerProvider.get());
  }

  public static TelenorNorgeModule_ProvidesMessageHandlerFactory create(TelenorNorgeModule module,
      Provider<MessageHandlerDefault> messageHandlerDefaultProvider,
      Provider<AppNotificationManager> appNotificationManagerProvider) {
    return new TelenorNorgeModule_ProvidesMessageHandlerFactory(module, messageHandlerDefaultProvider, appNotificationManagerProvider);
  }

  public static MessageHandler providesMessageHandler(TelenorNorgeModule instance,
      MessageHandlerDefault messageHandlerDefault,
      AppNotificationManager appNotificationManager) {
    // A null from the module raises a NullPointerException here rather than reaching code that
    // injects MessageHandler.
    return Preconditions.checkNotNullFromProvides(instance.providesMessageHandler(messageHandlerDefault, appNotificationManager));
  }
}
