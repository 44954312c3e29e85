/*
 * Drives the intraday screen of one security, routing touch, key and network events to the control
 * that is currently shown. Three fields decide nearly every branch: type (security kind from the
 * static block), kind (sub-screen 0 to 3) and stockMarket (from the code prefix). The goToFrame
 * methods fill the shared frame layout with the matching controls. init builds the chart and words
 * controls and sends a first batch request, which is also registered for auto refresh.
 * httpCompleted reads each reply block by id, updates type, market, decimal places and menus from
 * the static block, and then passes the rest to the index, stock or future parser; setScreen swaps
 * sub-screens and the refresh request kept in reqAuto.
 */
package com.fenbelio.dzh.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.fenbelio.dzh.GameConst;
import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.Rectangle;
import com.fenbelio.dzh.WarnActivity;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.ctrl.BrowserCtrl;
import com.fenbelio.dzh.ctrl.ListCtrl;
import com.fenbelio.dzh.ctrl.ListTable;
import com.fenbelio.dzh.ctrl.MenuCtrl;
import com.fenbelio.dzh.ctrl.MinuteCtrl;
import com.fenbelio.dzh.ctrl.MinuteWordsCtrl;
import com.fenbelio.dzh.ctrl.TableCtrl;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.rms.RmsAdapter;
import com.fenbelio.dzh.trade.Entrust;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.util.Drawer;
import com.fenbelio.dzh.util.Functions;

/**
 * 分时图
 */
public class MinuteScreen extends WindowsManager {
	/**
	 * Last MotionEvent action, stored only so onTouchEvent can switch on it.
	 */
	private int touchAction;
	private FrameLayout FrameLayout_Minute, FrameLayout_Menu;
	private ListCtrl listCtrl;
	private ListTable listTable;
	protected MinuteCtrl minuteCtrl;
	protected MinuteWordsCtrl minWCtrl;
	private TableCtrl tableCtrl;
	private MenuCtrl menuCtrl;
	private BrowserCtrl browerCtrl;
	/**
	 * Decimal places taken from the static block (futureStaticData[1]) and passed to every price
	 * formatter in the index and stock parsers.
	 */
	private int decLen = 0;
	private int index;
	private int type = 0; // 股票类型(0-指数, 7/8/17-期货, 其余-个股)
	/**
	 * Display mode shared by the words and chart controls. Index screens use 0 and 1; futures
	 * cycle 0 to 2; stocks cycle 0, 2, 3, 4 on kind 0 and toggle 4 and 5 on kind 2.
	 */
	private int mode = 0;
	private int kind = 0;// 当前界面(0-3)
	/**
	 * Each code array is parallel to the rows of its table or list, so goToMinute can turn a
	 * selected row index straight into a code.
	 */
	private String codesIndex[] = null;
	private String codesCashDDE[] = null;
	private String codesBiaoDi[] = null;
	private boolean is_Jl_List_Show;//是否在滚动数据显示
	/**
	 * Ten shorts read from the head of the 2931 big-trade block and handed to listTable.
	 */
	private int stockBigTrade[] = new int[10];
	/**
	 * Set by setMarket from the two-letter prefix: 0 for SH; 1 for SZ and FE; 3 for SC, DC and ZC;
	 * 4 for SF; 5 for SG; 6 for anything else. Markets 0 and 1 are checked against permission bits
	 * 8 and 7 of Globe.limits.
	 */
	int stockMarket;
	/**
	 * infoUrl is compared with each page reply's wmlUrl, so only the page for the current address
	 * is rendered; curUrl records the last address sent.
	 */
	private String curUrl = "", infoUrl = "", realUrl = "";
	/**
	 * Read from the intent extra "check"; when true, a static reply is accepted even if its code
	 * does not match Globe.stockCode.
	 */
	private boolean bCheck = false;
	/**
	 * Column order matches the index contribution rows built from block 2929: name, rate, points,
	 * code.
	 */
	String headers[] = { "名称", "涨幅", "贡献点数", "股票代码" };
	/**
	 * Columns of the futures trade list built from block 2941: time, price with arrow, volume,
	 * position change, trade nature.
	 */
	String jl_headers[] = { "时间", "价格", "量", "增仓", "性质" };
	/**
	 * Its length sets the row width in the 2100 constituent parser, and column 9 holds the code
	 * that goToMinute reads back.
	 */
	String headersBD[] = { "股票名称", "最新", "涨幅", "涨跌", "昨收", "成交量", "成交额",
			"最高", "最低", "代码" };
	/**
	 * Fields of the 2939 static block: [0] type, [1] decimals, [3] previous close, [6] volume base
	 * for the ratio in slot 6, [7] settlement price, which is the futures reference. Replaced with
	 * a new array on each static reply.
	 */
	protected int futureStaticData[] = new int[8];
	/**
	 * Position returned with the last 2941 reply; setJLTable reuses it so the auto refresh
	 * continues from there.
	 */
	private int futrue_jl_position=0;//期货成交位置
	/**
	 * requestId is the sort field code and turn the sort direction (0 or 1) that sendBDTable
	 * writes.
	 */
	private byte requestId = 1, turn = 0;
	/**
	 * number is the page size and beginID the start offset for paging the constituent table in
	 * clickSpecItem.
	 */
	private int number = Globe.Table_Number, beginID = 0;
	/**
	 * Sort field codes, indexed by a menu item's offset from futuremenu_3_1 in onOptionMenuSelect.
	 */
	private byte requestArray[] = { 0x01, 0x02, 0x04, 0x14, 0x15, 0x16 };
	/**
	 * Request last registered or sent for refresh; setScreen and keyRightSoftDone pass it to
	 * delAutoRequest when leaving the live chart.
	 */
	private Request reqAuto;
	
	/*期货开平仓性质*/
	String g_ocName[] = { "多开仓", "多平仓", "空开仓", "空平仓", "双开仓", "双平仓",
			"多换手", "空换手" };

	public void setCheck(boolean cc) {
		bCheck = cc;
	}

	/**
	 * Subtracts Globe.beginY so y is relative to the content area, and feeds the gesture detector
	 * first so that fling and long-press callbacks can fire. It then dispatches with the same
	 * type, kind and market tests used by the key and fling handlers. The menu control gets every
	 * down and up, but not moves. It always returns true, so every touch is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 触屏事件
		touchAction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		y -= Globe.beginY;
		mGestureDetector.onTouchEvent(event);
		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:
			// Browser branch: kind 3 for indexes and futures, and kind 2 for futures in markets 3,
			// 5 and 6, which show a web page there.
			if (((type == 0 && kind == 3))
					|| (((type == 7)
							|| (type == 8) || (type == 17)) && kind == 3)
					|| (((type == 7)
							|| (type == 8) || (type == 17))
							&& (stockMarket == 3 || stockMarket == 5 || stockMarket == 6) && kind == 2)) {
				if (browerCtrl.rect.contains(x, y)) {
					browerCtrl.onPointerPressed(x, y);
				}
			} else if (((type == 0 && kind == 1))
					|| (((type == 7)
							|| (type == 8) || (type == 17)) && kind == 1)
					|| (type == 8 && kind == 2)) {
				tableCtrl.onPointerPressed(x, y);
			} else if (((type == 0 && kind == 2)) || (type == 1 && kind == 3)) {
				if (listCtrl != null) {
					listCtrl.onPointerPressed(x, y);
				}
			} else {
				// A press inside the chart gives it focus, which the left and right keys and long
				// press depend on; a press outside both controls clears focus from both.
				if (minuteCtrl.rect.contains(x, y)) {
					minuteCtrl.isFocus = true;
					minWCtrl.isFocus = false;
					minuteCtrl.onPointerPressed(x, y);
				} else if (minWCtrl.rect.contains(x, y)) {
					// Tapping the words area cycles the mode only on kind 0, or for type 1 on
					// kinds 0 and 2; setMWC then re-lays out both controls for the new mode.
					if ((kind == 0)
							|| (type == 1 && (kind == 0 || kind == 2))) {
						minWCtrl.isFocus = true;
						minuteCtrl.isFocus = false;
						goToNextMode();
						setMWC(mode);
					}
				} else {
					minWCtrl.isFocus = false;
					minuteCtrl.isFocus = false;
				}
			}
			menuCtrl.onPointerPressed(x, y);
			break;
		case MotionEvent.ACTION_UP:
			if (((type == 0 && kind == 3))
					|| (((type == 7)
							|| (type == 8) || (type == 17)) && kind == 3)
					|| (((type == 7)
							|| (type == 8) || (type == 17))
							&& (stockMarket == 3 || stockMarket == 5 || stockMarket == 6) && kind == 2)) {
				if (browerCtrl.rect.contains(x, y)) {
					browerCtrl.onPointerReleased(x, y);
				}
			} else if (((type == 0 && kind == 1))
					|| (((type == 7)
							|| (type == 8) || (type == 17)) && kind == 1)
					|| (type == 8 && kind == 2)) {
				tableCtrl.onPointerReleased(x, y);
			} else if (((type == 0 && kind == 2)) || (type == 1 && kind == 3)) {
				if (listCtrl != null) {
					listCtrl.onPointerReleased(x, y);
				}
			} else {
				// On release, no focus changes; the release goes to whichever control contains the
				// point.
				if (minuteCtrl.rect.contains(x, y)) {
					minuteCtrl.onPointerReleased(x, y);
				} else if (minWCtrl.rect.contains(x, y)) {
					minWCtrl.onPointerReleased(x, y);
				}
			}
			menuCtrl.onPointerReleased(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (((type == 0 && kind == 3))
					|| (((type == 7)
							|| (type == 8) || (type == 17)) && kind == 3)
					|| (((type == 7)
							|| (type == 8) || (type == 17))
							&& (stockMarket == 3 || stockMarket == 5 || stockMarket == 6) && kind == 2)) {
				if (browerCtrl.rect.contains(x, y)) {
					browerCtrl.onPointerDragged(x, y);
				}
			} else if (((type == 0 && kind == 1))
					|| (((type == 7)
							|| (type == 8) || (type == 17)) && kind == 1)
					|| (type == 8 && kind == 2)) {
				tableCtrl.onPointerDragged(x, y);
			} else if (((type == 0 && kind == 2)) || (type == 1 && kind == 3)) {
				if (listCtrl != null) {
					listCtrl.onPointerDragged(x, y);
				}
			} else {
				// Dragging moves focus the same way a press does, but the words area is dragged
				// instead of cycling the mode.
				if (minuteCtrl.rect.contains(x, y)) {
					minuteCtrl.isFocus = true;
					minWCtrl.isFocus = false;
					minuteCtrl.onPointerDragged(x, y);
				} else if (minWCtrl.rect.contains(x, y)) {
					minWCtrl.isFocus = true;
					minuteCtrl.isFocus = false;
					minWCtrl.onPointerDragged(x, y);
				} else {
					minWCtrl.isFocus = false;
					minuteCtrl.isFocus = false;
				}
			}
			break;
		}

		return true;
	}

	/**
	 * 长按控制
	 */
	@Override
	public void LongPressControl(MotionEvent e) {
		// 长触屏事件
		int x = (int) e.getX();
		int y = (int) e.getY();
		y -= Globe.beginY;
		// Same routing as onTouchEvent, except that the table and list also require the point to
		// be inside their rect.
		if (((type == 0 && kind == 3))
				|| (((type == 7)
						|| (type == 8) || (type == 17)) && kind == 3)
				|| (((type == 7)
						|| (type == 8) || (type == 17))
						&& (stockMarket == 3 || stockMarket == 5 || stockMarket == 6) && kind == 2)) {
			if (browerCtrl.rect.contains(x, y))
				browerCtrl.onLongPress(x, y);
		} else if (((type == 0 && kind == 1))
				|| (((type == 7)
						|| (type == 8) || (type == 17)) && kind == 1)
				|| (type == 8 && kind == 2)) {
			if (tableCtrl.rect.contains(x, y)) {
				tableCtrl.onLongPress(x, y);
			}
		} else if (((type == 0 && kind == 2)) || (type == 1 && kind == 3)) {
			if (listCtrl != null) {
				if (listCtrl.rect.contains(x, y)) {
					listCtrl.onLongPress(x, y);
				}
			}
		} else {
			// The chart handles a long press only when the event is a down and the chart already
			// has focus from an earlier press inside it; win is passed along to the chart.
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				if (minuteCtrl.isFocus) {
					minuteCtrl.onLongPress(x, y, win);
				}
			}
		}
		menuCtrl.onLongPress(x, y);
	}

	/**
	 * 滑动控制——向上
	 */
	@Override
	public void onFlingUp() {
		// 向上翻页
		if ((((type == 0 && kind == 1)) || (type == 8 && kind == 2))
				&& tableCtrl != null) {
			tableCtrl.CtrlFlingUp();
		} else if ((((type == 0 && kind == 3))
				|| (((type == 7)
						|| (type == 8) || (type == 17)) && kind == 3)
				|| (((type == 7)
						|| (type == 8) || (type == 17))
						&& (stockMarket == 3 || stockMarket == 5 || stockMarket == 6) && kind == 2))
				&& browerCtrl != null) {
			browerCtrl.browserOnflingUp();
		}
	}

	/**
	 * 滑动控制——向下
	 */
	@Override
	public void onFlingDown() {
		// 向下翻页
		if ((((type == 0 && kind == 1)) || (type == 8 && kind == 2))
				&& tableCtrl != null) {
			tableCtrl.CtrlFlingDown();
		} else if ((((type == 0 && kind == 3))
				|| (((type == 7)
						|| (type == 8) || (type == 17)) && kind == 3)
				|| (((type == 7)
						|| (type == 8) || (type == 17))
						&& (stockMarket == 3 || stockMarket == 5 || stockMarket == 6) && kind == 2))
				&& browerCtrl != null) {
			browerCtrl.browserOnflingDown();
		}
	}

	/**
	 * 按键控制
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes keys by the same type, kind and market tests as touch. The up and down keys cycle
		// the mode on chart sub-screens, left and right go to a focused chart or a futures table,
		// and center opens a page, a selected code or the K-line screen. The method returns false
		// for every key, so the key is reported as not handled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回
			// Calls sendFlashOnce on the previous view, if any, before this screen finishes.
			if(lastView!=null){
				lastView.sendFlashOnce();
			}
			finish();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:// 上键
			if (((type == 0 && kind == 3))
					|| (((type == 7)
							|| (type == 8) || (type == 17)) && kind == 3)
					|| (((type == 7)
							|| (type == 8) || (type == 17))
							&& (stockMarket == 3 || stockMarket == 5 || stockMarket == 6) && kind == 2)) {
				browerCtrl.onPressed(keyCode);
			} else if (((type == 0 && kind == 1))
					|| (((type == 7)
							|| (type == 8) || (type == 17)) && kind == 1)
					|| (type == 8 && kind == 2)) {
				tableCtrl.onPressed(keyCode);
			} else if (((type == 0 && kind == 2)) || (type == 1 && kind == 3)) {
				if (listCtrl != null) {
					listCtrl.onPressed(keyCode);
				}
			} else if ((type == 0 && kind == 0)
					|| (type == 1 && (kind == 0 || kind == 2))
					|| (((type == 7)
							|| (type == 8) || (type == 17)) && kind == 0)) {
				// Steps the mode backward, mirroring goToNextMode. Indexes toggle between 0 and 1;
				// kind 2 toggles between 4 and 5; futures step 2, 1, 0, then back to 2. Other
				// stocks step 4, 3, 2, 0: from 2, mode-- gives 1, which becomes 0; from 0 it gives
				// -1, which becomes 4.
				if (type == 0) {
					mode = mode == 0 ? 1 : 0;
				} else {
					if (kind == 2) {
						mode = (mode == 4 ? 5 : 4);
					} else if (((type == 7)
							|| (type == 8)
							|| (type == 17))
							&& (kind == 0)) {
						mode--;
						if (mode < 0) {
							mode = 2;
						}
					} else {
						mode--;
						mode = (mode == 1 ? 0 : mode);
						mode = (mode < 0 ? 4 : mode);
					}
				}
				setMWC(mode);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:// 下键
			if (((type == 0 && kind == 3))
					|| (((type == 7)
							|| (type == 8) || (type == 17)) && kind == 3)
					|| (((type == 7)
							|| (type == 8) || (type == 17))
							&& (stockMarket == 3 || stockMarket == 5 || stockMarket == 6) && kind == 2)) {
				browerCtrl.onPressed(keyCode);
			} else if (((type == 0 && kind == 1))
					|| (((type == 7)
							|| (type == 8) || (type == 17)) && kind == 1)
					|| (type == 8 && kind == 2)) {
				tableCtrl.onPressed(keyCode);
			} else if (((type == 0 && kind == 2)) || (type == 1 && kind == 3)) {
				if (listCtrl != null) {
					listCtrl.onPressed(keyCode);
				}
			} else if ((type == 0 && kind == 0)
					|| (type == 1 && (kind == 0 || kind == 2))
					|| (((type == 7)
							|| (type == 8) || (type == 17)) && kind == 0)) {
				goToNextMode();
				setMWC(mode);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:// 左移[左键]
			// Left and right go to the chart only while it has focus; otherwise they go to the
			// futures trade table on kind 1 or the constituent table on type 8, kind 2.
			if (minuteCtrl.isFocus) {
				minuteCtrl.onPressed(keyCode);
			} else if (((type == 7) || (type == 8) || (type == 17))
					&& kind == 1) {
				tableCtrl.onPressed(keyCode);
			} else if (type == 8 && kind == 2) {
				tableCtrl.onPressed(keyCode);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:// 右移[右键]
			if (minuteCtrl.isFocus) {
				minuteCtrl.onPressed(keyCode);
			} else if (((type == 7) || (type == 8) || (type == 17))
					&& kind == 1) {
				tableCtrl.onPressed(keyCode);
			} else if (type == 8 && kind == 2) {
				tableCtrl.onPressed(keyCode);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:// 确认键
			// Center key: the index page on kind 3 gets the key, the index list on kind 2 opens
			// the selected code, and any other screen on kind 0 opens the K-line screen with this
			// instance passed to it.
			if (type == 0 && kind == 3) {
				browerCtrl.onPressed(keyCode);
			} else if (type == 0 && kind == 2) {
				goToMinute();
			} else {
				if (kind == 0) {
					changeTo(KlineScreen.class);
					KlineScreen.setInstance(this);
				}
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			// Shows the futures sort group only for market 4 on kind 2, where the constituent
			// table is shown, matching onCreateOptionMenu.
			if (mMenu != null) {
				if(type == 7 || type == 8 || type == 17)
				{
					if(stockMarket == 4 && kind == 2)
						mMenu.setGroupVisible(R.id.future_group_01, true);
					else
						mMenu.setGroupVisible(R.id.future_group_01, false);
				}
			}
			break;

		}
		return false;
	}

	/**
	 * Pages the constituent table for type 8 on kind 2 according to tableCtrl.state. In state 2
	 * with an offset, the view goes back by number - 1 rows, keeping one row of overlap, clamped
	 * at 0: with number 20 and beginID 19, the new beginID is 0. State 3 goes forward by the same
	 * step. State 2 at offset 0 flips the sort direction instead. Each case replaces the TableCtrl
	 * so old rows vanish before sendBDTable refills it. It returns true only when a case applied.
	 */
	@Override
	public boolean clickSpecItem() {
		if (type == 8 && kind == 2) {
			if (tableCtrl.state == 2 && beginID > 0) {
				beginID -= number - 1;
				beginID = (beginID < 0 ? 0 : beginID);
				tableCtrl = new TableCtrl(this, true, new Rectangle(0, 0,
						Globe.fullScreenWidth, Globe.fullScreenHeight
								- Globe.arg1 * 80 / 100), 4);
				tableCtrl.setHead(headersBD, false);
				FrameLayout_Minute.removeAllViews();
				FrameLayout_Minute.addView(tableCtrl);

				sendBDTable();
				return true;
			} else if (tableCtrl.state == 3) {
				beginID += number - 1;
				tableCtrl = new TableCtrl(this, true, new Rectangle(0, 0,
						Globe.fullScreenWidth, Globe.fullScreenHeight
								- Globe.arg1 * 80 / 100), 4);
				tableCtrl.setHead(headersBD, false);
				FrameLayout_Minute.removeAllViews();
				FrameLayout_Minute.addView(tableCtrl);

				sendBDTable();
				return true;
			} else if (tableCtrl.state == 2 && beginID == 0) {
				turn = (byte) (turn == 0 ? 1 : 0);

				tableCtrl = new TableCtrl(this, true, new Rectangle(0, 0,
						Globe.fullScreenWidth, Globe.fullScreenHeight
								- Globe.arg1 * 80 / 100), 4);
				tableCtrl.setHead(headersBD, false);
				FrameLayout_Minute.removeAllViews();
				FrameLayout_Minute.addView(tableCtrl);

				sendBDTable();
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps the selected row to a code through the parallel code arrays, checking the index range
	 * first. It clears the name and starts a fresh MinuteScreen, which requests everything again
	 * in its init, then finishes this one.
	 */
	@Override
	public void goToMinute() {
		if (type == 0 && kind == 2) {
			if (codesCashDDE != null) {
				int i=listCtrl.getSelectIndex();
				if(i>=0&&i<codesCashDDE.length){
				Globe.stockCode = codesCashDDE[listCtrl.getSelectIndex()];
				Globe.stockName = "";
				changeTo(MinuteScreen.class);
				finish();
				}
			}
		} else if (type == 0 && kind == 1) {
			if (codesIndex != null) {
				int i=tableCtrl.getSelectIndex();
				if(i>=0&&i<codesIndex.length){
					Globe.stockCode = codesIndex[i];
					Globe.stockName = "";
					changeTo(MinuteScreen.class);
					finish();
				}
			}
		} else if (type == 8 && kind == 2) {
			if (codesBiaoDi != null) {
				int i=tableCtrl.getSelectIndex();
				if(i>=0&&i<codesBiaoDi.length){
				Globe.stockCode = codesBiaoDi[i];
				Globe.stockName = "";
				changeTo(MinuteScreen.class);
				finish();
			}
		}
		}
	}

	/**
	 * 按键抬起
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Keycodes 21 and 22 are the Android left and right D-pad keys, which the browser does not
		// receive on release. The chart and words controls receive every key release.
		if ((((type == 0 && kind == 3))
				|| (((type == 7)
						|| (type == 8) || (type == 17)) && kind == 3) || (((type == 7)
				|| (type == 8) || (type == 17))
				&& (stockMarket == 3 || stockMarket == 5 || stockMarket == 6) && kind == 2))
				&& (keyCode != 21 && keyCode != 22)) {
			browerCtrl.onReleased(keyCode);
		}
		minuteCtrl.onReleased(keyCode);// 分时
		minWCtrl.onReleased(keyCode);// 文字
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 切换分时图模式
	 */
	public void goToNextMode() {
		// Advances the mode. Indexes toggle between 0 and 1, and futures wrap through 0, 1, 2.
		// Stocks on kind 2 toggle between 4 and 5; other stocks skip 1 and wrap after 4: 0 goes to
		// 2, then 3, then 4, and 4 becomes 5, which exceeds 4 and returns to 0.
		if (type == 0) {
			mode = (mode == 0 ? 1 : 0);
		} else {
			if ((type == 7)
					|| (type == 8)
					|| (type == 17)) {
				mode = (mode + 1) % 3;
			} else {
				if (kind == 2) {
					mode = (mode == 5 ? 4 : 5);
				} else {
					mode++;
					mode = (mode == 1 ? 2 : mode);
					mode = (mode > 4 ? 0 : mode);
				}
			}
		}
	}

	/**
	 * 切换时分图与文字说明区域
	 * 
	 * @param mode
	 */
	public void setMWC(int mode) {
		// Lays out the chart and words controls for a mode. Each control that should be hidden is
		// parked at a rectangle at negative coordinates, which keeps it off screen and outside the
		// rect.contains checks used by the touch handlers. The chart's selected index is reset to
		// -1 on every call.
		minWCtrl.setMode(mode);// 设置模式
		minuteCtrl.setIndex(-1);

		if (type == 0) {// 指数
			if (mode == 0) {
				minWCtrl.setRect(Globe.recMinuteWords);
				minuteCtrl.setMode(1);
				minuteCtrl.setRect(Globe.recMinute);
			} else {
				minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
				minuteCtrl.setMode(0);
				minuteCtrl.setRect(Globe.recMinuteBig);
			}
		} else {
			if ((type == 7)
					|| (type == 8)
					|| (type == 17)) {
				if (mode == 0 || mode == 1) {
					minWCtrl.setRect(Globe.recMinuteWords);
					minuteCtrl.setMode(5);
					minuteCtrl.setRect(Globe.recMinute);
				} else {
					minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
					minuteCtrl.setMode(4);
					minuteCtrl.setRect(Globe.recMinuteBig);
				}

			} else {
				// Stock modes: 1 shows only the big words area, 4 shows only the big chart, and
				// every other mode shows both. On kind 2 the chart uses mode 3 and the words area
				// is forced to mode 5.
				if (mode == 1) {
					minWCtrl.setRect(Globe.recMinuteWords_Big);
					minuteCtrl.setRect(new Rectangle(-140, -140, 0, 0));
				} else if (mode == 4) {
					minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
					if (kind == 2) {
						minuteCtrl.setMode(2);
					} else {
						minuteCtrl.setMode(0);
					}
					minuteCtrl.setRect(Globe.recMinuteBig);
				} else {
					minWCtrl.setRect(Globe.recMinuteWords);
					if (kind == 2) {
						minuteCtrl.setMode(3);
						minWCtrl.setMode(5);
					} else {
						minuteCtrl.setMode(1);
					}
					minuteCtrl.setRect(Globe.recMinute);
				}
			}
		}
	}

	/**
	 * 设置界面
	 * 
	 * @param kind
	 */
	public void setScreen(int kind) {
		// Switches the sub-screen. It reads the current mode back from the words control first,
		// then builds the frame for type and kind and sends that screen's request. Leaving the
		// live chart removes the auto refresh held in reqAuto; index kind 0 registers it again.
		// Level-2 screens check bit 7 of Globe.limits for market 1 and bit 8 for market 0. For
		// example, with limits 0x100 market 0 passes and market 1 fails; a failing user with saved
		// credentials sees the limit dialog, and anyone else is sent to registration.
		mode = minWCtrl.getMode();
		minuteCtrl.setIndex(-1);

		this.kind = kind;
		switch (type) {
		case 0:// 指数
			if (kind == 0) {
				// Mode 1 is the big-chart index layout; returning to kind 0 forces the split
				// layout instead.
				if (mode == 1) {
					mode = 0;
				}
				minWCtrl.setMode(mode);
				minuteCtrl.setMode(1);

				goToFrame01();

				setAutoRequest(reqAuto);
			} else if (kind == 1) {
				delAutoRequest(reqAuto);
				goToFrame02();
				sendIndexPayData();
			} else if (kind == 2) {
				if (stockMarket == 1
						&& ((Globe.limits >>> 7) & 1) == 0) {
					if (Globe.userId.length() != 0
							&& Globe.userName.length() != 0
							&& Globe.userPassWord.length() != 0) {
						showLimitDialog(7);
					} else {
						changeTo(RegisterScreen.class);
					}
					// Breaks before any frame is built, so kind has changed while the old frame is
					// still shown.
					break;
				} else if (stockMarket == 0
						&& ((Globe.limits >>> 8) & 1) == 0) {
					if (Globe.userId.length() != 0
							&& Globe.userName.length() != 0
							&& Globe.userPassWord.length() != 0) {
						showLimitDialog(8);
					} else {
						changeTo(RegisterScreen.class);
					}
					break;
				} else {
					delAutoRequest(reqAuto);
					goToFrame03();
					sendIndexBigTrade();
				}
			} else if (kind == 3) {
				delAutoRequest(reqAuto);
				minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
				minuteCtrl.setRect(new Rectangle(-140, -140, 0, 0));
				// An existing non-empty browser is reused. Otherwise the address is built from
				// Globe.wap and the code split after its two-letter prefix, for example "SH600000"
				// into "SH" and "600000".
				if (browerCtrl == null || browerCtrl.isEmpty()) {
					if (type == 0) {
						infoUrl = "http://quotes.example:12345/wap/"
								+ Globe.wap + "/market/index.wml";
					} else {
						infoUrl = "http://quotes.example:12345/wap/"
								+ Globe.wap
								+ "/stock/"
								+ Globe.stockCode.substring(0, 2)
								+ "/"
								+ Globe.stockCode.substring(2,
										Globe.stockCode.length()) + "/index.wml";
					}
					browerCtrl = new BrowserCtrl(this);
					browerCtrl.setRect(Globe.rec_MinuteList_Big);
					browerCtrl.setBeginY(Globe.beginY);
					browerCtrl.isFocus = true;
					send(infoUrl);
				}

				goToFrame04();
			}

			if (kind != 0) {
				minuteCtrl.isFocus = false;
			}
			break;
		case 7:
		case 8:
		case 17:
			is_Jl_List_Show = false;
			// Futures kind 0 rebuilds the chart layout and only registers the refresh request
			// through setMinSend; no request is sent immediately.
			if (kind == 0) {
				mode = 0;
				minWCtrl.setMode(0);
				minuteCtrl.setMode(5);

				goToFrame01();
				setMinSend();
			} else if (kind == 1) {//滚屏
				// The flag lets httpType_Future parse trade-list blocks and makes the minute-data
				// handler keep the list refresh going.
				is_Jl_List_Show = true;
				goToFrame02();
				tableCtrl.setSelectToEnd(false);
				sendJLTable(0);
			} else if (kind == 3) {
				delAutoRequest(reqAuto);
				minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
				minuteCtrl.setRect(new Rectangle(-140, -140, 0, 0));
				String str = "http://quotes.example:12345/wap/"
						+ Globe.wap + "/market/indexqhtouch.wml";
				// The futures market page is rebuilt only when no page is loaded or the address
				// has changed.
				if (browerCtrl == null || browerCtrl.isEmpty()
						|| !infoUrl.equals(str)) {
					infoUrl = str;
					browerCtrl = new BrowserCtrl(this);
					browerCtrl.setRect(Globe.rec_MinuteList_Big);
					browerCtrl.setBeginY(Globe.beginY);
					browerCtrl.isFocus = true;

					send(infoUrl);
				}
				goToFrame04();
			} else if (stockMarket == 3
					|| stockMarket == 5
					|| stockMarket == 6) {
				if (kind == 2) {
					delAutoRequest(reqAuto);
					minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
					minuteCtrl.setRect(new Rectangle(-140, -140, 0, 0));
					// For markets 3, 5 and 6 on kind 2, the page address uses the upper-cased
					// code.
					String qhName=Globe.stockCode.toUpperCase();
					String str = "http://quotes.example:12345/wap/"
							+ Globe.wap + "/spsc/" + qhName + "/1.wml";
					if (browerCtrl == null || browerCtrl.isEmpty()
							|| !infoUrl.equals(str)) {
						infoUrl = str;
						browerCtrl = new BrowserCtrl(this);
						browerCtrl.setRect(Globe.rec_MinuteList_Big);
						browerCtrl.setBeginY(Globe.beginY);
						browerCtrl.isFocus = true;
						send(infoUrl);
					}
					goToFrame04();
				}
			} else if (stockMarket == 4) {
				if (kind == 2) {
					goToFrame03();
					sendBDTable();
				}
			}
			if (kind != 0) {
				minuteCtrl.isFocus = false;
			}
			break;

		// Stocks: kind 1 shows the big words area, kind 2 the level-2 chart with the request sent
		// by sendStockDDE, and kind 3 the big-trade list. Each kind from 1 to 3 is gated by the
		// same permission bits, and each clears the chart's focus.
		default:
			if (kind == 0) {
				mode = 0;
				minWCtrl.setMode(0);
				minuteCtrl.setMode(1);

				goToFrame01();
			} else if (kind == 1) {
				minuteCtrl.isFocus = false;
				if (stockMarket == 1
						&& ((Globe.limits >>> 7) & 1) == 0) {
					if (Globe.userId.length() != 0
							&& Globe.userName.length() != 0
							&& Globe.userPassWord.length() != 0) {
						showLimitDialog(7);
					} else {
						changeTo(RegisterScreen.class);
					}
				} else if (stockMarket == 0
						&& ((Globe.limits >>> 8) & 1) == 0) {
					if (Globe.userId.length() != 0
							&& Globe.userName.length() != 0
							&& Globe.userPassWord.length() != 0) {
						showLimitDialog(8);
					} else {
						changeTo(RegisterScreen.class);
					}
				} else {
					goToFrame02();
				}
			} else if (kind == 2) {
				minuteCtrl.isFocus = false;
				if (stockMarket == 1
						&& ((Globe.limits >>> 7) & 1) == 0) {
					if (Globe.userId.length() != 0
							&& Globe.userName.length() != 0
							&& Globe.userPassWord.length() != 0) {
						showLimitDialog(7);
					} else {
						changeTo(RegisterScreen.class);
					}
				} else if (stockMarket == 0
						&& ((Globe.limits >>> 8) & 1) == 0) {
					if (Globe.userId.length() != 0
							&& Globe.userName.length() != 0
							&& Globe.userPassWord.length() != 0) {
						showLimitDialog(8);
					} else {
						changeTo(RegisterScreen.class);
					}
				} else {
					goToFrame03();
					sendStockDDE();
				}
			} else if (kind == 3) {
				minuteCtrl.isFocus = false;
				if (stockMarket == 1
						&& ((Globe.limits >>> 7) & 1) == 0) {
					if (Globe.userId.length() != 0
							&& Globe.userName.length() != 0
							&& Globe.userPassWord.length() != 0) {
						showLimitDialog(7);
					} else {
						changeTo(RegisterScreen.class);
					}
				} else if (stockMarket == 0
						&& ((Globe.limits >>> 8) & 1) == 0) {
					if (Globe.userId.length() != 0
							&& Globe.userName.length() != 0
							&& Globe.userPassWord.length() != 0) {
						showLimitDialog(8);
					} else {
						changeTo(RegisterScreen.class);
					}
				} else {
					goToFrame04();
					sendStockBigTrade();
				}
			}
			break;
		}
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void httpException(Exception e) {
	}

	public void checkStockName() {
	}

	@Override
	public void httpCompleted(Response resp) {
		// Handles reply blocks in a fixed order. A name-search block (2943) ends the handling at
		// once: entries whose kind appears in GameConst.STOCK_TYPE_HADENT_INT are dropped, and the
		// rest are packed to the front, so the arrays passed on may have null tails and count
		// gives the number of valid entries. Then this screen is replaced by the result list.
		byte tmp[] = resp.getData(2943);
		if (tmp != null) {// 名字检索
			StructResponse in = new StructResponse(tmp);
			int count = in.readShort();
			String names[] = new String[count], codes[] = new String[count];
			int index = 0;
			for (int i = 0; i < count; i++) {
				String code = in.readString();
				String name = in.readString();
				int kind = in.readByte();
				boolean canAdd = true;
				for (int j = 0; j < GameConst.STOCK_TYPE_HADENT_INT.length; j++) {
					if (kind == GameConst.STOCK_TYPE_HADENT_INT[j]) {
						canAdd = false;
						break;
					}
				}
				if (canAdd) {
					codes[index] = code;
					names[index] = name;
					index++;
				}
			}
			Bundle bd = new Bundle();
			bd.putStringArray("names", names);
			bd.putStringArray("codes", codes);
			bd.putInt("count", index);
			changeTo(InquireListScreen.class, bd);
			finish();
			return;
		}

		// Web page replies carry id 999, and a page is rendered only if it belongs to the current
		// infoUrl.
		if (resp.getCommId() == 999) {// 网页数据
			if (infoUrl.equals(resp.wmlUrl)) {
				browerCtrl.executeData(resp.getData(), infoUrl);
			}
		}

		tmp = resp.getData(2939);// 静态信息
		if (tmp != null) {
			// An empty static block opens the warning screen with type 3 and closes this screen.
			if (tmp.length == 0) {
				Intent intent = new Intent();
				intent.setClass(this, WarnActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("type", 3);
				intent.putExtras(bd);
				startActivity(intent);
				finish();
				return;
			}

			// Fields are read in wire order; StructResponse reads them one after another, so
			// skipping or reordering a read shifts every later field.
			StructResponse in = new StructResponse(tmp);
			String code = in.readString();// 代码
			String name = in.readString();// 名字
			futureStaticData = new int[8];
			futureStaticData[0] = in.readByte();// 类型
			futureStaticData[1] = in.readByte();// 小数位数
			futureStaticData[2] = in.readShort();
			futureStaticData[3] = in.readInt();// 昨收
			futureStaticData[4] = in.readInt();
			futureStaticData[5] = in.readInt();
			futureStaticData[6] = in.readInt();
			futureStaticData[7] = in.readInt();// 结算价

			minWCtrl.setFutureStaticData(futureStaticData);
			minuteCtrl.setFutureStaticData(futureStaticData);

			setMarket(code);
			if ((stockMarket == 4)
					&& minuteCtrl.getMinuteDataLen() != 271) {
				minuteCtrl.setDataLen(271);
			} else if ((stockMarket == 5)
					&& minuteCtrl.getMinuteDataLen() != 201) {
				minuteCtrl.setDataLen(201);
			} else if (code.startsWith("HK")) {
				if (minuteCtrl.getMinuteDataLen() != 301) {
					minuteCtrl.setDataLen(301);
				}
			} else if (minuteCtrl.getMinuteDataLen() != 241) {
				minuteCtrl.setDataLen(241);
			}

			// A reply for another code is ignored unless bCheck is set, although futureStaticData
			// and stockMarket have already been updated above. A reply code that ends with the
			// requested code is accepted: a request for "600000" matches a reply for "SH600000",
			// and the full prefixed code is then stored.
			if (!Globe.stockCode.equals(code) && !code.endsWith(Globe.stockCode) && !bCheck) {
				return;
			}
			Globe.stockCode = code;
			Globe.stockName = name;
			// Moves the code to the end of the recent-stock list and persists it, then sets the
			// title.
			addToLaterStock();
			super.setTitle(Globe.stockName);
			// For known two-letter prefixes, the center title shows the code without its prefix.
			if (Globe.stockCode.length() > 2) {
				String tit = Globe.stockCode.substring(0, 2);
				if (tit.equals("SZ") || tit.equals("SH")
						|| tit.equals("BI") || tit.equals("SC")
						|| tit.equals("DC") || tit.equals("ZC")
						|| tit.equals("SF") || tit.equals("SG")
						|| tit.equals("FE")) {
					tit = Globe.stockCode.substring(2,
							Globe.stockCode.length());
					super.setCenterTitle(tit);
				}
			}

			// type now comes from the server, and every later branch depends on it. Futures force
			// the chart into mode 5.
			type = futureStaticData[0];
			if (((type == 7)
					|| (type == 8) || (type == 17))) {
				if (minuteCtrl.getMode() != 5) {
					minuteCtrl.setMode(5);
				}
			}
			minWCtrl.setType(type);// 设置类型,决定说明信息的绘画类型

			decLen = futureStaticData[1];// 小数位

			// Futures and market 3 type 8 codes get menu type 5; other type 8 codes get menu type
			// 3. Each is set only when the menu type differs, and it resets the menu selection to
			// the first main item.
			if (((type == 7)
					|| (type == 17) || (type == 8 && stockMarket == 3))
					&& menuCtrl.getMenuType() != 5) {
				menuCtrl.setMenuType(5);
				menuCtrl.setMainIndex(0);
				menuCtrl.setMainFocus(true);
			} else if (type == 8 && menuCtrl.getMenuType() != 3) {
				menuCtrl.setMenuType(3);
				menuCtrl.setMainIndex(0);
				menuCtrl.setMainFocus(true);
			}
			menuCtrl.setStockType(type);
			menuCtrl.setStockMarket(stockMarket);
		}

		// Futures draw the chart against the settlement price, other types against the previous
		// close. The refresh request is rebuilt with the chart's current position. On the trade
		// list, setJLTable then registers a 2941 request starting from the last list position, and
		// reqAuto ends up holding that request.
		tmp = resp.getData(2942);// 分时数据
		if (tmp != null) {
			if ((type == 7)
					|| (type == 8)
					|| (type == 17)) {
				minuteCtrl.setClosePrice(futureStaticData[7]);
			} else {
				minuteCtrl.setClosePrice(futureStaticData[3]);
			}
			minuteCtrl.setData_New(tmp, (byte) decLen);
			this.setMinSend();// 设置自动刷新请求
			if(is_Jl_List_Show){
				this.setJLTable(futrue_jl_position);
			}

			super.setTitle(Globe.stockName);
			if (Globe.stockCode.length() > 2) {
				String tit = Globe.stockCode.substring(0, 2);
				if (tit.equals("SZ") || tit.equals("SH") || tit.equals("BI")
						|| tit.equals("SC") || tit.equals("DC")
						|| tit.equals("ZC") || tit.equals("SF")
						|| tit.equals("SG") || tit.equals("FE")) {
					tit = Globe.stockCode.substring(2, Globe.stockCode.length());
					super.setCenterTitle(tit);
				}
			}
		}
		// The remaining blocks go to the parser for the current type; futures are types 7, 8 and
		// 17.
		if (type == 0) {
			httpTYPE_INDEX(resp, decLen);
		} else if (((type == 7)
				|| (type == 8) || (type == 17))) {
			httpType_Future(resp);
		} else {
			httpTYPE_STOCK(resp, decLen);
		}
	}

	/**
	 * 指数数据回调
	 * 
	 * @param resp
	 * @param decLen
	 */
	private void httpTYPE_INDEX(Response resp, int decLen) {
		// Parses the index blocks. Realtime data (2940) and index statistics (2206) fill one
		// 13-slot text and color array for the words control. The contribution table (2929) and
		// the market big-trade list (2932) also store their codes for selection.
		String data[] = null;
		int color[] = null;
		int cp = 0;

		byte tmp[] = resp.getData(2940);// 实时行情
		if (tmp != null) {
			data = new String[13];
			for (int i = 0; i < data.length; i++) {
				data[i] = "";
			}
			color = new int[13];

			int tag, lp, up, dp;
			long vol, price;
			StructResponse in = new StructResponse(tmp);
			// Skipped reads keep the stream aligned: tag 1 adds three ints, and after a short the
			// block carries len pairs of ints that are read and discarded.
			tag = in.readByte();
			lp = in.readInt();
			in.readInt();
			up = in.readInt();
			dp = in.readInt();
			vol = Drawer.parseLong(in.readInt());
			price = Drawer.parseLong(in.readInt());
			in.readInt();
			in.readInt();
			in.readInt();
			if (tag == 1) {
				in.readInt();
				in.readInt();
				in.readInt();
			}
			in.readShort();
			int len = in.readShort();
			for (int i = 0; i < len; i++) {
				in.readInt();
				in.readInt();
			}
			// Slots filled here: 0 price, 1 change, 2 rate, 3 amount, 4 high, 5 low; prices are
			// colored against the previous close.
			data[3] = Drawer.formatVolumn(price);// 金额
			color[3] = 0xff00ffff;

			cp = futureStaticData[3];
			data[0] = Drawer.formatPrice(lp, decLen);
			color[0] = Drawer.getColor(lp, cp);
			data[1] = Drawer.formatDelta(lp, cp, decLen);
			color[1] = Drawer.getColor(lp, cp);
			data[2] = Drawer.formatRate(lp, cp);
			color[2] = Drawer.getColor(lp, cp);
			data[4] = Drawer.formatPrice(up, decLen);
			color[4] = Drawer.getColor(up, cp);
			data[5] = Drawer.formatPrice(dp, decLen);
			color[5] = Drawer.getColor(dp, cp);
			minWCtrl.setModeOneData(data, color);// 模式1文字区域

			minuteCtrl.setAmount((int) vol);
		}

		tmp = resp.getData(2206);// 指数行情静态
		if (tmp != null) {
			// If no realtime block came in this reply, new empty arrays are made, and cp stays 0
			// for the colors below.
			if (data == null) {
				data = new String[13];
				for (int i = 0; i < data.length; i++) {
					data[i] = "";
				}
				color = new int[13];
			}

			StructResponse in = new StructResponse(tmp);
			int jj, jqjj;

			// Slots 10 to 12 hold three counts colored red, cyan and green. Slots 8 and 9 hold two
			// average prices, and slots 6 and 7 hold two volumes that reuse the price color.
			data[10] = String.valueOf(in.readShort());
			data[11] = String.valueOf(in.readShort());
			data[12] = String.valueOf(in.readShort());
			jj = in.readInt();
			jqjj = in.readInt();
			data[7] = Drawer.formatVolumn(in.readInt());
			color[7] = color[0];
			data[6] = Drawer.formatVolumn(in.readInt());
			color[6] = color[0];

			data[8] = Drawer.formatPrice(jj, decLen);
			data[9] = Drawer.formatPrice(jqjj, decLen);
			color[10] = 0xffff0000;
			color[11] = 0xff00ffff;
			color[12] = 0xff00ff00;
			color[8] = Drawer.getColor(jj, cp);
			color[9] = Drawer.getColor(jqjj, cp);
			minWCtrl.setModeOneData(data, color);// 模式1文字区域
		}

		tmp = resp.getData(2929);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int num = in.readShort();

			String datas[][] = new String[num][4];
			int colors[][] = new int[num][4];

			codesIndex = new String[num];
			for (int i = 0; i < num; i++) {
				codesIndex[i] = in.readString();
				datas[i][0] = in.readString();
				datas[i][2] = Drawer.formatPrice(in.readInt(), 2);

				// The signed short is shown as the rate of it + 10000 against 10000; for example,
				// 150 gives formatRate(10150, 10000), colored the same way.
				int it = in.readShortWithSign();
				datas[i][1] = Drawer.formatRate(it + 10000, 10000);
				datas[i][3] = codesIndex[i];

				colors[i][0] = 0xffffff00;
				colors[i][1] = Drawer.getColor(it + 10000, 10000);
				colors[i][2] = 0xffffffff;
				colors[i][3] = 0xffffff00;
			}
			tableCtrl.setData(datas, colors);
		}

		tmp = resp.getData(2932);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			in.readShort();
			int count = in.readShort();
			String dataTmp[][] = new String[count][5];
			codesCashDDE = new String[count];
			// Rows are filled from the last index down, so the first record in the block ends up
			// in the bottom row.
			for (int i = count - 1; i >= 0; i--) {
				dataTmp[i][4] = in.readString();
				codesCashDDE[i] = dataTmp[i][4];
				dataTmp[i][1] = in.readString();
				dataTmp[i][2] = String.valueOf(in.readByte()).trim();
				// The time arrives as a number such as 935 or 1430 and becomes "9:35" or "14:30";
				// any other digit count leaves the time cell null.
				String time = String.valueOf(in.readShort());
				if (time.length() == 4) {
					dataTmp[i][0] = time.substring(0, 2) + ":"
							+ time.substring(2, 4);
				} else if (time.length() == 3) {
					dataTmp[i][0] = time.substring(0, 1) + ":"
							+ time.substring(1, 3);
				}
				dataTmp[i][3] = String.valueOf(in.readInt());
			}
			listCtrl.setSolidModeData(dataTmp);
		}
	}

	/**
	 * 个股数据回调
	 * 
	 * @param resp
	 * @param decLen
	 */
	private void httpTYPE_STOCK(Response resp, int decLen) {
		// Parses the stock blocks. Realtime data fills the 13-slot words text and the chart title.
		// Depth, trade ticks, order queues, level-2 series and big-trade data each go to their own
		// setter on the words, chart or list controls.
		byte tmp[] = resp.getData(2940);// 实时行情
		String data[] = null;
		int color[] = null;
		int cp = 0;

		if (tmp != null) {
			data = new String[13];
			for (int i = 0; i < data.length; i++) {
				data[i] = "";
			}
			color = new int[13];

			int tag, lp, vol, up, dp, xsVol, len, npVol;
			long amt, jj;

			StructResponse in = new StructResponse(tmp);
			tag = in.readByte();
			lp = in.readInt();
			in.readInt();
			up = in.readInt();
			dp = in.readInt();
			vol = in.readInt();
			amt = Drawer.parseLong(in.readInt());
			npVol = in.readInt();
			xsVol = in.readInt();
			in.readInt();
			if (tag == 1) {
				in.readInt();
				in.readInt();
				in.readInt();
			}

			int lb = in.readShort();
			len = in.readShort();
			for (int i = 0; i < len; i++) {
				in.readInt();
				in.readInt();
			}

			cp = futureStaticData[3];

			int totalVol = futureStaticData[6];

			// 文字说明
			data[0] = Drawer.formatPrice(lp, decLen);// 现价
			color[0] = Drawer.getColor(lp, cp);

			// The average price is 10000 * amount / volume in long arithmetic, and it stays 0 when
			// there is no volume. For example, amount 3 and volume 2 give 15000.
			jj = 0;
			if (vol > 0) {
				jj = 10000 * amt / vol;
			}

			data[1] = Drawer.formatPrice((int) jj, decLen);// 平均价
			color[1] = Drawer.getColor((int) jj, cp);

			data[2] = Drawer.formatDelta(lp, cp, decLen);// 涨跌额
			color[2] = Drawer.getColor(lp, cp);
			data[3] = Drawer.formatRate(lp, cp);// 涨跌幅
			color[3] = Drawer.getColor(lp, cp);
			data[4] = Drawer.formatVolumn(vol);// 总手
			color[4] = 0xff52ffff;
			data[5] = Drawer.formatVolumn(xsVol);// 现手
			color[5] = 0xff52ffff;
			// The rate of vol + totalVol against totalVol, that is vol relative to
			// futureStaticData[6], with any leading plus sign removed.
			data[6] = Drawer.formatRate(vol + totalVol, totalVol);
			if (data[6].startsWith("+")) {
				data[6] = data[6].substring(1);
			}
			color[6] = 0xffffff00;
			// Integer division drops the last two digits before formatting, so 250 becomes 2.
			data[7] = Drawer.formatPrice(lb / 100, 2);// 量比
			color[7] = 0xffffff00;
			data[8] = Drawer.formatVolumn(npVol);// 内盘
			color[8] = 0xff00ff00;
			data[9] = Drawer.formatVolumn(vol - npVol);// 外盘
			color[9] = 0xffff0000;
			data[10] = Drawer.formatPrice(up, decLen);// 最高
			color[10] = Drawer.getColor(up, cp);
			data[11] = Drawer.formatPrice(dp, decLen);// 最低
			color[11] = Drawer.getColor(dp, cp);

			data[12] = Drawer.formatPrice(cp, decLen);// 昨收
			color[12] = 0xffffffff;

			minWCtrl.setModeOneData(data, color);// 模式1文字区域

			// The chart title gets price, rate and total volume; the third color is left at 0.
			String stTmp[] = new String[3];
			int stColor[] = new int[3];
			stTmp[0] = data[0];
			stColor[0] = color[0];
			stTmp[1] = data[3];
			stColor[1] = color[3];
			stTmp[2] = data[4];
			minWCtrl.setMinTitle(stTmp, stColor);// 走势图分时信息数据

			minuteCtrl.setAmount(vol);// 总手
		}

		tmp = resp.getData(2204);// Details1
		if (tmp != null) {
			// Both 20-string arrays hold ten price and volume levels. The first block's pairs 0 to
			// 4 go to sell slots 10 to 19 and pairs 5 to 9 go to buy slots 0 to 9, so it must
			// carry at least ten levels.
			String buy[] = new String[20], sell[] = new String[20];
			int colorBuy[] = new int[10], colorSell[] = new int[10];
			StructResponse in = new StructResponse(tmp);
			cp = in.readInt();
			int num = in.readShort();
			int lp;
			data = new String[num * 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = "";
			}
			color = new int[num];
			for (int i = 0; i < num; i++) {
				lp = in.readInt();
				data[i * 2] = Drawer.formatPrice(lp, decLen);
				data[i * 2 + 1] = Drawer.formatVolumn(in.readInt());
				color[i] = Drawer.getColor(lp, cp);
			}
			minWCtrl.setModeTwoData(data, color);// 模式2文字区域
			for (int i = 0; i < 5; i++) {
				sell[i * 2 + 10] = data[i * 2];
				sell[i * 2 + 1 + 10] = data[i * 2 + 1];
				buy[i * 2] = data[i * 2 + 10];
				buy[i * 2 + 1] = data[i * 2 + 1 + 10];

				colorSell[i + 5] = color[i];
				colorBuy[i] = color[i + 5];
			}

			// The extra depth block is read only when the first one was present. Entries 0 to 4
			// fill the sell slots 0 to 9, and entries 5 and up fill the buy slots from 10,
			// completing ten levels on each side with count 10.
			tmp = resp.getData(2915);// Details2
			if (tmp != null) {
				in = new StructResponse(tmp);
				in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();
				int count = in.readShort();
				for (int i = 0; i < count; i++) {
					int it = in.readInt();
					if (i < 5) {
						sell[i * 2] = Drawer.formatPrice(it, decLen);
						colorSell[i] = Drawer.getColor(it, cp);
					} else {
						buy[i * 2] = Drawer.formatPrice(it, decLen);
						colorBuy[i] = Drawer.getColor(it, cp);
					}
					it = in.readInt();
					if (i < 5) {
						sell[i * 2 + 1] = Drawer.formatVolumn(it);
					} else {
						buy[i * 2 + 1] = Drawer.formatVolumn(it);
					}
				}
				minWCtrl.setBuySellTenItem(buy, colorBuy, sell, colorSell);
			}
		}

		tmp = resp.getData(2205);// Pay
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			cp = in.readInt();
			in.readInt();
			int num = in.readShort();
			int dataPay[][] = new int[num][3];
			for (int i = 0; i < num; i++) {
				dataPay[i][0] = in.readInt();
				dataPay[i][1] = in.readInt();
				dataPay[i][2] = in.readInt();
			}

			int colors[] = new int[dataPay.length];
			if (dataPay.length > 0) {
				for (int i = 0; i < dataPay.length; i++) {
					colors[i] = Drawer.getColor(dataPay[i][1], cp);
				}
			}
			// colors compares each trade with the previous close; colors2 compares it with the
			// previous trade and carries the last color over when the price is unchanged. For
			// example, prices 10, 11, 11, 10 give the second and third the color of getColor(11,
			// 10) and the fourth that of getColor(10, 11).
			int colors2[] = new int[num];
			if (num > 0) {
				int colorTmp = Drawer.getColor(dataPay[0][1], cp);
				colors2[0] = colorTmp;
				if (dataPay.length > 0) {
					for (int i = 1; i < dataPay.length; i++) {
						if (dataPay[i][1] != dataPay[i - 1][1]) {
							colorTmp = Drawer.getColor(dataPay[i][1],
									dataPay[i - 1][1]);
						}
						colors2[i] = colorTmp;
					}
				}
			}

			String sData[][] = new String[num][3];
			for (int i = 0; i < num; i++) {
				sData[i][0] = Drawer.formatTime(dataPay[i][0]);
				sData[i][1] = Drawer.formatPrice(dataPay[i][1], decLen);
				sData[i][2] = Drawer.formatVolumn(dataPay[i][2]);
			}
			minWCtrl.setModeThreeData(sData, colors, colors2);// 模式3文字区域
		}

		// Hong Kong ticks: volume is divided by 100 with a minimum of 1, and cp is whatever an
		// earlier block in this call set, or 0.
		tmp = resp.getData(2916);// Pay Hk
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			in.readInt();
			int num = in.readShort();
			int dataPay[][] = new int[num][3];
			for (int i = 0; i < num; i++) {
				dataPay[i][0] = in.readInt();
				dataPay[i][1] = in.readInt();
				dataPay[i][2] = in.readInt()/100;
				if(dataPay[i][2] == 0)
					dataPay[i][2] = 1;
			}

			int colors[] = new int[dataPay.length];
			if (dataPay.length > 0) {
				for (int i = 0; i < dataPay.length; i++) {
					colors[i] = Drawer.getColor(dataPay[i][1], cp);
				}
			}
			int colors2[] = new int[num];
			if (num > 0) {
				int colorTmp = Drawer.getColor(dataPay[0][1], cp);
				colors2[0] = colorTmp;
				if (dataPay.length > 0) {
					for (int i = 1; i < dataPay.length; i++) {
						if (dataPay[i][1] != dataPay[i - 1][1]) {
							colorTmp = Drawer.getColor(dataPay[i][1],
									dataPay[i - 1][1]);
						}
						colors2[i] = colorTmp;
					}
				}
			}

			String sData[][] = new String[num][3];
			int index = 0;
			for (int i = 0; i < num; i++) {
				// 同一时间的多笔成交显示序号
				if (i > 0 && dataPay[i - 1][0] == dataPay[i][0]) {
					if (index == 0) {
						index = 2;
					} else {
						index++;
					}
					sData[i][0] = String.valueOf(index);
				} else {
					index = 0;
					sData[i][0] = Drawer.formatTime(dataPay[i][0]);
				}
				sData[i][1] = Drawer.formatPrice(dataPay[i][1], decLen);
				sData[i][2] = Drawer.formatVolumn(dataPay[i][2]);
			}
			minWCtrl.setModeThreeData(sData, colors, colors2);// 模式3文字区域
		}

		tmp = resp.getData(2917);
		if (tmp != null && tmp.length != 0) {
			StructResponse in = new StructResponse(tmp);
			in.readInt();
			int type = in.readByte();
			String[] selldata = null;// 卖出数据
			String[] sellList = null;
			String[] buydata = null;// 买入数据
			String[] buyList = null;
			// For each entry, it 0 fills the buy side and any other value the sell side;
			// setTradeList is called on every pass with the latest arrays, so a side missing from
			// the block is passed as null.
			for (int i = 0; i < type; i++) {
				int it = in.readByte();// 类型
				int price = in.readInt();
				int num = in.readInt();
				int itb[] = in.readInts();
				if (it == 0) {// 买入
					buydata = new String[2];
					buydata[0] = Drawer.formatPrice(price, decLen);
					buydata[1] = String.valueOf(num);
					if (itb.length > 0) {
						buyList = new String[itb.length];
						for (int j = 0; j < itb.length; j++) {
							buyList[j] = Drawer.formatVolumnHand(itb[j]);
						}
					}
				} else {// 卖出
					selldata = new String[2];
					selldata[0] = Drawer.formatPrice(price, decLen);
					selldata[1] = String.valueOf(num);
					if (itb.length > 0) {
						sellList = new String[itb.length];
						for (int j = 0; j < itb.length; j++) {
							sellList[j] = Drawer.formatVolumnHand(itb[j]);
						}
					}
				}

				minWCtrl.setTradeList(selldata, sellList, buydata, buyList);
			}
		}
		tmp = resp.getData(2923);
		if (tmp != null) {
			minuteCtrl.setDataTradeVol(tmp);
		}
		tmp = resp.getData(2922);
		if (tmp != null) {
			minuteCtrl.setDataDDX(tmp);
		}

		tmp = resp.getData(2924);
		if (tmp != null) {
			minuteCtrl.setDataBuySellVol(tmp);
		}

		tmp = resp.getData(2931);// 大单
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			// Ten shorts fill stockBigTrade, one short is skipped, then the rows are filled from
			// the last index down, like the market list.
			for (int i = 0; i < stockBigTrade.length; i++) {
				stockBigTrade[i] = in.readShort();
			}
			listTable.setstockBigTrade(stockBigTrade);

			in.readShort();

			int count = in.readShort();
			String dataTmp[][] = new String[count][3];
			for (int i = count - 1; i >= 0; i--) {
				dataTmp[i][1] = String.valueOf(in.readByte()).trim();
				String time = String.valueOf(in.readShort());
				if (time.length() == 4) {
					dataTmp[i][0] = time.substring(0, 2) + ":"
							+ time.substring(2, 4);
				} else if (time.length() == 3) {
					dataTmp[i][0] = time.substring(0, 1) + ":"
							+ time.substring(1, 3);
				}
				dataTmp[i][2] = String.valueOf(in.readInt());
			}
			listCtrl.setDottdModeData(dataTmp);
		}

		tmp = resp.getData(2930);// 大单追笔
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			String dataTmp[] = new String[12];
			// Twelve values for the words control's mode-six area: slots 1 and 3 are prices, slot
			// 4 is a signed short shown with three decimals, and the rest are raw ints.
			dataTmp[0] = String.valueOf(in.readInt());
			dataTmp[1] = Drawer.formatPrice(in.readInt(), decLen);
			dataTmp[2] = String.valueOf(in.readInt());
			dataTmp[3] = Drawer.formatPrice(in.readInt(), decLen);
			dataTmp[4] = Drawer.formatPrice(in.readShortWithSign(), 3);
			dataTmp[5] = String.valueOf(in.readInt());
			dataTmp[6] = String.valueOf(in.readInt());
			dataTmp[7] = String.valueOf(in.readInt());
			dataTmp[8] = String.valueOf(in.readInt());
			dataTmp[9] = String.valueOf(in.readInt());
			dataTmp[10] = String.valueOf(in.readInt());
			dataTmp[11] = String.valueOf(in.readInt());
			minWCtrl.setModeSixData(dataTmp);
		}

	}
	
	/**
	 * 期货数据回调
	 * 
	 * @param resp
	 */
	public void httpType_Future(Response resp) {
		// Parses the futures blocks. Quote fields (2940) go raw to the words control, the trade
		// list (2941) is built only while it is shown, and the constituent table (2100) is filled
		// for the type 8 sorted view.
		byte tmp[] = resp.getData(2940);// 行情
		if (tmp != null) {
			int data[] = new int[13];

			StructResponse in = new StructResponse(tmp);
			// tag 1 adds three fields; the last is signed. data[4] is also passed to the chart as
			// its amount.
			int tag = in.readByte();
			data[0] = in.readInt();
			data[1] = in.readInt();
			data[2] = in.readInt();
			data[3] = in.readInt();
			data[4] = in.readInt();
			data[5] = in.readInt();
			data[6] = in.readInt();
			data[7] = in.readInt();
			data[8] = in.readInt();
			if (tag == 1) {
				data[9] = in.readInt();
				data[10] = in.readInt();
				data[11] = in.readIntWithSign();
			}
			data[12] = in.readShort();
			int len = in.readShort();
			int data2[] = new int[len * 2];
			for (int i = 0; i < len; i++) {
				data2[i * 2] = in.readInt();
				data2[i * 2 + 1] = in.readInt();
			}
			minWCtrl.setFutureMoveData(data, data2);
			minuteCtrl.setAmount(data[4]);
		}

		tmp = resp.getData(2941);// 成交明细
		// Trade records are read only while the list is shown; otherwise the block is ignored.
		if (is_Jl_List_Show&&tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int tag = in.readByte();
			futrue_jl_position=in.readInt();
			int len = in.readShort();

			int chicang[] = new int[len];// 持仓量
			int price[] = new int[len];// 现价
			String date[] = new String[len];// 时间

			// Each row compares record i with record i - 1, so the first record only seeds the
			// comparison and len records produce len - 1 rows.
			String data[][] = new String[(len - 1 > 0 ? len - 1 : 0)][5];
			int colors[][] = new int[data.length][5];

			for (int i = 0; i < len; i++) {
				int d = in.readInt();
				int val = in.readInt();// 最高位为方向, 其余为现价
				// The arithmetic shift gives -1 when the top bit is set and 0 otherwise; for
				// example, 0x80000064 gives sign -1 and price 100.
				int sign = val >> 31;
				int xb = val & 0x7fffffff;
				price[i] = xb;
				int xs = in.readInt();
				int cc = 0;
				if (tag == 1) {
					cc = in.readInt();
				}
				chicang[i] = cc;
				if (i > 0) {
					date[i] = Drawer.formatTime2(d);

					try {
						// A full hh:mm is shown when the minute changes from the previous record;
						// otherwise only the text after the first five characters is shown. Short
						// time strings fall back to whatever text exists.
						String hs = date[i].substring(0, 5);
						String hs2 = date[i - 1].substring(0, 5);
						if (hs.equals(hs2)) {
							data[i - 1][0] = date[i].substring(5);
						} else {
							data[i - 1][0] = hs;
						}
					} catch (Exception e) {
						if (date[i].length() >= 5) {
							data[i - 1][0] = date[i].substring(0, 5);
						} else {
							data[i - 1][0] = date[i];
						}
					}
					colors[i - 1][0] = 0xffffffff;

					// 价格
					String p = Drawer.format(xb, futureStaticData[1]);
					colors[i - 1][1] = Drawer.getColor(xb, futureStaticData[7]);

					// An arrow marks a rise or fall against the previous record's price.
					int ce = price[i] - price[i - 1];
					if (ce > 0) {
						p += "↑";
					} else if (ce < 0) {
						p += "↓";
					}
					data[i - 1][1] = p;

					// 持仓
					int nInc = chicang[i] - chicang[i - 1];
					if (tag == 1) {
						data[i - 1][3] = Drawer.format(nInc, 0);
					} else {
						data[i - 1][3] = "-";
					}
					colors[i - 1][3] = 0xff00ffff;

					data[i - 1][4] = getFutureTradeType(sign, xs, cc,
							chicang[i - 1]);
					colors[i - 1][4] = Drawer.getColor2(sign);

					data[i - 1][2] = String.valueOf(xs);
					colors[i - 1][2] = colors[i - 1][4];
				}
			}
			tableCtrl.setData(data, colors);
			tableCtrl.setBarVisible(true);
			tableCtrl.setSelectIndexToEnd();
		}

		tmp = resp.getData(2100);// 标的成分股
		if (tmp != null) {
			// More pages are offered only when a full page of number rows arrives.
			tableCtrl.setMoreInfo(false);
			StructResponse in = new StructResponse(tmp);
			int length = in.readShort();
			int count = length;
			String[][] data = new String[count][headersBD.length];
			codesBiaoDi = new String[count];
			int[][] colors = new int[count][headersBD.length];
			int end = 0;
			int rank = length - 1;
			if (length == number) {
				tableCtrl.setMoreInfo(true);
			}
			for (int i = rank; i >= end; i--) {
				// Math.abs(i - rank) + end equals rank - i, which runs 0, 1, ..., rank as i falls,
				// so rows keep the order of the reply.
				codesBiaoDi[Math.abs(i - rank) + end] = in.readString();
				data[Math.abs(i - rank) + end][0] = in.readString();
				if (codesBiaoDi[Math.abs(i - rank) + end].equals("SH000300")) {
					colors[Math.abs(i - rank) + end][0] = 0xffffff00;
				} else {
					colors[Math.abs(i - rank) + end][0] = 0xff00ffff;
				}
				// Each row carries its own decimals, which shadow the field for this row only.
				int decLen = in.readByte();
				int lp = in.readInt();
				int cp = in.readInt();
				data[Math.abs(i - rank) + end][1] = Drawer.formatPrice(lp,
						decLen);
				colors[Math.abs(i - rank) + end][1] = Drawer.getColor(lp, cp);
				data[Math.abs(i - rank) + end][2] = Drawer.formatRate(lp, cp);
				colors[Math.abs(i - rank) + end][2] = colors[Math
						.abs(i - rank) + end][1];
				data[Math.abs(i - rank) + end][3] = Drawer.formatDelta(lp, cp,
						decLen);
				colors[Math.abs(i - rank) + end][3] = colors[Math.abs(i - rank)
						+ end][1];
				data[Math.abs(i - rank) + end][4] = Drawer.formatPrice(cp,
						decLen);
				colors[Math.abs(i - rank) + end][4] = 0xffffffff;
				data[Math.abs(i - rank) + end][5] = Functions
						.formatNumString(Drawer.parseLong(in.readInt()));
				colors[Math.abs(i - rank) + end][5] = 0xffffff00;
				// The amount field is scaled by 10000 before formatting; a trailing flag of 1
				// turns the name white.
				data[Math.abs(i - rank) + end][6] = Functions
						.formatNumString(Drawer.parseLong(in.readInt()) * 10000);
				colors[Math.abs(i - rank) + end][6] = 0xff00ffff;
				int up = in.readInt();
				data[Math.abs(i - rank) + end][7] = Drawer.formatPrice(up,
						decLen);
				colors[Math.abs(i - rank) + end][7] = Drawer.getColor(up, cp);
				int dp = in.readInt();
				data[Math.abs(i - rank) + end][8] = Drawer.formatPrice(dp,
						decLen);
				colors[Math.abs(i - rank) + end][8] = Drawer.getColor(dp, cp);
				int bt = in.readByte();
				if (bt == 1) {
					colors[Math.abs(i - rank) + end][0] = 0xffffffff;
				}
				data[Math.abs(i - rank) + end][9] = codesBiaoDi[Math
						.abs(i - rank) + end];// 代码
				colors[Math.abs(i - rank) + end][9] = 0xffffff00;
			}
			in.readShort();

			tableCtrl.setData(data, colors);
		}
	}

	/**
	 * Splits a futures trade into opened and closed lots from its volume xs and the position
	 * change cc - zcc: open = (xs + cc - zcc) / 2, and close takes the rest. For example, xs 10,
	 * cc 106 and zcc 100 give open 8 and close 2; with sign 0 the open side is larger, so ct is 3
	 * and g_ocName[2] is returned. A zero volume or position, or ct outside 1 to 8, yields "-".
	 */
	public String getFutureTradeType(int sign, int xs, int cc, int zcc) {

		int ct = 0;
		if (xs != 0 && cc != 0 && zcc != 0) {
			int open = (xs + cc - zcc) / 2;
			int close = xs - open;
			// All lots closed gives ct 6 and all lots opened gives ct 5; mixed trades use the
			// direction sign, and equal halves give 7 or 8.
			if (open == 0 && close > 0) {
				ct = 6;
			} else if (open > 0 && close == 0) {
				ct = 5;
			} else if (sign == 0) {
				if (open > close) {
					ct = 3;
				} else if (open < close) {
					ct = 2;
				} else {
					ct = 8;
				}
			} else {
				if (open > close) {
					ct = 1;
				} else if (open < close) {
					ct = 4;
				} else {
					ct = 7;
				}
			}

		}

		return ((ct >= 1 && ct <= 8) ? g_ocName[ct - 1] : "-");
	}

	public void setMarket(String code) {
		// A code shorter than two characters throws inside substring; the exception is caught, so
		// stockMarket keeps its previous value.
		try {
			String str = code.substring(0, 2);
			if (str.equals("SH")) {
				stockMarket = 0;
			} else if (str.equals("SZ")) {
				stockMarket = 1;
			} else if (str.equals("FE")) {
				stockMarket = 1;
			} else if (str.equals("SC") || str.equals("DC") || str.equals("ZC")) {
				stockMarket = 3;
			} else if (str.equals("SF")) {
				stockMarket = 4;
			} else if (str.equals("SG")) {
				stockMarket = 5;
			} else {
				stockMarket = 6;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void init() {
		// The check flag is read before anything is requested. screenId is set before any request
		// is built, because every request carries it.
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		if (bd != null) {
			bCheck = bd.getBoolean("check");
		}

		screenId = 2000;
		setContentView(R.layout.minute_layout);

		FrameLayout_Minute = (FrameLayout) findViewById(R.id.minute_framelayout);

		minuteCtrl = new MinuteCtrl(this, this);// 分时区域
		minuteCtrl.setDataLen(241);// 设置数据长度

		minWCtrl = new MinuteWordsCtrl(this, this);// 文字区域

		// Puts the chart and words controls into the frame; it needs FrameLayout_Minute to be
		// found first.
		goToFrame01();

		mFlipper = (FrameLayout) findViewById(R.id.minute_flipper);
		setFlipper();// 设置翻屏控制

		FrameLayout_Menu = (FrameLayout) findViewById(R.id.minute_menu);
		// The menu is built with the stockMarket value held before setMarket runs below;
		// httpCompleted updates it later through setStockMarket.
		menuCtrl = new MenuCtrl(this, 0, stockMarket, -1);
		FrameLayout_Menu.addView(menuCtrl);

		setMarket(Globe.stockCode);

		// The first request uses the market just derived from Globe.stockCode and the chart's
		// current position; send also registers it as the auto refresh.
		send(minuteCtrl.getPosition());

		isRunning = true;
	}

	public int getKind() {
		return kind;
	}

	public int getMode() {
		return mode;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies kind, mode and type into Globe statics when the platform saves instance state.
		Globe.MinuteKind = kind;
		Globe.MinuteMode = mode;
		Globe.MinuteType = type;
		Log.w(getClass().getName(), "SIS called");
	}

	public void removeAllFrame() {
		FrameLayout_Minute.removeAllViews();
	}

	/**
	 * Kind 0 layout: chart and words area side by side at their normal rects.
	 */
	public void goToFrame01() {
		removeAllFrame();
		minuteCtrl.setRect(Globe.recMinute);// 分时图区域尺寸位置更新
		minWCtrl.setRect(Globe.recMinuteWords);// 文字区域

		FrameLayout_Minute.addView(minuteCtrl);// 添加分时区域
		FrameLayout_Minute.addView(minWCtrl);// 添加文字区域
	}

	/**
	 * 成交明细
	 */
	public void goToFrame02() {
		removeAllFrame();
		// Indexes and futures replace the frame with a new scrolling table, with contribution or
		// trade-list columns, and hide both chart controls. Stocks show only the big words area in
		// mode 1.
		if (type == 0) {
			minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			minuteCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			tableCtrl = new TableCtrl(this, true, new Rectangle(0, 0,
					Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.arg1
							* 80 / 100));
			tableCtrl.setHead(headers, false);
			tableCtrl.setScroll(true);

			FrameLayout_Minute.addView(tableCtrl);
		} else if (type == 7
				|| type == 8
				|| type == 17) {
			minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			minuteCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			tableCtrl = new TableCtrl(this, true, new Rectangle(0, 0,
					Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.arg1
							* 80 / 100),4);
			tableCtrl.setHead(jl_headers);
			tableCtrl.setScroll(true);

			FrameLayout_Minute.addView(tableCtrl);
		} else {
			minWCtrl.setMode(1);
			minWCtrl.setRect(Globe.recMinuteWords_Big);
			minuteCtrl.setRect(new Rectangle(-140, -140, 0, 0));

			FrameLayout_Minute.addView(minWCtrl);
		}
	}

	public void goToFrame03() {
		removeAllFrame();
		// Kind 2 layout: indexes get a new list, type 8 a new non-scrolling constituent table, and
		// types 7 and 17 the existing browser, if any. Other stocks switch to the smaller level-2
		// chart, with words mode 5 and chart mode 3.
		if (type == 0) {
			minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			minuteCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			listCtrl = new ListCtrl(this, this);
			listCtrl.setRect(Globe.rec_MinuteList_Big);
			FrameLayout_Minute.addView(listCtrl);
		} else if (type == 8) {
			minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			minuteCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			tableCtrl = new TableCtrl(this, true, new Rectangle(0, 0,
					Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.arg1
							* 80 / 100),4);
			tableCtrl.setHead(headersBD, false);
			tableCtrl.setScroll(false);
			FrameLayout_Minute.addView(tableCtrl);
		} else if (type == 7
				|| type == 17) {
			if (browerCtrl != null) {
				FrameLayout_Minute.addView(browerCtrl);
			}
		} else {
			mode = 5;
			minWCtrl.setMode(mode);
			minWCtrl.setRect(Globe.recMinuteWords2);
			minuteCtrl.setMode(3);
			minuteCtrl.setRect(Globe.recMinute2);

			FrameLayout_Minute.removeAllViews();
			FrameLayout_Minute.addView(minWCtrl);
			FrameLayout_Minute.addView(minuteCtrl);
		}
	}

	public void goToFrame04() {
		removeAllFrame();
		// Kind 3 layout: indexes and futures show the browser if one exists; stocks get a new list
		// and table pair for big trades.
		if (type == 0 || type == 7
				|| type == 8
				|| type == 17) {
			if (browerCtrl != null) {
				FrameLayout_Minute.addView(browerCtrl);
			}
		} else {
			minWCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			minuteCtrl.setRect(new Rectangle(-140, -140, 0, 0));
			listCtrl = new ListCtrl(this, this);// 列表
			listCtrl.setRect(Globe.recListSmall);
			listTable = new ListTable(this, this);
			FrameLayout_Minute.addView(listCtrl);
			FrameLayout_Minute.addView(listTable);
		}
	}

	/**
	 * 发送网页请求
	 * 
	 * @param url
	 */
	private void send(String url) {
		// Page requests use id 999, which httpCompleted uses to recognise page replies; they are
		// not registered for auto refresh.
		if (url != null) {
			curUrl = url;
			Request req = new Request(url, 999, screenId);
			super.sendRequest(req, false);
		}
	}

	/**
	 * Builds the first batch for the current code. Level-2 permission adds depth, order-queue and
	 * trade-volume blocks (9 blocks). Markets 3, 4 and 5 get only minute, static and realtime
	 * data. Everything else gets 6 blocks. The batch is sent at once, registered for auto refresh,
	 * and kept in reqAuto.
	 */
	private void send(int _position) {
		Request request;
		StructRequest output[] = null;
		if ((stockMarket == 1 && ((Globe.limits >>> 7) & 1) != 0)
				|| (stockMarket == 0 && ((Globe.limits >>> 8) & 1) != 0)) {
			output = new StructRequest[9];
			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);
			output[1] = new StructRequest(2940);
			output[1].writeString(Globe.stockCode);
			output[2] = new StructRequest(2942);
			output[2].writeString(Globe.stockCode);
			output[2].writeShort(_position);
			output[3] = new StructRequest(2204);
			output[3].writeString(Globe.stockCode);
			output[4] = new StructRequest(2206);
			output[4].writeString(Globe.stockCode);
			output[5] = new StructRequest(2205);
			output[5].writeString(Globe.stockCode);
			output[5].writeInt(0);
			output[5].writeShort(30);
			output[6] = new StructRequest(2915);
			output[6].writeString(Globe.stockCode);
			output[7] = new StructRequest(2917);
			output[7].writeString(Globe.stockCode);
			output[7].writeInt(0);
			output[8] = new StructRequest(2923);
			output[8].writeString(Globe.stockCode);
			output[8].writeInt(0);
		} else if (stockMarket > 1 && stockMarket != 6) {
			output = new StructRequest[3];
			output[0] = new StructRequest(2942);
			output[0].writeString(Globe.stockCode);
			output[0].writeShort(_position);
			output[1] = new StructRequest(2939);
			output[1].writeString(Globe.stockCode);
			output[2] = new StructRequest(2940);
			output[2].writeString(Globe.stockCode);
		} else {
			output = new StructRequest[6];
			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);
			output[1] = new StructRequest(2940);
			output[1].writeString(Globe.stockCode);
			output[2] = new StructRequest(2942);
			output[2].writeString(Globe.stockCode);
			output[2].writeShort(_position);
			output[3] = new StructRequest(2204);
			output[3].writeString(Globe.stockCode);
			output[4] = new StructRequest(2206);
			output[4].writeString(Globe.stockCode);
			output[5] = new StructRequest(2205);
			output[5].writeString(Globe.stockCode);
			output[5].writeInt(0);
			output[5].writeShort(30);
		}

		request = new Request(output, screenId);
		super.sendRequest(request, true);
		super.setAutoRequest(request);
		reqAuto = request;
	}

	/**
	 * Sends the level-2 batch once, with the chart position, plus DDX, buy-sell volume and
	 * big-trade follow blocks. Setting isNeedLevle2 makes later setMinSend calls keep those three
	 * blocks in the refresh.
	 */
	private void sendDDX() {
		Request request;
		StructRequest output[] = null;

		if ((stockMarket == 1 && ((Globe.limits >>> 7) & 1) != 0)
				|| (stockMarket == 0 && ((Globe.limits >>> 8) & 1) != 0)) {

			output = new StructRequest[12];
			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);
			output[1] = new StructRequest(2940);
			output[1].writeString(Globe.stockCode);
			output[2] = new StructRequest(2942);
			output[2].writeString(Globe.stockCode);
			output[2].writeShort(minuteCtrl.getPosition());
			output[3] = new StructRequest(2204);
			output[3].writeString(Globe.stockCode);
			output[4] = new StructRequest(2206);
			output[4].writeString(Globe.stockCode);
			output[5] = new StructRequest(2205);
			output[5].writeString(Globe.stockCode);
			output[5].writeInt(0);
			output[5].writeShort(30);
			output[6] = new StructRequest(2915);
			output[6].writeString(Globe.stockCode);
			output[7] = new StructRequest(2917);
			output[7].writeString(Globe.stockCode);
			output[7].writeInt(0);
			output[8] = new StructRequest(2923);
			output[8].writeString(Globe.stockCode);
			output[8].writeInt(minuteCtrl.getPosition());
			output[9] = new StructRequest(2922);
			output[9].writeString(Globe.stockCode);
			output[9].writeInt(0);
			output[10] = new StructRequest(2924);
			output[10].writeString(Globe.stockCode);
			output[10].writeInt(0);
			// 大单追笔
			output[11] = new StructRequest(2930);
			output[11].writeString(Globe.stockCode);
			isNeedLevle2=true;
		}
		request = new Request(output, screenId);
		super.sendRequest(request, false);
		reqAuto = request;
	}

	/**
	 * Rebuilds the refresh request without sending it now; it is called after each minute-data
	 * reply, so the refresh carries the chart's latest position. With isNeedLevle2 set, it uses 12
	 * blocks instead of 9.
	 */
	private void setMinSend() {
		Request request;
		StructRequest output[] = null;
		if ((stockMarket == 1 && ((Globe.limits >>> 7) & 1) != 0)
				|| (stockMarket == 0 && ((Globe.limits >>> 8) & 1) != 0)) {

			if (!isNeedLevle2) {
				output = new StructRequest[9];
			} else {
				output = new StructRequest[12];
			}
			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);
			output[1] = new StructRequest(2940);
			output[1].writeString(Globe.stockCode);
			output[2] = new StructRequest(2942);
			output[2].writeString(Globe.stockCode);
			output[2].writeShort(minuteCtrl.getPosition());
			output[3] = new StructRequest(2204);
			output[3].writeString(Globe.stockCode);
			output[4] = new StructRequest(2206);
			output[4].writeString(Globe.stockCode);
			output[5] = new StructRequest(2205);
			output[5].writeString(Globe.stockCode);
			output[5].writeInt(0);
			output[5].writeShort(30);
			output[6] = new StructRequest(2915);
			output[6].writeString(Globe.stockCode);
			output[7] = new StructRequest(2917);
			output[7].writeString(Globe.stockCode);
			output[7].writeInt(0);
			output[8] = new StructRequest(2923);
			output[8].writeString(Globe.stockCode);
			output[8].writeInt(minuteCtrl.getPosition());
			if(isNeedLevle2){
				output[9] = new StructRequest(2922);
				output[9].writeString(Globe.stockCode);
				output[9].writeInt(minuteCtrl.getPosition());
				output[10] = new StructRequest(2924);
				output[10].writeString(Globe.stockCode);
				output[10].writeInt(minuteCtrl.getPosition());
				
				// 大单追笔
				output[11] = new StructRequest(2930);
				output[11].writeString(Globe.stockCode);
			}
		}else if (stockMarket > 1 && stockMarket != 6) {
			if(futureStaticData==null){
				output = new StructRequest[3];
			}else{
				output = new StructRequest[2];
			}
			output[0] = new StructRequest(2942);
			output[0].writeString(Globe.stockCode);
			output[0].writeShort(minuteCtrl.getPosition());
			output[1] = new StructRequest(2940);
			output[1].writeString(Globe.stockCode);
			if(futureStaticData==null){
				output[2] = new StructRequest(2939);
				output[2].writeString(Globe.stockCode);
			}
		} else {
			output = new StructRequest[6];
			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);
			output[1] = new StructRequest(2940);
			output[1].writeString(Globe.stockCode);
			output[2] = new StructRequest(2942);
			output[2].writeString(Globe.stockCode);
			output[2].writeShort(minuteCtrl.getPosition());
			output[3] = new StructRequest(2204);
			output[3].writeString(Globe.stockCode);
			output[4] = new StructRequest(2206);
			output[4].writeString(Globe.stockCode);
			output[5] = new StructRequest(2205);
			output[5].writeString(Globe.stockCode);
			output[5].writeInt(0);
			output[5].writeShort(30);
		}

		request = new Request(output, screenId);
		super.setAutoRequest(request);
		reqAuto = request;
	}

	/**
	 * 发送指数贡献数据
	 */
	public void sendIndexPayData() {
		// The first two bytes of the code, its market prefix, are written as two separate bytes,
		// followed by 1, start 0 and count 20.
		StructRequest output = new StructRequest(
				2929);
		byte[] tmp = Globe.stockCode.substring(0, 2).getBytes();
		output.writeByte(tmp[0]);
		output.writeByte(tmp[1]);
		output.writeByte(1);
		output.writeShort(0);
		output.writeShort(20);
		Request request = new Request(output, screenId);
		super.sendRequest(request, false);
		output.cloese();
	}

	/**
	 * 发送大盘大单数据
	 */
	public void sendIndexBigTrade() {
		// Requests the market big-trade list by the two-letter prefix, start 0 and count 30; it is
		// sent once and not refreshed.
		StructRequest output = new StructRequest(
				2932);
		output.writeString(Globe.stockCode.substring(0, 2));
		output.writeShort(0);
		output.writeShort(30);
		Request request = new Request(output, screenId);
		super.sendRequest(request, false);
		output.cloese();
	}
	/**
	 * 发送个股大单数据
	 */
	public void sendStockBigTrade() {
		StructRequest output = new StructRequest(
				2931);
		output.writeString(Globe.stockCode);
		output.writeShort(0);		
		output.writeShort(20);//20条
		Request request = new Request(output, screenId);
		super.sendRequest(request, false);
		output.cloese();
	}
	/**
	 * Requests big-trade follow data once and sets isNeedLevle2, so setMinSend keeps this block in
	 * later refreshes.
	 */
	public void sendStockDDE() {// 大单追笔
		StructRequest output = new StructRequest(2930);
		output.writeString(Globe.stockCode);
		Request request = new Request(output, screenId);
		super.sendRequest(request, false);
		output.cloese();
		isNeedLevle2=true;
	}
	
	/**
	 * 发送成交滚屏
	 * @param position
	 */
	public void sendJLTable(int position){
		// Sends the trade list request now and also registers it as the refresh; setJLTable below
		// only registers it.
		StructRequest output = new StructRequest(2941);
		output.writeString(Globe.stockCode);
		output.writeInt(position);
		output.writeShort(20); //20条
		Request request = new Request(output, screenId);
		sendRequest(request, false);
		setAutoRequest(request);
		reqAuto = request;
	}
	
	/**
	 * 发送成交滚屏 自动刷新
	 * @param position
	 */
	public void setJLTable(int position){
		StructRequest output = new StructRequest(2941);
		output.writeString(Globe.stockCode);
		output.writeInt(position);
		output.writeShort(20); //20条
		Request request = new Request(output, screenId);
		setAutoRequest(request);
		reqAuto = request;
	}

	/**
	 * Requests one page of the constituent table with the current sort field, direction, start
	 * offset and page size; the first two bytes are fixed.
	 */
	public void sendBDTable() {
		StructRequest output = new StructRequest(2100);
		output.writeByte(1);
		output.writeByte(26);
		output.writeByte(requestId);// 排序字段
		output.writeByte(turn);// 排序方向
		output.writeShort(beginID);// 起始位置
		output.writeShort(number);// 一页个数
		Request request = new Request(output, screenId);
		super.sendRequest(request, true);
		output.cloese();
	}

	private void addToLaterStock() {
		// Moves the code to the end of the recent list. An existing entry is removed first, so a
		// repeat never grows the list. At 30 entries the oldest, at index 0, is dropped, keeping
		// the size at 30.
		for (int i = 0; i < Globe.vecLaterStock.size(); i++) {
			if (Globe.stockCode.equals((String) Globe.vecLaterStock.elementAt(i))) {
				Globe.vecLaterStock.removeElementAt(i);
				break;
			}
		}
		if (Globe.vecLaterStock.size() >= 30) {
			Globe.vecLaterStock.removeElementAt(0);
		}
		Globe.vecLaterStock.addElement(Globe.stockCode);
		saveRms();
	}

	RmsAdapter rms;

	/**
	 * Serialises the whole recent-stock vector and stores it under the key "STOCK_LATER", opening
	 * and closing a new adapter each time.
	 */
	private void saveRms() {
		rms = new RmsAdapter(this);
		StructRequest in = new StructRequest();
		in.writeVector(Globe.vecLaterStock);
		rms.put("STOCK_LATER", in.getBytes());
		rms.close();
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
		// Chooses the menu by type: index, futures (with the sort group visible only on market 4,
		// kind 2), or stock, with trade entries when TradeHelper reports a login.
		if(type==0){
			super.createMenu(R.menu.minuteindex_menu, menu);
		} else if(type == 7 || type == 8 || type == 17){
			super.createMenu(R.menu.future_menu, menu);
			if(stockMarket == 4 && kind == 2)
				mMenu.setGroupVisible(R.id.future_group_01, true);
			else
				mMenu.setGroupVisible(R.id.future_group_01, false);
		} else {
			if(TradeHelper.hasLogined())
				super.createMenu(R.menu.entrustminute_menu, menu);
			else
				super.createMenu(R.menu.minutestock_menu, menu);
		}
	}
	
	@Override
    public void onOptionMenuSelect(int id) {
		if(type==0){
        	switch (id) {
        		case R.id.minuteindex_menuitem1:
        		{
        			// Index menu actions: the stock list opens with screenId 2040, and the K-line
        			// screen receives this instance and win.
        			Bundle bd = new Bundle();
        			bd.putInt("screenId", 2040);
        			changeTo(StockListScreen.class,bd);
        			break;
        		}
        		case R.id.minuteindex_menuitem5:// k线
    			{
    				changeTo(KlineScreen.class);
    				KlineScreen.setInstance(this);
    				KlineScreen.getOtherInstance(this);
    				KlineScreen.getOtherInstance2(win);
    			}
    				break;
        		case R.id.minuteindex_menuitem3:
        			// Restores the split mode 0 layout, then keyRightSoftDone removes the refresh
        			// and opens the info page.
        			mode = 0;
                    minWCtrl.setMode(mode);
                    minWCtrl.setRect(Globe.recMinuteWords);
                    minuteCtrl.setMode(1);
                    minuteCtrl.setRect(Globe.recMinute);
        			keyRightSoftDone();			
        			break;
        		case R.id.minuteindex_menuitem6://加入自选股
        			Functions.addFreeStock(Globe.stockCode);
        			Functions.saveFreeStock();
        			break;
        		case R.id.minuteindex_menuitem7://个股详情
    			{
    				Bundle bd = new Bundle();
    				bd.putInt("stockinfo", 2200);
    				changeTo(StockInfoScreen.class,bd);
    			}
        			break;
        	}
        }else if(type == 7 || type == 8 || type == 17){
            	switch (id) {
	        		case R.id.futuremenu_1:// k线
	    			{
	    				changeTo(KlineScreen.class);
	    				KlineScreen.setInstance(this);
	    			}
	    				break;
	        		case R.id.futuremenu_3:
	    				break;
	        		default:
	        		{	// 排序菜单项相对首项的偏移
	        			// The menu id minus the first sort item's id indexes requestArray.
	        			int i = id - R.id.futuremenu_3_1;
			           	if (requestId == requestArray[i]) {
					        turn = (byte) (turn == 0 ? 1 : 0);
			           	}
	        			requestId = requestArray[i];
						sendBDTable();
	        			break;
	        		}
            	}
            }else{
			if(TradeHelper.hasLogined()){
				switch(id){
					case R.id.minutestock_menuitem001:
					{
						Bundle bd=new Bundle();
						bd.putInt("screenId", 0);
						// Trade screens receive the code without its two-letter prefix; screenId 0
						// or 1 selects the trade screen's mode.
						bd.putString("scode", Globe.stockCode.substring(2));
						changeTo(Entrust.class,bd);
					}
						break;
					case R.id.minutestock_menuitem002:
					{
						Bundle bd=new Bundle();
						bd.putInt("screenId", 1);
						bd.putString("scode", Globe.stockCode.substring(2));
						changeTo(Entrust.class,bd);
					}
						break;
					case R.id.minutestock_menuitem1:
					{
						Bundle bd = new Bundle();
						bd.putInt("screenId", 2030);
						changeTo(StockListScreen.class,bd);
					}
						break;
					case R.id.minutestock_menuitem2://加入自选股
						Functions.addFreeStock(Globe.stockCode);
						Functions.saveFreeStock();
						break;
					case R.id.minutestock_menuitem3:
						mode = 0;
		                minWCtrl.setMode(mode);
		                minWCtrl.setRect(Globe.recMinuteWords);
		                minuteCtrl.setMode(1);
		                minuteCtrl.setRect(Globe.recMinute);
						keyRightSoftDone();
						break;
					case R.id.minutestock_menuitem7:// k线
					{
						changeTo(KlineScreen.class);
						KlineScreen.getOtherInstance(this);
						KlineScreen.getOtherInstance2(win);
					}
						break;
					case R.id.minutestock_menuitem5:
					{
						Bundle bd = new Bundle();
						bd.putInt("stockinfo", 2300);
						changeTo(StockInfoScreen.class, bd);
					}
						break;
					case R.id.minutestock_menuitem6:// 个股详情
					{
						Bundle bd = new Bundle();
						bd.putInt("stockinfo", 2200);
						changeTo(StockInfoScreen.class,bd);
					}
						break;
					case R.id.minutestock_menuitem00:
					{
						if(!TradeHelper.hasLogined()){
							MainMenuScreen.getInstance_2().finish();
							if (win != null) {
								win.finish();
							}
							TradeHelper.enterTrade(this);
							finish();
						}
					}
						break;
				}
			}else{
	        	switch (id) {
		        	case R.id.minutestock_menuitem1:
					{
						Bundle bd = new Bundle();
						bd.putInt("screenId", 2030);
						changeTo(StockListScreen.class,bd);
					}
						break;
	        		case R.id.minutestock_menuitem2://加入自选股
	        			Functions.addFreeStock(Globe.stockCode);
	        			Functions.saveFreeStock();
	        			break;
	        		case R.id.minutestock_menuitem3:
	        			mode = 0;
	                    minWCtrl.setMode(mode);
	                    minWCtrl.setRect(Globe.recMinuteWords);
	                    minuteCtrl.setMode(1);
	                    minuteCtrl.setRect(Globe.recMinute);
	        			keyRightSoftDone();			
	        			break;
	        		case R.id.minutestock_menuitem7:// k线
	    			{
	    				changeTo(KlineScreen.class);
	    				KlineScreen.getOtherInstance(this);
	    				KlineScreen.getOtherInstance2(win);
	    			}
	    				break;
	        		case R.id.minutestock_menuitem5:
	    			{
	    				Bundle bd = new Bundle();
	    				bd.putInt("stockinfo", 2300);
	    				changeTo(StockInfoScreen.class,bd);
	    			}
	        			break;
	        		case R.id.minutestock_menuitem6://个股详情
	    			{
	    				Bundle bd = new Bundle();
	    				bd.putInt("stockinfo", 2200);	
	    				changeTo(StockInfoScreen.class, bd);
	    			}
	        			break;
	        		// When not logged in, it finishes the main menu and the screen held in win
	        		// before opening the trade login, then finishes this screen.
	        		case R.id.minutestock_menuitem00://登录交易
					{
						if(!TradeHelper.hasLogined()){
							MainMenuScreen.getInstance_2().finish();
							if (win != null) {
								win.finish();
							}
							TradeHelper.enterTrade(this);
							finish();
						}
					}
						break;
	        	}
			}
        
		}
	}

	/**
     * 切换Level2资金类型
     * @param type
     */
	public void MoneySelect(int type) {
		// Switches the level-2 chart view. Markets 0 and 1 without their permission bit get the
		// limit dialog or registration. Otherwise it moves to kind 2 if needed, sets the chart's
		// level-2 kind, and requests DDX data only when views 0 or 2 have none yet.
		if(stockMarket ==0 || stockMarket ==1){
			if((stockMarket == 1 &&  ((Globe.limits>>>7)&1)==0 ) ||
					(stockMarket == 0 && ((Globe.limits>>>8)&1)==0)){
			if(Globe.userId.length()!=0&&Globe.userName.length()!=0&&Globe.userPassWord.length()!=0)
			{
				showLimitDialog(stockMarket == 1 ? 7 : 8);
			}else
			{			
			changeTo(RegisterScreen.class);
			}
		}else{
				minuteCtrl.getMode();
				if(kind!=2){
					kind=2;
					goToFrame03();
				}
				switch(type){
				case 0:
					minuteCtrl.setLevel2Kind(0);
					if(minuteCtrl.getLevel2DDX()==null){
						sendDDX();
					}
					break;
				case 1:
					minuteCtrl.setLevel2Kind(1);
					break;
				case 2:
					minuteCtrl.setLevel2Kind(2);
					if(minuteCtrl.getLevel2BUYSELL()==null){
						sendDDX();
					}
					break;
				}
			}
		}
	}
	
	
	/**
	 * Stops the live refresh and opens the browser screen on the market page for indexes or the
	 * stock page for other types.
	 */
	public void keyRightSoftDone(){
		delAutoRequest(reqAuto);
		if (type == 0) {
			infoUrl = "http://quotes.example:12345/wap/" + Globe.wap
					+ "/market/index.wml";
		} else {
			infoUrl = "http://quotes.example:12345/wap/"
					+ Globe.wap
					+ "/stock/"
					+ Globe.stockCode.substring(0, 2)
					+ "/"
					+ Globe.stockCode.substring(2,
							Globe.stockCode.length()) + "/index.wml";
		}
		Bundle bd = new Bundle();
		bd.putString("nexturl", infoUrl);
		changeTo(BrowserScreen.class,bd);
	}
	
	
	/**
	 * Screen set from outside through getOtherInstance; it is passed to the chart's long press and
	 * the K-line screen and finished before entering trade.
	 */
	private static WindowsManager win=null;
	public static void getOtherInstance(WindowsManager windows){
		win=windows;
	}
	
	/**
	 * Set by sendDDX and sendStockDDE; it makes setMinSend add the three level-2 blocks to each
	 * refresh.
	 */
	private boolean isNeedLevle2=false;

	@Override
	public void update() {
		if(minuteCtrl!=null){
			minuteCtrl.postInvalidate();
		}
		
		if(minWCtrl!=null){
			minWCtrl.postInvalidate();
		}
		
		if(tableCtrl!=null){
			tableCtrl.postInvalidate();
		}
		
		if(browerCtrl!=null){
			browerCtrl.postInvalidate();
		}
		
		if(listCtrl!=null){
			listCtrl.postInvalidate();
		}
		
		if(listTable!=null){
			listTable.postInvalidate();
		}
		
		if(menuCtrl!=null){
			menuCtrl.postInvalidate();
		}
		
	}
	
}
