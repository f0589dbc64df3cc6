/*
 * Robolectric tests that drive the app's start, note store lists, paging, search and note detail
 * against the local server that the AppServer rule provides. Each test seeds users and notes
 * through AppServer.signIn and publish, builds an activity, then waits with AppServer.idleUntil
 * for the asynchronous answers to show. It then clicks or pulls, takes the started intent with
 * next(), and builds the activity that intent names. The "cache" preferences are shared state: the
 * app writes uid and login status there, and tests blank uid to act signed out. The
 * pull-to-refresh helpers count rows without the list's header and footer.
 */
package com.neusoft.xbnote.ui;

import static com.neusoft.xbnote.testing.AppServer.reply;
import static com.neusoft.xbnote.testing.Screens.next;
import static com.neusoft.xbnote.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.db.HnoteTypeDao;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.model.SSchoolNote;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.testing.AppServer;
import com.neusoft.xbnote.ui.fragment.NoteStoreGroupSchoolFragment;
import com.neusoft.xbnote.ui.fragment.NoteStoreRankDownloadFragment;
import com.neusoft.xbnote.util.SDCardUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import xbserver.XbServer;

/** Jobs 1-6: the start and the note store (recommended, group, rank, search) down to a note's detail. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

	/**
	 * As a JUnit rule it wraps each test; signIn, publish and reply all talk to the server it
	 * stands for.
	 */
	@Rule
	public final AppServer server = new AppServer();

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file the app reads and writes, so tests can check what the app stored
	 * and can change the signed-in uid.
	 */
	private final SharedPreferences cache = app.getSharedPreferences("cache", Context.MODE_PRIVATE);

	@Test
	public void job1_startChecksForAnUpdateRestoresTheLoginAndOpensTheStore() throws Exception {
		// A user saved in the local database before the splash starts, so the splash has a login
		// to restore; status 2 comes back as the string "2" in login_status.
		MUser saved = new MUser();
		saved.setUid("7");
		saved.setNick_name("小明");
		saved.setStatus(2);
		new UserDao(app).insertToUser(saved);

		// Online, the splash checks for an update and passes isFirst "1" on to the main activity.
		Intent next = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("isFirst"));
		// Both file addresses are stored from the update check's answer and point at the local
		// server's port.
		assertEquals("http://127.0.0.1:28090/download", cache.getString("file_url", null));
		assertEquals("http://127.0.0.1:28090/upload", cache.getString("xb_file_upload", null));
		assertEquals("7", cache.getString("uid", null));
		assertEquals("2", cache.getString("login_status", null));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView subjects = (ListView) main.findViewById(R.id.note_store_recommoned_list);
		// Waits for the subject image file as well as the adapter, so the download has finished
		// before the row's drawable is checked.
		AppServer.idleUntil(() -> subjects.getAdapter() != null && new File(SDCardUtil.FILE_DIR + "subject1.jpg").exists());
		assertEquals(3, subjects.getAdapter().getCount());
		AppServer.idleUntil(() -> ((ImageView) subjects.getChildAt(0).findViewById(R.id.img_subject)).getDrawable() != null);
		assertEquals("高等数学", text(subjects.getChildAt(0), R.id.txt_subject_title));
		assertTrue(((ImageView) subjects.getChildAt(0).findViewById(R.id.img_subject)).getDrawable() instanceof BitmapDrawable);

		// offline: no update check, straight to the store
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		// With no active network the splash skips the update check, so no isFirst extra is passed
		// and isNetwork is stored as "2".
		Activity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
		next = shadowOf(offline).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.hasExtra("isFirst"));
		assertEquals("2", cache.getString("isNetwork", null));
	}

	@Test
	public void job2_recommendedSubjectListsItsNotesAndOpensOne() throws Exception {
		MUser author = AppServer.signIn(app, "13800000001", "secret");
		String nid = publish(author, "高等数学 第一章", "数学");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView subjects = (ListView) main.findViewById(R.id.note_store_recommoned_list);
		AppServer.idleUntil(() -> subjects.getAdapter() != null);
		// The first recommended subject opens its note list with sid 1 as an int extra.
		subjects.performItemClick(subjects.getChildAt(0), 0, 0);
		Intent next = next(main);
		assertEquals(SSubjectNoteListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("sid", 0));

		Activity list = Robolectric.buildActivity(SSubjectNoteListActivity.class, next).setup().get();
		// Position 0 is the pull-to-refresh header, so the first note sits at position 1.
		ListView notes = rows(list, R.id.notes_list_listview, 1);
		assertEquals("高等数学 第一章", ((HNote) notes.getItemAtPosition(1)).getTitle());
		notes.performItemClick(null, 1, 0);
		Activity detail = detail(next(list), nid);
		assertEquals("高等数学 第一章", text(detail, R.id.detail_title));
		// pulled at its top, after its end was reached, the list reloads and the refresh completes
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.notes_list_listview);
		toEnd(pull);
		// Reports to the list's scroll listener that it is at its top, with first visible row 0
		// and every child visible, so the later downward pull counts as a pull at the top.
		pull.onScroll(notes, 0, notes.getChildCount(), notes.getCount());
		// Published before the pull, so the reload must bring two rows where there was one.
		publish(author, "高等数学 第二章", "数学");
		pull(pull, false);
		rows(list, R.id.notes_list_listview, 2);
		AppServer.idleUntil(() -> !pull.isRefreshing());
		assertFalse(pull.isRefreshing());

		// a subject with no notes yet shows an empty list
		subjects.performItemClick(subjects.getChildAt(2), 2, 0);
		Activity empty = Robolectric.buildActivity(SSubjectNoteListActivity.class, next(main)).setup().get();
		AppServer.idleUntil(() -> list(empty, R.id.notes_list_listview).getAdapter() != null);
		// A count of 2 means only the header and footer are in the adapter.
		assertEquals(0, list(empty, R.id.notes_list_listview).getAdapter().getCount() - 2);

		// with the server out of reach the list opens empty
		XbServer.stop();
		// Reuses the first subject's intent; with the server stopped no answer comes, so the
		// adapter is never set.
		Activity unreached = Robolectric.buildActivity(SSubjectNoteListActivity.class, next).setup().get();
		settle();
		assertNull(list(unreached, R.id.notes_list_listview).getAdapter());
	}

	@Test
	public void job3_groupByMajorPagesThroughAFieldsNotes() throws Exception {
		MUser author = AppServer.signIn(app, "13800000001", "secret");
		String first = publish(author, "数学笔记0", "数学");
		// Eleven notes in all, so the first page shows 10 and a pull at the end brings the
		// eleventh, as the row counts below check.
		for (int i = 1; i <= 10; i++) {
			publish(author, "数学笔记" + i, "数学");
		}

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.txt_group).performClick();
		Fragment group = page(main, 1);
		ListView types = (ListView) group.getView().findViewById(R.id.group_list_view);
		AppServer.idleUntil(() -> types.getAdapter() != null && types.getChildCount() == 3);
		assertEquals("理工", text(types.getChildAt(0), R.id.group_title));
		// The type's field list has been stored locally by the time the group page shows its three
		// types.
		assertEquals(3, new HnoteTypeDao(app, 2).findFieldListByTypeid("1").size());
		GridView fields = (GridView) types.getChildAt(0).findViewById(R.id.group_grid_view);
		assertEquals("数学", text(fields.getChildAt(0), R.id.txt_grid_item));
		fields.performItemClick(fields.getChildAt(0), 0, 0);
		Intent next = next(main);
		assertEquals(STypeNoteListActivity.class.getName(), next.getComponent().getClassName());
		// The first field of the first type, 数学, opens its list with field_id "101".
		assertEquals("101", next.getStringExtra("field_id"));

		Activity list = Robolectric.buildActivity(STypeNoteListActivity.class, next).setup().get();
		assertEquals("数学", text(list, R.id.list_title));
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.notes_list_listview);
		ListView notes = rows(list, R.id.notes_list_listview, 10);
		// pulled at the end, the list gets the next page; pulled there again, it finds no more
		toEnd(pull);
		pull(pull, true);
		rows(list, R.id.notes_list_listview, 11);
		toEnd(pull);
		pull(pull, true);
		AppServer.idleUntil(() -> !pull.isRefreshing());
		// After the second pull at the end, the count stays at 11, so no further page was added.
		assertEquals(11, notes.getAdapter().getCount() - 2);
		// The first published note is the last row, at position 11 after the header.
		assertEquals("数学笔记0", ((HNote) notes.getItemAtPosition(11)).getTitle());
		notes.performItemClick(null, 11, 0);
		detail(next(list), first);
		// pulled at the top, it starts again from the first page
		notes.smoothScrollToPosition(0);
		// Lets the smooth scroll finish so the list is at its top before the downward pull.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		pull(pull, false);
		// The reload from the top brings back only the first page of 10.
		rows(list, R.id.notes_list_listview, 10);

		// the school page opens in the group's place; the notes' school pages through them the same way
		group.getView().findViewById(R.id.txt_school_layout).performClick();
		// The school page replaces the fragment in the group container, so the test waits until
		// that child fragment is the school one.
		AppServer.idleUntil(() -> group.getChildFragmentManager().findFragmentById(R.id.group_container) instanceof NoteStoreGroupSchoolFragment);
		ListView schools = (ListView) group.getChildFragmentManager().findFragmentById(R.id.group_container).getView().findViewById(R.id.group_school_list);
		AppServer.idleUntil(() -> schools.getAdapter() != null && schools.getAdapter().getCount() == 5);
		// Row 1 of the five schools is the one the list shows as 北京大学.
		schools.performItemClick(schools.getChildAt(1), 1, 0);
		Activity school = Robolectric.buildActivity(SSchoolNoteListActivity.class, next(main)).setup().get();
		assertEquals("北京大学", text(school, R.id.list_title));
		PullToRefreshListView schoolPull = (PullToRefreshListView) school.findViewById(R.id.notes_list_listview);
		rows(school, R.id.notes_list_listview, 10);
		toEnd(schoolPull);
		pull(schoolPull, true);
		ListView schoolNotes = rows(school, R.id.notes_list_listview, 11);
		// Waits a further half second so a late extra page would show before the count is checked.
		settle();
		assertEquals(11, schoolNotes.getAdapter().getCount() - 2);
		assertEquals("数学笔记0", ((SSchoolNote) schoolNotes.getItemAtPosition(11)).getTitle());
	}

	@Test
	public void job4_rankByUpdateAndByDownloadOpenTheDetail() throws Exception {
		MUser author = AppServer.signIn(app, "13800000001", "secret");
		String popular = publish(author, "线性代数", "数学");
		String newest = publish(author, "大学物理", "物理");
		NoteService notes = new NoteService(app);
		// reply runs the call and waits for its callback; afterwards the download rank shows this
		// note with a count of "1".
		reply(cb -> notes.updateUserNote(author.getUid(), popular, "", "1", cb));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.txt_rank).performClick();
		Fragment rank = page(main, 2);
		// Child 0 is the header, so child 1 is the first ranked note; by update the newer note
		// comes first.
		ListView byUpdate = rows(rank.getView(), R.id.group_list_view, 2);
		assertEquals("大学物理", text(byUpdate.getChildAt(1), R.id.note_list_item_book_name));
		byUpdate.performItemClick(null, 1, 0);
		Activity detail = detail(next(main), newest);
		assertEquals("大学物理", text(detail, R.id.detail_note_name));

		rank.getView().findViewById(R.id.download_layout).performClick();
		// Gives the tab switch a second before waiting for the download rank fragment to be
		// attached.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppServer.idleUntil(() -> rank.getChildFragmentManager().findFragmentById(R.id.rank_down_list_container) instanceof NoteStoreRankDownloadFragment);
		Fragment downloads = rank.getChildFragmentManager().findFragmentById(R.id.rank_down_list_container);
		ListView byDownloads = rows(downloads.getView(), R.id.group_list_view, 2);
		assertEquals("线性代数", text(byDownloads.getChildAt(1), R.id.note_list_item_book_name));
		assertEquals("1", text(byDownloads.getChildAt(1), R.id.note_list_item_dwonload));
		byDownloads.performItemClick(null, 1, 0);
		assertEquals("1", text(detail(next(main), popular), R.id.detail_down_num));

		// signed out, a row of the download rank asks to log in first
		cache.edit().putString("uid", "").commit();
		byDownloads.performItemClick(null, 1, 0);
		assertEquals(SLoginActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void job5_searchAsYouTypeOpensTheDetail() throws Exception {
		MUser author = AppServer.signIn(app, "13800000001", "secret");
		String english = publish(author, "大学英语 精读", "英语");
		String nid = publish(author, "概率论", "数学");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.note_store_search).performClick();
		Intent next = next(main);
		assertEquals(SSearchNoteActivity.class.getName(), next.getComponent().getClassName());
		Activity search = Robolectric.buildActivity(SSearchNoteActivity.class, next).setup().get();
		EditText field = (EditText) search.findViewById(R.id.search_note_edittxt);
		ListView found = (ListView) search.findViewById(R.id.search_note_list);

		// blanks send no query
		field.setText("   ");
		// Blank text is expected to send nothing, so the test only waits and checks that no
		// adapter was set.
		settle();
		assertNull(found.getAdapter());

		field.setText("概率");
		AppServer.idleUntil(() -> found.getAdapter() != null);
		// The search list has no header or footer, so its count is taken as it stands.
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("概率论", text(found.getChildAt(0), R.id.note_list_item_book_name));
		found.performItemClick(found.getChildAt(0), 0, 0);
		detail(next(search), nid);

		// a word that matches nothing shows no rows; the next word's row opens its own note
		field.setText("无此笔记");
		AppServer.idleUntil(() -> found.getAdapter().getCount() == 0);
		assertEquals(0, found.getAdapter().getCount());
		field.setText("英语");
		AppServer.idleUntil(() -> found.getAdapter().getCount() == 1);
		found.performItemClick(found.getChildAt(0), 0, 0);
		detail(next(search), english);
	}

	@Test
	public void job6_detailGivesFlowersAndEggsAndOpensTheAuthorsHomepage() throws Exception {
		MUser author = AppServer.signIn(app, "13800000001", "secret");
		String nid = publish(author, "离散数学", "数学");
		NoteService notes = new NoteService(app);
		// The author's own flower makes the shown flower count "1" before any reader acts.
		reply(cb -> notes.addNoteFlower(author.getUid(), nid, cb));
		// The note comes back from the server, so the detail intent carries the same data the
		// lists would give.
		HNote note = AppServer.<HBaseResponse<HNote>>reply(cb -> notes.findOneNote("", nid, cb)).getData();

		// signed out: a flower asks to log in first
		cache.edit().putString("uid", "").commit();
		Activity detail = Robolectric.buildActivity(SNoteDetailActivity.class, detailIntent(note)).setup().get();
		AppServer.idleUntil(() -> "1".equals(text(detail, R.id.detail_note_flower_num)));
		assertEquals("离散数学", text(detail, R.id.detail_title));
		assertEquals("王老师", text(detail, R.id.detail_teacher));
		assertEquals("北京大学", text(detail, R.id.detail_school));
		// The one 2048-byte page from publish shows as 2.00K: 2048 / 1024 = 2.00, with a page
		// count of 1.
		assertEquals("Size 2.00K       Page 1", text(detail, R.id.detail_note_size));
		assertEquals("0", text(detail, R.id.detail_note_egg_num));
		detail.findViewById(R.id.detail_add_flower).performClick();
		assertEquals(SLoginActivity.class.getName(), next(detail).getComponent().getClassName());

		MUser reader = AppServer.signIn(app, "13800000002", "secret");
		Activity signedIn = Robolectric.buildActivity(SNoteDetailActivity.class, detailIntent(note)).setup().get();
		signedIn.findViewById(R.id.detail_add_flower).performClick();
		// The first flower succeeds; the second from the same reader is refused with a different
		// toast.
		AppServer.idleUntil(() -> "送花成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		signedIn.findViewById(R.id.detail_add_flower).performClick();
		AppServer.idleUntil(() -> "你已经送过鲜花了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		signedIn.findViewById(R.id.detail_add_egg).performClick();
		AppServer.idleUntil(() -> "砸蛋成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		Activity again = Robolectric.buildActivity(SNoteDetailActivity.class, detailIntent(note)).setup().get();
		// A fresh detail shows 2 flowers (the author's and the reader's) and 1 egg.
		AppServer.idleUntil(() -> "2".equals(text(again, R.id.detail_note_flower_num)) && "1".equals(text(again, R.id.detail_note_egg_num)));

		again.findViewById(R.id.into_person_main_btn).performClick();
		Intent home = next(again);
		assertEquals(SPersonalMainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(author.getUid(), ((MUser) home.getSerializableExtra("user")).getUid());
		// Opening the author's homepage passes the author as the user extra and leaves the
		// signed-in uid as the reader's.
		assertEquals(reader.getUid(), cache.getString("uid", null));
	}

	@Test
	public void job3_aSchoolsNoteListOpensTheDetail() throws Exception {
		MUser author = AppServer.signIn(app, "13800000001", "secret");
		String nid = publish(author, "数据结构", "计算机");
		// the extras the school page of the group tab gives
		Intent intent = new Intent(app, SSchoolNoteListActivity.class).putExtra("sid", "1002").putExtra("title", "北京大学");
		Activity list = Robolectric.buildActivity(SSchoolNoteListActivity.class, intent).setup().get();
		assertEquals("北京大学", text(list, R.id.list_title));
		// The single note is at position 1, after the header.
		rows(list, R.id.notes_list_listview, 1).performItemClick(null, 1, 0);
		assertEquals("数据结构", text(detail(next(list), nid), R.id.detail_note_name));
	}

	// ---------------------------------------------------------------- helpers

	/** The detail of a note, with the extras its lists give. */
	private Intent detailIntent(HNote note) {
		// The uid is read when the intent is built, so an intent built after signing out carries
		// "".
		return new Intent().putExtra("uid", cache.getString("uid", "")).putExtra("nid", note.getNid()).putExtra("hnote", note);
	}

	/** Opens the detail a list started, for the given note. */
	private Activity detail(Intent intent, String nid) throws Exception {
		assertEquals(SNoteDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(nid, intent.getStringExtra("nid"));
		assertEquals(nid, ((HNote) intent.getSerializableExtra("hnote")).getNid());
		Activity detail = Robolectric.buildActivity(SNoteDetailActivity.class, intent).setup().get();
		// The flower count turning non-empty is the sign that the detail has filled in the note's
		// data.
		AppServer.idleUntil(() -> !"".equals(text(detail, R.id.detail_note_flower_num)));
		return detail;
	}

	/** Scrolls a list to its end; the list tells its listener when the scroll has stopped there. */
	private static void toEnd(PullToRefreshListView pull) throws Exception {
		ListView list = pull.getRefreshableView();
		// The count includes the header and footer, so count - 2 is the last note: with 10 notes
		// the count is 12, so the selection is 10.
		list.setSelection(list.getCount() - 2);
		settle();
		// Calls the scroll listener directly with the idle state, so the list learns that a scroll
		// ended at its end.
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger pulling a list down at its top, or up at its end, past the loading row, and letting go. */
	private static void pull(PullToRefreshListView list, boolean atEnd) {
		// At the end the finger moves up from 300 to -300; at the top it moves down from 100 to
		// 700. Either way it travels 600 pixels, far past the loading row, so letting go starts a
		// refresh.
		int[] ys = atEnd ? new int[] {300, 280, 260, -300} : new int[] {100, 120, 140, 700};
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			// Moves are 10 ms apart, so the third move is at t + 30 and the release follows at t +
			// 50.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
	}

	/** Runs the main looper for half a second, for answers that are not expected to come. */
	private static void settle() throws Exception {
		// Uses the wall clock rather than the looper's clock, so idleUntil keeps running the
		// looper for a real half second.
		long end = System.currentTimeMillis() + 500;
		AppServer.idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** A page of the store's pager, once shown. */
	private static Fragment page(MainActivity main, int position) throws Exception {
		Fragment store = main.getSupportFragmentManager().findFragmentById(R.id.container);
		// The tag FragmentPagerAdapter gives each page, built from the pager's view id and the
		// position: 1 is the group page and 2 is the rank page.
		String tag = "android:switcher:" + R.id.viewpager + ":" + position;
		AppServer.idleUntil(() -> store.getChildFragmentManager().findFragmentByTag(tag) != null);
		return store.getChildFragmentManager().findFragmentByTag(tag);
	}

	private static ListView list(Activity activity, int id) {
		// Does not wait, so the returned list may still have no adapter.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** A pull-to-refresh list, once it shows the given number of rows (beside its header and footer). */
	private static ListView rows(Activity activity, int id, int count) throws Exception {
		return rows(activity.getWindow().getDecorView(), id, count);
	}

	private static ListView rows(View root, int id, int count) throws Exception {
		ListView list = ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
		// Subtracts the header and footer: 10 notes appear as an adapter count of 12.
		AppServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == count);
		// Repeats the wait's condition so a mismatch is reported with both counts.
		assertEquals(count, list.getAdapter().getCount() - 2);
		return list;
	}

	/** A note of the author in the store (AppServer.publish), its one page 2 KB (job 6 reads the size on the detail). */
	private String publish(MUser author, String title, String tags) throws Exception {
		// The same cache file is overwritten on each call and closed by the try block before it is
		// uploaded.
		File page = new File(app.getCacheDir(), "page.jpg");
		try (FileOutputStream out = new FileOutputStream(page)) {
			// 2048 zero bytes make the page size that job 6 reads back as 2.00K.
			out.write(new byte[2048]);
		}
		return AppServer.publish(app, author.getUid(), title, tags, page).getNid();
	}
}
