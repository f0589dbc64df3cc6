/*
 * One form serves both creating and editing a note. loadViewLayout reads the uid and the intent's
 * category and note; processLogic prefills the fields only when category is 1 and a note is
 * present, and the same test later picks updateOneNote over createOneNote. The school is chosen on
 * SSelectSchoolActivity and kept in school_id, and saveCallback hides the progress dialog and
 * closes the screen only on a "1000" reply.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.HNote;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.Mschool;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.ToastUtil;

/**
 * 新建笔记；category 为 1 时编辑传入笔记的名称、老师、简介、学校和标签
 */
public class HNoteAddActivity extends BaseActivity {
	private TextView top_left, top_title, note_school;
	private EditText note_name, note_teacher, note_intro, tagET;
	private Button button_create;

	private String uid;
	private int category;
	private HNote note;
	/**
	 * Stays empty unless an edited note supplies one or a school is picked, so a new note saved
	 * without a school is sent with an empty id.
	 */
	private String school_id = "";
	private NoteService noteService;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_add_note);
		uid = SpUtil.readSpString(cacheSp, "uid", "");
		// A missing extra gives 0, which means create.
		category = getIntent().getIntExtra("category", 0);
		note = (HNote) getIntent().getSerializableExtra("note");
		noteService = new NoteService(mContext);
	}

	@Override
	protected void findViewById() {
		top_left = (TextView) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		note_name = (EditText) findViewById(R.id.note_name);
		note_teacher = (EditText) findViewById(R.id.note_teacher);
		note_intro = (EditText) findViewById(R.id.note_intro);
		note_school = (TextView) findViewById(R.id.note_school);
		tagET = (EditText) findViewById(R.id.tagET);
		button_create = (Button) findViewById(R.id.button_create);
	}

	@Override
	protected void setListener() {
		top_left.setOnClickListener(this);
		note_school.setOnClickListener(this);
		button_create.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		if (category == 1 && note != null) {
			top_title.setText(R.string.lg_title_note_edit);
			note_name.setText(note.getTitle());
			note_teacher.setText(note.getTeacher());
			note_intro.setText(note.getIntro());
			note_school.setText(note.getSchool_name());
			tagET.setText(note.getTags());
			// Keeps the note's existing school when the user does not pick a new one.
			school_id = note.getSchool_id();
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.note_school:
			startActivityForResult(new Intent(mContext, SSelectSchoolActivity.class), 6);
			break;
		case R.id.button_create:
			String title = note_name.getText().toString().trim();
			// Only the title is required; teacher, intro and tags may be empty after trimming.
			if (StringUtil.isEmpty(title)) {
				ToastUtil.showMessage(mContext, "笔记名称不能为空");
				break;
			}
			String teacher = note_teacher.getText().toString().trim();
			String intro = note_intro.getText().toString().trim();
			String tags = tagET.getText().toString().trim();
			// Not cancelable, so the form cannot be touched again until the callback hides the
			// dialog.
			showProgressLoading("保存中", false);
			if (category == 1 && note != null) {
				noteService.updateOneNote(uid, note.getNid(), title, teacher, intro, school_id, tags, saveCallback);
			} else {
				noteService.createOneNote(uid, title, teacher, intro, school_id, tags, saveCallback);
			}
			break;
		}
	}

	/** Created or edited alike: the list behind this screen reloads when it shows again. */
	private IDataCallback saveCallback = new IDataCallback() {
		@Override
		public void onSuccess(Object obj, boolean paramBoolean) {
			hideProgressLoading();
			// A null reply just hides the dialog and leaves the form open.
			if (obj != null) {
				@SuppressWarnings("unchecked")
				HBaseResponse<HNote> response = (HBaseResponse<HNote>) obj;
				// handleResult shows any known error code as a toast.
				if (handleResult(response)) {
					ToastUtil.showMessage(mContext, "保存成功");
					finish();
				}
			}
		}

		@Override
		public void onError(MError error) {
			hideProgressLoading();
			handleError(error);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches the picker's result code 6, not the request code; a cancelled picker returns
		// RESULT_CANCELED (0) and leaves the school unchanged.
		if (resultCode == 6) {
			Mschool school = (Mschool) data.getSerializableExtra("school");
			school_id = school.getSid();
			note_school.setText(school.getName());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
