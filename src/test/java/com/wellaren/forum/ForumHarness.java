package com.wellaren.forum;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actualites.pokemon.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import forumserver.ForumServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app against the forum stand-in on a free port; module 1 is the app's forum account. */
abstract class ForumHarness {
	ForumServer server;
	ApplicationContext app;
	MainActivity activity;

	@Before
	public void startForum() throws Exception {
		server = new ForumServer(0);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		app.appConfig.forum.url = server.url();
	}

	@After
	public void stopForum() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the background tasks work. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
		assertTrue(condition.getAsBoolean());
	}

	ForumAccountFragment start() throws InterruptedException {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> current() instanceof ForumAccountFragment && !rows().isEmpty());
		return (ForumAccountFragment) current();
	}

	Object current() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
	}

	/** The account card's rows; the header comes first in the card. */
	List<View> rows() {
		List<View> rows = new ArrayList<>();
		ViewGroup card = (ViewGroup) ((ViewGroup) ((ForumAccountFragment) current()).getView()).getChildAt(0);
		for (int i = 1; card != null && i < card.getChildCount(); i++) rows.add(card.getChildAt(i));
		return rows;
	}

	List<String> labels() {
		List<String> labels = new ArrayList<>();
		for (View row : rows()) labels.add(((TextView) row.findViewById(R.id.row_label)).getText().toString());
		return labels;
	}

	void tap(String label) {
		rows().get(labels().indexOf(label)).performClick();
	}
}
