/*
 * Shows one stock's K-line chart on tab 0, and a server-supplied page on tabs 1 and 2. Requests
 * are built as StructRequest blocks and sent through WindowsManager.sendRequest; httpCompleted
 * then sends each reply block to KlineCtrl, MenuCtrl or BrowserCtrl. The 2939 block fills Globe's
 * stock fields, stockType/type and stockMarket, and these decide the menus and the permission
 * checks in setDDE. The kind field holds the bar period and is shared by every bar request.
 * reqAuto remembers the refresh request so that leaving the chart tab can cancel it. init must run
 * first, because it creates klineCtrl, menuCtrl and the layout that the other methods use without
 * null checks.
 */
package com.fenbelio.dzh.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.Rectangle;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.ctrl.BrowserCtrl;
import com.fenbelio.dzh.ctrl.KlineCtrl;
import com.fenbelio.dzh.ctrl.MenuCtrl;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.trade.Entrust;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.util.Functions;

public class KlineScreen extends WindowsManager {
	
	/**
	 * Set to the pressed key in onKeyDown and reset to 0 in onKeyUp.
	 */
	int keyCode;
	/**
	 * Holds one content view at a time: klineCtrl for tab 0 or browerCtrl for tabs 1 and 2,
	 * swapped by goToFrame01 and goToFrame02.
	 */
	private FrameLayout m_FrameLayout;

	// 1分钟，5分钟，15分钟，30分钟，60分钟，日线，周线，月线
	private int kind = 7;
	private String stockCode = "";
	private String stockName = "";

	/**
	 * Filled from the 2939 reply and copied into type.
	 */
	private int stockType = 0;
	private int stockMarket;
	// =6时代表其他市场，而画面会有所不同，如不显示资金流向
	//type=7或8到，菜单改变，大盘指标叠加（因为叠加不够画图），K线进行页面切换（3个不同W的页面），不再是画指标
	private int type = 0;

	/**
	 * Static handle set from outside; LongPressControl finishes it together with this screen.
	 */
	private static WindowsManager instance;

	public static void setInstance(WindowsManager win) {
		instance = win;
	}

	public static WindowsManager getInstance() {
		return instance;
	}

	/**
	 * Finished, along with win2, when a user who is not logged in picks the trade entry from the
	 * options menu.
	 */
	private static WindowsManager win = null; // 盯盘过来的实例
	private static WindowsManager win2 = null; // 选股过来的实例

	/**
	 * 0 is the chart, 1 is the stock's info page and 2 is the futures page; key and touch routing
	 * test this value.
	 */
	private int tabId; // 标签ID

	/**
	 * Last URL passed to send(String).
	 */
	private String curUrl = ""; // 请求URL
	/**
	 * Only a 999 reply whose wmlUrl equals this value reaches the browser, so a reply for a page
	 * the user has left is dropped.
	 */
	private String infoUrl = ""; // 资讯URL

	private BrowserCtrl browerCtrl;
	private KlineCtrl klineCtrl;
	private MenuCtrl menuCtrl;

	/**
	 * Request last handed to setAutoRequest, kept so setScreen(1) and setScreen(2) can pass it to
	 * delAutoRequest.
	 */
	private Request reqAuto;

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}

	// 发送请求
	private void send(String url) {
		if (url == null) {
			return;
		}
		curUrl = url;
		Request req = new Request(url, 999, screenId);
		sendRequest(req, false);
	}

	/**
	 * Puts two blocks in one request: up to getMaxSize bars from start date 0, and the 2939
	 * snapshot, whose decimal count httpCompleted needs to parse the bars. The count is cast to
	 * short, so a size above 32767 would wrap. This full request becomes the auto request only
	 * until bars arrive, when setSend swaps it for a one-bar request.
	 */
	private void send(int _kind) {
		StructRequest[] output = new StructRequest[2];

		output[0] = new StructRequest(2944);
		output[0].writeString(stockCode);// 股票代码
		output[0].writeByte((byte) _kind);// 数据周期
		output[0].writeInt(0);// 起始日期
		output[0].writeShort((short) klineCtrl.getMaxSize());// 数据大小

		output[1] = new StructRequest(2939);
		output[1].writeString(Globe.stockCode);// 大盘代码

		Request request = new Request(output, screenId);
		sendRequest(request, true);

		setAutoRequest(request);
		reqAuto = request;
	}

	// 发送个股dde，大单攻击
	private void sendLevel2DDX() {
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2939);
		output[0].writeString(Globe.stockCode);// 大盘代码
		output[1] = new StructRequest(2918);
		output[1].writeString(stockCode);// 股票代码 FE863001
		output[1].writeInt(0);// 起始日期
		output[1].writeShort((short) klineCtrl.getMaxSize());// 数据大小date_end
		Request request = new Request(output, screenId);
		sendRequest(request, true);
	}

	// 发送个股dde，大单增仓
	private void sendLevel2DDY() {
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2939);
		output[0].writeString(Globe.stockCode);// 大盘代码
		output[1] = new StructRequest(2919);
		output[1].writeString(stockCode);// 股票代码 FE863001

		output[1].writeInt(0);// 起始日期
		output[1].writeShort((short) klineCtrl.getMaxSize());// 数据大小
		Request request = new Request(output, screenId);
		sendRequest(request, true);
	}

	// 发送个股dde，大单反击
	private void sendLevel2DDZ() {
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2939);
		output[0].writeString(Globe.stockCode);// 大盘代码
		output[1] = new StructRequest(2920);
		output[1].writeString(stockCode);// 股票代码 FE863001
		output[1].writeInt(0);// 起始日期
		output[1].writeShort((short) klineCtrl.getMaxSize());// 数据大小date_end
		Request request = new Request(output, screenId);
		sendRequest(request, true);
	}

	/**
	 * Same layout as the DDX sender, with block id 2928, whose reply httpCompleted passes to
	 * setDataSUPL.
	 */
	private void sendLevel2SUPL() {
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2939);
		output[0].writeString(Globe.stockCode);// 大盘代码
		output[1] = new StructRequest(2928);
		output[1].writeString(stockCode);// 股票代码 FE863001
		output[1].writeInt(0);// 起始日期
		output[1].writeShort((short) klineCtrl.getMaxSize());// 数据大小date_end
		Request request = new Request(output, screenId);
		sendRequest(request, true);
	}

	/**
	 * Same layout, with block id 2933, whose reply goes to setDataBS.
	 */
	private void sendLevel2BS() {
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2939);
		output[0].writeString(Globe.stockCode);// 大盘代码
		output[1] = new StructRequest(2933);
		output[1].writeString(stockCode);// 股票代码 FE863001
		output[1].writeInt(0);// 起始日期
		output[1].writeShort((short) klineCtrl.getMaxSize());// 数据大小date_end

		Request request = new Request(output, screenId);
		sendRequest(request, true);
	}
	
	/**
	 * Differs from sendLevel2BS only in taking the start date from the caller instead of 0.
	 */
	private void setSendLevel2BS(int date){
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2939);
		output[0].writeString(Globe.stockCode);// 大盘代码
		output[1] = new StructRequest(2933);
		output[1].writeString(stockCode);// 股票代码 FE863001
		output[1].writeInt(date);// 起始日期
		output[1].writeShort((short) klineCtrl.getMaxSize());// 数据大小date_end

		Request request = new Request(output, screenId);
		sendRequest(request, true);
	}
	//设置定时器发送最新一条数据包
	private void setSend(int _kind) {
		StructRequest[] output = new StructRequest[2];

		output[0] = new StructRequest(2944);
		output[0].writeString(stockCode);// 股票代码
		output[0].writeByte((byte) _kind);// 数据周期设置
		output[0].writeInt(0);// 起始日期
		output[0].writeShort((short) 1);// 数据大小

		output[1] = new StructRequest(2939);
		output[1].writeString(Globe.stockCode);// 大盘代码

		Request request = new Request(output, screenId);
		setAutoRequest(request);
		reqAuto = request;
	}

	@Override
	public void update() {
		if (menuCtrl != null) {
			menuCtrl.postInvalidate();
		}
		if (klineCtrl != null) {
			klineCtrl.postInvalidate();
		}
		if (browerCtrl != null) {
			browerCtrl.postInvalidate();
		}
	}

	@Override
	public void httpException(Exception e) {
	}

	@Override
	public void httpCompleted(Response resp) {
		byte[] tmp = resp.getData(2939);
		// Fallback decimal count used when the reply has no 2939 block.
		int decLen = 3;
		if (tmp != null) {
			String oldStockName = Globe.stockName;
			// Fields must be read in the order the server wrote them; the discarded reads only
			// advance the cursor past unused prices.
			StructResponse in = new StructResponse(tmp);
			Globe.stockCode = in.readString();// 股票代码
			Globe.stockName = in.readString();// 股票名字
			stockType = in.readByte();// 股票类型
			decLen = in.readByte();// 小数位数
			in.readShort();// 昨收
			in.readInt();// 开盘价
			in.readInt();// 现价
			in.readInt();// 最高
			int totalVol = in.readInt();// 成交量(股)//
			in.readInt();// 成交额(元)
			setMarket(Globe.stockCode);
			// The title is set here only if no stock name was known before this reply.
			if (oldStockName.length() == 0) {
				super.setTitle(Globe.stockName + titleText_left);
			}

			type = stockType;
			// Example: an index with type 7 and code prefix "SC" maps to market 3, giving menu
			// type 6; prefix "SF" maps to market 4, giving menu type 4; prefix "SH" maps to market
			// 0 and leaves the menu type unchanged.
			if (type == 7 || type == 8 || type == 17) {//指数
				if (stockMarket == 3 || stockMarket == 5 || stockMarket == 6) {
					menuCtrl.setMenuType(6);
				} else if (stockMarket == 4) {
					menuCtrl.setMenuType(4);
				}
			}
			menuCtrl.setStockType(stockType);
			menuCtrl.setStockMarket(stockMarket);
			klineCtrl.setTotalVol(totalVol);
		}
		if (resp.getCommId() == 999) {
			if (infoUrl.equals(resp.wmlUrl)) {
				browerCtrl.executeData(resp.getData(), infoUrl);
			}
		}

		tmp = resp.getData(2944);
		// The one-bar refresh replies also carry 2944, so setSend runs again after every bar
		// update and re-registers the refresh each time.
		if (tmp != null) {
			klineCtrl.setData(tmp, decLen);
			klineCtrl.setName(stockCode, stockName);
			setSend(kind);
		}
		tmp = resp.getData(2918);
		if (tmp != null) {
			klineCtrl.setDataDDX(tmp, decLen);
		}
		tmp = resp.getData(2919);
		if (tmp != null) {
			klineCtrl.setDataDDY(tmp, decLen);
		}
		tmp = resp.getData(2920);
		if (tmp != null) {
			klineCtrl.setDataDDZ(tmp, decLen);
		}
		tmp = resp.getData(2928);
		if (tmp != null) {
			klineCtrl.setDataSUPL(tmp, decLen);
		}
		tmp = resp.getData(2933);
		if (tmp != null) {
			klineCtrl.setDataBS(tmp, decLen);
		}

	}

	@Override
	public void init() {
		// screenId must be set before any Request is built, because every Request copies it.
		screenId = 2100;
		// The code and name are captured once here; later replies update Globe.stockCode but not
		// these fields.
		stockCode = Globe.stockCode;
		stockName = Globe.stockName;
		setContentView(R.layout.kline_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.kline_framelayout01);
		FrameLayout klineMenu = (FrameLayout) findViewById(R.id.kline_menu);

		mFlipper = (FrameLayout) findViewById(R.id.kline_flipper);
		setFlipper(); // 设置滑动监听器，并初始化画面

		// 设置初始界面
		setScreen(0);

		// stockMarket still has its default 0 here; the real market reaches the menu through
		// setStockMarket when the 2939 reply arrives.
		menuCtrl = new MenuCtrl(this, 1, stockMarket, -1);
		klineMenu.addView(menuCtrl);
	}

	/**
	 * 设置转屏
	 */
	public void setScreen(int id) {
		tabId = id;
		switch (tabId) {
		case 0:
			// A fresh or empty chart needs the full history request; an existing chart keeps its
			// bars and only gets the one-bar refresh back.
			if (klineCtrl == null || klineCtrl.isEmpty()) {
				klineCtrl = new KlineCtrl(this);
				klineCtrl.setRect(Globe.recKline);
				klineCtrl.setName(stockCode, stockName);
				send(kind);// 切换页面时发送请求
			} else {
				klineCtrl.setRect(Globe.recKline);
				setSend(kind);// 返回页面时，klineCtrl不变，设置发送定时器发包
			}
			klineCtrl.isFocus = true;

			goToFrame01();
			break;

		case 1:
			delAutoRequest(reqAuto);
			// Parks the chart's rectangle at negative coordinates while the page is shown.
			klineCtrl.setRect(new Rectangle(-140, -140, 0, 0));

			String code = Globe.stockCode.toUpperCase();
			String url = "http://news.example:12345/wap/" + Globe.wap + "/spsc/" + code
					+ "/1.wml";
			// The browser is rebuilt and the page requested only when there is no browser, it is
			// empty, or the target URL has changed.
			if (browerCtrl == null || browerCtrl.isEmpty()
					|| !infoUrl.equals(url)) {
				infoUrl = url;

				browerCtrl = new BrowserCtrl(this);
				browerCtrl.setRect(Globe.rec_MinuteList_Big);// 取screen上下间的屏幕
				browerCtrl.setBeginY(Globe.beginY);
				browerCtrl.isFocus = true;

				send(infoUrl);
			}
			klineCtrl.isFocus = false;

			goToFrame02();

			break;

		case 2:// 期货资讯
			delAutoRequest(reqAuto);
			klineCtrl.setRect(new Rectangle(-140, -140, 0, 0));

			String url2 = "http://news.example:12345/wap/" + Globe.wap+ "/market/indexqhtouch.wml";
			if (browerCtrl == null || browerCtrl.isEmpty()
					|| !infoUrl.equals(url2)) {
				infoUrl = url2;

				browerCtrl = new BrowserCtrl(this);
				browerCtrl.setRect(Globe.rec_MinuteList_Big);// 取screen上下间的屏幕
				browerCtrl.setBeginY(Globe.beginY);
				browerCtrl.isFocus = true;

				send(infoUrl);
			}
			klineCtrl.isFocus = false;

			goToFrame02();

			break;
		}
	}

	public void goToFrame01() {
		// Clearing first keeps the frame at a single child when switching tabs.
		m_FrameLayout.removeAllViews();
		m_FrameLayout.addView(klineCtrl);
	}

	public void goToFrame02() {
		m_FrameLayout.removeAllViews();
		if (browerCtrl != null) {
			m_FrameLayout.addView(browerCtrl);
		}
	}

	/******************************************************************************
	 * 设置子菜单当前焦点
	 * @param index
	 *            =-1 不显示焦点 =0 第一组 =1第二组 (针对移动端)
	 *******************************************************************************/
	public void setSubMenuIndex(int index) {
		menuCtrl.setSubIndex(index);
	}

	/******************************************************************************
	 * 根据股票代码获取所属市场
	 **/
	public void setMarket(String code) {
		try {
			String prefix = code.substring(0, 2);
			if (prefix.equals("SH")) {
				stockMarket = 0;
			} else if (prefix.equals("SZ")) {
				stockMarket = 1;
			} else if (prefix.equals("FE")) {
				stockMarket = 1;
			} else if (prefix.equals("SC") || prefix.equals("DC")
					|| prefix.equals("ZC")) {
				stockMarket = 3;
			} else if (prefix.equals("SF")) {
				stockMarket = 4;
			} else if (prefix.equals("SG")) {
				stockMarket = 5;
			} else {
				stockMarket = 6;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the tab index, not the 2100 held in screenId.
	 */
	public int getScreenId() {
		return tabId;
	}

	@Override
	public void onFlingLeft() {
	}

	@Override
	public void onFlingRight() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		if (klineCtrl != null && tabId == 0) {
			klineCtrl.onPressed(keyCode);
		} else if (browerCtrl != null && tabId != 0) {
			browerCtrl.onPressed(keyCode);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release=" + keyCode);
		this.keyCode = 0;
		if (klineCtrl != null && tabId == 0) {
			klineCtrl.onReleased(keyCode);
		} else if (browerCtrl != null && tabId != 0) {
			browerCtrl.onReleased(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (klineCtrl != null) {
			mGestureDetector.onTouchEvent(event); // 启用屏幕手势监听器

			int touchAction = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();

			// 计算真实坐标
			x += 0;// 左边偏移量
			// Converts screen y into control coordinates by removing the top offset; x needs no
			// shift.
			y -= Globe.beginY;// 上边偏移量

			switch (touchAction) {
			case MotionEvent.ACTION_DOWN:
				if (tabId == 0) {
					klineCtrl.onPointerPressed(x, y);
				} else if (browerCtrl.rect.contains(x, y)) {
					browerCtrl.onPointerPressed(x, y);
				}
				// The menu receives down and up but not move events.
				menuCtrl.onPointerPressed(x, y);
				break;
			case MotionEvent.ACTION_UP:
				if (tabId == 0) {
					klineCtrl.onPointerReleased(x, y);
				} else if (browerCtrl.rect.contains(x, y)) {
					browerCtrl.onPointerReleased(x, y);
				}
				menuCtrl.onPointerReleased(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (tabId == 0) {
					klineCtrl.onPointerDragged(x, y);
				} else if (browerCtrl.rect.contains(x, y)) {
					browerCtrl.onPointerDragged(x, y);
				}
				break;
			}
			return true;
		}
		return true;
	}

	@Override
	public void LongPressControl(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		// 计算真实坐标
		y -= Globe.beginY;// 上边偏移量

		if (klineCtrl.rect.contains(x, y) && tabId == 0
				&& e.getAction() == MotionEvent.ACTION_DOWN) {
			instance.finish();
			this.finish();
		} else {
			if (tabId != 0 && browerCtrl.rect.contains(x, y)) {
				browerCtrl.onLongPress(x, y);
			}
			menuCtrl.onLongPress(x, y);
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		// Example: type 17 shows no menu, type 0 shows the plain submenu, and type 1 picks the
		// menu by login state.
		if (type != 8 && type != 7 && type != 17) {
			if (type == 0) {
				super.createMenu(R.menu.submenu, menu);
			} else {
				if (TradeHelper.hasLogined()) {
					super.createMenu(R.menu.loginsubmenu, menu);
				} else {
					super.createMenu(R.menu.nologinsubmenu, menu);
				}
			}
		}
	}

	@Override
	public void onOptionMenuSelect(int id) {
		if (type == 0) {
			switch (id) {
			case R.id.menu_kline01_1: // 1分钟线
				super.setTitle(Globe.stockName + " 1分钟线");
				klineCtrl.cleanData();
				klineCtrl.reset();
				klineCtrl.setIsMin(true);
				kind = 1;
				send(kind);
				break;
			case R.id.menu_kline01_2: // 5分钟线
				super.setTitle(Globe.stockName + " 5分钟线");
				klineCtrl.cleanData();
				klineCtrl.reset();
				klineCtrl.setIsMin(true);
				kind = 2;
				send(kind);
				break;
			case R.id.menu_kline01_3: // 15分钟线
				super.setTitle(Globe.stockName + " 15分钟线");
				klineCtrl.cleanData();
				klineCtrl.reset();
				klineCtrl.setIsMin(true);
				kind = 3;
				send(kind);
				break;
			case R.id.menu_kline01_4: // 30分钟线
				super.setTitle(Globe.stockName + " 30分钟线");
				klineCtrl.cleanData();
				klineCtrl.reset();
				klineCtrl.setIsMin(true);
				kind = 4;
				send(kind);
				break;
			case R.id.menu_kline01_5: // 60分钟线
				super.setTitle(Globe.stockName + " 60分钟线");
				klineCtrl.cleanData();
				klineCtrl.reset();
				klineCtrl.setIsMin(true);
				kind = 5;
				send(kind);
				break;
			case R.id.menu_kline01_6: // 日线
				super.setTitle(Globe.stockName + " 日K线");
				klineCtrl.cleanData();
				klineCtrl.reset();
				klineCtrl.setIsMin(false);
				kind = 7;
				send(kind);
				break;
			case R.id.menu_kline01_7: // 周线
				super.setTitle(Globe.stockName + " 周K线");
				klineCtrl.cleanData();
				klineCtrl.reset();
				klineCtrl.setIsMin(false);
				kind = 8;
				send(kind);
				break;
			case R.id.menu_kline01_8: // 月线
				super.setTitle(Globe.stockName + " 月K线");
				klineCtrl.cleanData();
				klineCtrl.reset();
				klineCtrl.setIsMin(false);
				kind = 9;
				send(kind);
				break;
			case R.id.menu_kline02_1: // 均线图
				klineCtrl.setMode(0);
				break;
			case R.id.menu_kline02_2: // 成交量
				klineCtrl.setMode(1);
				break;
			case R.id.menu_kline02_3: // 成交额
				klineCtrl.setMode(2);
				break;
			case R.id.menu_kline02_4: // DMI
				klineCtrl.setMode(3);
				break;
			case R.id.menu_kline02_5: // KDJ
				klineCtrl.setMode(4);
				break;
			case R.id.menu_kline02_6: // MACD
				klineCtrl.setMode(5);
				break;
			case R.id.menu_kline04: // 返回上一级功能
				finish();
				break;
			case R.id.menu_kline05: // 加入自选
				Functions.addFreeStock(Globe.stockCode);// 加入到内存中
				Functions.saveFreeStock(); // 把内存中的数据写入到硬盘中
				break;
			case R.id.menu_kline06: // 个股信息
				Bundle bd = new Bundle();
				// StockInfoScreen receives the value 2200 under the key "stockinfo".
				bd.putInt("stockinfo", 2200);
				changeTo(StockInfoScreen.class, bd);
				break;
			}

		} else {
			if (TradeHelper.hasLogined()) {
				switch (id) {
				case R.id.menu_kline001:
					Bundle bd = new Bundle();
					bd.putInt("screenId", 0);
					// substring(2) drops the two-letter market prefix, so "SH600000" becomes
					// "600000"; screenId 0 here and 1 below select the Entrust page.
					bd.putString("scode", Globe.stockCode.substring(2));
					changeTo(Entrust.class, bd);
					break;
				case R.id.menu_kline002:
					Bundle bd1 = new Bundle();
					bd1.putInt("screenId", 1);
					bd1.putString("scode", Globe.stockCode.substring(2));
					changeTo(Entrust.class, bd1);
					break;
				case R.id.menu_kline01_1: // 1分钟线
					super.setTitle(Globe.stockName + " 1分钟线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(true);
					kind = 1;
					send(kind);
					break;
				case R.id.menu_kline01_2: // 5分钟线
					super.setTitle(Globe.stockName + " 5分钟线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(true);
					kind = 2;
					send(kind);
					break;
				case R.id.menu_kline01_3: // 15分钟线
					super.setTitle(Globe.stockName + " 15分钟线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(true);
					kind = 3;
					send(kind);
					break;
				case R.id.menu_kline01_4: // 30分钟线
					super.setTitle(Globe.stockName + " 30分钟线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(true);
					kind = 4;
					send(kind);
					break;
				case R.id.menu_kline01_5: // 60分钟线
					super.setTitle(Globe.stockName + " 60分钟线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(true);
					kind = 5;
					send(kind);
					break;
				case R.id.menu_kline01_6: // 日线
					super.setTitle(Globe.stockName + " 日K线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(false);
					kind = 7;
					send(kind);
					break;
				case R.id.menu_kline01_7: // 周线
					super.setTitle(Globe.stockName + " 周K线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(false);
					kind = 8;
					send(kind);
					break;
				case R.id.menu_kline01_8: // 月线
					super.setTitle(Globe.stockName + " 月K线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(false);
					kind = 9;
					send(kind);
					break;
				case R.id.menu_kline02_1: // MA
					klineCtrl.setMode(0);
					break;
				case R.id.menu_kline02_2: // VOL
					klineCtrl.setMode(1);
					break;
				case R.id.menu_kline02_3: // AMO
					klineCtrl.setMode(2);
					break;
				case R.id.menu_kline02_4: // DMI
					klineCtrl.setMode(3);
					break;
				case R.id.menu_kline02_5: // KDJ
					klineCtrl.setMode(4);
					break;
				case R.id.menu_kline02_6: // MACD
					klineCtrl.setMode(5);
					break;
				case R.id.menu_kline04: // 返回上一级功能
					finish();
					break;
				case R.id.menu_kline05: // 加入自选
					Functions.addFreeStock(Globe.stockCode);// 加入到内存中
					Functions.saveFreeStock(); // 把内存中的数据写入到硬盘中
					break;
				case R.id.menu_kline06: // 个股信息
					Bundle bd2 = new Bundle();
					bd2.putInt("stockinfo", 2200);
					changeTo(StockInfoScreen.class, bd2);
					break;
				}
			} else {
				switch (id) {
				case R.id.menu_kline001:
					// Closes the main menu, then win, and win2 only when win is set, before
					// entering trade login and closing this screen.
					MainMenuScreen.getInstance_2().finish();

					if (win != null) {
						win.finish();

						if (win2 != null) {
							win2.finish();
						}
					}
					TradeHelper.enterTrade(this);
					this.finish();
					break;

				case R.id.menu_kline01_1: // 1分钟线
					super.setTitle(Globe.stockName + " 1分钟线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(true);
					kind = 1;
					send(kind);
					break;
				case R.id.menu_kline01_2: // 5分钟线
					super.setTitle(Globe.stockName + " 5分钟线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(true);
					kind = 2;
					send(kind);
					break;
				case R.id.menu_kline01_3: // 15分钟线
					super.setTitle(Globe.stockName + " 15分钟线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(true);
					kind = 3;
					send(kind);
					break;
				case R.id.menu_kline01_4: // 30分钟线
					super.setTitle(Globe.stockName + " 30分钟线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(true);
					kind = 4;
					send(kind);
					break;
				case R.id.menu_kline01_5: // 60分钟线
					super.setTitle(Globe.stockName + " 60分钟线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(true);
					kind = 5;
					send(kind);
					break;
				case R.id.menu_kline01_6: // 日线
					super.setTitle(Globe.stockName + " 日K线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(false);
					kind = 7;
					send(kind);
					break;
				case R.id.menu_kline01_7: // 周线
					super.setTitle(Globe.stockName + " 周K线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(false);
					kind = 8;
					send(kind);
					break;
				case R.id.menu_kline01_8: // 月线
					super.setTitle(Globe.stockName + " 月K线");
					klineCtrl.cleanData();
					klineCtrl.reset();
					klineCtrl.setIsMin(false);
					kind = 9;
					send(kind);
					break;
				case R.id.menu_kline02_1: // MA
					klineCtrl.setMode(0);
					break;
				case R.id.menu_kline02_2: // VOL
					klineCtrl.setMode(1);
					break;
				case R.id.menu_kline02_3: // AMO
					klineCtrl.setMode(2);
					break;
				case R.id.menu_kline02_4: // DMI
					klineCtrl.setMode(3);
					break;
				case R.id.menu_kline02_5: // KDJ
					klineCtrl.setMode(4);
					break;
				case R.id.menu_kline02_6: // MACD
					klineCtrl.setMode(5);
					break;
				case R.id.menu_kline04: // 返回上一级功能
					finish();
					break;
				case R.id.menu_kline05: // 加入自选
					Functions.addFreeStock(Globe.stockCode);// 加入到内存中
					Functions.saveFreeStock(); // 把内存中的数据写入到硬盘中
					break;
				case R.id.menu_kline06: // 个股信息
					Bundle bd2 = new Bundle();
					bd2.putInt("stockinfo", 2200);
					changeTo(StockInfoScreen.class, bd2);
					break;
				}
			}
		}
	}

	/**
	 * Stores the screen finished from the trade entry in onOptionMenuSelect.
	 */
	public static void getOtherInstance(WindowsManager win) {
		KlineScreen.win = win;
	}

	/**
	 * Stores the second screen closed by that same trade entry, which finishes it only when win is
	 * also set.
	 */
	public static void getOtherInstance2(WindowsManager win) {
		KlineScreen.win2 = win;
	}

	public int getKind() {
		return kind;
	}

	// 切换K线周期
	public void setKlineTimer(int timer) {
		switch (timer) {
		case 0: // 1分钟线
			super.setTitle(Globe.stockName + " 1分钟线");
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(true);
			kind = 1;
			send(kind);
			break;
		case 1: // 5分钟线
			super.setTitle(Globe.stockName + " 5分钟线");
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(true);
			kind = 2;
			send(kind);
			break;
		case 2: // 15分钟线
			super.setTitle(Globe.stockName + " 15分钟线");
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(true);
			kind = 3;
			send(kind);
			break;
		case 3: // 30分钟线
			super.setTitle(Globe.stockName + " 30分钟线");
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(true);
			kind = 4;
			send(kind);
			break;
		case 4: // 60分钟线
			super.setTitle(Globe.stockName + " 60分钟线");
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(true);
			kind = 5;
			send(kind);
			break;
		case 5: // 日线
			super.setTitle(Globe.stockName + " 日K线");
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(false);
			kind = 7;
			send(kind);
			break;
		case 6: // 周线
			super.setTitle(Globe.stockName + " 周K线");
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(false);
			kind = 8;
			send(kind);
			break;
		case 7: // 月线
			super.setTitle(Globe.stockName + " 月K线");
			klineCtrl.cleanData();
			klineCtrl.reset();
			klineCtrl.setIsMin(false);
			kind = 9;
			send(kind);
			break;
		}
	}

	/**
	 * Indexes 0 to 4 choose Level-2 indicators (modes 6 to 10) and need a permission check;
	 * indexes 5 to 10 map to the basic modes 0 to 5 with no check.
	 */
	public void setDDE(int index) {
		// 权限判断
		if (index < 5) {
			// Indicators are offered only on the daily chart and only for a non-zero type;
			// otherwise the call returns silently.
			if (kind != 7 || type == 0) {
				return;
			}
			// Indexes 0 to 3 check bit 7 of Globe.limits for market 1 and bit 8 for market 0, and
			// other markets skip the check. Index 4 checks bit 9. Example: limits 384 sets bits 7
			// and 8, so 384 >>> 9 & 1 is 0 and index 4 is refused.
			if (index < 4) {
				if (stockMarket == 1) {// 深市
					if (((Globe.limits >>> 7) & 1) == 0) {
						// A user with id, name and password all filled sees the permission dialog
						// for that bit; anyone else is sent to registration.
						if ((Globe.userId.length() != 0)
								&& (Globe.userName.length() != 0)
								&& (Globe.userPassWord.length() != 0)) {
							showLimitDialog(7);
						} else {
							changeTo(RegisterScreen.class);
						}
						return;
					}

				} else if (stockMarket == 0) {// 沪市
					if (((Globe.limits >>> 8) & 1) == 0) {
						if ((Globe.userId.length() != 0)
								&& (Globe.userName.length() != 0)
								&& (Globe.userPassWord.length() != 0)) {
							showLimitDialog(8);
						} else {
							changeTo(RegisterScreen.class);
						}
						return;
					}
				}
			} else {// bs
				if (((Globe.limits >>> 9) & 1) == 0) {
					if ((Globe.userId.length() != 0)
							&& (Globe.userName.length() != 0)
							&& (Globe.userPassWord.length() != 0)) {
						showLimitDialog(9);
					} else {
						changeTo(RegisterScreen.class);
					}
					return;
				}
			}

		}
		if (index == 0) {
			// The mode switches at once, and a request goes out only when no data is cached. DDX,
			// DDY and DDZ check their first row, while SUPL and BS check the array length.
			klineCtrl.setMode(6);// DDX 大单攻击
			if (klineCtrl.getDDX() == null || klineCtrl.getDDX()[0].length == 0) {
				sendLevel2DDX();// 发送请求
			}
		} else if (index == 1) {
			klineCtrl.setMode(7);// DDY 大单增仓
			if (klineCtrl.getDDY() == null || klineCtrl.getDDY()[0].length == 0) {
				sendLevel2DDY();
			}

		} else if (index == 2) {
			klineCtrl.setMode(8);// DDZ
			if (klineCtrl.getDDZ() == null || klineCtrl.getDDZ()[0].length == 0) {
				sendLevel2DDZ();
			}

		} else if (index == 3) {// supl
			klineCtrl.setMode(9);
			if (klineCtrl.getSUPL() == null || klineCtrl.getSUPL().length == 0) {
				sendLevel2SUPL();
			}
		} else if (index == 4) {// bs
			klineCtrl.setMode(10);
			if (klineCtrl.getBS() == null || klineCtrl.getBS().length == 0){
				sendLevel2BS();
			}
		}

		else if (index == 5) {

			klineCtrl.setMode(0);

		} else if (index == 6) {
			klineCtrl.setMode(1);
		} else if (index == 7) {
			klineCtrl.setMode(2);
		} else if (index == 8) {
			klineCtrl.setMode(3);
		} else if (index == 9) {
			klineCtrl.setMode(4);
		} else if (index == 10) {
			klineCtrl.setMode(5);
		}
	}

}
