/*
 * Lets a user create a note in two stages. First the user fills in a name, a teacher, a summary
 * and a school chosen on another screen, and saves the note to the server. The user can then open
 * the saved note for editing or submit it for review. The saved note held in the note field is the
 * shared state: edit and submit both refuse to run until a save has filled it, and a successful
 * submit replaces it and closes the screen. Server calls go through NoteService with callbacks
 * that hide the progress dialog first and then check the response with handleResult.
 */
package com.neusoft.xbnote.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.Mschool;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.Logger;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class SCreateNoteActivity extends BaseActivity {
    // 保存笔记
    private Button edit_save_btn;
    // 编辑笔记按钮
    private Button create_note_edit;
    private LinearLayout edit_liner;
    // 提交审核
    private Button edit_comit, mBackBtn, mChooseSchoolBtn;
    // 笔记名称
    private EditText mNoteNameEditTxt;
    // 授课老师
    private EditText mTeacherEditTxt;
    // 学校名称
    private EditText mSchoolEditTxt;
    // 笔记简介
    private EditText mNoteInfoEdittxt;

    /**
     * User id read from shared preferences when the layout loads, an empty string when none is
     * stored, and passed unchanged to every server call here.
     */
    private String uid;
    /**
     * Null until a save succeeds; afterwards it holds the server's copy of the note, whose nid and
     * bid drive edit and submit.
     */
    private HNote note;
    /**
     * Sent with every create request; nothing here changes it from the empty string.
     */
    private String tags = "";

    /**
     * Set only by the school picker's result. It stays null until a school is chosen, and saving
     * refuses to run while it is null.
     */
    private Mschool mSchool;

    private NoteService mNoteService;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.crate_note);
        uid = SpUtil.readSpString(cacheSp, "uid", "");
        mNoteService = new NoteService(mContext);
    }

    @Override
    protected void findViewById() {
        edit_save_btn = (Button) findViewById(R.id.create_note_edit_save);
        create_note_edit = (Button) findViewById(R.id.create_note_edit);
        edit_liner = (LinearLayout) findViewById(R.id.create_note_edit_liner);
        edit_comit = (Button) findViewById(R.id.create_note_edit_comit);
        mBackBtn = (Button) findViewById(R.id.create_note_back_btn);
        mNoteNameEditTxt = (EditText) findViewById(R.id.note_name_edittxt);
        mTeacherEditTxt = (EditText) findViewById(R.id.teacher_edittxt);
        mSchoolEditTxt = (EditText) findViewById(R.id.school_edittxt);
        mNoteInfoEdittxt = (EditText) findViewById(R.id.note_info_edittxt);
        mChooseSchoolBtn = (Button) findViewById(R.id.choose_school_btn);
    }

    @Override
    protected void setListener() {
        edit_save_btn.setOnClickListener(this);
        create_note_edit.setOnClickListener(this);
        edit_liner.setOnClickListener(this);
        edit_comit.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mChooseSchoolBtn.setOnClickListener(this);

    }

    @Override
    public void onClickEvent(View view) {
        int _id = view.getId();
        switch (_id) {
            case R.id.create_note_back_btn:
                finish();
                break;
            case R.id.choose_school_btn:
                Intent intent = new Intent(mContext, SSelectSchoolActivity.class);
                // Request code 6 starts the school picker; onActivityResult reads the picked
                // school from its reply.
                startActivityForResult(intent, 6);
                break;
            case R.id.create_note_edit:
                // Editing needs the server ids, so it is blocked until a save has set note.
                if (note == null) {
                    Toast.makeText(mContext, "请先保存笔记", Toast.LENGTH_LONG).show();
                    return;
                }
                intent = new Intent(mContext, SNoteManagerActivity.class);
                intent.putExtra("bid", note.getBid());
                intent.putExtra("nid", note.getNid());
                intent.putExtra("usernote", note);
                // The note is passed both as separate ids and as the whole object;
                // onActivityResult has no branch for request code 5.
                startActivityForResult(intent, 5);

                break;
            case R.id.create_note_edit_comit:
                if (note == null) {
                    Toast.makeText(mContext, "请先保存笔记", Toast.LENGTH_LONG).show();
                    return;
                }
                // Submitting goes through a confirm dialog: cancel only dismisses it, and confirm
                // starts the commit request for the saved note's nid.
                showConfirmPrompt("提示", "确定要提交审核吗？", "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressLoading("提交中", false);
                        mNoteService.commit_note(uid, note.getNid(), new IDataCallback() {

                            @Override
                            public void onError(MError msg) {
                                hideProgressLoading();
                                handleError(msg);
                            }

                            @Override
                            public void onSuccess(Object object, boolean refresh) {
                                hideProgressLoading();
                                if (object != null) {
                                    HBaseResponse<HNote> obj = (HBaseResponse<HNote>) object;
                                    if (handleResult(obj)) {
                                        // On success the returned note replaces the saved one
                                        // before the screen closes; a result that handleResult
                                        // rejects keeps the screen open.
                                        note = obj.getData();
                                        Logger.e(note.getBid());
                                        finish();
                                    }
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.create_note_edit_save:
                // Name, teacher, summary and the picked school are checked in that order, and only
                // the first missing one is reported. The school text box itself is never checked.
                String noteName = mNoteNameEditTxt.getEditableText().toString();
                if (StringUtil.isEmpty(noteName)) {
                    ToastUtil.showMessage(mContext, "名字不能为空");
                    return;
                }
                String teacher = mTeacherEditTxt.getEditableText().toString();
                if (StringUtil.isEmpty(teacher)) {
                    ToastUtil.showMessage(mContext, "授课老师不能为空");
                    return;
                }
                String noteInfo = mNoteInfoEdittxt.getEditableText().toString();
                if (StringUtil.isEmpty(noteInfo)) {
                    ToastUtil.showMessage(mContext, "简介不能为空");
                    return;
                }
                if (mSchool == null) {
                    ToastUtil.showMessage(mContext, "请选择学校");
                    return;
                }
                // The progress dialog cannot be cancelled, so each callback path hides it before
                // anything else.
                showProgressLoading("创建中，请稍候", false);
                // A school has been picked at this point, so mSchool.getSid() is safe.
                mNoteService.createOneNote(uid, noteName, teacher, noteInfo, mSchool.getSid(), tags, new IDataCallback() {

                    @Override
                    public void onError(MError msg) {
                        hideProgressLoading();
                        handleError(msg);
                    }

                    @Override
                    public void onSuccess(Object object, boolean refresh) {
                        hideProgressLoading();
                        // The analytics event is logged on every success callback, before the
                        // response is checked.
                        MobclickAgent.onEvent(mContext, "onCreate");
                        if(object != null){
                            HBaseResponse<HNote> obj = (HBaseResponse<HNote>)object;
                            Logger.d("createOneNote:" + object);
                            if(handleResult(obj)){
                                // Keeping the returned note unlocks the edit and submit buttons;
                                // the screen stays open after saving.
                                note = obj.getData();
                                Logger.e(note.getBid());
                            }
                        }
                    }

                });
                break;

            default:
                break;
        }

    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by the result code, not the request code. Any result that comes
        // back with code 6 is read as a picked school, so its data must carry a Mschool under
        // "school", whose name is then shown in the school box.
        switch (resultCode) {
            case 6:
                mSchool = (Mschool) data.getExtras().get("school");
                mSchoolEditTxt.setText(mSchool.getName());
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
