/*
 * Holds the app's shared state as public static fields, with no methods: screen scaling, network
 * and proxy settings, server hosts and ports, user identity, timing values, layout rectangles,
 * shared bitmaps, settings choices and the page container. Any class reads and writes these
 * directly, and the values last for the whole process. Among the classes shown, LoginActivity
 * writes GprsChoice, SelectHostActivity writes the market host fields, and DateActivity reads
 * titleFontSize. Nothing here synchronizes access.
 */
package com.fenbelio.dzh;

import android.graphics.Bitmap;

import com.fenbelio.dzh.ctrl.AlertTextCtrl;
import com.fenbelio.dzh.ctrl.BrowserCtrl;
import com.fenbelio.dzh.ctrl.FlashIndexTextView;
import com.fenbelio.dzh.http.HttpHandler;
import com.fenbelio.dzh.view.SettingScreen;

import java.util.Vector;

/**
 * 全局共享的静态变量
 */
public class Globe {
	public static int styleLayout=1;					//布局风格
	public static int softKeyLeft=-6;                  //左软键
	public static int softKeyRight=-7;					//右软键
	public static float scale_w;					//宽度比例
	public static float scale_h;					//高度比例
	/**
	 * Percentages relative to the base size in each comment, so 100 means no scaling.
	 */
	public static int arg0=100;					//宽度比例(百分比,以320为基准)
	public static int arg1=100;					//高度比例(百分比,以480为基准)
	/**
	 * Per-mille rather than percent, so 1000 means no scaling.
	 */
	public static int arg00=1000;					//菜单图片比例(千分比,以480为基准)
    public static float scale_menu_img;        //主菜单图片缩放比例
	public static String apn="";					//接入点,如cmwap,cmnet
	/**
	 * Null proxy and port 0 are the unset defaults.
	 */
	public static String proxy=null;					//代理ip
	public static int port=0;						//代理端口
	public static int allCounter=0;

	/**
	 * Kept in step with serHangIP2 and serHangPort; SelectHostActivity writes all three together,
	 * with this field holding host and port joined by a colon.
	 */
	public static String serHangIP="";				//行情IP及端口
	public static String serHangIP2="";				//行情IP（不含端口）

	public static int serHangPort;					//行情端口

	public static int serTradePort;					//交易端口
	public static int saveScreenId;					//保存的screenId
	
	//默认信息
	public static String phoneNumber = "";
	public static String userId="";
	public static String userName=""; //用户名称
	public static String userPassWord="";//密码
	
	public static String  userRanId="";
	public static int  adImgID=0;			//广告栏编号
	public static String  bulletinWords=null;//公告
	public static String  newVision="";          // 新版本版本内容
	public static String  updateUrl="";			//下载地址
	public static long    httpKey=0;
	public static long limits=0;
	public static int[] limitsTime=null;
	/**
	 * Fixed at 11 entries when the class loads; the code here does not resize it.
	 */
	public static String[] limitsString=new String[11];
    public static int warningId = 0;

	public static String  systemId="";

	public static long oldTime;

	public static long tradeoldTime;

	public static long newTime;	//当前时间
	public static long oldTime_phoneNumber;
	public static long newTime_phoneNumber;
	
	public static long oldTime_send;

	//设置参数
	public static SettingScreen settingInsane=null;//设置界面对象
	/**
	 * 0 means no method has been chosen yet; LoginActivity stores 1 to 3, matching the order of
	 * its radio buttons and its list of connection names.
	 */
	public static int GprsChoice=0;//连接方式
	public static int ServerChoice=0;//服务器类型
	public static int FontChoice=0;//字体
	public static boolean ShortCutChange=false;//快捷键是否被设置过
	public static byte[] ShortCutChoice;

	public static int MinuteMode=0; //分时模式
	public static int MinuteKind=0; //分时类型

	public static String platform="Gphone";

  	public static int fullScreenWidth=0; //手机的实际宽
	public static int fullScreenHeight=0; //手机的实际高
	
	public static int wap=1;				//上网 （wap=1,net=0）
	
	/**
	 * Raw Vectors, so elements come back as Object and must be cast by readers.
	 */
	public static Vector vecFreeStock=new Vector();				//自选股列表
	public static Vector vecLaterStock=new Vector();

	public static int maxFrames = 10;
	
	public static int TIME_BROWSER=80;//浏览器
	public static int TIME_STOCK_MINE=15;
	public static int TIME_MINUTE=5;//分时
	public static int TIME_KLINE=15;//k线
    public static int TIME_RANK=15;

	/**
	 * Null until set, so readers must check before use.
	 */
	public static Rectangle rec_Alert=null;				//提示区域
	public static Rectangle rec_Alert_2=null;				//提示区域
	public static Rectangle rec_Alert_3=null;				//提示区域
	public static Rectangle rec_mainmenubrowser=null;	//浏览器，主菜单区域
	public static Rectangle rec_browserview=null;		//浏览器，正文区域
	public static Rectangle recTable=null;
	public static Rectangle rec_MinuteList_Big=null;
	public static Rectangle recListSmall=null;
	
	public static int beginY_mainmenubrowser = 0;				//主菜单显示浏览器高度(用于定位)
	public static int beginY=0; 

	public static Rectangle recMinute=null;	//分时区域
	public static Rectangle recMinute2=null;	//分时区域2
	public static Rectangle recMinuteBig=null;	//放大坐标系统分时区域区域
	public static Rectangle recMinuteWords=null;	//分时标题位置
	public static Rectangle recMinuteWords2=null;	//分时标题位置2
	public static Rectangle recMinuteWords_Big=null;	//分时标题位置_放大
	public static Rectangle recFlashIndex_Bottom=null;		//最下方的显示区域
	public static Rectangle recFlashIndex_Middle=null;		//中间的显示区域
	public static Rectangle recKline=null;	//k线区域
	public static Rectangle recButtonCtrl=null;//自定义button区域
	
	public static boolean isRefreshAlert;
	public static int counter=0;
	public static AlertTextCtrl m_AlertTextCtrl=null;
	
	public static Bitmap non_img;							//通用的空图片
	public static Bitmap img_flipperbg;
	public static Bitmap img_ad;
	public static Bitmap img_sail;
	public static Bitmap img_buy;
	public static Bitmap img_buttonImg;
	public static Bitmap img_jia;
	public static Bitmap img_jian;
	public static Bitmap MainMenu_Bg;
	public static Bitmap SubMenu_Bg;
	public static Bitmap MainMenuBg_Down;
	public static Bitmap SubMenuBg_Down;
	public static Bitmap[] Menu_Up=null;
	public static Bitmap[] Menu_Down=null;
	public static Bitmap[][] subMenu_Down=null;
	public static Bitmap img_bPoint;				//分时点标记物（大）
	public static Bitmap img_sPoint;				//分时点标记物（小）

	public static boolean isFlashIndex=false;

	public static FlashIndexTextView m_flashIndexTextViews=null;

    public static int gameFontHeight = 20;
	/**
	 * Read by DateActivity as the text size of its custom title.
	 */
	public static int titleFontSize = 18;

	//基本参数
	public static String TEXTVIEW_DATA[];
	public static String stockCode = "";				//股票代码
	public static String stockName = "";				//股票名称
	public static int regionId = 0;									//股票的地区ID
	public static int point = 0;
	public static byte[] key = null;
	
	//调试命令
	public static boolean debug=false;						//控制是否输出
	
	public static int Table_Number = 0;

	public static long dataTime = 0;
	public static int dataLength = 0;
	public static boolean isSimulator = true;
	public static int MinuteType=0;

	public static String debugWords = "";			//用于显示debug信息
	
	public static byte[] ByteArray = null;		//传输过来的图片数据
	public static String ByteUrl = null;		//传输图片数据对应下载的地址
	
	public static BrowserCtrl browser = null;	//网页浏览器
	/**
	 * Shared list of page managers, created when the class loads and never reassigned here.
	 */
	public static Vector<WindowsManager> ViewContainer = new Vector<WindowsManager>();	//页面管理器
	public static HttpHandler httpHandler;  //资讯通讯管理器

	public static String setTradeIP="";

	public static String setTradeIP2="";

	/**
	 * Starts true; the code shown only declares it.
	 */
	public static boolean isInTrade = true;

}
