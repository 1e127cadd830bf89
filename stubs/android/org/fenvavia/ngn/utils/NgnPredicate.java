// Stand-in for the NGN/doubango stack's predicate used to filter its observable lists.
package org.fenvavia.ngn.utils;

public interface NgnPredicate<T> {
	boolean apply(T object);
}
