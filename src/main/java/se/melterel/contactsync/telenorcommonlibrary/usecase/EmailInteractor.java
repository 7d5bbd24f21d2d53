package se.melterel.contactsync.telenorcommonlibrary.usecase;

import android.content.Context;

/**
 * Lets the user write an e-mail with the phone's mail app.
 */
public interface EmailInteractor {

    void sendEmail(Context context, String emailAddress, String subject, String text);
}
