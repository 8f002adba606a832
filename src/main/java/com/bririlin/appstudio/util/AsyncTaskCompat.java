package com.bririlin.appstudio.util;

import android.os.AsyncTask;

/**
 * AsyncTask base for the app's background tasks; subclasses implement doInBackground and are run
 * with executeOnExecutor.
 */
public abstract class AsyncTaskCompat<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
