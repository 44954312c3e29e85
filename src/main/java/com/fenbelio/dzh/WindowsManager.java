/*
 * Abstract Activity base for the app's screens: it sets up a shared title bar, a stock-code input
 * dialog, scrolling index and alert bars, swipe detection, and request sending. onCreate calls the
 * subclass's init and then builds the title and input UI for the screenId that init left behind. A
 * RefreshHandler tick every 100 ms rotates the shared Globe ticker views and calls update. The
 * same tick repeats the screen's auto request and periodically sends alert and phone-number
 * requests. Requests go out through the sendRequest overloads to HttpHandler or SocketHandler.
 * Replies come back through completed or exception, which pass them to httpCompleted_Base and then
 * the subclass hooks only while requestInfo is set. Screens that navigate away are recorded in
 * Globe.ViewContainer so the removeScreen methods can finish them later.
 */
package com.fenbelio.dzh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fenbelio.dzh.ctrl.AlertTextCtrl;
import com.fenbelio.dzh.ctrl.FlashIndexTextView;
import com.fenbelio.dzh.http.HttpHandler;
import com.fenbelio.dzh.http.HttpListener;
import com.fenbelio.dzh.http.HttparallelClient;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.rms.RmsAdapter;
import com.fenbelio.dzh.socket.SocketHandler;
import com.fenbelio.dzh.socket.SocketListener;
import com.fenbelio.dzh.trade.n.DataBuffer;
import com.fenbelio.dzh.trade.n.Protector;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;
import com.fenbelio.dzh.util.Functions;
import com.fenbelio.dzh.view.BrowserScreen;
import com.fenbelio.dzh.view.CashRankingScreen;
import com.fenbelio.dzh.view.InitScreen;
import com.fenbelio.dzh.view.KlineScreen;
import com.fenbelio.dzh.view.MainMenuScreen;
import com.fenbelio.dzh.view.MinuteScreen;
import com.fenbelio.dzh.view.StockMineListScreen;
import com.fenbelio.dzh.wml.Browser;
import com.fenbelio.dzh.wml.element.MarElement;

import java.util.Hashtable;
import java.util.Vector;

public abstract class WindowsManager extends Activity implements HttpListener,
		SocketListener, GestureDetector.OnGestureListener {
	
	private static final int MESSAGETYPE_01 = 1;
	/**
	 * Tick period in milliseconds for RefreshHandler; every timing in the tick loop counts in
	 * these ticks.
	 */
	private static final int delayMillis = 100;
	/**
	 * Set in onCreate to the most recently created screen and returned by getInstance; onDestroy
	 * does not clear it.
	 */
	private static WindowsManager instance=null;
	/**
	 * Set by changeWindow to the screen that started the last navigation.
	 */
	protected static WindowsManager lastView=null;
	public Dialog inputDialog;
	protected FrameLayout mFlipper;
	public ViewFlipper inputFlipper;
	protected FrameLayout AlertFlipper;
	protected GestureDetector mGestureDetector;
	/**
	 * Swipe thresholds used by onFling: the first two are distances in pixels and the last is a
	 * velocity in pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	protected Bundle savedInstanceState;

	/**
	 * Rotation state for the flash index bar. buttonIndex grows every tick, and buttonId =
	 * (buttonIndex / 40) % item count. With 3 items and buttonIndex 125, 125/40 = 3 and 3 % 3 = 0,
	 * so the first item is shown.
	 */
	private int buttonId = 0;
	private int buttonIndex = 0;
	
	public int screenId;
	/**
	 * Multiplier for the auto-request period: autoSend fires when iFlashIndex reaches
	 * Globe.maxFrames * iFlashTime. setAllScreenFlashTime replaces this value from Globe on every
	 * tick according to screenId.
	 */
	private int iFlashTime = 15; 

	protected HttpHandler httpHandler = null;
	protected SocketHandler socketHandler = null;
	/**
	 * Holds {screenId, commId} of the last request sent. completed and exception hand a reply to
	 * the screen's handlers only while this is non-null. cancelRequest and exception clear it, so
	 * a reply arriving after that is dropped.
	 */
	protected int[] requestInfo = null;
	protected ProgressDialog m_Dialog;

	/**
	 * Tick counter toward the next auto request; resetFlashIndex sets it to 0 and sendFlashOnce
	 * moves it to just below the threshold.
	 */
	protected int iFlashIndex = 0;
	/**
	 * Request kept while a socket connects; connectSuccess sends it once the connection is up.
	 */
	protected Request socketFirstRequest = null;
	protected Request autoRequest = null;
	/**
	 * One auto-repeat request per screen, keyed by the screenId turned into a string; a second
	 * request for the same screen replaces the first.
	 */
	protected Hashtable<String, Request> autoHash = new Hashtable<String, Request>();
	protected int layoutId;
	/**
	 * init may set this to true, and onCreate then finishes the Activity at once without building
	 * any title or input UI.
	 */
	protected boolean isFinished;

	public LayoutInflater factory;
	public View textEntryView;
	public EditText inputEt;
	/**
	 * Which page of inputFlipper is showing, 0 or 1; it is only changed together with showNext or
	 * showPrevious so the two stay in step.
	 */
	private int input_Type;
	/** 菜单 */
	public AlertDialog menuDialog;
	protected Menu mMenu;
	protected TextView titleText_center;
	protected TextView titleText_left;
	protected TextView titleText_right;
	/**
	 * When set through setTitleText before onCreate reaches the title step, this text replaces the
	 * screenId-based title.
	 */
	String leftTitleText;
	/**
	 * True only when onCreate ran to its end. The first onResume after that skips ticker setup and
	 * then clears the flag. Screens that return early from onCreate keep it false, so their first
	 * onResume does set up the tickers.
	 */
	private boolean isCreated;
	protected boolean isQuit;

	HttparallelClient hpct = null;

	private final byte STKLABEL_LENGTH = 6;

	/**
	 * Gates the tick loop: a tick that finds this false does no work and does not schedule the
	 * next tick.
	 */
	public boolean isRunning;

	public void onCreate(Bundle savedInstanceState) {
		Functions.Log(this.toString(), "create windowsmannager");
		super.onCreate(savedInstanceState);
		// Orientation is fixed to portrait; Globe's full-screen sizes are still compared later to
		// skip the tickers when width exceeds height.
		this.setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		instance=this;
		this.savedInstanceState = savedInstanceState;
		// 载入程序的标题栏
		if (this instanceof InitScreen) {
			this.requestWindowFeature(Window.FEATURE_PROGRESS);
		} else {
			this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
		Display display=((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		orientation=display.getOrientation();
		// The field initializer already creates a handler; this covers the case where onDestroy
		// has set it to null.
		if(myRefreshHandler==null){
			myRefreshHandler=new RefreshHandler();
		}
		this.isRunning=true;
		// Starts the tick loop; sleep drops any pending tick first, so the later call in onResume
		// does not start a second loop.
		myRefreshHandler.sleep(delayMillis);
		this.isFinished=false;
		// 调用初始化函数
		init();
		if (isFinished) {
			this.finish();
		} else {
			mGestureDetector =new GestureDetector(this);
			// Screens 100, 101, 500 and 502 get no custom title, input dialog or key buttons.
			// titleText_left stays null for them, and setTitle() reaches its default case, which
			// leaves the title alone.
			if (screenId != 100 && screenId != 101
					&&screenId!=500 &&screenId!=502 ) {
				// 载入程序的标题栏
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
						R.layout.custom_title_1);
				// 更改程序的标题栏，注意按照顺序更改值
				titleText_right = (TextView) findViewById(R.id.right_text);
			    titleText_left = (TextView) findViewById(R.id.left_text);
		 
				titleText_left.setTextColor(Color.BLACK);
				
				titleText_left.setTextSize(Globe.titleFontSize);
				titleText_right.setTextColor(Color.BLACK);
				titleText_center = (TextView) findViewById(R.id.center_text);

				// These screens return before setTitle runs and before isCreated is set, and they
				// build no input dialog. Their right title also gets no click listener, so tapping
				// it does nothing.
				if (screenId == 3050 || screenId == 3000 || screenId == 3001 || screenId == 3034 || screenId == 3003
						|| screenId == 3004 || screenId == 3053 || screenId == 3051 || screenId == 3005
						|| screenId == 3002 || screenId == 3054 || screenId == 3055 || screenId == 3056
						|| screenId == 3057 || screenId == 3058 || screenId == 3059 || screenId == 3060
						|| screenId == 3061 || screenId == 3062 || screenId == 3063 || screenId == 3065
						|| screenId == 3064 || screenId == 3066 || screenId == 3068 || screenId == 3069
						|| screenId == 3070 || screenId == 3046 || screenId == 3072 || screenId == 3073
						|| screenId == 3071 || screenId == 3074 || screenId == 3075 || screenId == 3076
						|| screenId == 3077 || screenId == 3078 || screenId == 3081 || screenId == 3079
						|| screenId == 3080 || screenId == 3047 || screenId == 3082 || screenId == 3083
						|| screenId == 3084 || screenId == 3085 || screenId == 3052 || screenId == 3067
						|| screenId == 3086){
					// these screens keep an empty right title and skip the rest of the title setup
					titleText_right.setText("");
					return;
				} else {
					// On all other titled screens, tapping the right title opens the stock-code
					// input dialog.
					titleText_right.setTextSize(Globe.titleFontSize);
					titleText_right.setOnClickListener(new textClickListener());
					// initInputDialog must run before initButton, because initButton looks up the
					// buttons inside the textEntryView that initInputDialog inflates.
					initInputDialog();
					initButton();
					
				}
			}
			// A title set through setTitleText wins over the screenId switch in setTitle().
			if (leftTitleText == null) {
				setTitle();
			} else {
				setTitle(leftTitleText);
			}
			isCreated = true;
		}
		
	}
	
	
	/**
	 * Releases this screen's network clients and views and drops it from Globe.ViewContainer.
	 */
	public void onDestroy() {
		Functions.Log(this.toString(), "destroy windowsmannager");
		super.onDestroy();
		destroy();
		// Dismissing the dialog here keeps a progress dialog from outliving its Activity window.
		if(m_Dialog!=null){
			this.m_Dialog.dismiss();
			Functions.Log(this.toString(), "onDestroy dissmiss dialog");
		}
		
		// The flipper containers are emptied because they may hold the Globe ticker views, which
		// other screens re-attach later.
		if (mFlipper != null) {
			mFlipper.removeAllViews();
			mFlipper = null;
		}
		if (AlertFlipper != null) {
			AlertFlipper.removeAllViews();
			AlertFlipper = null;
		}

		if (socketHandler != null) {
			socketHandler.cleanup();
			socketHandler = null;
		}
		if (httpHandler != null) {
			httpHandler.cleanup();
			httpHandler = null;
		}
		if (hpct != null) {
			hpct.cleanup();
			hpct = null;
		}
		// isRunning is cleared before the handler reference is dropped, so a tick already queued
		// finds isRunning false and stops without rescheduling.
		isRunning = false;
		myRefreshHandler = null;
		autoHash = null;
		requestInfo = null;
		mMenu = null;
		socketFirstRequest = null;
		autoRequest = null;
		// Removing the entry here lets removeAllScreen and the other removal methods call finish
		// on a screen without removing it themselves.
		Globe.ViewContainer.removeElement(this);

	}


	public void onStart() {
		super.onStart();
		Functions.Log(this.toString(), "start windowsmannager");
	}

	
	
	/**
	 * Stops the tick loop and closes all network clients, so a new screen does not receive replies
	 * meant for this one.
	 */
	public void onPause() {
		super.onPause();
		isRunning = false;
		if(m_Dialog!=null){
			this.m_Dialog.dismiss();
			Functions.Log(this.toString(), "onPause dissmiss dialog");
		}
		
		// Handlers are set to null so that the next sendRequest builds new ones after the cleanup.
		if (socketHandler != null) {
			socketHandler.cleanup();
			socketHandler = null;
		}
		if (httpHandler != null) {
			httpHandler.cleanup();
			httpHandler = null;
		}
		// The shared Globe ticker views are detached while the containers are kept. An Android
		// view can have only one parent, so the next screen has to be able to add them.
		if (mFlipper != null) {
			mFlipper.removeAllViews();
		}
		if (AlertFlipper != null) {
			AlertFlipper.removeAllViews();
		}
		if (hpct != null) {
			hpct.cleanup();
			hpct = null;
		}
		Functions.Log(this.toString(), "pause windowsmannager");
	}

	public void onResume() {
		super.onResume();
		Functions.Log(this.toString(), "resume windowsmannager");
		// Restarts the tick loop that onPause stopped through isRunning.
		this.isRunning = true;
		myRefreshHandler.sleep(delayMillis);
		// When Globe.ShortCutChange is set, the main menu refreshes its shortcut grid once and
		// clears the flag.
		if (this instanceof MainMenuScreen&&Globe.ShortCutChange) {
				((MainMenuScreen)this).shortCutIcon.notifyDataSetChanged();
			Globe.ShortCutChange=false;
		}
		// On the first resume after a full onCreate the tickers are skipped. On any later resume,
		// or after an early return from onCreate, the tickers and alert are attached again.
		if(!isCreated){
			showNotify();
			setFlipper();
			setAlert();
		}
		isCreated=false;
	}

	

	/**
	 * Builds the stock-code dialog once per screen; its confirm button turns the typed text into a
	 * navigation command.
	 */
	private void initInputDialog() {
		factory = LayoutInflater.from(this);
		textEntryView = factory.inflate(R.layout.input_layout, null);
		inputDialog = new AlertDialog.Builder(this).setTitle(R.string.xzgp)
				.setView(textEntryView).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The text is trimmed and upper-cased before use, so " 600000 " and
						// "600000" lead to the same code.
						String code = inputEt.getText().toString().trim();
						code=code.toUpperCase();
						// Empty input shows a centred toast and sends nothing; in both cases the
						// field is cleared and the dialog closed.
						if (code.length()==0) {
							Toast to = Toast.makeText(WindowsManager.this,
									"", Toast.LENGTH_SHORT);
							to.setGravity(Gravity.CENTER, 0, 0);
							to.show();

						} else {
							inputCodeProcess(code);
						}
						inputEt.setText("");
						inputDialog.dismiss();
					}
				}).create();
	}
	
	
	
	/**
	 * Looks up the two keypad pages in textEntryView and attaches one shared listener to every
	 * key; the listener tells the keys apart by view id.
	 */
	private void initButton()
	{
		inputFlipper=(ViewFlipper) textEntryView.findViewById(R.id.input_flipper);
		inputEt=(EditText) textEntryView.findViewById(R.id.et_input);
		Button btn1_19=(Button) textEntryView.findViewById(R.id.input_btn1_19);
		Button btn2_28=(Button) textEntryView.findViewById(R.id.input_btn2_28);
		Button btn1_16=(Button) textEntryView.findViewById(R.id.input_btn1_16);
		Button btn2_24=(Button) textEntryView.findViewById(R.id.input_btn2_24);
		Button btn1_1=(Button) textEntryView.findViewById(R.id.input_btn1_1);
		Button btn1_2=(Button) textEntryView.findViewById(R.id.input_btn1_2);
		Button btn1_3=(Button) textEntryView.findViewById(R.id.input_btn1_3);
		Button btn1_4=(Button) textEntryView.findViewById(R.id.input_btn1_4);
		Button btn1_5=(Button) textEntryView.findViewById(R.id.input_btn1_5);
		Button btn1_6=(Button) textEntryView.findViewById(R.id.input_btn1_6);
		Button btn1_7=(Button) textEntryView.findViewById(R.id.input_btn1_7);
		Button btn1_8=(Button) textEntryView.findViewById(R.id.input_btn1_8);
		Button btn1_9=(Button) textEntryView.findViewById(R.id.input_btn1_9);
		Button btn1_10=(Button) textEntryView.findViewById(R.id.input_btn1_10);
		Button btn1_11=(Button) textEntryView.findViewById(R.id.input_btn1_11);
		Button btn1_12=(Button) textEntryView.findViewById(R.id.input_btn1_12);
		Button btn1_13=(Button) textEntryView.findViewById(R.id.input_btn1_13);
		Button btn1_14=(Button) textEntryView.findViewById(R.id.input_btn1_14);
		Button btn1_15=(Button) textEntryView.findViewById(R.id.input_btn1_15);
		Button btn1_17=(Button) textEntryView.findViewById(R.id.input_btn1_17);
		Button btn1_18=(Button) textEntryView.findViewById(R.id.input_btn1_18);
		Button btn1_20=(Button) textEntryView.findViewById(R.id.input_btn1_20);
		Button btn2_1=(Button) textEntryView.findViewById(R.id.input_btn2_1);
		Button btn2_2=(Button) textEntryView.findViewById(R.id.input_btn2_2);
		Button btn2_3=(Button) textEntryView.findViewById(R.id.input_btn2_3);
		Button btn2_4=(Button) textEntryView.findViewById(R.id.input_btn2_4);
		Button btn2_5=(Button) textEntryView.findViewById(R.id.input_btn2_5);
		Button btn2_6=(Button) textEntryView.findViewById(R.id.input_btn2_6);
		Button btn2_7=(Button) textEntryView.findViewById(R.id.input_btn2_7);
		Button btn2_8=(Button) textEntryView.findViewById(R.id.input_btn2_8);
		Button btn2_9=(Button) textEntryView.findViewById(R.id.input_btn2_9);
		Button btn2_10=(Button) textEntryView.findViewById(R.id.input_btn2_10);
		Button btn2_11=(Button) textEntryView.findViewById(R.id.input_btn2_11);
		Button btn2_12=(Button) textEntryView.findViewById(R.id.input_btn2_12);
		Button btn2_13=(Button) textEntryView.findViewById(R.id.input_btn2_13);
		Button btn2_14=(Button) textEntryView.findViewById(R.id.input_btn2_14);
		Button btn2_15=(Button) textEntryView.findViewById(R.id.input_btn2_15);
		Button btn2_16=(Button) textEntryView.findViewById(R.id.input_btn2_16);
		Button btn2_17=(Button) textEntryView.findViewById(R.id.input_btn2_17);
		Button btn2_18=(Button) textEntryView.findViewById(R.id.input_btn2_18);
		Button btn2_19=(Button) textEntryView.findViewById(R.id.input_btn2_19);
		Button btn2_20=(Button) textEntryView.findViewById(R.id.input_btn2_20);
		Button btn2_21=(Button) textEntryView.findViewById(R.id.input_btn2_21);
		Button btn2_22=(Button) textEntryView.findViewById(R.id.input_btn2_22);
		Button btn2_23=(Button) textEntryView.findViewById(R.id.input_btn2_23);
		Button btn2_25=(Button) textEntryView.findViewById(R.id.input_btn2_25);
		Button btn2_26=(Button) textEntryView.findViewById(R.id.input_btn2_26);
		Button btn2_27=(Button) textEntryView.findViewById(R.id.input_btn2_27);
		Button btn2_29=(Button) textEntryView.findViewById(R.id.input_btn2_29);
		
		InputBtnClickListener ipListener=new InputBtnClickListener();
		btn1_1.setOnClickListener(ipListener);
		btn1_2.setOnClickListener(ipListener);
		btn1_3.setOnClickListener(ipListener);
		btn1_4.setOnClickListener(ipListener);
		btn1_5.setOnClickListener(ipListener);
		btn1_6.setOnClickListener(ipListener);
		btn1_7.setOnClickListener(ipListener);
		btn1_8.setOnClickListener(ipListener);
		btn1_9.setOnClickListener(ipListener);
		btn1_10.setOnClickListener(ipListener);
		btn1_11.setOnClickListener(ipListener);
		btn1_12.setOnClickListener(ipListener);
		btn1_13.setOnClickListener(ipListener);
		btn1_14.setOnClickListener(ipListener);
		btn1_15.setOnClickListener(ipListener);
		btn1_16.setOnClickListener(ipListener);
		btn1_17.setOnClickListener(ipListener);
		btn1_18.setOnClickListener(ipListener);
		btn1_19.setOnClickListener(ipListener);
		btn1_20.setOnClickListener(ipListener);
		btn2_1.setOnClickListener(ipListener);
		btn2_2.setOnClickListener(ipListener);
		btn2_3.setOnClickListener(ipListener);
		btn2_4.setOnClickListener(ipListener);
		btn2_5.setOnClickListener(ipListener);
		btn2_6.setOnClickListener(ipListener);
		btn2_7.setOnClickListener(ipListener);
		btn2_8.setOnClickListener(ipListener);
		btn2_9.setOnClickListener(ipListener);
		btn2_10.setOnClickListener(ipListener);
		btn2_11.setOnClickListener(ipListener);
		btn2_12.setOnClickListener(ipListener);
		btn2_13.setOnClickListener(ipListener);
		btn2_14.setOnClickListener(ipListener);
		btn2_15.setOnClickListener(ipListener);
		btn2_16.setOnClickListener(ipListener);
		btn2_17.setOnClickListener(ipListener);
		btn2_18.setOnClickListener(ipListener);
		btn2_19.setOnClickListener(ipListener);
		btn2_20.setOnClickListener(ipListener);
		btn2_21.setOnClickListener(ipListener);
		btn2_22.setOnClickListener(ipListener);
		btn2_23.setOnClickListener(ipListener);
		btn2_24.setOnClickListener(ipListener);
		btn2_25.setOnClickListener(ipListener);
		btn2_26.setOnClickListener(ipListener);
		btn2_27.setOnClickListener(ipListener);
		btn2_28.setOnClickListener(ipListener);
		btn2_29.setOnClickListener(ipListener);
		
	}
	
	/**
	 * Handles the keypad keys by id. Page-switch keys move between the two pages, two shortcut
	 * keys open an empty minute chart, and backspace and clear keys edit the field. Any other key
	 * appends its own label.
	 */
	class InputBtnClickListener implements View.OnClickListener{

		public void onClick(View v) {
			Button tmp=(Button)v;
			int id=tmp.getId();
			if(id==R.id.input_btn1_19)
			{
				// The page flag is checked so that a repeated tap on the switch key does not flip
				// the page twice.
				if(input_Type==0)
				{
					input_Type=1;
					inputFlipper.showNext();
				}
			}
			else if(id==R.id.input_btn2_28)
			{
				if(input_Type==1)
				{
					input_Type=0;
					inputFlipper.showPrevious();
				}
			}
			else if(id==R.id.input_btn1_1)
			{
				// Clears the current stock and opens MinuteScreen with the "check" extra. Every
				// tracked screen except id 1000 is finished, and the current screen also closes
				// unless it is the main menu.
				Globe.stockCode = "";
				Globe.stockName = "";
				removeScreenWithoutId(1000);
				Bundle bd = new Bundle();
				bd.putBoolean("check", true);
				changeTo(MinuteScreen.class,bd);
				if (!(WindowsManager.this instanceof MainMenuScreen))
					finish();
				inputEt.setText("");
				inputDialog.dismiss();
			}
			else if(id==R.id.input_btn1_5)
			{
				Globe.stockCode = "";
				Globe.stockName = "";
				removeScreenWithoutId(1000);
				Bundle bd = new Bundle();
				bd.putBoolean("check", true);
				changeTo(MinuteScreen.class,bd);
				if (!(WindowsManager.this instanceof MainMenuScreen))
					finish();
				inputEt.setText("");
				inputDialog.dismiss();
			}
			else if(id==R.id.input_btn1_16||id==R.id.input_btn2_24)
			{
				// delete the character before the cursor
				int i=Selection.getSelectionStart(inputEt.getText());
				if(i>0){
					StringBuffer sb=new StringBuffer();
					String str=inputEt.getText().toString();
					String str1=str.substring(0,i-1);
					String str2="";
					if(i<str.length())
					{
						str2=str.substring(i,str.length());
					}
					sb.append(str1);
					sb.append(str2);
					inputEt.setText(sb.toString());
					Selection.setSelection(inputEt.getText(), i-1);
				}
			}
			else if(id==R.id.input_btn1_20||id==R.id.input_btn2_29)
			{
				// Clears the whole input.
				inputEt.setText("");
			}
			else
			{
			String btnText=tmp.getText().toString();
			StringBuffer sb=new StringBuffer();
			String str=inputEt.getText().toString();
				sb.append(str);
				// input is limited to 6 characters
				if(sb.length()<6&&sb.length()+btnText.length()<=6)
				{
					sb.append(btnText);
				}
				inputEt.setText(sb.toString());
				Selection.setSelection(inputEt.getText(), sb.length());
			}
		}
		
	}


	/**
	 * Shows a warning text from Globe.limitsString. A code at or past the array end shows nothing
	 * at all. A negative code, or an entry that is null or empty, shows the fixed fallback
	 * message.
	 */
	public void showLimitDialog(int code) {
		if (code >= Globe.limitsString.length)
			return;
		String body = null;
		if (code >= 0) {
			body = Globe.limitsString[code];
		} else {
			body = "此服务现暂时关闭,具体开放时间与办法请关注明远公告！";
		}
		if (body == null || body.length() == 0) {
			body = "此服务现暂时关闭,具体开放时间与办法请关注明远公告！";
		}
		String positiveBtn = this.getString(R.string.confirm);
		// The positive button's listener is empty; the button only closes the dialog.
		new AlertDialog.Builder(this).setTitle(getString(R.string.warn))
				.setMessage(body).setPositiveButton(positiveBtn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
							}
						}).show();
	}

	
	public void showInputDialog() {
		inputDialog.show();
	}

	/**
	 * Turns a typed code into navigation. Fixed codes open particular screens, and any other text
	 * is taken as a stock code. Most branches first finish every tracked screen except id 1000,
	 * then start the target screen. The current screen finishes itself unless it is the main menu.
	 */
	public void inputCodeProcess(String tmp) {
		if (tmp.equals("05"))
		{		
			// "05" switches between screens 2100 and 2000. From 2100 it finishes the tracked 2000
			// screen and opens the minute chart; from 2000 it opens the K-line chart. On any other
			// screen "05" does nothing.
			if (screenId == 2100) {
				removeScreenById(2000);
				changeTo(MinuteScreen.class);
				finish();
			} else if (screenId == 2000) {
				changeTo(KlineScreen.class);
				finish();
			}
		}
		else if (tmp.equals("03")) {
			Globe.stockCode = "";
			Globe.stockName = "";
			removeScreenWithoutId(1000);
			changeTo(MinuteScreen.class);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
		} 
		else if (tmp.equals("04")) {
			Globe.stockCode = "";
			Globe.stockName = "";
			removeScreenWithoutId(1000);
			changeTo(MinuteScreen.class);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
		}
		else if (tmp.equals("06")) {
			removeScreenWithoutId(1000);
			changeTo(StockMineListScreen.class);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
		}
        else if(tmp.equals("08"))
        {
            // code 08 has no action
        }
		else if (tmp.equals("60")) {
			// Codes "60" to "70" open CashRankingScreen with screenId 4002 + (code − 60); for
			// example "65" gives 4007.
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4002);
			changeTo(CashRankingScreen.class,bd);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
		} 
		else if (tmp.equals("61")) {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4003);
			changeTo(CashRankingScreen.class,bd);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
		} 
		else if (tmp.equals("62")) {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4004);
			changeTo(CashRankingScreen.class,bd);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
		} 
		else if (tmp.equals("63")) {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4005);
			changeTo(CashRankingScreen.class,bd);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
		} 
		else if (tmp.equals("64")) {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4006);
			changeTo(CashRankingScreen.class,bd);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
		} 
		else if (tmp.equals("65")) {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4007);
			changeTo(CashRankingScreen.class,bd);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
		} 
		else if (tmp.equals("66")) {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4008);
			changeTo(CashRankingScreen.class,bd);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
		} 
		else if (tmp.equals("67")) {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4009);
			changeTo(CashRankingScreen.class,bd);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
		} 
		else if (tmp.equals("68")) {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4010);
			changeTo(CashRankingScreen.class,bd);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
		} 
		else if (tmp.equals("69")) {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4011);
			changeTo(CashRankingScreen.class,bd);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
		} 
		else if (tmp.equals("70")) {
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4012);
			changeTo(CashRankingScreen.class,bd);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
		}else {
			// Any other input becomes Globe.stockCode, for example "600000", and the minute chart
			// opens with "check" set. getOtherInstance is then handed this screen.
			removeScreenWithoutId(1000);
			Globe.stockCode = tmp;
			Globe.stockName = "";
			Bundle bd = new Bundle();
			bd.putBoolean("check", true);
			changeTo(MinuteScreen.class,bd);
			if (!(WindowsManager.this instanceof MainMenuScreen))
				finish();
			MinuteScreen.getOtherInstance(this);
		}
	}

	public void onOptionMenuSelect(String menuTitle, int index) {
	}

	public String str_MenuTitle = "";

	/**
	 * Does nothing unless both arguments are non-null. The title is saved in str_MenuTitle so the
	 * item listener can report it along with the tapped index.
	 */
	public void showMenuDialog(String menuTitle, String menuItems[]) {
		if (menuItems != null && menuTitle != null) {
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(
					R.layout.alert_menu_layout, null);
			str_MenuTitle = menuTitle;
			ListView list = (ListView) textEntryView
					.findViewById(R.id.alert_menu_list);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, menuItems);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new menuOnItemClickListener());
			menuDialog = new AlertDialog.Builder(this).setTitle(menuTitle)
					.setView(textEntryView).show();
		}
	}

	/**
	 * Reports the chosen row to onOptionMenuSelect(String, int) with the saved title, then cancels
	 * the dialog.
	 */
	class menuOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> adapter, View v, int index,
				long lng) {
			onOptionMenuSelect(str_MenuTitle, index);
			menuDialog.cancel();
		}
	}

	protected int index;
	public void setIndex(int index){
		this.index=index;
	}
	
	/**
	 * Attaches the shared flash index view to this screen's container. The view is placed in the
	 * middle band on chart screens and in the bottom band elsewhere.
	 */
	public void setFlipper() {
	
		if (mFlipper != null) {
			if (this instanceof MinuteScreen
					|| this instanceof KlineScreen) {
				// In landscape the chart screens show no ticker at all.
				if (Globe.fullScreenHeight < Globe.fullScreenWidth) {
					return;
				}
			}
			if (Globe.m_flashIndexTextViews == null
					|| Globe.m_flashIndexTextViews.getLength() == 0) {
				return;
			}
			// Clearing Globe.isFlashIndex marks the current data as attached; httpCompleted_Base
			// sets it again when new 2207 data arrives, and updateFlashIndexItem then re-attaches.
			Globe.isFlashIndex = false;
			mFlipper.removeAllViews();
			try {
				mFlipper.addView(Globe.m_flashIndexTextViews);
				if (this instanceof MinuteScreen
						|| this instanceof KlineScreen) {
					Globe.m_flashIndexTextViews.setRect(Globe.recFlashIndex_Middle);
				} else {
					Globe.m_flashIndexTextViews.setRect(Globe.recFlashIndex_Bottom);
				}

			} catch (Exception e) {
				Functions.Log(this.toString(), "add flash error");
				Globe.m_flashIndexTextViews = null;
				if (hpct != null) {
					hpct.cleanup();
					hpct = null;
				}
				hpct = new HttparallelClient(this);
				hpct.send();
			}
		}
	}

	/**
	 * Runs every tick. It re-attaches the shared view when new data has arrived, then advances the
	 * rotation counter and redraws.
	 */
	public void updateFlashIndexItem() {
		if (mFlipper == null || mFlipper.getChildCount() == 0) {
			return;
		}
		if (Globe.m_flashIndexTextViews == null) {
			return;
		}
		if (this instanceof MinuteScreen
				|| this instanceof KlineScreen) {
			if (Globe.fullScreenHeight < Globe.fullScreenWidth) {
				return;
			}
		}
		// Re-attachment only happens when there are at least two items.
		if (Globe.m_flashIndexTextViews.getLength() >= 2) {
			if (Globe.isFlashIndex) {
				Globe.isFlashIndex = false;
				mFlipper.removeAllViews();
				if (Globe.m_flashIndexTextViews != null) {
					try {
					mFlipper.addView(Globe.m_flashIndexTextViews);
					} catch (Exception e) {
						Functions.Log(this.toString(), "update flash error");
						Globe.m_flashIndexTextViews = null;
						if (hpct != null) {
							hpct.cleanup();
							hpct = null;
						}
						hpct = new HttparallelClient(this);
						hpct.send();
					}
				}
				
			}
		}

		try {
			// The counter grows by 1 per tick when the view's name is empty and by 3 otherwise. At
			// 40 counts per item, that is 40 ticks or about 14 ticks per item.
			if (Globe.m_flashIndexTextViews.getName().equals("")) {
				buttonIndex++;
			} else {
				buttonIndex += 3;
			}
			buttonId = (buttonIndex / 40)%Globe.m_flashIndexTextViews.getLength();
			Globe.m_flashIndexTextViews.setId(buttonId);
			Globe.m_flashIndexTextViews.postInvalidate();
		} catch (Exception e) {

		}

	}
	

	/**
	 * Attaches the shared alert bar to this screen, creating a single red default message when
	 * none exists yet. The rectangle used depends on whether this is the main menu and, if so, on
	 * its type.
	 */
	public void setAlert() {
		if (AlertFlipper != null) {
			if (Globe.m_AlertTextCtrl == null) {

				Vector<MarElement> tmp = new Vector<MarElement>();
				MarElement element = new MarElement(Color.RED,1,0);
				element.setName("欢迎使用嘉禾投资明远");
				tmp.addElement(element);
				Globe.m_AlertTextCtrl=new AlertTextCtrl(this,tmp);
			}
			if (Globe.m_AlertTextCtrl != null) {
				Globe.isFlashIndex=false;
				AlertFlipper.removeAllViews();
				try {
					AlertFlipper.addView(Globe.m_AlertTextCtrl);
					if(this instanceof MainMenuScreen){
						if(((MainMenuScreen)this).getType()==0)
						{
					Globe.m_AlertTextCtrl.setRect(Globe.rec_Alert);
						}
						else
						{
							Globe.m_AlertTextCtrl.setRect(Globe.rec_Alert_2);
						}
					}
					else
					{
						Globe.m_AlertTextCtrl.setRect(Globe.rec_Alert_3);
					}

				} catch (Exception e) {
					Functions.Log(this.toString(), "add alert error");
					Globe.m_AlertTextCtrl=null;
					send_alert();
				}
			}

		}
	}

	/**
	 * Runs every tick. When httpCompleted_Base has set Globe.isRefreshAlert and the control holds
	 * at least one item, the bar is re-attached and the flag cleared. The control is then redrawn.
	 */
	public void updateAlertText() {
		if (AlertFlipper == null || AlertFlipper.getChildCount() == 0) {
			return;
		}
		if (Globe.m_AlertTextCtrl == null) {
			return;
		}
		if (Globe.isRefreshAlert) {
			if (Globe.m_AlertTextCtrl.getLength() >= 1) {
				Globe.isRefreshAlert = false;
				AlertFlipper.removeAllViews();
				try {
					AlertFlipper.addView(Globe.m_AlertTextCtrl);
					if(this instanceof MainMenuScreen){
						if(((MainMenuScreen)this).getType()==0)
						{
					Globe.m_AlertTextCtrl.setRect(Globe.rec_Alert);
						}
						else
						{
							Globe.m_AlertTextCtrl.setRect(Globe.rec_Alert_2);
						}}
					else
					{
						Globe.m_AlertTextCtrl.setRect(Globe.rec_Alert_3);
					}
				} catch (Exception e) {
					Functions.Log(this.toString(), "update alert error");
					Globe.m_AlertTextCtrl=null;
					send_alert();
				}
			}
		}
		Globe.m_AlertTextCtrl.postInvalidate();
	}

	
	class textClickListener implements View.OnClickListener {

		public void onClick(View v) {
			showInputDialog();
		}

	}


	/**
	 * Chooses the left title from screenId. Most listed ids blank the title, and 2100 shows
	 * Globe.stockName. Ids not listed leave the current title unchanged, because str stays null.
	 */
	public void setTitle() {
		String str = null;
		switch (screenId) {
		case 1100:
			str = "";
			break;
		case 1101:
			str = "批量处理自选";
			break;
		case 1110:
			str = "";
			break;
		case 1200:
			str = "";
			break;
		case 2020:
			str = "";
			break;
		case 2030:
			str = "";
			break;
		case 2040:
			str = "";
			break;
		case 2100:
			str = Globe.stockName + "";
			break;
		case 2200:
			str = "";
			break;
		case 2300:
			str = "";
			break;
		case 2400:
			str = "";
			break;
		case 2500:
			str = "";
			break;
		case 2600:
			str = "";
			break;
		case 2601:
			str = "";
			break;
		case 2602:
			str = "";
			break;
		case 3000:
			str = "";
			break;
		case 3001:
			str = "";
			break;
		case 3002:
			str = "";
			break;
		case 3003:
			str = "";
			break;
		case 3004:
			str = "";
			break;
		case 3005:
			str = "";
			break;
		case 3034:
			str = "";
			break;
		case 3046:
			str = "";
			break;
		case 3047:
			str = "";
			break;
		case 3050:
			str = "";
			break;
		case 3051:
			str = "";
			break;
		case 3052:
			str = "";
			break;
		case 3053:
			str = "";
			break;
		case 3054:
			str = "";
			break;
		case 3055:
			str = "";
			break;
		case 3056:
			str = "";
			break;
		case 3057:
			str = "";
			break;
		case 3058:
			str = "";
			break;
		case 3059:
			str = "";
			break;
		case 3060:
			str = "";
			break;
		case 3061:
			str = "";
			break;
		case 3062:
			str = "";
			break;
		case 3063:
			str = "基金历史成交";
			break;
		case 3064:
			str = "基金当日委托";
			break;
		case 3065:
			str = "";
			break;
		case 3066:
			str = "";
			break;
		case 3067:
			str = "";
			break;
		case 3068:
			str = "";
			break;
		case 3069:
			str = "";
			break;
		case 3070:
			str = "";
			break;
		case 3071:
			str = "";
			break;
		case 3072:
			str = "";
			break;
		case 3073:
			str = "";
			break;
		case 3074:
			str = "";
			break;
		case 3075:
			str = "";
			break;
		case 3076:
			str = "";
			break;
		case 3077:
			str = "";
			break;
		case 3078:
			str = "";
			break;
		case 3079:
			str = "";
			break;
		case 3080:
			str = "";
			break;
		case 3081:
			str = "";
			break;
		case 3082:
			str = "同步自选列表";
			break;
		case 3083:
			str = "";
			break;
		case 3084:
			str = "";
			break;
		case 3085:
			str = "";
			break;
		case 3086:
			str = "";
			break;
		case 4000:
			str = "";
			break;
		case 4002:
			str = "";
			break;
		case 4003:
			str = "";
			break;
		case 4004:
			str = "";
			break;
		case 4005:
			str = "";
			break;
		case 4006:
			str = "";
			break;
		case 4007:
			str = "";
			break;
		case 4008:
			str = "";
			break;
		case 4009:
			str = "";
			break;
		case 4010:
			str = "";
			break;
		case 4011:
			str = "";
			break;
		case 4500:
			str = "";
			break;
		case 4600:
			str = "";
			break;
		case 4700:
			str = "";
			break;
		case 5000:
			str = getString(R.string.worldmarket);
			break;
		case 5001:
			str = getString(R.string.wmzs);
			break;
		case 5002:
			str = getString(R.string.whsc);
			break;
		case 5004:
			str = "";
			break;
		case 5005:
			str = getString(R.string.rmbhl);
			break;
		case 5500:
			str = "";
			break;
		case 5501:
			str = "";
			break;
		default:
			break;
		}
		if (str != null) {
			titleText_left.setText(str);
		}
	}

	/**
	 * Null-safe, because screens without the custom title have no titleText_left.
	 */
	public void setTitle(String s) {
		if (titleText_left != null) {
			titleText_left.setText(s);
		}
	}
	public void setCenterTitle(String s){
		if(titleText_center!=null){
			titleText_center.setText(s);
		}
	}

	/**
	 * Must be called before onCreate reaches its title step to take effect there; afterwards, use
	 * setTitle(String) instead.
	 */
	public void setTitleText(String titleText) {
		leftTitleText = titleText;
	}

	
	/**
	 * Stops this screen's tick loop and starts the target Activity, passing bd as extras when
	 * given. It then records this screen in Globe.ViewContainer for later removal. Each call adds
	 * the screen again, so it can be listed more than once.
	 */
	public void changeWindow(Activity activity, Class<?> target,Bundle bd) {
		isRunning = false;
		Intent intent = new Intent();
		if (bd == null) {
			intent.setClass(activity, target);
			activity.startActivity(intent);
		} else {
			intent.putExtras(bd);
			intent.setClass(activity, target);
			activity.startActivity(intent);
		}
		Globe.ViewContainer.addElement(this);
		lastView=this;
	}
	/**
	 * The subclass clean hook runs after the new Activity has been started.
	 */
	public void changeTo(Class<?> subView) {
		changeWindow(this, subView,null);
		clean();
	}
	public void changeTo(Class<?> subView,Bundle bd){
		changeWindow(this, subView,bd);
		clean();
	}
	
	/**
	 * Finishes the DateActivity singleton, every tracked screen and the settings screen. Entries
	 * leave ViewContainer in their own onDestroy, which runs after finish returns, so the size
	 * read before the loop stays valid.
	 */
	public void removeAllScreen() {
		
		DateActivity da=DateActivity.getInstance();
		if(da!=null)
		{
			if(!da.isFinishing())
			{
				da.finish();
			}
		}
		
		int size = Globe.ViewContainer.size();
		for (int i = 0; i < size; i++) {
			WindowsManager tmp = Globe.ViewContainer
					.elementAt(i);
			// isFinishing skips screens already closing, including a screen listed twice.
			if (!tmp.isFinishing()) {
				System.out.println(tmp.toString() + "isfinish");
				tmp.finish();
			}
		}
		if(Globe.settingInsane!=null)
		{
			Globe.settingInsane.finish();
			Globe.settingInsane=null;
		}
	}
	
	/**
	 * Finishes every tracked screen whose screenId differs from id.
	 */
	public void removeScreenWithoutId(int id){
		int size = Globe.ViewContainer.size();
		for (int i = 0; i < size; i++) {
			WindowsManager tmp = Globe.ViewContainer
					.elementAt(i);
			if (!tmp.isFinishing()&&tmp.screenId!=id) {
				System.out.println(tmp.toString() + "isfinish");
				tmp.finish();
			}
		}
	}
	/**
	 * Finishes only the first tracked screen with the given id that is not already finishing.
	 */
	public void removeScreenById(int id){
		int size = Globe.ViewContainer.size();
		for (int i = 0; i < size; i++) {
			WindowsManager tmp = Globe.ViewContainer
					.elementAt(i);
			if (!tmp.isFinishing()&&tmp.screenId==id) {
				System.out.println(tmp.toString() + "isfinish");
				tmp.finish();
				break;
			}
		}
	}

	
	/**
	 * Maps screenId to a refresh multiplier: 1000, 6000–6999 and any unmatched id use
	 * TIME_BROWSER; 1100 uses TIME_STOCK_MINE; 2000–2099 use TIME_MINUTE; 2100–2199 use
	 * TIME_KLINE; 1110, 1200 and 4000–5099 use TIME_RANK. The tick counter is reset only when the
	 * value changes, so calling this on every tick does not hold back the auto request.
	 */
	public void setAllScreenFlashTime()
	{
		if(screenId==1000)
		{
			if(this.iFlashTime!=Globe.TIME_BROWSER)
			{
				this.iFlashTime=Globe.TIME_BROWSER;
				resetFlashIndex();
			}
		}
		else if(screenId>=6000
				&&screenId<=6999)
		{
			if(this.iFlashTime!=Globe.TIME_BROWSER)
			{
				this.iFlashTime=Globe.TIME_BROWSER;
				resetFlashIndex();
			}
		}
		else if(screenId==1100)
		{
			if(this.iFlashTime!=Globe.TIME_STOCK_MINE)
			{
				this.iFlashTime=Globe.TIME_STOCK_MINE;
				resetFlashIndex();
			}
		}
		else if(screenId>=2000
				&&screenId<=2099)
		{
			if(this.iFlashTime!=Globe.TIME_MINUTE)
			{
				this.iFlashTime=Globe.TIME_MINUTE;
				resetFlashIndex();
			}
		}
		else if(screenId>=2100
				&&screenId<=2199)
		{
			if(this.iFlashTime!=Globe.TIME_KLINE)
			{
				this.iFlashTime=Globe.TIME_KLINE;
				resetFlashIndex();
			}
		}
		else if(screenId==1110
				||screenId==1200)
		{
			if(this.iFlashTime!=Globe.TIME_RANK)
			{
				this.iFlashTime=Globe.TIME_RANK;
				resetFlashIndex();
			}
		}
		else if(screenId>=4000
				&&screenId<=5099)
		{
			if(this.iFlashTime!=Globe.TIME_RANK)
			{
				this.iFlashTime=Globe.TIME_RANK;
				resetFlashIndex();
			}
		}
		else
		{
			if(this.iFlashTime!=Globe.TIME_BROWSER)
			{
				this.iFlashTime=Globe.TIME_BROWSER;
				resetFlashIndex();
			}
		}
	}
	
	
	/**
	 * Inflates the given menu resource into menu and keeps the menu in mMenu for subclasses.
	 */
	public void createMenu(int menuItems,Menu menu)
	{
		mMenu = menu;
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(menuItems, menu);	
	}

	

	public boolean onCreateOptionsMenu(Menu menu) {
		onCreateOptionMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	
	public int orientation;
	
	/**
	 * Every selection is reported as consumed, and the item id is passed to the subclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int id = item.getItemId();
		onOptionMenuSelect(id);
		return true;
	}


	public abstract void onCreateOptionMenu(Menu menu);

	public abstract void onOptionMenuSelect(int index);

	public abstract void update();

	public abstract void clean();

	public abstract void init();

	public abstract void httpCompleted(Response resp);

	public abstract void httpException(Exception e);

	@Override
	public abstract void destroy();

	int flingDir=0;
	public void LongPressControl(MotionEvent event)
	{
		
	}
	
	public void onFlingLeft(){};
	public void onFlingRight(){};
	public void onFlingUp(){};
	public void onFlingDown(){};


	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**
	 * Vertical swipes are tested before horizontal ones, so a diagonal swipe that passes both
	 * tests counts as up or down. A swipe needs more than 120 px of travel and more than 200 px/s
	 * along that axis. flingDir keeps its last value when nothing matches, and the method always
	 * returns false.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		try {
			if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				// Fling up
				flingDir=1;
				onFlingUp();
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				// Fling down
				flingDir=2;
				onFlingDown();
			} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Fling left
				flingDir=3;
				onFlingLeft();
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Fling right
				flingDir=4;
				onFlingRight() ;
			}

		} catch (Exception e) {
			Functions.Log(this.toString(), "fling dir="+flingDir+";fling exception="+e.toString());
			return false;
		}
		Functions.Log(this.toString(), "fling dir="+flingDir);
		return false;
	}
	
	public void onLongPress(MotionEvent e) {
		LongPressControl(e);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {		
		return false;
	}

	public void onShowPress(MotionEvent e) {
		
	}

	/**
	 * Single taps reach the same LongPressControl hook as long presses.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		Functions.Log(this.toString(), "");
		LongPressControl(e);
		return false;
	}
	
	public boolean clickSpecItem(){
		return false;
	}
	
	public void goToMinute(){
		
	}


	/**
	 * Handles the common reply sections before the subclass sees them. The steps are: a 2907 block
	 * that closes every screen; 301/302 redirects; 2207 ticker data; and a 2946 warning. Only when
	 * there is no 2946 block are the 2945 alert and 2948 phone data handled. Any exception ends
	 * the processing silently, so a parse error skips every later section.
	 */
	protected void httpCompleted_Base(Response resp) {
		try {
			// 10000 is the same ID that sendRequest(String) passes to the handler; for that case
			// the trade time is recorded.
			if (HttpHandler.getID() == 10000) {
				Globe.tradeoldTime = System.currentTimeMillis();
			}
			byte b[] = resp.getData(2907);
			if (b != null) {
				StructResponse in = new StructResponse(b);
				int tmp = in.readByte();
				// Byte 1 opens WarnActivity with type 10 and byte 2 with type 11. Any byte in a
				// 2907 block then finishes this screen and all tracked screens.
				if(tmp==1)
				{
					Intent intent = new Intent();
					intent.setClass(this, WarnActivity.class);
			        Bundle bd = new Bundle();
					bd.putInt("type",10);
					intent.putExtras(bd);
					startActivity(intent);
				}
				else if(tmp==2)
				{
					Intent intent = new Intent();
					intent.setClass(this, WarnActivity.class);
			        Bundle bd = new Bundle();
					bd.putInt("type",11);
					intent.putExtras(bd);
					startActivity(intent);
				}
				finish();  
				removeAllScreen();
			}
			
			// A 301 or 302 reply is followed at once to nextUrl, with the same commId and this
			// screen's id, showing a progress dialog.
			if (resp.responseCode == 302) {
				Request nextReq = new Request(resp.nextUrl,
						resp.getCommId(),this.screenId);
				sendRequest(nextReq, true);
			}else if(resp.responseCode == 301){
				Request nextReq = new Request(resp.nextUrl,
						resp.getCommId(),this.screenId);
				sendRequest(nextReq, true);
			}

			b = resp.getData(2207);
			if (b != null) {
				StructResponse in = new StructResponse(b);
				// Layout: a short count, then for each item a string name, a byte kind and three
				// ints. The shared view is replaced even when the count is 0, but isFlashIndex is
				// set only if at least one item was read.
				int total = in.readShort();
				Globe.m_flashIndexTextViews=new FlashIndexTextView(this,total);
				
	
				for (int i = 0; i < total; i++) {
					String name = in.readString();
					int kind = in.readByte();
					int up = in.readInt();
					int now = in.readInt();
					int limit = in.readInt();
					Functions.Log(name + " " + kind + " " + up + " " + now
							+ " " + limit);
					Globe.m_flashIndexTextViews.initData(name, kind, up, now, limit,
							i);
					Globe.isFlashIndex=true;
				}
			}
			
			b = resp.getData(2946);
			// The warning id is saved through RmsAdapter before the body is read, so it is stored
			// even if reading the body fails.
			if (b != null&&b.length>0) {
				StructResponse in = new StructResponse(b);
				int  warningid= in.readInt();
				Globe.warningId = warningid;
				RmsAdapter rms = new RmsAdapter(this);
				rms.put("WARNING_ID", Globe.warningId);
				rms.close();
				String body = in.readString();
				if(body==null){
					body="";
				}
				Intent intent = new Intent();
				intent.setClass(this, WarnActivity.class);
		        Bundle bd = new Bundle();
				bd.putInt("type", 100);
				bd.putString("body", body);
				intent.putExtras(bd);
				startActivity(intent);
			}else{
			
			b = resp.getData(2945);
			if (b != null) {
				// The alert data is parsed by a Browser, and the flag tells updateAlertText to
				// re-attach the bar. InitScreen also restarts the five-minute alert timer.
				Browser browser=new Browser(this);
				browser.executeData_2(b);
				Globe.isRefreshAlert=true;
				if(this instanceof InitScreen)
				{
					Globe.oldTime=System.currentTimeMillis();
				}
			}
			
			b = resp.getData(2948);
			if(b!=null)
			{
				StructResponse in = new StructResponse(b);
				String phoneNumber=in.readString();
				String userId=Integer.toString(in.readInt());
				// The values are stored only when the phone number has 11 characters and the id
				// has at least two digits; for example, an id read as 7 gives "7" and is rejected.
				// InitScreen has setIndex(95) called whenever a 2948 block is present.
				if(phoneNumber.length()==11&&userId.length()>=2)
				{
					Globe.phoneNumber=phoneNumber;
					Globe.userId=userId;
					RmsAdapter rms = new RmsAdapter(this);
					rms.put("USER_ID", Globe.userId);
					rms.close();
					rms.put("PHONE_NUMBER", Globe.phoneNumber);
					rms.close();
				}
				if(this instanceof InitScreen)
				{
					((InitScreen) this).setIndex(95);
				}
				
			}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only an exception with no message on a BrowserScreen is handled here: WarnActivity opens
	 * with type 1 and the browser screen closes. The socket paths always pass a message, so they
	 * never reach this branch.
	 */
	public void httpException_Base(Exception e) {
		if(e.getMessage()==null){
			if(this instanceof BrowserScreen){
				 Intent intent = new Intent();
				 intent.setClass(this, WarnActivity.class);
			        Bundle bd = new Bundle();
				 bd.putInt("type",1);
				 intent.putExtras(bd);
				 startActivity(intent);
				finish();
				}
			}
	}

	/**
	 * Resends the request stored for this screen's id. The catch also covers autoHash having been
	 * set to null by onDestroy.
	 */
	private void autoSend() {
		Request request = null;
		try {
			request = (Request) autoHash.get(screenId + "");
		} catch (Exception e) {

		}
		if (request != null) {
			sendRequest(request, false);
		}
	}

	public void setAutoRequest(Request request) {
		autoHash.put(request.getScreenId() + "", request);
	}

	public void delAutoRequest(Request request) {
		autoHash.remove(request.getScreenId() + "");
	}

	public void delAutoRequest(int _screenId) {
		autoHash.remove(_screenId + "");
	}
	
	/**
	 * Requests fresh alert data (2945) without a progress dialog.
	 */
	public void send_alert() {
		StructRequest output = new StructRequest(2945);
		Request request = new Request(output, this.screenId);
		sendRequest(request,false);
		output.cloese();
	}
	
	/**
	 * Sends a 2948 request only when no user id of two or more characters is stored and
	 * Globe.userRanId has 33 characters; the request carries flag 2 and that id.
	 */
	public void send_phonenumber(){
		int phoneSign = 0;
		String sn = "";
		if (Globe.userId.length() < 2
				&& Globe.userRanId.length() == 33) {
			phoneSign = 2;
			sn = Globe.userRanId;
		}
		if (phoneSign == 2) {
			StructRequest output = new StructRequest(2948);
			output.writeByte(phoneSign);
			output.writeString(sn);
			Request request = new Request(output, this.screenId);
			sendRequest(request,false);
			output.cloese();
		}
	}
	

	
	/**
	 * Always shows a blocking progress dialog. Server kind 2 goes straight to HTTP.
	 */
	public void  sendRequest(Request request) {	
		String strDialogTitle = getString(R.string.plzwait);
		String strDialogBody = getString(R.string.neting);
		m_Dialog = ProgressDialog.show(this, strDialogTitle, strDialogBody,
				false);
		requestInfo = new int[] { request.getScreenId(), request.getCommId() };
		if (request.getServerKind() == 2) {
			if (httpHandler == null) {
				httpHandler = new HttpHandler(this);
			}
			
			httpHandler.sendRequest(request);

		} else {	
			if(Globe.GprsChoice==1&&request.getServerKind()==0&&request.getServerKind()==2){

				socketFirstRequest=request;
				
				if(socketHandler==null)
				{
					socketHandler=new SocketHandler(this);
					socketHandler.connect();
				}
				else
				{
				
					if(!socketHandler.isSocketAvailable())
					{
						socketHandler.connect();	
					}
					else
					{
						socketHandler.sendData(request.getContent());
					}
				}
			
			}
			else{
				// An open socket is closed first, so the reply comes only through HTTP.
				if(socketHandler!=null&&socketHandler.isSocketAvailable()){
					m_Dialog.dismiss();
					socketHandler.cleanup();
				}
				if (httpHandler == null) {
					httpHandler = new HttpHandler(this);
				}
				httpHandler.sendRequest(request);
			}

		}
	}
	
	/**
	 * The dialog is optional and cancelable. With Globe.GprsChoice 1 and server kind 0 the request
	 * goes over the socket: it is sent directly when the socket is up, or kept in
	 * socketFirstRequest for connectSuccess while connecting. Everything else goes over HTTP.
	 */
	public void  sendRequest(Request request,boolean showDialog) {	
		if(showDialog){
			String strDialogBody = getString(R.string.neting);
			m_Dialog=new ProgressDialog(this);
			m_Dialog.setCancelable(true);
			m_Dialog.setIndeterminate(true);
			m_Dialog.setTitle(null);
			m_Dialog.setMessage(strDialogBody);
			m_Dialog.show();
		}
		requestInfo = new int[] { request.getScreenId(), request.getCommId() };
		if(Globe.GprsChoice==1&&request.getServerKind()==0){

			socketFirstRequest=request;
			
			if(socketHandler==null)
			{
				socketHandler=new SocketHandler(this);
				socketHandler.connect();
			}
			else
			{
			
				if(!socketHandler.isSocketAvailable())
				{
					socketHandler.connect();	
				}
				else
				{
					socketHandler.sendData(request.getContent());
				}
			}
		
		}
		else{
			if(socketHandler!=null&&socketHandler.isSocketAvailable()){
				if(m_Dialog!=null){
					this.m_Dialog.dismiss();
					Functions.Log(this.toString(), "sendRequest dissmiss dialog");
				}
				
				socketHandler.cleanup();
			}
			if (httpHandler == null) {
				httpHandler = new HttpHandler(this);
			}
			httpHandler.sendRequest(request);
		}
		
	}
	
	/**
	 * Passes ID on to HttpHandler; only server kinds 1 and 2 are sent, both over HTTP.
	 */
	public void sendRequest(Request request,int ID) {	
		String strDialogTitle = getString(R.string.plzwait);
		String strDialogBody = getString(R.string.neting);
		m_Dialog=new ProgressDialog(this);
		m_Dialog.setCancelable(true);
		m_Dialog.setIndeterminate(true);
		m_Dialog.setTitle(null);
		m_Dialog.setMessage(strDialogBody);
		m_Dialog.show();
		if(m_Dialog==null){
			m_Dialog = ProgressDialog.show(this, strDialogTitle, strDialogBody,
					false);
		}
		
		requestInfo = new int[] { request.getScreenId(), request.getCommId() };
		if (request.getServerKind() == 2) {
			if (httpHandler == null) {
				httpHandler = new HttpHandler(this);
			}
			httpHandler.sendRequest(request, ID);
		} else if(request.getServerKind() == 1){	
			if (httpHandler == null) {
				httpHandler = new HttpHandler(this);
			}
			httpHandler.sendRequest(request, ID);
		}
	}
	
	/**
	 * Builds a trade request with an empty encoded string and sends it over HTTP with ID 10000
	 * when its server kind is 2.
	 */
	public void sendRequest(String wtname) {

		TradePack[] packs = new TradePack[] { new TradePack(
				DataBuffer.encodeString("")) };
		Request request = new Request(packs, 21000, 3002);
		requestInfo = new int[] { request.getScreenId(), request.getCommId() };
		if (request.getServerKind() == 2) {
			if (httpHandler == null) {
				httpHandler = new HttpHandler(this);
			}
			httpHandler.sendRequest(request, 10000);
		}
	}
	@Override
	public void connectSuccess(SocketHandler handler) {
		handler.sendData(socketFirstRequest.getContent());
	}
	/**
	 * Clearing requestInfo makes completed drop any reply that still arrives for the cancelled
	 * request.
	 */
	public void cancelRequest(){
		requestInfo=null;
		httpHandler.cancelAccess();
	}

	/**
	 * Screen handlers run only for a request still in progress. Their exceptions are printed, and
	 * the dialog is always dismissed. Resetting the tick counter puts the next auto request a full
	 * period after this reply.
	 */
	@Override
	public void completed(Response resp) {

		try {
			if (requestInfo != null) {
				httpCompleted_Base(resp);
				httpCompleted(resp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (m_Dialog != null) {
			this.m_Dialog.dismiss();
			Functions.Log(this.toString(), "completed dissmiss dialog");
		}
		resetFlashIndex();
	}

	@Override
	public void exception(Exception e, HttpHandler source) {
		try {
			if (m_Dialog != null) {
				this.m_Dialog.dismiss();
				Functions.Log(this.toString(), "exception dissmiss dialog");
			}
			if (requestInfo != null) {
				Functions.Log(this.toString(), "httperror");
				httpException_Base(e);
				httpException(e);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			requestInfo = null;
		}
		resetFlashIndex();
	}
	/**
	 * Socket failures are closed and reported through the HTTP exception path with the message
	 * "timeout"; because that message is not null, only the subclass httpException reacts.
	 */
	@Override
	public void exception(Exception e, SocketHandler handler) {
		handler.cleanup();
		exception(new Exception("timeout"), httpHandler);
	}


	@Override
	public void timeout(SocketHandler handler) {
		if (m_Dialog != null) {
			this.m_Dialog.dismiss();
			Functions.Log(this.toString(), "timeout dissmiss dialog");
		}
		handler.cleanup();
		exception(new Exception("sockettimeout"), httpHandler);
	}
	

	public void resetFlashIndex() {
		iFlashIndex = 0;
	}
	
	/**
	 * Moves the counter to one below Globe.maxFrames * iFlashTime, so the very next tick reaches
	 * the threshold and runs autoSend.
	 */
	public void sendFlashOnce() {
		iFlashIndex = Globe.maxFrames*iFlashTime-1;
	}

	protected RefreshHandler myRefreshHandler=new RefreshHandler();
	
	public WindowsManager() {
	
		
	}


	/**
	 * Self-rescheduling message loop that drives all periodic work for its screen while isRunning
	 * is true.
	 */
	public class RefreshHandler extends Handler {

		public void handleMessage(Message msg) {
			if (WindowsManager.this.isRunning) {
				Globe.newTime=System.currentTimeMillis();
				updateFlashIndexItem();
				updateAlertText();
				update();
				setAllScreenFlashTime();
				try {
					// For screen 1000 and ids from 6000 up, the parallel client is rebuilt
					// whenever Globe.allCounter % 150 == 25. That is once every 150 ticks, about
					// 15 seconds at 100 ms.
					if (WindowsManager.this.screenId == 1000
							|| WindowsManager.this.screenId >= 6000
							|| WindowsManager.this.screenId >= 6999) {
						if (Globe.allCounter % 150 == 25) {
							if (WindowsManager.this.hpct != null) {
								WindowsManager.this.hpct.cleanup();
								WindowsManager.this.hpct = null;
							}
							WindowsManager.this.hpct = new HttparallelClient(WindowsManager.this);
							WindowsManager.this.hpct.send();
						}
					}
					if(!(WindowsManager.this instanceof MinuteScreen||WindowsManager.this instanceof KlineScreen
							||WindowsManager.this instanceof BrowserScreen)&&WindowsManager.this.screenId!=100){

							// Outside the chart and browser screens and screen 100, alerts are
							// requested again once 300000 ms (5 minutes) have passed since
							// Globe.oldTime.
							if(Globe.newTime-Globe.oldTime>=300000L){
								send_alert();
								Globe.oldTime=Globe.newTime;
							}
					}	
					// While no user id or valid phone number is known but a 33-character random id
					// is, the phone lookup is retried every 5 minutes, except on screen 100.
					if(Globe.userId.length()==0
							&&Globe.phoneNumber.length()!=11
							&&Globe.userRanId.length()==33){
						Globe.newTime_phoneNumber=System.currentTimeMillis();
						if(WindowsManager.this.screenId!=100){
							if(Globe.newTime_phoneNumber-Globe.oldTime_phoneNumber>=300000L){
								send_phonenumber();
								Globe.oldTime_phoneNumber=Globe.newTime_phoneNumber;
							}
						}
					}	
				} catch (Exception e) {
				}
				
				iFlashIndex++;
				// When the counter reaches Globe.maxFrames * iFlashTime, the screen's auto request
				// is sent and the counter restarts.
				if (iFlashIndex == Globe.maxFrames*iFlashTime) {
					autoSend();
					resetFlashIndex();
				}
				
				// Once the counter has passed the threshold, the equality test above can no longer
				// match. With iFlashTime below 10, reaching maxFrames * 13 pulls it back to 0.
				if(iFlashTime<10&&iFlashIndex>=Globe.maxFrames*13){
					resetFlashIndex();
				}
	
				Globe.allCounter++;
				// The shared counter wraps to 0 at Integer.MAX_VALUE so the modulo schedule above
				// stays non-negative.
				Globe.allCounter=Globe.allCounter>=Integer.MAX_VALUE?0:Globe.allCounter;
	
				// The next tick is queued only from inside a running tick, so clearing isRunning
				// ends the chain.
				sleep(delayMillis);

			}
		}
	

			/**
			 * Removes any pending tick before queueing one, so there is never more than one queued
			 * tick and calling this again does not double the rate.
			 */
			public void sleep(long delayMillis) { 
				this.removeMessages(0);
				sendMessageDelayed(obtainMessage(0), delayMillis);
				
					
			} 
		}
	
	
	public void showNotify(){};
	public static WindowsManager getInstance(){
		return instance;
	}
	/**
	 * Every key press and release first goes through Protector's check for this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Protector.getInstance().check(this);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Protector.getInstance().check(this);
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// a touch that ends the session by the timeout goes no further
		boolean logined = TradeHelper.hasLogined();
		Protector.getInstance().check(this);
		// The login state is read before and after the check. If the check ended a logged-in
		// session, the touch is consumed and returns true without being dispatched; otherwise it
		// is dispatched normally.
		return logined && !TradeHelper.hasLogined() || super.dispatchTouchEvent(event);
	}
}
