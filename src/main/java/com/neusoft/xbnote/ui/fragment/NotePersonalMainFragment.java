/*
 * Shows the signed-in user's profile page. onCreateView reads a cached uid: if it is empty it
 * opens login and sends MainActivity to its note store tab; otherwise it binds the views and
 * starts an asynchronous user-info request. That request's callback fills the nick, account name,
 * four counts and avatar, and keeps the user in _user. One shared click listener opens the
 * activity for each row, passing _user to most of them. Settings is started for a result, and
 * result code 2 also sends MainActivity to the note store tab.
 */
package com.neusoft.xbnote.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.MCommon;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.ui.MainActivity;
import com.neusoft.xbnote.ui.PunchCardActivity;
import com.neusoft.xbnote.ui.SHelpNoteActivity;
import com.neusoft.xbnote.ui.SLoginActivity;
import com.neusoft.xbnote.ui.SMyMessageActiivty;
import com.neusoft.xbnote.ui.SPersonalMainActivity;
import com.neusoft.xbnote.ui.SQRCodeActivity;
import com.neusoft.xbnote.ui.SSystemSettingActivity;
import com.neusoft.xbnote.ui.SUserDownloadNoteListActivity;
import com.neusoft.xbnote.ui.SUserFansListActivity;
import com.neusoft.xbnote.ui.SUserInterestListActivity;
import com.neusoft.xbnote.ui.SUserUploadNoteListActivity;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.UrlUtil;
import com.neusoft.xbnote.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NotePersonalMainFragment extends Fragment {
	private View mView;
	private CircleImageView mHeadImg;
	/**
	 * Read once in onCreateView; an empty value means no user is signed in, and then no views are
	 * bound and no listeners are set.
	 */
	private String uid;
	private TextView mUserNick, mUserName, mAttentionNum, mFansNum, mDownloadNum, mUploadNum;
	private RelativeLayout person_rel,trun_notes,qr_card_rel,set_rel,me_punch_card_rel,me_message_rel;
	private TextView me_me;
	
	private LinearLayout me_attention_liner,me_fans_liner,download_liner,upload_liner;
	/**
	 * Assigned only on the signed-in branch, before initData, because the user-info callback uses
	 * it to load the avatar.
	 */
	private ImageLoader mImageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.me, container, false);
		// The default "" makes a missing key take the same not-signed-in path as an empty stored
		// uid.
		uid = SpUtil.readSpString(getActivity().getSharedPreferences("cache", 0), "uid", "");
		if (StringUtil.isEmpty(uid)){
			Intent intent = new Intent(getActivity(), SLoginActivity.class);
			// The host is cast to MainActivity, so this fragment only works inside that activity;
			// it switches the host back to the note store tab while login opens.
			getActivity().startActivity(intent);
			((MainActivity)getActivity()).selectNoteStore();
		}else {
			mImageLoader = ImageLoader.getInstance();
			// initView must run before initData, because the callback writes into the text views
			// that initView finds and initData calls mUserService, which initView creates.
			initView();
			initData();
		}
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Created in initView, so it stays null when no uid is cached.
	 */
	private UserService mUserService;
	private void initView() {
		mUserService = new UserService(getActivity());
		mHeadImg = (CircleImageView)mView.findViewById(R.id.me_default_head_img);
		person_rel = (RelativeLayout)mView.findViewById(R.id.me_person);
		trun_notes = (RelativeLayout)mView.findViewById(R.id.me_trun_notes);
		qr_card_rel = (RelativeLayout)mView.findViewById(R.id.me_qr_card_rel);
		download_liner = (LinearLayout)mView.findViewById(R.id.me_download_liner);
		me_attention_liner = (LinearLayout)mView.findViewById(R.id.me_attention);
		me_fans_liner = (LinearLayout)mView.findViewById(R.id.me_fans_liner);
		upload_liner = (LinearLayout)mView.findViewById(R.id.me_upload_liner);
		set_rel = (RelativeLayout)mView.findViewById(R.id.me_set_rel);
		me_punch_card_rel = (RelativeLayout)mView.findViewById(R.id.me_punch_card_rel);
		me_message_rel = (RelativeLayout)mView.findViewById(R.id.me_message_rel);
		me_me = (TextView)mView.findViewById(R.id.me_me);
		mUserNick = (TextView)mView.findViewById(R.id.user_nick);
		mUserName = (TextView)mView.findViewById(R.id.user_account_name);
		mAttentionNum = (TextView)mView.findViewById(R.id.attention_num);
		mFansNum = (TextView)mView.findViewById(R.id.fans_num);
		mDownloadNum = (TextView)mView.findViewById(R.id.download_num);
		mUploadNum = (TextView)mView.findViewById(R.id.upload_num);
		
		// Every row gets the same listener, which tells the rows apart by view id.
		person_rel.setOnClickListener(clickListener);
		trun_notes.setOnClickListener(clickListener);
		me_attention_liner.setOnClickListener(clickListener);
		me_fans_liner.setOnClickListener(clickListener);
		qr_card_rel.setOnClickListener(clickListener);
		download_liner.setOnClickListener(clickListener);
		upload_liner.setOnClickListener(clickListener);
		set_rel.setOnClickListener(clickListener);
		me_punch_card_rel.setOnClickListener(clickListener);
		me_message_rel.setOnClickListener(clickListener);
		me_me.setOnClickListener(clickListener);
	}
	
	/**
	 * Null until findUserInfo succeeds; a click before then puts a null "user" extra into the
	 * started activity's intent.
	 */
	MUser _user;
	private void initData() {
		// The request is asynchronous, and onError is empty. After a failure the layout keeps its
		// default texts and _user stays null.
		mUserService.findUserInfo(uid, new IDataCallback() {
			@Override
			public void onSuccess(Object obj, boolean paramBoolean) {
				// Any exception from the casts or setters is printed and swallowed, so a malformed
				// response can leave the fields only partly filled.
				try {
					MCommon _obj = (MCommon)obj;
					_user = (MUser)_obj.getData();
					mUserNick.setText(_user.getNick_name());
					mUserName.setText("用户名：" + _user.getAccount_name());
					mAttentionNum.setText(_user.getInterest_num());
					mFansNum.setText(_user.getFans_num());
					mDownloadNum.setText(_user.getDownload_num());
					mUploadNum.setText(_user.getUpload_num());
					// The avatar loads only when a photo path is present. The path goes through
					// UrlUtil.getFileUrl with the same "cache" preferences before it reaches the
					// image loader.
					if (!StringUtil.isEmpty(_user.getPhoto())) {
						mImageLoader.displayImage(UrlUtil.getFileUrl(getActivity(), _user.getPhoto(), getActivity().getSharedPreferences("cache", 0)), mHeadImg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(MError error) {
			}
		});
	}
	
	/**
	 * One listener shared by all clickable rows, dispatched on view id; ids with no case, such as
	 * me_me, do nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int _id = v.getId();
			Intent intent = null;
			switch (_id) {
				case R.id.me_person:
					intent = new Intent(getActivity(), SPersonalMainActivity.class);
					intent.putExtra("user", _user);
					getActivity().startActivity(intent);
					break;
				case R.id.me_trun_notes:
					intent = new Intent(getActivity(), SHelpNoteActivity.class);
					getActivity().startActivity(intent);
					break;
				case R.id.me_attention:
					intent = new Intent(getActivity(), SUserInterestListActivity.class);
					intent.putExtra("user", _user);
					getActivity().startActivity(intent);
					break;
				case R.id.me_fans_liner:
					intent = new Intent(getActivity(), SUserFansListActivity.class);
					intent.putExtra("user", _user);
					getActivity().startActivity(intent);
					break;
				case R.id.me_download_liner:
					intent = new Intent(getActivity(), SUserDownloadNoteListActivity.class);
					intent.putExtra("user", _user);
					getActivity().startActivity(intent);
					break;
				case R.id.me_upload_liner:
					intent = new Intent(getActivity(), SUserUploadNoteListActivity.class);
					intent.putExtra("user", _user);
					getActivity().startActivity(intent);
					break;
				case R.id.me_qr_card_rel:
					intent = new Intent(getActivity(), SQRCodeActivity.class);
					intent.putExtra("user", _user);
					getActivity().startActivity(intent);
					break;
				case R.id.me_set_rel:
					intent = new Intent(getActivity(), SSystemSettingActivity.class);
					// Unlike the other rows, this one is started from the fragment itself, with
					// request code 2, so that this fragment's onActivityResult receives the
					// settings result.
					startActivityForResult(intent, 2);
					break;
				case R.id.me_punch_card_rel:
					intent = new Intent(getActivity(), PunchCardActivity.class);
					getActivity().startActivity(intent);
					break;
				case R.id.me_message_rel:
					intent = new Intent(getActivity(), SMyMessageActiivty.class);
					getActivity().startActivity(intent);
					break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode. Any activity this fragment starts for a
		// result and that returns result code 2 sends the host to the note store tab; here only
		// settings is started that way.
		switch (resultCode) {
			case 2:
				((MainActivity)getActivity()).selectNoteStore();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
