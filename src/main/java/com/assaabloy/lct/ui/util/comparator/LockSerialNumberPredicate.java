/*
 * Matches Lock objects to a reference lock by serial number, as an Apache Commons Collections
 * Predicate; getInstance refuses a null reference.
 */
package com.assaabloy.lct.ui.util.comparator;

import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.generated.Lock;

import org.apache.commons.collections.Predicate;

public class LockSerialNumberPredicate implements Predicate {

    private final Lock lock;

    private LockSerialNumberPredicate(final Lock lock) {
        this.lock = lock;
    }

    public static LockSerialNumberPredicate getInstance(final Lock lock) {
        if (lock == null) {
            throw new IllegalArgumentException("lock can not be null");
        }
        return new LockSerialNumberPredicate(lock);
    }

    @Override
    public boolean evaluate(final Object obj) {
        if (obj != null && obj instanceof Lock) {
            final Lock lockToEvaluate = (Lock) obj;
            // The reference lock's serial number is the receiver of equals, so it must be
            // non-null. A null or non-Lock argument throws instead of returning false.
            return lock.getSerialNumber().equals(lockToEvaluate.getSerialNumber());
        } else {
            throw new IllegalArgumentException("Invalid lock parameter");
        }
    }
}
