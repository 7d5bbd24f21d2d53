/*
 * Runs each caller ID operation off the main thread by wrapping one repository call in a new
 * AsyncTask, then reports the outcome to the caller's callback from onPostExecute, which runs on
 * the main thread. The interactor holds only the repository, and every public method builds a new
 * task because a task can execute only once. Lookup tasks report whatever they read as success,
 * including null. Add, update and remove map their result to success or failure.
 */
package app.callerid;

import android.os.AsyncTask;

import java.util.List;

public class CallerIdInteractorImpl implements CallerIdInteractor {

    /**
     * Shared by every task the interactor starts; each task keeps its own reference for the length
     * of its run.
     */
    private final CallerIdDatabaseRepository mCallerIdDatabaseRepository;

    public CallerIdInteractorImpl(CallerIdDatabaseRepository callerIdDatabaseRepository) {
        mCallerIdDatabaseRepository = callerIdDatabaseRepository;
    }

    @Override
    public void getAllCallerIds(CallerIdCallback<List<CallerId>> callback) {
        new GetCallersTask(mCallerIdDatabaseRepository, callback).execute();
    }

    @Override
    public void addCallerId(CallerId callerId, CallerIdCallback<Long> callback) {
        new AddCallerTask(mCallerIdDatabaseRepository, callerId, callback).execute();
    }

    @Override
    public void updateCallerId(CallerId callerId, CallerIdCallback<Void> callback) {
        new UpdateCallerTask(mCallerIdDatabaseRepository, callerId, callback).execute();
    }

    @Override
    public void getCallerIdByNumber(String phoneNumber, CallerIdCallback<CallerId> callback) {
        // The number is cleaned with Utils.cleanPhoneNumber on the calling thread before the task
        // starts, so the repository receives the cleaned form rather than the raw input.
        new GetCallerTask(
            mCallerIdDatabaseRepository,
            Utils.cleanPhoneNumber(phoneNumber),
            callback
        ).execute();
    }

    @Override
    public void getCallerIdById(long callerId, CallerIdCallback<CallerId> callback) {
        new GetCallerTask(mCallerIdDatabaseRepository, callerId, callback).execute();
    }

    @Override
    public void removeCallerId(CallerId callerId, CallerIdCallback<Void> callback) {
        new RemoveCallerTask(mCallerIdDatabaseRepository, callerId, callback).execute();
    }

    /**
     * The static nested tasks keep no reference to the interactor, only the repository and
     * callback passed in.
     */
    static class GetCallersTask extends AsyncTask<Void, Void, List<CallerId>> {

        private CallerIdDatabaseRepository mRepository;
        private CallerIdCallback<List<CallerId>> mCallback;

        public GetCallersTask(
                CallerIdDatabaseRepository repository,
                CallerIdCallback<List<CallerId>> callback) {
            mRepository = repository;
            mCallback = callback;
        }

        @Override
        protected List<CallerId> doInBackground(Void... params) {
            return mRepository.getAllCallerIds();
        }

        @Override
        protected void onPostExecute(List<CallerId> callerIds) {
            super.onPostExecute(callerIds);

            // Always reported as success, even when the repository returns null or an empty list;
            // onFailure is never called here.
            mCallback.onSuccess(callerIds);
        }
    }

    static class GetCallerTask extends AsyncTask<Void, Void, CallerId> {

        private CallerIdDatabaseRepository mRepository;
        private CallerIdCallback<CallerId> mCallback;
        private String mPhoneNumber;
        /**
         * Only one of mPhoneNumber and mId is set, depending on the constructor; the other keeps
         * its default of null or 0.
         */
        private long mId;

        public GetCallerTask(
                CallerIdDatabaseRepository repository,
                String phoneNumber,
                CallerIdCallback<CallerId> callback
        ) {
            mRepository = repository;
            mPhoneNumber = phoneNumber;
            mCallback = callback;
        }

        public GetCallerTask(
                CallerIdDatabaseRepository repository,
                long id,
                CallerIdCallback<CallerId> callback
        ) {
            mRepository = repository;
            mId = id;
            mCallback = callback;
        }

        @Override
        protected CallerId doInBackground(Void... params) {
            // A non-null number selects the number lookup; the id constructor leaves mPhoneNumber
            // null, so a task built with id 7 falls through to getCallerIdById(7).
            if (mPhoneNumber != null) return mRepository.getCallerIdByNumber(mPhoneNumber);
            return mRepository.getCallerIdById(mId);
        }

        @Override
        protected void onPostExecute(CallerId callerId) {
            super.onPostExecute(callerId);

            // A caller that isn't found arrives as onSuccess(null), not onFailure.
            mCallback.onSuccess(callerId);
        }
    }

    static class AddCallerTask extends AsyncTask<Void, Void, Long> {

        private CallerIdDatabaseRepository mRepository;
        private CallerId mCallerId;
        private final CallerIdCallback<Long> mCallback;

        public AddCallerTask(
                CallerIdDatabaseRepository repository,
                CallerId callerId,
                CallerIdCallback<Long> callback
        ) {
            mRepository = repository;
            mCallerId = callerId;
            mCallback = callback;
        }

        @Override
        protected Long doInBackground(Void... voids) {
            return mRepository.addCallerId(mCallerId);
        }

        @Override
        protected void onPostExecute(Long aLong) {
            // A null or zero row id counts as failure; for example, a returned 42 is passed on as
            // onSuccess(42), while 0 calls onFailure.
            if (aLong == null || aLong == 0) mCallback.onFailure();
            else mCallback.onSuccess(aLong);
        }
    }

    static class UpdateCallerTask extends AsyncTask<Void, Void, Boolean> {

        private CallerIdDatabaseRepository mRepository;
        private CallerId mCallerId;
        private final CallerIdCallback<Void> mCallback;

        public UpdateCallerTask(
                CallerIdDatabaseRepository repository,
                CallerId callerId,
                CallerIdCallback<Void> callback
        ) {
            mRepository = repository;
            mCallerId = callerId;
            mCallback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return mRepository.updateCallerId(mCallerId);
        }

        @Override
        protected void onPostExecute(Boolean successful) {
            // Success carries no data, so the Void callback gets null; false from the repository
            // becomes onFailure.
            if (successful) mCallback.onSuccess(null);
            else mCallback.onFailure();
        }
    }

    static class RemoveCallerTask extends AsyncTask<Void, Void, Boolean> {

        private CallerIdDatabaseRepository mRepository;
        private CallerId mCallerId;
        private CallerIdCallback<Void> mCallback;

        public RemoveCallerTask(
                CallerIdDatabaseRepository repository,
                CallerId callerId,
                CallerIdCallback<Void> callback
        ) {
            mRepository = repository;
            mCallerId = callerId;
            mCallback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return mRepository.removeCallerId(mCallerId);
        }

        @Override
        protected void onPostExecute(Boolean successful) {
            // Same mapping as the update task: true from removeCallerId gives onSuccess(null), and
            // false gives onFailure.
            if (successful) mCallback.onSuccess(null);
            else mCallback.onFailure();
        }
    }
}
