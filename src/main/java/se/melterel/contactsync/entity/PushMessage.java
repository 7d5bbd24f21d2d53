/*
 * Immutable notification message with a title, a body, a tap target, a channel and an id. The
 * public constructor sets only the title, message and intent; the Builder sets any field.
 * newBuilder copies all six fields of an existing message, so values the builder leaves untouched
 * keep the base's values. For example, a base with channel "alerts", given setTitle("x") and
 * setId(5), builds a message with title "x", id 5 and channel "alerts".
 */
package se.melterel.contactsync.entity;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * A notification of the older notification presenters: title, message, and what a tap opens (an
 * intent, or a ready pending intent), with its channel and id. newBuilder starts from this one, so
 * a base message provided once carries the defaults (the channel) to the messages built from it.
 */
public class PushMessage {

    private final String mTitle;
    private final String mMessage;
    private final Intent mAction;
    private final PendingIntent mPendingIntent;
    private final String mNotificationChannel;
    private final int mId;

    public PushMessage(String title, String message, Intent action) {
        // The pending intent and channel stay null and the id is 0, so messages made here all
        // share notification id 0.
        this(title, message, action, null, null, 0);
    }

    /**
     * Private, so apart from the three-argument constructor only Builder.build creates instances.
     */
    private PushMessage(String title, String message, Intent action, PendingIntent pendingIntent,
                        String notificationChannel, int id) {
        mTitle = title;
        mMessage = message;
        mAction = action;
        mPendingIntent = pendingIntent;
        mNotificationChannel = notificationChannel;
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public Intent getAction() {
        return mAction;
    }

    public PendingIntent getPendingIntent() {
        return mPendingIntent;
    }

    public String getNotificationChannel() {
        return mNotificationChannel;
    }

    public int getId() {
        return mId;
    }

    /**
     * Returns a builder preloaded with every field of this message; changing the builder never
     * alters this message.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * A builder from the no-argument constructor starts with every reference field null and the id
     * 0.
     */
    public static class Builder {
        private String mTitle;
        private String mMessage;
        private Intent mAction;
        private PendingIntent mPendingIntent;
        private String mNotificationChannel;
        private int mId;

        public Builder() {
        }

        /**
         * Package-private, so outside code reaches it only through newBuilder.
         */
        Builder(PushMessage base) {
            mTitle = base.mTitle;
            mMessage = base.mMessage;
            mAction = base.mAction;
            mPendingIntent = base.mPendingIntent;
            mNotificationChannel = base.mNotificationChannel;
            mId = base.mId;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * This overload sets the plain intent. The PendingIntent overload sets a separate field,
         * so both can be set, and NotificationPresenterImpl then uses the pending intent. A bare
         * null argument is ambiguous between the two overloads and needs a cast.
         */
        public Builder setAction(Intent action) {
            mAction = action;
            return this;
        }

        public Builder setAction(PendingIntent pendingIntent) {
            mPendingIntent = pendingIntent;
            return this;
        }

        public Builder setNotificationChannel(String notificationChannel) {
            mNotificationChannel = notificationChannel;
            return this;
        }

        public Builder setId(int id) {
            mId = id;
            return this;
        }

        /**
         * Each call builds a new message from the current values, so the builder can be reused and
         * later setter calls do not affect messages already built.
         */
        public PushMessage build() {
            return new PushMessage(mTitle, mMessage, mAction, mPendingIntent, mNotificationChannel, mId);
        }
    }
}
