package com.bririlin.appstudio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.contentserver.ContentServer;
import com.bririlin.appstudio.db.ApplicationConfig;
import com.bririlin.appstudio.db.Issue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationConfigManagerTest {

	private final ContentServer server = new ContentServer();
	private final List<Intent> broadcasts = new ArrayList<Intent>();
	private ApplicationConfigManager manager;
	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		server.start();
		manager = AppStudioCore.getInstance().getApplicationConfigManager();
		db = AppStudioCore.getInstance().getWritableDatabase();
		manager.registerForApplicationConfigJsonUpdates(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private boolean refresh() {
		boolean stored = manager.refreshNow();
		shadowOf(Looper.getMainLooper()).idle();
		return stored;
	}

	@Test
	public void refreshStoresThePublicationsAndIssuesAndTellsTheReceivers() throws Exception {
		assertTrue(refresh());

		assertEquals(2, ApplicationConfig.allConfigs(db).size());
		assertEquals(2, ApplicationConfig.getRecord(null, db).getIssues(db).size());
		Issue free = Issue.issueForIdentifier(db, "city-weekly-1", true);
		assertEquals(0, free.getIssueState());
		assertEquals("City Weekly", free.getPublicationTitle());
		assertEquals("http://127.0.0.1:8765/bundles/city-weekly-1.zip", free.getUrl());
		Issue priced = Issue.issueForIdentifier(db, "green-living-1", true);
		assertEquals(3, priced.getIssueState());
		assertEquals("2.99", priced.getPrice());
		assertEquals(1, broadcasts.size());

		// the same config again brings nothing new
		assertTrue(refresh());
		assertEquals(1, broadcasts.size());
	}

	@Test
	public void anInstalledIssueIsModifiedWhenTheServerHasANewerOne() throws Exception {
		ApplicationConfig config = new ApplicationConfig("city-weekly", "City Weekly");
		config.save(db);
		Issue issue = new Issue(config, "city-weekly-1", "Spring Issue");
		issue.lastModified = new Date(1000);
		issue.setIssueState(2);
		issue.setDownloadedDate(new Date(2000));
		issue.save(db);
		assertFalse(Issue.issueForIdentifier(db, "city-weekly-1", true).isModified());

		assertTrue(refresh());

		Issue refreshed = Issue.issueForIdentifier(db, "city-weekly-1", true);
		assertEquals(2, refreshed.getIssueState());
		assertTrue(refreshed.isModified());
		assertEquals(1, broadcasts.size());
	}

	@Test
	public void aFailedRefreshKeepsTheStoredIssues() {
		assertTrue(refresh());
		server.stop();

		assertFalse(refresh());

		assertNotNull(Issue.issueForIdentifier(db, "green-living-1", true));
		assertEquals(1, broadcasts.size());
	}
}
