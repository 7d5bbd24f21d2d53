/*
 * Exposes each handled account as one folder entity, so a sync lists the accounts themselves
 * rather than their contacts. AccountIterator walks the accounts in name order and builds a folder
 * entity for each. The shared ContactsFolderEncoder turns these entities into folder items, and
 * the shared decoder handles incoming ones. get, all and delta each start a fresh iterator, while
 * insert, update and delete throw UnsupportedOperationException and commit reports false. clear()
 * deletes every raw contact of the handler's own account.
 */
package zaldero.rpc.contacts;

import android.accounts.Account;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import java.util.Arrays;
import java.util.Comparator;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

import sync.service.log.Log;
import sync.service.rpc.ICTType;
import sync.service.rpc.IItem;

/**
 * Handler for several accounts's contacts.
 * <p/>
 * <p> Every handled account is represented by a virtual folder of
 * OMADS folder type i.e. application/vnd.omads-folder+xml.
 * </p>
 */
public class MultipleContactsHandler implements ContactsHandler{
	private static final String TAG = MultipleContactsHandler.class.getSimpleName();
	/**
	 * Filters raw contacts on account name and then type, matching the order of
	 * mAccountSelectionArgs.
	 */
	protected static final String ACCOUNT_SELECTION = ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?";

	private String mPrefix;
	private final Account mAccount;
	private final Context mContext;

	private final ContactsFolderEncoder mFolderEncoder;
	private final ContactsFolderDecoder mFolderDecoder;
	protected final String[] mAccountSelectionArgs;
	private Account[] mHandledAccounts;
	private Account mDefaultAccount;

	public MultipleContactsHandler(Context context, Account account,
			String prefix, Vector<Account> handledAccounts) {
		mContext = context;
		mAccount = account;
		mPrefix = prefix;
		// The vector is copied into an array. An empty vector makes every AccountIterator
		// constructor throw IllegalArgumentException.
		mHandledAccounts = new Account[handledAccounts.size()];
		handledAccounts.toArray(mHandledAccounts);
		mAccountSelectionArgs = new String[] { mAccount.name, mAccount.type };

		try {
			mFolderEncoder = new ContactsFolderEncoder();
			mFolderDecoder = new ContactsFolderDecoder();
		} catch (XmlPullParserException e) {
			throw new RuntimeException(e);
		}

        // mDefaultAccount has no earlier assignment, so the handler's own account becomes the
        // default that next() flags.
        if (mDefaultAccount == null) {
			mDefaultAccount = mAccount;
		}
        Log.info(TAG, "Using default: " + mDefaultAccount.type + "/" + mDefaultAccount.name);
	}

	/**
	 * Removes all contacts of the account.
	 */
	public boolean clear() throws RemoteException {
		Log.debug(TAG, "Clearing all contacts and group information from " + mAccount);
		// The sync-adapter query parameter tells the contacts provider the caller is a sync
		// adapter, so the rows are removed rather than only flagged as deleted.
		mContext.getContentResolver().delete(addCallerIsSyncAdapterParameter(ContactsContract.RawContacts.CONTENT_URI),
				ACCOUNT_SELECTION, mAccountSelectionArgs);
		return true;
	}

	@Override
	public boolean commit(String sessionId) throws RemoteException {
		return false;
	}

	@Override
	public boolean delete(String id) throws RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public IItem get(String id) throws RemoteException {
		Log.debug(TAG,"get()");
		// The id argument is not used. The method returns the folder of the first account by name.
		ContactsContractDataSource.REntityIterator contacts = new AccountIterator(mHandledAccounts);
		try {
			if (contacts.hasNext() == true) {
				return mFolderEncoder.encode(contacts.next());
			}
		} finally {
			contacts.close();
		}
		return null ;

	}

	@Override
	public ContactsContractDataSource.ContactsContractDecoder getDecoder(ICTType type) {
		Log.debug(TAG,"getDecoder()");
		return mFolderDecoder;
	}

	@Override
	public ContactsContractDataSource.ContactsContractEncoder getEncoder(ICTType type) {
		Log.debug(TAG,"getEncoder()");
		return mFolderEncoder;
	}

	@Override
	public String insert(IItem item) throws RemoteException {
		Log.debug(TAG,"insert()");
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean update(IItem item) throws RemoteException {
		Log.debug(TAG,"update()");
		throw new UnsupportedOperationException();
	}

	@Override
	public ContactEntityIterator all(String anchor) throws RemoteException {
		Log.debug(TAG,"all()");
		// The anchor is not used; all and delta both return the same full account listing.
		final ContactEntityIterator all = new AccountIterator(mHandledAccounts);
		return all;
	}

	@Override
	public ContactEntityIterator delta(String anchor) throws RemoteException {
		Log.debug(TAG,"delta()");
		final ContactEntityIterator all = new AccountIterator(mHandledAccounts);
		return all;
    }

    protected static Uri addCallerIsSyncAdapterParameter(Uri uri) {
		return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
	}

	public class AccountIterator implements ContactEntityIterator {
		private Account[] mAccounts;

		private Account mCurrent;
		private int mPosition;
		private boolean mClosed;

		public AccountIterator(Account[] accounts) {
			if (accounts == null) {
				throw new NullPointerException();
			} else if (accounts.length < 1) {
				throw new IllegalArgumentException();
			}

			// Sorts the passed array in place, so the handler's mHandledAccounts also ends up in
			// name order.
			Arrays.sort(accounts, new Comparator<Account>() {
				public int compare(Account a1, Account a2) {
					return a1.name.compareTo(a2.name);
				}
			});

			mAccounts = accounts;
			mCurrent = mAccounts[0];
			// Position -1 means nothing has been returned yet; next() increments before reading.
			mPosition = -1;
			mClosed = false;

			for (Account account: accounts) {
				Log.debug(TAG,"Creating AccountIterator: " + account.name + "/" + account.type);
			}
		}

		public void close() throws RemoteException {
			if (!mClosed) {
				mClosed = true;
				mAccounts = null;
			}
		}

		public boolean hasNext() throws RemoteException {
			// True while another account remains after mPosition. For example, with two accounts
			// it is true at positions -1 and 0 and false at 1. After close it is always false.
			return !(mClosed || mPosition >= mAccounts.length) && mPosition + 1 < mAccounts.length;
		}

		public ContactsContractDataSource.REntity next() throws RemoteException {
			REntityItem entity;
			try {
				entity = null;
				// Past the end or after close, next() returns null instead of throwing.
				if (!(mClosed || !hasNext())) {
					mPosition++;
					mCurrent = mAccounts[mPosition];

					entity = new REntityItem();
					entity.setParam("name", mCurrent.name);
					// The folder id joins the prefix and the account name with a hyphen; for
					// example, prefix p and account a give p-a.
					entity.setParam("id", mPrefix + "-" + mCurrent.name);
					entity.setParam("X-SYNC-ACCOUNT", mCurrent.name);
					entity.setParam("X-SYNC-ACCOUNT-TYPE", mCurrent.type);

					// Only the default account's folder carries X-SYNC-ACCOUNT-DEFAULT; the other
					// folders omit the key.
					if (mCurrent.equals(mDefaultAccount)) {
						Log.info(TAG,"Selected default account: " + mDefaultAccount.type + "/" + mDefaultAccount.name);
						entity.setParam("X-SYNC-ACCOUNT-DEFAULT", "true");
					}
					Log.debug(TAG,"AccountIterator.next(): " + mCurrent.name + "/" + mCurrent.type);

				}
			} catch (Exception e) {
				// Any failure while building the entity is reported to the caller as
				// NoSuchElementException.
				throw new NoSuchElementException();
			}

			return entity;
		}

		/**
		 * reset does nothing, so walking the accounts again needs a new iterator.
		 */
		public void reset() throws RemoteException {

		}

		public int getType() {
			return 1;
		}
	}

}
