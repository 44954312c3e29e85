/*
 * Runs the startup screen as a progress-driven state machine. Each call to update advances the
 * shared index field, and fixed index values trigger steps in order: loading stored settings,
 * choosing the network proxy, measuring the screen, and building layout rectangles and scaled
 * bitmaps into Globe. The same values then trigger the init and login requests. httpCompleted
 * parses the replies into Globe and pushes index to 92, so the next few update calls reach 95 and
 * leave for the bulletin, mobile-account check or main menu screen. httpException, also reached
 * after a 15-second stall in the final state, cleans up the handlers and opens SelectHostActivity
 * once. init must run before update, since update and readRMS use the views, rms and phone number
 * it sets.
 */
package com.fenbelio.dzh.view;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbelio.dzh.GameConst;
import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.Rectangle;
import com.fenbelio.dzh.SelectHostActivity;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.rms.RmsAdapter;
import com.fenbelio.dzh.trade.Storage;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;
import com.fenbelio.dzh.util.BaseFuction;
import com.fenbelio.dzh.util.Drawer;
import com.fenbelio.dzh.util.Functions;

import java.security.SecureRandom;

public class InitScreen extends WindowsManager {

	private TelephonyManager tm;
	/**
	 * Device line number read in init; it is set to the empty string when the telephony service
	 * returns null, so sendPhone can call length on it.
	 */
	public static String phoneNumber_TM;

	/**
	 *保存读取信息
	 */
	public static RmsAdapter rms;//定义记录
	/**
	 * Opened and closed right away in init; update and readRMS each open their own local Storage
	 * instead of reusing this one.
	 */
	public static Storage store;// 交易存储器
	/**
	 * Progress position from 0 to 95. update advances it and treats particular values as step
	 * triggers, and httpCompleted jumps it to 92 when a reply arrives.
	 */
	private int index;
	private TextView word;// 提示信息
	private ProgressBar progressHorizontal;//进度条
	/**
	 * Start of the wait in STATE_PAGE, in milliseconds. 0 means not yet started, and it restarts
	 * whenever index reaches 95 or the 15-second timeout fires.
	 */
	private long time;

	private final int STATE_INIT = 0;
	private final int STATE_LOGIN = 1;
	private final int STATE_PAGE = 2;
	/**
	 * Moves only forward: STATE_INIT becomes STATE_LOGIN when index reaches 90, and STATE_LOGIN
	 * becomes STATE_PAGE when index reaches 95.
	 */
	private int state = STATE_INIT;
	/**
	 * Reset to 0 on each sendPhone call; it stays 0 when neither value qualifies, and then no
	 * request is sent.
	 */
	private int phoneSign;// 1表示号码，2表示Ranid
	/**
	 * Upgrade flag copied from the version reply; a value of 1 sends the final state to the
	 * upgrade bulletin instead of the main menu.
	 */
	private int update = 0;
	private LinearLayout mainLayout; // 主布局
	private ImageView m_ImageView;
	/**
	 * Set by the first httpException, so later failures neither clean up again nor start
	 * SelectHostActivity a second time.
	 */
	private boolean hasException = false;

	/**
	 * Runs onDestroy directly and then finish; every exit from the final state of update calls it
	 * right after changeTo or the mobile check.
	 */
	public void destroyApp() {
		this.onDestroy();
		finish();
	}

	/**
	 * Lets other code move the progress position; in STATE_INIT only multiples of 10 hit the step
	 * triggers.
	 */
	public void setIndex(int j) {
		index = j;
	}

	/**
	 * Called repeatedly. Each call performs one step of the current state and then mirrors index
	 * onto both the progress bar and the window progress.
	 */
	public void update() {

		if (state == STATE_PAGE) {
			// time2 is read before time is started, so the elapsed time on the first tick of this
			// state is zero.
			long time2 = System.currentTimeMillis();
			if (time == 0) {
				time = System.currentTimeMillis();
			}

			// Values 85 to 90 hold the index still, so the bar waits there for httpCompleted to
			// push it to 92 or for the timeout. Counting from 0 takes 85 ticks to reach the hold.
			if (index < 85 || index > 90)
				index++;

			// Clamped so index never passes 95, the value that ends the state.
			index = index >= 95 ? 95 : index;

			if (index == 95) {
				time = time2;
				// The upgrade takes priority over any bulletin text; screenId 1 carries a version
				// message built from Globe.newVision.
				if (update == 1) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 1);
					Globe.bulletinWords = "您当前版本为:5.20"
							+ "。\n" + "系统有更新版本:" + Globe.newVision + "\n"
							+ "点\"升级\"键后自动更新。";

					changeTo(BulletScreen.class, bd);
					destroyApp();
					return;
				}
				
				// A non-empty bulletin, from either the version greeting or the login warning
				// text, is shown before the main menu with screenId 0.
				if (Globe.bulletinWords != null
						&& Globe.bulletinWords.length() != 0) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 0);

					changeTo(BulletScreen.class, bd);
					destroyApp();
					return;
				}

				// A Storage is opened and closed before MOBILE_ACCOUNT is checked. With no mobile
				// account, TradeHelper.checkMobile takes over instead of the main menu.
				Storage store = new Storage(this);
				store.close();
				if (Storage.MOBILE_ACCOUNT.length == 0) {
					TradeHelper.checkMobile(this);
					destroyApp();
					return;
				}

				changeTo(MainMenuScreen.class);
				destroyApp();
				return;

			} else if (time2 - time >= 15000) {
				time = time2;
				httpException(new Exception("socketException!"));
				return;
			}
		}
		// 登陆状态，登陆中
		if (state == STATE_LOGIN) {

			// Same counting rule as the page state: each tick adds one, except inside the 85 to 90
			// hold.
			if (index < 85 || index > 90)
				index++;

			index = index >= 95 ? 95 : index;

			// Counting up from 0 reaches 65 long before the hold, and 65 is turned into 95. So the
			// login request goes out after 65 ticks even with no init reply. An init reply instead
			// sets index to 92, which reaches 95 in three ticks.
			if (index == 65) {
				index = 95;
			} else if (index == 95) {
				// Entering STATE_PAGE resets index to 0 and sends the login request, whose reply
				// again sets index to 92.
				state = STATE_PAGE;
				word.setText("正在获取数据...");
				index = 0;
				sendLogin();

			}
			// index is 1 only on the first tick after entering this state, so the advertisement
			// decoded by readRMS is set once.
			if (index == 1 && Globe.img_ad != null)
				m_ImageView.setImageBitmap(Globe.img_ad);
		}

		// 未登陆状态，登陆中
		if (state == STATE_INIT) {

			// Counting from 0 in steps of 10 reaches 90 after nine ticks; that tick switches to
			// STATE_LOGIN and sends the init request instead of adding 10.
			if (index == 90) {
				// 当等于90的时候，即请求登陆的情况
				if (state == STATE_INIT) {
					state = STATE_LOGIN;
					word.setText("正在登录...");
					index = 0;
					sendInit();
				}

			} else {

				// Each step runs on its own tick, at 30, 40, 50 and 70. The order matters: netInit
				// reads the GprsChoice that readRMS loads, and systemInit needs the sizes
				// windowInit computes and reads Drawer.NUMBER_HEIGHT after Drawer.init has run.
				if (index == 30) {
					Storage store = new Storage(this);
					store.close();
					readRMS();// 读系统资源
				} else if (index == 40)
					netInit();// 网络初始化
				else if (index == 50) {
					windowInit();// 屏幕适应
					Drawer.init();
				} else if (index == 70)
					systemInit();

				// Because index moves in steps of 10, a value set through setIndex that is not a
				// multiple of 10 never equals 90, and the state never changes.
				index += 10;
			}
		}
		progressHorizontal.setProgress(index);
		progressHorizontal.setSecondaryProgress(index + 5);

		// Activity window progress runs from 0 to 10000, so index 95 shows as 9500 and the
		// secondary value tops out at 10000.
		setProgress(index * 100);
		setSecondaryProgress((index + 5) * 100);
	}

	/**
	 *新手机进行初始化
	 */
	public void sendInit() {
		// A network choice of 0 is replaced by 1 before the first request is built.
		if (Globe.GprsChoice == 0)
			Globe.GprsChoice = 1;

		if (Storage.HOST_ID == 0) {
			Globe.serHangIP = "203.0.113.10:12346";
			Globe.serHangIP2 = "203.0.113.10";
			Globe.serHangPort = 12346;
		} else {
			Globe.serHangIP = "203.0.113.53:12346";
			Globe.serHangIP2 = "203.0.113.53";
			Globe.serHangPort = 12346;
		}
		// The first request goes to the server set by the "quote.server" property ("host:port").
		Globe.serHangIP = System.getProperty("quote.server", "127.0.0.1:12346");
		// Host and port come from splitting the "host:port" string at its first colon with
		// getAdsPort.
		Globe.serHangIP2 = getAdsPort(Globe.serHangIP)[0];
		Globe.serHangPort = Integer.parseInt(getAdsPort(Globe.serHangIP)[1]);

		// The request body holds, in order, the version string, the system ID and the platform
		// flag; httpCompleted reads the reply block under the same id.
		StructRequest output = new StructRequest(1000);
		output.writeString("5.20");// 版本号
		// A missing system ID is generated here, but it is written to storage only after the init
		// reply arrives.
		if (Globe.systemId == null || Globe.systemId.length() == 0) {
			Globe.systemId = randomString();
		}
		output.writeString(Globe.systemId); // 系统ID
		output.writeString(Globe.platform);// 平台标志

		Request request = new Request(output, 100);
		sendRequest(request, false);

	}

	/**
	 * Produces the digits 8614 followed by 16 random decimal digits from SecureRandom, so the
	 * result is always 20 characters long.
	 */
	public String randomString() {
		StringBuffer b = new StringBuffer();
		// Mobile
		b.append(8614);

		// process a random number
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 16; i++) {
			int v = random.nextInt(10);
			b.append(v);
		}

		return b.toString();
	}

	/**
	 * Sends a check only when the stored user ID is shorter than 2 characters. An 11-character
	 * line number wins (sign 1); otherwise a 33-character random ID is used (sign 2). In every
	 * other case nothing is sent. Both strings are dereferenced, so init and readRMS must run
	 * first.
	 */
	public void sendPhone() {
		// 登陆验证
		phoneSign = 0;
		String sn = "";

		if (Globe.userId.length() < 2) {

			if (phoneNumber_TM.length() == 11) {
				phoneSign = 1;
				sn = phoneNumber_TM;
			} else if (Globe.userRanId.length() == 33) {
				phoneSign = 2;
				sn = Globe.userRanId;
			}
		}
		if (phoneSign == 1 || phoneSign == 2) {
			StructRequest output = new StructRequest(2948);
			output.writeByte(phoneSign);
			output.writeString(sn); // 用户
			Request request = new Request(output, 100);
			sendRequest(request, false);
		}
	}

	/**
	 *登录
	 */
	public void sendLogin() {

		// The login request is built as a one-element request array whose body is the single byte
		// 4.
		StructRequest[] output = new StructRequest[1];
		output[0] = new StructRequest(2914);
		output[0].writeByte(4);

		Request request = new Request(output, 100);
		sendRequest(request, false);
	}

	/**
	 *读取RMS
	 */
	private void readRMS() {
		// 网络
		Globe.GprsChoice = rms.getInt("GPRS_CHOICE");
		// Each getter here is followed by close, so every key is read in its own open and close
		// cycle.
		rms.close();
		// 系统ID
		Globe.systemId = rms.getString("SYSTEM_ID");
		rms.close();
		Functions.Log("Globe.systemId = " + Globe.systemId);
		Globe.warningId = rms.getInt("WARNING_ID");
		rms.close();

		// 服务器选择
		Globe.ServerChoice = rms.getInt("SERVER_CHOICE");
		rms.close();
		// A stored value of 0 means unset and maps to server choice 2.
		if (Globe.ServerChoice == 0)
			Globe.ServerChoice = 2;

		// 快捷方式选择
		Globe.ShortCutChoice = rms.getByteArray("SHORTCUT_CHOICE");
		rms.close();

		Globe.FontChoice = rms.getInt("FONT_CHOICE");
		rms.close();
		
		// Both stock lists fall back to defaults when the key is missing, and also when
		// TradePack.match finds the stored bytes equal to the two-byte zero array used for an
		// empty server packet.
		boolean bJudge=false;
		byte[] bnull = new byte[2];
		byte[] bTmp = rms.getByteArray("STOCK_FREE");
		rms.close();
		if(bTmp!=null)
			bJudge=TradePack.match(bTmp, bnull);//服务器端返回空包	
		
		
		// The default free stocks are added one by one and then saved, so the next start reads
		// them back from storage.
		if (bTmp == null || bJudge) {
			for (int i = 0; i < GameConst.STOCK_LIST_FREE.length; i++)
				Functions.addFreeStock(GameConst.STOCK_LIST_FREE[i]);

			Functions.saveFreeStock();
		} else {
			StructResponse out = new StructResponse(bTmp);
			Globe.vecFreeStock = out.readVector();
		}
		
		bJudge=false;
		bTmp = rms.getByteArray("STOCK_LATER");
		rms.close();
		if(bTmp!=null)
			bJudge=TradePack.match(bTmp, bnull);

		// Unlike the free list, these three default codes are not saved here, so they are rebuilt
		// on each start while the key stays missing or empty.
		if (bTmp == null || bJudge) {
			Globe.vecLaterStock.removeAllElements();
			Globe.vecLaterStock.addElement("HKHSI");
			Globe.vecLaterStock.addElement("SZ399001");
			Globe.vecLaterStock.addElement("SH000001");

		} else {
			StructResponse out = new StructResponse(bTmp);
			Globe.vecLaterStock = out.readVector();
		}

		// /////////////////////////////////////////////////////////////////
		// 用户登陆信息
		Globe.phoneNumber = rms.getString("PHONE_NUMBER");
		rms.close();
		// Every user string is normalised to empty here, so the length checks in sendPhone and
		// httpCompleted need no null test.
		if (Globe.phoneNumber == null)
			Globe.phoneNumber = "";
		Functions.Log("Globe.phoneNumber = " + Globe.phoneNumber);
		Globe.userId = rms.getString("USER_ID");
		rms.close();
		if (Globe.userId == null)
			Globe.userId = "";
		Globe.userName = rms.getString("USER_NAME");
		rms.close();
		if (Globe.userName == null)
			Globe.userName = "";
		Globe.userPassWord = rms.getString("USER_PASSWORD");
		rms.close();
		if (Globe.userPassWord == null)
			Globe.userPassWord = "";
		Globe.userRanId = rms.getString("USER_RANID");
		rms.close();
		if (Globe.userRanId == null)
			Globe.userRanId = "";

		Globe.adImgID = rms.getInt("AD_IMAGE_ID");
		rms.close();
		byte[] tmp = rms.getByteArray("AD_IMAGE");
		rms.close();
		// An exception while decoding is ignored, and Globe.img_ad keeps whatever it held before;
		// the login state shows an image only if it is non-null.
		if (tmp != null)
			try {
				Globe.img_ad = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
			} catch (Exception e) {
			}
	}

	/**
	 *网络初始化
	 */
	public void netInit() {

		// A choice of 0 means automatic detection: the preferred APN rows are read, the last row
		// read wins, and its proxy picks the choice.
		if (Globe.GprsChoice == 0) {
			Uri uri = Uri.parse("content://telephony/carriers/preferapn");
			Cursor cr = getContentResolver().query(uri, null, null, null, null);
			while (cr != null && cr.moveToNext()) {
				// _id 为主键
				cr.getString(cr.getColumnIndex("_id"));
				Globe.apn = cr.getString(cr.getColumnIndex("apn"));
				Globe.proxy = cr.getString(cr.getColumnIndex("proxy"));
				Globe.port = cr.getInt(cr.getColumnIndex("port"));
			}

			// set netWork
			if (Globe.proxy == null)
				Globe.GprsChoice = 1;
			else if (Globe.proxy.equals("10.0.0.172"))
				Globe.GprsChoice = 2;
			else if (Globe.proxy.equals("10.0.0.200"))
				Globe.GprsChoice = 3;
			// A proxy other than the two recognised hosts leaves the choice at 0, and that 0 is
			// what the login reply later saves.
			System.out.println("gprs = " + Globe.GprsChoice);

			if (cr != null)
				cr.close();

		} else {
			// A stored choice rebuilds the proxy settings: 1 clears the proxy and port, and 2 and
			// 3 set their matching proxy on port 80. Any other value leaves the settings
			// untouched.
			if (Globe.GprsChoice == 1) {
				Globe.proxy = null;
				Globe.port = 0;
			} else if (Globe.GprsChoice == 2) {
				Globe.proxy = "10.0.0.172";
				Globe.port = 80;
			} else if (Globe.GprsChoice == 3) {
				Globe.proxy = "10.0.0.200";
				Globe.port = 80;
			}
			System.out.println("Globe.proxy = " + Globe.proxy + ";Globe.port="
					+ Globe.port);
		}

	}
   
	/**
	 *屏幕适应
	 */
	public void windowInit() {
		// Needs mainLayout to be already measured. getMeasuredHeight is 0 before layout, which
		// would make beginY the whole display height and fullScreenHeight 0.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 系统基本屏幕的比例(320*480)
		Globe.scale_w = 1f;
		Globe.scale_h = 1f;
		int mainLayoutHeight = mainLayout.getMeasuredHeight();

		// portrait
		if (orientation == 0) { // 实际屏幕为竖屏
			// Example, a 480x800 portrait display with the layout measured at 762: beginY is 38,
			// fullScreenHeight is 762, arg0 is 150, arg1 is 166, scale_w is 1.5 and scale_h is
			// about 1.67.
			Globe.beginY = dm.heightPixels - mainLayoutHeight;// 从哪部分开始占用屏幕
			Globe.fullScreenWidth = dm.widthPixels;
			Globe.fullScreenHeight = dm.heightPixels - Globe.beginY;
			//240*400、320*480、360*640、480*800
			Globe.arg0 = Globe.fullScreenWidth * 100 / 320;
			Globe.arg1 = (Globe.fullScreenHeight + Globe.beginY) * 100 / 480;
			Globe.scale_w = (float) Globe.fullScreenWidth / 320.0f;
			Globe.scale_h = (float) (Globe.fullScreenHeight + Globe.beginY) / 480.0f;

			// Portrait bases the font on the width ratio: 20*150/100 gives 30 in the example, so
			// TextOffY is 4. A 240-pixel-wide screen gives 15 and an offset of 2.
			Globe.gameFontHeight = 20 * Globe.arg0 / 100;

			if (Globe.gameFontHeight < 16)
				BaseFuction.TextOffY = 2;
			else
				BaseFuction.TextOffY = 4;

			// arg00 uses a 480-pixel base and a factor of 1000, so a 480-pixel width gives 1000.
			Globe.arg00 = Globe.fullScreenWidth * 1000 / 480;

		} else {

			Globe.beginY = dm.heightPixels - mainLayoutHeight;// 从哪部分开始占用屏幕

			Globe.fullScreenWidth = dm.widthPixels;
			Globe.fullScreenHeight = dm.heightPixels - Globe.beginY;

			Globe.arg0 = Globe.fullScreenWidth * 100 / 320;
			Globe.arg1 = (Globe.fullScreenHeight + Globe.beginY) * 100 / 480;

			Globe.scale_w = Globe.fullScreenWidth / 320.0f;

			Globe.scale_h = (Globe.fullScreenHeight + Globe.beginY) / 480.0f;
			// Landscape bases the font height on the height ratio arg1 instead of the width ratio.
			Globe.gameFontHeight = 20 * Globe.arg1 / 100;

			if (Globe.gameFontHeight < 16)
				BaseFuction.TextOffY = 2;
			else
				BaseFuction.TextOffY = 4;

			Globe.arg00 = (Globe.fullScreenHeight + Globe.beginY) * 1000 / 480;

		}

		// Menu icons scale by width against 480 in both orientations, so the factor is 1.0 on a
		// 480-pixel-wide screen.
		Globe.scale_menu_img = (float) Globe.fullScreenWidth / 480.0f; // 菜单按钮缩放比例
	}
	
	/**
	 *系统初始化
	 */
	public void systemInit() {

		// All sizes are percentages of a 320x480 base through arg0 and arg1, so windowInit must
		// run first. With arg1 at 166, rec_Alert starts at y 166 with height 49 (166*30/100 with
		// integer division).
		Globe.rec_Alert = new Rectangle(0, Globe.arg1 * 100 / 100,
				Globe.fullScreenWidth, Globe.arg1 * 30 / 100); // 绘制警告窗口的范围(页面提示)
		Globe.rec_Alert_2 = new Rectangle(0, Globe.fullScreenHeight - Globe.arg1
				* 30 / 100, Globe.fullScreenWidth, Globe.arg1 * 30 / 100);// 绘制警告窗口的范围
		Globe.rec_Alert_3 = new Rectangle(0, Globe.fullScreenHeight - Globe.arg1
				* 70 / 100, Globe.fullScreenWidth, Globe.arg1 * 30 / 100);// 绘制警告窗口的范围

		Globe.rec_mainmenubrowser = new Rectangle(0, Globe.arg1 * 145 / 100,
				Globe.fullScreenWidth, Globe.arg1 * 220 / 100);

		Globe.rec_browserview = new Rectangle(0, 10, Globe.fullScreenWidth,
				Globe.fullScreenHeight - 50); // 绘制浏览器窗口的范围
		Globe.recTable = new Rectangle(0, 0, Globe.fullScreenWidth, Globe.fullScreenHeight
				- Globe.arg1 * 70 / 100); // 表格窗口的范围
		// Rows that fit the table are the height divided by the font height plus 18, minus one.
		// Example: height 762 - 116 = 646 and font 30 give 646/48 = 13, so 12 rows.
		Globe.Table_Number = Globe.recTable.getHeight()
				/ (Globe.gameFontHeight + 18);
		Globe.Table_Number -= 1;
		Globe.rec_MinuteList_Big = new Rectangle(0, 12, Globe.fullScreenWidth,
				Globe.fullScreenHeight - Globe.arg1 * 96 / 100); // 表格窗口的范围
		// recListSmall starts below four number rows of NUMBER_HEIGHT plus 4 each, plus 18, and
		// its height subtracts the same four rows.
		Globe.recListSmall = new Rectangle(0, (Drawer.NUMBER_HEIGHT + 4) * 4 + 13
				+ 5, Globe.fullScreenWidth, Globe.fullScreenHeight
				- Globe.arg1 * 89 / 100 - (Drawer.NUMBER_HEIGHT + 4) * 4); // 表格窗口的范围

		// Portrait reuses the recMinute object as recMinute2. Landscape gives recMinute2 its own
		// rectangle, with a height of 334 percent of arg1 instead of 360.
		if (orientation == 0) {

			Globe.recMinute = new Rectangle(0, 4, Globe.arg0 * 192 / 100, Globe.arg1
					* 344 / 100);
			Globe.recMinuteBig = new Rectangle(0, 4, Globe.fullScreenWidth,
					Globe.arg1 * 344 / 100);
			// 表格窗口的范围
			Globe.recMinute2 = Globe.recMinute;

		} else {

			Globe.recMinute = new Rectangle(0, 4, Globe.arg0 * 192 / 100, Globe.arg1
					* 360 / 100);
			Globe.recMinuteBig = new Rectangle(0, 4, Globe.fullScreenWidth,
					Globe.arg1 * 360 / 100);
			// 表格窗口的范围
			Globe.recMinute2 = new Rectangle(0, 4, Globe.arg0 * 192 / 100,
					Globe.arg1 * 334 / 100);

		}
		// 分时走势分时详细资料
		if (orientation == 0) {

			// The words panel sits to the right of the chart: x is arg0*192/100 and the width is
			// arg0*128/100, which together fill the 320 base width.
			Globe.recMinuteWords = new Rectangle(Globe.arg0 * 192 / 100,
					Drawer.NUMBER_HEIGHT + 4 + 6, Globe.arg0 * 128 / 100, Globe.arg1
							* 344 / 100 - (Drawer.NUMBER_HEIGHT + 6)); // 表格窗口的范围
			Globe.recMinuteWords2 = Globe.recMinuteWords;
		} else {

			Globe.recMinuteWords = new Rectangle(Globe.arg0 * 192 / 100,
					Drawer.NUMBER_HEIGHT + 4 + 6, Globe.arg0 * 128 / 100, Globe.arg1
							* 360 / 100 - (Drawer.NUMBER_HEIGHT + 6)); // 表格窗口的范围
			Globe.recMinuteWords2 = new Rectangle(Globe.arg0 * 192 / 100,
					Drawer.NUMBER_HEIGHT + 4 + 6, Globe.arg0 * 128 / 100, Globe.arg1
							* 332 / 100 - (Drawer.NUMBER_HEIGHT + 6)); // 表格窗口的范围
		}
		Globe.recMinuteWords_Big = new Rectangle(0, 4, Globe.fullScreenWidth,
				Globe.arg1 * 328 / 100);
		// k线
		Globe.recKline = new Rectangle(0, 0, Globe.fullScreenWidth, Globe.arg1 * 348
				/ 100); // 表格窗口的范围

		/* 股票详细信息 */
		// ////////////////////////////////////////////////////////////////////////////////////////
		Globe.recFlashIndex_Middle = new Rectangle(10, Globe.fullScreenHeight
				- Globe.arg1 * 70 / 100, Globe.fullScreenWidth - 20, Globe.arg1 * 35
				/ 100); // 表格窗口的范围
		Globe.recFlashIndex_Bottom = new Rectangle(10, Globe.fullScreenHeight
				- Globe.arg1 * 31 / 100, Globe.fullScreenWidth - 20, Globe.arg1 * 35
				/ 100); // 表格窗口的范围
		// ////////////////////////////////////////////////////////////////////////////////////////
		Globe.recButtonCtrl = new Rectangle(0, Globe.arg1 * 30 / 100,
				Globe.fullScreenWidth, Globe.arg1 * 46 / 100);

		// Images are scaled by BaseFuction.createBitmap. Icons given scale_h for both axes keep
		// their proportions, while the others stretch by width and height separately.
		Globe.img_flipperbg = BaseFuction
				.createBitmap(getResources(), R.drawable.flipp_bg, Globe.scale_w,
						Globe.scale_h);

		/* 图片 */

		Globe.non_img = BaseFuction.createBitmap(getResources(),
				R.drawable.icon, Globe.scale_h, Globe.scale_h);
		Globe.img_jia = BaseFuction.createBitmap(getResources(), R.drawable.jia,
				Globe.scale_h, Globe.scale_h);
		Globe.img_jian = BaseFuction.createBitmap(getResources(), R.drawable.jian,
				Globe.scale_h, Globe.scale_h);
		Globe.img_buy = BaseFuction.createBitmap(getResources(), R.drawable.buy,
				Globe.scale_w, Globe.scale_h);
		Globe.img_sail = BaseFuction.createBitmap(getResources(), R.drawable.sail,
				Globe.scale_w, Globe.scale_h);
		Globe.img_buttonImg = BaseFuction.createBitmap(getResources(),
				R.drawable.button, Globe.scale_w, Globe.scale_h);
		Globe.img_bPoint = BaseFuction.createBitmap(getResources(), R.drawable.b,
				Globe.scale_w, Globe.scale_h);
		Globe.img_sPoint = BaseFuction.createBitmap(getResources(), R.drawable.s,
				Globe.scale_w, Globe.scale_h);

		Globe.MainMenu_Bg = BaseFuction.createBitmap(getResources(),
				R.drawable.mainmenu_bg, Globe.scale_w, Globe.scale_h);
		Globe.SubMenu_Bg = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_bg, Globe.scale_w, Globe.scale_h);
		// 下层空间
		Globe.MainMenuBg_Down = BaseFuction.createBitmap(getResources(),
				R.drawable.mainmenu_down, Globe.scale_w, Globe.scale_h);
		Globe.SubMenuBg_Down = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_down, Globe.scale_w, Globe.scale_h);

		/* 菜单按钮 */
		// 上层空间
		System.out.println("Globe.Menu_Up");
		// Menu_Up and Menu_Down are parallel arrays of 20: the same index holds an item's plain
		// drawable and its _down drawable.
		Globe.Menu_Up = new Bitmap[20];
		/* 第一页 */
		Globe.Menu_Up[0] = BaseFuction.createBitmap(
				getResources(),
				R.drawable.wdzx,
				
				Globe.scale_menu_img, Globe.scale_menu_img);// 自选股
		Globe.Menu_Up[1] = BaseFuction.createBitmap(getResources(),
				R.drawable.fenshi, Globe.scale_menu_img, Globe.scale_menu_img);// 分时
		Globe.Menu_Up[2] = BaseFuction.createBitmap(getResources(),
				R.drawable.lv2, Globe.scale_menu_img, Globe.scale_menu_img);// 综合排名
		Globe.Menu_Up[3] = BaseFuction.createBitmap(getResources(),
				R.drawable.zdph, Globe.scale_menu_img, Globe.scale_menu_img);// 涨跌排行
		Globe.Menu_Up[4] = BaseFuction.createBitmap(getResources(),
				R.drawable.zxll, Globe.scale_menu_img, Globe.scale_menu_img);// 最新研报
		Globe.Menu_Up[5] = BaseFuction.createBitmap(getResources(),
				R.drawable.shuax, Globe.scale_menu_img, Globe.scale_menu_img);// 刷新
		Globe.Menu_Up[6] = BaseFuction.createBitmap(getResources(),
				R.drawable.kline, Globe.scale_menu_img, Globe.scale_menu_img);// K线图
		Globe.Menu_Up[7] = BaseFuction.createBitmap(getResources(),
				R.drawable.dde, Globe.scale_menu_img, Globe.scale_menu_img);// 历史成交
		Globe.Menu_Up[8] = BaseFuction.createBitmap(getResources(),
				R.drawable.fenxi, Globe.scale_menu_img, Globe.scale_menu_img);// 综合分析
		Globe.Menu_Up[9] = BaseFuction.createBitmap(getResources(),
				R.drawable.jdtj, Globe.scale_menu_img, Globe.scale_menu_img);// 阶段统计
		Globe.Menu_Up[10] = BaseFuction.createBitmap(getResources(),
				R.drawable.bankuai, Globe.scale_menu_img, Globe.scale_menu_img);// 板块走势
		Globe.Menu_Up[11] = BaseFuction.createBitmap(getResources(),
				R.drawable.zhouqi, Globe.scale_menu_img, Globe.scale_menu_img);// 周期统计
		Globe.Menu_Up[12] = BaseFuction.createBitmap(getResources(),
				R.drawable.zhibiao, Globe.scale_menu_img, Globe.scale_menu_img);// 指数走势
		Globe.Menu_Up[13] = BaseFuction.createBitmap(getResources(),
				R.drawable.biaodikline, Globe.scale_menu_img, Globe.scale_menu_img);// 标底K线
		Globe.Menu_Up[14] = BaseFuction.createBitmap(getResources(),
				R.drawable.zixun, Globe.scale_menu_img, Globe.scale_menu_img);// 标底资讯
		Globe.Menu_Up[15] = BaseFuction.createBitmap(getResources(),
				R.drawable.biaodigu, Globe.scale_menu_img, Globe.scale_menu_img);// 标底股
		Globe.Menu_Up[16] = BaseFuction.createBitmap(getResources(),
				R.drawable.jialiang, Globe.scale_menu_img, Globe.scale_menu_img);// 加亮
		Globe.Menu_Up[17] = BaseFuction.createBitmap(getResources(),
				R.drawable.f10, Globe.scale_menu_img, Globe.scale_menu_img);// F10
		Globe.Menu_Up[18] = BaseFuction.createBitmap(getResources(),
				R.drawable.px, Globe.scale_menu_img, Globe.scale_menu_img);// 排序
		Globe.Menu_Up[19] = BaseFuction.createBitmap(getResources(),
				R.drawable.fenlei, Globe.scale_menu_img, Globe.scale_menu_img);// 分类

		// 下层空间
		System.out.println("Globe.Menu_Down");
		Globe.Menu_Down = new Bitmap[20];
		Globe.Menu_Down[0] = BaseFuction.createBitmap(
				getResources(),
				R.drawable.wdzx_down,
				Globe.scale_menu_img, Globe.scale_menu_img);// 自选股
		Globe.Menu_Down[1] = BaseFuction.createBitmap(getResources(),
				R.drawable.fenshi_down, Globe.scale_menu_img, Globe.scale_menu_img);// 分时
		Globe.Menu_Down[2] = BaseFuction.createBitmap(getResources(),
				R.drawable.lv2_down, Globe.scale_menu_img, Globe.scale_menu_img);// 综合排名
		Globe.Menu_Down[3] = BaseFuction.createBitmap(getResources(),
				R.drawable.zdph_down, Globe.scale_menu_img, Globe.scale_menu_img);// 涨跌排行
		Globe.Menu_Down[4] = BaseFuction.createBitmap(getResources(),
				R.drawable.zxll_down, Globe.scale_menu_img, Globe.scale_menu_img);// 最新研报
		Globe.Menu_Down[5] = BaseFuction.createBitmap(getResources(),
				R.drawable.shuax_down, Globe.scale_menu_img, Globe.scale_menu_img);// 刷新
		Globe.Menu_Down[6] = BaseFuction.createBitmap(getResources(),
				R.drawable.kline_down, Globe.scale_menu_img, Globe.scale_menu_img);// K线图
		Globe.Menu_Down[7] = BaseFuction.createBitmap(getResources(),
				R.drawable.dde_down, Globe.scale_menu_img, Globe.scale_menu_img);// 历史成交
		Globe.Menu_Down[8] = BaseFuction.createBitmap(getResources(),
				R.drawable.fenxi_down, Globe.scale_menu_img, Globe.scale_menu_img);// 综合分析
		Globe.Menu_Down[9] = BaseFuction.createBitmap(getResources(),
				R.drawable.jdtj_down, Globe.scale_menu_img, Globe.scale_menu_img);// 阶段统计
		Globe.Menu_Down[10] = BaseFuction.createBitmap(getResources(),
				R.drawable.bankuai_down, Globe.scale_menu_img, Globe.scale_menu_img);// 板块走势
		Globe.Menu_Down[11] = BaseFuction.createBitmap(getResources(),
				R.drawable.zhouqi_down, Globe.scale_menu_img, Globe.scale_menu_img);// 周期统计
		Globe.Menu_Down[12] = BaseFuction.createBitmap(getResources(),
				R.drawable.zhibiao_down, Globe.scale_menu_img, Globe.scale_menu_img);// 指数走势
		Globe.Menu_Down[13] = BaseFuction.createBitmap(getResources(),
				R.drawable.biaodikline_down, Globe.scale_menu_img, Globe.scale_menu_img);// 标底K线
		Globe.Menu_Down[14] = BaseFuction.createBitmap(getResources(),
				R.drawable.zixun_down, Globe.scale_menu_img, Globe.scale_menu_img);// 标底资讯
		Globe.Menu_Down[15] = BaseFuction.createBitmap(getResources(),
				R.drawable.biaodigu_down, Globe.scale_menu_img, Globe.scale_menu_img);// 标底股
		Globe.Menu_Down[16] = BaseFuction.createBitmap(getResources(),
				R.drawable.jialiang_down, Globe.scale_menu_img, Globe.scale_menu_img);// 加亮
		Globe.Menu_Down[17] = BaseFuction.createBitmap(getResources(),
				R.drawable.f10_down, Globe.scale_menu_img, Globe.scale_menu_img);// F10
		Globe.Menu_Down[18] = BaseFuction.createBitmap(getResources(),
				R.drawable.px_down, Globe.scale_menu_img, Globe.scale_menu_img);// 排序
		Globe.Menu_Down[19] = BaseFuction.createBitmap(getResources(),
				R.drawable.fenlei_down, Globe.scale_menu_img, Globe.scale_menu_img);// 分类

		/* 2级菜单按钮 */
		// 下层空间
		System.out.println("Globe.subMenu_Down");
		// subMenu_Down is jagged, with row lengths 3, 3, 5, 6 and 6, so readers must use each
		// row's own length.
		Globe.subMenu_Down = new Bitmap[5][];
		Globe.subMenu_Down[0] = new Bitmap[3];// 分时
		Globe.subMenu_Down[0][0] = BaseFuction.createBitmap(getResources(),
				R.drawable.zsgx, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[0][1] = BaseFuction.createBitmap(getResources(),
				R.drawable.ddjk, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[0][2] = BaseFuction.createBitmap(getResources(),
				R.drawable.fszx, Globe.scale_h, Globe.scale_h);

		Globe.subMenu_Down[1] = new Bitmap[3];// Level2
		Globe.subMenu_Down[1][0] = BaseFuction.createBitmap(getResources(),
				R.drawable.lvten, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[1][1] = BaseFuction.createBitmap(getResources(),
				R.drawable.ddjk, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[1][2] = BaseFuction.createBitmap(getResources(),
				R.drawable.zjlx, Globe.scale_h, Globe.scale_h);

		Globe.subMenu_Down[2] = new Bitmap[5];// 排名
		Globe.subMenu_Down[2][0] = BaseFuction.createBitmap(getResources(),
				R.drawable.ddx, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[2][1] = BaseFuction.createBitmap(getResources(),
				R.drawable.ddy, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[2][2] = BaseFuction.createBitmap(getResources(),
				R.drawable.ddz, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[2][3] = BaseFuction.createBitmap(getResources(),
				R.drawable.supl, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[2][4] = BaseFuction.createBitmap(getResources(),
				R.drawable.bs, Globe.scale_h, Globe.scale_h);

		Globe.subMenu_Down[3] = new Bitmap[6];// K线主图
		Globe.subMenu_Down[3][0] = BaseFuction.createBitmap(getResources(),
				R.drawable.vol, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[3][1] = BaseFuction.createBitmap(getResources(),
				R.drawable.macd, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[3][2] = BaseFuction.createBitmap(getResources(),
				R.drawable.kdj, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[3][3] = BaseFuction.createBitmap(getResources(),
				R.drawable.rsi, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[3][4] = BaseFuction.createBitmap(getResources(),
				R.drawable.bias, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[3][5] = BaseFuction.createBitmap(getResources(),
				R.drawable.cci, Globe.scale_h, Globe.scale_h);

		Globe.subMenu_Down[4] = new Bitmap[6];
		Globe.subMenu_Down[4][0] = BaseFuction.createBitmap(getResources(),
				R.drawable.min15, Globe.scale_h, Globe.scale_h); // 15分
		Globe.subMenu_Down[4][1] = BaseFuction.createBitmap(getResources(),
				R.drawable.min30, Globe.scale_h, Globe.scale_h); // 30分
		Globe.subMenu_Down[4][2] = BaseFuction.createBitmap(getResources(),
				R.drawable.min60, Globe.scale_h, Globe.scale_h); // 60
		Globe.subMenu_Down[4][3] = BaseFuction.createBitmap(getResources(),
				R.drawable.kdate, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[4][4] = BaseFuction.createBitmap(getResources(),
				R.drawable.kweek, Globe.scale_h, Globe.scale_h);
		Globe.subMenu_Down[4][5] = BaseFuction.createBitmap(getResources(),
				R.drawable.kmonth, Globe.scale_h, Globe.scale_h);
	}

	/**
	 * One response may carry several blocks. Each block is looked up by id and handled only if
	 * present. index is set to 92 at the end in every case, which lets update finish the current
	 * state within three ticks.
	 */
	public void httpCompleted(Response resp) {
	    
		// Permissions default to 0xffffff before parsing; a login block overwrites them.
		Globe.limits = 0xffffffL;
		StructResponse in;

		byte[] tmp = resp.getData(1000);// 版本更新资料
		if (tmp != null) {
			in = new StructResponse(tmp);

			// Only the first entry of each address list is used below.
			String sta[] = in.readStrings(); // 主站地址
			String wta[] = in.readStrings();// 交易地址

			String st = in.readString(); // 问候语
			Globe.bulletinWords = Functions.formatSpecString(st);
			Functions.Log("公告信息 = " + st);
			st = in.readString(); // 新版本号
			Globe.newVision = st.trim();
			Functions.Log("新版本号 = " + st);
			st = in.readString(); // 下载地址
			Globe.updateUrl = st.trim();
			Functions.Log("下载地址 = " + st);

			// The reads must follow the reply layout: greeting, version, URL, then the upgrade
			// byte and a fee byte that is read and discarded.
			update = in.readByte(); // 升级:0-不升级,1-升级
			in.readByte(); // 资费:0-免费,1-收费

			Globe.serHangIP = sta[0];
			// The quote host from the reply replaces the one set in sendInit, split into host and
			// port the same way.
			String[] ads = getAdsPort(Globe.serHangIP);
			Globe.serHangIP2 = ads[0];
			Globe.serHangPort = Integer.parseInt(ads[1]);
			
			// 交易IP
			Globe.setTradeIP = wta[0];
			System.out.println("wta[0]" + wta[0]);

			
			ads = getAdsPort(Globe.setTradeIP);
			Globe.setTradeIP2 = ads[0];
			Globe.serTradePort = Integer.parseInt(ads[1]);

			// 保存
			InitScreen.rms.put("SYSTEM_ID", Globe.systemId);
			InitScreen.rms.close();

			index = 62;

			// The key is cleared and both handlers are cleaned up, so nothing from the init
			// exchange remains when sendLogin runs.
			Globe.httpKey = 0;
			if (socketHandler != null)
				socketHandler.cleanup();
			if (httpHandler != null)
				httpHandler.cleanup();
		}

		tmp = resp.getData(2905);// 登陆返回
		if (tmp != null) {
			// The network choice is saved only when a login block arrives, so a detected choice is
			// read back by readRMS on the next start.
			rms.put("GPRS_CHOICE", Globe.GprsChoice);// 网络
			rms.close();

			in = new StructResponse(tmp);
			int sign = in.readByte();
			Functions.Log("LOGIN sign = " + sign);// 标志
			// Signs 0 and 6 both carry a key. Sign 6 also sets a warning when a user name or
			// password is stored, and any other sign sets one only when a user ID is stored. The
			// limit fields follow in every case.
			if (sign == 0) {
				long key = in.readLong(); // web key
				Globe.httpKey = key;
				Functions.Log("key = " + key);
			} else if (sign == 6) {
				long key = in.readLong();
				Globe.httpKey = key;
				Functions.Log("key = " + key);
				
				if (Globe.userName.length() > 0 || Globe.userPassWord.length() > 0) {
					Globe.bulletinWords = "尊敬的用户\n您的订购账户或者密码错误，为了您的权益，请到 \"系统设定\"--\"账户管理\"--\"订购用户登录\" 中重新登录账户!\n如有疑问联系客服：000-12345678 询问具体原因。";
				}
			} else {// 用户
				if (Globe.userId != null && Globe.userId.length() > 0) {
					Globe.bulletinWords = "尊敬的用户，本次登录失败，未获取到您的VIP权限!\n请联系客服：000-12345678 询问具体原因。\n您可以继续进入使用，但是权限为普通用户权限。";
				}
			}
			Globe.limits = in.readLong();
			Functions.Log("Globe.limits = " + Globe.limits);

			Globe.limitsTime = in.readInts(); // 结束时间

			// Each entry carries its own slot number. Entries whose slot lies past the end of
			// limitsString are still read, which keeps the stream aligned, but they are not
			// stored.
			int len = in.readShort(); // 信息字符
			for (int i = 0; i < len; i++) {
				// This local index shadows the progress field, so the loop leaves the progress
				// position untouched.
				int index = in.readByte();
				String str = in.readString();
				if (index < Globe.limitsString.length)
					Globe.limitsString[index] = Functions.formatSpecString(str);
			}

			// 获取广告图片
			tmp = resp.getData(2902);
			// The advertisement block is checked only inside the login block. An image of 50 bytes
			// or fewer is not stored, and the saved one stays.
			if (tmp != null) {
				StructResponse in1 = new StructResponse(tmp);
				int tmpInt = in1.readInt();
				byte[] tmpbt = in1.readByteArray();
				if (tmpbt != null && tmpbt.length > 50) {
					InitScreen.rms.put("AD_IMAGE_ID",tmpInt );// ID
					InitScreen.rms.close();
					InitScreen.rms.put("AD_IMAGE",tmpbt );// IMAGE
					InitScreen.rms.close();
				}
				Functions.Log("adimg id = "+tmpInt);

			}
		}

		// 获取客户端显示字符
		tmp = resp.getData(2947);
		if (tmp != null) {
			in = new StructResponse(tmp);
			int len = in.readShort(); // 信息字符
			// TEXTVIEW_DATA is replaced with 11 empty slots on every such reply. Ids are 1-based,
			// so id 1 fills slot 0, while ids of 0 or above 11 are dropped.
			Globe.TEXTVIEW_DATA = new String[11];
			for (int i = 0; i < len; i++) {
				int id = in.readByte() - 1;
				String str = in.readString();
				if (id < Globe.TEXTVIEW_DATA.length && id >= 0) {
					Globe.TEXTVIEW_DATA[id] = Functions.formatSpecString(str);
				}
			}
		}

		index = 92;
	}

	/**
	 * Splits at the first colon, so "host:8080" gives "host" and "8080". Without a colon, len
	 * stays 0 and substring(0, -1) throws StringIndexOutOfBoundsException. Callers pass the second
	 * part to Integer.parseInt, so a non-numeric port throws as well.
	 */
	public String[] getAdsPort(String host) {
		String[] tmp = new String[2];
		int len = 0;
		for (int i = 0; i < host.length(); i++) {
			if (host.charAt(i) == ':') {
				len = i + 1;
				break;
			}
		}
		tmp[0] = host.substring(0, len - 1);
		tmp[1] = host.substring(len, host.length());
		return tmp;
	}

	/**
	 * Only the first call acts: it cleans up both handlers, opens SelectHostActivity and finishes
	 * this screen.
	 */
	public void httpException(Exception e) {
		if (!hasException) {
			hasException = true;
			if (httpHandler != null)
				httpHandler.cleanup();
			if (socketHandler != null)
				socketHandler.cleanup();
			Intent intent = new Intent();
			intent.setClass(this, SelectHostActivity.class);
			startActivity(intent);
			finish();
		}
	}

	public void clean() {
	}

	public void destroy() {

	}

	/**
	 * Sets up the views, storage and phone number that update, readRMS and sendPhone rely on. In
	 * orientation 1 the advertisement image is fixed at 320x200 pixels.
	 */
	public void init() {
		screenId = 100;
		setContentView(R.layout.init_layout);
		setProgressBarVisibility(true);
		rms = new RmsAdapter(this);// 记录对象初始化
		store = new Storage(this);
		store.close();
		state = STATE_INIT;
		mainLayout = (LinearLayout) findViewById(R.id.init_linearlayout);// 主窗口
		progressHorizontal = (ProgressBar) findViewById(R.id.progress_horizontal);
		m_ImageView = (ImageView) findViewById(R.id.ImageView01);
		if (orientation == 1) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(320,200);
			m_ImageView.setLayoutParams(params);
		}

		word = (TextView) findViewById(R.id.TextView02);
		isRunning = true;
		// 获取手机号码
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getLine1Number can return null; it is replaced by an empty string below.
		phoneNumber_TM = tm.getLine1Number();// 手机号码
		if (phoneNumber_TM == null)
			phoneNumber_TM = "";
	}

	public void onCreateOptionMenu(Menu menu) {

	}

	public void onOptionMenuSelect(int id) {

	}

}
