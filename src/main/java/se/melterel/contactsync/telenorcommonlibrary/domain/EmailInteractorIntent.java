/*
 * Fills in an e-mail for the user to send, through an ACTION_SENDTO intent handed to a mail app.
 * Nothing is returned, and a failure only shows in the log.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.telenorcommonlibrary.usecase.EmailInteractor;

/**
 * Opens a mail app (ACTION_SENDTO with a mailto: address) with recipient, subject and text filled
 * in; the user sends it.
 */
public class EmailInteractorIntent implements EmailInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(EmailInteractorIntent.class);

    @Override
    public void sendEmail(Context context, String emailAddress, String subject, String text) {
        // The bare mailto: URI limits the choice to mail apps. The recipient goes in EXTRA_EMAIL,
        // which takes an array, instead of in the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // Null values become empty strings so that no extra is null.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress != null ? emailAddress : ""});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject != null ? subject : "");
        intent.putExtra(Intent.EXTRA_TEXT, text != null ? text : "");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOGGER.warn("No app can send an e-mail: {}", String.valueOf(e));
        }
    }
}
