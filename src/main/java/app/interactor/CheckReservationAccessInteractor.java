/*
 * Asynchronous reservation access check. Its callback reports access with a flag, a numeric
 * failure code, or that a subscription is required.
 */
package app.interactor;

public interface CheckReservationAccessInteractor {

	void execute(Callback callback);

	interface Callback {
		void onReservationAccess(String phoneNumber, boolean hasAccess);

		void onReservationAccessCheckFailed(int errorCode);

		void onReservationRequiresSubscription();
	}

}
