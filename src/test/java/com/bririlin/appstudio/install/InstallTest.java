/*
 * Drives issue installs against a local ContentServer, started either by clicking buttons in a
 * StoreActivity cell or by sending install and update events to the event centre. The downloads
 * run on real background threads, so the tests sleep and idle the main looper until a recorded
 * event or a database state shows up. The events list, the database handle and the server are
 * shared by the setup, the helpers and every test. setUp must run first, because it starts the
 * server, loads the app config and registers the listener. tearDown lets queued index and tracking
 * work finish before it stops the server.
 */
package com.bririlin.appstudio.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.activities.StoreActivity;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.contentserver.ContentServer;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.IssueTask;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.view.FeaturedItemView;
import com.bririlin.mobileiq.common.event.Event;
import com.bririlin.mobileiq.common.event.EventListener;
import com.google.analytics.tracking.android.GoogleAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Installing issues from the content server: the store's download button, the install, update and
 * resume requests, failures, cancelling and the download-tracking messages.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallTest {

	/**
	 * The three events the recorder listens to; setUp and tearDown both loop over this array, so
	 * every listener registered here is also removed.
	 */
	private static final String[] EVENTS = { "ISSUE_INSTALL_START", "ISSUE_INSTALL_COMPLETE", "ISSUE_INSTALL_ENDED" };

	/**
	 * Serves bundles and records tracking posts; the tests also fetch bundle zips from it directly
	 * over a local port.
	 */
	private final ContentServer server = new ContentServer();
	/**
	 * Each entry is "NAME issueId", for example "ISSUE_INSTALL_COMPLETE city-weekly-1", which is
	 * the exact string that await and countOf compare against.
	 */
	private final List<String> events = new ArrayList<String>();
	private final EventListener recorder = new EventListener() {
		@Override
		public void handleEvent(Event event) {
			events.add(event.getName() + " " + event.getStringProperty("ISSUE_ID"));
		}
	};
	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		server.start();
		// The app's own database, so rows written here are the ones the install code reads, and
		// the other way round.
		db = AppStudioCore.getInstance().getWritableDatabase();
		// The config refresh must report success before any test uses the issues or clicks the
		// store.
		assertTrue(AppStudioCore.getInstance().getApplicationConfigManager().refreshNow());
		for (String name : EVENTS) {
			AppStudioCore.getEventCentre().registerEventListener(recorder, name);
		}
	}

	@After
	public void tearDown() throws Exception {
		for (String name : EVENTS) {
			AppStudioCore.getEventCentre().unregisterEventListener(name, recorder);
		}
		// let the index and tracking tasks of this test finish before the next one
		for (Executor executor : new Executor[] { IssueTaskManager.sIndexExecutor, IssueTaskManager.sTrackExecutor }) {
			// A task that releases a latch is queued on each executor; await gives up after 5
			// seconds without failing, and its result is ignored.
			final CountDownLatch done = new CountDownLatch(1);
			executor.execute(new Runnable() {
				@Override
				public void run() {
					done.countDown();
				}
			});
			done.await(5, TimeUnit.SECONDS);
		}
		// The server is stopped only after the executors have been waited on, so their work does
		// not run against a stopped server.
		server.stop();
	}

	/**
	 * Puts only ISSUE_ID in the bundle, the same property the recorder reads back.
	 */
	private static void send(String name, String issueId) {
		Bundle bundle = new Bundle();
		bundle.putString("ISSUE_ID", issueId);
		AppStudioCore.getEventCentre().send(name, bundle);
	}

	/** Runs the main looper while real threads work, until the event has come count times. */
	private void await(String event, int count) throws InterruptedException {
		// At most 400 rounds of 25 ms (about 10 seconds); each round idles the main looper so
		// callbacks posted by background threads can run, and the loop stops early once the count
		// is reached.
		for (int i = 0; i < 400 && countOf(event) < count; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The count must match exactly, so an extra event also fails; the recorded list is the
		// failure message.
		assertEquals(events.toString(), count, countOf(event));
	}

	private int countOf(String event) {
		int count = 0;
		for (String e : events) {
			count += e.equals(event) ? 1 : 0;
		}
		return count;
	}

	/**
	 * Reads the issue from the database again on each call, so each assertion sees the state as it
	 * is now rather than a cached object.
	 */
	private Issue issue(String id) {
		return Issue.issueForIdentifier(db, id, true);
	}

	private void setBundleUrl(String id, String url) {
		// Both URL columns are set, so the install gets this URL whichever of the two it uses.
		db.execSQL("UPDATE issue SET bundle_url = ?, retina_bundle_url = ? WHERE identifier = ?", new Object[] { url, url, id });
	}

	/**
	 * A depth-first search that returns the first FeaturedItemView whose featured_title text
	 * equals the title, or null when none of the subtree matches.
	 */
	private static FeaturedItemView cell(View view, String title) {
		if (view instanceof FeaturedItemView
				&& title.equals(((TextView) view.findViewById(R.id.featured_title)).getText().toString())) {
			return (FeaturedItemView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			FeaturedItemView found = cell(((ViewGroup) view).getChildAt(i), title);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The store's cell of the issue, as the store lays it out. */
	private static FeaturedItemView storeCell(String title) {
		// setup() takes a new StoreActivity through its lifecycle; each row is then built fresh by
		// getView with a null convertView and searched until a match is found.
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		ListView list = (ListView) store.findViewById(R.id.featured_list);
		FeaturedItemView found = null;
		for (int row = 0; found == null && row < list.getAdapter().getCount(); row++) {
			found = cell(list.getAdapter().getView(row, null, list), title);
		}
		assertNotNull(found);
		return found;
	}

	@Test
	public void theDownloadButtonInstallsTheIssueReadableThroughItsPagesAndContents() throws Exception {
		FeaturedItemView cell = storeCell("Spring Issue");
		// performClick returns true only when a click listener handled the click, so this also
		// checks that the button is wired.
		assertTrue(cell.findViewById(R.id.download_action).performClick());

		await("ISSUE_INSTALL_COMPLETE city-weekly-1", 1);

		TextView action = (TextView) cell.findViewById(R.id.featured_action);
		// After a complete install the cell's action reads View and the download button is hidden.
		assertEquals("View", action.getText().toString());
		assertEquals(View.GONE, cell.findViewById(R.id.download_action).getVisibility());
		Issue issue = issue("city-weekly-1");
		// 2 is the state that the other tests also expect after ISSUE_INSTALL_COMPLETE.
		assertEquals(2, issue.getIssueState());
		assertNotNull(issue.downloadedDate);
		assertEquals(2, issue.getPagesForVariation(db, PageOrientation.PORTRAIT).size());
		Page page = Page.pageForIdentifier(db, "city-weekly-1-p2-portrait");
		assertEquals("Market Streets", page.getFirstContentTitle(db));
		assertEquals("Market Streets in Spring Issue", page.getFirstContent(db).getSocialComment());
		assertEquals("city-weekly-1-p2-landscape", page.getPageForVariation(db, PageOrientation.LANDSCAPE).getIdentifier());
		assertTrue(new File(page.getThumbnailPath(null, db)).isFile());
		File bundle = AppStudioCore.getInstance().getAppStudioFilesDirectory("city-weekly-1");
		assertTrue(new File(bundle, page.getHtmlPath()).isFile());
		// The downloaded zip, which sits next to the unpacked bundle directory, is gone after the
		// install.
		assertFalse(new File(bundle.getParentFile(), "city-weekly-1.zip").exists());
		assertTrue(IssueTask.allIssueTasks(db).isEmpty());
		// the search index of #8: one row per page of each orientation
		for (int i = 0; i < 200 && DatabaseUtils.queryNumEntries(db, "search_index") < 4; i++) {
			// The rows are written on the index executor after the completion event, so the test
			// polls for up to 200 × 25 ms.
			Thread.sleep(25);
		}
		// 2 portrait pages plus their 2 landscape variations give 4 rows for this issue.
		assertEquals(4, DatabaseUtils.queryNumEntries(db, "search_index", "issue_id = ?", new String[] { "city-weekly-1" }));
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "search_index", "text LIKE ?", new String[] { "%lanterns%" }));
	}

	@Test
	public void aServerErrorEndsTheInstallWithTheIssueDownloadable() throws Exception {
		// A bundle path the server does not have, so the download fails.
		setBundleUrl("city-weekly-1", "http://127.0.0.1:8765/bundles/missing.zip");
		send("ISSUE_INSTALL_REQUEST", "city-weekly-1");

		await("ISSUE_INSTALL_ENDED city-weekly-1", 1);

		assertEquals(0, issue("city-weekly-1").getIssueState());
		assertTrue(IssueTask.allIssueTasks(db).isEmpty());
		assertEquals(0, countOf("ISSUE_INSTALL_COMPLETE city-weekly-1"));
	}

	@Test
	public void aTrackingMessageStaysPendingUntilAPostSucceeds() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) AppStudioCore.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the first install fails and ends, and its tracking message cannot
		// be posted.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		send("ISSUE_INSTALL_REQUEST", "city-weekly-1");
		await("ISSUE_INSTALL_ENDED city-weekly-1", 1);
		assertEquals(0, issue("city-weekly-1").getIssueState());
		// The failed attempt leaves exactly one message waiting in the preferences.
		assertEquals(1, pendingTrackingMessages().size());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		send("ISSUE_INSTALL_REQUEST", "city-weekly-1");
		await("ISSUE_INSTALL_COMPLETE city-weekly-1", 1);

		// Posting happens in the background after the second install, so the test waits until the
		// pending set is empty.
		for (int i = 0; i < 200 && !pendingTrackingMessages().isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(pendingTrackingMessages().isEmpty());
		List<String> posts = server.getTrackingPosts();
		// Exactly one post for the failed attempt and one for the successful attempt; the pending
		// message was sent rather than dropped.
		assertEquals(2, posts.size());
		assertTrue(posts.toString(), posts.toString().contains("\"issue\":\"city-weekly-1\",\"succeeded\":false"));
		assertTrue(posts.toString(), posts.toString().contains("\"issue\":\"city-weekly-1\",\"succeeded\":true"));
	}

	private static Set<String> pendingTrackingMessages() {
		// Returns an empty set when the key is absent; Android's rule is that the returned set
		// must not be modified.
		return AppStudioCore.getAppContext().getSharedPreferences("downloadTrackingData", Context.MODE_PRIVATE)
				.getStringSet("trackingIssues", new HashSet<String>());
	}

	@Test
	public void anInstallStoppedWhileUnzippingIsCancelledAndResumesWithoutDownloading() throws Exception {
		// the app stopped while it unzipped: the zip, the saved stage and state 4 are left
		InputStream in = new URL("http://127.0.0.1:8765/bundles/city-weekly-2.zip").openStream();
		// The zip is placed in the root files directory, the place the first test expects a bundle
		// zip to sit before it is unpacked.
		OutputStream out = new FileOutputStream(new File(AppStudioCore.getInstance().getAppStudioFilesDirectory(null), "city-weekly-2.zip"));
		byte[] buffer = new byte[4096];
		for (int read; (read = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, read);
		}
		in.close();
		out.close();
		// The server is stopped so the resumed install can only finish from the zip already on
		// disk.
		server.stop();
		Issue issue = issue("city-weekly-2");
		// State 4 together with a task in UNZIPPING is what the store reads as an install in
		// progress, which is why the cell offers Cancel.
		issue.setIssueState(4);
		issue.save(db);
		IssueTask task = new IssueTask();
		task.issue = issue;
		task.setIssueTaskState(IssueTaskState.UNZIPPING);
		task.save(db);

		FeaturedItemView cell = storeCell("Summer Issue");
		TextView action = (TextView) cell.findViewById(R.id.featured_action);
		assertEquals("Cancel", action.getText().toString());
		action.performClick();
		// The cancel is handled through the main looper and needs this idle before the state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, issue("city-weekly-2").getIssueState());
		// Installing again completes even though the server is down, so the zip left on disk was
		// used.
		assertTrue(cell.findViewById(R.id.download_action).performClick());
		await("ISSUE_INSTALL_COMPLETE city-weekly-2", 1);

		assertEquals(2, issue("city-weekly-2").getIssueState());
		assertNotNull(Page.pageForIdentifier(db, "city-weekly-2-p1-landscape"));
		assertTrue(IssueTask.allIssueTasks(db).isEmpty());
	}

	@Test
	public void anUpdateDeletesTheIssueAndInstallsItAgain() throws Exception {
		send("ISSUE_INSTALL_REQUEST", "city-weekly-1");
		await("ISSUE_INSTALL_COMPLETE city-weekly-1", 1);
		// An extra file in the installed bundle; its removal shows that the update deleted the old
		// directory.
		File stale = new File(AppStudioCore.getInstance().getAppStudioFilesDirectory("city-weekly-1"), "stale.html");
		assertTrue(stale.createNewFile());
		long firstPageId = Page.pageForIdentifier(db, "city-weekly-1-p1-portrait")._id;

		send("ISSUE_UPDATE_REQUEST", "city-weekly-1");
		await("ISSUE_INSTALL_COMPLETE city-weekly-1", 2);

		assertFalse(stale.exists());
		assertEquals(2, issue("city-weekly-1").getIssueState());
		// A larger _id shows that the page row was deleted and inserted again, not kept.
		assertTrue(Page.pageForIdentifier(db, "city-weekly-1-p1-portrait")._id > firstPageId);
		assertEquals(2, issue("city-weekly-1").getPagesForVariation(db, PageOrientation.LANDSCAPE).size());
	}

	@Test
	public void aSecondRequestDuringAnInstallStartsNothing() throws Exception {
		send("ISSUE_INSTALL_REQUEST", "city-weekly-1");
		// Sent straight after the first request, while that install is still running.
		send("ISSUE_INSTALL_REQUEST", "city-weekly-1");

		await("ISSUE_INSTALL_COMPLETE city-weekly-1", 1);
		// Gives a second install time to start, if one was wrongly queued, before START events are
		// counted.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, countOf("ISSUE_INSTALL_START city-weekly-1"));
		assertEquals(2, issue("city-weekly-1").getIssueState());
	}

	@Test
	public void cancellingAnInstallWhoseUnzipWaitsBehindAnotherOnesEndsItWithTheIssueDownloadable() throws Exception {
		final CountDownLatch unzipping = new CountDownLatch(1); // holds the unzip thread, as a long unzip does
		// This task holds the unzip executor, so any unzip queued after it waits until the latch
		// is released.
		IssueTaskManager.sUnzipExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					unzipping.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// the test ends
				}
			}
		});
		FeaturedItemView cell = storeCell("Spring Issue");
		// city-weekly-2 is requested first, so its unzip is queued ahead of city-weekly-1's.
		send("ISSUE_INSTALL_REQUEST", "city-weekly-2");
		cell.findViewById(R.id.download_action).performClick();
		long issueId = issue("city-weekly-1")._id;
		// allIssueTasks is keyed by the issue's _id; the loop waits up to 400 × 25 ms for
		// city-weekly-1's task to reach UNZIPPING while its unzip is still queued.
		for (int i = 0; i < 400 && (IssueTask.allIssueTasks(db).get(issueId) == null
				|| IssueTask.allIssueTasks(db).get(issueId).getIssueTaskState() != IssueTaskState.UNZIPPING); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		TextView action = (TextView) cell.findViewById(R.id.featured_action);
		assertEquals("Cancel", action.getText().toString());

		// The cancel is clicked before the blocker is released, so the cancelled unzip is still
		// waiting in the queue.
		action.performClick();
		unzipping.countDown();
		await("ISSUE_INSTALL_ENDED city-weekly-1", 1);
		// The other issue's install still completes after the cancel.
		await("ISSUE_INSTALL_COMPLETE city-weekly-2", 1);

		assertEquals(0, issue("city-weekly-1").getIssueState());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.download_action).getVisibility());
		assertEquals(2, issue("city-weekly-2").getIssueState());
	}

	/**
	 * A bundle server that sends a long bundle slowly, so the download runs while the test cancels
	 * it.
	 */
	@Test
	public void cancellingADownloadShowsTheIssueDownloadableAgain() throws Exception {
		// Port 0 picks a free port; the socket listens only on the loopback address and has a
		// backlog of 1.
		final ServerSocket slowServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Kept so the finally block can close the accepted socket, which makes the sender's next
		// write throw and end its thread.
		final List<Socket> accepted = new ArrayList<Socket>();
		Thread sender = new Thread() {
			@Override
			public void run() {
				try {
					Socket socket = slowServer.accept();
					accepted.add(socket);
					OutputStream out = socket.getOutputStream();
					// The header declares 10485760 bytes (10 MB), which the progress text shows as
					// "KB / 10 MB", but at most 200 × 4096 = 819200 bytes are sent over about 10
					// seconds, so the download cannot finish before the cancel.
					out.write("HTTP/1.0 200 OK\r\nContent-Length: 10485760\r\n\r\n".getBytes("UTF-8"));
					for (int i = 0; i < 200; i++) {
						out.write(new byte[4096]);
						out.flush();
						Thread.sleep(50);
					}
				} catch (Exception e) {
					// the test closed the socket
				}
			}
		};
		// A daemon thread cannot keep the JVM alive if the test fails before the socket is closed.
		sender.setDaemon(true);
		sender.start();
		// stopped, so the store's config refresh keeps this bundle URL
		server.stop();
		setBundleUrl("city-weekly-1", "http://127.0.0.1:" + slowServer.getLocalPort() + "/city-weekly-1.zip");
		FeaturedItemView cell = storeCell("Spring Issue");
		TextView progress = (TextView) cell.findViewById(R.id.featured_progress_text);
		try {
			cell.findViewById(R.id.download_action).performClick();
			// Waits for at least one progress update that shows the declared total.
			for (int i = 0; i < 200 && !progress.getText().toString().contains("KB / 10 MB"); i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(progress.getText().toString(), progress.getText().toString().contains("KB / 10 MB"));
			TextView action = (TextView) cell.findViewById(R.id.featured_action);
			assertEquals("Cancel", action.getText().toString());

			action.performClick();
			await("ISSUE_INSTALL_ENDED city-weekly-1", 1);
		} finally {
			// Runs even when an assertion above fails, so the listening and accepted sockets never
			// outlive the test.
			slowServer.close();
			for (Socket socket : accepted) {
				socket.close();
			}
		}

		assertEquals(0, issue("city-weekly-1").getIssueState());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.download_action).getVisibility());
		assertEquals(View.GONE, progress.getVisibility());
		Context context = AppStudioCore.getAppContext();
		List<Map<String, String>> hits = GoogleAnalytics.getInstance(context).getTracker(context.getString(R.string.UAcode)).getSentHits();
		// The newest hit on the app's tracker must have IssueDownloadCancelled as its &ea value.
		assertEquals("IssueDownloadCancelled", hits.get(hits.size() - 1).get("&ea"));
	}
}
