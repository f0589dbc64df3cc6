package com.neusoft.xbnote.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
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
import com.neusoft.xbnote.widget.draggrid.DragGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SNoteManagerActivity extends BaseActivity
{
	private TextView notetitle;
	private Button mAddNoteBtn, mDelNoteBtn, mAdjustBtn, mBackBtn;
	private DragGridView mDragGridView;
	private UploadImageAdapter uploadImageAdapter;
	private List<String> urls;
	/**
	 * imagePath carries the camera output file from openCapture to the request-0 branch of
	 * onActivityResult.
	 */
	private String imagePath, nid, uid, bid;
	private HNote userMyNote;
	private NoteService mNoteService;
	private HNote note;
	String _title;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
				// Message 1 carries the list of compressed local paths produced by the worker
				// thread in onActivityResult.
				case 1:
					urls.addAll((List<String>) msg.obj);
					uploadImageAdapter.notifyDataSetChanged();
					break;
			}
		}
	};

	protected void loadViewLayout()
	{
		setContentView(R.layout.add_note);
		// uid falls back to an empty string when nothing is cached.
		uid = SpUtil.readSpString(cacheSp, "uid", "");
		bid = getIntent().getStringExtra("bid");
		nid = getIntent().getStringExtra("nid");
		userMyNote = (HNote) getIntent().getSerializableExtra("usernote");
		mNoteService = new NoteService(mContext);
		urls = new ArrayList<String>();
		// "booklist" is a comma-separated list of existing entries, for example "a,b" becomes two
		// grid items; an empty or missing extra leaves the grid empty.
		String book_list = getIntent().getStringExtra("booklist");
		urls = new ArrayList<String>();
		if(!StringUtil.isEmpty(book_list))
		{
			String bookStrings[] = book_list.split(",");
			for(String book : bookStrings)
			{
				urls.add(book);
			}
		}
		uploadImageAdapter = new UploadImageAdapter(mContext, urls, userMyNote);
	}

	protected void findViewById()
	{
		notetitle = (TextView) findViewById(R.id.note_title);
		mAddNoteBtn = (Button) findViewById(R.id.add_note);
		mDelNoteBtn = (Button) findViewById(R.id.del_note);
		mAdjustBtn = (Button) findViewById(R.id.note_adjust);
		mBackBtn = (Button) findViewById(R.id.back_btn);
		mDragGridView = (DragGridView) findViewById(R.id.add_note_gridview);
		// Dragging starts disabled; the note_adjust button toggles it.
		mDragGridView.setFocusable(false);
		mDragGridView.setFocusableInTouchMode(false);
		mDragGridView.setClickable(false);
		mDragGridView.setTouch(false);
		mDragGridView.setAdapter(uploadImageAdapter);
	}

	protected void setListener()
	{
		mAddNoteBtn.setOnClickListener(this);
		mDelNoteBtn.setOnClickListener(this);
		mAdjustBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view)
	{
		int vId = view.getId();
		switch(vId)
		{
			case R.id.add_note:
				List<String> items = new ArrayList<String>();
				items.add("拍照");
				items.add("相册");
				// Item position 0 opens the camera and position 1 opens the folder picker,
				// matching the order the items were added.
				showAlert(mContext, "操作", items, new DialogUtil.OnDialogItemClickListener()
				{
					@Override
					public void onDialogItemClick(int position)
					{
						switch(position)
						{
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
			case R.id.del_note:
				// The first tap only reveals the checkboxes; while nothing is checked the removal
				// block below is skipped, so removal happens on a later tap once items are
				// checked.
				if(uploadImageAdapter != null)
				{
					uploadImageAdapter.setVisibleDelCheckBox(true);
				}
				
				List<String> _delList = uploadImageAdapter.getCheckedImageUrls();
				if(_delList != null && _delList.size() > 0)
				{
					for(String imgUrl : _delList)
					{
						urls.remove(imgUrl);
					}
					uploadImageAdapter.setVisibleDelCheckBox(false);
					uploadImageAdapter.notifyDataSetChanged();
					_delList.clear();
					
					StringBuilder sbUrls = new StringBuilder();
					for(String url : urls)
					{
						if(url.startsWith("file:///"))
						{
							continue;
						}
						else
						{
							if(!StringUtil.isEmpty(sbUrls.toString()))
							{
								sbUrls.append(",");
							}
							sbUrls.append(url);
						}
					}

					showProgressLoading("更新笔记内容中", false);
					NoteService noteService = new NoteService(mContext);
					// On success the updated note is returned to the caller with result code 1 and
					// the screen closes.
					noteService.updateOneNote(uid, nid, bid, sbUrls.toString(), new IDataCallback()
					{
						@Override
						public void onSuccess(Object obj, boolean paramBoolean)
						{
							hideProgressLoading();
							if(obj != null)
							{
								HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;
								if(handleResult(response))
								{
									 HNote note = response.getData();
									 Logger.e(note.getBid());
									 Intent data = new Intent();
									 data.putExtra("note", note);
									 setResult(1, data);
									 finish();
								}
							}
						}

						@Override
						public void onError(MError error)
						{
							hideProgressLoading();
							handleError(error);
						}
					});
				}
				break;
			case R.id.note_adjust:
				if(mDragGridView.isTouch())
				{
					mDragGridView.setTouch(false);
				}
				else
				{
					mDragGridView.setTouch(true);
				}
				break;
			case R.id.back_btn:
				// 先check 文件
				StringBuilder sbUrls = new StringBuilder();
				for(String url : urls)
				{
					if(url.startsWith("file:///"))
					{
						Uri uri = Uri.parse(url);
						String fileStr = uri.getPath();
						String md5 = EncrypeUtils.getHash(new File(fileStr), "MD5");
						if(!StringUtil.isEmpty(sbUrls.toString()))
						{
							sbUrls.append(",");
						}
						sbUrls.append(md5);
					}
				}
				
				// With no local files there is nothing to check or upload, so it goes straight to
				// the submit prompt without updating the note.
				if(StringUtil.isEmpty(sbUrls.toString()))
				{
					ToastUtil.showMessage(mContext, "保存成功");
					commitNoteCheck();
				}
				else
				{
					showProgressLoading("校验文件中", false);
					FileService fileService = new FileService(mContext);
					fileService.checkFile(uid, sbUrls.toString(), new IDataCallback()
					{
						@Override
						public void onSuccess(Object obj, boolean paramBoolean)
						{
							hideProgressLoading();
							if(obj != null)
							{
								HBaseResponse<Map<String, Object>> response = (HBaseResponse<Map<String, Object>>) obj;
								if(handleResult(response))
								{
									Map<String, Object> data = response.getData();
									// The response map is keyed by MD5; each local entry whose
									// hash is found is replaced in place by the mapped value, so
									// that file is not uploaded.
									for(int i = 0; i < urls.size(); i++)
									{
										String url = urls.get(i);
										if(url.startsWith("file:///"))
										{
											Uri uri = Uri.parse(url);
											String fileStr = uri.getPath();
											String md5 = EncrypeUtils.getHash(new File(fileStr), "MD5");
											if(data.get(md5) != null)
											{
												urls.set(i, (String) data.get(md5));
											}
										}
									}
									
									showProgressLoading("上传文件中", false);
									UploadService uploadService = new UploadService(mContext, cacheSp);
									uploadService.uploadFile(uid, 1, urls, new UploadService.IUploadCallback()
									{
										@Override
										public void onSuccess(UploadService.UploadResponse result)
										{
											hideProgressLoading();
											if(result != null)
											{
												for(UploadFile file : result.data)
												{
													// A result is applied only when its filePath equals
													// a list entry exactly and its uuid is non-empty;
													// indexOf replaces only the first equal entry.
													int index = urls.indexOf(file.filePath);
													if(index != -1 && !StringUtil.isEmpty(file.uuid))
													{
														urls.set(index, file.uuid);
													}
												}
												
												uploadImageAdapter.notifyDataSetChanged();
												
												// Any entry still local means an upload did not come
												// back, so the loop stops and no note update is
												// sent.
												boolean isSuccess = true;
												StringBuilder sbUrls = new StringBuilder();
												for(String url : urls)
												{
													if(!url.startsWith("file:///"))
													{
														if(!StringUtil.isEmpty(sbUrls.toString()))
														{
															sbUrls.append(",");
														}
														sbUrls.append(url);
													}
													else
													{
														isSuccess = false;
														break;
													}
												}

												if(isSuccess)
												{
													// Category 2 goes through updatePendingBook; any
													// other value, including -1 when the extra is
													// missing, uses updateOneNote.
													if(getIntent().getIntExtra("category", -1) == 2)
													{
														showProgressLoading("添加笔记中", false);
														NoteService noteService = new NoteService(mContext);
														noteService.updatePendingBook(uid, nid, bid, sbUrls.toString(), new IDataCallback()
														{
															@Override
															public void onSuccess(Object obj, boolean paramBoolean)
															{
																hideProgressLoading();
																if(obj != null)
																{
																	HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;
																	if(handleResult(response))
																	{
																		 HNote note = response.getData();
																		 Logger.e(note.getBid());
																		 Intent data = new Intent();
																		 data.putExtra("note", note);
																		 // The result is set before the submit prompt, so the
																		 // caller receives the note whichever prompt button
																		 // finishes the screen.
																		 setResult(1, data);
																		 commitNoteCheck();
																	}
																}
															}

															@Override
															public void onError(MError error)
															{
																hideProgressLoading();
																handleError(error);
															}
														});
														
													}
													else
													{
														showProgressLoading("更新笔记内容中", false);
														NoteService noteService = new NoteService(mContext);
														noteService.updateOneNote(uid, nid, bid, sbUrls.toString(), new IDataCallback()
														{
															@Override
															public void onSuccess(Object obj, boolean paramBoolean)
															{
																hideProgressLoading();
																if(obj != null)
																{
																	HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;
																	if(handleResult(response))
																	{
																		 HNote note = response.getData();
																		 Logger.e(note.getBid());
																		 Intent data = new Intent();
																		 data.putExtra("note", note);
																		 setResult(1, data);
																		 commitNoteCheck();
																	}
																}
															}

															@Override
															public void onError(MError error)
															{
																hideProgressLoading();
																handleError(error);
															}
														});
													}
												}
												else
												{
													ToastUtil.showMessage(mContext, "有内容上传失败，请重新上传");
												}
											}
											else
											{
												ToastUtil.showMessage(mContext, "请检查你的网络");
											}
										}
									});
								}
							}
						}

						@Override
						public void onError(MError error)
						{
							hideProgressLoading();
							handleError(error);
						}
					});
				}
				break;
		}
	}
	
	/**
	 * Request code 3; onActivityResult expects result code 1 and a "files" string list from the
	 * picker.
	 */
	private void openGallery()
	{
		Intent selectIntent = new Intent(mContext, FolderListActivity.class);
		startActivityForResult(selectIntent, 3);
	}

	private void openCapture()
	{
		// A null directory means external storage is unavailable, so no capture is started.
		String path = SDCardUtil.getNoteUploadDir(uid);
		if(path == null)
		{
			ToastUtil.showMessage(mContext, "SDCard不可用");
		}
		else
		{
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file name comes from the current time in milliseconds; the camera writes into
			// this file through EXTRA_OUTPUT.
			File file = new File(path, System.currentTimeMillis() + ".jpg");
			imagePath = file.getAbsolutePath();
			Uri u = Uri.fromFile(file);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(captureIntent, 0);
		}
	}

	protected void processLogic()
	{
		// userMyNote must be present in the intent, since its title is read here and its nid is
		// used by commitNoteCheck.
		notetitle.setText(userMyNote.getTitle());
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			case 0:// 对应拍照的code
				try
				{
					// An empty imagePath means no capture file was prepared.
					if(StringUtil.isEmpty(imagePath))
					{
						ToastUtil.showMessage(mContext, "添加失败");
						return;
					}
					
					File file = new File(imagePath);
					// If the camera wrote nothing, for example when the capture was cancelled, the
					// list is left unchanged.
					if(file.exists())
					{
						String path = SDCardUtil.getNoteUploadDir(uid);
						if(path == null)
						{
							ToastUtil.showMessage(mContext, "SDCard不可用");
							return;
						}
						
						// The photo is shrunk into a second file and only that copy is added to
						// the list.
						File file2 = new File(path, System.currentTimeMillis() + ".jpg");
						if(ImageUtil.getSmallerImage(imagePath, file2))
						{
							urls.add("file:///" + file2.getAbsolutePath());
						}
						else
						{
							ToastUtil.showMessage(mContext, "添加失败");
						}
						uploadImageAdapter.notifyDataSetChanged();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					hideProgressLoading();
				}
				break;
			case 3:// 上传图片的选择图片
				try
				{
					// The folder picker reports a selection with result code 1; other codes are
					// ignored.
					if(resultCode == 1)
					{
						if(data != null)
						{
							showProgressLoading("加载中", false);
							final Intent datas = data;
							// Compression runs off the main thread; results reach the list only
							// through the handler.
							new Thread(new Runnable()
							{
								public void run()
								{
									Looper.prepare(); // 给当前线程初始化Looper
									ArrayList<String> listfile = datas.getStringArrayListExtra("files");
									ArrayList<String> added = new ArrayList<String>();
									// With an empty "files" list the loop body never runs, so no
									// message is posted and the grid stays as it was.
									for(int i = 0; i < listfile.size(); i++)
									{
										File file = new File(SDCardUtil.getNoteUploadDir(uid), System.currentTimeMillis() + ".jpg");
										String path = listfile.get(i);
										// Images that fail to shrink are skipped without a
										// message, so added may hold fewer entries than were
										// picked.
										if(ImageUtil.getSmallerImage(path, file))
										{
											added.add("file:///" + file.getAbsolutePath());
										}
										// The message is posted once, after the last picked file,
										// carrying every successfully compressed path.
										if(i == listfile.size() - 1)
										{
											hideProgressLoading();
											Message msg = handler.obtainMessage();
											msg.what = 1;
											msg.obj = added;
											handler.sendMessage(msg);
										}
									}

									Looper.myLooper().quit();
									Looper.loop(); // 开启消息循环
								}
							}).start();
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					hideProgressLoading();
				}
				break;
		}
	}
	
	private void commitNoteCheck()
	{
		// Cancel closes the screen without submitting; confirm submits using the nid from
		// userMyNote, not the "nid" extra.
		showConfirmPrompt("提示", "确定要提交审核吗？", "取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				finish();
			}
		}, "确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				showProgressLoading("提交中", false);
				mNoteService.commit_note(uid, userMyNote.getNid(), new IDataCallback()
				{

					@Override
					public void onSuccess(Object obj, boolean paramBoolean)
					{
						hideProgressLoading();
						if(obj != null)
						{
							@SuppressWarnings("unchecked")
							HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;
							// The screen closes only when the response passes handleResult; on an
							// error the user stays here and can retry.
							if(handleResult(response))
							{
								note = response.getData();
								Logger.e(note.getBid());
								finish();
							}
						}
					}

					@Override
					public void onError(MError error)
					{
						hideProgressLoading();
						handleError(error);
					}

				});
			}
		});
	}
}
