/*
 * Holds the app's shared constant tables. They cover input key codes, key-state and panel message
 * bytes, server request IDs grouped into thousand-wide bands, screen IDs, menu, market and chart
 * selector indices, setting and bundle key strings, and server endpoints. Every field of an
 * interface is implicitly public, static and final, so classes reach these by qualified name or by
 * implementing GameConst. Primitive and String fields with constant initializers are inlined into
 * the classes that use them, so a changed value only takes effect once those classes are
 * recompiled. Many groups are chained by adding one to the previous member, so inserting a member
 * mid-chain renumbers every member after it.
 */
package com.fenbelio.dzh;

/**
 * Declares no methods. Implementing it only brings the constants into a class's unqualified scope.
 * Fields here that omit modifiers, such as the SUBMENU_ group, are still public static final.
 */
public interface GameConst {

	// key code
	public final static int KEY_UP = 0;
	public final static int KEY_DOWN = 1;
	public final static int KEY_LEFT = 2;
	public final static int KEY_RIGHT = 3;
	public final static int KEY_FIRE = 4;
	public final static int KEY_LEFTSOFT = 5;
	public final static int KEY_RIGHTSOFT = 6;
	public final static int KEY_SHORTCUT = 7;
	public final static int KEY_ZERO = 8;
	public final static int KEY_STAR = 9;
	public final static int KEY_POUND = 10;
	public final static int KEY_1 = 11;
	public final static int KEY_2 = 12;
	public final static int KEY_3 = 13;
	public final static int KEY_4 = 14;
	public final static int KEY_5 = 15;
	public final static int KEY_6 = 16;
	public final static int KEY_7 = 17;
	public final static int KEY_8 = 18;
	public final static int KEY_9 = 19;
	public final static int KEY_DEL = 20;
	/**
	 * KEY_COUNT counts the key codes and is not a key itself. It has to stay one above the largest
	 * KEY_ value, or an array sized by it would be too short for the newest key's index.
	 */
	public final static int KEY_COUNT = 21;

	// key state
	public final static byte MSG_PRESSED = 0;
	public final static byte MSG_RELEASED = 1;
	public final static byte MSG_UP = 2;
	public final static byte MSG_DOWN = 3;
	public final static byte MSG_LEFT = 4;
	public final static byte MSG_RIGHT = 5;
	public final static byte MSG_FIRE = 6;
	public final static byte MSG_LEFTSOFT = 7;
	public final static byte MSG_RIGHTSOFT = 8;

	// panel codes
	public final static byte MSG_KEYBOARD = 9;
	public final static byte MSG_TAR = 10;
	public final static byte MSG_CAIDAN = 11;
	public final static byte MSG_ZIXUAN = 12;
	public final static byte MSG_PAIHANG = 13;
	public final static byte MSG_LIULAN = 14;
	public final static byte MSG_BANKUAI = 15;
	public final static byte MSG_FENSHI = 16;
	public final static byte MSG_ZIXUN = 17;
	public final static byte MSG_ZHIBO = 18;
	public final static byte MSG_WEITUO = 19;
	public final static byte MSG_TUIJIAN = 20;
	public final static byte MSG_KLINE = 21;
	/** 公共的ID */
	public final static int MSG_COMMON = 0;
	/** 行情ID */
	public final static int MSG_ID_1 = 1000;
	/** 基金ID */
	public final static int MSG_ID_2 = 2000;
	/** 券商ID */
	public final static int MSG_ID_3 = 3000;
	/** 信息地雷 */
	public final static int MSG_ID_4 = 4000;
	public final static int MSG_ID_5 = 5000;
	/** L2*/
	public final static int MSG_ID_6 = 6000;
	/**规模 */
	public final static int MSG_ID_7=7000;
	/** 交易*/
	public final static int MSG_ID_8=8000;

	/**
	 * Each of these key strings is spelled exactly like its constant name. A value written under
	 * one key is found only by a lookup using identical text, so changing a string here makes
	 * lookups miss anything saved under the old text.
	 */
	public final static String GPRS_CHOICE = "GPRS_CHOICE";
	public final static String SERVER_CHOICE = "SERVER_CHOICE";
	public final static String SHORTCUT_CHOICE = "SHORTCUT_CHOICE";
	public final static String FONT_CHOICE = "FONT_CHOICE";
	public final static String SYSTEM_ID = "SYSTEM_ID";
	public final static String USER_ID = "USER_ID";
	public final static String USER_NAME = "USER_NAME";
	public final static String USER_PASSWORD = "USER_PASSWORD";
	public final static String USER_RANID = "USER_RANID";
	public final static String WARNING_ID = "WARNING_ID";
	public final static String STOCK_FREE = "STOCK_FREE";
	public final static String STOCK_LATER = "STOCK_LATER";

	public final static String AD_IMAGE_ID = "AD_IMAGE_ID";
	public final static String AD_IMAGE = "AD_IMAGE";
	public final static String PHONE_NUMBER = "PHONE_NUMBER";

	/**
	 * These trade keys are plain lowercase words. TRADE_TYPE has the same text, "type", as
	 * BUNDLE_KEY_TYPE, so putting both into one key-value container would make one entry overwrite
	 * the other.
	 */
	public final static String TRADE_ACCOUNT = "account";
	public final static String TRADE_DEPART = "depart";
	public final static String TRADE_TYPE = "type";

	/**
	 * Both caps are 30, but they are separate constants, so either limit can change without
	 * touching the other.
	 */
	public final static int STOCK_MAX_NUM_FREE = 30;
	public final static int STOCK_MAX_NUM_LATER = 30;

	/**
	 * Server kinds are chained by +1 from 0, giving 0, 1, 2 and 3 for HANG, TRADE_HANG, TRADE and
	 * MESSAGE.
	 */
	public final static int SERVER_KIND_HANG = 0;
	public final static int SERVER_KIND_TRADE_HANG = SERVER_KIND_HANG + 1;
	public final static int SERVER_KIND_TRADE = SERVER_KIND_TRADE_HANG + 1;
	public final static int SERVER_KIND_MESSAGE = SERVER_KIND_TRADE + 1;

	/**
	 * Connection types start at 1 rather than 0. An int field left at its default of zero
	 * therefore matches none of them.
	 */
	public final static int CONNECT_CMNET = 1;
	public final static int CONNECT_CMWAP = 2;
	public final static int CONNECT_CTWAP = 3;

	/**
	 * Button modes chain by +1 from 0 to 3.
	 */
	public final static int BUTTON_MODE_1 = 0;
	public final static int BUTTON_MODE_2 = BUTTON_MODE_1 + 1;
	public final static int BUTTON_MODE_3 = BUTTON_MODE_2 + 1;
	public final static int BUTTON_MODE_4 = BUTTON_MODE_3 + 1;
	
	/**
	 * Type codes are not one chain. TYPE_INDEX and TYPE_STOCK are 0 and 1, TYPE_DEBT, TYPE_MONEY
	 * and TYPE_FUTURE are fixed at 3, 6 and 7, TYPE_FUTUREINDEX is 7 + 1 = 8, and TYPE_COMM is 17.
	 * Changing TYPE_FUTURE also moves TYPE_FUTUREINDEX.
	 */
	public final static int TYPE_INDEX = 0;
	public final static int TYPE_STOCK = TYPE_INDEX + 1;
	public final static int TYPE_DEBT = 3;
	public final static int TYPE_FUTURE = 7;
	public final static int TYPE_FUTUREINDEX = TYPE_FUTURE + 1;
	public final static int TYPE_MONEY = 6;
	public final static int TYPE_COMM = 17;

	/**
	 * KIND_ONE to KIND_FOUR are 0 to 3. KIND_SUM, chained right after them, is 4, the number of
	 * kinds, so it can size an array indexed by kind.
	 */
	public final static int KIND_ONE = 0;
	public final static int KIND_TWO = KIND_ONE + 1;
	public final static int KIND_THREE = KIND_TWO + 1;
	public final static int KIND_FOUR = KIND_THREE + 1;
	public final static int KIND_SUM = KIND_FOUR + 1;

	// line-chart
	public final static int KLINE_VOL = 0;
	public final static int KLINE_MACD = KLINE_VOL + 1;
	public final static int KLINE_KDJ = KLINE_MACD + 1;
	public final static int KLINE_RSI = KLINE_KDJ + 1;
	public final static int KLINE_BIAS = KLINE_RSI + 1;
	public final static int KLINE_CCI = KLINE_BIAS + 1;
	public final static int KLINE_DDX = KLINE_CCI + 1;
	public final static int KLINE_DDY = KLINE_DDX + 1;
	public final static int KLINE_DDZ = KLINE_DDY + 1;
	public final static int KLINE_SUPL = KLINE_DDZ + 1;
	public final static int KLINE_BS = KLINE_SUPL + 1;
	
	/**
	 * MODE_ONE to MODE_SIX chain by +1, giving 0 to 5.
	 */
	public final static int MODE_ONE = 0;
	public final static int MODE_TWO = MODE_ONE + 1;
	public final static int MODE_THREE = MODE_TWO + 1;
	public final static int MODE_FOUR = MODE_THREE + 1;
	public final static int MODE_FIVE = MODE_FOUR + 1;
	public final static int MODE_SIX = MODE_FIVE + 1;
	

	// line-chart limitUpOrDown
	public final static int LIMIT_QQZS = 0;
	public final static int LIMIT_WHSC = LIMIT_QQZS + 1;
	public final static int LIMIT_GGSC = LIMIT_WHSC + 1;
	public final static int LIMIT_GSZB = LIMIT_GGSC + 1;
	public final static int LIMIT_JDTJ = LIMIT_GSZB + 1;
	public final static int LIMIT_ZJJG = LIMIT_JDTJ + 1;
	public final static int LIMIT_DZHYJ = LIMIT_ZJJG + 1;
	public final static int LIMIT_LEVEL2_SZ = LIMIT_DZHYJ + 1;
	public final static int LIMIT_LEVEL2_SH = LIMIT_LEVEL2_SZ + 1;
	public final static int LIMIT_BS = LIMIT_LEVEL2_SH + 1;
	public final static int LIMIT_LEVEL2_GOLD = LIMIT_BS + 1;
	
	/**
	 * The tag text ends in '&', so it can be placed directly in front of further query parameters.
	 */
	public final static String LIMIT_LEVEL2_GOLD_TAG="l=1024&";

	/**
	 * These three markers are declared as bytes. A hex literal up to 0x7F fits a byte without a
	 * cast, while one at 0x80 or above would need one.
	 */
	public final static byte START_FLAG = 0x7B;
	public final static byte END_FLAG = 0x7D;
	public final static byte OTHER_FLAG = 0x3A;

	/**
	 * Lookups match the key text, not the constant name. BUNDLE_KEY_STOCKTYPE is therefore stored
	 * and read as "isStock", and BUNDLE_KEY_NEXURL as "nexturl".
	 */
	public final static String BUNDLE_KEY_DATA = "data";
	public final static String BUNDLE_KEY_NEXURL = "nexturl";
	public final static String BUNDLE_KEY_SCREENID = "screenId";
	public final static String BUNDLE_KEY_TRADEID = "tradeid";
	public final static String BUNDLE_KEY_LEN = "length";
	public final static String BUNDLE_KEY_STOCKTYPE = "isStock";
	public final static String BUNDLE_KEY_BROWSERTITLE = "browsertitle";
	public final static String BUNDLE_KEY_REGION = "region";
	public final static String BUNDLE_KEY_COMPANY = "company";
	public final static String BUNDLE_KEY_COMPANY2 = "company2";
	public final static String BUNDLE_KEY_COLOR = "color";
	public final static String BUNDLE_KEY_CODES = "codes";
	public final static String BUNDLE_KEY_NAMES = "names";
	public final static String BUNDLE_KEY_STOCKINFO = "stockinfo";
	public final static String BUNDLE_KEY_TYPE = "type";
	public final static String BUNDLE_KEY_SUBMENUID = "submenuid";

	/**
	 * Although these fields omit modifiers, as interface fields they are still public static
	 * final. Submenu types run from 0 to 4.
	 */
	int SUBMENU_TYPE_INDEX_LV2 = 0;
	int SUBMENU_TYPE_STOCK_LV2 = 1;
	int SUBMENU_TYPE_DDE = 2;
	int SUBMENU_TYPE_ZHIBIAO = 3;
	int SUBMENU_TYPE_ZHOUQI = 4;
	
	/**
	 * SUBMENU_NULL is -1, outside the 0 to 4 range of the submenu types, so it can mark "no
	 * submenu" without matching any of them.
	 */
	int SUBMENU_NULL=-1;
	// menu-type
	public final static int MENU_TYPE_MINUTE = 0;
	public final static int MENU_TYPE_KLINE = MENU_TYPE_MINUTE + 1;
	public final static int MENU_TYPE_TABLE = MENU_TYPE_KLINE + 1;
	public final static int MENU_TYPE_INDEX_FUTURE_MINUTE = MENU_TYPE_TABLE + 1;
	public final static int MENU_TYPE_INDEX_FUTURE_KLINE = MENU_TYPE_INDEX_FUTURE_MINUTE
			+ 1;
	public final static int MENU_TYPE_GOODS_FUTURE_MINUTE = MENU_TYPE_INDEX_FUTURE_KLINE
			+ 1;
	public final static int MENU_TYPE_GOODS_FUTURE_KLINE = MENU_TYPE_GOODS_FUTURE_MINUTE
			+ 1;
	public final static int MENU_TYPE_GOODS_FUTURE_TABLE = MENU_TYPE_GOODS_FUTURE_KLINE
			+ 1;
	public final static int MENU_TYPE_INDEX_FUTURE_TABLE = MENU_TYPE_GOODS_FUTURE_TABLE
			+ 1;

	// market
	public final static int MARKET_SHANGHAI = 0;
	public final static int MARKET_SHENZHEN = MARKET_SHANGHAI + 1;
	public final static int MARKET_MONEY = 1;
	public final static int MARKET_GOODSFUTURE = 3;
	public final static int MARKET_INDEXFUTURE = MARKET_GOODSFUTURE + 1;
	public final static int MARKET_GOLDCOMM = MARKET_INDEXFUTURE + 1;
	public final static int MARKET_OTHER = MARKET_GOLDCOMM + 1;

	// communication screen
	public final static int COMM_INIT_DATA = MSG_ID_1 + MSG_COMMON;
	public final static int COMM_MACH_LIST = MSG_ID_2 + MSG_COMMON;
	public final static int COMM_QUOTATION_LIST = MSG_ID_2 + MSG_COMMON + 100;
	public final static int COMM_REGION_LIST = MSG_ID_2 + MSG_COMMON + 101;
	public final static int COMM_PART_STAT = MSG_ID_2 + MSG_COMMON + 103;
	public final static int COMM_INDEX_VALUE = MSG_ID_2 + MSG_COMMON + 102;
	public final static int COMM_LEVEL2_STOCK_LIST = MSG_ID_2 + MSG_COMMON
			+ 105;
	/**
	 * COMM_LV2_LIST carries the same value as COMM_LEVEL2_STOCK_LIST, 2105, so either name selects
	 * the same request.
	 */
	public final static int COMM_LV2_LIST=COMM_LEVEL2_STOCK_LIST;
	public final static int COMM_STOCK_PAY_DATA = MSG_ID_2 + MSG_COMMON + 205;
	/**
	 * The negative offset gives 2000 - 97 = 1903, below the 2000 band. COMM_SYNCH_CODES (2000 - 98
	 * = 1902) and COMM_MOBILE_DATA (2000 - 96 = 1904) sit on either side of it.
	 */
	public final static int COMM_SERVICE_INFO = MSG_ID_2 + MSG_COMMON - 97;
	public final static int COMM_BASE_DATA = MSG_ID_2 + MSG_COMMON + 200;
	public final static int COMM_FLASH_INDEX_DATA = MSG_ID_2 + MSG_COMMON + 207;
	public final static int COMM_STOCK_TRADE_DATA = MSG_ID_2 + MSG_COMMON + 204;
	public final static int COMM_STOCK_INFO = MSG_ID_2 + MSG_COMMON + 600;
	public final static int COMM_CASH_RMB_DATA = MSG_ID_2 + MSG_COMMON + 500;
	public final static int COMM_FUND_STOCK_DATA = MSG_ID_2 + MSG_COMMON + 300;
	public final static int COMM_FUND_MONEY_DATA = MSG_ID_2 + MSG_COMMON + 301;
	public final static int COMM_FUND_BASE = MSG_ID_2 + MSG_COMMON + 310;
	public final static int COMM_FUND_JZZS = MSG_ID_2 + MSG_COMMON + 311;
	public final static int COMM_FUND_CGLB = MSG_ID_2 + MSG_COMMON + 312;
	public final static int COMM_FUND_FEBD = MSG_ID_2 + MSG_COMMON + 313;
	public final static int COMM_FUND_CYJG = MSG_ID_2 + MSG_COMMON + 314;
	public final static int COMM_FUND_JJGK = MSG_ID_2 + MSG_COMMON + 315;
	public final static int COMM_LEVEL2_TRADE_DATA = MSG_ID_2 + MSG_COMMON
			+ 915;// 成交明细数据
	public final static int COMM_LEVEL2_TRADE_DETAIL = MSG_ID_2 + MSG_COMMON
			+ 916;// 行情全息交易明细
	public final static int COMM_LEVEL2_TRADE_LIST = MSG_ID_2 + MSG_COMMON
			+ 917;// 逐笔排热力
	public final static int COMM_LEVLE2_SUPL = MSG_ID_2 + MSG_COMMON + 928;// 单只个股支撑和压力
	/** 查询单只个股的量化等级 */
	public final static int COMM_LEVLE2_STOCK_INDEX = MSG_ID_2 + MSG_COMMON+929;
	/** 券商增减仓明细 */
	public final static int COMM_LEVLE2_BS = MSG_ID_2 + MSG_COMMON + 933;

	public final static int COMM_LOGIN_WML = MSG_ID_2 + MSG_COMMON + 914;
	public final static int COMM_LEVEL2_DDELIST = MSG_ID_2 + MSG_COMMON + 930;
	public final static int COMM_LEVEL2_STOCK_BIGTRADE = MSG_ID_2 + MSG_COMMON
			+ 931;
	public final static int COMM_LEVEL2_INDEX_BIGSTRADE = MSG_ID_2 + MSG_COMMON
			+ 932;
	public final static int COMM_LEVEL2_STOCK_DDX = MSG_ID_2 + MSG_COMMON + 918;
	public final static int COMM_LEVEL2_STOCK_DDY = MSG_ID_2 + MSG_COMMON + 919;
	public final static int COMM_LEVEL2_STOCK_DDZ = MSG_ID_2 + MSG_COMMON + 920;
	public final static int COMM_LEVEL2_STOCK_MINDDE_DETAIL = MSG_ID_2
			+ MSG_COMMON + 921;
	public final static int COMM_LEVEL2_STOCK_MINDDX = MSG_ID_2 + MSG_COMMON
			+ 922;
	public final static int COMM_LEVEL2_STOCK_TRADEVOL = MSG_ID_2 + MSG_COMMON
			+ 923;
	public final static int COMM_LEVEL2_STOCK_BUYSELLVOL = MSG_ID_2
			+ MSG_COMMON + 924;
	public final static int COMM_LIVE_CONNECT = MSG_ID_2 + MSG_COMMON + 925;
	public final static int COMM_CHECK = MSG_ID_2 + MSG_COMMON + 904;
	public final static int COMM_LOGIN = MSG_ID_2 + MSG_COMMON + 905;
	public final static int COMM_REGISTER = MSG_ID_2 + MSG_COMMON + 903;
	public final static int COMM_TOLD_FRIEND = MSG_ID_2 + MSG_COMMON + 908;
	public final static int COMM_USERINFO = MSG_ID_2 + MSG_COMMON + 910;
	/**
	 * These two leave out MSG_ID_2 and come to just 999 and 998, below every MSG_ID_ base.
	 */
	public final static int COMM_WML_PAGE = MSG_COMMON + 999;
	public final static int COMM_WML_IMG = MSG_COMMON + 998;
	public final static int COMM_AD_IMG = MSG_ID_2 + MSG_COMMON + 902;
	public final static int COMM_SYNCH_CODES = MSG_ID_2 + MSG_COMMON - 98;
	/**
	 * COMM_KEY_C and COMM_KEY_D are bare literals, 21000 and 20000, above every MSG_ID_ band.
	 */
	public final static int COMM_KEY_C = 21000;
	public final static int COMM_KEY_D = 20000;

	public final static int COMM_MOBILE_DATA = MSG_ID_2 + MSG_COMMON - 96;
	public final static int COMM_FAILED = MSG_ID_2 + MSG_COMMON + 907;
	/**
	 * Written without MSG_COMMON, but since that is 0 the result is still 2000 + 206 = 2206.
	 */
	public final static int COMM_STOCK_PRICE_FLUCTUATION = MSG_ID_2 + 206;
	/**
	 * Because of its leading zero, the offset 000 is an octal literal in Java. It is still zero
	 * here, giving 8000, but an offset written as 010 would mean 8, not 10.
	 */
	public final static int COMM_TRADE_PUBLIC = MSG_ID_8+000;
	public final static int COMM_TRADE_KEY = MSG_ID_8+10;
	public final static int COMM_TRADE_YYBM_LIST = MSG_ID_8+21;
	public final static int COMM_TRADE_BROKER_LIST = MSG_ID_8+20;
	/**
	 * Unlike the trade requests around it on MSG_ID_8, this one is built on MSG_ID_2, giving 2935.
	 */
	public final static int COMM_TRADE_OUTSIDE = MSG_ID_2+935;
	/**
	 * Trade requests on MSG_ID_8: login through new-stock check take 8100 to 8103, and history
	 * takes 8114.
	 */
	public final static int COMM_TRADE_LOGIN = MSG_ID_8 + 100;
	public final static int COMM_TRADE_ASSETS = MSG_ID_8+101;
	public final static int COMM_TRADE_HOLDING = MSG_ID_8+102;
	public final static int COMM_TRADE_NEW_STOCK_CHECK = MSG_ID_8+103;
	
	public final static int COMM_TRADE_HISTORY = MSG_ID_8+114;
	
	/**
	 * The requests from here to COMM_PHONENUMBER_DATA take consecutive offsets 937 to 948 on
	 * MSG_ID_2, so 2949 is the next free value after this run.
	 */
	public final static int COMM_FUTURE_LIST = MSG_ID_2 + 937;// 弹框显示持仓中期货分类样式数据
	public final static int COMM_FUTURE_TABLE = MSG_ID_2 +938;// 弹框显示当前日结算表
	public final static int COMM_STATIC_DATA = MSG_ID_2 +939;// 静态数据收盘价 结算价数据
	public final static int COMM_MOVE_DATA = MSG_ID_2 +940;// 委托移仓数据
	public final static int COMM_FUTURE_JL_DATA = MSG_ID_2 +941;// 历史明细持仓期货数据
	public final static int COMM_MINUTE_DATA = MSG_ID_2 +942;// 期货行情分时数据
	public final static int COMM_NEW_MATCH_DATA = MSG_ID_2 +943;// 新股配售数据
	public final static int COMM_KLINE_DATA = MSG_ID_2 +944;// K线数据
	public final static int COMM_ALERT_DATA = MSG_ID_2 +945;// 提醒列表
	public final static int COMM_WARNING_DATA = MSG_ID_2 +946;// 历史警示数据
	public final static int COMM_TEXTVIEW_DATA = MSG_ID_2 +947;// 弹框显示一段文本数据
	public final static int COMM_PHONENUMBER_DATA =MSG_ID_2 +948;
	
	/**
	 * COMM_CFG_LIST and the COMM_INFO_ values are bare literals inside the 2000 band. 2104 sits
	 * between COMM_PART_STAT (2103) and COMM_LEVEL2_STOCK_LIST (2105), so a new offset near those
	 * has to skip 104.
	 */
	public final static int COMM_CFG_LIST=2104;
	
	public final static int COMM_INFO_LIST=2700;
	public final static int COMM_INFO_NEXT_LIST=2701;
	public final static int COMM_INFO_DETAIL_DATA=2710;
	
	// screen
	public final static int SCREEN_LOGIN = 100;
	public final static int SCREEN_BULL = 101;
	public final static int SCREEN_UPDATE = 102;
	public final static int SCREEN_USER = 500;
	public final static int SCREEN_USER_REGISTER = 501;
	public final static int SCREEN_USER_LOGIN = 502;
	public final static int SCREEN_DEBUG = 910;
	public final static int SCREEN_WARN = 911;
	public final static int SCREEN_WORDS = 912;
	public final static int SCREEN_QUIT = 913;
	public final static int SCREEN_EXIT = 914;
	public final static int SCREEN_SETTING = 920;
	public final static int SCREEN_SETTING_SERVER = 921;
	public final static int SCREEN_SETTING_NET = 922;
	public final static int SCREEN_SETTING_TIME = 923;
	public final static int SCREEN_SETTING_UPDATE = 924;
	public final static int SCREEN_SETTING_CLEANING = 927;
	public final static int SCREEN_SETTING_OPTIONAL = 928;
	public final static int SCREEN_SETTING_OPUPDATE = 929;

	public final static int SCREEN_MINE_STOCK_LIST = 1100;
	public final static int SCREEN_MINE_SET_LIST = 1101;
	public final static int SCREEN_LATER_STOCK_LIST = 1110;
	public final static int SCREEN_MARKET_INDEX = 1200;
	public final static int SCREEN_PINYIN_QUERY = 1400;
	public final static int SCREEN_QUERY_LIST = 1410;
	public final static int SCREEN_NUMBER_QUERY_LIST = 1420;

	/**
	 * The minute-chart screens are SCREEN_MINUTE + 1 to + 5, that is 2001 to 2005. The pay, index
	 * and detail screens declared near the end of the interface (2010 to 2040) fill the gap
	 * between this run and SCREEN_KLINE at 2100.
	 */
	public final static int SCREEN_MINUTE = 2000;
	public final static int SCREEN_MINUTE_MENU = SCREEN_MINUTE + 1;
	public final static int SCREEN_MINUTE_DETAIL = SCREEN_MINUTE + 2;
	public final static int SCREEN_MINUTE_FRIEND = SCREEN_MINUTE + 3;
	public final static int SCREEN_MINUTE_NEWS = SCREEN_MINUTE + 4;
	public final static int SCREEN_MINUTE_SHOW = SCREEN_MINUTE + 5;

	public final static int SCREEN_KLINE = 2100;
	public final static int SCREEN_KLINE_MENU = 2101;
	public final static int SCREEN_INFO_TIME = 2200;
	public final static int SCREEN_INFO_LANDMINE = 2300;
	public final static int SCREEN_INFO_BASE = 2400;
	public final static int SCREEN_INFO_IMPORT = 2500;

	public final static int SCREEN_FUND_INDEX = 2600;
	public final static int SCREEN_FUND_QBJJ = 2601;
	public final static int SCREEN_FUND_HBJJ = 2602;
	public final static int SCREEN_FUND_JZZS = 2611;
	public final static int SCREEN_FUND_JBGK = 2612;
	public final static int SCREEN_FUND_CGLB = 2613;
	public final static int SCREEN_FUND_FEBD = 2614;
	public final static int SCREEN_FUND_CYJG = 2615;
	public final static int SCREEN_FUND_XWGG = 2616;

	public final static int SCREEN_MOBILE_DATA = 3000;
	/**
	 * This is 3000 + 1 = 3001. The trade screens that follow start at 3002, so this chain cannot
	 * grow without running into them.
	 */
	public final static int SCREEN_MOBILE_LOGIN = SCREEN_MOBILE_DATA + 1;

	/**
	 * Trade screens are literals from 3002 upward. The numbers 3035 to 3044 and 3049 are taken by
	 * none of them.
	 */
	public final static int SCREEN_TRADE_LOGIN = 3002;
	public final static int SCREEN_TRADE_REGIONTABLE = 3003;
	public final static int SCREEN_TRADE_REGIONPART = 3004;
	public final static int SCREEN_TRADE_REMOVEACCOUNT = 3005;
	public final static int SCREEN_TRADE_CAPITAL = 3006;
	public final static int SCREEN_TRADE_ENTRUST = 3007;
	public final static int SCREEN_TRADE_CANCEL = 3008;
	public final static int SCREEN_TRADE_ENTRUSTTABLE = 3009;
	public final static int SCREEN_TRADE_BARGAINTABLE = 3010;
	public final static int SCREEN_TRADE_BARGAINTABLEH = 3011;
	public final static int SCREEN_TRADE_HOLDINGTABLE = 3012;
	public final static int SCREEN_TRADE_LUCKYTABLE = 3013;
	public final static int SCREEN_TRADE_FUNDENTRUST = 3014;
	public final static int SCREEN_TRADE_FUNDATONE = 3015;
	public final static int SCREEN_TRADE_IFUNDENTRUST = 3016;
	public final static int SCREEN_TRADE_IFUNDATONE = 3017;
	public final static int SCREEN_TRADE_FUNDCANCEL = 3018;
	public final static int SCREEN_TRADE_FUNDENTRUSTTABLE = 3019;
	public final static int SCREEN_TRADE_FUNDBARGAINTABLE = 3020;
	public final static int SCREEN_TRADE_FUNDHOLDINGTABLE = 3021;
	public final static int SCREEN_TRADE_FUNDOPENTABLE = 3021;
	public final static int SCREEN_TRADE_TRANSFER = 3022;
	public final static int SCREEN_TRADE_TRANSFERTABLE = 3023;
	public final static int SCREEN_TRADE_FUNDCOMPANYTABLE = 3024;
	public final static int SCREEN_TRADE_FUNDOPENFORM = 3025;
	public final static int SCREEN_TRADE_FUNDMENU = 3026;
	public final static int SCREEN_TRADE_IFUNDMENU = 3027;
	public final static int SCREEN_TRADE_TRANSFERMENU = 3028;
	public final static int SCREEN_TRADE_EXITPROMPT = 3029;
	public final static int SCREEN_TRADE_REGISTERPROMPT = 3030;
	public final static int SCREEN_FUND_REGISTERPROMPT = 3031;
	public final static int SCREEN_TRADE_BARGAINFORM = 3032;
	public final static int SCREEN_TRADE_LUCKYFORM = 3033;
	public final static int SCREEN_TRADE_ACCOUNTLIST = 3034;
	public final static int SCREEN_MESSAGE = 3045;
	public final static int SCREEN_PROTECTORFORM = 3046;
	public final static int SCREEN_CANCEL = 3047;
	public final static int SCREEN_SERVICEINFO = 3048;
	public final static int SCREEN_TRADEMENU = 3050;
	public final static int SCREEN_FUNDMENU = 3051;
	public final static int SCREEN_IFUNDMENU = 3052;
	public final static int SCREEN_TRANSFERMENU = 3053;
	public final static int SCREEN_CANCELTABLE = 3054;
	public final static int SCREEN_ENTRUSTTABLE = 3055;
	public final static int SCREEN_BARGAINTABLE = 3056;
	public final static int SCREEN_HOLDERTABLE = 3057;
	public final static int SCREEN_BARGAINTABLEH = 3058;
	public final static int SCREEN_CAPITALTABLE = 3059;
	public final static int SCREEN_LUCKYTABLE = 3060;
	public final static int SCREEN_FUNDOPENTABLE = 3061;
	public final static int SCREEN_FUNDHOLDINGTABLE = 3062;
	public final static int SCREEN_FUNDBARGAINTABLE = 3063;
	public final static int SCREEN_FUNDENTRUSTTABLE = 3064;
	public final static int SCREEN_FUNDCANCELTABLE = 3065;
	public final static int SCREEN_TRANSFERTABLE = 3066;
	public final static int SCREEN_FUNDCOMPANYTABLE = 3067;
	public final static int SCREEN_BARGAINFORM = 3068;
	public final static int SCREEN_LUCKYFORM = 3069;
	public final static int SCREEN_FUNDBARGAINFORM = 3070;
	public final static int SCREEN_FUNDOPENFORM = 3071;
	public final static int SCREEN_TRADE_ENTRUST_BUY = 3072;
	public final static int SCREEN_TRADE_ENTRUST_SELL = 3073;
	public final static int SCREEN_TRADE_ENTRUST_B2T = 3074;
	public final static int SCREEN_TRADE_ENTRUST_T2B = 3075;
	public final static int SCREEN_FUND_ENTRUST_RG = 3076;
	public final static int SCREEN_FUND_ENTRUST_SG = 3077;
	public final static int SCREEN_FUND_ATONE = 3078;
	public final static int SCREEN_IFUND_ENTRUST_SG = 3079;
	public final static int SCREEN_IFUND_ATONE = 3080;
	public final static int SCREEN_IFUND_ENTRUST_RG = 3081;
	public final static int SCREEN_TRADE_SYNCHCODES = 3082;
	public final static int SCREEN_TRADE_SERVICEINFO = 3083;
	public final static int SCREEN_TRADE_FUNDDIVIDEND = 3084;
	public final static int SCREEN_TRADE_FUNDTRANSFER = 3085;
	public final static int SCREEN_TRADE_ACCOUNTPASS = 3086;

	/**
	 * Cash-ranking screens use 4000 and then 4002 to 4013; 4001 is not taken.
	 */
	public final static int SCREEN_CASH_RANKING = 4000;
	public final static int SCREEN_CASH_RANKING_SHSZA = 4002;
	public final static int SCREEN_CASH_RANKING_SHA = 4003;
	public final static int SCREEN_CASH_RANKING_SHB = 4004;
	public final static int SCREEN_CASH_RANKING_SZA = 4005;
	public final static int SCREEN_CASH_RANKING_SZB = 4006;
	public final static int SCREEN_CASH_RANKING_SHGZ = 4007;
	public final static int SCREEN_CASH_RANKING_SZGZ = 4008;
	public final static int SCREEN_CASH_RANKING_SHJJ = 4009;
	public final static int SCREEN_CASH_RANKING_SZJJ = 4010;
	public final static int SCREEN_CASH_RANKING_ZXQY = 4011;
	public final static int SCREEN_CASH_RANKING_CYB = 4012;
	public final static int SCREEN_CASH_RANKING_BDG = 4013;

	/**
	 * Futures screens are grouped into tens: each group starts at a base ending in 0 (4110, 4120,
	 * 4130 and so on) followed by consecutive entries. The whole list is declared in ascending
	 * order.
	 */
	public final static int SCREEN_FUTRUES_MAIN = 4100;
	public final static int SCREEN_FUTRUES_SH = 4110;
	public final static int SCREEN_FUTRUES_HL = 4111;
	public final static int SCREEN_FUTRUES_RLY = 4112;
	public final static int SCREEN_FUTRUES_TRXJ = 4113;
	public final static int SCREEN_FUTRUES_HX = 4114;
	public final static int SCREEN_FUTRUES_HJ = 4115;
	public final static int SCREEN_FUTRUES_HG = 4116;
	public final static int SCREEN_FUTRUES_DL = 4120;
	public final static int SCREEN_FUTRUES_DP = 4121;
	public final static int SCREEN_FUTRUES_DY = 4122;
	public final static int SCREEN_FUTRUES_YM = 4123;
	public final static int SCREEN_FUTRUES_JYX = 4124;
	public final static int SCREEN_FUTRUES_ZLY = 4125;
	public final static int SCREEN_FUTRUES_JLYX = 4126;
	public final static int SCREEN_FUTRUES_ZZ = 4130;
	public final static int SCREEN_FUTRUES_XM = 4131;
	public final static int SCREEN_FUTRUES_BT = 4132;
	public final static int SCREEN_FUTRUES_PTA = 4133;
	public final static int SCREEN_FUTRUES_CZY = 4134;
	public final static int SCREEN_FUTRUES_ZCD = 4135;
	public final static int SCREEN_FUTRUES_INDEX = 4140;
	public final static int SCREEN_FUTRUES_GOODS = 4150;
	public final static int SCREEN_FUTRUES_DLQZ = 4151;
	public final static int SCREEN_FUTRUES_ZQZ = 4152;
	public final static int SCREEN_FUTRUES_HQJ = 4160;
	public final static int SCREEN_FUTRUES_HXJ = 4170;
	public final static int SCREEN_FUTRUES_LME = 4180;
	public final static int SCREEN_FUTRUES_NYMEX = 4190;
	public final static int SCREEN_FUTRUES_MRLY = 4191;
	public final static int SCREEN_FUTRUES_MRBY = 4192;
	public final static int SCREEN_FUTRUES_CBOT = 4200;
	public final static int SCREEN_FUTRUES_MDP = 4201;
	public final static int SCREEN_FUTRUES_MDY = 4202;
	public final static int SCREEN_FUTRUES_MYM = 4203;
	public final static int SCREEN_FUTRUES_MXM = 4204;
	public final static int SCREEN_FUTRUES_MYA = 4205;
	public final static int SCREEN_FUTRUES_COMEX = 4210;
	public final static int SCREEN_FUTRUES_NYHJ = 4211;
	public final static int SCREEN_FUTRUES_NYBY = 4212;
	public final static int SCREEN_FUTRUES_IPE = 4220;
	public final static int SCREEN_FUTRUES_LCY = 4221;
	public final static int SCREEN_FUTRUES_TOCOM = 4230;
	public final static int SCREEN_FUTRUES_RYY = 4231;
	public final static int SCREEN_FUTRUES_RRY = 4232;
	public final static int SCREEN_FUTRUES_ICE = 4240;
	public final static int SCREEN_FUTRUES_MGMH = 4241;
	public final static int SCREEN_FUTRUES_COCO = 4242;
	public final static int SCREEN_FUTRUES_CAFE = 4243;
	public final static int SCREEN_FUTRUES_MZY = 4244;

	public final static int SCREEN_STOCK_REGION_LIST = 4500;

	/**
	 * Statistics screens follow the cash-ranking pattern: the base is 4600, the entries run 4602
	 * to 4609, and base + 1 is left unused.
	 */
	public final static int SCREEN_STOCK_STATIS = 4600;
	public final static int SCREEN_STOCK_STATIS_SHSZA = 4602;
	public final static int SCREEN_STOCK_STATIS_SHA = 4603;
	public final static int SCREEN_STOCK_STATIS_SHB = 4604;
	public final static int SCREEN_STOCK_STATIS_SZA = 4605;
	public final static int SCREEN_STOCK_STATIS_SZB = 4606;
	public final static int SCREEN_STOCK_STATIS_ZXBK = 4607;
	public final static int SCREEN_STOCK_STATIS_BKSC = 4608;
	public final static int SCREEN_STOCK_STATIS_ZXLL = 4609;

	/**
	 * Level-2 screens run consecutively from 4700 to 4710.
	 */
	public final static int SCREEN_STOCK_LEVEL2 = 4700;
	public final static int SCREEN_STOCK_LEVEL2_ZXLL = 4701;
	public final static int SCREEN_STOCK_LEVEL2_WDZX = 4702;
	public final static int SCREEN_STOCK_LEVEL2_SHSZA = 4703;
	public final static int SCREEN_STOCK_LEVEL2_SHA = 4704;
	public final static int SCREEN_STOCK_LEVEL2_SHB = 4705;
	public final static int SCREEN_STOCK_LEVEL2_SZA = 4706;
	public final static int SCREEN_STOCK_LEVEL2_SZB = 4707;
	public final static int SCREEN_STOCK_LEVEL2_ZXBK = 4708;
	public final static int SCREEN_STOCK_LEVEL2_CYB = 4709;
	public final static int SCREEN_STOCK_LEVEL2_BKSC = 4710;

	/**
	 * World-market screens use two sub-bases, 5000 and 5100, each followed by consecutive entries.
	 */
	public final static int SCREEN_WORLD_MARKET = 5000;
	public final static int SCREEN_WORLD_MARKET_QQZS = 5001;
	public final static int SCREEN_WORLD_MARKET_WHSC = 5002;
	public final static int SCREEN_WORLD_MARKET_SPSC = 5003;
	public final static int SCREEN_WORLD_MARKET_GGHQ = 5004;
	public final static int SCREEN_WORLD_MARKET_RMBHL = 5005;
	public final static int SCREEN_WORLD_MARKET_XGZS = 5100;
	public final static int SCREEN_WORLD_MARKET_GQG = 5101;
	public final static int SCREEN_WORLD_MARKET_HCG = 5102;
	public final static int SCREEN_WORLD_MARKET_LCG = 5103;
	public final static int SCREEN_WORLD_MARKET_AHG = 5104;
	public final static int SCREEN_WORLD_MARKET_XGZB = 5105;

	public final static int SCREEN_TRADE_LIST = 5500;
	public final static int SCREEN_TRADE_ITEM = 5501;

	public final static int SCREEN_BROWSER_VIEW = 6000;
	
	public final static String qshelpurl = "http://wap.example:12345/wap/1/qs/demo/intro/android/index.wml";
	public final static String qsflag = "示例证券";
	public final static String qsname = "示例证券手机版";
	public final static String appname = "示例证券手机版";

	public final static int flag = 8614;

	/**
	 * WAP page numbers are declared out of order. Together they take 1 to 26 except 17 and 25, so
	 * check the full list before choosing a new value.
	 */
	public final static int WAP_INDEX = 6;
	public final static int WAP_BKJC = 1;
	public final static int WAP_TOP = 3;
	public final static int WAP_RANK = 5;
	public final static int WAP_LAST = 4;
	public final static int WAP_JDTJ = 2;
	public final static int WAP_INEX = 9;
	public final static int WAP_GZQH=24;
	public final static int WAP_JSKF=23;
	public final static int WAP_CYB=21;
	public final static int WAP_GWQH=20;
	public final static int WAP_HONGKONG = 12;
	public final static int WAP_WAIHUI = 11;
	public final static int WAP_RMB = 13;
	public final static int WAP_PING = 10;
	public final static int WAP_MINE = 8;
	public final static int WAP_FUND = 7;
	public final static int WAP_TRADE = 14;
	public final static int WAP_ACCOUNT = 15;
	public final static int WAP_SETTING = 16;
	public final static int WAP_TOLDF = 18;
	public final static int WAP_REGISTER = 19;
	public final static int WAP_HELP=22;
	public final static int WAP_QQSC=26;

	/**
	 * qsurl joins two literals around Globe.wap, so its value follows that field. If Globe.wap is
	 * not a compile-time constant, this string is computed when GameConst is initialized rather
	 * than inlined into callers.
	 */
	public final static String qsurl = "http://wap.example/wap/"
			+ Globe.wap + "/qs/demo/index.wml";

	/**
	 * The HTTP server strings carry host and port together, while the socket entries keep them
	 * apart. Both use the same port number, so changing the port means editing the HTTP strings
	 * and the matching SOCKET_SERVER_PROT value together.
	 */
	public final static String HTTP_SERVER = "203.0.113.10:12346";
	public final static String HTTP_SERVER2 = "203.0.113.53:12346";
	public final static String SOCKET_SERVER = "203.0.113.10";
	public final static String SOCKET_SERVER2 = "203.0.113.53";
	public final static int SOCKET_SERVER_PROT = 12346;
	public final static int SOCKET_SERVER_PROT2 = 12346;
	public final static String SECURITIES_RMS = "DGZQ";
	public final static String RMS_NAME = "DGZQDAZHIHUI";

	/**
	 * final fixes only the array reference. Any code can overwrite an element, and every reader of
	 * STOCK_LIST_FREE would then see the change. The list holds three entries.
	 */
	public final static String[] STOCK_LIST_FREE = { "SH000001", "SZ399001",
			"HKHSI" };

	public final static String version = "5.20";

	/**
	 * This int array and STOCK_TYPE_HAD_STR both hold seven entries. Like STOCK_LIST_FREE, their
	 * elements stay writable despite final.
	 */
	public final static int[] STOCK_TYPE_HADENT_INT = {5, 10, 11, 12, 13, 14,
			15};

	public final static String[] STOCK_TYPE_HAD_STR = {"SZ", "SH", "BI", "SC",
			"DC", "ZC", "SF"};

	public final static int GZQH_INDEX = 65533;

	/**
	 * SCREEN_STOCK_DETAIL at 2030 joins SCREEN_STOCK_PAY (2010), SCREEN_INDEX_VALUE (2020) and
	 * SCREEN_INDEX_DETAIL (2040). They are spaced by ten above the minute screens' 2001 to 2005
	 * run.
	 */
	public final static int SCREEN_STOCK_DETAIL = 2030;
	/** 指数行情详细屏 */
	public final static int SCREEN_INDEX_DETAIL = 2040;

	/** 指数行情屏幕 */
	public final static int SCREEN_INDEX_VALUE = 2020;

	public final static int SCREEN_STOCK_PAY = 2010;

	/**
	 * SCREEN_MAINMENU at 1000 has the same value as MSG_ID_1.
	 */
	public final static int SCREEN_MAINMENU = 1000;

	/**
	 * Kept as a String so the dash separator is preserved.
	 */
	public static final String phoneDefault = "400-00000000";
}
