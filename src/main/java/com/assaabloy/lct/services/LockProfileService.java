package com.assaabloy.lct.services;

import com.assaabloy.lct.model.generated.User;

import java.util.List;

/**
 * Specifies an interface for lock profile access methods
 *
 */
public interface LockProfileService {

	/**
	 * Picks the user from the list whose name equals the given type string.
	 */
	public abstract User getUser(List<User> users, String type);

}
