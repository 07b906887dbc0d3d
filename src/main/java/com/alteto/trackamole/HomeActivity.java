/*
 * Main menu screen whose public methods take the clicked View and open the new project, saved
 * projects or abcde screen, or close the menu. An analytics session runs from onStart to onStop.
 */
package com.alteto.trackamole;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.flurry.android.FlurryAgent;

public class HomeActivity extends Activity
{

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
	}
	public void onNewProjectClick(View v)
	{
		Intent intent = new Intent(this, NewProjectActivity.class);
		// The receiving screen can read this "from" value to tell it was opened from the menu.
		intent.putExtra("from", "Home");
		startActivity(intent);
		// Finishing here takes the menu off the back stack for a new project, while the saved
		// projects screen keeps it underneath.
		finish();
	}
	public void onSavedProjectsClick(View v)
	{
		Intent intent = new Intent(this, SavedProjectsListActivity.class);
		startActivity(intent);
	}
	public void onabcdeClick(View v)
	{
		Intent intent = new Intent(this, abcde.class);
		startActivity(intent);
	}
	public void onExitClick(View v)
	{
		// Only this activity is finished; any others still on the back stack remain.
		finish();
	}
	@Override
    protected void onStart() {
       super.onStart();
       FlurryAgent.onStartSession(this, "YOUR_API_KEY"); // Replace YOUR_API_KEY with the api key provided to you
    }

    @Override
    protected void onStop() { 
       super.onStop();
       FlurryAgent.onEndSession(this);
    }
}
