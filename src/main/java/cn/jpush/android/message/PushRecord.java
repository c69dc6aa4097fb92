/*
 * Plain mutable record of one message waiting to be delivered: its id, delivery mode, content
 * URLs, resource list and caching flags.
 */
package cn.jpush.android.message;

import java.util.ArrayList;

/**
 * 待投递的消息记录，由PushDeliveryThread处理
 */
public final class PushRecord {

	public int deliveryMode;
	public String msgId;
	public String contentFlag;
	public String contentUrl;
	public boolean hasRemoteContent;
	public ArrayList<String> resources;
	public boolean requireResources;
	public String localContentUrl;
	public boolean useCache;

	/**
	 * Returns the useCache field; no other state controls the cache directory.
	 */
	public boolean useCacheDir() {
		return useCache;
	}
}
