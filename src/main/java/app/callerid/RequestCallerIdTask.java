/*
 * Checks a phone number locally, then looks up its caller identity through the REST client and
 * reports the outcome to the Callback. execute rejects input that contains "@", has no digits, or
 * whose digit-only form falls outside 6 to 12 digits. Each rejection reports a failure with time 0
 * and sends no request. Otherwise it enqueues an asynchronous Retrofit call. On a usable reply it
 * fills in the phone numbers, type and date on the returned CallerId before handing it on with the
 * elapsed milliseconds. refreshFailed reports a failure without making any request.
 */
package app.callerid;

import app.net.RestClientTelenorNorge;

import java.net.HttpURLConnection;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

import se.melterel.contactsync.clientapi.domain.TelenorConnectTask;

public class RequestCallerIdTask implements TelenorConnectTask {
    /**
     * The bounds apply to the digit-only form, so "+47 123 45 678" counts as 10 digits, not its 14
     * raw characters.
     */
    private static final int NUMBER_MIN_LENGTH = 6;
    private static final int NUMBER_MAX_LENGTH = 12;

    /**
     * timeMs is the time from sending the request to receiving its reply, or 0 when no request was
     * made.
     */
    public interface Callback {
        void onRequestCallerIdResponse(CallerId callerId, long timeMs);

        void onRequestCallerIdFailure(String phoneNumber, String message, long timeMs);
    }

    private final Callback mCallback;
    private final String mPhoneNumber;
    private final String mType;
    private final RestClientTelenorNorge mRestClientTelenorNorge;

    public RequestCallerIdTask(Callback callback,
                               String phoneNumber,
                               String type,
                               RestClientTelenorNorge restClientTelenorNorge) {
        mCallback = callback;
        mPhoneNumber = phoneNumber;
        mType = type;
        mRestClientTelenorNorge = restClientTelenorNorge;
    }

    @Override
    public void execute() {
        // This check runs before cleaning, because cleaning strips the "@" and could leave enough
        // digits to pass the length checks.
        if (mPhoneNumber.contains("@")) {
            mCallback.onRequestCallerIdFailure(mPhoneNumber, "Phone number contains @", 0);
            return;
        }

        // Example: "12-34 5" cleans to "12345", which has five digits and fails the too-short
        // check. The request below still sends the raw mPhoneNumber, not this cleaned value.
        String cleanPhoneNumber = Utils.cleanPhoneNumber(mPhoneNumber);
        if (cleanPhoneNumber.isEmpty()) {
            mCallback.onRequestCallerIdFailure(mPhoneNumber, "Phone number contains no numbers", 0);
            return;
        }
        if (cleanPhoneNumber.length() < NUMBER_MIN_LENGTH) {
            mCallback.onRequestCallerIdFailure(mPhoneNumber, "Phone number too short", 0);
            return;
        }
        if (cleanPhoneNumber.length() > NUMBER_MAX_LENGTH) {
            mCallback.onRequestCallerIdFailure(mPhoneNumber, "Phone number too long", 0);
            return;
        }

        // The start time is taken just before enqueueing, so timeExecuting covers the round trip.
        // It is final so the anonymous callback can read it.
        final long startTimeExecuting = System.currentTimeMillis();
        mRestClientTelenorNorge.getCallerId(mPhoneNumber).enqueue(new retrofit2.Callback<CallerId>() {
            @Override
            public void onResponse(Call<CallerId> call, Response<CallerId> response) {
                final long timeExecuting = System.currentTimeMillis() - startTimeExecuting;

                // A 2xx reply with no body skips this branch and is not a 404, so it is reported
                // by the last branch as "Fail".
                if (response.isSuccessful() && response.body() != null) {
                    CallerId callerId = response.body();
                    if (callerId == null) {
                        mCallback.onRequestCallerIdFailure(mPhoneNumber, "Caller id null", timeExecuting);
                    } else if (callerId.getName() == null) {
                        // A CallerId without a name is reported as a failure rather than
                        // delivered.
                        mCallback.onRequestCallerIdFailure(mPhoneNumber, "Name missing", timeExecuting);
                    } else {
                        // For "type_search" the stored number comes from the backend when it
                        // supplies one. Other types keep the number the caller passed in.
                        if (mType.equals("type_search")) {
                            String phoneNumberBackend = callerId.getPhoneNumberApi();
                            if (phoneNumberBackend != null && !phoneNumberBackend.isEmpty()) {
                                callerId.setPhoneNumber(Utils.cleanPhoneNumber(phoneNumberBackend));
                                // Example: backend "4712345678" gets phoneNumberFull
                                // "+4712345678", while "12345678" is stored unchanged. phoneNumber
                                // is the digit-only form in both cases.
                                if (phoneNumberBackend.startsWith("47")) {
                                    callerId.setPhoneNumberFull("+" + phoneNumberBackend);
                                } else {
                                    callerId.setPhoneNumberFull(phoneNumberBackend);
                                }
                            } else {
                                // With no backend number, both fields fall back to the cleaned
                                // input, so phoneNumberFull carries no plus sign here.
                                callerId.setPhoneNumber(Utils.cleanPhoneNumber(mPhoneNumber));
                                callerId.setPhoneNumberFull(Utils.cleanPhoneNumber(mPhoneNumber));
                            }
                        } else {
                            // Non-search types keep the raw input, formatting included, as the
                            // full number.
                            callerId.setPhoneNumber(Utils.cleanPhoneNumber(mPhoneNumber));
                            callerId.setPhoneNumberFull(mPhoneNumber);
                        }
                        // Every delivered CallerId gets the task's type and a timestamp taken when
                        // the reply arrived.
                        callerId.setType(mType);
                        callerId.setDate(new Date());
                        mCallback.onRequestCallerIdResponse(callerId, timeExecuting);
                    }
                } else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    // Only a 404 gets its own "Not found" message. Every other unsuccessful status
                    // gets the generic "Fail".
                    mCallback.onRequestCallerIdFailure(mPhoneNumber, "Not found", timeExecuting);
                } else {
                    mCallback.onRequestCallerIdFailure(mPhoneNumber, "Fail", timeExecuting);
                }
            }

            @Override
            public void onFailure(Call<CallerId> call, Throwable throwable) {
                // Retrofit calls this for transport errors, such as a failed connection or an
                // unreadable response. They share the generic "Fail" message, and the throwable is
                // not passed on.
                long timeExecuting = System.currentTimeMillis() - startTimeExecuting;
                mCallback.onRequestCallerIdFailure(mPhoneNumber, "Fail", timeExecuting);
            }
        });
    }

    /**
     * Reports a failure with time 0 and contacts no server.
     */
    @Override
    public void refreshFailed() {
        mCallback.onRequestCallerIdFailure(mPhoneNumber, "Refresh failed", 0);
    }
}
