/*
 * Shows a user's profile page for the MUser passed in the "user" intent extra: name, signature,
 * school, major, four counts, avatar and a timeline list. The logged-in id is read from the cache
 * preferences and compared with the shown user's id. That comparison decides whether the top
 * button edits one's own profile or follows and unfollows someone else. The follow mode lives in
 * the state field: the isInterestUser reply sets it first, each later follow or unfollow reply
 * changes it, and onClickEvent branches on it. processLogic relies on mUser and uid having been
 * filled in loadViewLayout.
 */
package com.neusoft.xbnote.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.adapter.HomePageListAdapter;
import com.neusoft.xbnote.app.bean.HomePageMessage;
import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.model.HBaseResponse;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.MPageObject;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.model.UserTimeline;
import com.neusoft.xbnote.provider.UserService;
import com.neusoft.xbnote.util.SpUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.UrlUtil;
import com.neusoft.xbnote.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/** 主页 **/
public class SPersonalMainActivity extends BaseActivity
{
	/**
	 * Profile being shown; every screen opened from this page receives this same object as its
	 * "user" extra.
	 */
	private MUser mUser;
	private ImageLoader mImageLoader;
	private UserService mUserService;
	
	private TextView nick_name_txt,
					 signature_txt,
					 school_txt,
					 major_txt,
					 interest_num,
					 fans_num,
					 download_num,
					 upload_num;
	private Button interest_btn;
	private CircleImageView head_img;
	private ImageView go_back_btn;
	private LinearLayout interest_liner,me_fans_liner,download_liner,upload_liner;
	private ListView home_page_list;
	private HomePageMessage homePageMessage;
	private HomePageListAdapter homePageListAdapter;
	/* 当前查看的用户是否是本人 */
	private boolean isMyself;
	/**
	 * Page index sent with the timeline request; nothing here assigns it, so the request uses the
	 * int default of 0.
	 */
	private int currPage;;
	private String uid;
	/**
	 * Timeline entries from the last successful reply, handed straight to a new list adapter.
	 */
	private List<UserTimeline> _datalist;
	/**
	 * Mode of interest_btn: INTEREST_STATE_MYSELF (0) opens the edit screen, INTEREST_STATE_DO (1)
	 * sends a follow and INTEREST_STATE_UNDO (2) an unfollow. It starts at 0, so before the follow
	 * state arrives a tap would act as edit, which is why processLogic disables the button for
	 * other users.
	 */
	int state = 0;
	private static final int INTEREST_STATE_MYSELF = 0;
	private static final int INTEREST_STATE_DO = 1;
	private static final int INTEREST_STATE_UNDO = 2;
	
	@Override protected void loadViewLayout()
	{
		setContentView(R.layout.home_page);
		mUser = (MUser)this.getIntent().getSerializableExtra("user");
		// Logged-in user's id from the cache preferences, empty when none is stored, in which case
		// processLogic opens the login screen.
		uid = SpUtil.readSpString(cacheSp, "uid", "");
		mUserService = new UserService(mContext);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override protected void findViewById()
	{
		nick_name_txt = (TextView)findViewById(R.id.nick_name_txt);
		signature_txt = (TextView)findViewById(R.id.signature_txt);
		school_txt = (TextView)findViewById(R.id.school_txt);
		major_txt = (TextView)findViewById(R.id.major_txt);
		interest_num = (TextView)findViewById(R.id.interest_num);
		fans_num = (TextView)findViewById(R.id.fans_num);
		download_num = (TextView)findViewById(R.id.download_num);
		upload_num = (TextView)findViewById(R.id.upload_num);
		interest_btn = (Button)findViewById(R.id.interest_btn);
		go_back_btn = (ImageView)findViewById(R.id.go_back_btn);
		head_img = (CircleImageView)findViewById(R.id.head_img);
		interest_liner = (LinearLayout)findViewById(R.id.interest_liner);
		me_fans_liner = (LinearLayout)findViewById(R.id.me_fans_liner);
		download_liner = (LinearLayout)findViewById(R.id.download_liner);
		upload_liner = (LinearLayout)findViewById(R.id.upload_liner);
		home_page_list = (ListView)findViewById(R.id.home_page_list);
	}

	@Override protected void setListener()
	{
		interest_btn.setOnClickListener(this);
		go_back_btn.setOnClickListener(this);
		me_fans_liner.setOnClickListener(this);
		interest_liner.setOnClickListener(this);
		download_liner.setOnClickListener(this);
		upload_liner.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v)
	{
		switch(v.getId())
		{
			case R.id.go_back_btn:
				this.finish();
				break;
			case R.id.interest_btn:
				// The literals 0, 1 and 2 match INTEREST_STATE_MYSELF, INTEREST_STATE_DO and
				// INTEREST_STATE_UNDO.
				switch(state)
				{
					case 0:
						Intent intent = new Intent(mContext,SPersonalEditActivity.class);
						intent.putExtra("user", mUser);
						mContext.startActivity(intent);
						break;
					case 1:
						// Follows the shown user as uid; only a non-null reply flips the button to
						// unfollow and moves state to 2, so after an error the button is unchanged
						// and another tap repeats the follow.
						mUserService.addUserFans(uid, mUser.getUid(), new IDataCallback()
						{
							public void onSuccess(Object obj, boolean paramBoolean)
							{
								if(obj != null)
								{
									HBaseResponse<String> _obj = (HBaseResponse<String>)obj;
									// Shows the server's own message text taken from the reply
									// data.
									Toast.makeText(mContext, _obj.getData(), Toast.LENGTH_LONG).show();
									// Keeps the shared user object in step, so list screens opened
									// afterwards with it see the new follow flag.
									mUser.setIsInterested("1");
									interest_btn.setText("取消关注");
									state = INTEREST_STATE_UNDO;
								}
							}
							public void onError(MError error)
							{
								Toast.makeText(mContext, "请求错误~", Toast.LENGTH_LONG).show();
							}
						});
						break;
					case 2:
						// Mirror of the follow branch: a non-null reply sets the flag to "0", the
						// button back to follow and state to 1.
						mUserService.delUserFans(uid, mUser.getUid(), new IDataCallback()
						{
							public void onSuccess(Object obj, boolean paramBoolean)
							{
								if(obj != null)
								{
									HBaseResponse<String> _obj = (HBaseResponse<String>)obj;
									Toast.makeText(mContext, _obj.getData(), Toast.LENGTH_LONG).show();
									mUser.setIsInterested("0");
									interest_btn.setText("关注");
									state = INTEREST_STATE_DO;
								}
							}
							public void onError(MError error)
							{
								Toast.makeText(mContext, "请求错误~", Toast.LENGTH_LONG).show();
							}
						});
						break;
				}
			break;
			case R.id.interest_liner:
				// Each of the four count rows opens its own list screen, passing the same mUser.
				Intent intent2 = new Intent(this,SUserInterestListActivity.class);
				intent2.putExtra("user", mUser);
				startActivity(intent2);
				break;
			case R.id.me_fans_liner:
				Intent intent3 = new Intent(this,SUserFansListActivity.class);
				intent3.putExtra("user", mUser);
				startActivity(intent3);
				break;
			case R.id.download_liner:
				Intent intent4 = new Intent(this,SUserDownloadNoteListActivity.class);
				intent4.putExtra("user", mUser);
				startActivity(intent4);
				break;
			case R.id.upload_liner:
				Intent intent5 = new Intent(this,SUserUploadNoteListActivity.class);
				intent5.putExtra("user", mUser);
				startActivity(intent5);
				break;
		}
	}


	@Override protected void processLogic()
	{
		// Opens the login screen when no id is stored; the steps below still run.
		if(StringUtil.isEmpty(uid))
		{
			Intent intent = new Intent(mContext,SLoginActivity.class);
			startActivity(intent);
		}
		
		// A missing nickname shows as blank text.
		nick_name_txt.setText(StringUtil.isEmpty(mUser.getNick_name()) ? "" : mUser.getNick_name());
		signature_txt.setText(mUser.getUser_signature());
		
		// On one's own profile the button becomes "编辑". For anyone else, the button stays
		// disabled until getInterestState replies with the follow state.
		if(uid.equals(mUser.getUid()))
		{
			interest_btn.setText("编辑");
			state = INTEREST_STATE_MYSELF;
		}
		else
		{
			interest_btn.setEnabled(false);
			getInterestState();
		}
		
		school_txt.setText(mUser.getSchool_name());
		major_txt.setText(mUser.getMajor_name());
		
		interest_num.setText(mUser.getInterest_num());
		fans_num.setText(mUser.getFans_num()); 
		download_num.setText(mUser.getDownload_num()); 
		upload_num.setText(mUser.getUpload_num()); 
		
		// The avatar is loaded only when a photo path exists; UrlUtil builds the full address from
		// the path and the cache preferences, and ImageLoader fetches it into head_img.
		if(!StringUtil.isEmpty(mUser.getPhoto()))
		{
			mImageLoader.displayImage(UrlUtil
					.getFileUrl(mContext, mUser.getPhoto(), cacheSp), head_img);
		}
		
		// Both branches give the shown user's id, because the first is taken only when uid equals
		// it, so the timeline is always that user's.
		String s  = uid.equals(mUser.getUid()) ? uid : mUser.getUid();
		
		mUserService.findUserTimelineList(s, currPage, new IDataCallback()
		{
			public void onSuccess(Object obj, boolean paramBoolean)
			{
				// The reply is cast to a page of UserTimeline, and a new adapter replaces any
				// earlier one on the list.
				MPageObject<UserTimeline> _obj = (MPageObject<UserTimeline>)obj;
				 _datalist = _obj.getData();
				 homePageListAdapter = new HomePageListAdapter(mContext,_datalist);
				home_page_list.setAdapter(homePageListAdapter);
			}
			
			// On failure the list keeps the adapter it had, or stays empty.
			@Override public void onError(MError error)
			{
			}
		});
	}
	
	/* 判断是否已经关注了该用户 */
	private void getInterestState()
	{
		// Asks whether uid follows the shown user; once handleResult accepts the reply, the answer
		// is read from the "msg" entry of its data map.
		mUserService.isInterestUser(uid, mUser.getUid(), new IDataCallback()
		{
			public void onSuccess(Object obj, boolean paramBoolean)
			{
				HBaseResponse<Map<String, Object>> _obj = (HBaseResponse<Map<String, Object>>)obj;
				if(handleResult(_obj))
				{
					String _interested = _obj.getData().get("msg").toString();
					updateInterestState(_interested);
				}
			}
			
			@Override
			public void onError(MError error)
			{
				handleError(error);
			}
		});
	}
	
	/* 更新关注状态 */
	private void updateInterestState(String state)
	{
		// "0" means not followed and "1" means followed; any other value leaves the button
		// disabled, as processLogic set it.
		if("0".equals(state))
		{
			//未关注
			this.interest_btn.setText("关注");
			this.state = INTEREST_STATE_DO;
			this.interest_btn.setEnabled(true);
		}
		if("1".equals(state))
		{
			//已关注
			this.interest_btn.setText("取消关注");
			this.state = INTEREST_STATE_UNDO;
			this.interest_btn.setEnabled(true);
		}
	}
}
