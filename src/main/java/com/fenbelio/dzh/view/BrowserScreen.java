/*
 * Shows a page whose address arrives in the intent's "nexturl" extra, drawn by a BrowserCtrl
 * inside a frame layout. init must run first: it builds the view, resets the shared Globe.counter
 * and sends the page request under id 999. httpCompleted hands the page to executeData, then asks
 * for one image at a time under id 998, feeding each reply to executeImg. This chain stops once
 * getNextImgUrl returns null. Touch and key input goes to the control, with y moved into its space
 * by beginY, and update redraws it each tick.
 */
package com.fenbelio.dzh.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.ctrl.BrowserCtrl;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;

public class BrowserScreen extends WindowsManager
{
	private FrameLayout m_FrameLayout;
	private BrowserCtrl browser;

	/**
	 * A reply with no data is dropped. The image chain is not advanced in that case, so no further
	 * image requests follow from it.
	 */
	@Override
	public void httpCompleted(Response resp)
	{
		//网络请求返回
		if(resp.getData() == null)
			return ;
		switch(resp.getCommId())
		{
			case 999:
				// Uses the url field saved in init, not a url carried in the reply.
				browser.executeData(resp.getData(),url);
				// Starts the image chain. Each later image is asked for only after the one before
				// it has arrived.
				sendImg(browser.getNextImgUrl());
				break;
			case 998:
				browser.executeImg(resp.getData());
				sendImg(browser.getNextImgUrl());
				break;
		}
	}
	
	@Override
	public void clean()
	{ }

	@Override
	public void destroy()
	{
		m_FrameLayout.removeAllViews();
	}
	
	private String url;
	
	@Override
	public void init()
	{
        setContentView(R.layout.browser_layout);
        screenId = 6000;
        Intent intent = getIntent();
        url = intent.getExtras().getString("nexturl");
        m_FrameLayout = (FrameLayout)findViewById(R.id.browserview_framelayout);
        browser = new BrowserCtrl(this);
        browser.setRect(Globe.rec_browserview);
        browser.setBeginY(Globe.beginY);
        m_FrameLayout.addView(browser);
        
        mFlipper = (FrameLayout)findViewById(R.id.browserview_framelayout02);
        setFlipper();
        isRunning = true;
        Globe.counter = 0;
        send(url);
	}
	
	@Override
	public void onFlingUp()
	{
		if(browser != null)
			browser.browserOnflingUp();
	}
	
	@Override
	public void onFlingDown()
	{
		if(browser != null)
			browser.browserOnflingDown();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		mGestureDetector.onTouchEvent(event);
		int touchAction = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		// Touch y is in screen space. Subtracting beginY puts it in the control's space before the
		// rect hit test.
		y -= browser.beginY;
		switch(touchAction)
		{
			case MotionEvent.ACTION_DOWN:
				if(browser.rect.contains(x, y))
					browser.onPointerPressed(x, y);
				break;
			case MotionEvent.ACTION_UP:
				if(browser.rect.contains(x, y))
					browser.onPointerReleased(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if(browser.rect.contains(x, y))
					browser.onPointerDragged(x, y);
				break;
		}
		return true;
	}
	
	@Override
	public void LongPressControl(MotionEvent e)
	{
		int x = (int)e.getX();
		int y = (int)e.getY();
		// Long presses skip the rect check that onTouchEvent applies.
		y -= browser.beginY;
		browser.onLongPress(x, y);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		browser.onPressed(keyCode);
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		browser.onReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu)
	{
	}
	
	@Override
	public void onOptionMenuSelect(int id)
	{
	}
	
	@Override
	public void update()
	{ 
		browser.postInvalidate();
	    //闪烁提示
	    if(Globe.counter == 15)
	    {
	    	browser.setbShowScroll(false);
	    	Globe.counter = 0;
	    }
	    else if(Globe.counter == 0)
	    	browser.setbShowScroll(true);
	    Globe.counter++;
	}

	@Override
	public void httpException(Exception e)
	{
	}
	
	/**
	 * A null url sends nothing.
	 */
	private void send(String url)
	{
		if(url != null)
		{
			Request req = new Request(url,999,screenId);
			sendRequest(req,true);
		}	
	}
	
	/**
	 * A null url means no images are left, which ends the chain started in httpCompleted.
	 */
	private void sendImg(String url)
	{
		if(url != null)
		{
			Request req = new Request(url,998,screenId);
			sendRequest(req,false);
		}
	}


}
