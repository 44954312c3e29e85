/*
 * Runs the trade-account login screen. The user picks or is given an account type, enters an
 * account and a password, and the button starts a chain of requests. Each reply arrives in
 * httpCompleted, which branches on HttpHandler.getID() against the tags 0–3 this class passes to
 * sendRequest. The handler stores results in TradeHelper, Storage and this class's public static
 * tables, then raises a boolean flag, and update() turns that flag into the next request. The
 * order is verification (tag 0), dictionary (3), partner inquiry (1), then, only for a new
 * account, login (2), after which TradeMenu opens.
 */
package com.fenbelio.dzh.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.HttpHandler;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.n.DataHolder;
import com.fenbelio.dzh.trade.n.Protector;
import com.fenbelio.dzh.trade.n.TradeHelper;
import com.fenbelio.dzh.trade.n.TradePack;
import com.fenbelio.dzh.view.MainMenuScreen;

public class TradeLogin extends WindowsManager  {
 	private Spinner tl_spinner;
	/**
	 * type, account and depart come from the launching Intent; a non-null account means an
	 * existing saved account, while null means the user is adding one.
	 */
	private String type = null, account=null,depart;
	/**
	 * Each row pairs the code sent in field 1021 with the label shown in the spinner; spinnerId
	 * indexes these rows, so the row order must match the spinner's item order when all types are
	 * listed.
	 */
	private String[][] TYPES = {{"0", "资金帐户"},{"3", "上海A股"},{"5", "上海B股"},{"2", "深圳A股"},{"4","深圳B股"},
			{"9","A股特别转让"},{"10","B股特别转让"}};
	private EditText tl_account, tl_password;
	private Button btn;
	private int spinnerId;
	private Object values[];
	private Storage store;
	/**
	 * Set in httpCompleted and cleared by update() once the matching follow-up request is sent:
	 * booltradedict after verification, booltradelogin after the dictionary reply, boolsendlogin
	 * after a new account is recorded.
	 */
	private boolean booltradelogin=false ,boolsendlogin=false,booltradedict=false;
	/**
	 * Column captions per table, filled from the dictionary reply and paired index for index with
	 * the fieldsNNNNN array of the same number; public static so they can be read outside this
	 * class.
	 */
	public static String[] Headers11105 ;
	public static String[] Headers11125 ;
	public static String[] Headers11133 ;
	public static String[] Headers11135 ;
	public static String[] Headers11137 ;
	public static String[] Headers11141 ;
	public static String[] Headers11143 ;
	public static String[] Headers11147 ;
	public static String[] Headers11149 ;
	public static String[] Headers11151 ;
	
	public static String[] Headers11917;
	public static String[] Headers11909;
	public static String[] Headers11913;
	public static String[] Headers11907;
	public static String[] Headers11927;
	
	/**
	 * Field codes matching the HeadersNNNNN captions at the same index.
	 */
	public static String[] fields11105 ;
	public static String[] fields11125 ;
	public static String[] fields11133 ;
	public static String[] fields11135 ;
	public static String[] fields11137 ;
	public static String[] fields11141 ;
	public static String[] fields11143 ;
	public static String[] fields11147 ;
	public static String[] fields11149 ;
	public static String[] fields11151 ;
	
	public static String[] fields11917;
	public static String[] fields11909;
	public static String[] fields11913;
	public static String[] fields11907;
	public static String[] fields11927;
	
	/**
	 * Set from the verification reply and the typed password; sendLogin sends LoginAccount rather
	 * than the text field content.
	 */
	public static String LoginAccount,LoginPass;
	
	/**
	 * Screen finished together with this one once login succeeds, if setInstance was called; when
	 * it is null that step is skipped.
	 */
	private static WindowsManager application;
	public static void setInstance(WindowsManager wm){
		application = wm;
	}
	@Override
	public void init() {
		screenId = 3002;
		Intent intent=this.getIntent();
		Bundle bd = intent.getExtras();
		// getExtras() must return a Bundle here, since bd is used without a null check.
		type = bd.getString("type");
		account = bd.getString("account");
		depart = bd.getString("depart");
		setContentView(R.layout.tradelogin_layout);
		tl_spinner = (Spinner) findViewById(R.id.tl_spinner);
		tl_account = (EditText) findViewById(R.id.tl_account);
		tl_password = (EditText) findViewById(R.id.tl_et3);
		// With a preset type the spinner holds a single label and ignores clicks; if no row
		// matches, temp[0] stays null and spinnerId keeps its current value (0 on a new instance).
		if(type!=null) {
			String[] temp = new String[1];
			for (int i=0;i<TYPES.length;i++) 
				if (TYPES[i][0].equals(type)) // type中存放所要进行交易的账号类型
			 	{ 
					spinnerId = i;
					temp[0] = TYPES[i][1];
					break;
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, temp);
				tl_spinner.setVisibility(1);
				tl_spinner.setClickable(false);// 点击不会有反应
				tl_spinner.setAdapter(adapter);
		     } else {          		
		    	   String[] temp = new String[TYPES.length];
		    	for (int i=0;i<TYPES.length;i++) {
					temp[i] = TYPES[i][1];
					if(TYPES[i][0].equals(type))type=TYPES[i][1];
				}
		    	tl_spinner.setPrompt("请选择一种帐户类型");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, temp);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				tl_spinner.setAdapter(adapter);
				tl_spinner.setVisibility(1);
				tl_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					spinnerId = arg2;
					checkChoice(0, spinnerId);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			     } );
            	}
		// The field shows a masked form and cannot be focused, which is why sendGuestVerify and
		// the dedup check rely on account rather than the field text when one was passed in.
		if(account != null){
			tl_account.setText(TradeHelper.maskAccount(account));
			tl_account.setFocusable(false);
		}
		btn = (Button) findViewById(R.id.tl_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty; otherwise only the warning toast is shown and no
				// request is sent.
				if (tl_account.getText().toString().length() == 0 || tl_password.getText().toString().length() == 0)
					TradeLogin.this.showToast(0);
				else {
					TradeLogin.this.showToast(1);
					sendGuestVerify();
				}// 发送客户端验证数据包(11100)
			}

		});
		store = new Storage(this);
		store.close();
	}

	@Override
	public void clean() {
		
	}
	@Override
	public void destroy() {
		
	}
	public String checkField(int i, String text) {
		if (text.length() > 11 ) return null; // 当文本长度超过11时，进行处理
		return text;
	}
	
	/*当交易帐户类型改变时， 交易帐号做相应改变 */
	 protected int checkChoice(int i, int ri)
     {
             // Strips a leading A or C from the stored account (null counts as empty), then
             // prefixes A for 上海A股 or C for 上海B股, or clears the field for any other type; for
             // example, account "A123" with 上海B股 gives "C123". The cursor is placed after the
             // prefix letter. Only i == 0 does anything, and ri is returned unchanged.
             if(i==0)
             {
                     String name=TYPES[ri][1];
                     String s=account;
                     if(s==null)s="";
                     if(s.startsWith("A")||s.startsWith("C"))
                     {
                             s=s.substring(1);
                             tl_account.setText(s);
                     }
                     if(name.indexOf("上海A股")>=0)
                     {
                             tl_account.setText((new StringBuilder()).append("A").append(s).toString());
                             tl_account.setSelection(1);
                     } else
                     if(name.indexOf("上海B股")>=0)
                     {
                             tl_account.setText((new StringBuilder()).append("C").append(s).toString());
                             tl_account.setSelection(1);
                     } else
                     {
                             tl_account.setText("");
                     }
             }
             return ri;
     }
	 
	 
	   /* 发送客户端验证数据包(11100) */
 	    private void sendGuestVerify(){
		    // Builds the verification packet (11100) from the field text, or from account when one
		    // was passed in. It adds depart (empty if null), the password and the selected type
		    // code, and its reply is handled under tag 0.
		    String content = tl_account.getText().toString();
		    String password = tl_password.getText().toString();
		    System.out.println("TYPES [spinnerId] [0]:"+TYPES[spinnerId][0]);
		    DataHolder dh = new DataHolder("11100").setString("1205","13").setString("1203",Storage.MOBILE_ACCOUNT[0])
		    .setString("1016", account == null ? content : account).setString("1019", account == null ? content : account)
		    .setString("1005", depart == null ? "" : depart ).setString("1030", password).setString("1021", TYPES[spinnerId][0]);
		    TradePack[] packs ={new TradePack(dh.getData())} ;
		    Request request = new Request(packs, 21000, screenId);
		    sendRequest(request, 0);
		
	    }
 	    
 	    public void sendPartnerInquire(){
	         // Partner inquiry (11154), built on the session DataHolder that TradeHelper holds
	         // after verification; its reply is handled under tag 1.
	         DataHolder dh = TradeHelper.getDataHolder("11154").setString("1206","0").setString("1277","40") ;
		     TradePack[] packs = { new TradePack(dh.getData()) }; 
		     Request request = new Request(packs, 21000, screenId);
		     sendRequest(request, 1);
		   
	   }
 	    
 	   public void sendLogin(){
		   tl_account.getText().toString();
	      
			// Login packet (13006) using LoginAccount and depart as returned by verification; its
			// reply is handled under tag 2.
			DataHolder dh = new DataHolder("13006")
			      .setString("2002",Storage.MOBILE_ACCOUNT[0]).setString("2007",Storage.MOBILE_ACCOUNT[1])
			      .setString("1021", TYPES[spinnerId][0]).setString("1016",LoginAccount).setString("1019", LoginAccount).setString("1005",depart);
			  
			  TradePack[] packs = {new TradePack(dh.getData())};
			  Request request = new Request(packs, 21000, screenId);
			  sendRequest(request, 2);
		  }
	  
	    /*取得字典表（字段名称，子字段名称，字段大小，字段类型）*/
       public void sendDictionaryInquire(){
	         // clearData runs first so that a table missing from this reply stays null instead of
	         // keeping earlier values. The leading 15 in the 1325 value equals the count of table
	         // numbers that follow it.
	         clearData();
	         DataHolder dh = TradeHelper.getDataHolder("12064").setString("1325","15,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11927");
		     TradePack[] packs = { new TradePack(dh.getData()) }; 
		     Request request = new Request(packs, 21000, screenId);
		     sendRequest(request, 3);
    }

	   public void clearData()
   {
           // Nulls all fifteen header/field pairs.
           Headers11133 = null;
           fields11133 = null;
           Headers11105 = null;
           fields11105 = null;
           Headers11147 = null;
           fields11147 = null;
           Headers11135 = null;
           fields11135 = null;
           Headers11141 = null;
           fields11141 = null;
           Headers11143 = null;
           fields11143 = null;
           Headers11149 = null;
           fields11149 = null;
           Headers11151 = null;
           fields11151 = null;
           Headers11125 = null;
           fields11125 = null;
	       Headers11927 = null;
           fields11927 = null;
           Headers11917 = null;
           fields11917 = null;
           Headers11909 = null;
           fields11909 = null;
           Headers11913 = null;
           fields11913 = null;
           Headers11907 = null;
           fields11907 = null;
           Headers11137 = null;
           fields11137 = null;
   }
	   
	   @Override
	   public void httpCompleted(Response resp) {
		TradePack[] packs=resp.getTradePack();
		// Only the first pack of the reply is read.
		TradePack pack=packs[0];
		DataHolder dh = DataHolder.getFrom(pack.getData());;
		// A successful login opens TradeMenu at menu index 0, finishes this screen and
		// application, then starts the Protector check. A failure shows the server message and
		// drops the session DataHolder. On success execution falls through to the later tag tests,
		// none of which match 2.
		if(HttpHandler.getID()==2){// 交易登陆(13006)
			if (dh.isOK()){
				Context.TRADE_MENU_INDEX = 0; //=0会进入"委托交易"
				changeTo(TradeMenu.class);
				this.finish();
				if (application != null)
					application.finish();
				Protector.getInstance().check(this);
			 }else {
				Toast to = Toast.makeText(this,dh.getMessage(),Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0,0);	//setGravity-Set the gravity for this Toast.
				to.show();
				TradeHelper.setDataHolder(null);
				return;
			    }
			
		}
		if(HttpHandler.getID()==0){//客户端验证包
			// Stores the returned session fields plus the typed password in TradeHelper and
			// records the server date and time. It then sets booltradedict so that update()
			// requests the dictionary next.
			if (dh.isOK()){
				Globe.newTime = System.currentTimeMillis();
				Globe.tradeoldTime=System.currentTimeMillis();
				TradeHelper.setDataHolder(new DataHolder(null).setString("21010",dh.getString(0, "21010"))
			    .setString("1205","13").setString("1207",dh.getString(0, "1207"))
			    .setString("1203",Storage.MOBILE_ACCOUNT[0])
			    .setString("1005",dh.getString(0, "1005")) 
			    .setString("1016",dh.getString(0, "1016")).setString("1030",tl_password.getText().toString()));
				TradeHelper.setDateTime( dh.getString(0, "1215"),dh.getString(0, "1216"));
				 LoginAccount=dh.getString(0, "1016");
				 LoginPass=tl_password.getText().toString();
		         depart=dh.getString(0, "1005");
				 booltradedict=true;

			}else { //客户端验证数据包失败
				    Toast to = Toast.makeText(this,dh.getMessage(),Toast.LENGTH_SHORT);
				    to.setGravity(Gravity.CENTER, 0,0);
				    to.show();
				    TradeHelper.setDataHolder(null);
			}
		}else if(HttpHandler.getID() == 3){// 取得字典表
			int j;
			// Each row's 1326 value reads as table,count,code=caption:…,code=caption:…; for
			// example, 11105,2,1036=Code:x,1037=Name:y gives header {Code,Name} and field
			// {1036,1037} for table 11105. A row is skipped if its count is negative or longer
			// than the remaining text, or if it runs out of '=' or finds ':' before '=' within
			// count entries. Table numbers not listed below are parsed and dropped.
			if (dh.isOK()){
				int count =  dh.getRowCount();
				 for ( int i=0; i<count; i++ ){
	                  String zdsm =   dh.getString(i,"1326");
	                  int index = zdsm.indexOf(",");
	                  String tableName = zdsm.substring(0,index);
	                
	                  zdsm = zdsm.substring(index+1);
	                  index = zdsm.indexOf(",");
	                  int len = Integer.parseInt(zdsm.substring(0,index));
	                  
	                  zdsm = zdsm.substring(index+1);
	                  if (len < 0 || len > zdsm.length())
	                	  continue;
	                  String[] header = new String[len];
	                  String[] field  = new String[len];
	                 
	                  for ( j=0; j<len; j++ )
	        			{
	        				int s1 = zdsm.indexOf("=");
	        				int s2 = zdsm.indexOf(":");
	        				int e = zdsm.indexOf(",");
	        				if (s1 < 0 || s2 < s1)
	        					break;
	        				header[j] = "";
	        				field[j] = "";
	        				
	        				String headCode = zdsm.substring(0,s1);
	        				String cname = zdsm.substring(s1+1,s2);
	        				
	        				header[j] = cname;
	        				field[j] = headCode;
	        				zdsm = zdsm.substring(e+1);
	        			}
	                  // j < len means the loop broke early, so the partial arrays are discarded.
	                  if (j < len)
	                	  continue;
	                  if ( tableName.equals("11133")){
	    					Headers11133 = header;
	    					fields11133 = field;
	    				} else if ( tableName.equals("11105")){
	    					Headers11105 = header;
	    					fields11105 = field;
	    				} else if ( tableName.equals("11147")){
	    					Headers11147 = header;
	    					fields11147 = field;
	    				} else if ( tableName.equals("11135")){
	    					Headers11135 = header;
	    					fields11135 = field;
	    				} else if ( tableName.equals("11141")){
	    					Headers11141 = header;
	    					fields11141 = field;
	    				} else if ( tableName.equals("11143")){
	    					Headers11143 = header;
	    					fields11143 = field;
	    				} else if ( tableName.equals("11149")){
	    					Headers11149 = header;
	    					fields11149 = field;
	    				} else if ( tableName.equals("11151")){
	    					Headers11151 = header;
	    					fields11151 = field;
	    				} else if ( tableName.equals("11125")){
	    					Headers11125 = header;
	    					fields11125 = field;
	    				} else if ( tableName.equals("11927")){
	    					Headers11927  = header;
	    					fields11927   = field;
	    				} else if ( tableName.equals("11917")){
	    					Headers11917  = header;
	    					fields11917   = field;
	    				} else if ( tableName.equals("11909")){
	    					Headers11909  = header;
	    					fields11909   = field;
	    				} else if ( tableName.equals("11913")){
	    					Headers11913  = header;
	    					fields11913   = field;
	    				}else if ( tableName.equals("11907")){
	    					Headers11907  = header;
	    					fields11907   = field;
	    				} else if ( tableName.equals("11137")){
	    					Headers11137  = header;
	    					fields11137   = field;
	    				}
				 }
				 booltradelogin=true;
			}else{
				// A failed dictionary reply still advances to the partner inquiry, leaving the
				// tables null.
				booltradelogin=true;		
			}
		 }else if(HttpHandler.getID()==1){//交易 分区Partner查询(11154)
			int i=0;
			if (dh.isOK()){
				  int count =  dh.getRowCount();
				  // Each row keeps its type code (1021) and account (1019) in
				  // TradeHelper.STOCK_ACCOUNTS.
				  String[][] accounts = new String[count][2];
		          for ( i=0; i<count; i++){
		              accounts[i][0]= dh.getString(i, "1021");
		              accounts[i][1]= dh.getString(i, "1019");
			       }
		          TradeHelper.STOCK_ACCOUNTS= accounts;
		          
		          boolean add = true;
		          // A new account is appended to Storage.TRADE_ACCOUNTS unless the same type,
		          // account text and depart are already there, then saved with store.save(25), and
		          // boolsendlogin triggers the login packet. An existing account skips 13006 and
		          // opens TradeMenu directly.
		          if (account == null) {       // 新建交易帐户
		        	 String x = TYPES[spinnerId][0];
		        	 String y = tl_account.getText().toString();
		        	 
		        	 System.out.println("type :"+x);
		        	 System.out.println("account :"+y);
		        	 System.out.println("depart :"+depart);
		        	 for ( i=0;i<Storage.TRADE_ACCOUNTS.length;i++) {
		        		   if (x.equals(Storage.TRADE_ACCOUNTS[i][0]) && y.equals(Storage.TRADE_ACCOUNTS[i][1])&&depart.equals(Storage.TRADE_ACCOUNTS[i][2])) { 
		        			 add = false;
		        			 break;
		        		   }
		        	 }
		        	 if (add) {
		        		 // Copy into an array one longer, since Java arrays cannot grow.
		        		 String[][] tmp = new String[Storage.TRADE_ACCOUNTS.length + 1][];
		        		 System.arraycopy(Storage.TRADE_ACCOUNTS, 0, tmp, 0, Storage.TRADE_ACCOUNTS.length);
		        		 tmp[tmp.length - 1] = new String[] { x, y,depart};
		        		 Storage.TRADE_ACCOUNTS = tmp;
		        		 store.save(25);
		        	 }
		        	 boolsendlogin=true;	        	 
		          }else {
			          Context.TRADE_MENU_INDEX = 0; //=0会进入"委托交易"				
			          changeTo(TradeMenu.class);
					  this.finish();
					  if (application != null)
						  application.finish();
					  Protector.getInstance().check(this);
		          }
			}else {
				Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
		 		to.setGravity(Gravity.CENTER, 0,0);
		 		to.show();
			}
		}
	}


	@Override
	public void httpException(Exception e) {
	}

	/* 显示Toast提示 */
	public void showToast(int type) {
		// 0 warns that both fields are required; any other value shows the logging-in notice.
		if (type == 0) {
			Toast to = Toast.makeText(this, "　　交易帐号、交易密码都必须填写。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			Toast to = Toast.makeText(this, "　　正在登录，请稍候……",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	} 
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
	}
	@Override
	public void onOptionMenuSelect(int index) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to AccountList (with accobool false) when a new account is being added, and
		// otherwise to MainMenuScreen; returning false leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (account == null) {
				Bundle bd = new Bundle();
				bd.putBoolean("accobool", false);
				changeTo(AccountList.class, bd);
			}else changeTo(MainMenuScreen.class);
			finish();
		}
		return false;
	}
	@Override
	public void update() {
		// Flags are checked in the order partner, login, dictionary, and each one is cleared right
		// after its request so that the request goes out once.
		if (booltradelogin) 
		{
			sendPartnerInquire();
			booltradelogin = false;
		}
		if (boolsendlogin) 
		{
			sendLogin();
			boolsendlogin = false;
		}
		if (booltradedict) 
		{
			sendDictionaryInquire();
			booltradedict = false;
		}
	}

}
