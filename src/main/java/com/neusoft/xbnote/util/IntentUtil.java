/*
 * Starts Android activities for common user actions: the login screen when no access token is
 * present, a phone call, an SMS compose screen and an email chooser. The call, SMS and email
 * helpers catch any exception while building or starting the intent and show a toast instead,
 * while checkIsLogin lets failures propagate to the caller.
 */
package com.neusoft.xbnote.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.neusoft.xbnote.ui.SLoginActivity;

public class IntentUtil {
	/**
	 * 检查用户是否登录，若未登录就跳转至其登录的界面
	 * @param context
	 * 		环境
	 * @param accessToken
	 * 		用户标识
	 * @return
	 */
	public static boolean checkIsLogin(Context context,String accessToken){
		boolean isLogin = true;
		// An empty token starts the login activity and returns false; what happens next is left to
		// the caller.
		if(StringUtil.isEmpty(accessToken)){  //标识为空，未登录
			Intent intent = new Intent(context, SLoginActivity.class);
			context.startActivity(intent);
			isLogin = false;
		}
		return isLogin;
	}
	
	/**
	 * 跳转到拨打电话操作
	 * @param context
	 * 			app环境
	 * @param number
	 * 			拨打的电话号码
	 */
	public static void telToSomeOne(Context context,String number)
	{
		try
		{
			// ACTION_CALL dials at once and needs the CALL_PHONE permission. Without it, a
			// SecurityException is caught and shown with the same message as a missing app.
			Intent mobileIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
			context.startActivity(mobileIntent);
		}
		catch(Exception e)
		{
			ToastUtil.showMessage(context, "没有找到相应的应用程序");
		}
	}
	
	/**
	 * 发送短信
	 * @param context
	 * 		app环境
	 * @param mobileNumber
	 * 		接收短信手机号
	 * @param smsBody
	 * 		短信内容
	 */
	public static void smsToSomeOne(Context context,String mobileNumber,String smsBody)
	{
		try
		{
			Uri smsToUri = Uri.parse("smsto:"+mobileNumber);  
			Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri);  
			// A null or empty body is sent as an empty sms_body extra.
			if(StringUtil.isEmpty(smsBody))
				it.putExtra("sms_body","");  
			else
				it.putExtra("sms_body",smsBody); 
			context.startActivity(it);
		}
		catch(Exception e)
		{
			ToastUtil.showMessage(context, "没有找到相应的应用程序");
		}
	}
	
	/**
	 * 发送邮件
	 * @param context
	 * 			环境
	 * @param title
	 * 			邮件软件标题
	 * @param toMail
	 * 			发送的邮箱
	 * @param mailTitle
	 * 			邮件的标题
	 * @param mailContent
	 * 			邮件的内容
	 */
	public static void mailToSomeOne(Context context,String title,String toMail,String mailTitle,String mailContent)
	{
		try
		{
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
		
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {toMail});  
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtil.isEmpty(mailTitle)?"":mailTitle);  
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,  StringUtil.isEmpty(mailContent)?"":mailContent);  
			// The wildcard type lets any app that accepts ACTION_SEND appear in the chooser, which
			// is titled with title or a default text.
			emailIntent.setType("*/*");
			context.startActivity(Intent.createChooser(emailIntent, StringUtil.isEmpty(title)?"邮件选择":title));
		}
		catch(Exception e)
		{
			ToastUtil.showMessage(context, "没有找到相应的应用程序");
		}
	}

}
