/*
 * onCreateView starts the first ForumMessageLoadTask unless an adapter survives from an earlier
 * view, and onScroll starts the next one whenever the end of the list shows. The loading and
 * footerEnabled flags decide both whether a scroll may load and whether the footer spinner shows.
 * The paging state lives in the fragment rather than in its view, so it survives a trip through
 * the back stack.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actualites.pokemon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.util.ImageLoader;

/**
 * One message box of a forum, a page at a time: the next page loads when the list is scrolled to
 * its end, until a short page comes.
 */
public final class ForumMessageListFragment extends BaseFragment
		implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {
	ApplicationContext appContext;
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	long moduleId;
	String boxId;

	/**
	 * Starts at -1, before any page has loaded.
	 */
	int pageIndex = -1;
	int pageSize = 20;
	boolean footerEnabled = true;
	private boolean loading;

	ListView listView;
	/** the error page; a tap loads again */
	View loadingView;
	View footerView;
	ForumMessageAdapter adapter;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
		imageLoader = appContext.imageLoader;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		boxId = getArguments().getString("ARG_BOX_ID");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_message_list, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		loadingView = view.findViewById(R.id.loading);
		loadingView.setOnClickListener(this);
		footerView = new ProgressBar(getActivity());
		// Once paging has ended, a recreated view gets no footer at all; isSelectable false keeps
		// taps on the spinner from reaching onItemClick.
		if (footerEnabled) {
			listView.addFooterView(footerView, null, false);
		}
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		// After a back-stack return the adapter is kept, so the pages already loaded show again
		// instead of being reloaded.
		if (adapter == null) {
			load();
		} else {
			listView.setAdapter(adapter);
		}
		updateFooter();
		return view;
	}

	private void load() {
		new ForumMessageLoadTask(this).execute();
	}

	final void showLoading() {
		loading = true;
		updateFooter();
	}

	final void onPageLoaded() {
		// Clears only the flag; the footer keeps its visibility until updateFooter runs.
		loading = false;
	}

	final void updateFooter() {
		footerView.setVisibility(loading && footerEnabled ? View.VISIBLE : View.GONE);
	}

	final void setNoMoreMessages() {
		footerEnabled = false;
	}

	@Override
	public final void onClick(View view) {
		load();
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer: with 20 messages it is 21, so showing rows 10 to 20
		// (10 + 11 = 21) starts the next page. Requiring an adapter leaves the first load to
		// onCreateView or a tap on the error page.
		if (!loading && footerEnabled && adapter != null && firstVisibleItem + visibleItemCount >= totalItemCount) {
			load();
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", moduleId);
		args.putString("ARG_BOX_ID", boxId);
		// The footer sits after the messages and there is no header, so position indexes the
		// adapter directly.
		args.putString("ARG_MESSAGE_ID", adapter.getItem(position).id);
		open(new ForumMessageFragment(), args);
	}
}
