/*
 * Hosts a Browser that renders fetched page data inside this control's rectangle, turning touch
 * drags and D-pad keys into line scrolling and link activation. setRect creates the Browser, so it
 * must run before executeData, drawing or input. executeData then loads a page and decides from
 * its line count whether a ScrollBarCtrl is needed, and each scroll path sets that bar to the
 * browser's current line minus one. Activating a link goes through goUrl, which maps links built
 * as getUrlBase() plus a number to application screens and gates several of them on bits of
 * Globe.limits. Any other link opens in a BrowserScreen.
 */
package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Rectangle;
import com.fenbelio.dzh.trade.ServiceInfo;
import com.fenbelio.dzh.trade.TradeMenu;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.util.Functions;
import com.fenbelio.dzh.view.BrowserScreen;
import com.fenbelio.dzh.view.CashRankingScreen;
import com.fenbelio.dzh.view.FundListScreen;
import com.fenbelio.dzh.view.FutruesScreen;
import com.fenbelio.dzh.view.HKMarketScreen;
import com.fenbelio.dzh.view.Level2RankingScreen;
import com.fenbelio.dzh.view.PartstaticScreen;
import com.fenbelio.dzh.view.RegisterScreen;
import com.fenbelio.dzh.view.SettingScreen;
import com.fenbelio.dzh.view.StockListScreen;
import com.fenbelio.dzh.view.StockMineListScreen;
import com.fenbelio.dzh.view.StockRegionListScreen;
import com.fenbelio.dzh.view.ToldFriendScreen;
import com.fenbelio.dzh.view.TradeOutsideScreen;
import com.fenbelio.dzh.view.WorldMarketScreen;
import com.fenbelio.dzh.wml.Browser;

public class BrowserCtrl  extends Control {
	private Browser browser;
	private boolean dragg; // 着拖动
	/**
	 * Y of the last pointer event, relative to the control's top; it is the baseline for drag
	 * thresholds.
	 */
	private int lastAction_y = 0;
	private ScrollBarCtrl scroll;
	private int pressKeyCode; // 按下的键
	private int page; // 每页显示的最大行数
	private int allLine; // 总行数
	/**
	 * A 15 px strip at the right edge; long presses inside it do not activate links.
	 */
	private Rectangle rectScroll;
	/**
	 * When false, the scroll bar is hidden even if executeData created one.
	 */
	private boolean bScroll = true;
	private int touchAction;
	
	public BrowserCtrl(Context context) {
		super(context);
	}
	
	public void resetPos(){
		browser.resetPos();
	}
	
	@Override
	public void setRect(Rectangle r){
		super.setRect(r);
		// A new Browser replaces any previous one, so content loaded before a setRect call is
		// dropped and has to be loaded again.
		browser = new Browser(new Rectangle(r.x, r.y, r.width, r.height));
		browser.setWindowsManager(application);
		rectScroll = new Rectangle(r.x + r.width - 15, r.y, 15, r.height);
		bScroll = true;
	}
	
	@Override
	public void onDraw(Canvas g){
		super.onDraw(g);
		browser.setIsActive(isFocus);
		if (browser != null) {
			browser.paint(g);
			// scroll is null when the page fits on one screen.
			if(bScroll && scroll != null)
				scroll.paint(g);
		}
	}

	@Override
	public void onPointerPressed(int x, int y) {
		// Stores the press position as the baseline for onPointerDragged.
		lastAction_y = y - rect.y;
		Globe.counter = 0;
		if (!dragg){
			dragg = false;
			isFocus = true;
			x = x - rect.x;
			y = y - rect.y;
			if(scroll != null && scroll.getCurrentLine() >= scroll.getAllLine()){

			}
		}
	}
	

	@Override
	public void onPointerReleased(int x, int y) {
		dragg = false;
	}
	@Override
	public void onLongPress(int x, int y){
		int tempX = x;
		int tempY = y;
		dragg = false;
		if(!rectScroll.contains(tempX, tempY)) {
			if (browser.touchDown(tempX, tempY)) {
				goUrl();
			}
		}
	}

	@Override
	public void onPointerDragged(int x, int y) {
		isFocus = true;
		x = x - rect.x;
		y = y - rect.y;
		Globe.counter = 0;
		// Each drag event that moves more than 15 px triggers one line step; for example, moving
		// from 100 to 120 gives a gap of 20 and steps back one line.
		if (y - lastAction_y > 15) {
			browserOnflingDown();
		} else if (y - lastAction_y < -15) {
			browserOnflingUp();
		}
		if (scroll != null)
			scroll.setCurrentLine(browser.getCurLine() - 1);
		// The baseline moves on every event, so a slow drag that moves less than 15 px per event
		// never scrolls.
		lastAction_y = y;
	}
	
	/**
	 * Advances only while lines remain beyond the screen: with page 10 and allLine 30, curLine 20
	 * advances (10 + 20 = 30) but curLine 21 stays (31 > 30).
	 */
	public void browserOnflingUp() {
		Functions.Log("browser fling up");
		dragg = true;
		int curLine = browser.getCurLine();
		if (page + curLine <= allLine)
			browser.nextLine();
		if(scroll != null)
			scroll.setCurrentLine(curLine - 1);
	}

	/**
	 * Steps back one line through Browser.lastLine and then resyncs the bar from the browser's
	 * line.
	 */
	public void browserOnflingDown() {
		Functions.Log("browser fling down");
		dragg = true;
		browser.lastLine();
		if(scroll != null)
			scroll.setCurrentLine(browser.getCurLine() - 1);
	}

	@Override
	public void onPressed(int key) {
		pressKeyCode = key;
		switch (pressKeyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// When the browser returns true for an up or left key, the control gives up focus;
			// otherwise it keeps focus.
			if (browser.onPressedKeyUp())
				isFocus = false;
			else
				isFocus = true;
			if (scroll != null)
				scroll.setCurrentLine(browser.getCurLine() - 1);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Down and right always take focus before moving.
			isFocus = true;
			browser.onPressedKeyDown();
			if (scroll != null)
				scroll.setCurrentLine(browser.getCurLine() - 1);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			goUrl();
			break;
		default:
			break;
		}
		// Every key resets Globe.counter, as pointer presses and drags also do.
		Globe.counter = 0;
	}

	@Override
	public void onReleased(int key) {
		pressKeyCode = 0;
	}

	/**
	 * Each branch compares the pending link with getUrlBase() followed by a number; for example,
	 * base plus 4 opens StockListScreen with screenId 1110. Gated branches test one bit of
	 * Globe.limits. With limits 16, bit 4 is 1, so base plus 2 opens PartstaticScreen. When the
	 * bit is clear, the limit dialog for that bit is shown if user id, name and password are all
	 * non-empty; otherwise RegisterScreen opens.
	 */
	public void goUrl() {
		String realUrl;
		if (getNextUrl().equals(getUrlBase() + 1)) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4500);
			application.changeTo(StockRegionListScreen.class, bundle);
		} else if (getNextUrl().equals(getUrlBase() + 2)) {
			boolean showDialog = false;
			// Bit 4 gates suffix 2.
			if((int)((Globe.limits >>> 4) & 1) == 0)
				showDialog = true;
			if (showDialog) {
				if (Globe.userId.length() != 0 && Globe.userName.length() != 0 && Globe.userPassWord.length() != 0)
					application.showLimitDialog(4);
				else {
					application.changeTo(RegisterScreen.class);
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 4602);
				application.changeTo(PartstaticScreen.class,bundle);
			}
		} else if (!getNextUrl().equals(getUrlBase() + 20) && !getNextUrl().equals(getUrlBase() + 3)) {
			if (getNextUrl().equals(getUrlBase() + 4)) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 1110);
				application.changeTo(StockListScreen.class, bundle);
			} else if (getNextUrl().equals(getUrlBase() + 5)) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 4002);
				application.changeTo(CashRankingScreen.class, bundle);
			}

			else if (getNextUrl().equals(getUrlBase() + 6)) {
				boolean showDialog = false;
				// Bit 0 gates suffix 6.
				if((int)((Globe.limits >>> 0) & 1) == 0)
					showDialog = true;
				if (showDialog) {
					if (Globe.userId.length() != 0 && Globe.userName.length() != 0 && Globe.userPassWord.length() != 0)
						application.showLimitDialog(0);
					else
						application.changeTo(RegisterScreen.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 5001);
					application.changeTo(WorldMarketScreen.class, bundle);
				}
			} 

			else if (getNextUrl().equals(getUrlBase() + 7)) {
				Bundle b = new Bundle();
				b.putInt("screenId", 2600);
				b.putBoolean("isStock", false);
				application.changeTo(FundListScreen.class, b);
			} 

			else if (getNextUrl().equals(getUrlBase() + 8)) {
				application.changeTo(StockMineListScreen.class);
			} 

			else if (getNextUrl().equals(getUrlBase() + 9)) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 1200);
				application.changeTo(StockListScreen.class, bundle);
			} 

			else if (getNextUrl().equals(getUrlBase() + 11)) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 5002);
				application.changeTo(WorldMarketScreen.class, bundle);
			} 

			else if (getNextUrl().equals(getUrlBase() + 12)) {
				boolean showDialog = false;
				// Bit 2 gates suffix 12.
				if((int)((Globe.limits >>> 2) & 1) == 0)
					showDialog = true;
				if (showDialog) {
					if (Globe.userId.length() != 0 && Globe.userName.length() != 0 && Globe.userPassWord.length() != 0)
						application.showLimitDialog(2);
					else
						application.changeTo(RegisterScreen.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 5004);
					application.changeTo(HKMarketScreen.class, bundle);
				}
			} 

			else if (getNextUrl().equals(getUrlBase() + 13)) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 5005);
				application.changeTo(WorldMarketScreen.class, bundle);
			} 

			else if (getNextUrl().equals(getUrlBase() + 14)) {
				// 交易: the same entry as the main menu's trade icon.
				if (TradeHelper.hasLogined()) {
					application.changeTo(TradeMenu.class);
				} else {
					TradeHelper.enterTrade(application);
				}
			} 

			else if (getNextUrl().equals(getUrlBase() + 15)) {
				application.changeTo(RegisterScreen.class, null);
			} 
			
			else if (getNextUrl().equals(getUrlBase() + 16)) {
				application.changeTo(SettingScreen.class, null);
			} 

			else if (getNextUrl().equals(getUrlBase() + 17)) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 5500);
				application.changeTo(TradeOutsideScreen.class, bundle);
			} 
			
			else if (getNextUrl().equals(getUrlBase() + 18)) {
				application.changeTo(ToldFriendScreen.class, null);
			} 

			else if (getNextUrl().equals(getUrlBase() + 19)) {
				application.changeTo(RegisterScreen.class, null);
			} 

			else if (getNextUrl().equals(getUrlBase() + 10)) {
				// Suffix 10 opens the input dialog instead of a screen.
				application.showInputDialog();
			} 
			else if (getNextUrl().equals(getUrlBase() + 21)) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 4012);
				application.changeTo(CashRankingScreen.class, bundle);
			} 

			else if (getNextUrl().equals(getUrlBase() + 23)) {
				Bundle bundle = new Bundle();
				application.changeTo(ServiceInfo.class, bundle);
			} 

			else if (getNextUrl().equals(getUrlBase() + 24)) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 65533);
				application.changeTo(FutruesScreen.class, bundle);
			} 

			// Level-2 money flow needs both Level-2 bits, 7 (Shenzhen) and 8 (Shanghai), as the
			// minute screen checks them.
			else if (getNextUrl().equals(getUrlBase() + 25)) {
				// Reports the first missing bit: limits with bit 7 set but bit 8 clear gives 8,
				// and -1 means both bits are set, which opens the ranking screen.
				int bit = ((Globe.limits >>> 7) & 1) == 0 ? 7 : ((Globe.limits >>> 8) & 1) == 0 ? 8 : -1;
				if (bit >= 0) {
					if (Globe.userId.length() != 0 && Globe.userName.length() != 0 && Globe.userPassWord.length() != 0)
						application.showLimitDialog(bit);
					else
						application.changeTo(RegisterScreen.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 4701);
					application.changeTo(Level2RankingScreen.class, bundle);
				}
			} 

			// 世界股市
			else if (getNextUrl().equals(getUrlBase() + 26)) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 5000);
				application.changeTo(WorldMarketScreen.class, bundle);
			} 
			
			else {
				// Any link not matched above, including suffix 22, arrives here and opens in a
				// BrowserScreen once it passes the gates below.
				String sURl = getNextUrl();
				if(sURl != null && !sURl.equals(getUrlBase() + 3)){

					// Three fixed news pages are rewritten to the same path on the alternate port
					// before gating; when the bit is set, the rewritten address goes on to the
					// prefix check and then to BrowserScreen.
					realUrl = "http://news.example/wap/" + Globe.wap + "/market/zbxw/1.wml";
					if (sURl.equals(realUrl)) {
						sURl = "http://news.example:12345/wap/" + Globe.wap + "/market/zbxw/1.wml";
						
						boolean showDialog = false;
						// Bit 3 gates the first page, bit 5 the second and bit 6 the third.
						if((int)((Globe.limits >>> 3) & 1) == 0)
							showDialog = true;
						if (showDialog) {
							if (Globe.userId.length() != 0 && Globe.userName.length() != 0 && Globe.userPassWord.length() != 0)
								application.showLimitDialog(3);
							else
								application.changeTo(RegisterScreen.class);
							// Returning here means a refused page opens nothing.
							return;
						} 
					}

					realUrl = "http://news.example/wap/" + Globe.wap + "/market/zjjg/1.wml";
					if (sURl.equals(realUrl)) {
						sURl = "http://news.example:12345/wap/" + Globe.wap + "/market/zjjg/1.wml";
						
						boolean showDialog = false;
						if((int)((Globe.limits >>> 5) & 1) == 0)
							showDialog = true;
						if (showDialog) {
							if (Globe.userId.length() != 0 && Globe.userName.length() != 0 && Globe.userPassWord.length() != 0)
								application.showLimitDialog(5);
							else
								application.changeTo(RegisterScreen.class);
							return;
						} 
					}

					realUrl = "http://news.example/wap/"  + Globe.wap + "/market/dzhyj/1.wml";
					if (sURl.equals(realUrl)) {
						sURl = "http://news.example:12345/wap/"  + Globe.wap + "/market/dzhyj/1.wml";
						
						boolean showDialog = false;
						if((int)((Globe.limits >>> 6) & 1) == 0)
							showDialog = true;
						if (showDialog) {
							if (Globe.userId.length() != 0 && Globe.userName.length() != 0 && Globe.userPassWord.length() != 0)
								application.showLimitDialog(6);
							else
								application.changeTo(RegisterScreen.class);
							return;
						} 
					}

					// Links prefixed "l=1024&" are gated on bit 10; when allowed, the prefix is
					// stripped, so "l=1024&abc" opens "abc".
					if (sURl.startsWith("l=1024&")) {
						boolean showDialog = false;
						if((int)((Globe.limits >>> 10) & 1) == 0)
							showDialog = true;
						if (showDialog) {
							if (Globe.userId.length() != 0 && Globe.userName.length() != 0 && Globe.userPassWord.length() != 0)
								application.showLimitDialog(10);
							else
								application.changeTo(RegisterScreen.class);
							return;
						} else
							sURl = sURl.substring("l=1024&".length());
					}
				} else{
					
					if (sURl.startsWith("l=1024&")) {
						boolean showDialog = false;
						if((int)((Globe.limits >>> 10) & 1) == 0)
							showDialog = true;
						if (showDialog) {
							if (Globe.userId.length() != 0 && Globe.userName.length() != 0 && Globe.userPassWord.length() != 0)
								application.showLimitDialog(10);
							else
								application.changeTo(RegisterScreen.class);
							return;
						} else
							sURl = sURl.substring("l=1024&".length());
					}
				}
				Bundle bundle = new Bundle();
				bundle.putString("nexturl", sURl);
				application.changeTo(BrowserScreen.class, bundle);
			}
		}
	}

	@Override
	public void cleanUp() {

	}

	public void executeData(byte[] _data, String url) {
		// Sets the current URL and then parses; an exception is only printed, so the scroll bar is
		// still rebuilt from whatever line count the browser reports.
		try {
			browser.setCurUrl(url);
			browser.executeData(_data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		scroll= new ScrollBarCtrl(new Rectangle(rect.x
				+ rect.width - 4,rect.y + 10, 4, rect.height),browser
				.getAllLine() );
		// Rows per screen: a height of 480 with a 24 px font gives 480 / 48 = 10.
		page = rect.height / (Globe.gameFontHeight + 24);
		allLine = browser.getAllLine();
		// Content that fits on one screen gets no scroll bar at all.
		if (allLine <= page)
			scroll = null;
		else
			scroll.setAssignHeight(page);
	}

	/**
	 * Image parsing errors are swallowed without any output.
	 */
	public void executeImg(byte[] _data) {
		try {
			browser.executeImg(_data);
		} catch (Exception e) {

		}
	}

	/**
	 * These getters delegate to the current Browser, so setRect must have run first.
	 */
	public String getNextUrl() {
		return browser.getNextUrl(); 
	}

	public String getUrlBase() {
		return browser.getUrlBase();
	}

	public String getNextImgUrl() {
		return browser.getNextImgUrl();
	}

	public void setbShowScroll(boolean _bScroll) {
		this.bScroll = _bScroll;
	}
	public boolean isEmpty(){
		return browser.isEmpty();
	}
}
