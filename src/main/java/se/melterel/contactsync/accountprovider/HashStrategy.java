package se.melterel.contactsync.accountprovider;

import android.database.SQLException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.accountsettings.dao.HashDao;
import se.melterel.contactsync.accountsettings.entities.Hash;
import se.melterel.contactsync.codec2.Base64Encoder;

/**
 * Keeps MD5 hashes of items in the database to detect changes.
 */
public class HashStrategy {

    private static final Logger logger = LoggerFactory.getLogger(HashStrategy.class);

    /**
     * Use this row marker to mark a row as having been sent and verified
     * against the database.
     */
    private static final String NO_MARK = String.valueOf(0);

    /**
     * The data digest
     */
    private MessageDigest digest;

    /**
     * The current mark
     */
    private long mark;

    private final HashDao mHashDao;

    /**
     * Constructor
     *
     * @throws java.lang.RuntimeException
     *
     */
    public HashStrategy(HashDao dao) {
        mHashDao = dao;
        // Initialize the message digest for md5
        try {
            // This single digest is shared by hash() and equals(), which reset it before each use,
            // so calls on one HashStrategy must not overlap across threads.
            this.digest = MessageDigest.getInstance("md5");

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Failed to initialize MD5 MessageDigest", e);
        }
        Random rng;
        try {
            // If SHA1PRNG is unavailable, the mark falls back to a Random seeded with the clock.
            rng = SecureRandom.getInstance("sha1prng");
        } catch (NoSuchAlgorithmException e) {
            rng = new Random(System.currentTimeMillis());
        }

        // Reroll until the mark is neither 0, the committed marker NO_MARK, nor -1, which
        // commit(false) passes as a separate mark; otherwise this session's rows would be confused
        // with those.
        do {
            mark = System.currentTimeMillis() ^ rng.nextLong();
        } while (mark == 0L || mark == -1L);
    }


    /**
     * Get a list of all the entries
     *
     * @return
     *            A list of all the hashes items in the database
     */
    public List<Hash> list() {
        return list(null);
    }

    /**
     * Get a list of all the entries
     *
     * @return
     *            A list of all the hashes items in the database
     */
    public List<Hash> list(String sub) {
        // Only committed rows (mark 0) are returned; rows written in this session keep the session
        // mark until commit() resets them.
        return mHashDao.getHashByMarkAndSub(Long.valueOf(NO_MARK), formatSub(sub));
    }

    /**
     * Commit the changes
     *
     * @param deleteUnmarked Whether or not removed items should be deleted (true),
     *            otherwise they will just be mark as not sent (false). The
     *            latter option is used when there is a collision in a delete and
     *            it is not clear which device actually received a collision.
     */
    public void commit(boolean deleteUnmarked) {
        commit(deleteUnmarked, null);
    }

    /**
     * Commit the changes
     *
     * @param deleteUnmarked Whether or not removed items should be deleted (true),
     *            otherwise they will just be mark as not sent (false). The
     *            latter option is used when there is a collision in a delete and
     *            it is not clear which device actually received a collision.
     */
    public void commit(boolean deleteUnmarked, String sub) {
        logger.info("Committing changes to the database; mark={} (deleting unmarked={})", mark, deleteUnmarked);

        log(sub);

        int deleteCount = 0;
        // Deletion must run before the update below: once rows are reset to 0 they no longer carry
        // the mark, and a not-mark delete would remove them too.
        if (deleteUnmarked) {
            logger.debug("Performing non-marked delete");
            deleteCount = mHashDao.deleteHashByNotMarkAndSub(mark, formatSub(sub));

        } else {
            logger.debug("Performing collision non-marked delete");

            // Runs the path-based delete for mark -1 first, then for the current mark.
            int deleteCountA = mHashDao.deleteHashByNotMarkAndSubUsingPath(-1L, formatSub(sub));
            int deleteCountB = mHashDao.deleteHashByNotMarkAndSubUsingPath(mark, formatSub(sub));
            int collisionDeleteCount = deleteCountA + deleteCountB;
            logger.debug("Removed " + collisionDeleteCount + " sent and deleted entries");
        }
        logger.debug("args before update:");
        logger.debug(mark + ", " + formatSub(sub));

        // Rows written this session get mark 0, so list() and markIfUnchanged() see them on the
        // next pass.
        int updateCount = mHashDao.updateMarkByMarkAndSub(mark, formatSub(sub), 0L);

        logger.info("commit successful, deleted={}; updated={}", deleteCount, updateCount);

        log(sub);
    }

    /**
     * Delete an item from the database
     * @param itemId
     */
    public void delete(String itemId) {
        delete(itemId, null);
    }

    /**
     * Delete an item from the database
     * @param itemId
     */
    private void delete(String itemId, String sub) {
        try {
            // itemId must parse as a long. A NumberFormatException, like any DAO runtime failure,
            // is logged and swallowed, so the caller gets no signal.
            Long path = Long.valueOf(itemId);
            int count = mHashDao.deleteHashByPathAndMarkAndSub(path, mark, formatSub(sub));
            logger.debug("Deleted " + count + " rows for itemId=" + itemId + " from hash.");

        } catch (RuntimeException e) {
            logger.warn("Error deleting itemId={}", itemId, e);
        }
    }

    /**
     * Delete all items from the database
     */
    public void deleteAll() {
        deleteAll(null);
    }

    /**
     * Delete all items from the database
     */
    private void deleteAll(String sub) {
        try {
            // Rows carrying the current mark are kept; every other row for this sub is removed.
            mHashDao.deleteHashByNotMarkAndSub(mark, formatSub(sub));
            logger.debug("Deleted all items from hash.");

        } catch (RuntimeException e) {
            logger.warn("Error deleting all items.", e);
        }
    }

    /**
     * Add a new hash entry
     *
     * @param itemId
     *            The item id
     * @param item
     *            The item
     */
    public void hash(String itemId, byte[] item) {
        hash(itemId, item, null);
    }

    /**
     * Add a new hash entry
     *
     * @param itemId
     *            The item id
     * @param item
     *            The item
     */
    public void hash(String itemId, byte[] item, String sub) {
        // These checks sit outside the try, so both exceptions reach the caller, while hashing and
        // insert failures below are only logged.
        if (itemId == null)
            throw new IllegalArgumentException("itemId may not be null");

        if (item == null)
            throw new NullPointerException("item must not be null");

        try {
            // Generate a new hash
            byte[] md5;
            digest.reset();
            md5 = digest.digest(item);

            // Base64-encode the hash for persistence
            String hash = new Base64Encoder().encodeAsCharacters(md5).toString();

            // Stored under the current mark, so the row counts as committed only after commit().
            insert(itemId, hash, mark, sub);

        } catch (Exception e) {
            logger.warn("Error hashing item, itemId={}", itemId, e);
        }
    }

    /**
     * Dump hash table to debug log
     * @param sub
     */
    public void log(String sub) {
        logger.debug("Dumping hash table for sub=" + sub);

        int i = 0;
        for (Hash row : mHashDao.getHashBySub(formatSub(sub))) {
            logger.debug("Row #" + i + ", _id=" + row.id + ", _path="
                    + row.path +", _mark=" + row.mark + ", _hash=" + row.hash + ", _sub=" + row.subDatabase);

            i++;
        }
    }

    /**
     * Compare a hash code with an item
     * @param hash
     * @param item
     * @return
     */
    public boolean equals(String hash, byte[] item) {

        // Two nulls compare equal and one null compares unequal; no digest is computed in either
        // case.
        if (hash == null || item == null) {
            boolean comparison = (hash == null && item == null);
            logger.info("Comparing {} to array of byte, result={}", hash, comparison);
            return comparison;
        }
        // Generate hash
        digest.reset();
        byte[] md5 = digest.digest(item);

        // Base64-encode the hash for comparison
        try {
            String itemHash = new Base64Encoder().encodeAsCharacters(md5).toString();

            // Compare
            boolean result = hash.equals(itemHash);
            logger.debug("Comparing " + hash + " to " + itemHash + ", result=" + result);

            return result;

        } catch (IOException e) {
            // An encoding failure counts as changed.
            return false;
        }
    }

    /**
     * Mark delete an item with the current mark without changing the
     * associated hash.
     *
     * @param itemId
     *            The item id to hash
     */
    public void markDeleted(String itemId) {
        logger.debug("Marking " + itemId);
        markDeleted(itemId, null);
    }

    /**
     * Mark delete an item with the current mark without changing the
     * associated hash.
     *
     * @param itemId
     *            The item id to hash
     */
    public void markDeleted(String itemId, String sub) {
        // A non-numeric itemId throws NumberFormatException here, unlike delete(), which catches
        // it.
        mHashDao.markHashAsDeleted(Long.valueOf(itemId), sub);
    }

    /**
     * Compare hash with item and if there is a match then mark (the
     * fundamental property of this method).
     *
     * @param itemId The item id to be checked
     * @param item your item
     * @return true if the item hasn't changed
     */
    public boolean markIfUnchanged(String itemId, byte[] item) {
        return markIfUnchanged(itemId, item, null);
    }

    /**
     * Compare hash with item and if there is a match then mark (the
     * fundamental property of this method).
     *
     * @param itemId The item id to be checked
     * @param item your item
     * @return true if the item hasn't changed
     */
    public boolean markIfUnchanged(String itemId, byte[] item, String sub) {
        // A non-numeric itemId throws NumberFormatException. The stored hash is looked up among
        // committed rows (mark 0) only.
        Long path = Long.valueOf(itemId);

        // get the previously-computed hash
        String hash = mHashDao.getHashByPathAndMark(path, Long.valueOf(NO_MARK));
        // With no stored hash, the result is true only if item is also null, and then a row with a
        // null hash is written.
        boolean unchanged = equals(hash, item);
        if (unchanged) {
            // the contact has not changed since last inspection.
            // mark since we know that the device has
            // already updated their database with what we have.
            logger.debug(itemId + " is unchanged, marking with mark=" + mark);
            // Re-insert the committed hash under the current mark so that commit(true) keeps this
            // row instead of deleting it as unmarked.
            insert(itemId, hash, mark, sub);

        }
        return unchanged;
    }

    /**
     * Compare hash with item and if there is a match then mark (the
     * fundamental property of this method).
     * @param hash hash we want to compare to
     * @param item your item
     * @param itemId The item id to be checked
     * @return true if the item hasn't changed
     */
    public boolean markIfUnchanged(String hash, byte[] item, String itemId, String sub) {
        // Same as the three-argument form, but the caller supplies the stored hash, so no database
        // lookup is made.
        boolean unchanged = equals(hash, item);
        if (unchanged) {
            // the contact has not changed since last inspection.
            // mark since we know that the device has
            // already updated their database with what we have.
            logger.debug(itemId + " is unchanged, marking with mark=" + mark);
            insert(itemId, hash, mark, sub);

        }
        return unchanged;
    }

    /**
     * Compare hash to item
     * @param hash
     * @param item
     * @return true if the item hasn't changed.
     */
    public boolean isUnchanged(String hash, byte[] item) {
        return equals(hash, item);
    }

    /**
     * Insert item with given mark
     *
     * @param itemId
     *            The item id to hash
     * @param hash
     *            The hash
     * @param rowMark
     *            The mark to check
     */
    public void insert(String itemId, String hash, long rowMark, String sub) {
        if (itemId == null) {
            // android.database.SQLException is unchecked, so it reaches callers without a throws
            // clause; hash() catches it and only logs.
            throw new SQLException("Path is required");
        }
        long rowId = mHashDao.insertHash(Long.valueOf(itemId), hash, rowMark, formatSub(sub)).longValue();
        // -1 from the DAO means the insert failed; raise it rather than silently losing the row.
        if (rowId == -1) {
            throw new SQLException("Unable to INSERT OR REPLACE hash record for item=" + itemId);
        }
    }

    private static String formatSub(String sub) {
        // A null sub maps to the literal string "null", so rows written without a sub are stored
        // and found under that value.
        if (sub == null) {
            return "null";
        }
        return sub;
    }

}
