package sync.service.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Applies a batch of a provider's operations in one transaction of its database: all or none.
 */
public class SQLiteBatchHelper {

    /** Applies the operations one by one (the provider's own applyBatch). */
    public interface BatchExecutor {
        ContentProviderResult[] execute(ArrayList<ContentProviderOperation> operations)
                throws OperationApplicationException;
    }

    private final AccountProvider mProvider;
    private final BatchExecutor mExecutor;

    public SQLiteBatchHelper(AccountProvider provider, BatchExecutor executor) {
        mProvider = provider;
        mExecutor = executor;
    }

    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = mProvider.getWritableDatabase();
        db.beginTransaction();
        try {
            final ContentProviderResult[] results = mExecutor.execute(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
