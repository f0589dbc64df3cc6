/*
 * Base for request services: a subclass fills a RequestVo and calls getDataFromServer, which
 * queues a BaseTask on the shared ThreadPoolManager. The task checks the network, picks a POST or
 * GET provider, adds the device fields read once from the "cache" preferences in the constructor,
 * and posts one Message to a BaseHandler. The handler turns what 1 into onSuccess and what 0 into
 * onError with an MError whose code is 0 for no network, 1 for a RequestErrorException and 2 for
 * any other failure.
 */
package com.neusoft.xbnote.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.neusoft.xbnote.callback.IDataCallback;
import com.neusoft.xbnote.common.ThreadPoolManager;
import com.neusoft.xbnote.exception.RequestErrorException;
import com.neusoft.xbnote.model.MError;
import com.neusoft.xbnote.model.RequestVo;
import com.neusoft.xbnote.net.NetUtil;
import com.neusoft.xbnote.net.RequestGetFactory;
import com.neusoft.xbnote.net.RequestPostFactory;
import com.neusoft.xbnote.net.RequestProvider;
import com.neusoft.xbnote.util.SpUtil;

/**
 * 描述:服务基类
 */
public abstract class BaseService {
	
	/**
	 * Static, so every service instance shares it and the most recently constructed service's
	 * context wins; the static BaseHandler reaches it here for its network check.
	 */
	protected static Context mContext;
	
	// 设备ID
	private SharedPreferences cacheSp;
	private String deviceType;
	private String deviceTypeExt;
	private String deviceBundle;
	
	public BaseService(Context context) {
		mContext = context;
		threadPoolManager = ThreadPoolManager.getInstance();		
		cacheSp = mContext.getSharedPreferences("cache", Context.MODE_PRIVATE);
		deviceType = SpUtil.readSpString(cacheSp, "deviceType", "");
		deviceTypeExt = SpUtil.readSpString(cacheSp, "deviceTypeExt", "");
		deviceBundle = SpUtil.readSpString(cacheSp, "deviceBundle", "");
	}
	
	/**
	 * 描述:获取执行请求业务逻辑的基类
	 * 
	 * @param context
	 *            界面的上下文
	 * @param reqVo
	 *            封装对象
	 * @param dataCallback
	 *            请求结果的回调函数
	 */
	protected void getDataFromServer(Context context, final RequestVo reqVo, final IDataCallback dataCallback) {
		// The handler is built on the calling thread with the no-argument constructor, so that
		// thread needs a Looper, and the callbacks run on it.
		BaseHandler handler = new BaseHandler(dataCallback);
		BaseTask taskThread = new BaseTask(context, reqVo, handler);
		threadPoolManager.addTask(taskThread);
	}
	private ThreadPoolManager threadPoolManager;
	
	/**
	 * 描述:自定义的Handler
	 */
	static class BaseHandler extends Handler {
		// 处理结果的回调函数
		private IDataCallback callBack;
		public BaseHandler(IDataCallback callBack) {
			this.callBack = callBack;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 请求成功，处理数据
				callBack.onSuccess(msg.obj, true);
				break;
			case 0: // 请求错误，返回错误提示信息
				NetUtil.validateInternet(mContext);
				MError error = (MError) msg.obj;
				callBack.onError(error);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 异步分隔线程task任务
	 */
	class BaseTask implements Runnable {

		private Context context;
		private RequestVo reqVo;
		private Handler handler;
		
		public BaseTask(Context context, RequestVo reqVo, Handler handler) {
			this.context = context;
			this.reqVo = reqVo;
			this.handler = handler;
		}

		@Override
		public void run() {
			Message msg = new Message();
			if (NetUtil.hasNetwork(context)) {
				try {
					RequestProvider requestProvider = null;
					if (reqVo.isPost) { // Post请求
						requestProvider = new RequestPostFactory();
					} else {
						requestProvider = new RequestGetFactory();
					}
					// 增加设备
					if (reqVo.requestDataMap != null) {
						reqVo.requestDataMap.put("deviceType", deviceType);
						reqVo.requestDataMap.put("deviceTypeExt", deviceTypeExt);
						reqVo.requestDataMap.put("deviceBundle", deviceBundle);
					}
					// Any exception from producing the request, sending it or parsing the reply
					// lands in the catch below, so each run still sends one message.
					Object obj = requestProvider.produce().request(reqVo);
					msg.what = 1; // 表示执行成功
					msg.obj = obj; // 返回数据
					handler.sendMessage(msg);
				} catch (Exception e) { // 请求异常，还是要返回msg
					e.printStackTrace();
					msg.what = 0; // 表示执行失败
					MError error = new MError();
					if (e instanceof RequestErrorException) { // 请求数据错误
						error.setErrorCode(1);
					} else { // 其他未知错误(主要包含处理数据错误)
						error.setErrorCode(2);
					}
					msg.obj = error; // 返回错误信息
					handler.sendMessage(msg);
				}
			} else {
				msg.what = 0; // 表示网络未连接，视为错误
				MError error = new MError();
				error.setErrorCode(0);
				msg.obj = error; // 无网络(错误信息)
				handler.sendMessage(msg);
			}
		}
	}

}
