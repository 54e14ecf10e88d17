/*
 * Hosts FacebookLoginFragment and, when asked to, hands the logged-in user back to the calling
 * screen. A Boolean launch argument sets backAfterLogin, which survives recreation through the
 * saved state; activity results go to the fragment.
 */
package com.lorvatra.shopdash.module.user;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lorvatra.shopdash.AbsShopdashActivity;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.user.data.User;

public class FacebookLoginActivity extends AbsShopdashActivity
{
	private FacebookLoginFragment loginFragment;
	private boolean backAfterLogin;
	
	@Override
	public final Object handleArguments(Object arguments)
	{
		// Only a Boolean argument changes the flag; any other argument leaves it as it was.
		Object param = super.handleArguments(arguments);
		
		if(param instanceof Boolean)
			backAfterLogin = (Boolean)param;
		
		return param;
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// A result that arrives while loginFragment is still null is dropped.
		if(loginFragment != null)
			loginFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	// Configuration changes are ignored here
    } 
    
    public final void returnUser(User user)
    {
    	// When the flag is false the call does nothing and the activity stays open.
    	if(backAfterLogin)
    	{
    		Intent intent = new Intent();
    		
            // Set intent flags
            intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            
            // The user travels under "transport-data" in an intent with the "DS_Goback_Action"
            // action.
            intent.putExtra("transport-data", user);
            
            intent.setAction("DS_Goback_Action");
            
            // Set result OK
            setResult(RESULT_OK, intent);
            
            finish();
    	}
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		outState.putBoolean("back_after_login", backAfterLogin);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		backAfterLogin = savedInstanceState.getBoolean("back_after_login", false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A fresh start creates and adds the fragment; after recreation the fragment manager has
		// already restored it, so it is only looked up and no second copy is added.
		if (savedInstanceState == null)
		{
		  // Add the fragment on initial activity setup
			loginFragment = new FacebookLoginFragment();
			getSupportFragmentManager().beginTransaction()
				.add(R.id.layout_login_root, loginFragment)
		    	.commit();
		}
		else
		{
		  // Or set the fragment from restored state info
			loginFragment = (FacebookLoginFragment) getSupportFragmentManager().findFragmentById(R.id.layout_login_root);
		}
	}
}
