/*
 * Runs one RequestPacket on a background thread through a TransServer for
 * MyApp.getWebServerHost(), then passes the ResponsePacket to the optional listener on the UI
 * thread. Before sending, it drops arguments whose value is null and calls
 * ApiUtils.packagingArgument on the request. The handler puts either the response text or a
 * ResponseError into one shared packet.
 */
package com.quatator.gushi;

import android.content.Context;
import android.os.AsyncTask;

import com.quatator.gushi.entity.ResponseError;
import com.quatator.gushi.trans.RequestPacket;
import com.quatator.gushi.trans.ResponseHandler;
import com.quatator.gushi.trans.ResponsePacket;
import com.quatator.gushi.trans.ServerException;
import com.quatator.gushi.trans.TransServer;
import com.quatator.gushi.util.ApiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AsyncTaskRequestAPI  extends AsyncTask<RequestPacket, Void, ResponsePacket>{

	private OnAsyncTaskEventListener onAsyncTaskListener = null;
	private Context context;

	public AsyncTaskRequestAPI(Context context){
		this.context = context;
	}
	
	public OnAsyncTaskEventListener getOnAsyncTaskListener() {
		return onAsyncTaskListener;
	}

	public void setOnAsyncTaskListener(
			OnAsyncTaskEventListener onAsyncTaskListener) {
		this.onAsyncTaskListener = onAsyncTaskListener;
	}

	/**
	 * Only the first packet is sent. The packet is returned once server.request returns, carrying
	 * whatever the handler set by then.
	 */
	protected ResponsePacket doInBackground(RequestPacket... args) {
		RequestPacket request = args[0];
		final ResponsePacket response = new ResponsePacket();
		TransServer server = new TransServer(MyApp.getWebServerHost());
		
		// Null keys are collected first and removed afterwards, because removing entries from a
		// standard map while iterating its key set throws ConcurrentModificationException.
		List<String> nullargs=new ArrayList<String>();
		Iterator<String> it=request.arguments.keySet().iterator();
		while(it.hasNext()){
			String key=it.next();
			if(request.getArgument(key)==null){
				nullargs.add(key);
			}
		}
		it=nullargs.iterator();
		while(it.hasNext()){
			String key=it.next();
			request.arguments.remove(key);
		}
		
		ApiUtils.packagingArgument(request);
		
		server.request(request,new ResponseHandler(){

			@Override
			public void onReceive(Object source, RequestPacket request, String responseHtml) {
				// parseJson giving null means the body holds no error, and only then is the text
				// kept as ResponseHTML.
				response.Error=ResponseError.parseJson(responseHtml);
				if(response.Error==null){
					response.ResponseHTML=responseHtml;
				}
			}

			@Override
			public void onError(Object source, RequestPacket request, Exception e) {
				response.Error = new ResponseError();
				// The class must match exactly, so a subclass of ServerException gets the network
				// message. Code holds the string resource id.
				if(e.getClass().equals(ServerException.class)){
					response.Error.Code=R.string.alert_ServerErr;
					response.Error.Message=context.getString(R.string.alert_ServerErr);
				}else{
					response.Error.Code=R.string.alert_NetWorkErr;
					response.Error.Message=context.getString(R.string.alert_NetWorkErr);
				}
			}});
		return response;
	}
	
	protected void onPostExecute(ResponsePacket result) {
		if(onAsyncTaskListener!=null){
			onAsyncTaskListener.OnPostExecute(result);
		}
    }
	
	protected void onCancelled(){
		if(onAsyncTaskListener!=null){
			onAsyncTaskListener.onCancelled();
		}
	}

}
