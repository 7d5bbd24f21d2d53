package se.melterel.contactsync.telenorcommonlibrary.presenter;

import se.melterel.contactsync.telenorcommonlibrary.usecase.StartupInteractor;
import se.melterel.contactsync.telenorcommonlibrary.view.StartupView;

/**
 * Decides at start whether the home screen opens or sign-in is needed, and tells the StartupView.
 */
public class StartupPresenter {

    private final StartupInteractor mStartupInteractor;
    private StartupView mStartupView;

    public StartupPresenter(StartupInteractor startupInteractor) {
        mStartupInteractor = startupInteractor;
    }

    public void setStartupView(StartupView startupView) {
        mStartupView = startupView;
    }

    /**
     * Ends in exactly one show* callback of the view, unless destroy came first.
     */
    public void execute() {
        StartupView view = mStartupView;
        if (view == null) {
            return;
        }
        switch (mStartupInteractor.getStartupState()) {
            case LOGGED_IN:
                view.showLoginFullyCompleted();
                break;
            case LOGGED_OUT:
                view.showLoginRequiredWithLoggedOutDialog();
                break;
            default:
                view.showLoginRequired();
                break;
        }
    }

    public void destroy() {
        mStartupView = null;
    }
}
