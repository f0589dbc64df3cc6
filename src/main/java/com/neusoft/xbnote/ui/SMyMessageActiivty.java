/*
 * Shows the signed-in user's push messages. loadViewLayout reads uid from the cache and builds
 * UserService. findViewById gives the list an inflated empty view. processLogic requests page
 * currPage of messages and binds the returned list through a new MeaageListAdapter. The back
 * button finishes the activity.
 */
package com.neusoft.xbnote.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.MeaageListAdapter;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.SUserPushMessage;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.SpUtil;

import java.util.List;

public class SMyMessageActiivty extends BaseActivity {

	private Button go_back_btn;
	private ListView my_message_listview;
	private List<SUserPushMessage> _datalist;
	private MeaageListAdapter mMessageAdapter;
	private LinearLayout mListEmpty;
	private String uid;

	// 接口参数
	private int currPage;
	private UserService mUserService;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.my_message);
		uid = SpUtil.readSpString(cacheSp, "uid", "");
		mUserService = new UserService(mContext);
	}

	@Override
	protected void findViewById() {
		go_back_btn = (Button) findViewById(R.id.go_back_btn);
		my_message_listview = (ListView) findViewById(R.id.my_message_listview);
		mListEmpty = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.note_list_empty, null);
		my_message_listview.setEmptyView(mListEmpty);
	}

	@Override
	protected void setListener() {
		go_back_btn.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		int _id = view.getId();
		switch (_id) {
		case R.id.go_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// The list is filled only from this callback, so it shows no rows until the reply arrives.
		mUserService.findUserPushMessageList(uid, currPage, new IDataCallback() {
			@Override
			public void onSuccess(Object dataList, boolean pageable) {
				// A null reply shows the error toast and leaves the list without any adapter.
				if (dataList == null) {
					Toast.makeText(mContext, "请求错误~", Toast.LENGTH_LONG).show();
					return;
				}

				// The cast is unchecked; a reply of another type throws ClassCastException at the
				// later use.
				MPageObject<SUserPushMessage> _obj = (MPageObject<SUserPushMessage>) dataList;
				_datalist = _obj.getData();
				// Each success builds a new adapter and replaces the old one rather than updating
				// it.
				mMessageAdapter = new MeaageListAdapter(mContext, _datalist);
				my_message_listview.setAdapter(mMessageAdapter);
			}

			@Override
			public void onError(MError error) {

			}
		});
	}

}
