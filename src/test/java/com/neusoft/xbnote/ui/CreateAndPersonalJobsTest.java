/*
 * Two Robolectric tests drive the app's screens as a user would. The first creates a note and its
 * pages and submits it, and the second walks the personal tab and its screens. No activity is
 * launched for real: a tap only records an Intent, which a test reads and turns into the next
 * activity with open, and any answer is handed back with receiveResult. Steps must therefore run
 * in order: tap, take the Intent, build the screen, then return its result. Data set up through
 * the services, or saved by one screen, is read back on later screens, in the services, and in the
 * "cache" SharedPreferences.
 */
package com.neusoft.xbnote.ui;

import static com.neusoft.xbnote.testing.AppServer.reply;
import static com.neusoft.xbnote.testing.Screens.text;
import static com.neusoft.xbnote.testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.db.NoteDownloadDao;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.model.SUserPushMessage;
import com.neusoft.xbnote.model.SysSetting;
import com.neusoft.xbnote.model.UserTimeline;
import com.neusoft.xbnote.multiimage.ui.FolderListActivity;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.testing.AppServer;
import com.neusoft.xbnote.testing.Screens;
import com.neusoft.xbnote.widget.draggrid.DragGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 14 (create a note and its pages) and 15 (the personal tab), driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class CreateAndPersonalJobsTest {

	/**
	 * As a JUnit rule it is set up and torn down around each test method; the tests reach it
	 * through AppServer's static helpers.
	 */
	@Rule
	public final AppServer server = new AppServer();

	/**
	 * Robolectric's application, used to build Intents, reach SharedPreferences and the cache
	 * directory, and construct the services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * setup() takes the activity through create, start and resume. A screen built from the Intent
	 * a previous screen recorded therefore sees the same extras it would in the app.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps a view (Screens.click) and takes the screen it started, if any. */
	private static Intent click(Activity activity, int id) {
		// Screens.click has already run the looper, so whatever the tap posted has happened.
		// Taking the Intent consumes it, and the result is null when the tap started nothing.
		Screens.click(activity, id);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * A shown dialog that is not an AlertDialog counts as a progress dialog, so waiting for
	 * !loading() waits for it to close. If no dialog was ever shown this is false, and such a wait
	 * ends at once.
	 */
	private static boolean loading() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && !(d instanceof AlertDialog);
	}

	/** A photo of one colour, as the camera or the gallery leaves it. */
	private static void photo(File file, int color) throws Exception {
		// A 60×80 bitmap filled with one colour, written as JPEG at quality 90. try-with-resources
		// closes the file even if compress throws.
		Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Picks item (0-based) of the menu DialogUtil.showAlert shows under its title row. */
	private static void pickMenuItem(int item) {
		// Position item + 1 skips the title row, so item 0 is position 1. The idle runs the work
		// the click posted.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		list.performItemClick(null, item + 1, item + 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The camera: writes its photo where the capture Intent says and answers RESULT_OK. */
	private static void takePhoto(SNoteManagerActivity manager, int color) throws Exception {
		// The first menu entry must start an image-capture Intent. The JPEG is written at the path
		// of its EXTRA_OUTPUT Uri, and the result carries null data, so the screen has to read the
		// photo from the path it chose itself.
		manager.findViewById(R.id.add_note).performClick();
		pickMenuItem(0);
		Intent capture = shadowOf(manager).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		photo(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
		shadowOf(manager).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/**
	 * getChildAt counts visible children, so from and to match adapter positions only while the
	 * grid shows its first item. The press is held past the long-press timeout plus 50 ms on the
	 * virtual clock, then moved to the centre of child to at the same y, then released.
	 */
	private static void drag(DragGridView grid, int from, int to) {
		View a = grid.getChildAt(from), b = grid.getChildAt(to);
		long t = SystemClock.uptimeMillis();
		float y = (a.getTop() + a.getBottom()) / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (a.getLeft() + a.getRight()) / 2f, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		float x = (b.getLeft() + b.getRight()) / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Job 14: create a note, add pages by camera and gallery, reorder, view, save, submit; then delete a page. */
	@Test
	public void createANoteWithPagesAndSubmitIt() throws Exception {
		// me keeps the signed-in user, whose uid is used later to fetch the submitted note.
		MUser me = AppServer.signIn(app, "13800000001", "secret");
		// the start's update check stores the upload server UploadService reads
		AppServer.fileServers(app);

		// The first save has nothing typed and must give the name toast. After name, teacher and
		// info are typed, the second save must give the school toast, so the name check comes
		// before the school check.
		SCreateNoteActivity create = open(SCreateNoteActivity.class, new Intent(app, SCreateNoteActivity.class));
		click(create, R.id.create_note_edit_save);
		assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
		type(create, R.id.note_name_edittxt, "线性代数");
		type(create, R.id.teacher_edittxt, "王老师");
		type(create, R.id.note_info_edittxt, "第一章到第三章");
		click(create, R.id.create_note_edit_save);
		assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());

		// the school picker answers result 6 with the school it lists
		Intent pick = click(create, R.id.choose_school_btn);
		// The picker is built from the Intent the tap recorded. Typing the search text filters its
		// list, and the wait ends when exactly one school is listed.
		SSelectSchoolActivity schools = open(SSelectSchoolActivity.class, pick);
		type(schools, R.id.search_school_edittxt, "东北");
		ListView schoolList = (ListView) schools.findViewById(R.id.select_school_list);
		AppServer.idleUntil(() -> schoolList.getAdapter().getCount() == 1);
		// Tapping row 0 must finish the picker. Its result code and Intent are copied to the
		// create screen as the framework would on finish, and the create screen then shows the
		// chosen school.
		schoolList.performItemClick(null, 0, 0);
		assertTrue(schools.isFinishing());
		shadowOf(create).receiveResult(pick, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
		assertEquals("东北大学", text(create, R.id.school_edittxt));

		// This save is valid. Once the progress dialog closes, the edit button must start
		// SNoteManagerActivity.
		click(create, R.id.create_note_edit_save);
		AppServer.idleUntil(() -> !loading());
		Intent edit = click(create, R.id.create_note_edit);
		assertEquals(SNoteManagerActivity.class.getName(), edit.getComponent().getClassName());

		// The manager gets the Intent the create screen built and shows the note name typed
		// earlier.
		SNoteManagerActivity manager = open(SNoteManagerActivity.class, edit);
		assertEquals("线性代数", text(manager, R.id.note_title));
		DragGridView grid = (DragGridView) manager.findViewById(R.id.add_note_gridview);
		takePhoto(manager, Color.RED);
		takePhoto(manager, Color.GREEN);
		// the gallery goes through FolderListActivity, which answers 1 with the chosen paths in "files"
		manager.findViewById(R.id.add_note).performClick();
		// The second menu entry opens FolderListActivity. Its answer is code 1 with one picked
		// file path under "files".
		pickMenuItem(1);
		Intent gallery = shadowOf(manager).getNextStartedActivity();
		assertEquals(FolderListActivity.class.getName(), gallery.getComponent().getClassName());
		File picked = new File(app.getCacheDir(), "picked.jpg");
		photo(picked, Color.BLUE);
		shadowOf(manager).receiveResult(gallery, 1,
				new Intent().putStringArrayListExtra("files", new ArrayList<String>(Arrays.asList(picked.getPath()))));
		// The wait ends when all three pages are children of the grid and no progress dialog is
		// showing. A page's audit label then reads as not yet submitted.
		AppServer.idleUntil(() -> grid.getChildCount() == 3 && !loading());
		assertEquals("未提交", ((TextView) grid.getChildAt(0).findViewById(R.id.add_note_gridview_item_audit)).getText());

		// The adapter items are recorded before reordering, so the expected order can be built
		// from them.
		List<String> pages = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			pages.add((String) grid.getAdapter().getItem(i));
		}
		// note_adjust turns on drag mode. Dragging item 0 onto position 2 moves it to the end:
		// [p0, p1, p2] becomes [p1, p2, p0].
		click(manager, R.id.note_adjust);
		drag(grid, 0, 2);
		List<String> order = Arrays.asList(pages.get(1), pages.get(2), pages.get(0));
		for (int i = 0; i < 3; i++) {
			assertEquals(order.get(i), grid.getAdapter().getItem(i));
		}

		// Tapping the second page opens the viewer. The seek bar's maximum equals the page count,
		// 3, and the pager starts on the tapped index, 1.
		grid.getChildAt(1).performClick();
		Intent view = shadowOf(manager).getNextStartedActivity();
		PhotoScanActivity scan = open(PhotoScanActivity.class, view);
		assertEquals(3, ((SeekBar) scan.findViewById(R.id.scan_progress)).getMax());
		assertEquals(1, ((ViewPager) scan.findViewById(R.id.mViewPager)).getCurrentItem());

		// save: file_check, upload, update_book, then the prompt to submit
		click(manager, R.id.back_btn);
		// Going back saves the note. The wait lasts until the confirmation alert appears, and
		// before it is answered the result Intent already holds the saved note.
		AppServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要提交审核吗？", shadowOf(prompt).getMessage());
		HNote saved = (HNote) shadowOf(manager).getResultIntent().getSerializableExtra("note");
		// The items are re-read after saving, since book_list must equal the adapter's items at
		// this point joined with commas, e.g. "a,b,c".
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			ids.add((String) grid.getAdapter().getItem(i));
		}
		assertEquals(String.join(",", ids), saved.getBook_list());
		// Confirming submits the note and finishes the manager. The service is then asked for the
		// note as stored, which must have status "2" and the same page list.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppServer.idleUntil(() -> manager.isFinishing());
		HNote published = ((HBaseResponse<HNote>) reply(cb -> new NoteService(app).findOneNote(me.getUid(), saved.getNid(), cb))).getData();
		assertEquals("2", published.getStatus());
		assertEquals(saved.getBook_list(), published.getBook_list());

		// delete a page, reopened from the My-notes list (its extras)
		Intent again = new Intent(app, SNoteManagerActivity.class).putExtra("nid", published.getNid())
				.putExtra("bid", published.getBid()).putExtra("usernote", published).putExtra("booklist", published.getBook_list());
		// These four extras are what the manager is given when reopened. The first page's audit
		// label now reflects the submitted note.
		SNoteManagerActivity manager2 = open(SNoteManagerActivity.class, again);
		DragGridView grid2 = (DragGridView) manager2.findViewById(R.id.add_note_gridview);
		assertEquals("审核通过", ((TextView) grid2.getChildAt(0).findViewById(R.id.add_note_gridview_item_audit)).getText());
		// The first del_note tap shows a checkbox on each page, and the second deletes the checked
		// one and finishes. With ids [a, b, c] and page 1 checked, book_list becomes "a,c".
		click(manager2, R.id.del_note);
		CheckBox box = (CheckBox) grid2.getChildAt(1).findViewById(R.id.check_box);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.performClick();
		click(manager2, R.id.del_note);
		AppServer.idleUntil(() -> manager2.isFinishing());
		HNote left = (HNote) shadowOf(manager2).getResultIntent().getSerializableExtra("note");
		assertEquals(ids.get(0) + "," + ids.get(2), left.getBook_list());
	}

	/**
	 * Position 0 of the list's adapter is the pull list's header, so row 0 is position 1. This
	 * returns null until the adapter exists with more than row + 1 items, which makes it usable as
	 * a wait condition: row 0 needs a count of at least 2.
	 */
	private static Object row(View pullList, int row) {
		ListView list = ((PullToRefreshListView) pullList).getRefreshableView();
		return list.getAdapter() != null && list.getAdapter().getCount() > row + 1 ? list.getAdapter().getItem(row + 1) : null;
	}

	/** Job 15: the personal tab, homepages, follow and unfollow, lists, QR card, messages, requests and clues, settings. */
	@Test
	public void thePersonalTab() throws Exception {
		// Data is set up through the services. The other user creates a note, gives it a page and
		// commits it. After me signs in, the fan link and a download of that note are added, and
		// me is the user whose tab is checked below.
		MUser other = AppServer.signIn(app, "13800000002", "secret");
		HNote note = ((HBaseResponse<HNote>) reply(cb -> new NoteService(app).createOneNote(other.getUid(), "概率论", "李老师", "全册",
				"1003", "", cb))).getData();
		reply(cb -> new NoteService(app).updateOneNote(other.getUid(), note.getNid(), note.getBid(), "page1", cb));
		reply(cb -> new NoteService(app).commit_note(other.getUid(), note.getNid(), cb));
		MUser me = AppServer.signIn(app, "13800000001", "secret");
		reply(cb -> new UserService(app).addUserFans(other.getUid(), me.getUid(), cb));
		reply(cb -> new NoteService(app).updateUserNote(me.getUid(), note.getNid(), note.getBid(), "1", cb));

		// The wait ends when the nick is filled in. The four counts are then checked as one
		// string: follows 0, fans 1, downloads 1, uploads 0.
		MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
		click(main, R.id.xb_personal);
		AppServer.idleUntil(() -> text(main, R.id.user_nick).length() > 0);
		assertEquals("13800000001", text(main, R.id.user_nick));
		assertEquals("0 1 1 0", text(main, R.id.attention_num) + " " + text(main, R.id.fans_num) + " "
				+ text(main, R.id.download_num) + " " + text(main, R.id.upload_num));

		// a fan's homepage: follow
		SUserFansListActivity fans = open(SUserFansListActivity.class, click(main, R.id.me_fans_liner));
		// Clicking position 1, which is row 0 of the fan list, opens that fan's homepage. Its
		// button must first settle on the follow label.
		View fansList = fans.findViewById(R.id.fans_listview);
		AppServer.idleUntil(() -> row(fansList, 0) != null);
		((PullToRefreshListView) fansList).getRefreshableView().performItemClick(null, 1, 1);
		SPersonalMainActivity home = open(SPersonalMainActivity.class, shadowOf(fans).getNextStartedActivity());
		assertEquals("13800000002", text(home, R.id.nick_name_txt));
		AppServer.idleUntil(() -> text(home, R.id.interest_btn).equals("关注"));
		// Following switches the button to the unfollow label and shows the success toast. The
		// wait uses the label, since the reply arrives through the looper.
		click(home, R.id.interest_btn);
		AppServer.idleUntil(() -> text(home, R.id.interest_btn).equals("取消关注"));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// Row 0 of the other user's uploads must start a screen whose "nid" extra is the note
		// created in setup.
		SUserUploadNoteListActivity uploads = open(SUserUploadNoteListActivity.class, click(home, R.id.upload_liner));
		View uploadList = uploads.findViewById(R.id.notes_list_listview);
		AppServer.idleUntil(() -> row(uploadList, 0) != null);
		((PullToRefreshListView) uploadList).getRefreshableView().performItemClick(null, 1, 1);
		assertEquals(note.getNid(), shadowOf(uploads).getNextStartedActivity().getStringExtra("nid"));

		// my homepage: edit, timeline, follows (unfollow there), downloads
		SPersonalMainActivity mine = open(SPersonalMainActivity.class, click(main, R.id.me_person));
		// On my own homepage the button is the edit button and starts SPersonalEditActivity. The
		// timeline's first entry describes the follow just made.
		assertEquals("编辑", text(mine, R.id.interest_btn));
		assertEquals(SPersonalEditActivity.class.getName(), click(mine, R.id.interest_btn).getComponent().getClassName());
		ListView timeline = (ListView) mine.findViewById(R.id.home_page_list);
		AppServer.idleUntil(() -> timeline.getAdapter() != null);
		assertEquals("关注了 13800000002", ((UserTimeline) timeline.getAdapter().getItem(0)).getDescription());
		// Row 0 of my follows is the other user. On their homepage the button shows unfollow, and
		// tapping it turns it back to follow with its own toast.
		SUserInterestListActivity follows = open(SUserInterestListActivity.class, click(mine, R.id.interest_liner));
		View followList = follows.findViewById(R.id.attention_listview);
		AppServer.idleUntil(() -> row(followList, 0) != null);
		assertEquals(other.getUid(), ((MUser) row(followList, 0)).getUid());
		((PullToRefreshListView) followList).getRefreshableView().performItemClick(null, 1, 1);
		SPersonalMainActivity followed = open(SPersonalMainActivity.class, shadowOf(follows).getNextStartedActivity());
		AppServer.idleUntil(() -> text(followed, R.id.interest_btn).equals("取消关注"));
		click(followed, R.id.interest_btn);
		AppServer.idleUntil(() -> text(followed, R.id.interest_btn).equals("关注"));
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		// The download list shows the note whose download was added in setup.
		SUserDownloadNoteListActivity downloads = open(SUserDownloadNoteListActivity.class, click(mine, R.id.download_liner));
		View downloadList = downloads.findViewById(R.id.notes_list_listview);
		AppServer.idleUntil(() -> row(downloadList, 0) != null);
		assertEquals("概率论", ((HNote) row(downloadList, 0)).getTitle());

		// the tab's download and upload counts open the same lists of mine
		Intent myDownloads = click(main, R.id.me_download_liner);
		// Each Intent carries me as the "user" extra, so the lists are mine.
		assertEquals(SUserDownloadNoteListActivity.class.getName(), myDownloads.getComponent().getClassName());
		assertEquals(me.getUid(), ((MUser) myDownloads.getSerializableExtra("user")).getUid());
		Intent myUploads = click(main, R.id.me_upload_liner);
		assertEquals(SUserUploadNoteListActivity.class.getName(), myUploads.getComponent().getClassName());
		assertEquals(me.getUid(), ((MUser) myUploads.getSerializableExtra("user")).getUid());

		// QR card of my uid, drawn after two seconds
		SQRCodeActivity card = open(SQRCodeActivity.class, click(main, R.id.me_qr_card_rel));
		// The card shows my nick. The wait ends once the QR view's background has become a
		// BitmapDrawable.
		assertEquals("13800000001", text(card, R.id.user_nick_name));
		View qr = card.findViewById(R.id.qr_code_liner);
		AppServer.idleUntil(() -> qr.getBackground() instanceof BitmapDrawable);

		// a note request (the name is required), then a clue to it, which reaches the asker's messages
		SHelpNoteActivity help = open(SHelpNoteActivity.class, click(main, R.id.me_trun_notes));
		// The add button opens a popup window. Confirming it with the name empty gives the
		// required-name toast, and with name and school filled the wait runs until the save toast.
		help.findViewById(R.id.turn_notes_add_notes).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.turn_notes_ok).performClick();
		assertEquals("笔记名称不能为空~~", ShadowToast.getTextOfLatestToast());
		((EditText) popup.findViewById(R.id.note_name_edittxt)).setText("离散数学");
		((EditText) popup.findViewById(R.id.school_name_edittxt)).setText("东北大学");
		popup.findViewById(R.id.turn_notes_ok).performClick();
		AppServer.idleUntil(() -> "保存求助笔记成功~~".equals(ShadowToast.getTextOfLatestToast()));
		// A new help screen is built from a fresh tap, and its list must hold the request just
		// saved.
		help = open(SHelpNoteActivity.class, click(main, R.id.me_trun_notes));
		ListView requests = (ListView) help.findViewById(R.id.turn_notes_list);
		AppServer.idleUntil(() -> requests.getAdapter() != null);
		// The row is built straight from the adapter, so it exists without a layout pass. Its clue
		// button starts SNoteClueActivity, which shows the request's school.
		View request = requests.getAdapter().getView(0, null, requests);
		assertEquals("离散数学", ((TextView) request.findViewById(R.id.turn_notes_item_name)).getText());
		request.findViewById(R.id.provide_clue_btn).performClick();
		SNoteClueActivity clue = open(SNoteClueActivity.class, shadowOf(help).getNextStartedActivity());
		assertEquals("东北大学", text(clue, R.id.school_name_txt));
		type(clue, R.id.contact_edtitxt, "QQ 12345");
		type(clue, R.id.clue_info_edittxt, "图书馆二楼有复印版");
		// Committing must finish the clue screen with the success toast.
		click(clue, R.id.commit_btn);
		AppServer.idleUntil(() -> clue.isFinishing());
		assertEquals("添加笔记线索成功~", ShadowToast.getTextOfLatestToast());

		// Message order is checked: the clue comes first, then the follow notice.
		SMyMessageActiivty messages = open(SMyMessageActiivty.class, click(main, R.id.me_message_rel));
		ListView messageList = (ListView) messages.findViewById(R.id.my_message_listview);
		AppServer.idleUntil(() -> messageList.getAdapter() != null);
		assertEquals("笔记线索：离散数学", ((SUserPushMessage) messageList.getAdapter().getItem(0)).getTitle());
		assertEquals("13800000002 关注了你", ((SUserPushMessage) messageList.getAdapter().getItem(1)).getContent());

		assertEquals(PunchCardActivity.class.getName(), click(main, R.id.me_punch_card_rel).getComponent().getClassName());

		// settings: the switches are stored, the update check stores the file servers, sign out
		main.findViewById(R.id.me_set_rel).performClick();
		// The settings Intent is kept so the result of signing out can be handed back to main
		// later.
		Intent settingsIntent = shadowOf(main).getNextStartedActivity();
		SSystemSettingActivity settings = open(SSystemSettingActivity.class, settingsIntent);
		// Toggling the two boxes must store the wifi and push flags in "cache", leave the gsm flag
		// off, and write the matching SysSetting fields, checked together as one string.
		click(settings, R.id.wifi_set_checkbox);
		click(settings, R.id.message_checkbox);
		SharedPreferences cache = app.getSharedPreferences("cache", 0);
		assertTrue(cache.getBoolean("wifi_sync", false) && cache.getBoolean("push_msg", false) && !cache.getBoolean("gsm_sync", false));
		SysSetting stored = new NoteDownloadDao(app).findSysSet();
		assertEquals("2 1 2", stored.getIsWifi() + " " + stored.getIsThreeG() + " " + stored.getIsNotif());
		// The update check is done once "cache" holds the upload server key.
		click(settings, R.id.check_update_liner);
		AppServer.idleUntil(() -> cache.contains("xb_file_upload"));
		assertEquals(AboutUsActivity.class.getName(), click(settings, R.id.set_about_rel).getComponent().getClassName());
		// Before signing out the store tab is not checked. Quitting empties "uid", and once its
		// result reaches main and the looper runs, the store tab is checked.
		assertFalse(((CompoundButton) main.findViewById(R.id.xb_store)).isChecked());
		click(settings, R.id.quit_btn);
		assertEquals("", cache.getString("uid", null));
		shadowOf(main).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((CompoundButton) main.findViewById(R.id.xb_store)).isChecked());
		// signed out, the user stays signed out across a restart
		AppServer.restart();
		// After the restart, "uid" stays empty and login_status holds the value for signed out.
		assertEquals("", cache.getString("uid", null));
		assertEquals("1", cache.getString("login_status", null));

		// the signature editor of SPersonalEditActivity, with the extra it is given
		SEditSignatureActivity signature = open(SEditSignatureActivity.class,
				new Intent(app, SEditSignatureActivity.class).putExtra("signature", "好好学习"));
		// The editor shows the signature it was given. Completing it answers code 9 with the new
		// text under "signature".
		assertEquals("好好学习", text(signature, R.id.signature_edittxt));
		type(signature, R.id.signature_edittxt, "天天向上");
		click(signature, R.id.complete_txt);
		assertEquals(9, shadowOf(signature).getResultCode());
		assertEquals("天天向上", shadowOf(signature).getResultIntent().getStringExtra("signature"));
	}
}
