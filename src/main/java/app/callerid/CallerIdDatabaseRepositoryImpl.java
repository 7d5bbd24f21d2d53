/*
 * Each repository call maps to one DAO call and returns its result. Only adding takes two steps,
 * and the two boolean methods turn a changed-row count into true or false.
 */
package app.callerid;

import java.util.List;

/**
 * CallerIdDatabaseRepository over the Room DAO. Adding keeps the list to its newest rows
 * (CallerIdDao.deleteOverflow).
 */
public class CallerIdDatabaseRepositoryImpl implements CallerIdDatabaseRepository {

    private final CallerIdDao mCallerIdDao;

    public CallerIdDatabaseRepositoryImpl(CallerIdDao callerIdDao) {
        mCallerIdDao = callerIdDao;
    }

    @Override
    public List<CallerId> getAllCallerIds() {
        return mCallerIdDao.getAll();
    }

    @Override
    public long addCallerId(CallerId callerId) {
        // The trim runs after the insert, so the new row is counted among those kept; the id
        // returned is the insert's, whatever the trim then removes.
        long id = mCallerIdDao.insert(callerId);
        mCallerIdDao.deleteOverflow();
        return id;
    }

    @Override
    public boolean updateCallerId(CallerId callerId) {
        return mCallerIdDao.update(callerId) > 0;
    }

    @Override
    public CallerId getCallerIdByNumber(String phoneNumber) {
        return mCallerIdDao.findByNumber(phoneNumber);
    }

    @Override
    public CallerId getCallerIdById(long id) {
        return mCallerIdDao.findById(id);
    }

    @Override
    public boolean removeCallerId(CallerId callerId) {
        return mCallerIdDao.delete(callerId) > 0;
    }
}
