/*
 * Posts a push-message response to the backend through the repository and only logs how it went,
 * so the caller gets no success or failure signal back.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.melterel.contactsync.firebase.FirebaseResponseInteractor;
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;
import se.melterel.contactsync.repository.MobicalRepository;

/**
 * Send response from FCM to the backend
 */
public class FirebaseResponseInteractorConnect implements FirebaseResponseInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(FirebaseResponseInteractorConnect.class);
    private final MobicalRepository mMobicalRepository;

    public FirebaseResponseInteractorConnect(MobicalRepository mobicalRepository) {
        mMobicalRepository = mobicalRepository;
    }

    @Override
    public void execute(String responseId, FirebaseResponse firebaseResponse) {
        // enqueue sends the request asynchronously, so execute returns before the post completes
        // and one of the two callbacks runs later.
        mMobicalRepository.postFirebaseResponse(responseId, firebaseResponse).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit calls this for any HTTP reply, error statuses included, so only the
                // logged status code tells an accepted post from a rejected one.
                LOGGER.debug("Firebase response sent = " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when the request could not be sent or the reply could not be converted;
                // the throwable itself is not logged.
                LOGGER.debug("Firebase response failed to send");
            }
        });
    }

}
