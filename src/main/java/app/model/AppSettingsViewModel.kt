/*
 * Decides when to show a rate-the-app prompt and starts the Play in-app review flow. On each
 * resume while logged in, the stored resume counter is incremented. The prompt flag becomes true
 * only when the stored count equals "7" and the prompt was never shown. ratePromptConsumed records
 * that it was shown, so later resumes keep the flag false. startReviewFlow does not touch the flag
 * and only logs the outcome of each step.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.AppSettingsRepository
import com.google.android.play.core.review.ReviewManagerFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import se.melterel.contactsync.log.LogFacade

@HiltViewModel
class AppSettingsViewModel @Inject constructor(
        private val appSettingsRepository: AppSettingsRepository) : ViewModel(), LogFacade {

    companion object {
        /**
         * The count from the repository is compared as a string. The prompt therefore fires only
         * on the exact resume where it reads "7": "6" does not, "7" does, and "8" or later never
         * do.
         */
        const val SHOW_RATE_ME_ON_APP_RESUME_ATTEMPT = "7"
    }

    private val _shouldShowRateDialog = MutableLiveData(false)
    fun shouldShowRateDialog(): LiveData<Boolean> = _shouldShowRateDialog

    fun onResumeInLoggedInState() {
        viewModelScope.launch {
            // The increment runs before the shown check, so the counter keeps rising even after
            // the prompt has been shown.
            appSettingsRepository.incrementAppResumeAttempts()

            if (appSettingsRepository.hasShownRateApp()) {
                _shouldShowRateDialog.value = false
                return@launch
            }

            val appResumeAttempts = appSettingsRepository.getAppResumeAttempts()
            _shouldShowRateDialog.value = appResumeAttempts == SHOW_RATE_ME_ON_APP_RESUME_ATTEMPT
        }
    }

    fun ratePromptConsumed() {
        logger.debug("Rate prompt consumed")
        viewModelScope.launch {
            appSettingsRepository.setHasShownRateApp(true)
            _shouldShowRateDialog.value = false
        }
    }

    fun startReviewFlow(activity: Activity) {
        logger.debug("Start review flow")
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        // The review request is asynchronous. The flow can only be launched from the success
        // branch, because it needs the ReviewInfo from task.result.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo object
                logger.debug("Launch review flow")
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnFailureListener { e ->
                    logger.debug("Launch review flow failure, ${e.message}")
                }
                flow.addOnCompleteListener { _ ->

                    logger.debug("Launch review flow complete")
                }
            } else {
                // A failed request is only logged, and no retry is made.
                logger.debug("Request review failed, {}", task)
            }
        }
    }
}
