/*
 * Collects a star grade and a text review for one note, then submits them as two chained server
 * calls: the grade first, and the comment only after the grade response is accepted. The ids and
 * the title arrive as intent extras read in loadViewLayout, and the click handler uses them later.
 * Each request shows a blocking progress dialog, and every callback path hides it before it acts
 * on the result.
 */
package com.neusoft.xbnote.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.provider.NoteService;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.ToastUtil;
import com.neusoft.xbnote.view.MLevel;

import java.util.Map;

/**
 * Description :评分评价页处理类 <br />
 */
public class CommentActivity extends BaseActivity {
    // View对象声明
    private TextView top_left;
    // 页面标题
    private TextView top_title;
    // 评分组件
    private MLevel level;
    // 输入框
    private EditText comment_et;
    // 确认按钮
    private TextView button_send;

    private NoteService noteService;
    /**
     * Values from intent extras: an empty or null uid means no logged-in user and blocks
     * submission, while nid and bid go unchanged into both requests.
     */
    private String nid, bid, title, uid;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_comment);
        // findViewById shows title, so it relies on this method having run first; a missing extra
        // leaves the field null.
        uid = getIntent().getStringExtra("uid");
        nid = getIntent().getStringExtra("nid");
        bid = getIntent().getStringExtra("bid");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void findViewById() {
        top_left = (TextView) findViewById(R.id.top_left);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText(title);

        level = (MLevel) findViewById(R.id.level);
        comment_et = (EditText) findViewById(R.id.comment_et);
        // Places the cursor at the start of the comment box.
        comment_et.setSelection(0);
        button_send = (TextView) findViewById(R.id.button_send);
    }

    @Override
    protected void setListener() {
        top_left.setOnClickListener(this);
        button_send.setOnClickListener(this);

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.button_send:
                // Login is checked before the input. A logged-out user gets only the login toast,
                // even with a grade and text filled in.
                if (StringUtil.isEmpty(uid)) {
                    ToastUtil.showMessage(mContext, "你尚未登录，请先登录");
                } else {
                    // A grade of 0 means no stars were chosen. Either that or an empty comment
                    // stops the flow before any request is made.
                    if (level.getGrade() == 0 || StringUtil.isEmpty(comment_et.getText().toString())) {
                        ToastUtil.showMessage(mContext, "请填写评分内容");
                    } else {
                        showProgressLoading("提交中", false);
                        // 调用接口进行评分
                        noteService = new NoteService(mContext);
                        // The int grade is sent as a string, e.g. 4 becomes "4". The field is
                        // assigned just above because the nested comment callback reuses the same
                        // service.
                        noteService.scoreOnNote(uid, nid, bid, level.getGrade() + "", new IDataCallback() {

                            @Override
                            public void onSuccess(Object obj, boolean isFirstPage) {
                                hideProgressLoading();
                                // A null result hides the dialog and ends the flow with no
                                // message.
                                if (obj != null) {
                                    HBaseResponse<Map<String, Object>> response = (HBaseResponse<Map<String, Object>>) obj;
                                    String msg = null;
                                    // Code "1999" with a msg entry in the data map is treated as a
                                    // server message. It is toasted, and the comment request is
                                    // not sent.
                                    if (response != null && "1999".equals(response.getCode())) {
                                        if (response.getData() != null) {
                                            msg = (String) response.getData().get("msg");
                                        }
                                    }
                                    if (msg != null) {
                                        ToastUtil.showMessage(mContext, msg);
                                    } else {
                                        // 当返回正确信息并且无msg节点的情况
                                        if (handleResult(response)) {
                                            showProgressLoading("提交中", false);
                                            // The text is read again at this point, so any edits
                                            // made while the score request ran are what get sent.
                                            noteService.commentOnNote(uid, nid, bid, comment_et.getText().toString(), new IDataCallback() {

                                                @Override
                                                public void onSuccess(Object obj, boolean isFirstPage) {
                                                    hideProgressLoading();
                                                    if (obj != null) {
                                                        HBaseResponse<Map<String, Object>> response = (HBaseResponse<Map<String, Object>>) obj;
                                                        // The thank-you toast and closing the screen happen
                                                        // only after both responses pass handleResult.
                                                        if (handleResult(response)) {
                                                            // 评论成功
                                                            ToastUtil.showMessage(mContext, "感谢您的评价。");
                                                            finish();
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
                                    }
                                }
                            }

                            @Override
                            public void onError(MError error) {
                                hideProgressLoading();
                                // A failure in either request hides the dialog and defers to
                                // handleError. A failed score request means no comment is sent.
                                handleError(error);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic() {

    }
}
