/*
 * Connects GetUserInteractor results to a GetUserView. Each public action starts an interactor
 * call with its own callback, and the outcome is passed to the view through a null-checked helper.
 * The view is optional state, set by setGetUserView and cleared by destroy. While it is null,
 * results are dropped with a logged warning instead of throwing. Only getUser forwards the
 * number-choice outcome; the other two flows ignore it.
 */
package app.presenter;

import android.util.Log;

import app.interactor.GetUserInteractor;
import app.view.GetUserView;
import app.viewentity.ConnectVerifiedUserView;

import java.util.List;

public class GetUserPresenter {
    private static final String TAG = "GetUserPresenter";

    private final GetUserInteractor mGetUserInteractor;
    /**
     * Not final and may be null at any time: it is set after construction and cleared in destroy.
     */
    private GetUserView mGetUserView;

    public GetUserPresenter(GetUserInteractor mGetUserInteractor) {
        this.mGetUserInteractor = mGetUserInteractor;
    }

    public void setGetUserView(GetUserView getUserView) {
        this.mGetUserView = getUserView;
    }

    public void getUser() {
        mGetUserInteractor.getUser(new GetUserInteractor.Callback() {
            @Override
            public void onGetUserSuccess(String token) {
                showGetUserSuccess(token);
            }

            @Override
            public void onGetUserFailed(String errorMessage) {
                showGetUserFailed(errorMessage);
            }

            @Override
            public void onNumberRequired(List<ConnectVerifiedUserView> connectVerifiedUserViews) {
                showGetUserChooseNumber(connectVerifiedUserViews);
            }
        });
    }

    /**
     * Continues after a number has been picked. A number-required result from this flow is
     * ignored, so only success or failure reach the view.
     */
    public void transformAndGetUser(String msisdn, List<ConnectVerifiedUserView> mobicalVerifiedMsisdns) {
        mGetUserInteractor.transformAndGetUser(msisdn, mobicalVerifiedMsisdns, new GetUserInteractor.Callback() {
            @Override
            public void onGetUserSuccess(String token) {
                showGetUserSuccess(token);
            }

            @Override
            public void onGetUserFailed(String errorMessage) {
                showGetUserFailed(errorMessage);
            }

            @Override
            public void onNumberRequired(List<ConnectVerifiedUserView> connectVerifiedUserViews) {}
        });
    }

    /**
     * Like transformAndGetUser, this reports only success or failure.
     */
    public void createAndGetUser() {
        mGetUserInteractor.createAndGetUser(new GetUserInteractor.Callback() {
            @Override
            public void onGetUserSuccess(String token) {
                showGetUserSuccess(token);
            }

            @Override
            public void onGetUserFailed(String errorMessage) {
                showGetUserFailed(errorMessage);
            }

            @Override
            public void onNumberRequired(List<ConnectVerifiedUserView> connectVerifiedUserViews) {}
        });
    }

    /**
     * Each show helper checks the view on every call, because a result can arrive after destroy;
     * without the check a late callback would throw a NullPointerException.
     */
    private void showGetUserChooseNumber(List<ConnectVerifiedUserView> mobicalUsersView) {
        if (mGetUserView == null) {
            Log.w(TAG, "did you forget to set the view?");
            return;
        }
        mGetUserView.showGetUserChooseNumber(mobicalUsersView);
    }

    private void showGetUserFailed(String errorMessage) {
        if (mGetUserView == null) {
            Log.w(TAG, "did you forget to set the view?");
            return;
        }
        mGetUserView.showGetUserFailed(errorMessage);
    }

    private void showGetUserSuccess(String token) {
        if (mGetUserView == null) {
            Log.w(TAG, "did you forget to set the view?");
            return;
        }
        mGetUserView.showGetUserSuccess(token);
    }


    /**
     * Clears the view so results still pending from the interactor are dropped instead of reaching
     * a detached view.
     */
    public void destroy() {
        mGetUserView = null;
    }
}
