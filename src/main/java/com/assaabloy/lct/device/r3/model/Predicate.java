package com.assaabloy.lct.device.r3.model;

/**
 * A predicate interface
 */
public interface Predicate<T> {
	/**
	 * Has a single abstract method, so a lambda or method reference can implement it.
	 */
	public boolean evaluate(T object);
}
