/*
 * Builds the account screen: the user's name and picture, a social login button, links to rate the
 * app, read the terms and privacy pages and send feedback, a logout button, and one row per
 * supported language. refreshEmpty binds all of these, and onResult calls refreshViews after each
 * result. The only data source is a GroupsDownloader built once; after its download, onDownloaded
 * takes the group list from the group module. Tapping a language stores it, resets the database
 * and restarts through RouterActivity.
 */
package com.lorvatra.shopdash.module.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivevel.framework.ModuleManager;
import com.mivevel.framework.app.RouterActivity;
import com.facebook.widget.ProfilePictureView;
import com.lorvatra.shopdash.AbsShopdashFragment;
import com.lorvatra.shopdash.R;
import com.lorvatra.shopdash.module.GroupModule;
import com.lorvatra.shopdash.module.LanguageModule;
import com.lorvatra.shopdash.module.UserModule;
import com.lorvatra.shopdash.module.group.data.Group;
import com.lorvatra.shopdash.module.group.data.GroupsDownloader;
import com.lorvatra.shopdash.module.user.data.User;

import ds.framework.v4.Global;
import ds.framework.v4.Settings;
import ds.framework.v4.common.Common;
import ds.framework.v4.data.AbsAsyncData;
import ds.framework.v4.datatypes.Transport;
import ds.framework.v4.template.Template;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class AccountFragment extends AbsShopdashFragment
{
	
	private GroupsDownloader groupsDownloader;
	
	/**
	 * Starts empty, so the first GroupsDownloader is created with false; onDownloaded later swaps
	 * in the module's list.
	 */
	private ArrayList<Group> groups = new ArrayList<Group>();

	public AccountFragment()
	{
		moduleName = "user";
		fragmentId = "account";
	}

	@Override
	public final void onResult(Object result)
	{
		super.onResult(result);
		
		refreshViews();
	}
	
	@Override	
	public final void refreshEmpty()
	{
		super.refreshEmpty();
		
		Context context = getContext();

		User user = ((UserModule)ModuleManager.getModule(context, "user")).getUser(getContext());
		template.bindValue(R.id.textview_user_name, user.getDisplayName(context));
		
		Transport transport = new Transport("facebook_login");
		template.bindValueTyped(R.id.button_users_login_social, transport, 100);
		
		((ProfilePictureView)template.findView(R.id.profile_picture_user)).setProfileId(user.userId);
		
		/*
		 * About section
		 */
		template.bindValue(R.id.textview_account_rate, new View.OnClickListener()
		{	
			@Override
			public void onClick(View view)
			{
				Common.openMarketDetails(getContext(), getContext().getPackageName());
			}
		});
		
		template.bindValue(R.id.textview_account_terms, new View.OnClickListener()
		{	
			@Override
			public void onClick(View view)
			{
				// The URL is read from the app config at each click, so a changed config takes
				// effect without rebinding.
				Common.openUrl(getContext(), ModuleManager.getConfig(getContext()).getConfig().optString("terms_url", ""));
			}
		});
		
		template.bindValue(R.id.textview_account_privacy, new View.OnClickListener()
		{	
			@Override
			public void onClick(View view)
			{
				Common.openUrl(getContext(), ModuleManager.getConfig(getContext()).getConfig().optString("privacy_url", ""));
			}
		});
		
		template.bindValue(R.id.textview_account_feedback, new View.OnClickListener()
		{	
			@Override
			public void onClick(View view)
			{
				Common.sendMail(getContext(), new String[] {ModuleManager.getConfig(getContext()).getConfig().optString("feedback_email", "")}, getString(R.string.account_feedback), "");
			}
		});
		
		template.bindValueTyped(R.id.button_account_logout, Boolean.valueOf(true), 30);
		
		/*
		 * Language section
		 */
		
		JSONObject supportedLanguages = ((LanguageModule)ModuleManager.getModule(context, "language")).getLanguages();
		ViewGroup layoutLanguages = (ViewGroup) template.findView(R.id.layout_language_item_container);
		// Old rows are removed first so that repeated calls do not leave duplicate language rows.
		layoutLanguages.removeAllViewsInLayout();
		
		// Settings are reloaded so that the check mark below is compared against the stored
		// language.
		Settings.load(getContext());
		String currentLanguage = Settings.getLanguage();
		
		LayoutInflater inflater = getActivityInterface().getLayoutInflater();
		// This local Template has no view of its own and is pointed at each inflated row in turn,
		// so the bindings below target that row and not the fragment's template.
		Template template = new Template(getActivityInterface(), (View)null);
		Iterator<String> iterator = supportedLanguages.keys();
		while(iterator.hasNext())
		{
			// Declared final so the click listener can capture it.
			final String languageCode = iterator.next();
			
			ViewGroup languageItemLayout = (ViewGroup) inflater.inflate(R.layout.page_setting_item_language, layoutLanguages, false);
			template.setView(languageItemLayout);
			// Each key of the languages object is a language code, and its value is the text shown
			// for that code.
			template.bindValue(R.id.textview_setting_item_language_code, supportedLanguages.optString(languageCode, null));
			template.bindValueTyped(R.id.image_setting_item_language_chose, Boolean.valueOf(languageCode.equals(currentLanguage)), 32);
			
			template.bindValue(0, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// Saving comes first, so the new language is already stored when the activity
					// is replaced.
					Settings.setLanguage(getContext(), languageCode);
					
					Global.getDb().reset();					
					getActivityInterface().replaceActivity(RouterActivity.class, "RESTART");					
				}
			});
			layoutLanguages.addView(languageItemLayout);
		}
		

	}
	
	@Override
	protected final AbsAsyncData[] createDataSources()
	{
		// The downloader is built once and reused on later calls.
		if(groupsDownloader == null)
			groupsDownloader = new GroupsDownloader(!groups.isEmpty());
		
		return new AbsAsyncData[] {groupsDownloader};
	}
	
	@Override
	public final void onDownloaded()
	{
		super.onDownloaded();
		
		groups = ((GroupModule)ModuleManager.getModule(getContext(), "group")).getGroups();
	}
}
