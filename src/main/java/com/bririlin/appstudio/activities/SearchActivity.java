package com.bririlin.appstudio.activities;

import android.app.SearchManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.view.SearchResultAdapter;

/**
 * The app's searchable activity: the system search of the phone reader brings it the query and,
 * in the search appData, the current issue id; it lists the pages of the installed issues that
 * hold the query (SearchResultAdapter) and tracks the search in GA. When a result is picked, the
 * static slots keep the issue, the page and the query until the reader takes them with the
 * oneTimeGet methods, each of which clears its slot.
 */
public class SearchActivity extends AppStudioActivity {

	private static String sSearchIssueIdentifier;
	private static String sSearchPageIdentifier;
	private static String sQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_contents_list_view);
		final String query = getIntent().getStringExtra(SearchManager.QUERY);
		Bundle appData = getIntent().getBundleExtra(SearchManager.APP_DATA);
		setTitle(query);
		final SearchResultAdapter adapter = new SearchResultAdapter(this);
		adapter.search(query, appData.getString(PageViewActivity.EXTRA_KEY_ISSUE_IDENTIFIER), getOrientation());
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.search_hint));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchResultAdapter.Result result = adapter.getItem(position);
				sSearchIssueIdentifier = result.issueIdentifier;
				sSearchPageIdentifier = result.pageIdentifier;
				sQuery = query;
				finish();
			}
		});
		// a recreated activity (e.g. turned) shows the same search again
		if (savedInstanceState == null && isGAEnabled()) {
			AppStudioCore.getInstance().getGATracker().trackSearchEvent(query);
		}
	}

	public static String oneTimeGetSearchIssueIdentifier() {
		String issueIdentifier = sSearchIssueIdentifier;
		sSearchIssueIdentifier = null;
		return issueIdentifier;
	}

	public static String oneTimeGetSearchPageIdentifier() {
		String pageIdentifier = sSearchPageIdentifier;
		sSearchPageIdentifier = null;
		return pageIdentifier;
	}

	public static String oneTimeGetQuery() {
		String query = sQuery;
		sQuery = null;
		return query;
	}
}
