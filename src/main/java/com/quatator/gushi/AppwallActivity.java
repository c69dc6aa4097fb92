/*
 * Shows a paged, pull-to-refresh list of apps fetched with DevInit.getList, and each row offers a
 * Download or a Run button depending on whether its package is installed. The first onResume
 * starts the first load and takes a snapshot of installed packages. A header pull reloads page 1,
 * and a footer pull fetches pageIndex, which moves forward only after a non-empty page. Each
 * fetched map becomes a GameApp in gameApps, and the single GameAppAdapter shares that list by
 * reference. Downloads go through DevInit.download, whose success callback re-reads the installed
 * packages so the row can show Run.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zenterel.AdType;
import com.zenterel.DevInit;
import com.zenterel.GetAdListListener;
import com.zenterel.OnAddPointsListener;
import com.quatator.gushi.entity.GameApp;
import com.quatator.gushi.util.Utility;
import com.quatator.gushi.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppwallActivity extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	/**
	 * Null until the first non-empty page arrives; the footer guard and the failure path test for
	 * null to tell "nothing loaded yet" apart from "loaded".
	 */
	private List<GameApp>	gameApps;
	private GameAppAdapter	adapter;
	/**
	 * Snapshot read by hasInstalledPackage. It is re-read only on the first resume and after
	 * points are added, so installs made elsewhere show only after one of those.
	 */
	private List<PackageInfo> pkgList;
	/**
	 * One-based number of the next page to request. A refresh resets it to 1, and each non-empty
	 * page adds one, so after page 1 loads a footer pull asks for page 2.
	 */
	private int pageIndex=1;
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private LinearLayout pnlWaiting;
	private LinearLayout pnlEmpty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user id is set before onResume issues the first list request; without a ticket the
		// id "0" is used.
		if(MyApp.getTicket()!=null){
			DevInit.setCurrentUserID(MyApp.getTicket().UserId.toString());
		}else{
			DevInit.setCurrentUserID("0");
		}
		
		// 初始化视图
        setContentView(R.layout.appwall);
        initView();
	}
	@Override
	public void onResume() {
		super.onResume();
		// adapter stays null until a page has been bound, so a resume after a failed first load
		// retries; later resumes only redraw rows without fetching again.
		if(adapter==null){
			loadData(true);
			loadInstalledPackages();
		}else{
			adapter.notifyDataSetChanged();
		}
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void initView()
	{
		Button btnBack = (Button) this.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
		pnlWaiting = (LinearLayout)findViewById(R.id.pnlWaiting);
		// Both panels start hidden and loadData decides which one appears.
		pnlWaiting.setVisibility(View.GONE);
		pnlEmpty = (LinearLayout)findViewById(R.id.pnlEmpty);
		pnlEmpty.setVisibility(View.GONE);
		
		mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setEnableFooterRefresh(true);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listView = (ListView)findViewById(R.id.ListView01);
		// Tapping a row only shows a prompt; downloading and running happen through the row's
		// buttons.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView< ? > parent, View view,int position, long id) {
				Utility.showToast(AppwallActivity.this, R.string.game_download_prompt, Toast.LENGTH_SHORT);
			}
		});
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadData(true);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer pulls do nothing until a first page has produced gameApps.
		if(gameApps!=null)
			loadData(false);
	}
	
	/**
	 * refresh=true restarts at page 1 and re-enables footer pulls, which an empty page turns off.
	 * The waiting panel appears only while nothing is bound, so rows already shown stay visible
	 * during a refresh.
	 */
	private void loadData(final boolean refresh){
		if(refresh){
			pageIndex=1;
			mPullToRefreshView.setEnableFooterRefresh(true);
		}
		if(adapter==null)
			pnlWaiting.setVisibility(View.VISIBLE);
		pnlEmpty.setVisibility(View.GONE);
		// Requests page pageIndex with 20 entries per page; the result comes back through one of
		// the two listener methods below.
		DevInit.getList(this, pageIndex, 20, new GetAdListListener() {
			@Override
			public void getAdListSucceeded(List list) {
				pnlWaiting.setVisibility(View.GONE);
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// A null list shows the empty panel but leaves gameApps and pageIndex unchanged.
				if(list==null){
					pnlEmpty.setVisibility(View.VISIBLE);
				}else{
					if(list.size()>0)
					{
						if(gameApps==null)
						{
							gameApps=new ArrayList<GameApp>();
						}else if(pageIndex==1)
						{
							// Rows are cleared only when page 1 returns non-empty, so a pull-up
							// after a failed refresh replaces the rows instead of repeating them.
							gameApps.clear();
						}
						for(Object obj : list){
							// A map that fails conversion, for example one whose "number" is
							// missing or not numeric, is skipped by the catch while the rest of
							// the page is still added.
							HashMap<String,Object> item = (HashMap<String,Object>)obj;
							try {
								GameApp app = new GameApp();
								app.Name = (String)item.get("name");
								app.Icon = (String)item.get("icon");
								app.Intro = (String)item.get("text");
								app.Url = null;
								app.SizeText = (String)item.get("size");
								app.PackageName = (String)item.get("pack_name");
								int iNum=Integer.parseInt(item.get("number").toString());
								// The score shown is five times the "number" field, so a number of
								// 3 shows 15.
								app.Score = iNum * 5;
								gameApps.add(app);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						bindList();
						// After a later page loads, the list scrolls 50dp over 300 ms so the new
						// rows come into view.
						if(pageIndex>1){
							listView.smoothScrollBy(Utility.dip2px(AppwallActivity.this, 50), 300);
						}
						pageIndex++;
					}else
					{
						// An empty page ends paging until the next refresh. Beyond page 1 it means
						// the end of the list; on page 1 it means there is nothing to show.
						mPullToRefreshView.setEnableFooterRefresh(false);
						if(pageIndex>1)
						{
							Utility.showToast(AppwallActivity.this, R.string.game_list_over, Toast.LENGTH_SHORT);
						}else
						{
							pnlWaiting.setVisibility(View.GONE);
							mPullToRefreshView.onHeaderRefreshComplete();
							mPullToRefreshView.onFooterRefreshComplete();
							pnlEmpty.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			@Override
			public void getAdListFailed(String message) {
				pnlWaiting.setVisibility(View.GONE);
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// Rows already listed stay in view; the empty panel is only for an empty list.
				if(gameApps==null)
					pnlEmpty.setVisibility(View.VISIBLE);
				Utility.showToast(AppwallActivity.this, message, Toast.LENGTH_SHORT);
			}
		});
		// Binds whatever gameApps holds right after the request is issued and makes the pull view
		// visible.
		bindList();
	}
	
	private void loadInstalledPackages(){
		// Flags 0 ask for no extra package data; only packageName is read from the result.
		pkgList = getPackageManager().getInstalledPackages(0);
	}
	/**
	 * 呈现应用列表
	 */
	private void bindList() {
		if(gameApps!=null){
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}else{
				adapter=new GameAppAdapter(gameApps);
				listView.setAdapter(adapter);
			}
		}
		mPullToRefreshView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		default:
			break;
		}
	} 

	@Override 
	protected void onDestroy() {
		super.onDestroy(); 
    } 
	
	/**
	 * One adapter instance also listens to every row's buttons; each visible button carries its
	 * row's GameApp as its tag.
	 */
	protected class GameAppAdapter extends BaseAdapter implements View.OnClickListener{
		private List<GameApp> list;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Icons are cached in memory and on disk, so scrolling back and refreshing reuse fetched
		 * images.
		 */
		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new TabMainActivity.GlobalsDisplayListener();
		/**
		 * Passed to DevInit.download. On success it re-reads the installed packages and redraws
		 * the rows so the app's row can switch to Run; a failure is only logged.
		 */
		private OnAddPointsListener onAddPointsListener=new OnAddPointsListener() {
			public void addPointsFailed(String message) {
				Utility.println("addPointsFailed:"+message);
			}
			public void addPointsSucceeded(String adName, String packName, int number) {
				Utility.println("addPointsSucceeded:"+adName+","+packName);
				// 读取系统中已经安装的应用
				loadInstalledPackages();
				adapter.notifyDataSetChanged();
				Utility.showToast(AppwallActivity.this, "已经激活："+adName, Toast.LENGTH_LONG);
			}
		};
		private LayoutInflater inflater;
		public GameAppAdapter(List<GameApp> list){
			this.inflater = getLayoutInflater();
			this.list=list;
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return (list == null) ? 0 : list.size();
		}

		@Override
		public GameApp getItem(int position) {
			// Positions at or past the end give null instead of throwing.
			return (position < list.size()) ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * After reload the adapter no longer shares gameApps, so pages added by loadData would not
		 * reach it.
		 */
		public void reload(ArrayList<GameApp> list){
			this.list = list;
		}
		
		public void addItem(GameApp scan){
			list.add(scan);
		}
		
		public void removeItem(int index){
			list.remove(index);
		}
		
		public List<GameApp> getAllItem(){
			return this.list;
		}
		
		public void clear(){
			list.clear();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GameApp item = list.get(position);
			ViewHolder holder;
			// Listeners are attached only when a row is first inflated; recycled rows keep theirs
			// and get new tags below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_appwall, null);
				holder = new ViewHolder();
				holder.imgIcon=(ImageView)convertView.findViewById(R.id.imgIcon);
				holder.labName=(TextView)convertView.findViewById(R.id.labName);
				holder.labIntro=(TextView)convertView.findViewById(R.id.labIntro);
				holder.labSize=(TextView)convertView.findViewById(R.id.labSize);
				holder.labScore=(TextView)convertView.findViewById(R.id.labScore);
				holder.btnDownload=(Button)convertView.findViewById(R.id.btnDownload);
				holder.btnDownload.setOnClickListener(this);
				holder.btnRun=(Button)convertView.findViewById(R.id.btnRun);
				holder.btnRun.setOnClickListener(this);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.labName.setText(item.Name);
			holder.labSize.setText(item.SizeText);
			holder.labIntro.setText(item.Intro);
			holder.labScore.setText(getString(R.string.game_score, item.Score));
			if (item.Icon != null) {
				// The icon is cleared first so a recycled row does not show the previous app's
				// icon while the new one loads.
				holder.imgIcon.setImageDrawable(null);
				imageLoader.displayImage(item.Icon, holder.imgIcon, options, animateFirstListener);
			} else {
				holder.imgIcon.setImageDrawable(null);
			}
			// 根据安装包状态呈现不同的按钮(下载、运行)
			holder.btnDownload.setVisibility(View.GONE);
			holder.btnRun.setVisibility(View.GONE);
			if(hasInstalledPackage(item.PackageName)){
				holder.btnRun.setVisibility(View.VISIBLE);
				holder.btnRun.setTag(item);
			}else{
				holder.btnDownload.setVisibility(View.VISIBLE);
				holder.btnDownload.setTag(item);
			}
			return convertView;
		}
		
		/**
		 * Matches the package name case-insensitively against the snapshot; a missing snapshot or
		 * a null or empty name gives false, so that row shows Download.
		 */
		private boolean hasInstalledPackage(String packageName){
			if(pkgList!=null&&packageName!=null&&packageName.length()>0){
				for(int i=0;i<pkgList.size();i++){
					PackageInfo pi = pkgList.get(i);
					if(pi.packageName.equalsIgnoreCase(packageName))
						return true;
				}
			}
			return false;
		}
		
		private class ViewHolder {
			ImageView imgIcon;
			TextView labName;
			TextView labIntro;
			TextView labSize;
			TextView labScore;
			Button btnDownload;
			Button btnRun;
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btnDownload:
				GameApp app=(GameApp)v.getTag();
				Utility.println("btnDownload app.Name="+app.Name);
				// The download is keyed by the app's display name, not its package name, and the
				// outcome arrives in onAddPointsListener.
				DevInit.download(AppwallActivity.this, app.Name, AdType.ADLIST, onAddPointsListener);
				break;
			case R.id.btnRun:
				GameApp app2=(GameApp)v.getTag();
				String pkgName = app2.PackageName;
				// An app without a package name does nothing when Run is tapped.
				if(pkgName!=null&&pkgName.length()>0){
					try{
						PackageManager packageManager = getPackageManager();
						// The method gives null when the package has no launch activity.
						Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
						if(intent==null){
							Utility.showToast(AppwallActivity.this, R.string.game_app_notfound, Toast.LENGTH_SHORT);
						}else{
							startActivity(intent);
							Utility.showToast(AppwallActivity.this, R.string.game_torun_app, Toast.LENGTH_SHORT);
						}
					}catch(Exception ex){ 
						ex.printStackTrace();
						Utility.showToast(AppwallActivity.this, R.string.game_app_notfound, Toast.LENGTH_SHORT);
					}					
				}
				break;
			default:
				break;
			}
		}
	}
}
