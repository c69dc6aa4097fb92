/*
 * Serializable bundle of popup display data that travels with its ActionMessage: texts, icon and
 * image URLs, a link, button text, a closable flag and an optional item list.
 */
package cn.jpush.android.message;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 弹窗配置，随消息一起序列化
 */
public final class PopupConfig implements Serializable {

	public ActionMessage message;
	public String title;
	public String subtitle;
	public String content;
	public String description;
	public String iconUrl;
	public String imageUrl;
	public String link;
	public String footer;
	public String subText;
	public String buttonText;
	public boolean closable;
	public boolean hasItems;
	public ArrayList<String> items;

	public PopupConfig(ActionMessage message) {
		this.message = message;
	}
}
