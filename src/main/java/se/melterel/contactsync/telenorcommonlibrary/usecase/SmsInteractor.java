package se.melterel.contactsync.telenorcommonlibrary.usecase;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Lets the user send an SMS with the phone's messaging app.
 */
public interface SmsInteractor {

    /**
     * Opens the messaging app with the recipient and text filled in; the user sends it.
     *
     * @param context the screen to start from; null starts from the application context
     * @return false if no messaging app could be opened
     */
    boolean sendSms(@Nullable Context context, String phoneNumber, String message);
}
