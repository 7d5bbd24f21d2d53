package sync.service.provider;

import android.net.Uri;

import sync.service.SyncConstants;

/**
 * Contract of the sync accounts' content provider (authority {@link SyncConstants#ACCOUNT_AUTHORITY}):
 * the server accounts, their databases and the view of the databases registered for an account.
 */
public final class Account {
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + SyncConstants.ACCOUNT_AUTHORITY);

    private Account() {
    }

    /** The server accounts: one row each, columns {@code _id, _name, _serveruri, _serveruser, ...}. */
    public static final class Server {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "server");
        /** The same rows, for the provider's own bookkeeping (rows deleted here skip the checks). */
        public static final Uri PROTECTED_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "protected/server");

        private Server() {
        }
    }

    /** The databases of the accounts, one row per account and database. */
    public static final class Database {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "database");

        private Database() {
        }
    }

    /** The databases joined with the registered database types (name, description, icon, package). */
    public static final class DatabaseRegistryView {
        public static final String PATH = "database_registry";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, PATH);

        private DatabaseRegistryView() {
        }

        /** The view's rows of one account, from the account's {@link Server} URI. */
        public static Uri getUriForAccount(Uri accountUri) {
            return Uri.withAppendedPath(accountUri, PATH);
        }
    }
}
