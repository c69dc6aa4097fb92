/*
 * Shows a row of share buttons for one article and posts its title, summary, image and a link
 * through the Umeng social service. newInstance packs the article into the arguments bundle,
 * onCreate reads them back and builds the link from an online config value, and onStart wires
 * every button to onClick. Each platform button fills the service's share content and media, then
 * postShare sends directly and reports the outcome by toast and, on success, to the listener.
 * Cancel only asks the listener to close the fragment.
 */
package com.quatator.gushi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.quatator.gushi.R;
import com.quatator.gushi.util.Utility;

public class SharetoFragment extends Fragment implements View.OnClickListener {
	/**
	 * Callback for the host: onShareComplete after a successful post, plus the
	 * BaseFragmentListener methods, of which onFragmentClosed is called on Cancel.
	 */
	public interface OnSharetoListener extends BaseFragmentListener
	{
		void onShareComplete(SHARE_MEDIA platform, SocializeEntity entity);
	}
	
	private Button btnWeixin;
	private Button btnSina;
	private Button btnQQWB;
	private Button btnQQZone;
	private Button btnRenRen;
	private Button btnCancel;
	
	private String title;
	private String pic;
	private String summary;
	private String apphome;
	private int articleId;
	
	private UMSocialService umController;
	public static SharetoFragment newInstance(int articleId, 
			String title, String pic, String summary, OnSharetoListener listener)
	{
		SharetoFragment fragment = new SharetoFragment();
		Bundle args = new Bundle();
		args.putInt("ArticleId", articleId);
		args.putString("Title", title);
		// Pic and Summary are put in the bundle only when non-null, so onCreate reads null for
		// them either way.
		if (pic != null)
			args.putString("Pic", pic);
		if (summary != null)
			args.putString("Summary", summary);
		fragment.setArguments(args);
		// The listener is kept in a field, not in the bundle, so a fragment rebuilt by the system
		// from its arguments has none until setOnSharetoListener is called again.
		fragment.setOnSharetoListener(listener);
		return fragment;
	}
	
	private OnSharetoListener onSharetoListener = null;
	public OnSharetoListener getOnSharetoListener() {
		return onSharetoListener;
	}
	public void setOnSharetoListener(OnSharetoListener onSharetoListener) {
		this.onSharetoListener = onSharetoListener;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both branches read the same arguments bundle; savedInstanceState only decides which
		// branch runs, and nothing is restored from it.
		if (savedInstanceState != null)
		{
			articleId = getArguments().getInt("ArticleId");
			title = getArguments().getString("Title");
			pic = getArguments().getString("Pic");
			summary = getArguments().getString("Summary");
		}
		else if (getArguments() != null)
		{
			articleId = getArguments().getInt("ArticleId");
			title = getArguments().getString("Title");
			pic = getArguments().getString("Pic");
			summary = getArguments().getString("Summary");
		}
		apphome = MobclickAgent.getConfigParams(getActivity(), "AppHome");
		// A null or blank AppHome config value falls back to the fixed page; a positive articleId
		// is then appended as a query, e.g. articleId 42 gives about.html?articleId=42.
		if (apphome == null || apphome.trim().length() <= 0)
			apphome = "http://api.app.example/about.html";
		if (articleId > 0)
			apphome += "?articleId="+articleId;
		// One controller is reused by every button, and each click overwrites its content and
		// media before posting.
		umController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.shareto, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Buttons are looked up again on every start; getView is non-null here because
		// onCreateView returned the inflated layout.
		btnWeixin = (Button) getView().findViewById(R.id.btnWeixin);
		btnWeixin.setOnClickListener(this);
		btnSina = (Button) getView().findViewById(R.id.btnSina);
		btnSina.setOnClickListener(this);
		btnQQWB = (Button) getView().findViewById(R.id.btnQQWB);
		btnQQWB.setOnClickListener(this);
		btnQQZone = (Button) getView().findViewById(R.id.btnQQZone);
		btnQQZone.setOnClickListener(this);
		btnRenRen = (Button) getView().findViewById(R.id.btnRenRen);
		btnRenRen.setOnClickListener(this);
		btnCancel = (Button) getView().findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btnCancel:
		{
			if (onSharetoListener != null)
				onSharetoListener.onFragmentClosed(SharetoFragment.this);
			break;
		}
		case R.id.btnWeixin:
		{
            // WeChat Moments gets the link as the target URL, the title as the circle title and
            // the summary as the text.
            UMWXHandler wxHandler = umController.getConfig().supportWXCirclePlatform(getActivity(), 
                                                                "YOUR_WEIXIN_APP_ID",
                                                                apphome);
            wxHandler.setCircleTitle(title);
            umController.setShareContent(summary);
			umController.setShareMedia(new UMImage(getActivity(), pic));
			
			postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		}
		case R.id.btnSina:
		{
			// Sina, Tencent Weibo and RenRen carry the title and the link in the text, one per
			// line; the QZone case below sets only the image.
			umController.setShareContent(title + "\n" + apphome);
			umController.setShareMedia(new UMImage(getActivity(), pic));
			postShare(SHARE_MEDIA.SINA);
			break;
		}
		case R.id.btnQQWB:
		{
			umController.setShareContent(title + "\n" + apphome);
			umController.setShareMedia(new UMImage(getActivity(), pic));
			postShare(SHARE_MEDIA.TENCENT);
			break;
		}
		case R.id.btnQQZone:
		{
			umController.setShareMedia(new UMImage(getActivity(), pic));
			postShare(SHARE_MEDIA.QZONE);
			break;
		}
		case R.id.btnRenRen:
		{
			umController.setShareContent(title + "\n" + apphome);
			umController.setShareMedia(new UMImage(getActivity(), pic));
			Utility.println("pic="+pic);
			postShare(SHARE_MEDIA.RENREN);
			break;
		}
		default:
			break;
		}
	}

	private void postShare(SHARE_MEDIA platform)
	{
		// Posts without an editor screen; only WeChat Moments shows a toast when the post starts.
		umController.directShare(getActivity(), platform, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform))
					Utility.showToast(getActivity(), R.string.share_weixin_start, Toast.LENGTH_SHORT);
					
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Results that arrive once the fragment is no longer visible are dropped: no toast
				// and no callback.
				if (isVisible())
				{
					// Only eCode 200 counts as success: it toasts and hands platform and entity to
					// the listener; any other code shows the failure toast.
					if (eCode == 200)
					{
						Utility.showToast(getActivity(), R.string.share_success, Toast.LENGTH_SHORT);
						if (onSharetoListener != null)
							onSharetoListener.onShareComplete(platform, entity);
					}
					else
						Utility.showToast(getActivity(), R.string.share_faild, Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
}
