package com.neusoft.xbnote.provider;

import static com.neusoft.xbnote.testing.AppServer.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.testing.AppServer;
import com.neusoft.xbnote.util.MD5;
import com.neusoft.xbnote.util.SDCardUtil;
import com.neusoft.xbnote.util.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The provider classes against the server stand-in, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	@Rule
	public AppServer server = new AppServer();

	private final Application context = RuntimeEnvironment.getApplication();
	private final SharedPreferences cacheSp = context.getSharedPreferences("cache", Context.MODE_PRIVATE);

	@Test
	public void registerThenLogInAndAWrongPasswordIsRefused() throws Exception {
		UserService users = new UserService(context);
		MUser form = new MUser();
		form.setMobile("13800000001");
		form.setSchool_id("1002");
		// The same MD5 hash is sent at register and login, so the server compares hashes.
		String pwd = new MD5().getMD5("secret".getBytes());
		MCommon reg = reply(cb -> users.registerNewUser(form, pwd, cb));
		assertEquals("1000", reg.getCode());

		MCommon in = reply(cb -> users.findPhoneLogin("13800000001", pwd, cb));
		assertEquals("1000", in.getCode());
		// Login must return the account that registration created.
		assertEquals(reg.getData().getUid(), in.getData().getUid());

		MCommon refused = reply(cb -> users.findPhoneLogin("13800000001", new MD5().getMD5("other".getBytes()), cb));
		assertEquals("1010", refused.getCode());
		assertTrue(refused.getData().getMsg().length() > 0);
	}

	@Test
	public void aNoteWithAnUploadedPageIsFoundBySearchAndDownloaded() throws Exception {
		// signIn registers the phone and stores the login state, giving the uid used below.
		String uid = AppServer.signIn(context, "13800000002", "secret").getUid();
		// the update check is what hands the app its file servers
		SpUtil.writeSpString(cacheSp, "file_url", "http://127.0.0.1:28090/download");
		SpUtil.writeSpString(cacheSp, "xb_file_upload", "http://127.0.0.1:28090/upload");
		NoteService notes = new NoteService(context);

		// The created note supplies the nid and bid that the update and commit calls need.
		HNote note = AppServer.<HBaseResponse<HNote>>reply(cb -> notes.createOneNote(uid, "线性代数笔记", "李老师", "第一章", "1002", "矩阵", cb)).getData();

		File page = new File(context.getCacheDir(), "page1.jpg");
		FileOutputStream out = new FileOutputStream(page);
		// Arbitrary bytes; the download at the end must reproduce them exactly.
		out.write(new byte[] { 1, 2, 3, 0, (byte) 0xff });
		out.close();
		AtomicReference<UploadService.UploadResponse> uploaded = new AtomicReference<UploadService.UploadResponse>();
		new UploadService(context, cacheSp).uploadFile(uid, 1, Collections.singletonList("file:///" + page.getAbsolutePath()),
				response -> uploaded.set(response));
		AppServer.idleUntil(() -> uploaded.get() != null);
		// The uuid of the first uploaded entry is the file id saved as the note's page.
		String fileId = uploaded.get().data.get(0).uuid;

		HBaseResponse<Map<String, Object>> checked = reply(cb -> new FileService(context).checkFile(uid, uploaded.get().data.get(0).md5, cb));
		// Looking up the page's MD5 returns the same uuid, so the server knows the content.
		assertEquals(fileId, checked.getData().get(uploaded.get().data.get(0).md5));

		// Saves the note with a one-entry page list, the file id.
		assertEquals("1000", AppServer.<HBaseResponse<HNote>>reply(cb -> notes.updateOneNote(uid, note.getNid(), note.getBid(), fileId, cb)).getCode());
		// The commit reply is not checked; the search below shows its effect.
		reply(cb -> notes.commit_note(uid, note.getNid(), cb));

		// The search term is part of the title, and the new note is the first hit.
		MPageObject<HNote> page0 = reply(cb -> notes.findNoteList(uid, "线性代数", 0, cb));
		assertEquals(note.getNid(), page0.getData().get(0).getNid());
		// An unrelated term returns an empty page, not an error.
		assertTrue(AppServer.<MPageObject<HNote>>reply(cb -> notes.findNoteList(uid, "有机化学", 0, cb)).getData().isEmpty());

		// The download directory name is the uid followed by the nid.
		String dir = uid + note.getNid();
		AtomicReference<Object> done = new AtomicReference<Object>();
		// The page ids come from the found note's comma-separated book_list.
		new NoteDownloadService(context, cacheSp).downloadNote(dir, page0.getData().get(0).getBook_list().split(","),
				new NoteDownloadService.INoteDownloadCallback() {
					public void downSuccess() { done.set("ok"); }
					public void downloadFail(MError error) { done.set(error); }
					public void downloadProgress(float progress) { }
				});
		AppServer.idleUntil(() -> done.get() != null);
		assertEquals("ok", done.get());
		// The page is saved under its file id in the note's download directory, with the original
		// bytes.
		assertArrayEquals(Files.readAllBytes(page.toPath()),
				Files.readAllBytes(new File(SDCardUtil.getNoteDownloadDir(dir), fileId).toPath()));
	}
}
