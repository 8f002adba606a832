/*
 * Wraps each note of a list in a notes-list row model, in the list's order, without copying the
 * notes.
 */
package com.bririlin.appstudio.db;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the notes list: one note.
 */
public class UserNoteModel
{
	public final UserNote note;

	public UserNoteModel(UserNote note)
	{
		this.note = note;
	}

	/**
	 * An empty input gives an empty new list; a null input fails on iteration.
	 */
	public static List<UserNoteModel> getNoteModels(List<UserNote> notes)
	{
		List<UserNoteModel> models = new ArrayList<UserNoteModel>();
		for (UserNote note : notes)
		{
			models.add(new UserNoteModel(note));
		}
		return models;
	}
}
