/*
 * Lets the user pick an avatar and save it to the server. The avatar can be one of twelve bundled
 * drawables, a camera shot or a gallery image, and it is shown in a preview first. Picking a
 * thumbnail, or returning from the camera or gallery, sets pic_type and imageids; for photos it
 * also sets photo_url and captureImagePath. The save button calls uploadFileValid, which hashes
 * the file with MD5 and asks UserService whether the server already holds that hash. If it does,
 * uploadPhotoBan binds the returned uuid to the user at once; otherwise UploadFileService uploads
 * the file, and MessageReceiver (registered in loadViewLayout, unregistered in onDestroy) takes
 * the uuid from the upload broadcast and calls uploadPhotoBan.
 */
package com.neusoft.xbnote.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.db.UserDao;
import com.neusoft.xbnote.model.FileBean;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.service.UploadFileService;
import com.neusoft.xbnote.util.ArrayUtil;
import com.neusoft.xbnote.util.EncrypeUtils;
import com.neusoft.xbnote.util.ImageUtil;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SDCardUtil;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.ToastUtil;
import com.neusoft.xbnote.util.UrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择头像
 */
public class UpdateTouxiangActivity extends BaseActivity {

    private RelativeLayout login_top_menu;
    private TextView login_select;
    private TextView login_back;
    private ImageView user_touxiang;
    private TextView user_photosave,user_error_mess;
    private LinearLayout touxiang_popup;
    private ImageView t2;
    private ImageView t3;
    private ImageView t4;
    private ImageView t5;
    private ImageView t6;
    private ImageView t7;
    private ImageView t8;
    private ImageView t9;
    private ImageView t10;
    private ImageView t11;
    private ImageView t12;
    private ImageView t13;
    private LinearLayout user_tou_ll;
    private boolean isDisplayTX = false;
    /**
     * Drawable id of the chosen bundled avatar, or a positive marker after a photo is processed;
     * zero means nothing is chosen, and then the save button does nothing.
     */
    private int imageids = 0;
    private Bitmap bmp; // 导入临时图片
    /**
     * Screen size in pixels, read in loadViewLayout; static, so every instance shares it. The
     * width is passed as both size bounds when a rotated photo is saved.
     */
    private static int window_width = 0, window_height = 0;//屏幕长宽
    /**
     * uploadFileValid uses this to choose the file source: 1 copies the drawable via
     * copyImage2Data, any other value uses photo_url.
     */
    private int pic_type = 1; //1-原本自带的  2-照相的  3-图册的
    /**
     * First the camera's target file, then the processed copy of a photo; for a bundled avatar
     * uploadFileValid points it at the copied file. This is the file handed to UploadFileService.
     */
    private File captureImagePath; // 拍照后的图片的目录路径
    private FileBean fileBean;
    private String img_path = "";
    /**
     * md5 holds the hash of the last file checked, so that MessageReceiver can look up the uuid
     * stored under that key in the upload reply.
     */
    private String uid, photoUrl, md5 = "";
    private String uuid;
    /**
     * Absolute path of the processed camera or gallery image; it is reset to null whenever any
     * item of the source dialog is chosen.
     */
    private String photo_url;
    private UserService userService;
    private UserDao userDao;
    private LinearLayout user_touxiang_ll;
    private UpdateTouxiangActivity.MessageReceiver messageReceiver;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_update_touxiang);
        // Both helpers are built on mContext here, before any click can trigger a server call or a
        // local user update.
        userService = new UserService(mContext);
        userDao = new UserDao(mContext);
        WindowManager wm = this.getWindowManager();
        window_width = wm.getDefaultDisplay().getWidth();
        window_height = wm.getDefaultDisplay().getHeight();//得到屏幕的高度
        // The user id comes from the cached preferences with an empty default, and it is sent with
        // every server request made on this screen.
        uid = SpUtil.readSpString(cacheSp, "uid", "");
        photoUrl = getIntent().getStringExtra("photoUrl");
        // 动态注册广播接收器
        messageReceiver = new UpdateTouxiangActivity.MessageReceiver();
        IntentFilter filter = new IntentFilter();
        //广播接收从服务器返回的结果
        filter.addAction("com.hi.www.SHOW_MESSAGE");
        //广播接收，上传文件结果  上传头像
        filter.addAction("xbnote_touxiang_upload");
        // From API 33 a receiver registered at runtime must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts, while older versions
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(messageReceiver, filter);
        }
    }

    @Override
    protected void findViewById() {
        login_top_menu = (RelativeLayout) findViewById(R.id.login_top_menu);
        login_select = (TextView) findViewById(R.id.login_select);
        user_photosave = (TextView) findViewById(R.id.user_photosave);
        login_back = (TextView) findViewById(R.id.login_back);
        user_touxiang = (ImageView) findViewById(R.id.user_touxiang);
        user_error_mess = (TextView) findViewById(R.id.user_error_mess);
        user_tou_ll = (LinearLayout) findViewById(R.id.user_tou_ll);
        touxiang_popup = (LinearLayout) findViewById(R.id.touxiang_popup);
        user_touxiang_ll = (LinearLayout) findViewById(R.id.user_touxiang_ll);

        t2 = (ImageView) findViewById(R.id.t2);
        t3 = (ImageView) findViewById(R.id.t3);
        t4 = (ImageView) findViewById(R.id.t4);
        t5 = (ImageView) findViewById(R.id.t5);
        t6 = (ImageView) findViewById(R.id.t6);
        t7 = (ImageView) findViewById(R.id.t7);
        t8 = (ImageView) findViewById(R.id.t8);
        t9 = (ImageView) findViewById(R.id.t9);
        t10 = (ImageView) findViewById(R.id.t10);
        t11 = (ImageView) findViewById(R.id.t11);
        t12 = (ImageView) findViewById(R.id.t12);
        t13 = (ImageView) findViewById(R.id.t13);
        Display wm = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay();
        // On displays 540 pixels wide or narrower, the avatar block gets full width and a fixed
        // 100-pixel top margin, which replaces its layout parameters from the XML.
        if (wm.getWidth() <= 540) {
            RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsStrength.topMargin = 100;
            user_tou_ll.setLayoutParams(paramsStrength);
        }
    }


    @Override
    protected void setListener() {
        // Every click goes through this activity's onClickEvent; each of the twelve thumbnails t2
        // to t13 selects one bundled avatar.
        login_select.setOnClickListener(this);
        login_back.setOnClickListener(this);
        user_touxiang.setOnClickListener(this);
        user_photosave.setOnClickListener(this);

        t2.setOnClickListener(this);
        t3.setOnClickListener(this);
        t4.setOnClickListener(this);
        t5.setOnClickListener(this);
        t6.setOnClickListener(this);
        t7.setOnClickListener(this);
        t8.setOnClickListener(this);
        t9.setOnClickListener(this);
        t10.setOnClickListener(this);
        t11.setOnClickListener(this);
        t12.setOnClickListener(this);
        t13.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.login_select:
                showDialog(this);
                break;
            // Each thumbnail case shows its drawable in the preview, stores the drawable id in
            // imageids and sets pic_type to 1, so that saving copies that resource to a file.
            case R.id.t2:
                user_touxiang.setImageResource(R.drawable.t2);
                imageids = R.drawable.t2;
                pic_type = 1;
                break;
            case R.id.t3:
                user_touxiang.setImageResource(R.drawable.t3);
                imageids = R.drawable.t3;
                pic_type = 1;
                break;
            case R.id.t4:
                user_touxiang.setImageResource(R.drawable.t4);
                imageids = R.drawable.t4;
                pic_type = 1;
                break;
            case R.id.t5:
                user_touxiang.setImageResource(R.drawable.t5);
                imageids = R.drawable.t5;
                pic_type = 1;
                break;
            case R.id.t6:
                user_touxiang.setImageResource(R.drawable.t6);
                imageids = R.drawable.t6;
                pic_type = 1;
                break;
            case R.id.t7:
                user_touxiang.setImageResource(R.drawable.t7);
                imageids = R.drawable.t7;
                pic_type = 1;
                break;
            case R.id.t8:
                user_touxiang.setImageResource(R.drawable.t8);
                imageids = R.drawable.t8;
                pic_type = 1;
                break;
            case R.id.t9:
                user_touxiang.setImageResource(R.drawable.t9);
                imageids = R.drawable.t9;
                pic_type = 1;
                break;
            case R.id.t10:
                user_touxiang.setImageResource(R.drawable.t10);
                imageids = R.drawable.t10;
                pic_type = 1;
                break;
            case R.id.t11:
                user_touxiang.setImageResource(R.drawable.t11);
                imageids = R.drawable.t11;
                pic_type = 1;
                break;
            case R.id.t12:
                user_touxiang.setImageResource(R.drawable.t12);
                imageids = R.drawable.t12;
                pic_type = 1;
                break;
            case R.id.t13:
                user_touxiang.setImageResource(R.drawable.t13);
                imageids = R.drawable.t13;
                pic_type = 1;
                break;
            case R.id.user_photosave:
                // Save only proceeds when imageids is positive. A bundled pick stores its resource
                // id, a processed photo stores a positive marker, and cancel in the source dialog
                // resets it to 0.
                if (imageids > 0) {
                    try {
                        uploadFileValid(imageids, uid);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void processLogic() {
        // The current avatar is shown only when the caller passed a non-empty photoUrl; UrlUtil
        // builds the full address from it and the cached preferences.
        if (photoUrl != null && !"".equals(photoUrl)) {
            imageLoader.displayImage(UrlUtil.getFileUrl(mContext, photoUrl, cacheSp), user_touxiang);
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in loadViewLayout on the same context; the null check
        // and the reset make the unregister run at most once per registration.
        if (messageReceiver != null) {
            // 注销广播接收器
            mContext.unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 上传文件校验
     */
    public void uploadFileValid(int imageId, final String uid) throws URISyntaxException {
        // The loading dialog stays up until one of the callbacks, the receiver or a failure branch
        // hides it.
        showProgressLoading("更新中", false);
        img_path = "";
        // A bundled avatar is first copied to a file, because hashing and upload both work on
        // files. copyImage2Data returns an empty path on failure, and if the file is absent only
        // the progress dialog is hidden.
        if (pic_type == 1) {//copy图片
            img_path = copyImage2Data(imageId);
        } else {
            img_path = photo_url != null ? photo_url : "";
        }
        final File file = new File(img_path);
        // Only a bundled copy needs captureImagePath set here. For photos, onActivityResult has
        // already pointed it at the processed file, and that is the file uploaded below.
        if (pic_type == 1) {
            captureImagePath = file;
        }
        if (file.exists()) {
            /*********获得照片MD5************/
            final String file_md5_list = EncrypeUtils.getHash(file, "MD5");
            md5 = file_md5_list;
            userService.findPhotoValid(uid, file_md5_list, new IDataCallback() {
                @Override
                public void onSuccess(Object obj, boolean paramBoolean) {
                    Logger.d("================photovalid=========" + obj);
                    if (obj != null) {
                        try {
                            JSONObject json = new JSONObject(obj.toString());
                            JSONObject json2 = json.getJSONObject("data");
                            // An empty data object means the server has no file with this hash, so
                            // UploadFileService sends it with fileType 2 and the flow continues in
                            // MessageReceiver. Otherwise data maps the hash to an existing uuid,
                            // which is bound to the user without uploading.
                            if (json2 == null || json2.length() == 0) {
                                //=======传文件给后台
                                fileBean = new FileBean();
                                List<File> file1 = new ArrayList<File>();
                                file1.add(captureImagePath);
                                fileBean.filePath = file1;
                                fileBean.uid = uid;
                                fileBean.fileType = 2;

                                Intent intent = new Intent(mContext, UploadFileService.class);
                                intent.putExtra("FileBean", fileBean);
                                startService(intent);
                            } else {
                                String uuid = json2.getString(file_md5_list);
                                uploadPhotoBan(uuid, uid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgressLoading();
                        }
                    }
                }

                @Override
                public void onError(MError msg) {
                    hideProgressLoading();
                }

            });
        } else {
            hideProgressLoading();
        }
    }

    /**
     * 上传头像提交个人信息
     */
    public void uploadPhotoBan(final String uuid, String uid) {
        // Binds the file's uuid to the user on the server. The callback receives an MCommon, and
        // its code decides the outcome.
        userService.insertUserPhoto(uid, uuid, new IDataCallback() {
            @Override
            public void onSuccess(Object obj, boolean paramBoolean) {
                Logger.d("================insertUserPhoto=========" + obj);
                hideProgressLoading();
                if (obj != null) {
                    MCommon mPageObject = (MCommon) obj;
                    if (mPageObject.getData() != null) {
                        Gson gson = new Gson();
                        MUser mUser = mPageObject.getData();
                        // Code "1000" stores the uuid as the local user's photo, opens
                        // UserInfoActivity and finishes this screen. Code "1010" shows the
                        // returned user's message in the error label and keeps the page open.
                        if ("1000".equals(mPageObject.getCode())) {
                            userDao.updatePhotoByUid(uuid);
                            //返回跳到用户基本信息
                            Intent intent = new Intent(mContext, UserInfoActivity.class);
                            startActivity(intent);
                            finish();
                        } else if ("1010".equals(mPageObject.getCode())) {
                            user_error_mess.setText(mUser.getMsg());
                            hideProgressLoading();
                        }
                    }
                }
            }

            @Override
            public void onError(MError msg) {
                hideProgressLoading();
            }

        });
    }

    /**
     * Offers camera, gallery or cancel; the item index in the switch follows the order in which
     * these labels are added.
     */
    private void showDialog(Context context) {
        List<String> choiceBeans = new ArrayList<String>();
        choiceBeans.add("拍照");
        choiceBeans.add("从相册选择");
        choiceBeans.add("取消");

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("操作");
        builder.setItems(ArrayUtil.listToArray(choiceBeans), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:// 拍照
                        photo_url = null;
                        openCapture();
                        break;
                    case 1:// 从相册选择
                        photo_url = null;
                        openGallery();
                        break;
                    // Cancel clears the selection: imageids goes back to 0, which disables save,
                    // and the preview gets a light grey background.
                    case 2:// 如果取消，释放控件
                        photo_url = null;
                        user_touxiang.setBackgroundColor(Color.LTGRAY);
                        imageids = 0;
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void openCapture() {
        // The upload directory must be created first, because the camera writes its result
        // straight into it.
        if (!SDCardUtil.mkUploadDir()) {
            showErrorToast("SD卡不可用");
        } else {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The timestamp name gives each capture a new file. Request code 0 routes the result
            // to the camera case, which reads the picture from this path rather than from the
            // result intent.
            captureImagePath = new File(new File(SDCardUtil.UPLOAD_PICTURE_DIR_BIG), System.currentTimeMillis() + ".jpg");
            Uri u = Uri.fromFile(captureImagePath);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            startActivityForResult(captureIntent, 0);
        }
    }

    private void openGallery() {
        if (!SDCardUtil.mkUploadDir()) {
            showErrorToast("SD卡不可用");
        } else {
            // Request code 1 routes the picked image to the gallery case of onActivityResult. The
            // directory check matters because the processed copy is written there.
            Intent selectIntent = new Intent(Intent.ACTION_PICK, null);
            selectIntent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(selectIntent, 1);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        Logger.d("-------public activity------------onActivityResult----------" + requestCode);
        switch (requestCode) {
            case 0:// 拍照
                // The camera case ignores resultCode. A missing path shows a toast; a path with no
                // file behind it, such as after a cancelled capture, leaves the current selection
                // unchanged.
                if (captureImagePath == null) {
                    ToastUtil.showMessage(mContext, "添加失败");
                    return;
                }
                if (captureImagePath != null && captureImagePath.exists()) {
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    // 加载原图
                    bmp = BitmapFactory.decodeFile(captureImagePath.getAbsolutePath(), getBitmapOption(2));
                    {

                        // If ImageUtil.readPictureDegree reports a positive rotation, the bitmap
                        // is rotated while being saved back over the same file, with the screen
                        // width bounding both sides. Otherwise it is only compressed over the
                        // file.
                        int degree = ImageUtil.readPictureDegree(captureImagePath.getAbsolutePath());
                        if (degree > 0) {
                            //旋转后保存图片
                            ImageUtil.rostateFile(bmp, degree, captureImagePath, window_width, window_width);
                        } else {
                            ImageUtil.compressImage(bmp, captureImagePath);
                        }
                    }
                    //处理正确结果
                    photo_url = captureImagePath.getAbsolutePath();
                    // The preview uses a 156x156 thumbnail of the saved file. pic_type 2 and the
                    // positive imageids let the save button upload photo_url.
                    Bitmap bmptemp = ImageUtil.getImageThumbnail(captureImagePath.getAbsolutePath(), 156, 156);
                    user_touxiang.setVisibility(View.VISIBLE);
                    Logger.d(captureImagePath + "选择图片1:" + bmptemp + "------" + window_width + "---------" + (bmptemp.getWidth()));
                    user_touxiang.setImageBitmap(bmptemp);
                    pic_type = 2;//照相的
                    imageids = 888;
                }
                break;
            case 1:// 从相册选择
                if (data != null) {
                    // The picked content URI is resolved to a file path through the "_data"
                    // column; when the query gives no cursor, the URI's own path is used instead.
                    Uri selectedImage = data.getData();
                    try {
                        @SuppressWarnings("deprecation")
                        Cursor cursor = mContext.getContentResolver()
                                .query(selectedImage, null, null, null, null);
                        if (cursor == null) {
                            photo_url = selectedImage.getPath();
                            captureImagePath = new File(photo_url);
                        } else {
                            cursor.moveToFirst();
                            // The "_data" column holds the file path of the media item. The image
                            // is later processed into a copy in the upload directory.
                            photo_url = cursor.getString(cursor
                                    .getColumnIndex("_data"));
                            captureImagePath = new File(photo_url);
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, "选择图片失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // If the resolved path does not exist, processing stops here and the current
                    // selection is left unchanged.
                    if (captureImagePath != null && !captureImagePath.exists()) {
                        break;
                    }
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    //加载原图
                    bmp = BitmapFactory.decodeFile(captureImagePath.getAbsolutePath(), getBitmapOption(2));
                    {

                        int degree = ImageUtil.readPictureDegree(captureImagePath.getAbsolutePath());
                        // The rotation is read from the original before the path is replaced. A
                        // new timestamped file in the upload directory then receives the processed
                        // image, so the gallery original is never rewritten.
                        captureImagePath = new File(new File(SDCardUtil.UPLOAD_PICTURE_DIR_BIG), System.currentTimeMillis() + ".jpg");
                        if (degree > 0) {
                            //旋转后保存图片
                            ImageUtil.rostateFile(bmp, degree, captureImagePath, window_width, window_width);
                        } else {
                            ImageUtil.compressImage(bmp, captureImagePath);
                        }
                    }
                    //处理正确结果
                    photo_url = captureImagePath.getAbsolutePath();
                    Bitmap bmptemp = ImageUtil.getImageThumbnail(captureImagePath.getAbsolutePath(), 156, 156);
                    user_touxiang.setVisibility(View.VISIBLE);
                    user_touxiang.setImageBitmap(bmptemp);
                    // As in the camera case, these two values route the save button to photo_url.
                    pic_type = 3;//图册的
                    imageids = 888;
                }
                break;
            default:
                break;
        }
    }

    /**
     * inSampleSize N shrinks each side of the decoded image by N. inPurgeable lets older Android
     * versions reclaim the pixel memory, and later versions ignore it.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    // 将资源文件写入SD系统中
    public String copyImage2Data(Integer PicID) {
        Logger.d("sample copyImage2Data----->Enter PicID=" + PicID);
        {
            try {

                InputStream is = null;
                // The file name is the resource id plus .jpg in SDCardUtil.FILE_DIR. Picking the
                // same avatar again therefore overwrites the same file and yields the same MD5.
                String s = SDCardUtil.FILE_DIR + PicID + ".jpg";
                File dir = new File(SDCardUtil.FILE_DIR);
                if (!dir.exists()) {
                    Logger.d("sample copyImage2Data----->dir not exist");
                }

                // mkdirs runs whether or not the directory exists; it returns false when nothing
                // was created, and that result is only logged.
                boolean result = dir.mkdirs();
                Logger.d("dir.mkdirs()----->result = " + result);
                is = mContext.getResources().openRawResource(PicID);
                Logger.d("copyImage2Data----->InputStream open");
                FileOutputStream fos = new FileOutputStream(s);
                byte[] buffer = new byte[8192];
                int count = 0;
                System.out.println("3");

                // Copies in 8 KB blocks and stops when read returns no more bytes.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                    System.out.println("4");
                }

                fos.close();
                is.close();
                return s;
            } catch (Exception e) {
                // Any exception while opening or copying leads to the empty path returned below.
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * 接收头像上传结果的广播
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("头像编辑页面收到广播：" + intent.getAction());
            // Only the upload-result action is handled; broadcasts with the other registered
            // action are logged and then ignored.
            if ("xbnote_touxiang_upload".equals(intent.getAction())) {
                String msg = intent.getStringExtra("msg");
                uuid = intent.getStringExtra("uuid");
                Logger.d("UpdateTouxiang 上传页面，监听失败 xbnote_touxiang_upload " + msg);
                // The uuid extra carries the server's JSON reply, whose data object maps the MD5
                // from uploadFileValid to the stored file's uuid. That uuid is then bound to the
                // user. An empty or missing reply, or JSON that fails to parse, only hides the
                // progress dialog.
                if (!"".equals(uuid) && uuid != null) {
                    try {
                        JSONObject json2 = null;
                        json2 = new JSONObject(uuid);
                        JSONObject json = json2.getJSONObject("data");
                        uuid = json.getString(md5);
                        Logger.d(uid + "-----------upload file-----------" + uuid);
                        uploadPhotoBan(uuid, uid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressLoading();
                    }
                } else {
                    hideProgressLoading();
                }
            }
        }
    }
}
