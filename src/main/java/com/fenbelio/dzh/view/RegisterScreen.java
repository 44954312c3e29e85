/*
 * Runs the registration and account screens inside one Activity by swapping layouts in place: a
 * main list, one-key SMS registration, phone entry, code entry, a result page, account login and
 * an account-info page. Each goto method calls setContentView, rebinds its widgets and records the
 * page in type, which onKeyDown reads so Back returns to the main list when screenId is 500.
 * Button handlers send StructRequest codes 2903, 2904, 2905 and 2910 through sendRequest.
 * httpCompleted decodes each reply by its code, updates the shared Globe fields and the RmsAdapter
 * store, then shows a page or a WarnActivity prompt. init creates rms, and the SMS and reply
 * handlers write to it, so those paths rely on init having run.
 */
package com.fenbelio.dzh.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WarnActivity;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.rms.RmsAdapter;
import com.fenbelio.dzh.util.Functions;

import java.security.SecureRandom;

public class RegisterScreen extends WindowsManager {
	
	private Button     btn_rg_left, btn_rg_right;
	private EditText   et_rg;
	private EditText   et_sms;
	private Button     btn_sms_left, btn_sms_right;
	/**
	 * Holds the six-character code accepted by ClickListener3; sendCheck parses it as an int.
	 */
	private String     checkNumber = "";
	/**
	 * Bound only by gotoList and filled only by the 2910 branch of httpCompleted; they are null
	 * until gotoList has run.
	 */
	private TextView   tx_zjjg, tx_yj, tx_jdtj, tx_zb, tx_ggsc, tx_whsc, tx_wmzs, tx_lv2_sz, tx_lv2_sh, tx_hm, tx_jf, tx_lv, tx_bs, tx_hjnc, tx_yhm;
	private Button     btnleft_word, btnright_word;
	private Button     btnleft_rga, btnright_rga;
	private EditText   etaccount_rga;
	private EditText   etpassword_rga;
	private ListView   main_list;
	/**
	 * The order must match positions 0, 1 and 2 in the itemClickListener switch.
	 */
	private String[]   listName = { "账户信息", "订购用户登录", "重新注册" };
	/**
	 * Created in init; every put in this file is followed by close.
	 */
	private RmsAdapter rms;
	/**
	 * Trimmed login input set by ClickListener7, sent by sendLogin and persisted only on a
	 * successful 2905 reply.
	 */
	String             account = "";
	String             password = "";
	
	public void onCreateOptionMenu(Menu menu) {}
	
	public void onOptionMenuSelect(int id) {}
	
	/**
	 * Page code set by each goto method: 0 main list, 1 phone entry, 2 SMS code, 3 account info, 4
	 * result page, 5 login, 6 one-key. Only the value 0 is tested, in onKeyDown.
	 */
	private int type;
	
	public void gotoMainList() {
		type = 0;
		setContentView(R.layout.registermainlist_layout);
		main_list = (ListView) findViewById(R.id.register_mainlistview);
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, listName);
		main_list.setAdapter(adapter);
		main_list.requestFocus();
		main_list.setOnItemClickListener(new itemClickListener());
	}
	
	/**
	 * 一键获取注册码时显示
	 */
	public void gotoOneKeyRegister() {
		type = 6;
		setContentView(R.layout.registeronekey_layout);
		Button btn1 = (Button) findViewById(R.id.regok_btn1);
		Button btn2 = (Button) findViewById(R.id.regok_btn2);
		btn1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 判断时间大小
				long time = System.currentTimeMillis();
				// 300 * 1000 ms is five minutes, measured from the stamp set in gotoWord2. If the
				// last send was 120000 ms ago, the difference is below 300000, so WarnActivity
				// type 18 is shown instead of the send page.
				if (time - Globe.oldTime_send < 300 * 1000) {
					WarnActivity.setInstance(RegisterScreen.this);
					Bundle bd = new Bundle();
					bd.putInt("type", 18);// 5分钟短信发送限制
					Intent intent = new Intent();
					intent.putExtras(bd);
					intent.setClass(RegisterScreen.this, WarnActivity.class);
					RegisterScreen.this.startActivity(intent);
				} else {
					gotoWord2();
				}				
			}
		});
		btn2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				gotoRegister();
			}
		});
	}
	
	/**
	 * Phone-entry page: the left button (ClickListener1) sends request 2903 and the right button
	 * (ClickListener2) backs out.
	 */
	public void gotoRegister() {
		type = 1;
		setContentView(R.layout.register_layout);
		
		btn_rg_left = (Button) findViewById(R.id.rg_btn1);
		btn_rg_right = (Button) findViewById(R.id.rg_btn2);
		
		et_rg = (EditText) findViewById(R.id.rg_et1);
		TextView tv = (TextView) findViewById(R.id.rg_tv2);
		tv.setText(Functions.getTextView(0));
		btn_rg_left.setOnClickListener(new ClickListener1());
		btn_rg_right.setOnClickListener(new ClickListener2());
	}
	
	/**
	 * Code-entry page: ClickListener3 sends 2904 for a six-character entry, and ClickListener4
	 * returns to the phone page.
	 */
	private void gotoSms() {
		type = 2;
		setContentView(R.layout.sms_layout);
		
		btn_sms_left = (Button) findViewById(R.id.sms_btn1);
		btn_sms_right = (Button) findViewById(R.id.sms_btn2);
		
		et_sms = (EditText) findViewById(R.id.sms_et1);
		TextView tv = (TextView) findViewById(R.id.sms_tv2);
		tv.setText(Functions.getTextView(1));
		
		btn_sms_left.setOnClickListener(new ClickListener3());
		btn_sms_right.setOnClickListener(new ClickListener4());
	}
	
	/**
	 * Only binds the widgets; their values arrive later in the 2910 reply, so callers send
	 * sendUserInfo after this.
	 */
	private void gotoList() {
		type = 3;
		setContentView(R.layout.registerlist_layout);
		
		tx_zjjg = (TextView) findViewById(R.id.rl_tx_zjjg);
		tx_yj = (TextView) findViewById(R.id.rl_tx_yj);
		tx_jdtj = (TextView) findViewById(R.id.rl_tx_jdtj);
		tx_zb = (TextView) findViewById(R.id.rl_tx_zb);
		tx_ggsc = (TextView) findViewById(R.id.rl_tx_ggsc);
		tx_whsc = (TextView) findViewById(R.id.rl_tx_whsc);
		tx_wmzs = (TextView) findViewById(R.id.rl_tx_wmzs);
		tx_lv2_sz = (TextView) findViewById(R.id.rl_tx_lv2);
		tx_lv2_sh = (TextView) findViewById(R.id.rl_tx_lv2_sh);
		tx_hm = (TextView) findViewById(R.id.rl_tx_hm);
		tx_jf = (TextView) findViewById(R.id.rl_tx_jf);
		tx_lv = (TextView) findViewById(R.id.rl_tx_lv);
		tx_bs = (TextView) findViewById(R.id.rl_tx_bs);
		tx_hjnc = (TextView) findViewById(R.id.rl_tx_hjnc);
		tx_yhm = (TextView) findViewById(R.id.rl_tx_yhm);
		
	}
	
	/**
	 * Shown after a successful 2904 reply: the left button opens login, and the right returns to
	 * the main list or finishes.
	 */
	public void gotoWord() {
		type = 4;
		setContentView(R.layout.registerword_layout);
		btnleft_word = (Button) findViewById(R.id.registerword_btn1);
		btnright_word = (Button) findViewById(R.id.registerword_btn2);
		TextView tv = (TextView) findViewById(R.id.register_dialog1);
		tv.setText(Functions.getTextView(2));
		btnleft_word.setOnClickListener(new ClickListener5());
		btnright_word.setOnClickListener(new ClickListener6());
	}
	
	/**
	 * Reuses the result-page layout but replaces both handlers with SMS registration and relabels
	 * the buttons.
	 */
	public void gotoWord2() {
		type = 4;
		setContentView(R.layout.registerword_layout);
		btnleft_word = (Button) findViewById(R.id.registerword_btn1);
		btnright_word = (Button) findViewById(R.id.registerword_btn2);
		TextView tv = (TextView) findViewById(R.id.register_dialog1);
		tv.setText(Functions.getTextView(8));
		btnleft_word.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					PendingIntent mPI = PendingIntent.getBroadcast(RegisterScreen.this, 0, new Intent(), 0);
					SmsManager smsManager = SmsManager.getDefault();
					String msg = "";
					// 33 is the length randomString produces, so an ID of that length is reused.
					// Any other length, including empty, causes a new ID to be generated, stored
					// in Globe and persisted under USER_RANID before sending.
					if (Globe.userRanId.length() != 33) {
						msg = randomString();
						Globe.userRanId = msg;
						rms.put("USER_RANID", Globe.userRanId);// 保存到用户rms中随机数
						rms.close();
					} else {
						msg = Globe.userRanId;
					}
					
					// 记录短信发送的时间
					Globe.oldTime_send = System.currentTimeMillis();
					
					// 发送短信
					String dstNumber = Functions.getTextView(10);
					smsManager.sendTextMessage(dstNumber, null, msg, mPI, null);
				} catch (Exception e) {
					Toast.makeText(RegisterScreen.this, "短信发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				WarnActivity.setInstance(RegisterScreen.this);
				Bundle bd = new Bundle();
				bd.putInt("type", 17); // 提示短信已发送
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(RegisterScreen.this, WarnActivity.class);
				RegisterScreen.this.startActivity(intent);
			}
		});
		btnleft_word.setText("注册");
		btnright_word.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Screen ids 500, 501 and 502 return to the one-key page; other ids close the
				// Activity. ClickListener2 applies the same rule.
				if (screenId == 500 || screenId == 502 || screenId == 501) {
					gotoOneKeyRegister();
				} else {
					finish();
				}				
			}
		});
		btnright_word.setText("退出");
	}
	
	/**
	 * Account login page: ClickListener7 checks the input lengths and sends 2905.
	 */
	public void gotoLogin() {
		type = 5;
		setContentView(R.layout.register_accountlogin);
		
		etaccount_rga = (EditText) findViewById(R.id.regaccunt_et1);
		etpassword_rga = (EditText) findViewById(R.id.regaccunt_et2);
		btnleft_rga = (Button) findViewById(R.id.regaccunt_btn1);
		btnright_rga = (Button) findViewById(R.id.regaccunt_btn2);
		TextView tv = (TextView) findViewById(R.id.regaccunt_txt5);
		tv.setText(Functions.getTextView(3));
		btnleft_rga.setOnClickListener(new ClickListener7());
		btnright_rga.setOnClickListener(new ClickListener8());
	}
	
	/**
	 * Entries 0 and 1 need both phoneNumber and userId stored, or they open the one-key page.
	 * Entry 1 with a stored username and password shows prompt type 14 instead of the form. Entry
	 * 2 always shows prompt type 12.
	 */
	class itemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			switch (arg2) {
			case 0:
				// 如果存储的注册手机号或者用户id为空
				if (Globe.phoneNumber.length() == 0 || Globe.userId.length() == 0) {
					gotoOneKeyRegister();
				} else { // 请求服务器账户信息
					// gotoList must come first so the text views exist when the 2910 reply fills
					// them.
					gotoList();
					sendUserInfo();
				}				
				break;
			case 1:
				// 如果存储的注册手机号或者用户id为空
				if (Globe.phoneNumber.length() == 0 || Globe.userId.length() == 0) {
					gotoOneKeyRegister();
				} else {
					// 如果存储的用户名或者密码为空
					if (Globe.userName.length() == 0 || Globe.userPassWord.length() == 0) {
						gotoLogin();
					} else {
						WarnActivity.setInstance(RegisterScreen.this);
						Bundle bd = new Bundle();
						bd.putInt("type", 14);
						Intent intent = new Intent();
						intent.putExtras(bd);
						intent.setClass(RegisterScreen.this, WarnActivity.class);
						RegisterScreen.this.startActivity(intent);
					}
				}				
				break;
			case 2:
				WarnActivity.setInstance(RegisterScreen.this);
				Bundle bd = new Bundle();
				bd.putInt("type", 12);
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(RegisterScreen.this, WarnActivity.class);
				RegisterScreen.this.startActivity(intent);
				break;
			}
		}
	}
	
	/**
	 * Builds a 33-character ID: 'D', the digits 212, sixteen SecureRandom decimal digits, then the
	 * current millisecond count as a 13-character string. That string is cut to its first 13
	 * characters, or left-padded with zeros; a 12-digit count gets one leading '0'. 1 + 3 + 16 +
	 * 13 = 33, which is the length gotoWord2 checks.
	 */
	public String randomString() {
		StringBuffer b = new StringBuffer();
		b.append('D');
		b.append(212);
		
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 16; i++) {
			
			int v = random.nextInt(10);
			
			b.append(v);
		}		
		String t = Long.toString(System.currentTimeMillis());
		if (t.length() >= 13) {
			t = t.substring(0, 13);
		} else {
			int len = 13 - t.length();
			for (int i = 0; i < len; i++) {
				t = "0" + t;
			}
		}		
		b.append(t);
		
		return b.toString();
	}
	
	/**
	 * The index into Globe.limitsTime is the number of set bits in Globe.limits below id, so the
	 * array is read as one entry per granted bit in ascending bit order. With bits 0, 2, 5 and 7
	 * set and id 7, bits 0, 2 and 5 count, giving limitsTime[3]. Returns 0 when the count runs
	 * past the array.
	 */
	public int getLimitTime(int id) {
		int count = 0;
		for (int i = 0; i < id; i++) {
			if (((Globe.limits >>> i) & 0x01) == 1) {
				count++;
			}
		}
		if (count >= Globe.limitsTime.length)
			return 0;
		
		return Globe.limitsTime[count];
	}
	
	/**
	 * Without extras, screenId keeps its earlier value. Id 500 always opens the main list.
	 * Otherwise a missing phone or userId opens the one-key page, a missing username or password
	 * opens login, and anything else opens the main list.
	 */
	public void init() {
		// 初始化存储
		rms = new RmsAdapter(this);
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// 获取屏幕id
		if (bd != null) {
			screenId = bd.getInt("screenId");
		}
		if (screenId == 500) {
			gotoMainList();
		} else if (Globe.phoneNumber.length() == 0 || Globe.userId.length() == 0) {// 如果存储的注册手机号或者用户id为空
			gotoOneKeyRegister();
		} else {
			// 如果存储的用户名或者密码为空
			if (Globe.userName.length() == 0 || Globe.userPassWord.length() == 0) {
				gotoLogin();
			} else {
				gotoMainList();
			}
		}
	}
	
	public void clean() {
	
	}
	
	public void destroy() {
	
	}
	
	public void update() {
	
	}
	
	/**
	 * With screenId 500, Back on a sub-page returns to the main list, and Back on the list itself
	 * closes. With other ids Back always closes. Returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (screenId == 500) {
				if (this.type == 0) {
					finish();
				} else {
					gotoMainList();
				}
			} else {
				finish();
			}			
			break;
		}
		return false;		
	}
	
	/**
	 * 功能简介: 发送注册号请求 输入参数: 无 输出参数: 无
	 */
	private void sendRegister() {
		
		// Carries only the stored phone number; httpCompleted persists that number when the reply
		// sign is 0.
		StructRequest output = new StructRequest(2903);
		output.writeString(Globe.phoneNumber);
		Request request = new Request(output, screenId);
		this.sendRequest(request, true);
		output.cloese();
	}
	
	/**
	 * 功能简介: 发送注册确认请求 输入参数: 无 输出参数: 无
	 */
	private void sendCheck() {
		
		StructRequest output = new StructRequest(2904);
		// Written as an int before the phone number; the six-character check in ClickListener3
		// keeps the value within int range.
		output.writeInt(Integer.parseInt(checkNumber));
		output.writeString(Globe.phoneNumber);
		Request request = new Request(output, screenId);
		this.sendRequest(request, true);
		output.cloese();
	}
	
	/**
	 * 功能简介: 发送个人帐号信息请求 输入参数: 无 输出参数: 无
	 */
	private void sendUserInfo() {
		
		// Has an empty body; the reply fills the page built by gotoList.
		StructRequest output = new StructRequest(2910);
		Request request = new Request(output, screenId);
		this.sendRequest(request, true);
		output.cloese();
		
	}
	
	/**
	 * 功能简介: 发送帐号密码验证请求 输入参数: 无 输出参数: 无
	 */
	private void sendLogin() {
		StructRequest output = new StructRequest(2905);
		
		// A userId shorter than two characters is sent as 100000; otherwise it is parsed and sent
		// as an int.
		if (Globe.userId.length() < 2) {
			output.writeInt(100000);
		} else {
			
			output.writeInt(Integer.parseInt(Globe.userId));
		}
		
		// A phone number shorter than 11 characters is replaced by a fixed string.
		if (Globe.phoneNumber.length() < 11) {
			output.writeString("400-00000000");
		} else {
			output.writeString(Globe.phoneNumber);
		}
		
		if (account.length() == 0) {
			output.writeString("");
		} else {
			output.writeString(account);
		}
		
		if (password.length() == 0) {
			output.writeString("");
		} else {
			output.writeString(password);
		}
		
		// Tagged with screen id 500 whatever screenId holds.
		Request request = new Request(output, 500);
		this.sendRequest(request, true);
		output.cloese();
		
	}
	
	@Override
	public void httpCompleted(Response resp) {
		byte[] tmp = resp.getData(2903);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int sign = in.readByte();
			// The phone number is persisted only on sign 0; any other sign is only logged.
			if (sign == 0) {
				rms.put("PHONE_NUMBER", Globe.phoneNumber);// 保存注册电话
				rms.close();
			}
			Functions.Log("register sign = " + sign);
		}
		
		tmp = resp.getData(2904);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int sign = in.readByte();
			// On sign 0 the reply continues with an int userId, a long permission mask and an int
			// array of times, read in that order. USER_ID and SYSTEM_ID (systemId plus "A") are
			// saved before the result page. Signs 2 and 4 show prompt type 8, and all others type
			// 9.
			if (sign == 0) {
				Globe.userId = "" + in.readInt();
				rms.put("USER_ID", Globe.userId); // 保存用户id
				rms.close();
				rms.put("SYSTEM_ID", Globe.systemId + "A"); // 保存默认系统id
				rms.close();
				Globe.limits = in.readLong(); // 用户权限
				Globe.limitsTime = in.readInts(); // 权限开通时间
				gotoWord();
			} else if (sign == 2 || sign == 4) {
				Bundle bd = new Bundle();
				bd.putInt("type", 8);
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			} else {
				Bundle bd = new Bundle();
				bd.putInt("type", 9);
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			}
			Functions.Log("CHECK sign = " + sign);
		}
		
		tmp = resp.getData(2910);
		if (tmp != null) {			
			StructResponse in = new StructResponse(tmp);
			// 积分 等级
			int jf = in.readInt();
			int lv = in.readInt();
			Functions.Log("积分 = " + jf);
			Functions.Log("等级 = " + lv);
			
			tx_lv.setText(String.valueOf(lv));
			tx_jf.setText(String.valueOf(jf));
			
			tx_hm.setText(Globe.phoneNumber);// 电话号码
			
			// With no time entries, only points, level and phone are shown; the permission and
			// user-name fields stay unset.
			if (Globe.limitsTime == null || Globe.limitsTime.length == 0) {
				
			} else {
				int it = 0;
				int time = 0;
				
				// Bits 7, 8, 9 and 10 are dated permissions. The entry from getLimitTime is shown
				// as year/month/day, where the year is bits 16–22 plus 2000, the month bits 23–26
				// and the day bits 27–31; the low 16 bits are not used.
				if (((int) (Globe.limits >>> 7) & 0x01) == 1) {
					it = getLimitTime(7);
					time = ((it >>> 16) & 0x7f) + 2000;
					tx_lv2_sz.setText(time + "/" + ((it >>> 23) & 0xf) + "/" + ((it >>> 27) & 0x1f));
				} else {
					tx_lv2_sz.setText("无权限");
				}
				
				if (((int) (Globe.limits >>> 8) & 0x01) == 1) {
					it = getLimitTime(8);
					time = ((it >>> 16) & 0x7f) + 2000;
					
					tx_lv2_sh.setText(time + "/" + ((it >>> 23) & 0xf) + "/" + ((it >>> 27) & 0x1f));
				} else {
					tx_lv2_sh.setText("无权限");
				}
				
				// 权限判断
				if (((int) (Globe.limits >>> 0) & 0x01) == 1) {
					tx_wmzs.setText("权限开放");
				} else {
					tx_wmzs.setText("无权限");
				}
				if (((int) (Globe.limits >>> 1) & 0x01) == 1) {
					tx_whsc.setText("权限开放");
				} else {
					tx_whsc.setText("无权限");
				}
				if (((int) (Globe.limits >>> 2) & 0x01) == 1) {
					tx_ggsc.setText("权限开放");
				} else {
					tx_ggsc.setText("无权限");
				}
				if (((int) (Globe.limits >>> 3) & 0x01) == 1) {
					tx_zb.setText("权限开放");
				} else {
					tx_zb.setText("无权限");
				}
				if (((int) (Globe.limits >>> 4) & 0x01) == 1) {
					tx_jdtj.setText("权限开放");
				} else {
					tx_jdtj.setText("无权限");
				}
				if (((int) (Globe.limits >>> 6) & 0x01) == 1) {
					tx_yj.setText("权限开放");
				} else {
					tx_yj.setText("无权限");
				}
				if (((int) (Globe.limits >>> 5) & 0x01) == 1) {
					tx_zjjg.setText("权限开放");
				} else {
					tx_zjjg.setText("无权限");
				}
				if (((int) (Globe.limits >>> 9) & 0x01) == 1) {
					it = getLimitTime(9);
					time = ((it >>> 16) & 0x7f) + 2000;
					
					tx_bs.setText(time + "/" + ((it >>> 23) & 0xf) + "/" + ((it >>> 27) & 0x1f));
				} else {
					tx_bs.setText("无权限");
				}
				if (((int) (Globe.limits >>> 10) & 0x01) == 1) {
					it = getLimitTime(10);
					time = ((it >>> 16) & 0x7f) + 2000;
					
					tx_hjnc.setText(time + "/" + ((it >>> 23) & 0xf) + "/" + ((it >>> 27) & 0x1f));
				} else {
					tx_hjnc.setText("无权限");
				}
				
				if (Globe.userName.length() > 0) {
					tx_yhm.setText(Globe.userName);
				} else {
					tx_yhm.setText("");
				}
				
			}
		}
		
		tmp = resp.getData(2905);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			// Sign 0 reads a session key into Globe.httpKey, saves account and password to Globe
			// and rms, and shows prompt type 7. Sign 6 reads the key but saves no credentials and
			// shows type 15. Other signs read no key and show type 13.
			int isName = in.readByte();
			Functions.Log("LOGIN sign = " + isName);
			// A local that shadows the field type; it holds the WarnActivity prompt code, not a
			// page code.
			int type = 0;
			if (isName == 0) {
				long key = in.readLong();
				Globe.httpKey = key;
				type = 7;
				
				Globe.userName = account;
				Globe.userPassWord = password;
				
				rms.put("USER_NAME", Globe.userName); // 保存用户名
				rms.close();
				rms.put("USER_PASSWORD", Globe.userPassWord); // 保存用户名密码
				rms.close();
				
			} else {
				if (isName == 6) {
					long key = in.readLong();
					Globe.httpKey = key;
					type = 15;
				} else {
					type = 13;
				}
			}
			// Read for every sign, after the optional key, so the stream layout differs only by
			// that long.
			Globe.limits = in.readLong();// 客户权限
			Functions.Log("Globe.limits = " + Globe.limits);
			Globe.limitsTime = in.readInts();// 权限开通时间
			// A short count followed by that many byte-index and string pairs.
			int len = in.readShort();
			for (int i = 0; i < len; i++) {
				int index = in.readByte();
				String str = in.readString();
				// Pairs whose index is at or past the array length are still read, so the next
				// pair starts at the right position, but they are dropped.
				if (index < Globe.limitsString.length) {
					Globe.limitsString[index] = str;
				}
				
			}
			
			WarnActivity.setInstance(this);
			Bundle bd = new Bundle();
			bd.putInt("type", type);
			Intent intent = new Intent();
			intent.putExtras(bd);
			intent.setClass(this, WarnActivity.class);
			startActivity(intent);
		}	
	}
	
	@Override
	public void httpException(Exception ex) {
	
	}
	
	class ClickListener1 implements OnClickListener {
		public void onClick(View v) {
			String phone = et_rg.getText().toString();
			// Only an 11-character entry is stored and sent as 2903; both branches then open the
			// code page.
			if (phone.length() == 11) {
				Globe.phoneNumber = phone;
				sendRegister();
				gotoSms();
			} else {
				gotoSms();
			}			
		}
	}
	
	class ClickListener2 implements OnClickListener {
		public void onClick(View v) {
			if (screenId == 500 || screenId == 502 || screenId == 501) {
				gotoOneKeyRegister();
			} else {
				finish();
			}
		}
	}
	
	class ClickListener3 implements OnClickListener {
		public void onClick(View v) {
			String number = et_sms.getText().toString();
			// Codes of any other length are ignored without a message.
			if (number.length() == 6) {
				checkNumber = number;
				sendCheck();
			}			
		}
	}
	
	class ClickListener4 implements OnClickListener {
		public void onClick(View v) {
			gotoRegister();
		}
	}
	
	class ClickListener5 implements OnClickListener {
		public void onClick(View v) {
			gotoLogin();
		}
	}
	
	class ClickListener6 implements OnClickListener {
		public void onClick(View v) {
			if (screenId == 500) {
				gotoMainList();
			} else {
				finish();
			}
		}
	}
	
	class ClickListener7 implements OnClickListener {
		public void onClick(View v) {
			account = etaccount_rga.getText().toString().trim();
			password = etpassword_rga.getText().toString().trim();
			// 密码判断
			
			if (account.length() >= 15 || password.length() >= 15) {
				Toast.makeText(RegisterScreen.this, "用户名或者密码过长，请重新设置，谢谢！", Toast.LENGTH_SHORT).show();
				etaccount_rga.setText("");
				etpassword_rga.setText("");
			} else {
				if (account.length() < 4 || password.length() < 4) {
					Toast.makeText(RegisterScreen.this, "用户名或者密码不能少于4位，请重新设置，谢谢！", Toast.LENGTH_SHORT).show();
					etaccount_rga.setText("");
					etpassword_rga.setText("");
				} else {
					sendLogin();
				}
			}
			
		}
	}
	
	class ClickListener8 implements OnClickListener {
		public void onClick(View v) {
			if (screenId == 500) {
				gotoMainList();
			} else {
				finish();
			}			
		}
	}
}
