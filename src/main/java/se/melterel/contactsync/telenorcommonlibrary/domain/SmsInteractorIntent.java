package se.melterel.contactsync.telenorcommonlibrary.domain;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.telenorcommonlibrary.usecase.SmsInteractor;

/**
 * Sends an SMS by opening the messaging app with an ACTION_SENDTO intent. The app itself sends
 * nothing and needs no SMS permission; the user presses send.
 */
public class SmsInteractorIntent implements SmsInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(SmsInteractorIntent.class);

    private final Application mApplication;

    public SmsInteractorIntent(Application application) {
        mApplication = application;
    }

    @Override
    public boolean sendSms(@Nullable Context context, String phoneNumber, String message) {
        Context startContext = context != null ? context : mApplication;

        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + Uri.encode(phoneNumber != null ? phoneNumber : "")));
        intent.putExtra("sms_body", message != null ? message : "");
        // Starting from a non-Activity context needs a new task.
        if (!(startContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            startContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LOGGER.warn("No app can send an SMS: {}", String.valueOf(e));
            return false;
        }
    }
}
