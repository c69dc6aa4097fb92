package com.zenterel;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/*
 * Adcallbackhandler类，包含了对各回调函数的处理逻辑，通过消息处理，将所有回调结果转到主界面中进行处理
 * 针对用户所关心的结果进行回调，未处理的返回消息不用关心
 */

class AdCallbackHandler extends Handler
{
	/**
	 * The no-argument Handler constructor binds to the looper of the creating thread, so every
	 * listener below runs on that thread.
	 */
	AdCallbackHandler(AdWallManager manager)
	{
		super();
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message message)
	{
		String reason;
		List list;
		PointsResult result;
		// Codes: 0/1 ad list fail/success, 5/6 task list fail/success, 4/3 add points
		// fail/success. The obj type depends on the code. Unknown codes are ignored.
		switch(message.what)
		{
			default:
				return;
			case 0:  //handle the ad list request fail result
				reason = (String)message.obj;
				manager.adListListener.getAdListFailed(reason);
				break;

			case 6:   //handle the task request success result
				list = (List)message.obj;
				manager.taskListListener.getAdListSucceeded(list);
				break;

			case 5:  //handle the task request fail result
				reason = (String)message.obj;
				manager.taskListListener.getAdListFailed(reason);
				break;

			case 1:  //handle the ad list request success result
				list = (List)message.obj;
				manager.adListListener.getAdListSucceeded(list);
				break;

			case 3:  //handle the add points success result
				result = (PointsResult)message.obj;
				manager.addPointsListener.addPointsSucceeded(result.getAdName(), result.getPackName(), result.getNumber());
				break;

			case 4:  //handle the add points failed result
				reason = (String)message.obj;
				manager.addPointsListener.addPointsFailed(reason);
				break;
		}
	}

	final AdWallManager manager;
}
