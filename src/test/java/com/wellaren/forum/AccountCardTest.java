package com.wellaren.forum;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.actualites.pokemon.R;
import com.wellaren.model.forum.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountCardTest extends ForumHarness {
	private void submit(String userName, String email, String password) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.user_name)).setText(userName);
		((EditText) dialog.findViewById(R.id.email)).setText(email);
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void signUpShowsTheAccountAndSignOutEndsIt() throws Exception {
		start();
		await(() -> labels().equals(asList("Sign in", "Sign up")));
		tap("Sign up");
		submit("ann", "ann@example.org", "secret");
		await(() -> labels().equals(asList("Messages", "Conversations", "Profile", "Sign out")));
		assertEquals("ann", ((TextView) activity.findViewById(R.id.account_name)).getText().toString());
		assertEquals("ann@example.org", ((TextView) activity.findViewById(R.id.account_email)).getText().toString());

		tap("Sign out");
		await(() -> labels().equals(asList("Sign in", "Sign up")));
	}

	@Test
	public void refusedSignInToastsTheForumsMessage() throws Exception {
		app.forumService.signUp(9, "ann", "", "secret");
		start();
		tap("Sign in");
		submit("ann", "", "wrong");
		await(() -> "Wrong user name or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(asList("Sign in", "Sign up"), labels());
	}

	@Test
	public void messagesAndConversationsOpenTheirBoxes() throws Exception {
		app.forumService.signUp(1, "ann", "", "secret");
		start();
		tap("Messages");
		await(() -> current() instanceof ForumMessageListFragment);
		assertEquals("INBOX", ((ForumMessageListFragment) current()).boxId);
		activity.getSupportFragmentManager().popBackStackImmediate();
		await(() -> labels().contains("Conversations"));
		tap("Conversations");
		await(() -> current() instanceof ForumMessageListFragment);
		assertEquals("CONVERSATION", ((ForumMessageListFragment) current()).boxId);
	}

	@Test
	public void rowsFollowTheAccount() throws Exception {
		ForumAccountFragment fragment = start();
		UserAccount account = fragment.account;
		server.stop();
		for (String signUp : new String[] {"0", null}) {
			account.config.signUpEnabled = signUp;
			fragment.onAccountRefreshed();
			assertEquals(asList("Sign in"), labels());
		}
		account.config = null;
		fragment.onAccountRefreshed();
		assertEquals(asList("Sign in"), labels());

		account.token = "t";
		account.profile = new UserAccount.Profile();
		account.profile.canViewConversations = true;
		fragment.onAccountRefreshed();
		assertEquals(asList("Conversations", "Profile", "Sign out"), labels());
		assertEquals("Account", ((TextView) activity.findViewById(R.id.account_name)).getText().toString());
		account.profile.canViewConversations = false;
		account.profile.canViewPersonalMessages = true;
		fragment.onAccountRefreshed();
		assertEquals(asList("Messages", "Profile", "Sign out"), labels());
	}
}
