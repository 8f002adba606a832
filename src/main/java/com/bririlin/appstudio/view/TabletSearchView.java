package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.core.R;

/**
 * The tablet reader's search panel, shown in a popup: a query box and the pages of the installed
 * issues that hold the query (SearchResultAdapter). A tapped result is reported with its page and
 * issue.
 */
public class TabletSearchView extends LinearLayout {

	protected String mCurrentIssueIdentifier;
	protected PageOrientation mCurrentOrientation;
	protected String mPreviousQuery;
	protected OnResultItemClickListener mOnResultItemClickListener;
	private EditText mQueryText;
	private View mNoResults;
	private SearchResultAdapter mAdapter;

	public TabletSearchView(Context context) {
		super(context);
	}

	public TabletSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabletSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCurrentIssueIdentifier(String issueIdentifier) {
		mCurrentIssueIdentifier = issueIdentifier;
	}

	public void setCurrentOrientation(PageOrientation orientation) {
		mCurrentOrientation = orientation;
	}

	/**
	 * May be null.
	 */
	public void setPreviousQuery(String query) {
		mPreviousQuery = query;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mQueryText = (EditText) findViewById(R.id.search_query);
		mNoResults = findViewById(R.id.search_hint);
		mAdapter = new SearchResultAdapter(getContext());
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchResultAdapter.Result result = mAdapter.getItem(position);
				if (mOnResultItemClickListener != null) {
					mOnResultItemClickListener.onResultItemClick(result.pageIdentifier, result.issueIdentifier);
				}
			}
		});
		findViewById(R.id.search_action).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		mQueryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search();
				return true;
			}
		});
	}

	/**
	 * Shows the previous query, when there is one, in the box and lists its results.
	 */
	public void executeSearch() {
		if (mPreviousQuery != null) {
			mQueryText.setText(mPreviousQuery);
		}
		search();
	}

	/**
	 * Lists the pages of the installed issues that hold the query in the box; nothing for an
	 * empty box.
	 */
	private void search() {
		String query = getCurrentQuery();
		mAdapter.search(query, mCurrentIssueIdentifier, mCurrentOrientation);
		mNoResults.setVisibility(query.length() > 0 && mAdapter.isEmpty() ? VISIBLE : GONE);
	}

	/**
	 * The query in the box, trimmed; empty when there is none.
	 */
	public String getCurrentQuery() {
		return mQueryText.getText().toString().trim();
	}

	public void setOnResultItemClickListener(OnResultItemClickListener listener) {
		mOnResultItemClickListener = listener;
	}

	public interface OnResultItemClickListener {
		void onResultItemClick(String pageIdentifier, String issueIdentifier);
	}
}
