/*
 * Phone page-view activity that inflates the phone reader menu and shows the "more" overflow item
 * only when at least one of search, share, note or bookmark is enabled. When that item is shown,
 * its sub-menu icons get the theme's icon colour.
 */
package com.bririlin.appstudio.smartphone.activity;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.bririlin.appstudio.activities.PageViewActivity;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.theme.ThemeManager;

public class SmartPhonePageViewActivity extends PageViewActivity
{
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.phone_reader_view_menu, menu);
		this.configMenuItem(menu);
		return true;
	}
	
	@Override
	public void configMenuItem(Menu menu)
	{
		super.configMenuItem(menu);
		MenuItem moreMenu = menu.findItem(R.id.menu_more);
		moreMenu.setVisible(isOverFlowVisible());
		if(moreMenu.isVisible() && moreMenu.hasSubMenu()){
			ThemeManager.themeActionBarIcons(moreMenu.getSubMenu());
		}
	}
	
	public boolean isOverFlowVisible()
	{
		boolean visible = true;
		int count = 0;
		if(isSearchEnabled()){
			count++;
		}
		if(isShareEnabled()){
			count++;
		}
		if(isNoteEnabled()){
			count++;
		}
		if(isBookmarkEnabled()){
			count++;
		}
		// Example: with only sharing enabled, count is 1 and the overflow stays visible; with none
		// enabled it is 0 and the item is hidden.
		if(count < 1){
			visible = false;
		}
		return visible;
	}
}
