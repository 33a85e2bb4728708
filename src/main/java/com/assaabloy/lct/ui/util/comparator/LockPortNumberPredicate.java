/*
 * Matches ConnectedLock objects to a reference lock by port, as an Apache Commons Collections
 * Predicate; getInstance refuses a null reference.
 */
package com.assaabloy.lct.ui.util.comparator;

import com.assaabloy.lct.model.ConnectedLock;

import org.apache.commons.collections.Predicate;

public class LockPortNumberPredicate implements Predicate {

    private final ConnectedLock connectedLock;

    private LockPortNumberPredicate(final ConnectedLock connectedLock) {
        this.connectedLock = connectedLock;
    }

    public static LockPortNumberPredicate getInstance(final ConnectedLock connectedLock) {
        if (connectedLock == null) {
            throw new IllegalArgumentException("lock can not be null");
        }
        return new LockPortNumberPredicate(connectedLock);
    }

    @Override
    public boolean evaluate(final Object obj) {
        // Null or any other type is rejected with an exception rather than a false result, so
        // every element checked must be a ConnectedLock.
        if (obj != null && obj instanceof ConnectedLock) {
            final ConnectedLock lockToEvaluate = (ConnectedLock) obj;
            return connectedLock.getPort().equals(lockToEvaluate.getPort());
        } else {
            throw new IllegalArgumentException("Invalid lock parameter");
        }
    }
}
