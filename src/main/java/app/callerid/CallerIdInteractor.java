/*
 * Declares the asynchronous caller ID operations: each one takes a callback that receives the
 * result through onSuccess or is told of a failure through onFailure, instead of returning a
 * value.
 */
package app.callerid;

import java.util.List;

public interface CallerIdInteractor {

    void getAllCallerIds(CallerIdCallback<List<CallerId>> callback);
    void addCallerId(CallerId callerId, CallerIdCallback<Long> callback);
    void updateCallerId(CallerId callerId, CallerIdCallback<Void> callback);
    void getCallerIdByNumber(String phoneNumber, CallerIdCallback<CallerId> callback);
    void getCallerIdById(long callerId, CallerIdCallback<CallerId> callback);
    void removeCallerId(CallerId callerId, CallerIdCallback<Void> callback);

    interface CallerIdCallback<T> {
        void onSuccess(T data);
        void onFailure();
    }

}
