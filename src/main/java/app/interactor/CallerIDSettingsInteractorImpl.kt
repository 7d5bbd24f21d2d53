/*
 * Keeps the caller ID subscription state in a local repository and mirrors activation to
 * server-side user settings. Activation and deactivation both go through updateActivation, which
 * reads the old flags, writes the new state, picks an ActivationResult and passes it to update.
 * update tracks an analytics event, then launches background work that posts or deletes the
 * LOOKUP_ACTIVE setting and syncs LOOKUP_ACTIVATION_DATE. The repository's reported and checked
 * flags record whether that background work succeeded, so a later call with no activation change
 * still retries it.
 */
package app.interactor

import android.text.TextUtils

import app.repository.CallerIdSubscriptionRepository
import app.repository.UserSettingsRepository

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.telenorcommonlibrary.entity.UserSetting
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor

class CallerIDSettingsInteractorImpl(
    private val mCallerIdSubscriptionRepository: CallerIdSubscriptionRepository,
    private val userSettingsRepository: UserSettingsRepository,
    private val mEventTracker: EventTracker
) :
    CallerIDSettingsInteractor {

  /**
   * Jobs started here run on the IO dispatcher and are never awaited, so activate() and
   * deactivate() return before any server call finishes.
   */
  val coroutineScope = CoroutineScope(Dispatchers.IO)

  companion object {
    // The trailing Z gives a numeric zone offset such as +0100 rather than a literal Z.
    private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
  }

  override fun isSettingEnabled(): Boolean {
    return mCallerIdSubscriptionRepository.isCallerIdSettingEnabled()
  }

  override fun setSettingEnabled(enabled: Boolean) {
    mCallerIdSubscriptionRepository.setCallerIdSettingEnabled(enabled)
  }

  override fun isActivated(): Boolean {
    return mCallerIdSubscriptionRepository.isServiceActivated()
  }

  override fun setHasIapSub(hasIap: Boolean) {
    mCallerIdSubscriptionRepository.setHasIapSub(hasIap)
  }

  override fun hasIapSub(): Boolean {
    return mCallerIdSubscriptionRepository.getHasIapSub()
  }

  override fun setIsTelenorUser(isTelenorUser: Boolean) {
    mCallerIdSubscriptionRepository.setTelenorUser(isTelenorUser)
  }

  override fun isTelenorUser(): Boolean? {
    return mCallerIdSubscriptionRepository.isTelenorUser()
  }

  override fun activate(): CallerIDSettingsInteractor.ActivationResult {
    return updateActivation(true)
  }

  override fun deactivate(): CallerIDSettingsInteractor.ActivationResult {
    return updateActivation(false)
  }

  override fun shouldDisplayReminder(): Boolean {
    val now = System.currentTimeMillis()
    val expiryDate = mCallerIdSubscriptionRepository.getReminderDateExpiry()
    // Returns false when the current time equals the expiry; it must be strictly later.
    return now > expiryDate
  }

  override fun setDisplayReminderExpiry(date: Long) {
    mCallerIdSubscriptionRepository.setReminderDateExpiry(date)
  }

  override fun hasShownFeature(): Boolean {
    return mCallerIdSubscriptionRepository.getHasShownFeature()
  }

  override fun setHasShownFeature(hasShownFeature: Boolean) {
    mCallerIdSubscriptionRepository.setHasShownFeature(hasShownFeature)
  }

  private fun updateActivation(setActivated: Boolean): CallerIDSettingsInteractor.ActivationResult {
    // Both old values are read before the setters below run, because those setters overwrite them.
    val hadActivated = mCallerIdSubscriptionRepository.getHasActivated()
    val alreadyActivated = mCallerIdSubscriptionRepository.isServiceActivated()

    mCallerIdSubscriptionRepository.setServiceActivated(setActivated)
    // hasActivated is only ever set to true here, so it tells later calls whether a first
    // activation already happened.
    if (setActivated) mCallerIdSubscriptionRepository.setHasActivated(true)

    var result: CallerIDSettingsInteractor.ActivationResult =
        CallerIDSettingsInteractor.ActivationResult.NO_ACTIVATION_CHANGE

    // If the state is unchanged, the result stays NO_ACTIVATION_CHANGE and the enabled setting is
    // left alone. For example, activate() with alreadyActivated false and hadActivated false gives
    // ACTIVATED_FIRST_TIME.
    if (alreadyActivated != setActivated) {
      if (setActivated && !hadActivated) {
        result = CallerIDSettingsInteractor.ActivationResult.ACTIVATED_FIRST_TIME
        mCallerIdSubscriptionRepository.setCallerIdSettingEnabled(true)
      } else if (setActivated) {
        result = CallerIDSettingsInteractor.ActivationResult.ACTIVATED
        mCallerIdSubscriptionRepository.setCallerIdSettingEnabled(true)
      } else {
        result = CallerIDSettingsInteractor.ActivationResult.DEACTIVATED
        mCallerIdSubscriptionRepository.setCallerIdSettingEnabled(false)
      }
    }

    update(setActivated, result)

    return result
  }

  private fun update(
      isActive: Boolean,
      result: CallerIDSettingsInteractor.ActivationResult
  ) {

    when (result) {
      CallerIDSettingsInteractor.ActivationResult.ACTIVATED,
      CallerIDSettingsInteractor.ActivationResult.ACTIVATED_FIRST_TIME ->
          mEventTracker.trackEvent(
              Events.of(EventType.PREMIUM_ACTIVATED)
                  .build())
      CallerIDSettingsInteractor.ActivationResult.DEACTIVATED ->
          mEventTracker.trackEvent(
              Events.of(EventType.PREMIUM_DEACTIVATED)
                  .build())
      else -> {}
    }

    // This is true on any real change, or when the last LOOKUP_ACTIVE post or delete failed and
    // left the reported flag false.
    val shouldPostActivation =
        result != CallerIDSettingsInteractor.ActivationResult.NO_ACTIVATION_CHANGE ||
            !mCallerIdSubscriptionRepository.getLookupActiveReported()

    if (shouldPostActivation) {
      // isActive is the requested state, so a retry repeats whichever call matches the current
      // request.
      coroutineScope.launch { if (isActive) saveActivation() else deleteActivation() }
    }

    // Works like the post check above, but it is driven by the dates-checked flag.
    val shouldGetLookupDate =
        result != CallerIDSettingsInteractor.ActivationResult.NO_ACTIVATION_CHANGE ||
            !mCallerIdSubscriptionRepository.getLookupDatesChecked()
    if (!shouldGetLookupDate) return

    coroutineScope.launch {
      // getOrNull turns a failed lookup into null, the same as a missing setting.
      val activationDateSetting =
          userSettingsRepository.getUserSetting("LOOKUP_ACTIVATION_DATE").getOrNull()

      if (activationDateSetting == null) {
        // Clearing the flag makes the next update() fetch the date again.
        mCallerIdSubscriptionRepository.setLookupDatesChecked(false)
      } else {
        mCallerIdSubscriptionRepository.setLookupDatesChecked(true)
        updateActivationDate(isActive, activationDateSetting.value)
      }
    }
  }

  private suspend fun saveActivation() {
    try {
      userSettingsRepository.postUserSetting(
          UserSetting("LOOKUP_ACTIVE", "true"))
      mCallerIdSubscriptionRepository.setLookupActiveReported(true)
    } catch (ignore: Throwable) {
      mCallerIdSubscriptionRepository.setLookupActiveReported(false)
    }
  }

  private suspend fun deleteActivation() {
    try {
      userSettingsRepository.deleteUserSetting("LOOKUP_ACTIVE")
      mCallerIdSubscriptionRepository.setLookupActiveReported(true)
    } catch (ignore: Throwable) {
      mCallerIdSubscriptionRepository.setLookupActiveReported(false)
    }
  }

  private suspend fun updateActivationDate(isActive: Boolean, activationDate: String?) {
    // TextUtils.isEmpty treats null and "" alike.
    val isEmpty = TextUtils.isEmpty(activationDate)
    if (isActive) {
      // If no date is stored yet, the current time is formatted, stored locally and sent to the
      // server. An existing server date is only copied into local storage.
      if (isEmpty) {
        val newDate =
            SimpleDateFormat(DATE_FORMAT, Locale.US).format(Date(System.currentTimeMillis()))
        mCallerIdSubscriptionRepository.setSubscriptionActivationDate(newDate)
        saveActivationDate(newDate)
      } else {
        mCallerIdSubscriptionRepository.setSubscriptionActivationDate(activationDate)
      }
    } else {
      // The local date is cleared even when the server delete fails or is skipped.
      if (!isEmpty) deleteActivationDate()
      mCallerIdSubscriptionRepository.setSubscriptionActivationDate("")
    }
  }

  /**
   * Failures are swallowed; the checked flag is cleared so update() tries again next time.
   */
  private suspend fun saveActivationDate(date: String) {
    try {
      userSettingsRepository.putUserSetting(
          UserSetting("LOOKUP_ACTIVATION_DATE", date))
    } catch (ignore: Throwable) {
      mCallerIdSubscriptionRepository.setLookupDatesChecked(false)
    }
  }

  private suspend fun deleteActivationDate() {
    // Failures here leave no flag set, so a failed delete is not retried on its own.
    try {
      userSettingsRepository.deleteUserSetting("LOOKUP_ACTIVATION_DATE")
    } catch (ignore: Throwable) {}
  }
}
