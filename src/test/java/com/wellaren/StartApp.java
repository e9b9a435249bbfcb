/*
 * Starts a ForumServer on the port in config.json's forum url, launches MainActivity under
 * Robolectric with native graphics, lets background tasks finish, and draws the window's decor
 * view into a PNG under target.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import forumserver.ForumServer;

import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app under Robolectric with the forum stand-in on config.json's port; saves the screen as target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// getPort() gives -1 when the url names no port, so the config's url must name one.
		new ForumServer(new URL(((ApplicationContext) RuntimeEnvironment.getApplication()).appConfig.forum.url).getPort());
		View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		// The real sleep lets AsyncTask threads finish, and idleFor then runs the results they
		// posted to the main looper.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start.png"));
		System.out.println("The screen of MainActivity: target/start.png");
	}
}
