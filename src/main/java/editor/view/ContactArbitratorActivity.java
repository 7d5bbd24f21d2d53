/*
 * Works out which raw contact behind a contact URI should be edited, and hands the choice back to
 * the caller through setResult. onCreate loads the constituent raw contacts from the launching
 * intent. It returns the first one whose account type is no.telenor.sync, with
 * MOBICAL_CONTACT_SELECTED set; otherwise it returns RESULT_OK with no extras. A pick dialog
 * backed by PickContactAdapter lists the same array, so a tapped position indexes
 * mConstituentContacts directly, and cancelling that dialog returns RESULT_CANCELED.
 */
package editor.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvivik.mobile.R;

import editor.utils.ContactsUtils;

/**
 * Decides which of the raw contacts making up a contact is to be edited. A Mobical-owned raw
 * contact is preferred; the result tells the caller which raw contact was selected and whether
 * it belongs to Mobical.
 */
public class ContactArbitratorActivity extends Activity {

	private static final String TAG = ContactArbitratorActivity.class.getSimpleName();
	/**
	 * Extra keys of the result intent; TelvivikContactEditorActivity reads them back with the
	 * defaults -1 and false, so an absent key means no Mobical pick.
	 */
	public static final String SELECTED_RAW_ID = "selected_raw_id";
	public static final String MOBICAL_CONTACT_SELECTED = "mobical_contact_selected";

	private static final int DIALOG_PICK_CONTACT = 1;
	private ContactsUtils.ConstituentContact[] mConstituentContacts;
	private Intent mIntent;
	/**
	 * Shared by onCreate and the dialog click listener, so both paths fill in and return the same
	 * result intent.
	 */
	private Intent mResultIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.editor_contact_arbitrator_activity);

		mIntent = getIntent();
		mConstituentContacts = ContactsUtils.getConstituentContactsForContactUriIntent(getContentResolver(), mIntent);
		mResultIntent = new Intent();
		boolean hasMobical = false;
		// Only the first no.telenor.sync raw contact is chosen because of the break. With an empty
		// array the loop body never runs, and the no-Mobical branch below returns an empty
		// RESULT_OK.
		for (ContactsUtils.ConstituentContact contact : mConstituentContacts) {
			if ("no.telenor.sync".equals(contact.getAccountType())) {
				// We got a Mobical-owned account
				if (mConstituentContacts.length != 1) {
				}

				mResultIntent.putExtra(SELECTED_RAW_ID, contact.getId());
				mResultIntent.putExtra(MOBICAL_CONTACT_SELECTED, true);
				setResult(RESULT_OK, mResultIntent);
				finish();
				hasMobical = true;
				// Short-curcuit
				break;
			}
		}
		if (!hasMobical) {
			// No Mobical contact, the caller falls back to the default editor
			setResult(RESULT_OK, mResultIntent);
			finish();
		}
		// The pick dialog is shown only while neither branch above has called finish().
		if (!isFinishing()) {
			showDialog(DIALOG_PICK_CONTACT);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_PICK_CONTACT: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.editor_arbitrator_edit_which_account);
				builder.setAdapter(new PickContactAdapter(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int item) {
						// The tapped position maps straight into mConstituentContacts because
						// PickContactAdapter lists that array in order. The Mobical flag is added
						// only for a no.telenor.sync account, so for any other pick the caller
						// reads false and opens the default editor.
						mResultIntent.putExtra(SELECTED_RAW_ID, mConstituentContacts[item].getId());
						if ("no.telenor.sync".equals(mConstituentContacts[item].getAccountType())) {
							mResultIntent.putExtra(MOBICAL_CONTACT_SELECTED, true);
						}
						setResult(RESULT_OK, mResultIntent);
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						// Cancelling returns no intent, and the caller then finishes as if nothing
						// was picked.
						setResult(RESULT_CANCELED);
						finish();
					}
				});
				AlertDialog alert = builder.create();
				dialog = alert;
				break;
			}
		}
		return dialog;
	}

	private class PickContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mConstituentContacts.length;
		}

		@Override
		public Object getItem(int position) {
			return mConstituentContacts[position];
		}

		@Override
		public long getItemId(int position) {
			// Item ids are the raw contact ids, not the list positions.
			return mConstituentContacts[position].getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is passed in; otherwise a new row is inflated without
			// a parent. The main line shows the account name and the sub line shows the display
			// name.
			View v = convertView;
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.editor_pick_contact_item, null);
			}
			((TextView) v.findViewById(R.id.maintext)).setText(mConstituentContacts[position].getAccountName());
			((TextView) v.findViewById(R.id.subtext)).setText(mConstituentContacts[position].getDisplayName());
			return v;
		}
	}
}
