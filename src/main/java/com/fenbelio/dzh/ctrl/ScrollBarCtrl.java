/*
 * Sizes and paints a scrollbar thumb for a list of allLine lines inside a rectangle. The
 * constructor copies the rectangle with setRect and then sizes the thumb in init. setCurrentLine,
 * setUpline and setDownline move the current line and recompute the thumb offset barHeight. paint
 * draws a black frame, a grey track and a white thumb at that offset, moving down or right
 * depending on setIsLine.
 */
package com.fenbelio.dzh.ctrl;

import android.graphics.Canvas;

import com.fenbelio.dzh.Rectangle;
import com.fenbelio.dzh.util.BaseFuction;

public class ScrollBarCtrl {
     public int width; //宽
     public int x;		//X坐标
     public int y;		//Y坐标
     
     public boolean visible;
     private static final int RATE = 10000;//比率
     private int everyHeight = 0;// 单线高度
     private int everyHeightAct = 0;//每行滑动距离（放大RATE倍）
     private int curLine = 0;		//当前行
     private int allLine = 0;		//总行
     private int barHeight = 0;		//滑块偏移
     private int nowHeight = 0;		//总高度
     private int assignHeight = 1;	//滑块所占单元数
     private boolean bLine = false;	//判断是竖条还是横条
     public int height; //高
     public Rectangle rect = null;
     
     
     /**
      * 功能：初始化scrollbar
      * @param _rect　边框坐标
      * @param _line　总行数
      */
     public ScrollBarCtrl(Rectangle _rect, int _line) {
        setRect(_rect);
        allLine = _line;
        curLine = 0;
        bLine = false;
        // allLine must be nonzero here, since init divides by it.
        init(height);
  }

  /**
   * 功能：根据边框长度计算滑块尺寸
   * @param _height
   */
  private void init(int _height) {
       nowHeight = _height - 2;//边框高度
       everyHeight = nowHeight/allLine;//单元高度
       everyHeight = nowHeight%allLine==0 ? everyHeight : everyHeight+1;//向上取整
       everyHeight = everyHeight<3 ? 3 : everyHeight;// 单元高度小于3时为3
       barHeight = everyHeight*curLine;//当前高度
       if (allLine -1 >0){
           // Thumb travel per line, scaled by RATE to keep the fraction: (100-15)*10000/6 =
           // 141666. With a single line this stays zero.
           everyHeightAct = (nowHeight - everyHeight)*RATE/(allLine-1);
       }
   }

   /**
    * 功能：重新设置边框坐标
    * @param rect
    */
   public void setRect(Rectangle rect) {
       // Only copies the geometry; thumb sizes are recomputed only when init runs again through
       // setIsLine.
       width = rect.getWidth();
       height = rect.getHeight();
       x = rect.getX();
       y = rect.getY();
       this.rect = rect;

  }

  public void paint(Canvas canvas) {
        canvas.save();
        canvas.clipRect(x, y, x+width, height+y);
        
        // 绘制边框和背景
        BaseFuction.fillRect(x, y, width, height, 0xff000000, canvas);
        BaseFuction.fillRect(x + 1, y + 1, width - 2, height - 2, 0xff808080, canvas);
        if(!bLine){
              // The thumb covers assignHeight lines along a vertical track.
              BaseFuction.fillRect(x + 1, y + barHeight + 1, width - 2, everyHeight * assignHeight, 0xfffefefe, canvas);
        }else{
              BaseFuction.fillRect(x + barHeight + 1, y + 1, everyHeight, height - 2, 0xfffefefe, canvas);
        }
        canvas.restore();
  }

  public int getCurrentHeight(){
      return curLine*everyHeightAct/RATE+2;
  }
  
  public int getBarheight(){
      return barHeight;
  }
  
  public int getEveryHeight(){
      return everyHeight;
  }
  
  public int getCurrentLine(){
      return curLine;
  }
  
  public int getAllLine(){
      return allLine;
  }	

  public int getAssignHeight(){
        return assignHeight;
  }
	
  public void setAssignHeight(int ass){
        assignHeight =ass;
        // Zero becomes one so the thumb never disappears.
        if (assignHeight==0){
              assignHeight = 1;
        }
  }
	
  public void setIsLine(boolean _bLine){
        bLine = _bLine;
        // Sizes are worked out again from the width, or the height for a vertical bar.
        init(bLine ? width : height);
  }	

  /**
   * 功能：传递程序里的当前行数，总行数不变
   * @param _curLine
   */
   public void setCurrentLine(int _curLine){
        curLine = _curLine;
        barHeight =everyHeightAct*curLine/RATE;
        barHeight =barHeight>nowHeight-everyHeight ? nowHeight-everyHeight:barHeight;
        // The last line pins the thumb to the end of the track, so rounding leaves no gap; the
        // line before caps any overshoot.
        barHeight =curLine+1 ==allLine ? nowHeight-everyHeight:barHeight;
   }
	
   public void setUpline(){
        curLine--;
        curLine=curLine<=0?0:curLine;
        barHeight =everyHeightAct*curLine/RATE;
        barHeight =barHeight>nowHeight-everyHeight ? nowHeight-everyHeight:barHeight;
        barHeight =curLine+1 ==allLine ? nowHeight-everyHeight:barHeight;
   }
	
   public void setDownline(){
        curLine++;
        // Moving down stops at line allLine-1.
        curLine=curLine>=allLine-1?allLine-1:curLine;
        barHeight =everyHeightAct*curLine/RATE;
        barHeight =barHeight>nowHeight-everyHeight ? nowHeight-everyHeight:barHeight;
        barHeight =curLine+1 ==allLine ? nowHeight-everyHeight:barHeight;
   }

	public void cleanUp(){
		
	}
}
