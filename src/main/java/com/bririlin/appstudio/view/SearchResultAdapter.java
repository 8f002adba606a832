package com.bririlin.appstudio.view;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Page;

/**
 * The results of a search over the installed issues' search index, as TabletSearchView and
 * SearchActivity list them: one row per page of the orientation whose text holds the query, with
 * the page's title and its issue's title; the current issue's pages first, each issue's in reading
 * order.
 */
public class SearchResultAdapter extends ArrayAdapter<SearchResultAdapter.Result> {

	public SearchResultAdapter(Context context) {
		super(context, 0);
	}

	/**
	 * Lists the pages whose text holds the query, ignoring the case of ASCII letters as SQLite's LIKE
	 * does; nothing for an empty query.
	 */
	public void search(String query, String currentIssueIdentifier, PageOrientation orientation) {
		clear();
		if (TextUtils.isEmpty(query)) {
			return;
		}
		SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
		Cursor c = db.rawQuery("SELECT s.page_id, s.issue_id, i.title FROM search_index s "
				+ "JOIN page p ON p.identifier = s.page_id JOIN issue i ON i._id = p.issue_id WHERE p.orientation = ? AND s.text LIKE ? ORDER BY i.identifier = ? DESC, i.position, i._id, p.position",
				new String[] { String.valueOf(orientation.getCode()), "%" + query + "%", currentIssueIdentifier });
		try {
			while (c.moveToNext()) {
				String title = Page.pageForIdentifier(db, c.getString(0)).getFirstContentTitle(db);
				add(new Result(c.getString(0), c.getString(1), c.getString(2), title));
			}
		} finally {
			c.close();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.search_result_row, parent, false);
		Result result = getItem(position);
		((TextView) row.findViewById(R.id.search_result_title)).setText(result.title);
		((TextView) row.findViewById(R.id.search_result_content)).setText(result.issueTitle);
		return row;
	}

	/**
	 * A page that holds the query.
	 */
	public static class Result {

		public final String pageIdentifier;
		public final String issueIdentifier;
		final String issueTitle;
		final String title;

		Result(String pageIdentifier, String issueIdentifier, String issueTitle, String title) {
			this.pageIdentifier = pageIdentifier;
			this.issueIdentifier = issueIdentifier;
			this.issueTitle = issueTitle;
			this.title = title;
		}
	}
}
