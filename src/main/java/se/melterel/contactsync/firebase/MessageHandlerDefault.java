package se.melterel.contactsync.firebase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes every data entry to each registered handler, in the order the handlers were added. Each
 * handler decides on its own whether the entry is meant for it, so one entry can be acted on by
 * more than one handler.
 */
public class MessageHandlerDefault implements MessageHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageHandlerDefault.class);

    /**
     * Copy-on-write, so handlers may be added while a message is being dispatched on another
     * thread.
     */
    private final List<MessageHandler> mMessageHandlers = new CopyOnWriteArrayList<>();

    public void addMessageHandler(@NonNull MessageHandler messageHandler) {
        mMessageHandlers.add(messageHandler);
    }

    @Override
    public void handleMessage(@NonNull String messageKey,
                              @NonNull String messageValue,
                              @Nullable RemoteMessage.Notification notification,
                              @NonNull MessageHandlerResponsListener responseListener) {
        LOGGER.debug("handleMessage({}, {}) with {} handlers.", messageKey, messageValue, mMessageHandlers.size());
        for (MessageHandler messageHandler : mMessageHandlers) {
            // One failing handler must not keep the message from the others.
            try {
                messageHandler.handleMessage(messageKey, messageValue, notification, responseListener);
            } catch (RuntimeException e) {
                LOGGER.warn("Message handler {} failed for key {}.", messageHandler.getClass().getSimpleName(), messageKey, e);
            }
        }
    }
}
