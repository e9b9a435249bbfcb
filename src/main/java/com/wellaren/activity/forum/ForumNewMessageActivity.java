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
 * Writes a personal message; the recipient (ARG_USER_NAME) and subject (ARG_SUBJECT) come
 * prefilled. Send posts it to the forum (ARG_MODULE_ID), then closes with RESULT_OK.
 */
public class ForumNewMessageActivity extends ActionBarActivity implements View.OnClickListener {
	private EditText userNameView;
	private EditText subjectView;
	private EditText contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_new_message);
		userNameView = (EditText) findViewById(R.id.user_name);
		subjectView = (EditText) findViewById(R.id.subject);
		contentView = (EditText) findViewById(R.id.content);
		if (savedInstanceState == null) {
			userNameView.setText(getIntent().getStringExtra("ARG_USER_NAME"));
			subjectView.setText(getIntent().getStringExtra("ARG_SUBJECT"));
		}
		findViewById(R.id.send).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		final ApplicationContext appContext = (ApplicationContext) getApplicationContext();
		final long moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		final String userName = userNameView.getText().toString().trim();
		final String subject = subjectView.getText().toString();
		final String content = contentView.getText().toString();
		new AsyncTaskBase() {
			@Override
			protected Object doInBackground() {
				return appContext.forumService.sendMessage(moduleId, userName, subject, content);
			}

			@Override
			protected void onPostExecute(Object o) {
				ServiceResult<?> result = (ServiceResult<?>) o;
				if (result.success) {
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(ForumNewMessageActivity.this, result.errorMessage != null ? result.errorMessage
							: getString(R.string.standard_error_message), Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
}
