/*
 * Lists the user's requests for help with notes and lets the user add a new one through a
 * full-screen popup. processLogic fetches the list once from NoteService with the stored uid and
 * page, and builds a new adapter from the returned page. Tapping the add icon builds a fresh popup
 * with name, school and major fields. Confirming sends those fields with addHelpNote, and the
 * popup closes whether the request succeeds or fails.
 */
package com.neusoft.xbnote.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.NoteHelpListsAdapter;
import com.neusoft.xbnote.app.bean.NotesHelp;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;

import java.util.List;

/**
 * 
 *         求助笔记
 */
public class SHelpNoteActivity extends BaseActivity {

	private Button go_back_btn, turn_notes_ok;
	private ImageView turn_notes_add_notes;
	private PopupWindow turn_notes_popupwindow;
	private LinearLayout turn_notes_liner;
	private EditText major_edittxt;
	private EditText school_name_edittxt;
	private EditText note_name_edittxt;
	private NoteHelpListsAdapter notesAdapter;
	private List<NotesHelp> _datalist;
	private ListView turn_notes_list;
	private NoteService mNoteService;
	private String uid; // 用户id
	/**
	 * Nothing here changes it, so it stays at its default 0 and the list request always asks for
	 * page 0.
	 */
	private int currPage;// 当前页

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.turn_notes);
		mNoteService = new NoteService(mContext);
		uid = SpUtil.readSpString(cacheSp, "uid", "");
	}

    private LinearLayout mListEmpty;
	@Override
	protected void findViewById() {
		turn_notes_liner = (LinearLayout) findViewById(R.id.turn_notes_liner);
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		turn_notes_add_notes = (ImageView) findViewById(R.id.turn_notes_add_notes);
		turn_notes_list = (ListView) findViewById(R.id.turn_notes_list);
		mListEmpty = (LinearLayout) LayoutInflater.from(
                this).inflate(R.layout.note_list_empty, null);
        turn_notes_list.setEmptyView(mListEmpty);
	}

	@Override
	protected void setListener() {
		turn_notes_add_notes.setOnClickListener(this);
		go_back_btn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		int _id = view.getId();
		switch (_id) {
		case R.id.go_back_btn:
			finish();
			break;
		case R.id.turn_notes_add_notes:
			// Each tap builds a new popup and rebinds the edit fields to that popup's views.
			initPopupwindow();
			break;

		default:
			break;
		}
	}
	private NotesHelp notes;
	/**
	 * Fetches the list once. On success a new adapter wraps the returned data; on error the list
	 * is left without an adapter.
	 */
	@Override
	protected void processLogic() {
		// 获取求助笔记列表
		mNoteService.findNoteHelpList(uid, currPage, new IDataCallback() {

			@Override
			public void onSuccess(Object obj, boolean refresh) {
				MPageObject<NotesHelp> _obj = (MPageObject<NotesHelp>)obj;
				_datalist = _obj.getData();
				notesAdapter = new NoteHelpListsAdapter(mContext, _datalist);
				turn_notes_list.setAdapter(notesAdapter);
			}

			@Override
			public void onError(MError msg) {
			}
		});
	}

	/**
	 * 自定义PopupWindow
	 */
	private void initPopupwindow() {
		View turnNotes = LayoutInflater.from(this).inflate(
				R.layout.turn_notes_popupwindows, null);

		// A width and height of -1 mean MATCH_PARENT, so the popup fills the window; making it
		// focusable lets its edit boxes take input.
		turn_notes_popupwindow = new PopupWindow(
				findViewById(R.id.turn_notes_liner), -1, -1);
		turn_notes_popupwindow.setContentView(turnNotes);
		turn_notes_popupwindow.setFocusable(true);
		turn_notes_popupwindow.showAtLocation((View) findViewById(R.id.turn_notes_liner),
				Gravity.CENTER, 0, 0);

		turn_notes_ok = (Button) turnNotes.findViewById(R.id.turn_notes_ok);
		major_edittxt = (EditText) turnNotes.findViewById(R.id.major_edittxt);
		school_name_edittxt = (EditText) turnNotes
				.findViewById(R.id.school_name_edittxt);
		note_name_edittxt = (EditText) turnNotes
				.findViewById(R.id.note_name_edittxt);
		Button help_note_click_btn = (Button) turnNotes
				.findViewById(R.id.help_note_click_btn);
		help_note_click_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				turn_notes_popupwindow.dismiss();
			}
		});
		turn_notes_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String nName = note_name_edittxt.getText().toString();
				String sName = school_name_edittxt.getText().toString();
				String mName = major_edittxt.getText().toString();
				// Only the note name is required; empty school and major values are sent as they
				// are.
				if (StringUtil.isEmpty(nName)) {
					Toast.makeText(mContext, "笔记名称不能为空~~", Toast.LENGTH_LONG)
							.show();
					return;
				}
				mNoteService.addHelpNote(uid, nName, sName, mName,
						new IDataCallback() {

							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(Object obj, boolean refresh) {
								HBaseResponse<String> _obj = (HBaseResponse<String>)obj;
								if (handleResult(_obj)) {
									Toast.makeText(mContext, "保存求助笔记成功~~",
											Toast.LENGTH_LONG).show();
								}
								// The popup closes after any server reply, so a rejected save also
								// discards the typed values.
								turn_notes_popupwindow.dismiss();
							}

							@Override
							public void onError(MError msg) {
								handleError(msg);
								turn_notes_popupwindow.dismiss();
							}
						});
			}
		});
	}

}
