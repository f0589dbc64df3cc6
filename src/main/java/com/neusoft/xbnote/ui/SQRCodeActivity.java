/*
 * Shows a user's avatar, nickname, signature and a QR code built from that user's id, for the
 * MUser passed in the "user" extra. processLogic fills the text and avatar at once and starts
 * _QRThread, which sleeps two seconds and then posts a message to _Handler. The handler draws the
 * code at the size of qr_code_liner's current background and sets the bitmap as its new
 * background.
 */
package com.neusoft.xbnote.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.xbnote.R;
import com.neusoft.xbnote.model.MUser;
import com.neusoft.xbnote.util.FileUtil;
import com.neusoft.xbnote.util.StringUtil;
import com.neusoft.xbnote.util.UrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SQRCodeActivity extends BaseActivity
{
	private MUser mUser;
	private Button go_back_btn;
	private ImageView me_default_head_img;
	private ImageLoader mImageLoader;
	private TextView user_nick_name,signature_txt;
	private LinearLayout qr_code_liner;
	/**
	 * Created with the activity, so handleMessage runs on the main thread, where the views may be
	 * changed.
	 */
	Handler _Handler = new Handler(new Handler.Callback() 
	{
		@Override
		public boolean handleMessage(Message arg0)
		{
			// The size comes from the background drawable's bounds, so the QR bitmap fills the
			// area it replaces; qr_code_liner must already have a background here.
			Rect _Rect = qr_code_liner.getBackground().getBounds(); 
			Bitmap _BitmapDrawable = FileUtil.createQRImage(mUser.getUid(), _Rect.width(), _Rect.height());
			qr_code_liner.setBackground
			(new BitmapDrawable(getResources(), _BitmapDrawable));
			_QRThread.interrupt();
			return false;
		}
		
	});
	
	/* 延时两秒后生成二维码图片 */
	Thread _QRThread = new Thread(new Runnable()
	{
		public void run()
		{
			try
			{
				// If the sleep is interrupted, the trace is printed and the message is still sent,
				// so the code is drawn early rather than skipped.
				Thread.sleep(2000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			// The handler ignores the what value; any message triggers the drawing.
			_Handler.sendEmptyMessage(-1);
		}
	});
	
	@Override protected void loadViewLayout()
	{
		setContentView(R.layout.qr_code);
		mUser = (MUser)this.getIntent().getSerializableExtra("user");
	}
	@Override protected void findViewById()
	{
		me_default_head_img = (ImageView)findViewById(R.id.me_default_head_img);
		user_nick_name = (TextView)findViewById(R.id.user_nick_name);
		signature_txt = (TextView)findViewById(R.id.signature_txt);
		qr_code_liner =(LinearLayout)findViewById(R.id.qr_code_liner);
		go_back_btn = (Button)findViewById(R.id.go_back_btn);
		mImageLoader = ImageLoader.getInstance();
	}
	@Override protected void setListener()
	{
		go_back_btn.setOnClickListener(this);
	}
	@Override public void onClickEvent(View v)
	{
		switch(v.getId())
		{
			case R.id.go_back_btn:
				this.finish();
				break;
		}
	}
	@Override protected void processLogic()
	{
		// The avatar loads only when a photo path is set.
		if(!StringUtil.isEmpty(mUser.getPhoto()))
		{
			mImageLoader.displayImage(UrlUtil.getFileUrl(this, 
			mUser.getPhoto(), getSharedPreferences("cache", MODE_PRIVATE)), me_default_head_img);
		}
		user_nick_name.setText(mUser.getNick_name() == null ? "" : mUser.getNick_name());
		signature_txt.setText(mUser.getUser_signature());
		// A Thread can be started only once, so this must run at most once per activity instance.
		_QRThread.start();
	}
}
