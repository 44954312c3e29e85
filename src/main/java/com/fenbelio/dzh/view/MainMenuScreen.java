/*
 * Runs the market-index main menu screen, which has two layers in a ViewFlipper: layer 0 shows a
 * shared browser control, a tab arc and a four-slot shortcut grid, and layer 1 shows a grid of all
 * twelve function icons. init must run first: it reads the starting layer from the intent, builds
 * both layers and starts the page request whose reply, in httpCompleted, loads the browser and
 * begins a chain of image requests. Fling gestures and the d-pad toggle between layers through the
 * type field, and that field decides which views receive keys, touches and redraws. Grid clicks,
 * on either layer, and option-menu items open other screens, and both exit paths ask for
 * confirmation before calling destroy and finish.
 */
package com.fenbelio.dzh.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.fenbelio.dzh.GameConst;
import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.ctrl.BrowserCtrl;
import com.fenbelio.dzh.ctrl.MyGrid;
import com.fenbelio.dzh.ctrl.TabArc;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.Storage;
import com.fenbelio.dzh.trade.TradeMenu;
import com.fenbelio.dzh.trade.n.Protector;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.util.BaseFuction;
import com.fenbelio.dzh.util.Functions;

/**
 * 大盘指数
 *
 */
public class MainMenuScreen extends WindowsManager{
	/** 当前页：0为第一层，1为第二层 **/
	private int type;
	/**
	 * Reused through Globe.browser across screen instances, so its loaded page survives until
	 * destroy clears the global.
	 */
	private BrowserCtrl browser;
	private ViewFlipper main_Container;//主界面
	private RelativeLayout main_RelativeLayout;//主界面下层
	private FrameLayout main_FrameLayout;//主界面上层
	/** 第一层的快捷指令 **/
	private MyGrid grid_ShortCut;
	private FrameLayout tab_FrameLayout02;
	private MyGrid grid_IconAll;//二层界面
	private TabArc tab1;
	private TabArc tab2;
	/**
	 * Position selected in the shortcut grid, or -1 when nothing is selected; the d-pad right
	 * handler compares it with the last column.
	 */
	private int selectId;
	/**
	 * Position selected in the all-icons grid, or -1; the d-pad left handler uses it to find the
	 * left column.
	 */
	int selectId2;
	/** 浏览器顶部的y坐标 **/
	int h1;
	/**
	 * URL of the last page request, passed to executeData when the reply with id 999 arrives.
	 */
	private String curUrl;
	public ImageAdapter2 shortCutIcon;
	Animation animLeftIn = null;
	Animation animLeftOut = null;
	Animation animRightIn = null;
	Animation animRightOut = null;

	
	
	public static WindowsManager getInstance() {
		return getInstance_2();
	}
	
	@Override
	public void init() {
		// Also the screen id attached to every request sent from this screen.
		screenId = 1000;
		// Published for the static getters; they return null until the first init has run.
		instance = this;
		
		Intent intent = this.getIntent();  
        Bundle bd = intent.getExtras();  
        // With no extras the screen opens on layer 0.
        if(bd != null){
        	type = bd.getInt("type");
        }
        setContentView(R.layout.mainmenu_layout);

		main_Container =(ViewFlipper)findViewById(R.id.mainmenu_container);
		main_RelativeLayout = (RelativeLayout)findViewById(R.id.mainmenu_layout);
		main_FrameLayout = (FrameLayout)findViewById(R.id.mainmenu_framelayout);
		AlertFlipper =(FrameLayout)findViewById(R.id.mainmenu_alert);
		setAlert();
		mFlipper = (FrameLayout)findViewById(R.id.mainmenu_flipperframe);
		setFlipper();
		// Default shortcut set is the first four functions; these byte values index the
		// twelve-entry icon table, so each must stay in 0..11.
		if(Globe.ShortCutChoice==null){
			byte[]icons = new byte[4];
			icons[0]=0;
			icons[1]=1;
			icons[2]=2;
			icons[3]=3;
			Globe.ShortCutChoice = icons;
		}
		// The adapter keeps a reference to Globe.ShortCutChoice, and the click listener reads the
		// same global array, so both agree on slot contents while the global is not reassigned.
		shortCutIcon = new ImageAdapter2(this,Globe.ShortCutChoice);
		grid_ShortCut = (MyGrid) findViewById(R.id.mainmenu_grid);
		tab_FrameLayout02 = (FrameLayout)findViewById(R.id.mainmenu_framelayout2);
		grid_IconAll = (MyGrid) findViewById(R.id.mainmenu_gridall);
		
		animLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in_layout);
		animLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out_layout);
		animRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in_layout);
		animRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out_layout);
		
		initMainLayout();

		initGridViewLayout();
		
		// Uses the same URL and command id 999 as send, so automatic replies go through the same
		// page branch of httpCompleted.
		Request request = new Request(GameConst.qsurl, 999, screenId);
		setAutoRequest(request); 
		// Starting on layer 1 needs one flip, because the flipper begins on its first child.
		if(type==1){
			main_Container.showNext();
		}
		isRunning = true;

	}
	
	/**
	 * 主界面
	 */
	public void initMainLayout(){
			grid_ShortCut.setAdapter(shortCutIcon);
			grid_ShortCut.setNumColumns(4);
			grid_ShortCut.setGravity(Gravity.CENTER_HORIZONTAL);
			grid_ShortCut.setSelector(R.drawable.icon_down);
			grid_ShortCut.setOnItemClickListener(new ItemClickListener());
			grid_ShortCut.setOnItemSelectedListener(new ItemSelectListener());
			
			// Only a newly built browser sends the page request; a reused one keeps its content
			// and only restores curUrl for later replies.
			if(Globe.browser==null){
				browser = new BrowserCtrl(this);
				browser.setRect(Globe.rec_mainmenubrowser);
				send(GameConst.qsurl);
				Globe.browser = browser;
			}else{
				browser = Globe.browser;
				curUrl = GameConst.qsurl;
			}
			main_FrameLayout.removeAllViews();
			browser.setApplication(MainMenuScreen.this);
			
			// addView throws if the reused browser is still attached to another parent; in that
			// case a fresh browser is built, requested and stored globally instead.
			try{
				main_FrameLayout.addView(browser);
			}catch(Exception e){
				browser = new BrowserCtrl(this);
				browser.setRect(Globe.rec_mainmenubrowser);
				send(GameConst.qsurl);
				Globe.browser = browser;
				main_FrameLayout.removeAllViews();
				main_FrameLayout.addView(browser);
			}
			

			// Places the tab arc just under the browser, for example y 40, height 300 and scale
			// 1.5 give 40 + 300 + 15 = 355.
			int tabY = (int) (browser.y+browser.rect.height+10*Globe.scale_h);
			tab1 = new TabArc(this,2,20,(int)(10*Globe.scale_h),tabY );
			tab1.setKind(0);
			main_FrameLayout.addView(tab1);
	}
	
	/**
	 * 二层界面
	 */
	public void initGridViewLayout(){
			grid_IconAll.setAdapter(new ImageAdapter(this));
			grid_IconAll.setSelector(R.drawable.icon_down);
			// The column count here must match the modulus used for the left-column test in
			// onKeyDown: 4 in orientation 0 and 6 otherwise.
			if(orientation==0)
				grid_IconAll.setNumColumns(4);
			else
				grid_IconAll.setNumColumns(6);
			grid_IconAll.setOnItemClickListener(new ItemClickListener2());
			grid_IconAll.setOnItemSelectedListener(new ItemSelectListener2());
			tab2 = new TabArc(this,2,20,(int)(10*Globe.scale_h),50);
			tab2.setKind(1);
			tab_FrameLayout02.addView(tab2);
	}
		
	/**
	 * Supplies the layer-1 grid; position maps directly to the icon table, so the click listener's
	 * case numbers follow the same order.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		
		
		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return mImageIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		private Integer[] mImageIds = {
			R.drawable.smallicon01,
			R.drawable.smallicon02,
			R.drawable.smallicon03,					
			R.drawable.smallicon04,
			R.drawable.smallicon05,
			R.drawable.smallicon06,
			R.drawable.smallicon07,
			R.drawable.smallicon08,
			R.drawable.smallicon09,
			R.drawable.smallicon10,
			R.drawable.smallicon11,
			R.drawable.smallicon12,	
		};
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new scaled bitmap is decoded on each call, even when a view is recycled.
			Bitmap img = BaseFuction.createBitmap(mContext.getResources(),mImageIds[position],Globe.scale_h,Globe.scale_h);
			
			ImageView imageView;
			if(convertView == null){
				// Size is set only for new views; integer scaling by arg00/1100 truncates, for
				// example width 80 with arg00 550 gives 40, and a recycled view keeps its earlier
				// size.
				int imgW = img.getWidth();
				int imgH = img.getHeight();
				imgW = imgW * Globe.arg00/1100;
				imgH = imgH * Globe.arg00/1100;
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(imgW,imgH));
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}else{
				imageView = (ImageView) convertView;
			}
			imageView.setImageBitmap(img);
			return imageView;
		}
	}

	/**
	 * Supplies the shortcut grid; each slot shows the icon named by the byte stored at that slot.
	 */
	public static class ImageAdapter2 extends BaseAdapter {
		private Context mContext;
		/**
		 * Static, so building another adapter replaces the array seen by every instance.
		 */
		static ImageView [] imageView;
		byte[] shortCutIcon;
		
		public ImageAdapter2(Context c,byte[]icons) {
			mContext = c;
			shortCutIcon = icons;
			imageView = new ImageView[shortCutIcon.length];
		}

		public int getCount() {
			return shortCutIcon.length;
		}

		public ImageView getItem(int position) {
			
			// Indexes the view array by slot position, the same way getView stores views.
			return imageView==null?null:imageView[position];
		}

		public long getItemId(int position) {
			return position;
		}
		
		private Integer[] mImageIds = {
			R.drawable.smallicon01,
			R.drawable.smallicon02,
			R.drawable.smallicon03,					
			R.drawable.smallicon04,
			R.drawable.smallicon05,
			R.drawable.smallicon06,
			R.drawable.smallicon07,
			R.drawable.smallicon08,
			R.drawable.smallicon09,
			R.drawable.smallicon10,
			R.drawable.smallicon11,
			R.drawable.smallicon12,	
		};
		
		public View getView(int position, View convertView, ViewGroup parent) {
			Bitmap img = BaseFuction.createBitmap(mContext.getResources(),
					mImageIds[shortCutIcon[position]],Globe.scale_h,Globe.scale_h);
			if(convertView == null){
				int imgW = img.getWidth();
				int imgH = img.getHeight();
				imgW = imgW * Globe.arg00/1100;
				imgH = imgH * Globe.arg00/1100;
				// Each view is kept in its slot so getItem can return it later.
				imageView[position] = new ImageView(mContext);
				imageView[position].setLayoutParams(new AbsListView.LayoutParams(imgW,imgH));
				imageView[position].setAdjustViewBounds(true);
				imageView[position].setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else{
				imageView[position] = (ImageView) convertView;
			}
			imageView[position].setImageBitmap(img);
			return imageView[position];
		}
	}
	
	class ItemSelectListener implements AdapterView.OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			selectId = position;
			// On layer 0 a grid selection takes focus away from the browser, and losing the
			// selection gives it back.
			if(type==0){
				browser.isFocus= false;
				
				
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			selectId = -1;
			if(type==0)
				browser.isFocus= true;
		}
	}
	
	class ItemSelectListener2 implements AdapterView.OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			selectId2 = position;
		}

		public void onNothingSelected(AdapterView<?> parent) {
			selectId2 = -1;
		}
	}
	
	
	/** 第一层的快捷指令 **/
	class ItemClickListener implements AdapterView.OnItemClickListener   {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Translates the slot into a function index, so cases match the icon order and not the
			// grid position.
			int index = Globe.ShortCutChoice[position];
			Functions.Log("click="+position+";"+index);
			
			// With no mobile account, every function below 11 sends the user to mobile checking
			// and closes this screen; only index 11 opens without one.
			if(Storage.MOBILE_ACCOUNT.length==0&&index < 11){
				TradeHelper.checkMobile(getInstance_2());
				finish();
			}else{
				
				// 按快捷位置上所配置的功能跳转
				switch (index) {
				//自选股
				case 0:
					changeTo(StockMineListScreen.class);
					break;
				//资金排名	
				case 1:
					Bundle bd = new Bundle();
					bd.putInt("screenId", 4002);
					changeTo(CashRankingScreen.class, bd);
					break;
				//交易	
				case 2:
					// Both branches set the trade flag and finish this screen, whether or not a
					// trade login exists.
					if(TradeHelper.hasLogined()){
						changeTo(TradeMenu.class);
					}else{
						TradeHelper.enterTrade(MainMenuScreen.this);
					}
					Globe.isInTrade = true;
					finish();
					break;
				case 3:
					Bundle bd2 = new Bundle();
			    	bd2.putInt("screenId", 1200);
			    	changeTo(StockListScreen.class, bd2);
					break;
				case 4:
					showInputDialog();
					break;
				case 5:		
					Bundle bd4 = new Bundle();
			    	bd4.putInt("screenId", 1110);
					changeTo(StockListScreen.class,bd4);
					break;
				//外盘	
				case 6:		
					Bundle bd5 = new Bundle();
			    	bd5.putInt("screenId", 5000);
					changeTo(WorldMarketScreen.class, bd5);
					break;
					
				case 7:
					Bundle bd3 = new Bundle();
		        	bd3.putInt("screenId", 4602);
		    		changeTo(PartstaticScreen.class,bd3);
					break;
					
				//基金类别
				case 8:
					Bundle bd6 = new Bundle();
					bd6.putInt("screenId", 2600);
					bd6.putBoolean("isStock", false);
					changeTo(FundListScreen.class,bd6);
					break;
					
				//板块行情	
				case 9:
					Bundle bd7 = new Bundle();
					bd7.putInt("screenId", 4500);
					changeTo(StockRegionListScreen.class, bd7);
					break;
				case 10:	
					// Starts the settings screen directly and records this screen in the global
					// view container, instead of calling changeTo.
					BaseFuction.activeIntent(MainMenuScreen.this,SettingScreen.class);
					Globe.ViewContainer.addElement(MainMenuScreen.this);
					break;
				case 11:
					Bundle bd12 = new Bundle();
					bd12.putString("nexturl", "http://wap.example:12345/wap/1/qs/broker/intro/android/index.wml");
					changeTo(BrowserScreen.class,bd12);
					break;
				default:
					break;
				}
			}
			
		}
	}; 

	/** 第二层是全部 **/
	class ItemClickListener2 implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Uses the grid position directly as the function index, since this grid lists all
			// twelve icons in table order.
			if(Storage.MOBILE_ACCOUNT.length==0&&position < 11){
				TradeHelper.checkMobile(getInstance_2());
				finish();
			}else{
				
			switch (position) {
			//自选股
			case 0:
				changeTo(StockMineListScreen.class);
				break;
			//资金排名	
			case 1:
				Bundle bd = new Bundle();
				bd.putInt("screenId", 4002);
				changeTo(CashRankingScreen.class, bd);
				break;
			//交易	
			case 2:
				if(TradeHelper.hasLogined()){
					changeTo(TradeMenu.class);
				}else{
					TradeHelper.enterTrade(MainMenuScreen.this);
				}
				Globe.isInTrade = true;
				finish();
				break;
			case 3:
				Bundle bd2 = new Bundle();
		    	bd2.putInt("screenId", 1200);
		    	changeTo(StockListScreen.class, bd2);
				break;
				
			case 4:
				showInputDialog();
				break;
			case 5:		
				Bundle bd4 = new Bundle();
		    	bd4.putInt("screenId", 1110);
				changeTo(StockListScreen.class,bd4);
    	        
				break;
			//外盘	
			case 6:		
				Bundle bd5 = new Bundle();
		    	bd5.putInt("screenId", 5000);
				changeTo(WorldMarketScreen.class, bd5);
				break;
			case 7:
				Bundle bd6 = new Bundle();
	        	bd6.putInt("screenId", 4602);
	    		changeTo(PartstaticScreen.class,bd6);
				
				break;
			//基金类别
			case 8:
				Bundle bd7 = new Bundle();
				bd7.putInt("screenId", 2600);
				bd7.putBoolean("isStock", false);
				changeTo(FundListScreen.class,bd7);
				break;	
				
			//板块行情	
			case 9:
				Bundle bd9 = new Bundle();
				bd9.putInt("screenId", 4500);
				changeTo(StockRegionListScreen.class,bd9);
				break;
			case 10:	
				BaseFuction.activeIntent(MainMenuScreen.this,SettingScreen.class);
				Globe.ViewContainer.addElement(MainMenuScreen.this);
				break;
				
			case 11:
				Bundle bd12 = new Bundle();
				bd12.putString("nexturl", "http://wap.example:12345/wap/1/qs/broker/intro/android/index.wml");
				changeTo(BrowserScreen.class,bd12);
				break;
			default:
				break;
			}
		}
		  } }; 
	
	
	@Override
	public void showNotify() {
		// Lets the browser restore its position whenever the screen is shown again.
		browser.resetPos();
	}
	
	public int getType() {
		return type;
	}
	
	@Override
	public void onFlingLeft() {
		// type is toggled and not set from the direction, so a fling either way moves to the other
		// layer; focus then goes to that layer's grid.
		main_Container.setInAnimation(animLeftIn);
		main_Container.setOutAnimation(animLeftOut);
		main_Container.showPrevious();
		

		if(type==1){
			type = 0;
			grid_ShortCut.setFocusable(true);
			grid_ShortCut.requestFocus();
			browser.isFocus = false;
		} else{
			type = 1;
			grid_IconAll.setFocusable(true);
			grid_IconAll.requestFocus();
		}
		setAlert();
		
	}

	@Override
	public void onFlingRight() {
		// Mirror of onFlingLeft with the opposite animations; the type and focus changes are
		// identical.
		main_Container.setInAnimation(animRightIn);
		main_Container.setOutAnimation(animRightOut);
		main_Container.showNext();//这里是使用滑动展示页面。
		

		if(type==1){
			type = 0;
			grid_ShortCut.setFocusable(true);
			grid_ShortCut.requestFocus();
			browser.isFocus = false;
			
		}else{
			type = 1;
			grid_IconAll.setFocusable(true);
			grid_IconAll.requestFocus();
			
		}
		setAlert();
	}

	@Override
	public void onFlingUp() {
		if(browser!=null) browser.browserOnflingUp();
	}

	@Override
	public void onFlingDown() {
		if(browser!=null) browser.browserOnflingDown();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		
		
		// Keys are handled when on layer 1 or when a browser exists.
		if(type!=0||browser!=null){
			//返回
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Exit needs confirmation; cancelling does nothing and leaves the screen as it
				// was.
				new AlertDialog.Builder(this)
					 .setIcon(R.drawable.alert_dialog_icon)
					 .setTitle(R.string.ifwantquit)
					 .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
						 public void onClick(DialogInterface dialog, int whichButton) {
							// Trade state is cleared before destroy drops the shared browser and
							// finish closes the activity.
							Protector.getInstance().done();
							TradeHelper.clear();
							
							destroy();
							finish();
						 }
						 })
					 .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
						 public void onClick(DialogInterface dialog, int whichButton) {
						 }
						 })
					 .show();
			}else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if(type==0){
					// On layer 0, left goes to the browser only while the shortcut grid is not
					// focusable.
					if(grid_ShortCut.isFocusable()){
						//do nothing...
					}else{
						browser.onPressed(keyCode);
					}
				}else{
					if(grid_IconAll.isFocusable()){
						// 在第二层最左一列时切回第一层
						if(orientation==0){
							// Leaves layer 1 only from the leftmost column, for example position 8
							// in four columns gives 8 % 4 = 0; -1 gives -1 and does nothing.
							if(selectId2%4==0){
								onFlingLeft();
							}
						}else if(orientation==1){
							if(selectId2%6==0){
								onFlingLeft();
							}
						}
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if(type==0){
					
					
					if(grid_ShortCut.isFocusable()){
						// Position 3 is the last of the four shortcut columns, so pressing right
						// there moves to layer 1.
						if(selectId>=3){
							onFlingRight();
						}
					}else{
						
						
						browser.onPressed(keyCode);
						
					}
				}
			}
			
			// A separate chain, since back, left and right never match the keys below.
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				if(type==0){
					browser.onPressed(keyCode);
					
					// After the browser handles up, the grid is made focusable again only when the
					// browser has given up focus.
					if(browser.isFocus){
						grid_ShortCut.setFocusable(false);
					}else{
						grid_ShortCut.setFocusable(true);
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if(type==0){
					// First down moves focus from the grid into the browser, and later presses go
					// to the browser.
					if(grid_ShortCut.isFocusable()){
						grid_ShortCut.setFocusable(false);
						browser.isFocus = true;
					}else{
						browser.onPressed(keyCode);
					}
				}
			}else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if(type==0){
					if(browser.isFocus){
						browser.onPressed(keyCode);
					}
					
				}
			}
		}
		
		// Reports every key as not handled.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event before any early return, so flings and long
		// presses work on both layers.
		mGestureDetector.onTouchEvent(ev);
		
		if(type==0&&browser==null)
			return false;
		
		int touchAction = ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		
		Functions.Log("x="+x+";y="+y);
		x +=0;
		// Converts to browser coordinates, for example raw y 500 with beginY 120 gives 380, which
		// is then tested against browser.rect.
		y -=browser.beginY;
		
		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:
			if(type==0){
				if(browser.rect.contains(x, y)){
					browser.onPointerPressed(x, y);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(type==0){
				if(browser.rect.contains(x, y)){
					browser.onPointerDragged(x, y);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if(type==0){
				if(browser.rect.contains(x, y)){
					browser.onPointerReleased(x, y);
				}
			}
			break;
		}
		
		// Consumes the event in every case past the early return.
		return true;
	}

	@Override
	public void LongPressControl(MotionEvent e) {
		
		int x = (int) e.getX();
		int y = (int) e.getY();
		
		if(type==0&&browser==null)
			return ;
		
		if(type==0){
			// Same offset as onTouchEvent, so long presses use browser coordinates.
			y -=browser.beginY;
			browser.onLongPress(x, y);
		}	
	}

	

	/**************************************************
	 ****************************数据与绘制***********************
	 ****************************************************/
	
	private void send(String url){
		if(url!=null){
			curUrl = url;
			Request req = new Request(url, 999, screenId);
			// Requests sent here use id 999, so their reply takes the page branch of
			// httpCompleted.
			sendRequest(req,true); 
		}
	}
	private void sendImg(String url){
		if(url!=null){
			// Requests sent here use id 998, the image branch.
			Request req = new Request(url, 998, screenId);
			sendRequest(req,false); 
		}
	}
	@Override
	public void httpCompleted(Response resp) {
		
		// Images load one at a time: each reply asks for the next image URL, and the chain stops
		// when sendImg gets null.
		switch (resp.getCommId()) {
		case 998:
			
			browser.executeImg(resp.getData());
			
			sendImg(browser.getNextImgUrl());
			
			break;
			
		case 999:
			
			// Pairs the reply with curUrl, so send must have recorded the URL before this reply
			// arrives.
			browser.executeData(resp.getData(),curUrl);
			
			sendImg(browser.getNextImgUrl());
			break;

		default:
			break;
		}
		
	}

	
	@Override
	public void update() {
		// Skips redraws during a flip animation and invalidates only the views on the visible
		// layer.
		if(!main_Container.isFlipping()){
			if(browser!=null&&type == 0){
				browser.postInvalidate();
			} if(type==0&&tab1!=null){
				tab1.postInvalidate();
			}
			if(type==1&&tab2!=null){
				tab2.postInvalidate();
			}
			if(h1==0){
				h1 = Globe.rec_mainmenubrowser.getY();
				// Absolute top of the browser is the global offset plus the rect's y, for example
				// 50 + 70 = 120, and it is pushed to the browser once.
				Globe.beginY_mainmenubrowser = Globe.beginY+h1;
				browser.setBeginY(Globe.beginY_mainmenubrowser);
			}
		}
	}

	@Override
	public void clean() {
	}
	
	@Override
	public void destroy() {
		// Clearing the global makes the next init build and request a new browser.
		Globe.browser = null;
		main_RelativeLayout.removeAllViews();
		
		isRunning = false;
		isQuit  = true;
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.mainmenu, menu);
	}

	@Override
	public void onOptionMenuSelect(int id) {
		Bundle bd;
		switch(id){
			case R.id.mainmenu_01_2:
				bd = new Bundle();
				bd.putString("nexturl", "http://wap.example:12345/wap/" + Globe.wap + "/intro/android/index.wml");
				changeTo(BrowserScreen.class,bd);
			break;
			case R.id.mainmenu_02:
				bd = new Bundle();
				bd.putInt("screenId", 500);
				changeTo(RegisterScreen.class,bd);
			break;
			case R.id.mainmenu_03_1:
				// Switches layers only from layer 0, because onFlingLeft toggles and would
				// otherwise return to layer 0.
				if(type==0)
					onFlingLeft();
			break;
			case R.id.mainmenu_03_2:
				String infoUrl = "http://wap.example:12345/wap/" + Globe.wap + "/market/index.wml";
				bd = new Bundle();
				bd.putString("nexturl", infoUrl);
				changeTo(BrowserScreen.class,bd);
			break;
			case R.id.mainmenu_04:
				BaseFuction.activeIntent(MainMenuScreen.this,SettingScreen.class);
				Globe.ViewContainer.addElement(MainMenuScreen.this);
			break;
			case R.id.mainmenu_05:
				changeTo(ToldFriendScreen.class);
			break;
			case R.id.mainmenu_06:
				// Sets the text that the bulletin screen opened below will show.
				Globe.bulletinWords = "您当前版本为:5.20。\n"+"系统版本为:"+Globe.newVision+"\n点\"升级\"键后自动更新。";
		    	bd = new Bundle();
		    	bd.putInt("screenId", 2);
		    	changeTo(BulletScreen.class,bd);
			break;
			case R.id.mainmenu_08:
				//退出
				new AlertDialog.Builder(this)
				  	 .setIcon(R.drawable.alert_dialog_icon)
					 .setTitle(R.string.ifwantquit)
					 .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
						 public void onClick(DialogInterface dialog, int whichButton) {
							Protector.getInstance().done();
							TradeHelper.clear();
							
							destroy();
							finish();
						 }
					 })
					 .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
						 public void onClick(DialogInterface dialog, int whichButton) {
						 }
					 })
					 .show();
				break;
		}
	}


	@Override
	public void httpException(Exception e) {
		
	}
	
	/**
	 * Holds the most recently initialised screen, which the shortcut listeners pass to the mobile
	 * check.
	 */
	private static MainMenuScreen instance;

	public static MainMenuScreen getInstance_2() {
		return instance;
	}
	
		
}
