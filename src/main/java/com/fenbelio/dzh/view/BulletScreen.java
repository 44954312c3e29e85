/*
 * Shows a one-off announcement dialog with the text in Globe.bulletinWords, then routes the user
 * based on the int "screenId" intent extra. That extra is both the dialog id given to showDialog
 * and the type that confirm_back checks. Types 1 and 2 get an upgrade button and a second button;
 * every other type gets one button. Type 0 leads on to the main menu or a mobile check, and types
 * 1 and 2 open Globe.updateUrl. Buttons and cancel all end in confirm_back, which decides where to
 * go next.
 */
package com.fenbelio.dzh.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.trade.Storage;
import com.fenbelio.dzh.trade.n.TradeHelper;

public class BulletScreen extends WindowsManager
{
	
	@Override
	public void httpCompleted(Response resp)
	{
	}
	
	@Override
	public void clean()
	{ }

	@Override
	public void destroy()
	{
	}
	
	int type;
	
	@Override
	public void init()
	{
      screenId = 101;
      setContentView(R.layout.bullet_layout);
      Intent intent = getIntent();
  	  type = intent.getExtras().getInt("screenId");
  	  
      Storage store = new Storage(this);
      store.close();
      // The dialog is shown only on first creation. After recreation the framework restores the
      // managed dialog, and calling showDialog again would stack a second one.
      if(savedInstanceState==null)
    	  showDialog(type);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	

	@Override
	protected Dialog onCreateDialog(int id) 
	{	
		String posBtn=null;
		String negBtn=null;
		// The id equals type. Ids outside 0 to 3 leave both labels null, and such ids take the
		// one-button branch below.
		switch(id)
		{
			case 0:
				posBtn=this.getString(R.string.confirm);
				negBtn=this.getString(R.string.quit);
				break;
			case 1:
				posBtn="升级";
				negBtn=this.getString(R.string.cancel);
				break;
			case 2:
				posBtn="升级";
				negBtn=this.getString(R.string.cancel);
				break;
			case 3:
				posBtn=this.getString(R.string.confirm);
				negBtn=this.getString(R.string.quit);
				break;
				
		}
		// Dialogs with one button send both confirm and cancel to confirm_back(0). The upgrade
		// dialogs send the second button and cancel to confirm_back(1).
		if(id!=1&&id!=2)
			return new AlertDialog.Builder(this).setTitle("示例证券行情公告").setMessage(Globe.bulletinWords)
			.setPositiveButton(posBtn, new DialogInterface.OnClickListener()
			{
  				@Override
  				public void onClick(DialogInterface dialogInterface, int which)
  				{
  					confirm_back(0);
  				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
	  		  public void onCancel(DialogInterface dialog)
	  		  {
			  	confirm_back(0);
			  }

			})
 	 		.create();
		else 
			return new AlertDialog.Builder(this).setTitle("示例证券行情公告").setMessage(Globe.bulletinWords)
			.setPositiveButton(posBtn, new DialogInterface.OnClickListener()
			{
  				@Override
  				public void onClick(DialogInterface dialogInterface, int which)
  				{
  					confirm_back(0);
  				}
			})
			.setNegativeButton(negBtn, new DialogInterface.OnClickListener()
			{
	  		  	public void onClick(DialogInterface dialog, int whichButton)
	  		  	{
	  		  		confirm_back(1);
	  		  	 }

			})
			
			.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
	  		  public void onCancel(DialogInterface dialog)
	  		  {
			  	confirm_back(1);
			  }

			})
	 		.create();
		
	}
	
	/**
	 * t is 0 for the positive button, or for cancel on a one-button dialog. It is 1 for the
	 * negative button, or for cancel on an upgrade dialog.
	 */
	public void confirm_back(int t)
	{
		if(t==0)
		{	
			if(this.type==0)
			{
				// An empty MOBILE_ACCOUNT goes to the mobile check. Otherwise the user goes on to
				// the main menu.
				if(Storage.MOBILE_ACCOUNT.length==0){
					TradeHelper.checkMobile(BulletScreen.this);
					finish();
				}

				else
				{
					changeTo(MainMenuScreen.class);
					finish();
				}					
			}
			else if(this.type==1||this.type==2)
			{
			    // The screen stays open here. This lets the user come back to the dialog after the
			    // viewer.
			    Uri uri =Uri.parse(Globe.updateUrl);
			    Intent it =new Intent(Intent.ACTION_VIEW,uri);
			    startActivity(it);
			}
			else
				finish();
		}
		else
		{
			// Declining type 1 still goes on to the main menu. Declining type 2 only closes this
			// screen.
			if(type==1)
				changeTo(MainMenuScreen.class);
			finish();
		}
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
	public void update(){}
	
	@Override
	public void httpException(Exception e){}

}
