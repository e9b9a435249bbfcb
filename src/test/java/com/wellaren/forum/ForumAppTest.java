/*
 * Each test gets a fresh ForumServer, whose url replaces the configured forum url before the first
 * current() call builds MainActivity. Helpers set up users and messages by calling the forum
 * service directly on the test thread, then reach screens through the card's rows or onAction.
 * await() runs the main looper in slices while AsyncTask threads work, because results only land
 * when their onPostExecute runs there.
 */
package com.wellaren.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.actualites.pokemon.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumNewMessageActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.UserAccount;

import forumserver.ForumServer;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app from MainActivity on the forum stand-in at a free port. Module 1 is the app's account, 9 another user's. */
@RunWith(RobolectricTestRunner.class)
public class ForumAppTest {
	ForumServer server;
	/**
	 * The application under test; setup and the tests change its appConfig in place.
	 */
	ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
	MainActivity activity;

	@Before
	public void startForum() throws Exception {
		// Port 0 lets the server take a free port; writing its url into the config works because
		// ForumService reads forum.url on every call.
		server = new ForumServer(0);
		app.appConfig.forum.url = server.url();
	}

	@After
	public void stopForum() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while background tasks work. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 20 ms of looper time and a 5 ms real sleep, so about 10 s simulated
		// and at least 2.5 s real, before the last check fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
		assertTrue(condition.getAsBoolean());
	}

	<T extends Fragment> T open(Class<T> type) throws InterruptedException {
		// Fragment transactions commit later on the looper, so this waits until the content frame
		// holds a fragment of the type.
		await(() -> type.isInstance(current()));
		return type.cast(current());
	}

	Fragment current() {
		// The activity is built on first use, after @Before has pointed the config at the server,
		// so its first account refresh reaches the server.
		if (activity == null) {
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		}
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
	}

	/** The account card's rows by label, after its header. */
	Map<String, View> rows() {
		// LinkedHashMap keeps the order on screen, so labels() gives, for example, Sign in,Sign
		// up.
		Map<String, View> rows = new LinkedHashMap<>();
		// The fragment's view is the ScrollView, whose only child is the card; the card's child 0
		// is the header, so rows start at 1.
		ViewGroup card = (ViewGroup) ((ViewGroup) current().getView()).getChildAt(0);
		for (int i = 1; i < card.getChildCount(); i++) {
			rows.put(text(card.getChildAt(i), R.id.row_label), card.getChildAt(i));
		}
		return rows;
	}

	String labels() {
		return String.join(",", rows().keySet());
	}

	static String text(Object view, int id) {
		View found = view instanceof Activity ? ((Activity) view).findViewById(id) : ((View) view).findViewById(id);
		return ((TextView) found).getText().toString();
	}

	static void submit(String userName, String password) {
		// Fills the latest dialog, setting the email even for sign-in where that field is hidden;
		// OK then runs the fragment's background update.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.user_name)).setText(userName);
		((EditText) dialog.findViewById(R.id.email)).setText(userName + "@example.org");
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** ann (module 9) sends bob, the app's account, count messages; bob opens his INBOX. */
	ForumMessageListFragment bobsInbox(int count) throws InterruptedException {
		// Synchronous calls on the test thread: module 9 and module 1 each sign up, and every
		// message is sent with module 9's token.
		app.forumService.updateAccount(9, "signup", "userName", "ann", "password", "secret");
		app.forumService.updateAccount(1, "signup", "userName", "bob", "password", "secret");
		for (int i = 1; i <= count; i++) {
			app.forumService.sendMessage(9, "bob", "Subject " + i, "Text <i>" + i + "</i>");
		}
		((ForumAccountFragment) current()).onAction("MESSAGE");
		return open(ForumMessageListFragment.class);
	}

	ForumMessageFragment openMessage() throws Exception {
		ForumMessageListFragment list = bobsInbox(1);
		// adapter is set only once the first page has arrived, so row 0 then exists to click.
		await(() -> list.adapter != null);
		list.listView.performItemClick(null, 0, 0);
		ForumMessageFragment page = open(ForumMessageFragment.class);
		// ForumPageLoadTask sets message on success, before the WebView finishes loading.
		await(() -> page.message != null);
		return page;
	}

	@Test
	public void signUpProfileMessagesSignOutAndARefusedSignIn() throws Exception {
		// With no token yet, the card offers only Sign in and Sign up.
		await(() -> labels().equals("Sign in,Sign up"));
		rows().get("Sign up").performClick();
		submit("ann", "secret");
		await(() -> labels().equals("Messages,Conversations,Profile,Sign out"));
		assertEquals("ann ann@example.org", text(activity, R.id.account_name) + " " + text(activity, R.id.account_email));
		rows().get("Profile").performClick();
		assertEquals("ann\nann@example.org", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		rows().get("Messages").performClick();
		assertEquals("INBOX", open(ForumMessageListFragment.class).boxId);

		activity.getSupportFragmentManager().popBackStackImmediate();
		rows().get("Sign out").performClick();
		await(() -> labels().equals("Sign in,Sign up"));
		rows().get("Sign in").performClick();
		submit("ann", "wrong");
		// The forum's errorMessage for the refusal is the text the toast shows.
		await(() -> "Wrong user name or password.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cardRowsFollowTheAccountAndTheTheme() throws Exception {
		// With the server down, the refresh that onResume starts fails and so leaves the hand-set
		// fields alone.
		server.stop();
		ForumAccountFragment fragment = (ForumAccountFragment) current();
		UserAccount account = fragment.account;
		account.config = new UserAccount.Config();
		account.config.signUpEnabled = "yes";
		account.token = "token";
		account.profile = new UserAccount.Profile();
		account.profile.canViewConversations = true;
		app.appConfig.theme.PrimaryBgColor = "DARK";
		// Rebuilds the card straight from the edited account, without any network call.
		fragment.onAccountRefreshed();
		// Signed in without canViewPersonalMessages, the card has no Messages row, and the header
		// reads Account.
		assertEquals("Conversations,Profile,Sign out Account", labels() + " " + text(activity, R.id.account_name));
		// The DARK theme colours the row labels with main_text_dark.
		assertEquals(app.getColor(R.color.main_text_dark), ((TextView) rows().get("Profile").findViewById(R.id.row_label)).getCurrentTextColor());
		account.token = null;
		fragment.onAccountRefreshed();
		// Once signed out, this account's card shows Sign in only, with no Sign up row.
		assertEquals("Sign in", labels());
	}

	@Test
	public void inboxPagesOnScrollUntilAShortPage() throws Exception {
		ForumMessageListFragment list = bobsInbox(25);
		// The first page holds pageSize, 20, of the 25 messages.
		await(() -> list.adapter != null && list.adapter.getCount() == 20);
		View row = list.adapter.getView(0, null, null);
		// Row 0 is message 25 because the box lists newest first, and the short content shows its
		// markup as plain text.
		assertEquals("Subject 25 ann Text <i>25</i>", text(row, R.id.messagetitle) + " "
				+ text(row, R.id.messageauthor) + " " + text(row, R.id.shortcontent));
		// Showing row 19, the last message, puts the footer in view and loads page 1, the short
		// one of 5 messages.
		list.listView.setSelection(19);
		await(() -> list.adapter.getCount() == 25);
		list.listView.setSelection(24);
		await(() -> list.listView.getLastVisiblePosition() == 24);
		// Gives any further load time to happen; pageIndex staying at 1 shows that the short page
		// ended paging.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.pageIndex);
	}

	@Test
	public void refusedLoadsShowTheErrorViewsAndATapRetriesThePage() throws Exception {
		((ForumAccountFragment) current()).onAction("MESSAGE");
		ForumMessageListFragment list = open(ForumMessageListFragment.class);
		// While signed out, the first load fails and shows the error page, with the forum's
		// refusal as a toast.
		await(() -> list.loadingView.getVisibility() == View.VISIBLE);
		assertEquals("Please sign in first.", ShadowToast.getTextOfLatestToast());
		app.forumService.updateAccount(1, "signup", "userName", "bob", "password", "secret");
		app.forumService.sendMessage(1, "bob", "Note", "To self");
		// A tap on the error page loads again, now signed in with one message sent to itself.
		list.loadingView.performClick();
		await(() -> list.listView.getVisibility() == View.VISIBLE);
		assertEquals(0, list.pageIndex);

		// With empty arguments the page's request is refused, and the error view shows the forum's
		// message instead of the standard text.
		ForumMessageFragment missing = new ForumMessageFragment();
		missing.setArguments(new Bundle());
		current().getFragmentManager().beginTransaction().replace(R.id.main_content_frame, missing).commitNow();
		await(() -> missing.errorView.getVisibility() == View.VISIBLE);
		assertEquals("Please sign in first.", missing.errorView.getText().toString());
	}

	@Test
	public void messagePageShowsTheMessageRefreshesAndHasContrastingIcons() throws Exception {
		ForumMessageFragment page = openMessage();
		String html = shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
		// #212121 is the theme's text colour with the alpha masked off, and the content's markup
		// stays unescaped.
		assertTrue(html, html.contains("color:#212121\"><h3>Subject 1</h3><p><b>ann</b></p><div>Text <i>1</i></div>"));
		var shown = shadowOf(page.webView);
		page.message = null;
		page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		await(() -> page.message != null);
		assertTrue(shown.wasDestroyCalled());

		// #3F51B5 is dark (brightness 87) and gets the white icon; #FFEB3B is light (brightness
		// 220) and gets the black one.
		for (String color : new String[] {"#3F51B5", "#FFEB3B"}) {
			app.appConfig.theme.ActionBarBgColor = color;
			PopupMenu popup = new PopupMenu(activity, page.webView);
			page.onCreateOptionsMenu(popup.getMenu(), popup.getMenuInflater());
			assertEquals(color.equals("#3F51B5") ? R.drawable.ic_refresh_white_24dp : R.drawable.ic_refresh_black_24dp,
					shadowOf(popup.getMenu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		}
		activity.getSupportFragmentManager().popBackStackImmediate();
		// Leaving the page pauses and destroys its current WebView.
		assertTrue(shadowOf(page.webView).wasOnPauseCalled() && shadowOf(page.webView).wasDestroyCalled());
	}

	@Test
	public void newMessageReachesTheSendersInbox() throws Exception {
		// The new-message menu item starts ForumNewMessageActivity for a result, prefilled with
		// the sender and the subject.
		openMessage().onOptionsItemSelected(new RoboMenuItem(R.id.menu_new_message));
		Activity reply = Robolectric.buildActivity(ForumNewMessageActivity.class,
				shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("ann Subject 1", text(reply, R.id.user_name) + " " + text(reply, R.id.subject));
		((EditText) reply.findViewById(R.id.content)).setText("Yes");
		((EditText) reply.findViewById(R.id.user_name)).setText("nobody");
		reply.findViewById(R.id.send).performClick();
		// An unknown recipient is refused, and the activity stays open showing the forum's
		// message.
		await(() -> "There is no user named nobody.".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) reply.findViewById(R.id.user_name)).setText("ann");
		reply.findViewById(R.id.send).performClick();
		await(reply::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
		// The original sender's INBOX, read with module 9's token, lists the reply first.
		assertEquals("Yes", app.forumService.getMessages(9, "INBOX", 0, 20).data.get(0).content);
	}

	@Test
	public void pageQueuesDownloadsOnTheNetworksThatTheSettingAllowsAndShowsVideoFullScreen() throws Exception {
		ForumMessageFragment page = openMessage();
		DownloadManager downloads = app.getSystemService(DownloadManager.class);
		for (boolean wifiOnly : new boolean[] {false, true}) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("wifi_only", wifiOnly).commit();
			shadowOf(page.webView).getDownloadListener().onDownloadStart("http://localhost/files/report.pdf", "", null, "application/pdf", 10);
			assertEquals("Downloading: report.pdf", ShadowToast.getTextOfLatestToast());
			DownloadManager.Request request = shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1);
			// wifi_only false allows both Wi-Fi and mobile networks, while true allows Wi-Fi
			// alone.
			assertEquals(DownloadManager.Request.NETWORK_WIFI | (wifiOnly ? 0 : DownloadManager.Request.NETWORK_MOBILE),
					shadowOf(request).getAllowedNetworkTypes());
			assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/report.pdf"));
		}

		WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
		boolean[] hidden = new boolean[2];
		View video = new View(activity);
		View content = activity.findViewById(R.id.main_content_frame);
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		// A second custom view while one is already showing is refused: its own callback fires at
		// once and the first view stays.
		chrome.onShowCustomView(new View(activity), () -> hidden[1] = true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// While the video shows, the content frame and the action bar are hidden.
		assertTrue(hidden[1] && !hidden[0] && video.isShown() && !content.isShown() && !activity.getSupportActionBar().isShowing());
		chrome.onHideCustomView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Hiding the view calls the first callback, removes the video and brings back the content
		// frame and the action bar.
		assertTrue(hidden[0] && video.getParent() == null && content.isShown() && activity.getSupportActionBar().isShowing());
	}
}
