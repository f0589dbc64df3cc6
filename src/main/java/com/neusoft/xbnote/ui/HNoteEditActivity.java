package com.neusoft.xbnote.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.UploadImageAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.UploadFile;
import com.neusoft.xbnote.multiimage.ui.FolderListActivity;
import com.neusoft.xbnote.provider.FileService;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.provider.UploadService;
import com.neusoft.xbnote.util.DialogUtil;
import com.neusoft.xbnote.util.EncrypeUtils;
import com.neusoft.xbnote.util.ImageUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SDCardUtil;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 笔记修改页面
 */
public class HNoteEditActivity extends BaseActivity {
	/**
	 * Read from the cached SharedPreferences under "uid"; it defaults to an empty string and is
	 * passed to every service call and to the upload directory lookup.
	 */
	private String uid;
	private TextView top_left, top_title;
	private GridView grid_rl;

	private UploadImageAdapter uploadImageAdapter;
	private List<String> urls;
	private TextView button_grid;
	private Button button_add;
	/**
	 * Set by openCapture and read back in onActivityResult for request code 0, because the camera
	 * result intent itself is not read.
	 */
	private String imagePath;// 拍照图片路径
	private String bid;
	private String nid;
	private String title;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				List<String> added = (List<String>) msg.obj;
				urls.addAll(added);
				uploadImageAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_note_edit);
		uid = SpUtil.readSpString(cacheSp, "uid", "");
		bid = getIntent().getStringExtra("bid");
		nid = getIntent().getStringExtra("nid");
		title = getIntent().getStringExtra("title");
		// A comma-separated list: "a,b" becomes two grid entries, while a value StringUtil.isEmpty
		// reports as empty adds none.
		String book_list = getIntent().getStringExtra("book_list");

		urls = new ArrayList<String>();
		if (!StringUtil.isEmpty(book_list)) {
			String[] books = book_list.split(",");
			for (String book : books) {
				urls.add(book);
			}
		}
		uploadImageAdapter = new UploadImageAdapter(mContext, urls);
	}

	@Override
	protected void findViewById() {
		top_left = (TextView) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(title);
		button_grid = (TextView) findViewById(R.id.button_grid);
		grid_rl = (GridView) findViewById(R.id.grid_rl);
		button_add = (Button) findViewById(R.id.button_add);
	}

	@Override
	protected void setListener() {
		top_left.setOnClickListener(this);
		button_add.setOnClickListener(this);
		button_grid.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.button_grid:

			// Builds a comma-joined list of MD5 hashes for local entries only, e.g. two local
			// files give "h1,h2"; the emptiness check keeps a comma from leading the list.
			StringBuilder sb = new StringBuilder();
			for (String url : urls) {
				if (url.startsWith("file:///")) {
					Uri uri = Uri.parse(url);
					String fileStr = uri.getPath();
					String md5 = EncrypeUtils
							.getHash(new File(fileStr), "MD5");
					if (!StringUtil.isEmpty(sb.toString())) {
						sb.append(",");
					}
					sb.append(md5);
				}
			}
			// With no local files nothing is sent to any service; the user only gets a saved
			// message and the activity stays open.
			if (StringUtil.isEmpty(sb.toString())) {
				ToastUtil.showMessage(mContext, "保存成功");
			} else {
				showProgressLoading("校验文件中", false);
				FileService fileService = new FileService(mContext);
				fileService.checkFile(uid, sb.toString(),
						new IDataCallback() {

							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(Object obj, boolean flag) {
								hideProgressLoading();
								if (obj != null) {
									HBaseResponse<Map<String, Object>> response = (HBaseResponse<Map<String, Object>>) obj;
									if (handleResult(response)) {
										Map<String, Object> data = response
												.getData();

										// Hashes each local file again and, where the response map
										// holds a value for that hash, replaces the entry in
										// place, so it no longer counts as local in the checks
										// below.
										for (int i = 0; i < urls.size(); i++) {
											String url = urls.get(i);
											if (url.startsWith("file:///")) {
												Uri uri = Uri.parse(url);
												String fileStr = uri.getPath();
												String md5 = EncrypeUtils
														.getHash(new File(
																fileStr),
																"MD5");
												if (data.get(md5) != null) {
													urls.set(i,
															(String) data
																	.get(md5));
												}
											}
										}

										showProgressLoading("上传文件中", false);
										UploadService uploadService = new UploadService(
												mContext, cacheSp);
										// The whole list goes to uploadFile, including entries
										// already replaced above.
										uploadService.uploadFile(uid, 1, urls,
												new UploadService.IUploadCallback() {

													@Override
													public void onSuccess(
															UploadService.UploadResponse result) {
														hideProgressLoading();
														if (result != null) {
															for (UploadFile file : result.data) {
																int index = urls.indexOf(file.filePath);

																if (index != -1
																		&& !StringUtil
																				.isEmpty(file.uuid)) {
																	urls.set(
																			index,
																			file.uuid);
																}
															}
															uploadImageAdapter
																	.notifyDataSetChanged();

															// A single remaining local entry marks the save as
															// failed, stops the join, and only shows the
															// re-upload message; no note service is called.
															boolean isSuccess = true;
															StringBuilder sb = new StringBuilder();
															for (String url : urls) {
																if (url.startsWith("file:///")) {
																	isSuccess = false;
																	break;
																} else {
																	if (!StringUtil
																			.isEmpty(sb
																					.toString())) {
																		sb.append(",");
																	}
																	sb.append(url);
																}
															}

															if (isSuccess) {
																// Category 2, sent by HNoteHistoryActivity, selects
																// updatePendingBook; a missing extra (-1) or any
																// other value selects updateOneNote, and both send
																// the same uid, nid, bid and joined list.
																if (getIntent()
																		.getIntExtra(
																				"category",
																				-1) == 2) {
																	showProgressLoading(
																			"添加笔记中",
																			false);
																	NoteService noteService = new NoteService(
																			mContext);
																	noteService
																			.updatePendingBook(
																					uid,
																					nid,
																					bid,
																					sb.toString(),
																					new IDataCallback() {

																						@Override
																						public void onSuccess(
																								Object obj,
																								boolean flag) {
																							hideProgressLoading();
																							if (obj != null) {
																								HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;
																								if (handleResult(response)) {
																									HNote note = response
																											.getData();
																									Logger.e(note
																											.getBid());
																									// The updated note goes back to the caller under
																									// "note" with result code 1 before the activity
																									// closes.
																									Intent data = new Intent();
																									data.putExtra(
																											"note",
																											note);
																									setResult(
																											1,
																											data);
																									finish();
																								}
																							}
																						}

																						@Override
																						public void onError(
																								MError error) {
																							hideProgressLoading();
																							handleError(error);
																						}
																					});
																} else {
																	showProgressLoading(
																			"更新笔记内容中",
																			false);
																	NoteService noteService = new NoteService(
																			mContext);
																	noteService
																			.updateOneNote(
																					uid,
																					nid,
																					bid,
																					sb.toString(),
																					new IDataCallback() {

																						@Override
																						public void onSuccess(
																								Object obj,
																								boolean flag) {
																							hideProgressLoading();
																							if (obj != null) {
																								HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;
																								if (handleResult(response)) {
																									HNote note = response
																											.getData();
																									Logger.e(note
																											.getBid());
																									Intent data = new Intent();
																									data.putExtra(
																											"note",
																											note);
																									setResult(
																											1,
																											data);
																									finish();
																								}
																							}
																						}

																						@Override
																						public void onError(
																								MError error) {
																							hideProgressLoading();
																							handleError(error);
																						}
																					});
																}
															} else {
																ToastUtil
																		.showMessage(
																				mContext,
																				"有内容上传失败，请重新上传");
															}
														} else {
															// A null upload result is reported to the user as a
															// network problem.
															ToastUtil
																	.showMessage(
																			mContext,
																			"请检查你的网络");
														}
													}

												});
									}
								}
							}

							@Override
							public void onError(MError error) {
								hideProgressLoading();
								handleError(error);
							}
						});
			}
			break;
		case R.id.button_add:
			List<String> items = new ArrayList<String>();
			items.add("拍照");
			items.add("相册");
			// Dialog index 0 starts the camera and index 1 opens the folder picker; any other
			// index does nothing.
			showAlert(mContext, "操作", items,
					new DialogUtil.OnDialogItemClickListener() {
						@Override
						public void onDialogItemClick(int item) {
							switch (item) {
							case 0:
								openCapture();
								break;
							case 1:
								openGallery();
								break;
							}
						}
					}, null);
			break;

		default:
			break;
		}

	}

	private void openGallery() {
		// Request code 3 is handled in onActivityResult, which accepts only result code 1 with a
		// "files" string list.
		Intent selectIntent = new Intent(mContext, FolderListActivity.class);
		startActivityForResult(selectIntent, 3);
	}

	/**
	 * 开启拍照
	 */
	private void openCapture() {
		// When no upload directory is available, the capture is not started and imagePath keeps
		// its previous value.
		String noteUploadDir = SDCardUtil.getNoteUploadDir(uid);
		if (noteUploadDir == null) {
			ToastUtil.showMessage(mContext, "SDCard不可用");
			return;
		}

		// 调用android的图像捕获功能
		Intent captureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 将捕获的图像放入已定义的文件中
		File imageFile = new File(noteUploadDir, System.currentTimeMillis()
				+ ".jpg");
		// The absolute path is kept so the result handler can find the photo that the camera wrote
		// to the EXTRA_OUTPUT URI.
		imagePath = imageFile.getAbsolutePath();

		Uri u = Uri.fromFile(imageFile);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		startActivityForResult(captureIntent, 0);// 捕获完成后转到onActivityResult()

	}

	@Override
	protected void processLogic() {
		grid_rl.setAdapter(uploadImageAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			try {
				// Whether a photo was taken is decided by the file at imagePath existing, not by
				// resultCode.
				if (StringUtil.isEmpty(imagePath)) {
					ToastUtil.showMessage(mContext, "添加失败");
					return;
				}

				// 判断imageFile是否存在
				File imageFile = new File(imagePath);
				if (imageFile.exists()) {
					String noteUploadDir = SDCardUtil.getNoteUploadDir(uid);

					if (noteUploadDir == null) {
						ToastUtil.showMessage(mContext, "SDCard不可用");
						return;
					}

					File tempFile = new File(noteUploadDir, System
							.currentTimeMillis()
							+ ".jpg");
					// The grid gets a new shrunken copy made by ImageUtil.getSmallerImage, never
					// the camera's own file; when shrinking fails, only a failure message is
					// shown.
					if (ImageUtil.getSmallerImage(imagePath, tempFile)) {
						urls.add("file:///" + tempFile.getAbsolutePath());
					} else {
						ToastUtil.showMessage(mContext, "添加失败");
					}
					uploadImageAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				hideProgressLoading();
			}
			break;
		case 3:
			try {
				if (resultCode == 1 && data != null) {
					showProgressLoading("加载中", false);
					final Intent datas = data;
					// Shrinking images runs off the main thread, and the results reach urls only
					// through the handler.
					new Thread(new Runnable() {

						@Override
						public void run() {
							Looper.prepare();
							ArrayList<String> listfile = datas
									.getStringArrayListExtra("files");
							ArrayList<String> added = new ArrayList<String>();
							// Each selected path is shrunk into a new file named from the current
							// time; a path that fails to shrink is skipped and not reported.
							for (int i = 0; i < listfile.size(); i++) {
								File tempFile = new File(
										SDCardUtil.getNoteUploadDir(uid),
										System.currentTimeMillis() + ".jpg");
								String path = listfile.get(i);
								if (ImageUtil.getSmallerImage(path, tempFile)) {
									added.add("file:///"
											+ tempFile.getAbsolutePath());
								}
								// Only on the last file does the progress dialog close and message
								// 1 post to the handler, which adds the entries and refreshes the
								// grid on the main thread.
								if (i == listfile.size() - 1) {
									hideProgressLoading();
									android.os.Message msg = handler
											.obtainMessage();
									msg.what = 1;
									msg.obj = added;
									handler.sendMessage(msg);
								}
							}
							Looper.myLooper().quit();
							Looper.loop();
						}
					}).start();

				}
			} catch (Exception e) {
				e.printStackTrace();
				hideProgressLoading();
			}
			break;
		default:
			break;
		}
	}
}
