package com.zenterel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/*
 * 广告墙管理类：保存一次调用的上下文、回调和结果，供各异步任务使用。
 * 必须在主线程中创建，回调经 AdCallbackHandler 回到主线程
 */

class AdWallManager
{
	static String currentUserID = "0";
	// 已解析的广告，按名称查找，供下载使用
	private static final HashMap<String, HashMap<String, Object>> ads = new HashMap<String, HashMap<String, Object>>();

	private static final Runnable nothing = new Runnable()
	{
		public void run() { }
	};

	final Context context;
	final HttpClient httpClient = new HttpClient();
	final Handler handler;
	String errorMessage;
	GetAdListListener adListListener;
	GetAdListListener taskListListener;
	OnAddPointsListener addPointsListener;
	PointsResult pointsResult;
	long points;
	String currencyName;

	final Runnable queryPointsSucceededRunnable = nothing;
	final Runnable queryPointsFailedRunnable = nothing;
	final Runnable userQuerySucceededRunnable = nothing;
	final Runnable userQueryFailedRunnable = nothing;
	final Runnable addPointsSucceededRunnable = new Runnable()
	{
		public void run()
		{
			Message message = handler.obtainMessage();
			message.what = 3;
			message.obj = pointsResult;
			handler.sendMessage(message);
		}
	};
	final Runnable addPointsFailedRunnable = new Runnable()
	{
		public void run()
		{
			Message message = handler.obtainMessage();
			message.what = 4;
			message.obj = errorMessage;
			handler.sendMessage(message);
		}
	};

	AdWallManager(Context context)
	{
		this.context = context.getApplicationContext();
		handler = new AdCallbackHandler(this);
		ApiConfig.init(this.context);
	}

	/**
	 * No leading "&".
	 */
	String getBaseParams()
	{
		return "user_id=" + currentUserID;
	}

	/**
	 * A missing, null or empty value gives the literal "", which the tasks test with ==.
	 */
	String getJsonValue(String json, String key)
	{
		String s = getJsonValueOrNull(json, key);
		if (s == null || s.length() == 0)
			return "";
		return s;
	}

	/**
	 * Null when the text is no JSON object or the key is absent. Numbers come back as text.
	 */
	String getJsonValueOrNull(String json, String key)
	{
		try
		{
			Object value = (new JSONObject(json)).opt(key);
			if (value == null || value == JSONObject.NULL)
				return null;
			return value.toString();
		}
		catch (JSONException jsonexception)
		{
			return null;
		}
	}

	void updatePoints(long points)
	{
		this.points = points;
	}

	void updatePointsAndCurrency(long points, String currencyName)
	{
		this.points = points;
		this.currencyName = currencyName;
	}

	/**
	 * Reads {"list":[{...}]}: each element becomes a HashMap with the item's keys (name, icon,
	 * text, size, pack_name, number, url). Bad JSON throws.
	 */
	static List parseAdList(String json) throws JSONException
	{
		JSONArray items = (new JSONObject(json)).getJSONArray("list");
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < items.length(); i++)
		{
			JSONObject item = items.getJSONObject(i);
			HashMap<String, Object> ad = new HashMap<String, Object>();
			for (Iterator iterator = item.keys(); iterator.hasNext();)
			{
				String key = (String)iterator.next();
				ad.put(key, item.get(key));
			}
			list.add(ad);
			synchronized (ads)
			{
				ads.put(item.optString("name"), ad);
			}
		}
		return list;
	}

	static List parseTaskList(Context context, String json) throws JSONException
	{
		return parseAdList(json);
	}

	static HashMap<String, Object> findAd(String name)
	{
		synchronized (ads)
		{
			return ads.get(name);
		}
	}

	/**
	 * GET url + params.
	 */
	static class HttpClient
	{
		String request(String url, String params) throws IOException
		{
			HttpURLConnection connection = (HttpURLConnection)(new URL(url + params)).openConnection();
			connection.setConnectTimeout(10000);
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(connection.getInputStream(), out);
				return out.toString("UTF-8");
			}
			finally
			{
				connection.disconnect();
			}
		}

		void download(String url, File file) throws IOException
		{
			HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
			connection.setConnectTimeout(10000);
			try
			{
				FileOutputStream out = new FileOutputStream(file);
				try
				{
					copy(connection.getInputStream(), out);
				}
				finally
				{
					out.close();
				}
			}
			finally
			{
				connection.disconnect();
			}
		}

		private static void copy(InputStream in, OutputStream out) throws IOException
		{
			try
			{
				byte[] buffer = new byte[5 * 1024];
				int i;
				while ((i = in.read(buffer)) >= 0)
					out.write(buffer, 0, i);
			}
			finally
			{
				in.close();
			}
		}
	}
}
