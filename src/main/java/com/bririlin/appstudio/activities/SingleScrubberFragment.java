/*
 * One thumbnail in the scrubber: newInstance stores the page id, title and image path in the
 * fragment arguments, onCreateView inflates the layout and finds the two views, and
 * onActivityCreated fills them. Tapping either the title or the thumbnail puts the page id in a
 * result intent under PageViewActivity's page id key. It then sets RESULT_OK on the host activity
 * and finishes it.
 */
package com.bririlin.appstudio.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.appstudio.core.R;

public class SingleScrubberFragment extends Fragment {
	private TextView mArticleTitle;
	private ImageView mThumbnailImage;

	public static SingleScrubberFragment newInstance(String pageId, String title, String imagePath) {
		SingleScrubberFragment f = new SingleScrubberFragment();
		// The values go in the arguments bundle so they are still available when the system
		// recreates the fragment.
		Bundle args = new Bundle();
		args.putString("page_identifier", pageId);
		args.putString("image_path", imagePath);
		args.putString("page_title", title);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.single_scrubber_view, container, false);
		mArticleTitle = (TextView) v.findViewById(R.id.article_text);
		mThumbnailImage = (ImageView) v.findViewById(R.id.thumbnail_image);

		return v;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String imagePath = getArguments().getString("image_path");
		String pageTitle = getArguments().getString("page_title");

		// The title is parsed as HTML, so markup in it is rendered rather than shown as text.
		mArticleTitle.setText(Html.fromHtml(pageTitle));

		// The thumbnail is decoded from the file path on the calling thread each time the
		// fragment's activity is created.
		Bitmap thumbnailBitmap = BitmapFactory.decodeFile(imagePath);
		mThumbnailImage.setImageBitmap(thumbnailBitmap);

		mArticleTitle.setOnClickListener(clickListener);
		mThumbnailImage.setOnClickListener(clickListener);

	}
	
	public void setActivityResult(String pageId) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra(PageViewActivity.EXTRA_KEY_PAGE_ID, pageId);
		getActivity().setResult(Activity.RESULT_OK, returnIntent);
		getActivity().finish();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String pageId = getArguments().getString("page_identifier");
			setActivityResult(pageId);

		}
	};

}
