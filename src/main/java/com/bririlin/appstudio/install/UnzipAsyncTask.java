package com.bririlin.appstudio.install;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips the downloaded issue bundle ("<identifierAsDirectoryName>.zip" in the files directory)
 * into the issue's bundle folder of the same name, then deletes the zip (issue state 4; 0 again on
 * failure). Returns "UZIP_COMPLETE" or "UZIP_FAILED" followed by the message (spelled UZIP, as
 * IssueTaskManager compares them).
 */
public class UnzipAsyncTask extends IssueAsyncTask<Void, Void, String>
{
	private static final String TAG = UnzipAsyncTask.class.getSimpleName();

	public UnzipAsyncTask()
	{
		super(0, 0);
	}

	@Override
	protected String doIssueTaskInBackground(Void... params)
	{
		updateIssueState(mIssue, 4);
		File filesDirectory = AppStudioCore.getInstance().getAppStudioFilesDirectory(null);
		File zip = new File(filesDirectory, mIssue.identifierAsDirectoryName() + ".zip");
		File bundleFolder = new File(filesDirectory, mIssue.identifierAsDirectoryName());
		try
		{
			unzip(zip, bundleFolder);
		}
		catch (IOException e)
		{
			Log.e(TAG, "Failed to unzip issue " + mIssue.identifier, e);
			updateIssueState(mIssue, 0);
			return "UZIP_FAILED" + e.getMessage();
		}
		zip.delete();
		saveIssueTaskState(IssueTaskState.UNZIP_COMPLETE);
		return "UZIP_COMPLETE";
	}

	@Override
	protected String cancelledBeforeRunning()
	{
		updateIssueState(mIssue, 0);
		return "UZIP_FAILED" + "Cancelled";
	}

	private void unzip(File zip, File bundleFolder) throws IOException
	{
		ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
		try
		{
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null)
			{
				File target = new File(bundleFolder, entry.getName());
				if (entry.isDirectory())
				{
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try
				{
					int read;
					while ((read = in.read(buffer)) != -1)
					{
						// checked once per buffer, as the download does
						if (isCancelled())
						{
							throw new IOException("Cancelled");
						}
						out.write(buffer, 0, read);
					}
				}
				finally
				{
					out.close();
				}
			}
		}
		finally
		{
			in.close();
		}
	}
}
