/*
 * Lets the user write a personal message: the recipient and subject fields start from the intent's
 * extras, and Send reads all three fields and posts them through the forum service on a background
 * task. On success the activity finishes with RESULT_OK; on failure it shows the forum's error and
 * leaves the form open for another try.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.actualites.pokemon.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ServiceResult;
import com.wellaren.task.AsyncTaskBase;

/**
 * A new personal message to ARG_USER_NAME, about ARG_SUBJECT. Send posts it to the forum
 * (ARG_MODULE_ID), then closes with RESULT_OK.
 */
public class ForumNewMessageActivity extends ActionBarActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_new_message);
		((EditText) findViewById(R.id.user_name)).setText(getIntent().getStringExtra("ARG_USER_NAME"));
		((EditText) findViewById(R.id.subject)).setText(getIntent().getStringExtra("ARG_SUBJECT"));
		findViewById(R.id.send).setOnClickListener(this);
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	@Override
	public void onClick(View view) {
		final ApplicationContext appContext = (ApplicationContext) getApplicationContext();
		final long moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		// The fields are read here on the main thread, before the task starts; only the recipient
		// name is trimmed, so subject and content are sent as typed.
		final String[] message = {text(R.id.user_name).trim(), text(R.id.subject), text(R.id.content)};
		new AsyncTaskBase() {
			@Override
			protected Object doInBackground() {
				return appContext.forumService.sendMessage(moduleId, message[0], message[1], message[2]);
			}

			@Override
			protected void onPostExecute(Object o) {
				ServiceResult<?> result = (ServiceResult<?>) o;
				if (result.success) {
					setResult(RESULT_OK);
					finish();
				} else {
					// A null errorMessage, as when the request itself failed, falls back to the
					// standard error text.
					Toast.makeText(ForumNewMessageActivity.this, result.errorMessage != null ? result.errorMessage
							: getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
}
