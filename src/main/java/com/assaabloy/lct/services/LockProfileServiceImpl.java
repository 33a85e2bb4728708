/*
 * Finds a user by exact name.
 */
package com.assaabloy.lct.services;

import com.assaabloy.lct.model.generated.User;

import java.util.List;

/**
 * Contains methods for profile level access.
 */
public class LockProfileServiceImpl implements LockProfileService{

	@Override
	public User getUser(List<User> users, String type){
		
		User userData = null;
		// Scanning continues past a match, so the last equal name wins; an empty list or no match
		// returns null.
		for (User user : users) {
			if(type.equals(user.getName())){
				userData = user;
			}
		}
		
		return userData;
	}

}
