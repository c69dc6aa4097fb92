/*
 * Shows a paged list of apps supplied by the DevInit SDK inside a TabMainActivity parent. The
 * header pull reloads from page 1 and the footer pull fetches the next page of PAGE_SIZE items.
 * Each result map becomes a GameApp appended to gameApps, which GameAppAdapter holds by reference,
 * so bindList only has to notify it. A snapshot of installed packages decides whether each row
 * shows Run or Download, and a reported download refreshes that snapshot through
 * onAddPointsListener. When the wall has no content and Through is false, the parent's
 * switchGameTempTab is called and useableGame is cleared.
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

public class TabAppwallActivity extends Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	private static final int PAGE_SIZE = 20;
	private TabMainActivity parent = null;
	private PullToRefreshView mPullToRefreshView;
    private LinearLayout pnlWaiting;
    private LinearLayout pnlEmpty;
    private ListView listView;
    private GameAppAdapter adapter;
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a non-empty page,
     * so a failed or empty load asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Read from the Through intent extra. When true, an empty first page shows pnlEmpty here
     * instead of calling the parent's switchGameTempTab.
     */
    private boolean through = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires this activity to be hosted as a child of TabMainActivity. parent
		// supplies the side menus, the useableGame flag and tab switching.
		parent = (TabMainActivity)this.getParent();
		through = this.getIntent().getBooleanExtra("Through", false);
		this.setContentView(R.layout.tab_game);
	    this.initView();
	}
	/**
	 * True until the first resume past the launch-count threshold has run. Later resumes skip
	 * loading and only recheck useableGame.
	 */
	boolean firstShow = true;
	@Override
	public void onResume() {
		super.onResume();
		this.parent.clearSlidingIgnoredView();
		// For the first 30 launches the parent switches tabs and nothing is loaded or reported to
		// analytics. For example, launch 30 switches and launch 31 loads the list.
		if(MyApp.getLaunchCount() <= 30) {
			parent.switchGameTempTab();
		} else {
			if(firstShow) {
				// On the first show the adapter is normally null, so this starts page 1 and takes
				// the package snapshot that hasInstalledPackage reads.
				if(this.adapter == null) {
					this.loadData(true);
					this.loadInstalledPackages();
				} else {
					this.adapter.notifyDataSetChanged();
				}
				firstShow = false;
			} else {
				// On later resumes, if the last load found no games and Through is false, the
				// parent switches away again.
				if(!parent.useableGame && !through) {
					parent.switchGameTempTab();
				}
			}
			MobclickAgent.onResume(this);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		Button btnCategory = (Button)this.findViewById(R.id.btnCategory);
		btnCategory.setOnClickListener(this);
		Button btnUser = (Button)this.findViewById(R.id.btnUser);
		btnUser.setOnClickListener(this);
		pnlWaiting = (LinearLayout)this.findViewById(R.id.pnlWaiting);
		pnlWaiting.setVisibility(View.GONE);
		pnlEmpty = (LinearLayout)this.findViewById(R.id.pnlEmpty);
		pnlEmpty.setVisibility(View.GONE);
		
		mPullToRefreshView = (PullToRefreshView)this.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setEnableFooterRefresh(true);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		listView = (ListView)this.findViewById(R.id.ListView01);
		// Tapping a row only shows a prompt. Downloading and launching are handled by the row
		// buttons in GameAppAdapter.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Utility.showToast(TabAppwallActivity.this, R.string.game_download_prompt, Toast.LENGTH_SHORT);
			}
		});
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
        loadData(true);
	}
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Paging works only once a first page has produced gameApps. Before that, a pull-up starts
		// no load.
		if(this.gameApps != null) {
			loadData(false);
		}
	}
	
	/**
	 * Requests page pageIndex, which is forced to 1 when refresh is true. A non-empty result is
	 * converted and appended. An empty result ends paging, or on page 1 marks the wall unusable. A
	 * null result shows pnlEmpty.
	 */
	private void loadData(final boolean refresh) {
    	if(refresh)pageIndex = 1;
    	// A refresh re-enables the footer, which an earlier empty page may have turned off.
    	if(refresh)mPullToRefreshView.setEnableFooterRefresh(true);
    	// The waiting panel appears only for the very first load. Later loads rely on the
    	// pull-to-refresh indicators.
    	if(adapter == null) {
    		pnlWaiting.setVisibility(View.VISIBLE);
    	}
    	pnlEmpty.setVisibility(View.GONE);
    	DevInit.getList(this, pageIndex, PAGE_SIZE, new GetAdListListener() {
    		@Override
    		public void getAdListSucceeded(List list) {
    			pnlWaiting.setVisibility(View.GONE);
    			// Both indicators are completed whichever gesture started the load.
    			mPullToRefreshView.onHeaderRefreshComplete();
	    		mPullToRefreshView.onFooterRefreshComplete();
    			if(list == null) {
    				pnlEmpty.setVisibility(View.VISIBLE);
    			} else {
		    		if(list.size() > 0){
			    		// A non-empty page 1 (also a pull-up after a failed refresh) clears the list
			    		// in place rather than replacing it, because the adapter holds this same
			    		// list object.
			    		if(gameApps == null) {
			    			gameApps =  new ArrayList<GameApp>();
			    		} else if(pageIndex == 1){
			    			gameApps.clear();
			    		}
			    		// Each item is cast to a String-keyed map. A row whose fields fail to
			    		// convert, such as a missing or non-numeric number, is logged and skipped
			    		// while the other rows are kept.
			    		for(Object item: list) {
		    				@SuppressWarnings("unchecked")
							HashMap<String, Object> map = (HashMap<String, Object>)item;
			    			try {
			    		    	GameApp app = new GameApp();
			    				app.Name = (String)map.get("name");
			    				app.Icon = (String)map.get("icon");
			    				app.Intro = (String)map.get("text");
			    				// Url stays null, because a download goes through DevInit.download
			    				// by app name.
			    				app.Url = null;
			    				app.SizeText = (String)map.get("size");
			    				app.PackageName = (String)map.get("pack_name");
			    				// The score is the number field times 5, so a number of 3 becomes
			    				// 15 in the game_score text.
			    				app.Score = Integer.parseInt(map.get("number").toString())*5;
			    				gameApps.add(app);
			    			} catch(Exception ex) {
			    				ex.printStackTrace();
			    			}
			    		}
			    		// A non-empty page marks the wall usable, so onResume stops switching the
			    		// parent away.
			    		parent.useableGame = true;
			    		bindList();
			    		// After a footer load, the list scrolls by 50 dp over 300 ms toward the
			    		// rows just appended.
			    		if(pageIndex > 1) {
			    			listView.smoothScrollBy(Utility.dip2px(TabAppwallActivity.this, 50), 300);
			    		}
			    		// The page is advanced only here, so the next footer load asks for the
			    		// page after the one just shown.
			    		pageIndex++;
		    		} else {
		    			// An empty page means there is no more data, so pull-up paging stays off
		    			// until the next refresh.
		    			mPullToRefreshView.setEnableFooterRefresh(false);
		    			if(pageIndex > 1) {
		    				Utility.showToast(TabAppwallActivity.this, R.string.game_list_over, Toast.LENGTH_SHORT);
		    			} else {
		    				if(!through) {
		    					parent.switchGameTempTab();
		    				} else {
		    					pnlWaiting.setVisibility(View.GONE);
		    	    			mPullToRefreshView.onHeaderRefreshComplete();
		    		    		mPullToRefreshView.onFooterRefreshComplete();
		    					pnlEmpty.setVisibility(View.VISIBLE);
		    				}
		    				parent.useableGame = false;
		    			}
		    		}
    			}
	    	}
	    	@Override
	    	public void getAdListFailed(String message) {
	    		pnlWaiting.setVisibility(View.GONE);
	    		mPullToRefreshView.onHeaderRefreshComplete();
	    		mPullToRefreshView.onFooterRefreshComplete();
				// Games already listed stay in view; the empty panel is only for an empty tab.
				if(gameApps == null) {
					pnlEmpty.setVisibility(View.VISIBLE);
				}
				// A non-blank SDK message is only shown as a toast. Only a blank message, with
				// Through false, clears useableGame and switches the parent's tab.
				if(message != null && message.trim().length() > 0) {
					Utility.showToast(TabAppwallActivity.this, message, Toast.LENGTH_SHORT);
				} else if(!through) {
					parent.useableGame = false;
					parent.switchGameTempTab();
				}
	    	}
    	});
	}
	/**
	 * Shared with the adapter by reference. It stays null until the first non-empty page, and
	 * onFooterRefresh and getAdListFailed use that null to tell whether anything has loaded.
	 */
	private List<GameApp> gameApps;
	private List<PackageInfo> pkgList;
    /**
     * Takes a snapshot of installed packages on the first load and after each reported download.
     * Rows compare against this snapshot, so installs made later are not reflected until it runs
     * again.
     */
    private void loadInstalledPackages() {
    	PackageManager pm = getPackageManager();
    	pkgList = pm.getInstalledPackages(0);
    }
	/**
	 * Creates the adapter once over gameApps. Later calls only notify it, since appends and clears
	 * change that same list.
	 */
	private void bindList() {
    	if(gameApps != null) {
    		if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
            	adapter = new GameAppAdapter(gameApps);
                listView.setAdapter(adapter);
            }
    	}
		mPullToRefreshView.setVisibility(View.VISIBLE);
	}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnCategory:
        	parent.showLeftMenu();
            break;
        case R.id.btnUser:
        	parent.showRightMenu();
            break;
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    /**
     * Binds GameApp rows with cached icons and one button per row, Run or Download. Its click
     * handler either starts an SDK download or launches the installed app.
     */
    protected class GameAppAdapter extends BaseAdapter implements View.OnClickListener {
	    private List<GameApp> list;
	    private ImageLoader imageLoader = ImageLoader.getInstance();
	    private ImageLoadingListener animateFirstListener = new TabMainActivity.GlobalsDisplayListener();
	    /**
	     * Icons are cached in memory and on disc, so they can be reused when rows are bound again.
	     */
	    private DisplayImageOptions options;
		private LayoutInflater inflater;
		public GameAppAdapter(List<GameApp> list) {
	    	this.list = list;
	    	this.inflater = TabAppwallActivity.this.getLayoutInflater();
	    	this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(true) 
				.cacheOnDisc(true)
				.build();
	    }
		@Override
	    public int getCount() {
	    	return this.list == null ? 0:this.list.size();
	    }
		@Override
	    public GameApp getItem(int position) {
	    	return position < this.list.size() ? this.list.get(position) : null;
	    }
		@Override
	    public long getItemId(int position) {
	    	return position;
	    }
	    public void reload(ArrayList<GameApp> data) {
	    	this.list = data;
	    }
	    public void addItem(GameApp app) {
	    	this.list.add(app);
	    }
	    public void removeItem(int position) {
	    	this.list.remove(position);
	    }
	    public List<GameApp> getAllItem() {
	    	return this.list;
	    }
	    public void clear() {
	    	this.list.clear();
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	final GameApp item = this.list.get(position);
	    	ViewHolder holder;
	        // Views are inflated once and their children kept in a ViewHolder tag. The adapter
	        // itself listens to both buttons and finds the GameApp later through the button's tag.
	        if (convertView == null) {
	        	convertView = inflater.inflate(R.layout.list_item_appwall, null);
				holder = new ViewHolder();
				holder.imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon);
				holder.labName = (TextView)convertView.findViewById(R.id.labName);
				holder.labIntro = (TextView)convertView.findViewById(R.id.labIntro);
				holder.labSize = (TextView)convertView.findViewById(R.id.labSize);
				holder.labScore = (TextView)convertView.findViewById(R.id.labScore);
				holder.btnDownload = (Button)convertView.findViewById(R.id.btnDownload);
				holder.btnDownload.setOnClickListener(this);
				holder.btnRun = (Button)convertView.findViewById(R.id.btnRun);
				holder.btnRun.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.labName.setText(item.Name);
			holder.labSize.setText(item.SizeText);
			holder.labIntro.setText(item.Intro);
			holder.labScore.setText(getString(R.string.game_score, item.Score));
			
	        if(item.Icon != null) {
	        	// The old image is cleared first, so a recycled row does not show another app's
	        	// icon while the new one loads.
	        	holder.imgIcon.setImageDrawable(null);
	        	imageLoader.displayImage(item.Icon, holder.imgIcon, options, animateFirstListener);
        	} else {
        		holder.imgIcon.setImageDrawable(null);
        	}
	        
	        // Both buttons are hidden and exactly one is shown again, since a recycled view may
	        // still carry the other state.
	        holder.btnDownload.setVisibility(View.GONE);
	        holder.btnRun.setVisibility(View.GONE);
	        if(hasInstalledPackage(item.PackageName)) {
	        	holder.btnRun.setVisibility(View.VISIBLE);
	        	holder.btnRun.setTag(item);
			} else {
				holder.btnDownload.setVisibility(View.VISIBLE);
				holder.btnDownload.setTag(item);
			}
			return convertView;
		}
	    private class ViewHolder {
	        Button btnDownload;
	        Button btnRun;
	    	ImageView imgIcon;
	    	TextView labName;
	    	TextView labIntro;
	    	TextView labSize;
	    	TextView labScore;
	    }
	    /**
	     * Scans pkgList linearly, ignoring case. It returns false when the snapshot has not been
	     * taken or when the name is null or empty.
	     */
	    private boolean hasInstalledPackage(String packageName) {
	    	if(pkgList != null && packageName != null && packageName.length() > 0) {
	    		for (int i = 0; i < pkgList.size(); i++) {
	    			PackageInfo pf = pkgList.get(i);
	    			if (pf.packageName.equalsIgnoreCase(packageName)) {
	    				return true;
	    			}
	    		}
	    	}
    		return false;
	    }
		@Override
		public void onClick(View v) {
	        switch (v.getId()) {
	            case R.id.btnDownload:
	            	GameApp app = (GameApp)v.getTag();
	            	Utility.println("btnDownload app.Name=" + app.Name);
		            // The download is identified by app name; its outcome arrives through
		            // onAddPointsListener. The points go to the signed-in user, as in AppwallActivity.
		            DevInit.setCurrentUserID(MyApp.getTicket() != null ? MyApp.getTicket().UserId.toString() : "0");
		            DevInit.download(TabAppwallActivity.this, app.Name, AdType.ADLIST, onAddPointsListener);
	            	break;
	            case R.id.btnRun:
	            	app = (GameApp)v.getTag();
	            	String packName = app.PackageName;
	            	// An empty package name does nothing. A package with no launch intent, or a
	            	// launch that throws, shows game_app_notfound.
	            	if(packName != null && packName.length() > 0) {
	                	try {
	                		PackageManager packageManager = getPackageManager();
	                		Intent intent = new Intent();
	                		intent = packageManager.getLaunchIntentForPackage(packName);
	                		if(intent == null){
	                			Utility.showToast(TabAppwallActivity.this, R.string.game_app_notfound, Toast.LENGTH_SHORT);
	                		} else {
		                		startActivity(intent);
		                		Utility.showToast(TabAppwallActivity.this, R.string.game_torun_app, Toast.LENGTH_SHORT);
	                		}
	                	} catch (Exception ex) {
	                		ex.printStackTrace();
	            			Utility.showToast(TabAppwallActivity.this, R.string.game_app_notfound, Toast.LENGTH_SHORT);
	                	}
	            	}
	            	break;
	        }
		}
	    private OnAddPointsListener onAddPointsListener = new OnAddPointsListener() {
			@Override
			public void addPointsFailed(String response) {
				Utility.println("addPointsFailed:" + response);
			}
			@Override
			public void addPointsSucceeded(String ad_name, String pack_name, int number) {
				Utility.println("addPointsSucceeded:" + ad_name + "," + pack_name);
				// Reloads the installed-package snapshot and redraws the rows, so the activated
				// app's button can change from Download to Run.
				loadInstalledPackages();
				TabAppwallActivity.this.adapter.notifyDataSetChanged();
				Utility.showToast(TabAppwallActivity.this, "已经激活：" + ad_name, Toast.LENGTH_LONG);
			}
		};
	}
}
