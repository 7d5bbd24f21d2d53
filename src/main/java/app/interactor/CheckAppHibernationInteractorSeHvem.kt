/*
 * Wraps another hibernation-check interactor of the same interface and stores its answer in
 * SettingsModel before passing it on. Both the callback variant and the suspend variant delegate
 * to the wrapped instance. A true result is saved as NOT_EXCLUDED and a false one as EXCLUDED,
 * then the same value reaches the caller. On a callback failure the error message is forwarded
 * unchanged and no setting is written.
 */
package app.interactor

import android.content.Context

import app.entity.HibernationState
import app.model.SettingsModel

import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractor
import se.melterel.contactsync.clientapi.usecase.InteractorCallback

class CheckAppHibernationInteractorSeHvem constructor(private val mCheckAppHibernationInteractor: se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractor,
                                                      private val mSettingsModel: SettingsModel) : CheckAppHibernationInteractor {
    override fun execute(context: Context, callback: InteractorCallback<Boolean>) {
        mCheckAppHibernationInteractor.execute(context, object : InteractorCallback<Boolean> {
            override fun onSuccess(result: Boolean) {
                if (result)
                    mSettingsModel.setHibernationSetting(HibernationState.NOT_EXCLUDED)
                else
                    mSettingsModel.setHibernationSetting(HibernationState.EXCLUDED)
                callback.onSuccess(result)
            }

            override fun onFailure(errorMsg: String) {
                callback.onFailure(errorMsg)
            }
        })
    }
    override suspend fun execute(context: Context): Boolean {
        // No try block is used here, so an exception from the wrapped call propagates to the
        // caller and leaves the stored setting untouched.
        val result = mCheckAppHibernationInteractor.execute(context)
        if(result)
            mSettingsModel.setHibernationSetting(HibernationState.NOT_EXCLUDED)
        else
            mSettingsModel.setHibernationSetting(HibernationState.EXCLUDED)
        return result
    }
}
