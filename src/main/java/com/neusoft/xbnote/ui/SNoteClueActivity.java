/*
 * Lets a user submit a clue for a help note that arrives in the intent under "help_note".
 * processLogic shows the note's name, school and major. The commit click checks that the contact
 * and clue fields are filled, then calls NoteService.addHelpNoteClue with the cached uid and the
 * note id. If handleResult accepts the reply, it shows a toast and finishes; errors are passed to
 * handleError.
 */
package com.neusoft.xbnote.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.app.bean.NotesHelp;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;

public class SNoteClueActivity extends BaseActivity {

	private Button go_back_btn, commit_btn;
	private TextView note_name_txt, school_name_txt, major_txt;
	private EditText contact_edtitxt, clue_info_edittxt;

	private NotesHelp _helpNote;
	private String uid;

	private NoteService mNoteService;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.clue);
		// Callers must put a NotesHelp under "help_note"; without it _helpNote is null and both
		// processLogic and the commit click throw NullPointerException.
		_helpNote = (NotesHelp) getIntent().getSerializableExtra("help_note");
		uid = SpUtil.readSpString(cacheSp, "uid", "");
		mNoteService = new NoteService(mContext);
	}

	@Override
	protected void findViewById() {
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		note_name_txt = (TextView) findViewById(R.id.note_name_txt);
		school_name_txt = (TextView) findViewById(R.id.school_name_txt);
		major_txt = (TextView) findViewById(R.id.major_txt);
		contact_edtitxt = (EditText) findViewById(R.id.contact_edtitxt);
		clue_info_edittxt = (EditText) findViewById(R.id.clue_info_edittxt);
		commit_btn = (Button) findViewById(R.id.commit_btn);
	}

	@Override
	protected void setListener() {
		go_back_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		final int _id = view.getId();
		switch (_id) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.commit_btn:
			String _contact = contact_edtitxt.getText().toString();
			String _clue = clue_info_edittxt.getText().toString();
			// The contact is checked before the clue, and break skips the request, so only the
			// first missing field is reported.
			if(StringUtil.isEmpty(_contact)){
				Toast.makeText(mContext, "请添加联系方式~", Toast.LENGTH_LONG).show();
				break;
			}
			if(StringUtil.isEmpty(_clue)){
				Toast.makeText(mContext, "请添加笔记线索~", Toast.LENGTH_LONG).show();
				break;
			}
			// The request runs through a callback; the screen stays open until a success reply
			// finishes it.
			mNoteService.addHelpNoteClue(uid, _helpNote.getId(), _contact, _clue, new IDataCallback() {
				@Override
				public void onSuccess(Object dataList, boolean pageable) {
					HBaseResponse<String> _obj = (HBaseResponse<String>) dataList;
					// handleResult decides success; when it returns false, no toast is shown here
					// and the user can edit and resend.
					if(handleResult(_obj)){
						Toast.makeText(mContext, "添加笔记线索成功~", Toast.LENGTH_LONG).show();
						finish();
					}
				}

				@Override
				public void onError(MError error) {
					handleError(error);
				}
			});

			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// These three fields are read-only copies of the passed note, filled once when
		// processLogic runs.
		note_name_txt.setText(_helpNote.getNote_name());
		school_name_txt.setText(_helpNote.getSchool_name());
		major_txt.setText(_helpNote.getMajor());
	}

}
