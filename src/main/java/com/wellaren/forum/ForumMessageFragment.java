/*
 * Shows one forum message in a WebView that the fragment builds and owns. onCreate reads the
 * module, box and message ids from its arguments and looks up the forum account. onViewCreated
 * finds the error text, progress bar and content frame, then setupWebView creates a configured
 * WebView and starts a ForumPageLoadTask to fill it. The chrome client, web client, download
 * listener and touch listener attached to it each receive this fragment. Refresh destroys the
 * WebView and runs setup again, and the pause, resume, save, restore and destroy callbacks go to
 * whichever WebView is current.
 */
package com.wellaren.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actualites.pokemon.R;
import com.wellaren.model.forum.ForumMessage;
import com.wellaren.model.forum.UserAccount;
import com.wellaren.activity.forum.ForumNewMessageActivity;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.manager.AccountManager;

import java.io.File;

public final class ForumMessageFragment extends BaseFragment {
	private String imagePrefix = "IMG_WELLAREN";
	private ForumPageLoadTask loadTask;
	String baseUrl = "http://app-base.example";

	/**
	 * Replaced on each setup; the old one must be destroyed first, which refresh and onViewCreated
	 * both do.
	 */
	WebView webView;
	TextView errorView;
	private FrameLayout contentFrame;
	ProgressBar progressBar;
	ApplicationContext appContext;

	String boxId;
	String messageId;
	ForumMessage message;
	/**
	 * Set from the arguments in onCreate; a missing key reads as 0, since Bundle.getLong defaults
	 * to 0.
	 */
	Long moduleId;

	private UserAccount account;

	/**
	 * Needs appContext, errorView and contentFrame already set, as onCreate and onViewCreated
	 * ensure. Each call creates a fresh WebView and a fresh load task.
	 */
	private void setupWebView() {
		webView = new WebView(getActivity());
		// appearance
		if (appContext.appConfig.theme.PrimaryBgColor.equals("DARK")) {
			// Only the exact theme value "DARK" selects dark colours, for both the page background
			// and the error text.
			webView.setBackgroundColor(getResources().getColor(
					R.color.main_background_dark));
			errorView.setTextColor(getResources().getColor(
					R.color.main_text_dark));
		} else {
			webView.setBackgroundColor(getResources().getColor(
					R.color.main_background_light));
			errorView.setTextColor(getResources().getColor(
					R.color.main_text_light));
		}

		webView.setFocusableInTouchMode(true);
		webView.setFocusable(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setOnTouchListener(new ForumTouchListener(this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			// DOM storage is enabled only from Eclair MR1, where the setting exists.
			webView.getSettings().setDomStorageEnabled(true);
		}

		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebChromeClient(new ForumVideoChromeClient(this, (ActionBarActivity) getActivity()));
		webView.setWebViewClient(new ForumWebViewClient(this, (ActionBarActivity) getActivity()));
		webView.setDownloadListener(new ForumDownloadListener(this));
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings ws = webView.getSettings();
		ws.setSaveFormData(false);
		ws.setSavePassword(false);
		ws.setUserAgentString(appContext.userAgent);
		ws.setJavaScriptEnabled(true);
		ws.setPluginState(WebSettings.PluginState.OFF);
		ws.setJavaScriptCanOpenWindowsAutomatically(false);
		ws.setSupportMultipleWindows(false);
		ws.setSupportZoom(false);
		ws.setUseWideViewPort(false);
		ws.setLoadWithOverviewMode(false);
		// GEO location
		ws.setGeolocationEnabled(false);
		// caching
		try {
			// External cache is preferred; getExternalCacheDir returns null when external storage
			// is unavailable, and the internal cache directory is used then.
			File cacheDirectory = getActivity().getApplicationContext().getExternalCacheDir();
			
			if (cacheDirectory == null) {
				cacheDirectory = getActivity().getApplicationContext().getCacheDir();
			}
			
			String path = new File(cacheDirectory, "http").getAbsolutePath();

			ws.setAppCachePath(path);
			// 1024 * 1024 * 100 = 104,857,600 bytes.
			ws.setAppCacheMaxSize(1024 * 1024 * 100); //100 mb max
			ws.setAppCacheEnabled(true);
			ws.setAllowFileAccess(true);
		} catch (Exception ex) {
		  // A failure here only turns the app cache off; setup continues, and the cache mode below
		  // is still LOAD_DEFAULT.
		  ws.setAppCacheEnabled(false);
		  ErrorLogger.log(ex);
		}
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Clearing the frame first keeps exactly one WebView in it after a refresh.
		this.contentFrame.removeAllViews();
		this.contentFrame.addView(webView);

		// The task is kept in loadTask so refresh can cancel it before the WebView it writes to is
		// destroyed.
		loadTask = new ForumPageLoadTask(this, this.webView);
		loadTask.execute();
	}

	public static boolean canOpenUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		// True when at least one installed activity resolves ACTION_VIEW for the URL, false
		// otherwise.
		if (context.getPackageManager().resolveActivity(intent, 0) != null) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so the WebView here is the one just set up; it restores what
		// onSaveInstanceState wrote into the same bundle.
		if (savedInstanceState != null) {
			try {
				if (this.webView != null) {
					this.webView.restoreState(savedInstanceState);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Assigned outside the try so it is available even when the arguments are missing; in that
		// case moduleId, boxId and messageId stay null and the failure is only logged.
		appContext = (ApplicationContext) getActivity().getApplicationContext();

		setHasOptionsMenu(true);
		try {
			// get argument
			Bundle args = getArguments();
			moduleId = args.getLong("ARG_MODULE_ID");
			boxId = args.getString("ARG_BOX_ID");
			messageId = args.getString("ARG_MESSAGE_ID");

			// get account
			account = appContext.forumService.getAccount(moduleId);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_message_option_menu, menu);
		
		try {
			MenuItem actionRefresh = menu.findItem(R.id.menu_refresh);
			MenuItem actionNewMessage = menu.findItem(R.id.menu_new_message);

			// The contrast colour of the action bar background decides the icon set: white
			// contrast gets white icons, anything else black. An unparsable colour throws, is
			// logged, and leaves the menu resource's icons.
			int textColor = ColorUtils.getContrastColor(Color.parseColor(appContext.appConfig.theme.ActionBarBgColor));

			// change actionbar icons according to background color
			if (textColor == Color.WHITE) {
				actionRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
				actionNewMessage.setIcon(R.drawable.ic_mode_edit_white_24dp);
			} else {
				actionRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
				actionNewMessage.setIcon(R.drawable.ic_mode_edit_black_24dp);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.forum_message, null);
	}

	@Override
	public final void onDestroy() {
		if (this.webView != null) {
			this.webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Refresh cancels the current load, destroys the current WebView and loads the page
			// again in a new one.
			loadTask.cancel(true);
			webView.stopLoading();
			webView.destroy();
			setupWebView();
			break;
		case R.id.menu_new_message:
			// New message needs a loaded message with a non-empty sender name. It opens the
			// compose screen addressed to that sender with the module and subject, under request
			// code 5. The result comes back to onActivityResult, which only passes it to the
			// superclass.
			if (message != null && !TextUtils.isEmpty(message.userName)) {
				Intent intent = new Intent(appContext, ForumNewMessageActivity.class);

				intent.putExtra("ARG_MODULE_ID", moduleId);
				intent.putExtra("ARG_USER_NAME", message.userName);
				intent.putExtra("ARG_SUBJECT", message.subject);

				startActivityForResult(intent, 5);
			}
			break;
		default:
			break;
		}

		// The superclass result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public final void onPause() {
		if (this.webView != null) {
			// WebView.onPause is public from Honeycomb; on older releases the same-named method is
			// looked up by reflection, and a failure is only printed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.webView.onPause();
			} else {
				try {
					Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(this.webView, (Object[]) null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		super.onPause();
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_refresh).setEnabled(true);
		super.onPrepareOptionsMenu(menu);
	}

	@SuppressLint("NewApi")
	@Override
	public final void onResume() {
		// The account is refreshed on every resume, before the WebView resumes.
		AccountManager.refreshAccount(getActivity());

		if (this.webView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.webView.onResume();
			} else {
				try {
					Class.forName("android.webkit.WebView")
							.getMethod("onResume", (Class[]) null)
							.invoke(this.webView, (Object[]) null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		super.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Saves WebView state into the bundle that onActivityCreated restores from.
		super.onSaveInstanceState(outState);
		if (this.webView != null) {
			this.webView.saveState(outState);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			this.errorView = (TextView) view.findViewById(R.id.error);

			this.errorView.setVisibility(View.GONE);

			// A WebView can survive here from an earlier view of this fragment instance; it is
			// paused, stopped and destroyed before setupWebView replaces it.
			if (this.webView != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					this.webView.onPause();
				} else {
					try {
						Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(this.webView, (Object[]) null);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				this.webView.stopLoading();
				this.webView.destroy();
			}

			this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
			this.contentFrame = (FrameLayout) view
					.findViewById(R.id.webview_content_frame);

			this.setupWebView();

		} catch (Exception ex) {
			// A failure during view setup is only logged; super.onViewCreated still runs.
			ErrorLogger.log(ex);
		}

		super.onViewCreated(view, savedInstanceState);
	}
}
