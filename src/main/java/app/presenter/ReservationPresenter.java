/*
 * Runs a reservation access check through CheckReservationAccessInteractor, acting as its
 * callback, and forwards each of its three outcomes to the result view passed to
 * executeReservationAccessCheck. The view is stored per check and cleared by destroy. Each outcome
 * is dropped silently while the view is null.
 */
package app.presenter;

import app.interactor.CheckReservationAccessInteractor;

import se.melterel.contactsync.clientapi.presenter.Presenter;

public class ReservationPresenter implements Presenter, CheckReservationAccessInteractor.Callback {
    private static final String TAG = "ReservationPresenter";

    private CheckReservationAccessInteractor mCheckReservationAccessInteractor;
    private ReservationAccessResultView mResultView;


    public ReservationPresenter(CheckReservationAccessInteractor checkReservationAccessInteractor) {
        this.mCheckReservationAccessInteractor = checkReservationAccessInteractor;
    }

    public void executeReservationAccessCheck(ReservationAccessResultView reservationAccessResultView) {
        // The view is stored before execute, so a result is found even if the interactor answers
        // during execute. A later call replaces it, so results of an earlier check go to the
        // newest view.
        this.mResultView = reservationAccessResultView;
        mCheckReservationAccessInteractor.execute(this);
    }

    @Override
    public void destroy() {
        this.mResultView = null;
    }

    @Override
    public void onReservationAccess(String reservation, boolean reservationAuthorized) {

        if (mResultView != null) {
            mResultView.showReservation(reservation, reservationAuthorized);
        }
    }

    @Override
    public void onReservationRequiresSubscription() {
        if (mResultView != null) {
            mResultView.showReservationSubscriptionRequired();
        }
    }

    @Override
    public void onReservationAccessCheckFailed(int statusCode) {
        if (mResultView != null) {
            mResultView.showReservationCheckFailed(statusCode);
        }
    }

    public interface ReservationAccessResultView {
        void showReservation(String reservation, boolean isReservationAuthorized);

        void showReservationSubscriptionRequired();
        void showReservationCheckFailed(int statusCode);
    }
}
