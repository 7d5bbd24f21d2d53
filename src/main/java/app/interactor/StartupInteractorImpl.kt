package app.interactor

import app.model.SettingsModel
import se.melterel.contactsync.telenorcommonlibrary.usecase.StartupInteractor

/**
 * Reads the sign-in state from the settings: a stored Connect id and access token mean signed in.
 */
class StartupInteractorImpl(private val mSettingsModel: SettingsModel) : StartupInteractor {

    override fun getStartupState(): StartupInteractor.StartupState = when {
        !mSettingsModel.getConnectID().isNullOrEmpty() && mSettingsModel.getAccessToken().isNotEmpty() ->
            StartupInteractor.StartupState.LOGGED_IN
        mSettingsModel.wasLoggedOut() -> StartupInteractor.StartupState.LOGGED_OUT
        else -> StartupInteractor.StartupState.LOGIN_REQUIRED
    }
}
