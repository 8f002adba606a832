package com.felipecsl.asymmetricgridview.library.model;

import android.os.Parcelable;

/**
 * Stand-in for the AsymmetricGridView library's item model (the served 2.0.1 has another API):
 * an item that spans a number of columns and rows.
 */
public interface AsymmetricItem extends Parcelable {

	int getColumnSpan();

	int getRowSpan();
}
