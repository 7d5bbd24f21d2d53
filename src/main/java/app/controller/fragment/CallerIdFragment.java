/*
 * Shows the stored caller ID lookups in a list and lets the user search a phone number through a
 * remote lookup task. A search disables the controls and queues a RequestCallerIdTask on the
 * injected executor. The task reports back through onRequestCallerIdResponse or
 * onRequestCallerIdFailure. A result is written to local storage through CallerIdInteractor, shown
 * in a details dialog, and the list is reloaded. The mCallerIds list is shared with the adapter,
 * so each change to it is followed by updateList. Saving a contact is split between onSaveClick,
 * which opens the contacts app, and onResume, which checks whether the contact was created.
 */
package app.controller.fragment;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.TelenorNorgeApplication;
import app.callerid.CallerId;
import app.callerid.CallerIdAdapter;
import app.callerid.CallerIdDetailsDialogFragment;
import app.callerid.CallerIdInteractor;
import app.callerid.CallerIdNoResultDialogFragment;
import app.callerid.RequestCallerIdTask;
import app.callerid.Utils;
import app.net.RestClientTelenorNorge;
import app.util.ClientAnalyticsDispatcher;
import app.viewcomponent.SearchEditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import no.telenor.sync.R;

import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.NavigateInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.SmsInteractor;

/**
 * Serves as the listener for the list adapter and the details dialog, and as the callback for the
 * lookup task, so row actions, dialog actions and network results all arrive here.
 */
public class CallerIdFragment extends Fragment implements CallerIdAdapter.ClickListener, RequestCallerIdTask.Callback, CallerIdDetailsDialogFragment.ClickListener {
    /**
     * Argument key for an int id passed to getCallerIdById; when it is absent or -1, no details
     * dialog opens on creation.
     */
    public static final String ARG_NOTIFICATION_ID = "arg_notification_id";
    /**
     * Argument key for a number that is put in the search box and searched as soon as the view is
     * built.
     */
    public static final String ARG_PHONE_NUMBER = "arg_phone_number";

    private static final String TAG = "CallerIdFragment";

    @BindView(R.id.caller_id_list)
    ListView mList;
    @BindView(R.id.caller_id_search_button)
    Button mSearchButton;
    @BindView(R.id.caller_id_search_input)
    SearchEditText mSearchInput;
    @BindView(R.id.caller_id_list_container)
    LinearLayout mListContainer;
    @BindView(R.id.caller_id_list_empty_message)
    LinearLayout mListEmptyMessage;
    @Inject
    PermissionInterface mPermissionModel;
    @Inject
    CallerIDSettingsInteractor mCallerIDSettingsInteractor;
    @Inject
    CallerIdInteractor mCallerIdInteractor;
    @Inject
    CallInteractor mCallInteractor;
    @Inject
    SmsInteractor mSmsInteractor;
    @Inject
    NavigateInteractor mNavInteractor;
    @Inject
    RestClientTelenorNorge mRestClientTelenorNorge;
    @Inject
    TelenorConnectTaskExecutor mTelenorConnectTaskExecutor;
    @Inject
    NotificationManager mNotificationManager;
    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

    /**
     * Handed to the adapter by reference, so it is cleared and refilled in place rather than
     * replaced; the adapter only sees the new contents after notifyDataSetChanged.
     */
    private List<CallerId> mCallerIds;
    CallerIdAdapter mAdapter;
    /**
     * Entry whose contact insert screen was opened by onSaveClick; the next onResume checks it and
     * then clears it.
     */
    private CallerId mCallerIdPendingSave;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs here, before onCreateView, because the click handlers and argument
        // handling there use the injected interactors.
        super.onCreate(savedInstanceState);
        ((TelenorNorgeApplication) getActivity().getApplication()).getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.view_caller_id, container, false);
        ButterKnife.bind(this, layout);

        mCallerIds = new ArrayList<>();
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchInput.clearFocus();
                String phoneNumber = mSearchInput.getText().toString();
                // Blank input, or a caller ID setting that is not activated, makes the tap do
                // nothing and leaves the controls enabled.
                if (phoneNumber.isEmpty() || !mCallerIDSettingsInteractor.isActivated()) {
                    return;
                }
                // The controls stay disabled until one of the two task callbacks enables them
                // again.
                setSearchEnabled(false);
                refreshTokenAndGetCallerId(phoneNumber);
            }
        });

        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only drops focus; returning false leaves the editor action to its default
                // handling.
                mSearchInput.clearFocus();
                return false;
            }
        });


        // Loads the stored entries; the callback refills mCallerIds and switches between the list
        // and the empty message.
        getAllCallers();

        if (getArguments() != null) {
            // A phone number may be provided for performing a Caller ID search
            if (getArguments().getString(ARG_PHONE_NUMBER) != null) {
                mSearchInput.setText(getArguments().getString(ARG_PHONE_NUMBER));
                // Goes through the same click handler as a tap, so the blank-input and activation
                // checks still apply to a number passed in as an argument.
                mSearchButton.callOnClick();
            }

            // The default of -1 stands for no id given.
            int notificationId = getArguments().getInt(ARG_NOTIFICATION_ID, -1);
            if (notificationId != -1) {
                mCallerIdInteractor.getCallerIdById(notificationId, new CallerIdInteractor.CallerIdCallback<CallerId>() {
                    @Override
                    public void onSuccess(CallerId callerId) {
                        if (callerId != null) {
                            // A null result means there is no stored entry with that id, and no
                            // dialog opens.
                            showCallerIdDetails(callerId);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        }

        // The adapter gets this fragment as its click listener, so row taps reach
        // onCallerIdDeleteClick and onCallerIdShowClick.
        mAdapter = new CallerIdAdapter(getContext(), mCallerIds, this);
        mList.setAdapter(mAdapter);

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        mClientAnalyticsDispatcher.trackScreenStart("Number lookups");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCallerIdPendingSave != null) {
            // Looks the number up in contacts again; if the user backed out of the insert screen,
            // no contact exists and the entry stays in the list.
            boolean callerAdded = Utils.contactExists(getContext(), mCallerIdPendingSave.getPhoneNumber());
            if (callerAdded) {
                removeCaller(mCallerIdPendingSave);
            }

            mClientAnalyticsDispatcher.trackCallerIdContactAdd(callerAdded);

            // Cleared so that later resumes, for example after returning from a call, do not check
            // the same entry again.
            mCallerIdPendingSave = null;
        }
    }

    private void getAllCallers() {
        mCallerIdInteractor.getAllCallerIds(new CallerIdInteractor.CallerIdCallback<List<CallerId>>() {
            @Override
            public void onSuccess(List<CallerId> callerIds) {
                // Clearing first stops repeated loads from adding duplicates; a null list leaves
                // mCallerIds empty, so the empty message shows.
                mCallerIds.clear();
                if (callerIds != null) {
                    mCallerIds.addAll(callerIds);
                }
                updateList();
            }

            @Override
            public void onFailure() {
                Log.d(TAG, "onFailure: Unable to get caller ids from database");
            }
        });
    }

    private void refreshTokenAndGetCallerId(String phoneNumber) {
        // Queues the lookup on the shared executor; the task receives this fragment as its
        // callback, along with the search tag and the REST client.
        mTelenorConnectTaskExecutor.addTask(new RequestCallerIdTask(this, phoneNumber, "type_search", mRestClientTelenorNorge));
    }

    /**
     * Analytics are recorded first, so a success is counted even when the fragment is hidden or
     * detached. In those cases nothing is stored or shown.
     */
    @Override
    public void onRequestCallerIdResponse(final CallerId callerId, long responseTime) {
        mClientAnalyticsDispatcher.trackCallerIdManualSearch("Success", responseTime);

        if (!isAdded() || !isVisible()) {
           // setSearchEnabled touches the bound views, so it only runs while the fragment is
           // attached and still has a view.
           if (isAdded() && getView() != null) {
               setSearchEnabled(true);
           }
           return;
        }

        setSearchEnabled(true);

        // If the number is already stored, the stored id is copied onto the fresh result. The add
        // below then gets that id instead of none; for example, a repeat search of a number stored
        // with id 7 is added with id 7.
        mCallerIdInteractor.getCallerIdByNumber(callerId.getPhoneNumber(), new CallerIdInteractor.CallerIdCallback<CallerId>() {
            @Override
            public void onSuccess(CallerId result) {
                if (result != null) {
                    callerId.setId(result.getId());
                }

                mCallerIdInteractor.addCallerId(callerId, new CallerIdInteractor.CallerIdCallback<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        // The id returned by the add is written back before the dialog opens, so
                        // actions from the dialog refer to the stored record.
                        callerId.setId(result);
                        showCallerIdDetails(callerId);
                        // Reloads so the list shows the new or updated entry.
                        getAllCallers();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }

            @Override
            public void onFailure() {
            }
        });


    }


    @Override
    public void onRequestCallerIdFailure(String message, String errorCode, long responseTime){
        // When detached there is no activity to open a dialog on, so only analytics are recorded.
        if (!isAdded()) {
            mClientAnalyticsDispatcher.trackCallerIdManualSearch(errorCode, responseTime);
            return;
        }
        setSearchEnabled(true);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Putting the dialog on the back stack lets the back key dismiss it by popping this
        // transaction.
        ft.addToBackStack(null);
        CallerIdNoResultDialogFragment newFragment = CallerIdNoResultDialogFragment.newInstance();
        newFragment.show(ft, "callerIdNoResults");

        // errorCode is the analytics result label here, where the success path sends "Success".
        mClientAnalyticsDispatcher.trackCallerIdManualSearch(errorCode, responseTime);
    }

    /**
     * Used by searches, row taps and the notification-id argument; it also cancels the
     * notification tied to the entry.
     */
    private void showCallerIdDetails(CallerId callerId) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        CallerIdDetailsDialogFragment newFragment = CallerIdDetailsDialogFragment.newInstance(callerId);
        // Setting the target fragment gives the dialog a way to reach this fragment, which
        // implements its ClickListener for save, call, SMS and navigation.
        newFragment.setTargetFragment(CallerIdFragment.this, 0);
        newFragment.show(ft, "callerIdDetails");

        cancelNotification(callerId.getNoficationId());
    }

    private void setSearchEnabled(boolean enabled) {
        mSearchButton.setEnabled(enabled);
        mSearchInput.setEnabled(enabled);
        // Enabling also clears the input, so the box is empty after every finished search.
        // Disabling keeps the typed number and shows the progress label.
        if (enabled) {
            mSearchButton.setText(getString(R.string.caller_id_search_button));
            mSearchInput.setText(null);
        } else {
            mSearchButton.setText(getString(R.string.caller_id_search_button_progress));
        }
    }

    private void updateList() {
        // Switches between the list and the empty message, then notifies the adapter in both cases
        // so the rows are redrawn.
        if (mCallerIds.size() == 0) {
            mListContainer.setVisibility(View.GONE);
            mListEmptyMessage.setVisibility(View.VISIBLE);
        } else {
            mListContainer.setVisibility(View.VISIBLE);
            mListEmptyMessage.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void cancelNotification(int noficationId) {
        // The tag "callerID" and the id together identify the notification, so they must match the
        // tag and id used when it was posted.
        mNotificationManager.cancel("callerID", noficationId);
    }

    private void removeCaller(final CallerId callerId) {
        // The entry is deleted from storage first. The in-memory list and the notification only
        // change on success, so a failed delete leaves the row visible.
        mCallerIdInteractor.removeCallerId(callerId, new CallerIdInteractor.CallerIdCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                for (Iterator<CallerId> iterator = mCallerIds.iterator(); iterator.hasNext(); ) {
                    CallerId item = iterator.next();
                    // Matches by id rather than by reference, because the argument may be a
                    // different instance, such as the pending-save entry. Only the first match is
                    // removed.
                    if (item.getId() == callerId.getId()) {
                        iterator.remove();
                        break;
                    }
                }
                cancelNotification(callerId.getNoficationId());
                updateList();
            }

            @Override
            public void onFailure() {
                Log.d(TAG, "failed to remove caller id");
            }
        });
    }

    @Override
    public void onCallerIdDeleteClick(CallerId callerId) {
        removeCaller(callerId);
    }

    @Override
    public void onCallerIdShowClick(CallerId callerId) {
        showCallerIdDetails(callerId);
    }

    @Override
    public void onSaveClick(CallerId callerId) {
        // Opens the contacts app's insert screen prefilled with name, number and address. No
        // result comes back, so onResume checks afterwards whether the contact exists.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, callerId.getName());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, callerId.getPhoneNumberFormatted());
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, callerId.getAddress());
        // Stored before startActivity so it is already set when the fragment resumes.
        mCallerIdPendingSave = callerId;
        startActivity(intent);
    }

    @Override
    public void onCallClick(CallerId callerId) {
        // A null interactor skips the call, but the analytics event is still sent; the SMS and
        // navigation handlers below follow the same rule.
        if (mCallInteractor != null) {
            mCallInteractor.makeCall(getActivity(), callerId.getPhoneNumberFormatted());
        }
        mClientAnalyticsDispatcher.trackCallerIdContactCall();
    }

    @Override
    public void onSmsClick(CallerId callerId) {
        if (mSmsInteractor != null) {
            // Opens the SMS action with an empty message body.
            mSmsInteractor.sendSms(getActivity(), callerId.getPhoneNumberFormatted(), "");
        }
        mClientAnalyticsDispatcher.trackCallerIdContactSms();
    }

    @Override
    public void onNavigationClick(CallerId callerId) {
        if (mNavInteractor != null) {
            mNavInteractor.navigateTo(getActivity(), callerId.getAddress());
        }
        mClientAnalyticsDispatcher.trackCallerIdContactNavigate();
    }
}
