/*
 * Exercises three DAOs against the app database that freshProcess recreates before each test. It
 * checks a user row read back by findUserInfo and by uid, and a downloaded note stored twice but
 * listed once. It also checks bookmarks that stay at three rows with one per note. Models are
 * built from JSON with Gson so their fields carry the server's keys.
 */
package com.neusoft.xbnote.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.model.SBookMark;
import com.neusoft.xbnote.testing.AppServer;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final Gson gson = new Gson();

	@Before
	public void freshProcess() throws Exception {
		// Closes and drops the previous database helper and other statics, then makes a new
		// helper, so each test starts like a new process.
		AppServer.freshProcess();
	}

	@Test
	public void userAndDownloadedNoteRoundTrip() {
		MUser user = gson.fromJson("{\"uid\":\"u1\",\"nick_name\":\"Ann\",\"email\":\"a@b.c\"}", MUser.class);
		// Status is not in the JSON; it is set here so the read-back can show it was stored.
		user.setStatus(2);
		UserDao userDao = new UserDao(context);
		assertTrue(userDao.insertToUser(user));
		MUser back = userDao.findUserInfo();
		assertEquals(2, back.getStatus());
		assertEquals("Ann", back.getNick_name());
		assertEquals("a@b.c", userDao.findUserByUID("u1").getEmail());

		NoteDownloadDao noteDao = new NoteDownloadDao(context);
		HNote note = gson.fromJson("{\"nid\":\"n1\",\"title\":\"Algebra\",\"book_list\":\"p1,p2\"}", HNote.class);
		noteDao.insertOneNote("u1", "n1", "p1,p2", 0, note);
		// The same note inserted twice; the list below must still hold one row.
		noteDao.insertOneNote("u1", "n1", "p1,p2", 0, note);
		assertEquals("Algebra", noteDao.findNoteByNID("u1", "n1").getNote().getTitle());
		assertEquals(1, noteDao.findNoteList("u1").size());
		// Lookups are keyed by user as well as note, so another uid finds nothing.
		assertNull(noteDao.findNoteByNID("u2", "n1"));
	}

	@Test
	public void bookmarksKeepThreeRowsOneANote() {
		BookMarkDao dao = new BookMarkDao(context);
		for (int i = 1; i <= 3; i++) {
			assertTrue(dao.saveBookMark("n" + i, "Note " + i, "b" + i, "0"));
		}
		// Saving an existing note again updates its progress to 5 instead of adding a row.
		dao.saveBookMark("n2", "Note 2", "b2", "5");
		assertEquals("[n1, n2, n3]", nids(dao).toString());
		for (SBookMark mark : dao.queryBookmarkList()) {
			assertEquals("n2".equals(mark.getNid()) ? "5" : "0", mark.getProgress());
		}

		// A fourth note keeps the count at three and must be present; which older row goes is not
		// asserted.
		dao.saveBookMark("n4", "Note 4", "b4", "1");
		Set<String> nids = nids(dao);
		assertEquals(3, dao.getBookmarkCount());
		assertEquals(3, nids.size());
		assertTrue(nids.toString(), nids.contains("n4"));
	}

	/**
	 * A TreeSet sorts the ids, so the string comparison does not depend on query order.
	 */
	private static Set<String> nids(BookMarkDao dao) {
		Set<String> nids = new TreeSet<String>();
		for (SBookMark mark : dao.queryBookmarkList()) {
			nids.add(mark.getNid());
		}
		return nids;
	}
}
