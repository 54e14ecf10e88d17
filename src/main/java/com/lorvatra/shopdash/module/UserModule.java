/*
 * Keeps one User instance, loaded lazily from the Settings object stored under saved-user, and
 * writes it back there on save or clear.
 */
package com.lorvatra.shopdash.module;

import android.content.Context;

import com.mivevel.framework.module.Module;
import com.lorvatra.shopdash.module.user.data.User;

import ds.framework.v4.Settings;
import ds.framework.v4.db.Table;

public class UserModule extends Module{
	public UserModule() {
		super("user");
	}
	
	@Override
	public final Table[] getTables(){
		Table[] tables = new Table[]{
		};

		return tables;
	}

	private User user;

	/**
	 * When nothing is stored, a fresh User is created, so getUser never returns null; that new
	 * user is not persisted until saveUser runs.
	 */
	private void loadUser(Context context){
		if(user == null){
			user = (User) Settings.getObject(context, "saved-user");
		}
		if(user == null){
			user = new User();
		}
	}
	
	public final User getUser(Context context){
		loadUser(context);
		return this.user;
	}

	public final void clearUser(Context context){
		loadUser(context);
		this.user.clear();
		saveUser(context);
	}

	public final void saveUser(Context context){
		Settings.putObject(context, "saved-user", this.user);
	}
}
