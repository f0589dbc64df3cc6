/*
 * Drives the app's reading screens end to end under Robolectric, against the AppServer rule, which
 * signs users in and publishes notes whose pages are generated PNG files. Most tests sign an
 * author in, publish a note, sign a reader in last, and then click through the note's detail
 * screen, the online and offline readers, the comment screen and the main activity's My-notes tab.
 * Work that runs in the background is awaited with AppServer.idleUntil, and the outcome is checked
 * both on screen and through NoteService queries to the server. awaitDownloaded detects the end of
 * a download by its analytics log line. assertDownloaded then checks the page files and the
 * NoteDownloadDao row.
 */
package com.neusoft.xbnote.ui;

import static com.neusoft.xbnote.testing.AppServer.data;
import static com.neusoft.xbnote.testing.AppServer.reply;
import static com.neusoft.xbnote.testing.Screens.click;
import static com.neusoft.xbnote.testing.Screens.next;
import static com.neusoft.xbnote.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.db.NoteDownloadDao;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.model.Mark;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.testing.AppServer;
import com.neusoft.xbnote.ui.fragment.DownloadNoteFragment;
import com.neusoft.xbnote.ui.fragment.MyNoteFragment;
import com.neusoft.xbnote.util.SDCardUtil;
import com.neusoft.xbnote.view.MLevel;
import com.neusoft.xbnote.widget.gallery.GalleryWidget.GalleryViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 7, 8, 9 and 13: reading online and offline, rating, and the My-notes tab. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

	/**
	 * JUnit runs this rule around each test; the tests also reach it through static AppServer
	 * calls.
	 */
	@Rule
	public AppServer server = new AppServer();
	/**
	 * Holds the generated page images, and JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The app's "cache" preferences; detail() reads the signed-in uid from here, which is why each
	 * test signs the reader in after the author.
	 */
	private SharedPreferences cacheSp;

	@Before
	public void setUp() throws Exception {
		cacheSp = app.getSharedPreferences("cache", Context.MODE_PRIVATE);
		AppServer.fileServers(app);
	}

	@Test
	public void job7_readOnlineAndDownloadFromTheReader() throws Exception {
		// Three pages of different colours; the reader signs in last, so the detail screen opens
		// with the reader's uid.
		MUser author = AppServer.signIn(app, "13800000001", "secret1");
		HNote note = AppServer.publish(app, author.getUid(), "高等数学", "数学", pages(0xff0000, 0x00ff00, 0x0000ff));
		MUser reader = AppServer.signIn(app, "13800000002", "secret2");

		SNoteDetailActivity detail = detail(note);
		click(detail, R.id.notes_detail_browe);
		OnlineScanActivity online = next(detail, OnlineScanActivity.class);
		assertEquals("高等数学", text(online, R.id.top_title));
		GalleryViewPager pager = online.findViewById(R.id.mViewPager);
		SeekBar bar = online.findViewById(R.id.scan_progress);
		// Three pages give three adapter items, and the seek bar runs over page indices 0 to 2, so
		// its maximum is 2.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, bar.getMax());
		// the first page's image comes from the download server; its percentage label then goes
		final View page = pager.findViewById(0);
		// The image arrives in the background, so the test polls until the label is gone instead
		// of idling once.
		AppServer.idleUntil(() -> page.findViewById(R.id.progressTV).getVisibility() == View.GONE);
		assertEquals(View.GONE, page.findViewById(R.id.progressTV).getVisibility());
		// No toast at all means nothing was reported while the page loaded.
		assertNull(ShadowToast.getTextOfLatestToast());

		// arrows: back on the first page stays there; forward stops on the last page
		click(online, R.id.button_left);
		assertEquals(0, pager.getCurrentItem());
		// Three taps from index 0 would reach index 3 without a stop at the end; the pager stays
		// on 2 and the bar follows it.
		for (int i = 0; i < 3; i++) {
			click(online, R.id.button_right);
		}
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, bar.getProgress());

		click(online, R.id.local_browse_share_liner);
		// getNextStartedActivity also removes the chooser intent from the started queue, so later
		// next() calls do not see it.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(online).getNextStartedActivity().getAction());

		click(online, R.id.button_more);
		assertEquals(View.VISIBLE, online.findViewById(R.id.bookmark_liner).getVisibility());
		// In the online reader this row starts a download of the whole note for the reader, as the
		// two checks below show.
		click(online, R.id.local_browse_bookmark_liner);
		awaitDownloaded();
		assertDownloaded(reader.getUid(), note);
	}

	@Test
	public void job8_downloadReadOfflineReopenAndUpdate() throws Exception {
		MUser author = AppServer.signIn(app, "13800000001", "secret1");
		HNote note = AppServer.publish(app, author.getUid(), "线性代数", "数学", pages(0xff0000, 0x00ff00, 0x0000ff));
		String reader = AppServer.signIn(app, "13800000002", "secret2").getUid();
		// The page ids in the order they were published; pages[1] is the id of the second page.
		String[] pages = note.getBook_list().split(",");

		SNoteDetailActivity detail = detail(note);
		click(detail, R.id.notes_detail_1_down);
		awaitDownloaded();
		assertDownloaded(reader, note);
		assertEquals("66%", text(detail, R.id.detail_download_percent));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.down_load_finsh_hint).getVisibility());
		// nothing newer yet
		click(detail, R.id.detail_update_img);
		// This waits for any toast, which works because nothing earlier in this test has shown
		// one.
		AppServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("暂无更新", ShadowToast.getTextOfLatestToast());

		// offline: a bookmark on the second page, on the server and in the list, then removed
		click(detail, R.id.notes_detail_local_browse);
		OfflineScanActivity offline = next(detail, OfflineScanActivity.class);
		GalleryViewPager pager = offline.findViewById(R.id.mViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		final View page = pager.findViewById(0);
		// Here the page is read from the local download rather than from the server.
		AppServer.idleUntil(() -> page.findViewById(R.id.progressTV).getVisibility() == View.GONE);
		assertEquals(View.GONE, page.findViewById(R.id.progressTV).getVisibility());
		// Moves to index 1, so the bookmark is set on the second page, which the list labels from
		// 1.
		click(offline, R.id.button_right);
		final ListView marks = offline.findViewById(R.id.tag_list);
		click(offline, R.id.button_more);
		click(offline, R.id.local_browse_bookmark_liner);
		// The list is updated in the background; polling its count avoids a race with the server
		// reply.
		AppServer.idleUntil(() -> marks.getAdapter().getCount() == 1);
		assertEquals("第2页", ((TextView) marks.getAdapter().getView(0, null, marks).findViewById(R.id.note_name)).getText());
		assertEquals(pages[1], serverMarks(reader, note).get(0).rid);
		click(offline, R.id.button_more);
		// The same toggle on the same page removes the bookmark, both from the list and on the
		// server.
		click(offline, R.id.local_browse_bookmark_liner);
		AppServer.idleUntil(() -> marks.getAdapter().getCount() == 0);
		assertEquals(0, serverMarks(reader, note).size());
		// leaving sends the reading progress and keeps the note in the bookmarks bar
		click(offline, R.id.top_left);
		assertTrue(offline.isFinishing());
		// The progress sent on leaving, "1", matches the pager index the reader was left on; it is
		// sent in the background, so the server note is polled.
		AppServer.idleUntil(() -> "1".equals(serverNote(reader, note.getNid()).getProgress()));
		assertEquals("1", serverNote(reader, note.getNid()).getProgress());

		// reopened from the My-notes tab: its bookmarks bar and its Downloaded list
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.xb_note);
		// The first entry of the bookmarks bar reopens the note at its saved page, index 1.
		click(main.get(), R.id.note_mark_1);
		AppServer.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
		assertEquals(1, next(main.get(), OfflineScanActivity.class).<GalleryViewPager>findViewById(R.id.mViewPager).getCurrentItem());
		View row = downloadedRow(main.get());
		assertEquals("线性代数", ((TextView) row.findViewById(R.id.txt_note_name)).getText());
		// The Downloaded row's progress control also opens the reader at the saved page.
		assertTrue(row.findViewById(R.id.progress_note).performClick());
		assertEquals(1, next(main.get(), OfflineScanActivity.class).<GalleryViewPager>findViewById(R.id.mViewPager).getCurrentItem());
		// Destroyed before the next MainActivity is built, so the two do not run side by side.
		main.destroy();

		// the author saves and submits a new page list; the app started again lists the reader's
		// version: its row reads the pages on the device, its detail finds the new one and downloads it
		AppServer.savePages(app, author.getUid(), note.getNid(), note.getBid(), pages(0xffff00, 0x00ffff));
		AppServer.freshProcess();
		ActivityController<MainActivity> later = Robolectric.buildActivity(MainActivity.class).setup();
		click(later.get(), R.id.xb_note);
		row = downloadedRow(later.get());
		assertTrue(row.findViewById(R.id.progress_note).performClick());
		// The row opens the reader with the old page ids from the device, not with the author's
		// new list.
		assertEquals(Arrays.asList(pages), next(later.get(), OfflineScanActivity.class).getIntent().getSerializableExtra("books"));
		// Position 1, because the list's position 0 is a header and the first note is the next
		// position.
		list(DownloadNoteFragment.getInstance()).performItemClick(row, 1, 0);
		detail = next(later.get(), SNoteDetailActivity.class);
		// The detail opened from the Downloaded list shows both the read-locally entry and the
		// update icon.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.notes_detial_look).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_update_img).getVisibility());
		click(detail, R.id.detail_update_img);
		awaitDownloaded();
		HNote newer = serverNote(reader, note.getNid());
		// After the update the server's copy for the reader carries a new bid, and
		// assertDownloaded checks the files and the dao against that version.
		assertFalse(newer.getBid().equals(note.getBid()));
		assertDownloaded(reader, newer);
		// Once the new version is stored, the update icon is hidden again.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.detail_update_img).getVisibility());
		later.destroy();
	}

	@Test
	public void job9_rateAndCommentFromTheOfflineReader() throws Exception {
		MUser author = AppServer.signIn(app, "13800000001", "secret1");
		HNote note = AppServer.publish(app, author.getUid(), "概率论", "数学", pages(0xff0000));
		String reader = AppServer.signIn(app, "13800000002", "secret2").getUid();
		// the offline reader as the note's detail opens it
		Intent intent = new Intent(app, OfflineScanActivity.class);
		// The books extra is put as an ArrayList so that it travels as a Serializable; job8 reads
		// it back in that form.
		intent.putExtra("books", new ArrayList<String>(Arrays.asList(note.getBook_list().split(","))));
		intent.putExtra("uid", reader);
		intent.putExtra("nid", note.getNid());
		intent.putExtra("title", note.getTitle());
		intent.putExtra("bid", note.getBid());
		OfflineScanActivity offline = Robolectric.buildActivity(OfflineScanActivity.class, intent).setup().get();

		CommentActivity comment = comment(offline);
		assertEquals("概率论", text(comment, R.id.top_title));
		((EditText) comment.findViewById(R.id.comment_et)).setText("讲得很清楚");
		click(comment, R.id.button_send);
		// Text alone is refused; a rating is also required before anything is sent.
		assertEquals("请填写评分内容", ShadowToast.getTextOfLatestToast());
		// Star index 3, touched on its left half.
		rate(comment, 3);
		click(comment, R.id.button_send);
		// The screen finishes only after the server has accepted the rating, so this is polled.
		AppServer.idleUntil(() -> comment.isFinishing());
		assertEquals("感谢您的评价。", ShadowToast.getTextOfLatestToast());
		assertEquals("7", serverNote(reader, note.getNid()).getDefinition());

		// a second rating is refused with the server's message
		CommentActivity again = comment(offline);
		((EditText) again.findViewById(R.id.comment_et)).setText("再评一次");
		rate(again, 4);
		click(again, R.id.button_send);
		// The first thank-you toast is still the latest one, so the test waits for it to change.
		AppServer.idleUntil(() -> !"感谢您的评价。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("你已经评过分了", ShadowToast.getTextOfLatestToast());
		// A refused rating leaves the comment screen open.
		assertFalse(again.isFinishing());
	}

	@Test
	public void job13_myNotesTab() throws Exception {
		// signed out, the tab asks for a login and goes back to the store
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.xb_note);
		// Signed out, the tab starts the login screen and the store tab is checked again.
		assertEquals(SLoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.get().<RadioButton>findViewById(R.id.xb_store).isChecked());
		main.destroy();

		MUser me = AppServer.signIn(app, "13800000003", "secret3");
		// The user publishes a note of their own so that My notes has a row to show.
		AppServer.publish(app, me.getUid(), "大学物理", "数学", pages(0xff0000, 0x00ff00));
		main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.xb_note);
		// no bookmarks yet: the bar folds away after a second
		final View bar = main.get().findViewById(R.id.note_mark);
		AppServer.idleUntil(() -> bar.getVisibility() == View.GONE);
		assertEquals(View.GONE, bar.getVisibility());

		// My notes -> the note's pages to manage -> one page full size
		final ListView rows = list(MyNoteFragment.getInstance());
		// The count must pass 1 because this adapter counts a header at position 0, so the note is
		// at position 1.
		AppServer.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("大学物理", ((TextView) row.findViewById(R.id.txt_note_name)).getText());
		rows.performItemClick(row, 1, 0);
		SNoteManagerActivity manager = next(main.get(), SNoteManagerActivity.class);
		assertEquals("大学物理", text(manager, R.id.note_title));
		GridView grid = manager.findViewById(R.id.add_note_gridview);
		// One grid cell for each of the two pages; tapping cell 1 opens the full-size viewer on
		// that page.
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(grid.getAdapter().getView(1, null, grid).performClick());
		PhotoScanActivity photo = next(manager, PhotoScanActivity.class);
		assertEquals(1, photo.<GalleryViewPager>findViewById(R.id.mViewPager).getCurrentItem());

		// the Downloaded list: nothing downloaded yet
		click(main.get(), R.id.downloadnote_btn);
		// The Downloaded button switches the tab's view pager to its second page.
		assertEquals(1, main.get().<ViewPager>findViewById(R.id.viewpager).getCurrentItem());
		final ListView downloaded = list(DownloadNoteFragment.getInstance());
		AppServer.idleUntil(() -> downloaded.getAdapter() != null);
		// The wrapped adapter leaves the header out, so 0 here means no downloaded notes.
		assertEquals(0, ((HeaderViewListAdapter) downloaded.getAdapter()).getWrappedAdapter().getCount());
		main.destroy();
	}

	/** The local reader that nothing opens: its arrows and bookmark toggle work. */
	@Test
	public void localReaderOpens() {
		// Built without intent extras, so it starts from its defaults.
		SNoteLocalBrowseActivity local = Robolectric.buildActivity(SNoteLocalBrowseActivity.class).setup().get();
		click(local, R.id.local_browse_right);
		// One tap to the right moves the seek bar from 0 to 1.
		assertEquals(1, local.<SeekBar>findViewById(R.id.local_browse_seek).getProgress());
		click(local, R.id.local_browse_bookmark_liner);
		assertEquals(View.VISIBLE, local.findViewById(R.id.shrink_bookmark).getVisibility());
	}

	// ------------------------------------------------------------------ helpers

	/** Small pictures of one colour each, the pages of a note. */
	private File[] pages(int... colours) throws Exception {
		File[] files = new File[colours.length];
		for (int i = 0; i < colours.length; i++) {
			// Each page is an 8 by 8 RGB image filled with one colour.
			BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 8; x++) {
				for (int y = 0; y < 8; y++) {
					image.setRGB(x, y, colours[i]);
				}
			}
			// The files live in the rule's temporary folder and are written as PNG.
			files[i] = tmp.newFile();
			ImageIO.write(image, "png", files[i]);
		}
		return files;
	}

	/** Waits for a download's end (its "onDown" analytics event). */
	private static void awaitDownloaded() throws Exception {
		// ShadowLog keeps Log output; a download ends with a MobclickAgent log line starting with
		// "event onDown".
		AppServer.idleUntil(() -> ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.startsWith("event onDown")));
		// Cleared so that a later wait cannot match this download's event.
		ShadowLog.clear();
	}

	/** The note's pages are stored, and the note is recorded as downloaded in this version. */
	private void assertDownloaded(String uid, HNote note) {
		for (String id : note.getBook_list().split(",")) {
			// File.length returns 0 for a missing file, so this one check proves the page exists
			// and is not empty.
			assertTrue(new File(SDCardUtil.getNoteDownloadDir(uid + note.getNid()), id).length() > 0);
		}
		// The dao row must carry this note's bid, so the recorded version is the one just checked.
		assertEquals(note.getBid(), new NoteDownloadDao(app).findNoteByNID(uid, note.getNid()).getNote().getBid());
	}

	/** The offline reader's "evaluate" entry. */
	private static CommentActivity comment(OfflineScanActivity offline) throws Exception {
		click(offline, R.id.button_more);
		click(offline, R.id.local_browse_evaluate_liner);
		return next(offline, CommentActivity.class);
	}

	/** A finger lifted on the left half of the star at index, as MLevel reads it. */
	private static void rate(CommentActivity comment, int star) {
		View view = comment.<MLevel>findViewById(R.id.level).getChildAt(star);
		// An ACTION_UP at (0,0) is the star's left edge in its own coordinates; it goes straight
		// to the child, with no ACTION_DOWN before it.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** The My-notes tab's Downloaded list, once it shows its one row. */
	private static View downloadedRow(MainActivity main) throws Exception {
		click(main, R.id.downloadnote_btn);
		final ListView rows = list(DownloadNoteFragment.getInstance());
		// Waits for more than the header row, so the single note is present.
		AppServer.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
		// The wrapped adapter leaves the header out, so its row 0 is the note.
		BaseAdapter list = (BaseAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		assertEquals(1, list.getCount());
		return list.getView(0, null, rows);
	}

	private static ListView list(Fragment fragment) {
		// The PullToRefreshListView wraps the real ListView, and getRefreshableView returns that
		// inner list. The fragment must already be created, or getView() is null.
		return ((PullToRefreshListView) fragment.getView().findViewById(R.id.my_note_list)).getRefreshableView();
	}

	private List<Mark> serverMarks(String uid, HNote note) throws Exception {
		// Asks the server directly for the reader's bookmarks on this version (bid) of the note,
		// without going through the screens.
		return data(reply(cb -> new NoteService(app).findBookmarkList(uid, note.getNid(), note.getBid(), cb)));
	}

	private HNote serverNote(String uid, String nid) throws Exception {
		// The reader's copy of the note as the server holds it: its progress, its rating and its
		// current bid.
		return data(reply(cb -> new NoteService(app).findOneNote(uid, nid, cb)));
	}

	/** The note's detail screen as the store lists open it. */
	private SNoteDetailActivity detail(HNote note) {
		Intent intent = new Intent(app, SNoteDetailActivity.class);
		// The uid comes from the "cache" preferences, and is an empty string if nobody is signed
		// in.
		intent.putExtra("uid", cacheSp.getString("uid", ""));
		intent.putExtra("nid", note.getNid());
		intent.putExtra("hnote", note);
		return Robolectric.buildActivity(SNoteDetailActivity.class, intent).setup().get();
	}
}
