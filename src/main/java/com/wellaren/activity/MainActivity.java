/*
 * Sets up the launcher screen: it inflates the main layout and colours the action bar from the
 * config's ActionBarBgColor. On first creation only, it puts the forum's account fragment into the
 * content frame, passing the configured forum id as ARG_MODULE_ID.
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.actualites.pokemon.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.ForumAccountFragment;

/**
 * The launcher: the forum's account card in main_content_frame; main_custom_frame holds
 * full-screen video.
 */
public class MainActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ApplicationContext appContext = (ApplicationContext) getApplicationContext();
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(appContext.appConfig.theme.ActionBarBgColor)));

		// After a recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second card.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", appContext.appConfig.forum.id);
			ForumAccountFragment fragment = new ForumAccountFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.main_content_frame, fragment).commit();
		}
	}
}
