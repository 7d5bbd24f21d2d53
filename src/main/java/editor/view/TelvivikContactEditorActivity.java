/*
 * Edits a contact in an in-app editor view, once READ_CONTACTS and WRITE_CONTACTS are granted. An
 * insert intent first opens a dialog that chooses between a Mobical contact and another kind. Any
 * other intent goes to ContactArbitratorActivity, whose result decides whether a ContactDataModel
 * is loaded into mEditorView or the default editor is launched through
 * ContactsUtils.getAlternateIntent. The Done button commits the model to the database. Photo
 * changes run through PhotoEditorListener, a GET_CONTENT crop request whose returned bitmap lands
 * in onActivityResult. mIntent is kept so that each of these later steps can reuse the original
 * data URI and extras.
 */
package editor.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract.Intents;
import androidx.fragment.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.Toast;

import com.telvivik.mobile.R;

import editor.model.ContactDataModel;
import editor.model.PhotoEditor;
import editor.utils.ContactsUtils;

import sync.service.log.Log;
import sync.service.utils.PermissionManager;

/**
 * This is the main entry point for the Contacts editor activity
 */
public class TelvivikContactEditorActivity extends FragmentActivity implements View.OnClickListener, DialogInterface.OnCancelListener {

	/**
	 * Request codes for onActivityResult, plus the id of the managed contact-type dialog.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 2;
	private static final int REQUEST_CODE_PICK_CONTACT = 1;
	private static final int DIALOG_WHICH_CONTACT_TYPE = 3;
	public static final String TAG = TelvivikContactEditorActivity.class.getSimpleName();
    /**
     * Only travels through onRequestPermissionsResult, so sharing the value 1 with
     * REQUEST_CODE_PICK_CONTACT cannot confuse it with an activity result.
     */
    private static final int PERMISSIONS_REQUEST = 1;
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

	private int mCurrentOrientation;
	private TelvivikContactEditorView mEditorView;
	private Intent mIntent;

	private ContactDataModel mContactDataModel;
    /**
     * Set by onRequestPermissionsResult and consumed in onResumeFragments, which is where the
     * editor is allowed to continue.
     */
    private boolean mReturningWithPermissionResult;
    private boolean mPermissionsGranted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Reads the accountType meta-data from this activity's manifest entry and only logs
			// it; a NameNotFoundException is printed and onCreate carries on.
			ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				String accountType = ai.metaData.getString("accountType");
				Log.debug(TAG, "Read account type: " + accountType);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Should not happen!
			e.printStackTrace();
		}
		// Remember the current orientation
		mCurrentOrientation = getResources().getConfiguration().orientation;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mIntent = getIntent();

        // Inflated once without a parent, so that addContent can move the same view into each new
        // layout and keep any edits already made.
        mEditorView = (TelvivikContactEditorView) getLayoutInflater().inflate(R.layout.editor_edit_contact_main_view, null);
        addContent();

        // Without both permissions, forwarding waits until the grant result comes back.
        if (PermissionManager.isGranted(this, REQUIRED_PERMISSIONS)) {
			forwardToEditor();
        } else {
			PermissionManager.requestRequiredPermissions(this, PERMISSIONS_REQUEST, REQUIRED_PERMISSIONS);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // The flag is cleared after use, so a later resume does not forward or finish a second
        // time.
        if (mReturningWithPermissionResult) {
            if (mPermissionsGranted) {
                // Thank you!
                forwardToEditor();
            } else {
                finish();
            }
            mReturningWithPermissionResult = false;
        }
    }

    /**
     * Called when a permission was granted or denied
     * @param requestCode The request code
     * @param permissions One or more permissions
     * @param grantResults One or more grant results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST: {
                // We check all permissions as one, they all have to be granted
                mPermissionsGranted = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        mPermissionsGranted = false;
                        break;
                    }
                }
                // Now we are ready to continue but can't do this here, since we are outside of the
                // life-cycle. So we just raise a flag to indicate that we have been granted access
                mReturningWithPermissionResult = true;
                break;
            }
        }
    }

    private void forwardToEditor() {
		// An insert asks which kind of contact to create. An existing contact's URI is passed on
		// to the arbitrator, which picks the raw contact to edit.
		if (Intents.Insert.ACTION.equals(mIntent.getAction())) {
			Log.debug(TAG, "INSERT, Data is: " + mIntent.getData());
			showDialog(DIALOG_WHICH_CONTACT_TYPE);
		} else {
			Intent pickIntent = new Intent(this, ContactArbitratorActivity.class).setData(mIntent.getData());
			startActivityForResult(pickIntent, REQUEST_CODE_PICK_CONTACT);
		}
	}

	private void addContent() {
		// Add the content dynamically, different content depending on orientation
		ViewParent editorParent = mEditorView.getParent();
		// A view can have only one parent, so the editor view is detached from the old ScrollView
		// before addView below; otherwise addView would throw.
		if (editorParent != null && editorParent instanceof ScrollView) {
			((ScrollView) editorParent).removeAllViews();
		}

		// Reloading the layout picks up the resources for the current orientation, which is why
		// the buttons and the photo listener are wired up again each time.
		setContentView(R.layout.editor_edit_contact_activity);
		ScrollView editorScrollView = (ScrollView) findViewById(R.id.scroll_view_edit);
		editorScrollView.addView(mEditorView);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_discard).setOnClickListener(this);
		mEditorView.getPhotoEditorView().setEditorListener(new PhotoEditorListener());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int newOrientation = newConfig.orientation;
		// Only a real orientation change rebuilds the content; other configuration changes leave
		// the layout alone.
		if (mCurrentOrientation != newOrientation) {
			addContent();
			mCurrentOrientation = newOrientation;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_WHICH_CONTACT_TYPE: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.editor_add_contact_select_type_dialog_message).setTitle(R.string.editor_add_contact_select_type_dialog_header)
						.setCancelable(true)
						.setPositiveButton(R.string.editor_add_contact_select_type_dialog_option_mobical, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// A new contact is modelled with raw contact id -1L and seeded
								// with the insert intent's extras.
								mContactDataModel = new ContactDataModel(TelvivikContactEditorActivity.this, -1L, mIntent.getExtras());
								mContactDataModel.loadContactData();
								mEditorView.initialize(mContactDataModel);
							}
						}).setNegativeButton(R.string.editor_add_contact_select_type_dialog_option_other, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Log.debug(TAG, "Forwarding to default editor, 'Other' contact selected");
								launchDefaultContactEditor();
								finish();
							}
						}).setOnCancelListener(this);
				dialog = builder.create();
				break;
			}
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Arbitrator
		if (requestCode == REQUEST_CODE_PICK_CONTACT) {
			// For example, when the arbitrator found no Mobical raw contact it returns RESULT_OK
			// without the flag, so control falls through to the last branch and the default editor
			// opens. RESULT_OK with null data also ends up there.
			if (resultCode == RESULT_OK && data != null && data.getBooleanExtra(ContactArbitratorActivity.MOBICAL_CONTACT_SELECTED, false)) {
				Log.debug(TAG, "Mobical contact was picked, setting up Mobical editor");
				long rawContactId = data.getLongExtra(ContactArbitratorActivity.SELECTED_RAW_ID, -1L);
				mContactDataModel = new ContactDataModel(this, rawContactId, mIntent.getExtras());
				mContactDataModel.loadContactData();
				mEditorView.initialize(mContactDataModel);
			} else if (resultCode == RESULT_CANCELED) {
				Log.debug(TAG, "No contact was picked, finishing");
				finish();
			} else {
				Log.debug(TAG, "Non-Mobical contact was picked, launching default editor");
				launchDefaultContactEditor();
			}
		} else if (requestCode == PHOTO_PICKED_WITH_DATA) {
			if (resultCode == RESULT_OK && data != null) {
				// The bitmap arrives inline under the data extra because getPhotoPickIntent sets
				// return-data.
				Bitmap photo = (Bitmap) data.getParcelableExtra("data");
				mEditorView.setPhotoBitmap(photo);
			} else {
				Log.debug(TAG, "No photo picked");
			}
		}
	}

	/**
	 * Every path ends in finish(). A missing alternate intent and a SecurityException on launch
	 * both show the same cannot-edit toast.
	 */
	private void launchDefaultContactEditor() {
		Intent launchIntent = ContactsUtils.getAlternateIntent(this, mIntent);
		if (launchIntent != null) {
			try {
				startActivity(launchIntent);
			} catch (SecurityException se) {
				// Let the user know that the selected contact could not be opened
				Toast.makeText(this, R.string.editor_cannot_edit_selected_contact, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.editor_cannot_edit_selected_contact, Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_done) {
			Log.debug(TAG, "Saving changes to database");
			// Relies on mContactDataModel having been created by one of the Mobical paths. A
			// positive count saves and closes, a negative count means a required name is missing
			// and keeps the editor open, and zero closes without saving.
			int operationsCommitedToDatabase = mContactDataModel.commitToDatabase();
			if (operationsCommitedToDatabase > 0) {
				Toast.makeText(this, R.string.editor_changes_saved_toast, Toast.LENGTH_LONG).show();
				finish();
			} else if (operationsCommitedToDatabase < 0) {
				// Not all data required by the Contacts provider was set, tell the user this
				Log.debug(TAG, "Nothing saved to database, no name defined");
				Toast.makeText(this, R.string.editor_cannot_save_without_name, Toast.LENGTH_LONG).show();
			} else {
				Log.debug(TAG, "There was nothing to commit to the database, no changes made?");
				finish();
			}
		} else if (v.getId() == R.id.btn_discard) {
			Log.debug(TAG, "Exiting without saving any changes");
			Toast.makeText(this, R.string.editor_no_changes_saved_toast, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Called when the new contact type dialog is cancelled. In this case finish this Activity
	 * without throwing any errors.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}

	/**
	 * Listens to events happening in the PhotoEditor and reacts accordingly
	 */
	private class PhotoEditorListener implements PhotoEditor.EditorListener, DialogInterface.OnClickListener {

		public PhotoEditorListener() {
		}

		@Override
		public void onRequest(int request) {
			if (request == PhotoEditor.REQUEST_PICK_PHOTO) {
				if (mEditorView.getPhotoEditorView().hasSetPhoto()) {
					createPhotoDialog().show();
				} else {
					doPickPhotoAction();
				}
			}
		}

		/**
		 * Always returns true. A missing picker app shows a toast instead of throwing.
		 */
		private boolean doPickPhotoAction() {
			try {
				final Intent intent = getPhotoPickIntent();
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			} catch (final ActivityNotFoundException e) {
				Toast.makeText(TelvivikContactEditorActivity.this, R.string.editor_photoPickerNotFoundText, Toast.LENGTH_LONG).show();
			}
			return true;
		}

		private Intent getPhotoPickIntent() {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			// Asks the picker for a square crop scaled to 96 by 96 and returned as a bitmap in the
			// result intent.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 96);
			intent.putExtra("outputY", 96);
			intent.putExtra("return-data", true);
			return intent;
		}

		public Dialog createPhotoDialog() {
			// The dialog uses a light theme. Choice 0 removes the picture and choice 1 changes it,
			// matching the cases in onClick below; -1 leaves no item preselected.
			final Context dialogContext = new ContextThemeWrapper(TelvivikContactEditorActivity.this, android.R.style.Theme_Light);
			final String[] choices = { getString(R.string.editor_removePicture), getString(R.string.editor_changePicture) };
			final ListAdapter adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1, choices);

			final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
			builder.setTitle(R.string.editor_attachToContact);
			builder.setSingleChoiceItems(adapter, -1, this);
			return builder.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog is dismissed before acting. Setting a null bitmap clears the photo, and
			// choosing change reopens the picker.
			dialog.dismiss();
			switch (which) {
				case 0: {
					mEditorView.setPhotoBitmap(null);
					break;
				}
				case 1: {
					doPickPhotoAction();
					break;
				}
			}
		}
	}
}
