/*
 * First page of the note pager: a form for writing a note on a page. It shows a date label, a
 * ViewSwitcher toggled by tapping the prompt text, a tag picker panel, and save and cancel
 * buttons. newInstance stores the page id in the arguments, and onCreateView only looks up views.
 * onActivityCreated reads the phone flag and calls initializeView, which loads the Page and wires
 * every click listener. saveNote inserts a note titled by the title provider with the typed text,
 * attaches each selected tag, sets RESULT_OK on the host activity and finishes it; cancel finishes
 * without setting a result.
 */
package com.bririlin.appstudio.activities;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.db.UserNote;
import com.bririlin.appstudio.db.UserTag;
import com.bririlin.appstudio.util.UserItemTitleProvider;
import com.bririlin.appstudio.view.SelectTagView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddNoteFragment extends Fragment {

	protected TextView mAddNoteText;
	protected View mDismissTagView;
	protected ViewSwitcher mViewSwitcher;
	protected TextView mNoteDate;
	protected EditText mEditText;
	protected SelectTagView mTagView;
	private RelativeLayout mTagViewContainer;
	protected ImageView mTagImageView;
	private Button mSaveButton;
	private Button mCancelButton;
	protected Page mPage;
	
	/**
	 * Day as two digits, full month name in the default locale, then the four-digit year, all
	 * separated by spaces.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
	
	private boolean mIsSmartPhone;
	
	public static AddNoteFragment newInstance(String identifier) {
		AddNoteFragment fragment = new AddNoteFragment();
		Bundle args = new Bundle();
		// This key must match the one read back in onActivityCreated.
		args.putString("page_identifier", identifier);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflatedView = inflater.inflate(R.layout.add_note_view, container,
				false);
		mViewSwitcher = (ViewSwitcher) inflatedView
				.findViewById(R.id.view_switcher);
		mAddNoteText = (TextView) inflatedView.findViewById(R.id.add_note_text);
		mDismissTagView = inflatedView
				.findViewById(R.id.dismiss_tag_view);
		mNoteDate = (TextView) inflatedView.findViewById(R.id.note_date);
		mEditText = (EditText) inflatedView.findViewById(R.id.note_text);
		mTagView = (SelectTagView) inflatedView.findViewById(R.id.tag_view);
		mTagViewContainer = (RelativeLayout) inflatedView.findViewById(R.id.tag_container);
		mTagImageView = (ImageView) inflatedView.findViewById(R.id.tag_image);
		mSaveButton = (Button) inflatedView.findViewById(R.id.save);
		mCancelButton = (Button) inflatedView.findViewById(R.id.cancel);

		return inflatedView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mIsSmartPhone = AppStudioCore.getInstance().isSmartPhone();
		// The arguments bundle is the one newInstance created, and it is kept when the fragment is
		// recreated.
		String pageIdentifier = getArguments().getString(
				"page_identifier");
		initializeView(pageIdentifier);
	}

	public void initializeView(String pageIdentifier) {
		mPage = Page.pageForIdentifier(AppStudioCore.getInstance().getReadableDatabase(), pageIdentifier);
	
		// replaceFirst changes only the space between day and month, giving the form "<day> of
		// <month> <year>".
		String date = dateFormat.format(new Date()).replaceFirst(" ", " of ");
		mNoteDate.setText(date);
		
		mTagView.initializeView(new ArrayList<UserTag>());
		mTagView.setVisibility(View.GONE);
		// The null check allows a layout without tag_container, but showTag and dismissTagView use
		// it unchecked, so they rely on the layout providing it.
		if (mTagViewContainer != null)
			mTagViewContainer.setVisibility(View.GONE);

		mAddNoteText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// showNext wraps from the last child back to the first, so repeated taps cycle
				// through the switcher's children.
				mViewSwitcher.showNext();
			}
		});

		mTagImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTag();
			}
		});

		mDismissTagView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissTagView();	
			}
		});
		
		mSaveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveNote();										
			}
		});
		
		mCancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();										
			}
		});
		
	}
	
	public void dismissKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view attached to the window supplies a valid token for hiding the soft keyboard; the
		// tag view is used here.
		imm.hideSoftInputFromWindow(mTagView.getWindowToken(), 0);
	}
	
	public void showTag() {
		// The keyboard is hidden first so it does not stay over the tag panel as the panel opens.
		dismissKeyboard();
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
		mTagViewContainer.startAnimation(animation);
		mTagViewContainer.setVisibility(View.VISIBLE);
		animation.cancel();
		mTagView.setVisibility(View.VISIBLE);
	}
	
	public void dismissTagView() {
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_right_out);	
		mTagViewContainer.startAnimation(animation);
		mTagViewContainer.setVisibility(View.GONE);
		mTagView.setVisibility(View.GONE);
		animation.cancel();
	}

	public void saveNote() {
		SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();
		UserItemTitleProvider userItemTitleProvider = AppStudioCore.getInstance().getUserItemTitleProvider();
		// The note's title comes from the page through the title provider, and only the body comes
		// from what the user typed.
		UserNote userNote = UserNote.addUserNote(db, mPage, userItemTitleProvider.getUserItemTitle(mPage), mEditText.getText().toString());
		List<UserTag> selectedTags = mTagView.getSelectedTags();
		for (UserTag userTag : selectedTags) {
			userNote.addTag(db, userTag);
		}
		Intent returnIntent = new Intent();
		// RESULT_OK is the Activity constant, reached through AddNoteActivity. The host is
		// finished right after, so the whole note screen closes on save.
		getActivity().setResult(AddNoteActivity.RESULT_OK, returnIntent);
		getActivity().finish();
	}
	
	public void cancel()
	{
		// No setResult call, so the starter of the host activity receives RESULT_CANCELED by
		// default.
		getActivity().finish();
	}
}
