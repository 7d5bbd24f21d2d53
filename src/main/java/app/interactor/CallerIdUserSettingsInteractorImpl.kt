/*
 * Keeps the caller-ID premium subscription's activation and churn dates in step between a local
 * repository and the backend's user settings. update first tracks the activation change. It then
 * posts or deletes the LOOKUP_ACTIVE setting, and next fetches all settings unless nothing changed
 * and the dates were already checked. The fetch callback picks out the two date values and hands
 * them to setDates. setDates chooses, from the active flag, the result and which dates exist, what
 * to store locally and what to write or delete remotely. The write callbacks only track events and
 * reset the repository's reported and checked flags, which decide what later update calls do.
 */
package app.interactor

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.telenorcommonlibrary.entity.UserSetting
import se.melterel.contactsync.telenorcommonlibrary.repository.CallerIdSubscriptionRepository
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIdUserSettingsInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.UserSettingsInteractor

/**
 * Holds no state of its own; every persisted flag and date lives in the repository, so each update
 * call depends on what earlier callbacks stored there.
 */
class CallerIdUserSettingsInteractorImpl(
  private val mCallerIdSubscriptionRepository: CallerIdSubscriptionRepository,
  private val mUserSettingsInteractor: UserSettingsInteractor,
  private val mEventTracker: EventTracker
) : CallerIdUserSettingsInteractor {

  /**
   * When the result is NO_ACTIVATION_CHANGE, the active state is already reported and the dates
   * are already checked, the call tracks nothing and writes nothing.
   */
  override fun update(
    active: Boolean, result: CallerIDSettingsInteractor.ActivationResult
  ) {
    /* Premium settings activated or deactivated? Track the change */
    when (result) {
      // ACTIVATED and ACTIVATED_FIRST_TIME share one event; NO_ACTIVATION_CHANGE and any other
      // result track no event here.
      CallerIDSettingsInteractor.ActivationResult.ACTIVATED,
      CallerIDSettingsInteractor.ActivationResult.ACTIVATED_FIRST_TIME ->
        mEventTracker.trackEvent(Events.of(EventType.PREMIUM_ACTIVATED).build())
      CallerIDSettingsInteractor.ActivationResult.DEACTIVATED ->
        mEventTracker.trackEvent(Events.of(EventType.PREMIUM_DEACTIVATED).build())

      else -> Unit
    }
    // if the activation state changed or if it has never been reported
    if (result != CallerIDSettingsInteractor.ActivationResult.NO_ACTIVATION_CHANGE ||
      !mCallerIdSubscriptionRepository.getLookupActiveReported()
    ) {

      // report LOOKUP_ACTIVE when active, remove it when inactive
      when (active) {
        // Only the post and delete callbacks set the reported flag. A failed call leaves it false,
        // so the next update retries even without an activation change.
        true -> postLookupActive()
        else -> deleteLookupActive()
      }
    }

    // skip the fetch if the dates were already checked and the
    // activation state has not changed.
    if (result == CallerIDSettingsInteractor.ActivationResult.NO_ACTIVATION_CHANGE &&
      mCallerIdSubscriptionRepository.getLookupDatesChecked()
    ) {
      // Example: NO_ACTIVATION_CHANGE with the checked flag true returns here without a fetch,
      // while any other result refetches even when the dates were checked before.
      return
    }

    mEventTracker.trackEvent(Events.of(EventType.PREMIUM_SETTINGS_CHECK_STARTED).build())

    // All date handling happens inside this callback, so when the fetch fails, neither local nor
    // backend dates are touched.
    mUserSettingsInteractor.getAllSettings(object : UserSettingsInteractor.GetAllCallback {

      override fun onGetAllUserSettingsSuccess(allSettings: List<UserSetting>) {
        mEventTracker.trackEvent(
          Events.of(EventType.PREMIUM_SETTINGS_FETCH_SUCCESS).build()
        )

        // A key that is absent leaves its value null, and setDates treats null the same as empty.
        var activationDate: String? = null
        var churnDate: String? = null

        // If a key appears more than once, the last matching setting wins.
        for (setting in allSettings) {
          if (setting.key == "LOOKUP_ACTIVATION_DATE") {
            activationDate = setting.value
          } else if (setting.key == "LOOKUP_CHURN_DATE") {
            churnDate = setting.value
          }
        }
        // Set before setDates issues its backend writes; a failed activation save clears it, so
        // the dates are checked again next time.
        mCallerIdSubscriptionRepository.setLookupDatesChecked(true)
        setDates(active, result, activationDate, churnDate)
      }

      override fun onGetAllUserSettingsError(code: Int) {
        mEventTracker.trackEvent(
          Events.of(EventType.PREMIUM_SETTINGS_FETCH_FAIL)
            .suffix(code.toString())
            .build()
        )
        // Clearing the flag makes the next update refetch even when the activation state has not
        // changed.
        mCallerIdSubscriptionRepository.setLookupDatesChecked(false)
      }
    })
  }

  /**
   * Decision table on three inputs: active, backend activation date present, backend churn date
   * present, with the result breaking ties. Active subscriptions always end with an empty local
   * churn date. Inactive subscriptions get a churn date that is either kept, stamped with the
   * current time, or cleared together with the activation date. Local repository writes are
   * synchronous, while backend writes only report through callbacks.
   */
  private fun setDates(
    active: Boolean,
    result: CallerIDSettingsInteractor.ActivationResult, activationDateFromBackend: String?,
    churnDateFromBackend: String?
  ) {
    /* If we have propagated activation date on backend */ val activationDateExists =
      !TextUtils.isEmpty(activationDateFromBackend)

    /* If we have propagated churn date on backend */ val churnDateExists =
      !TextUtils.isEmpty(churnDateFromBackend)

    // Formatted with DATE_FORMAT in Locale.US, the same pattern firstDateEarlierThanSecond parses
    // with.
    val currentDate = getCurrentDate()

    /* Subscription is Active */
    if (active) {

      /* Activation date on backend: YES */
      if (activationDateExists) {

        /* Churn date on backend: YES - new period */
        if (churnDateExists) {
          // Both dates on the backend while active means a new period: activation restarts now and
          // the old churn date goes. The local value stays even if the remote save fails.
          mCallerIdSubscriptionRepository.setSubscriptionActivationDate(currentDate)
          saveActivationDate(currentDate)

          // clean churn date
          mCallerIdSubscriptionRepository.setSubscriptionChurnDate("")
          deleteChurnDate()
          mEventTracker.trackEvent(Events.of(EventType.PREMIUM_SETTINGS_CHECK_NEW_PERIOD).build())
        } else {
          /* Churn date on backend: NO - ongoing subscription, use activation date from backend */
          mCallerIdSubscriptionRepository.setSubscriptionActivationDate(activationDateFromBackend)

          // clean churn date
          mCallerIdSubscriptionRepository.setSubscriptionChurnDate("")
          // No backend write here, since the backend already holds this activation date and has no
          // churn date.
          mEventTracker.trackEvent(Events.of(EventType.PREMIUM_SETTINGS_CHECK_ONGOING).build())
        }
      } else {
        /* Activation date on backend: NO */
        if (churnDateExists) {
          // A churn date with no activation date is stale for an active subscription, so it is
          // removed from the backend.
          deleteChurnDate()
          mEventTracker.trackEvent(Events.of(EventType.PREMIUM_SETTINGS_DELETE_OLD_CHURN).build())
        }
        // Without an activation change, the real start is unknown, so a fixed constant is stored
        // both locally and remotely instead of the current date.
        if (result == CallerIDSettingsInteractor.ActivationResult.NO_ACTIVATION_CHANGE) {
          /* Activation date on backend: NO - activation date not propagated */
          val before20200501 = "2020-05-01T00:00:00+0200"
          // activation date is set to 1 May 2020
          mCallerIdSubscriptionRepository.setSubscriptionActivationDate(before20200501)
          saveActivationDate(before20200501)

          // clean churn date
          mCallerIdSubscriptionRepository.setSubscriptionChurnDate("")
          mEventTracker.trackEvent(
            Events.of(EventType.PREMIUM_SETTINGS_CHECK_ONGOING_NEW).build()
          )
        } else {
          // Any result other than NO_ACTIVATION_CHANGE, for example ACTIVATED_FIRST_TIME, starts
          // the period at the current time.
          mCallerIdSubscriptionRepository.setSubscriptionActivationDate(currentDate)
          saveActivationDate(currentDate)

          // clean churn date
          mCallerIdSubscriptionRepository.setSubscriptionChurnDate("")
          mEventTracker.trackEvent(Events.of(EventType.PREMIUM_SETTINGS_CHECK_NEW).build())
        }
      }
    } else {
      /* Subscription is not Active */
      /* Churn date on backend: YES */
      if (churnDateExists) {
        /* Activation date on backend: YES */
        if (activationDateExists) {
          mEventTracker.trackEvent(
            Events.of(EventType.PREMIUM_SETTINGS_CHECK_ALREADY_ENDED).build()
          )
          // Example: both dates parse and activation comes first, so both are copied locally and
          // nothing is written back. Equal timestamps, a parse failure or a null return false and
          // take the else path.
          if (firstDateEarlierThanSecond(activationDateFromBackend, churnDateFromBackend)) {
            mCallerIdSubscriptionRepository.setSubscriptionActivationDate(activationDateFromBackend)
            mCallerIdSubscriptionRepository.setSubscriptionChurnDate(churnDateFromBackend)
          } else {
            // activation date is not before churn date - use current date as churn date
            mCallerIdSubscriptionRepository.setSubscriptionActivationDate(activationDateFromBackend)
            // The backend churn date is replaced by the current time, locally and remotely, while
            // the backend activation date is kept.
            mCallerIdSubscriptionRepository.setSubscriptionChurnDate(currentDate)
            saveChurnDate(currentDate)
            mEventTracker.trackEvent(
              Events.of(EventType.PREMIUM_SETTINGS_CHECK_DATE_FIX).build()
            )
          }
        } else {
          /* Activation date on backend: NO - ERROR! use empty values */

          // clean all values (local and backend)
          mCallerIdSubscriptionRepository.setSubscriptionActivationDate("")
          mCallerIdSubscriptionRepository.setSubscriptionChurnDate("")
          // Only the churn date needs a remote delete, because the backend has no activation date
          // in this branch.
          deleteChurnDate()
          mEventTracker.trackEvent(Events.of(EventType.PREMIUM_SETTINGS_CHECK_CLEAR_DATA).build())
        }
      } else {
        /* Churn date on backend: NO */
        if (activationDateExists) {
          /* Activation date on backend: YES - use activation date and current date as churn date */
          mCallerIdSubscriptionRepository.setSubscriptionActivationDate(activationDateFromBackend)
          // The subscription ended without a recorded churn date, so the end is stamped with the
          // current time on both sides.
          mCallerIdSubscriptionRepository.setSubscriptionChurnDate(currentDate)
          saveChurnDate(currentDate)
          mEventTracker.trackEvent(Events.of(EventType.PREMIUM_SETTINGS_CHECK_SUB_ENDED).build())
        } else {
          /* Activation date on backend: NO, we have been deleted - just set local churn date */
          if (result == CallerIDSettingsInteractor.ActivationResult.DEACTIVATED) {
            mEventTracker.trackEvent(
              Events.of(EventType.PREMIUM_SETTINGS_CHECK_ENDED_NO_ACT).build()
            )

            //get locally available activation date
            val localActivationDate = mCallerIdSubscriptionRepository.getSubscriptionActivationDate()
            if (!TextUtils.isEmpty(localActivationDate)) {
              // The non-null assertion is backed by the isEmpty check above. The local activation
              // date is pushed to the backend unchanged.
              saveActivationDate(localActivationDate!!)

              mCallerIdSubscriptionRepository.setSubscriptionChurnDate(currentDate)
              saveChurnDate(currentDate)
              mEventTracker.trackEvent(
                Events.of(EventType.PREMIUM_SETTINGS_CHECK_ENDED_NO_ACT_FIX).build()
              )
            } else {
              // no local activation date either - clear both dates
              mCallerIdSubscriptionRepository.setSubscriptionActivationDate("")
              mCallerIdSubscriptionRepository.setSubscriptionChurnDate("")
            }
          } else {
            /* No subscription and no activation change - clear local dates */
            mCallerIdSubscriptionRepository.setSubscriptionActivationDate("")
            mCallerIdSubscriptionRepository.setSubscriptionChurnDate("")
            mEventTracker.trackEvent(
              Events.of(EventType.PREMIUM_SETTINGS_CHECK_NO_SUB_NO_CHANGE).build()
            )
          }
        }
      }
    }
  }

  /**
   * Only tracks events and never changes repository flags, so a failed delete is not retried
   * through the checked or reported flags.
   */
  private fun deleteChurnDate() {
    mUserSettingsInteractor.deleteSetting(
      "LOOKUP_CHURN_DATE",
      object : UserSettingsInteractor.DeleteCallback {
        override fun onDeleteSettingSuccess() {
          mEventTracker.trackEvent(
            Events.of(EventType.PREMIUM_SETTINGS_DELETE_CHURN_SUCCESS).build()
          )
        }

        override fun onDeleteSettingError(code: Int) {
          mEventTracker.trackEvent(
            Events.of(EventType.PREMIUM_SETTINGS_DELETE_CHURN_FAIL)
              .suffix(code.toString())
              .build()
          )
        }
      })
  }

  /**
   * An empty date is turned into a delete rather than a write. The callbacks only track events.
   */
  private fun saveChurnDate(remoteChurnDate: String) {
    if (TextUtils.isEmpty(remoteChurnDate)) {
      deleteChurnDate()
    } else {
      mUserSettingsInteractor.putSetting(
        UserSetting("LOOKUP_CHURN_DATE", remoteChurnDate),
        object : UserSettingsInteractor.PutCallback {
          override fun onPutSettingsSuccess() {
            mEventTracker.trackEvent(
              Events.of(EventType.PREMIUM_SETTINGS_SAVE_CHURN_SUCCESS).build()
            )
          }

          override fun onPutSettingsError(code: Int) {
            mEventTracker.trackEvent(
              Events.of(EventType.PREMIUM_SETTINGS_SAVE_CHURN_FAIL)
                .suffix(code.toString())
                .build()
            )
          }
        }
      )
    }
  }

  /**
   * Unlike the churn writes, a failure here resets lookupDatesChecked, so the next update
   * refetches and runs setDates again.
   */
  private fun saveActivationDate(remoteActivationDate: String) {
    mUserSettingsInteractor.putSetting(
      UserSetting("LOOKUP_ACTIVATION_DATE", remoteActivationDate),
      object : UserSettingsInteractor.PutCallback {
        override fun onPutSettingsSuccess() {
          mEventTracker.trackEvent(
            Events.of(EventType.PREMIUM_SETTINGS_SAVE_ACTIVATION_SUCCESS).build()
          )
        }

        override fun onPutSettingsError(code: Int) {
          mEventTracker.trackEvent(
            Events.of(EventType.PREMIUM_SETTINGS_SAVE_ACTIVATION_FAIL)
              .suffix(code.toString())
              .build()
          )
          mCallerIdSubscriptionRepository.setLookupDatesChecked(false)
        }
      }
    )
  }

  /**
   * Success sets the reported flag and failure clears it. This is the flag update consults before
   * posting again.
   */
  private fun postLookupActive() {
    mUserSettingsInteractor.postSetting(
      UserSetting("LOOKUP_ACTIVE", "true"),
      object : UserSettingsInteractor.PostCallback {
        override fun onPostSettingsSuccess() {
          mCallerIdSubscriptionRepository.setLookupActiveReported(true)
          mEventTracker.trackEvent(
            Events.of(EventType.PREMIUM_SETTINGS_ACTIVE_SUCCESS).build()
          )
        }

        override fun onPostSettingsError(code: Int) {
          mCallerIdSubscriptionRepository.setLookupActiveReported(false)
          mEventTracker.trackEvent(
            Events.of(EventType.PREMIUM_SETTINGS_ACTIVE_FAIL)
              .suffix(code.toString())
              .build()
          )
        }
      })
  }

  /**
   * Success also sets the reported flag to true, because the flag records that the current state
   * reached the backend, not that lookup is active.
   */
  private fun deleteLookupActive() {
    mUserSettingsInteractor.deleteSetting(
      "LOOKUP_ACTIVE", object : UserSettingsInteractor.DeleteCallback {
        override fun onDeleteSettingSuccess() {
          mEventTracker.trackEvent(
            Events.of(EventType.PREMIUM_SETTINGS_INACTIVE_SUCCESS).build()
          )
          mCallerIdSubscriptionRepository.setLookupActiveReported(true)
        }

        override fun onDeleteSettingError(code: Int) {
          mCallerIdSubscriptionRepository.setLookupActiveReported(false)
          mEventTracker.trackEvent(
            Events.of(EventType.PREMIUM_SETTINGS_INACTIVE_FAIL)
              .suffix(code.toString())
              .build()
          )
        }
      })
  }

  /**
   * Returns true only when both strings are non-null, both parse with DATE_FORMAT, and the first
   * is strictly earlier. Null, unparsable or equal values give false, and a ParseException is
   * printed rather than thrown.
   */
  private fun firstDateEarlierThanSecond(date1: String?, date2: String?): Boolean {
    // The formatter is created on each call, so no formatter instance is shared between callers.
    val format = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
    try {
      var d1: Date? = null
      if (date1 != null) {
        d1 = format.parse(date1)
      }
      var d2: Date? = null
      if (date2 != null) {
        d2 = format.parse(date2)
      }
      if (d1 != null && d2 != null) {
        return d1.before(d2)
      }
    } catch (e: ParseException) {
      e.printStackTrace()
    }
    return false
  }

  /**
   * Produces the device's local time with a numeric zone offset such as +0100, the same form the
   * fetched values are parsed in.
   */
  private fun getCurrentDate(): String {
    val format = SimpleDateFormat(DATE_FORMAT, Locale.US)
    return format.format(Date())
  }

  companion object {

    private const val TAG = "CallerIdUserSettingsInteractorImpl"

    /**
     * The 'T' is a literal, and Z writes and reads a four-digit offset with a sign, matching the
     * fixed fallback value used in setDates.
     */
    private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
  }
}
