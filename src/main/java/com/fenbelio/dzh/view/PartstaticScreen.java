/*
 * Shows a paged, sortable table of per-stock period statistics for one market list chosen by
 * screenId: 7-day and 30-day change and turnover, latest price and change. init maps screenId to
 * an index into the parallel arrays listName, screenIDArray, requestID and requestKind, builds the
 * table and menu controls, and sends the first request. httpCompleted decodes the 2103 reply into
 * row strings and colours for TableCtrl. Paging, sort field and the 0/1 turn flag are kept in
 * beginID, indexMenu and turn, and each change to them is followed by sendPartList so the next
 * request carries the new state. Selecting a row hands its code and name to MinuteScreen through
 * Globe.
 */
package com.fenbelio.dzh.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.R;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.ctrl.MenuCtrl;
import com.fenbelio.dzh.ctrl.TableCtrl;
import com.fenbelio.dzh.http.Request;
import com.fenbelio.dzh.http.Response;
import com.fenbelio.dzh.http.StructRequest;
import com.fenbelio.dzh.http.StructResponse;
import com.fenbelio.dzh.util.Drawer;
import com.fenbelio.dzh.util.Functions;

public class PartstaticScreen extends WindowsManager {
    /**
     * Column titles; their count sets the width of every data and colour row, and column 7 repeats
     * the stock code that codes holds for the same row.
     */
    String[] headers = {"股票名称","7日涨幅","7日换手","30日涨幅","30日换手","最新","涨幅","股票代码"};

    int keyCode;

    private MenuCtrl menuCtrl;
    private TableCtrl tableCtrl;

    /**
     * Values sent as the sort-field byte, picked by indexMenu; indexMenu starts at 1, so the first
     * request sends 5.
     */
    private int[] menuNShow = { 1, 5, 7, 6,8 };

    private FrameLayout m_FrameLayout;

    /**
     * Flag written after the sort field; menu items ending in _1 set it to 0, those ending in _2
     * set it to 1, and clickSpecItem flips it on the first page.
     */
    private int turn;
    private String[] listName = {"沪深Ａ股","上证Ａ股","上证Ｂ股","深证Ａ股","深证Ｂ股","中小板块","板块市场"};
    /**
     * Parallel to listName, requestID and requestKind, and the position of screenId here is the
     * index used for all of them: 4605 gives index 3, list byte 21 and the title 深证Ａ股.
     */
    private int[] screenIDArray = new int[] { 4602, 4603, 4604, 4605, 4606, 4607, 4608 };
    
    private int[] requestID = { 0, 11, 12, 21, 22, 1, 105 };
    /**
     * Every entry is 1 and nothing here changes them, so sendPartList takes its second branch.
     */
    private int[] requestKind = { 1, 1,1, 1, 1, 1, 1};
    /**
     * Stock codes of the rows last received, in table-row order so a selected row index maps
     * straight to its code; null until the first reply arrives.
     */
    private String[] codes = null;
    private int index = 0;
    private int indexMenu = 1;

    public PartstaticScreen() {
        number = Globe.Table_Number;
    }

    @Override
    public void clean() {
    }

    @Override
    public void destroy() {
    }

    /**
     * 【阶段统计】协议2103;
     */
    private void sendPartList(boolean bChange) {
        // Both branches use protocol 2103; the first byte chooses between sending the free-stock
        // vector and a market query made of list id, sort field, turn flag, first row and page
        // size.
        StructRequest output = null;
        if(requestKind[index] == 2) {
            output = new StructRequest(2103);
            output.writeByte(2);
            output.writeVector(Globe.vecFreeStock);
        } else {
            output = new StructRequest(2103);
            output.writeByte(1);
            output.writeByte(requestID[index]);
            output.writeByte(menuNShow[indexMenu]);
            output.writeByte(turn);
            output.writeShort(beginID);
            output.writeShort(number);
        }
        Request request = new Request(output, screenId);
        sendRequest(request, true);
        setAutoRequest(request);
        // output is closed last, after the Request holding it has been sent and registered.
        output.cloese();
    }
    
    /**
     * Zero-based position of the first row requested; the title shows it plus 1, so beginID 0 with
     * 20 rows reads [1-20].
     */
    private int beginID = 0;
    /**
     * Page size, taken from Globe.Table_Number in the constructor and sent as the requested row
     * count.
     */
    private int number;

    @Override
    public void httpException(Exception e) {
    }

    @Override
    public void httpCompleted(Response resp) {
        try {
            byte[] tmp = resp.getData(2103);
            if (tmp != null) {
                StructResponse reader = new StructResponse(tmp);
                // Row count; a count of zero gives zero-length arrays and an empty table.
                int length = reader.readShort();
                String[][] data = new String[length][headers.length];
                codes = new String[length];
                int[][] colors = new int[length][headers.length];
                int end = 0;
                int rank = length - 1;
                tableCtrl.setMoreInfo(false);
                // Only a reply that fills the whole page marks the table as having more rows; a
                // shorter one leaves that false.
                if(length == number){
                    tableCtrl.setMoreInfo(true);
                }
                // With end 0, Math.abs(i - rank) + end equals rank - i, so records fill rows from
                // 0 upward in the order read: for length 3, i = 2, 1, 0 writes rows 0, 1, 2.
                for (int i = rank; i >= end; i--) {
                    codes[Math.abs(i - rank) + end] = reader.readString();
                    data[Math.abs(i - rank) + end][0] = reader.readString();
                    colors[Math.abs(i - rank) + end][0] = Color.YELLOW;
                    // Record layout: code, name, decimal count, one skipped byte, latest price lp,
                    // comparison price cp, four skipped ints, the four period figures, a flag
                    // byte, and on screen 4608 one extra short. Every field must be read in this
                    // order or the rest of the reply shifts.
                    int decLen = reader.readByte();// 小数位数
                    reader.readByte();
                    
                    int lp = reader.readInt();
                    int cp = reader.readInt();
                    reader.readInt();

                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    
                    int zf7 = reader.readInt();
                    int hs7 = reader.readInt();
                    int zf30 = reader.readInt();
                    int hs30 = reader.readInt();

                    // The period figure is offset by 10000 and paired with a base of 10000, the
                    // same value-against-base form that formatRate and getColor receive as lp
                    // against cp for column 6.
                    data[Math.abs(i - rank) + end][1] = Drawer.formatRate(zf7 + 10000, 10000);
                    colors[Math.abs(i - rank) + end][1] = Drawer.getColor(zf7 + 10000, 10000);
                    data[Math.abs(i - rank) + end][2] = Drawer.formatRate(hs7 + 10000, 10000);
                    colors[Math.abs(i - rank) + end][2] = Color.CYAN;
                    // Turnover is shown unsigned and in cyan, so a leading plus sign from
                    // formatRate is dropped.
                    if(data[Math.abs(i - rank) + end][2].startsWith("+")){
                        data[Math.abs(i - rank) + end][2] = data[Math.abs(i - rank) + end][2].substring(1);
                    }

                    data[Math.abs(i - rank) + end][3] = Drawer.formatRate(zf30 + 10000, 10000);
                    colors[Math.abs(i - rank) + end][3] = Drawer.getColor(zf30 + 10000, 10000);
                    data[Math.abs(i - rank) + end][4] = Drawer.formatRate(hs30 + 10000, 10000);
                    colors[Math.abs(i - rank) + end][4] = Color.CYAN;
                    if(data[Math.abs(i - rank) + end][4].startsWith("+")){
                        data[Math.abs(i - rank) + end][4] = data[Math.abs(i - rank) + end][4].substring(1);
                    }
                    
                    // decLen from the record sets how many decimals the price is formatted with.
                    data[Math.abs(i - rank) + end][5] = Drawer.formatPrice(lp, decLen);
                    colors[Math.abs(i - rank) + end][5] = Drawer.getColor(lp, cp);

                    data[Math.abs(i - rank) + end][6] = Drawer.formatRate(lp, cp);
                    // The change column reuses the price colour, since both are derived from lp
                    // against cp.
                    colors[Math.abs(i - rank) + end][6] = colors[Math.abs(i - rank) + end][5];

                    int bt = reader.readByte();
                    // A flag of 1 turns the name white; any other value leaves it yellow.
                    if(bt == 1) {
                        colors[Math.abs(i - rank) + end][0] = Color.WHITE;
                    }

                    data[Math.abs(i - rank) + end][7] = codes[Math.abs(i - rank) + end];
                    colors[Math.abs(i - rank) + end][7] = Color.YELLOW;

                    // Records on screen 4608 carry one extra short, which is read and dropped to
                    // keep the following records aligned.
                    if (screenId == 4608) {
                        reader.readShort();
                    }
                }
                // One trailing short after all records is read and not used.
                reader.readShort();
                tableCtrl.setData(data, colors);
                super.setTitle("阶段统计");
                super.setCenterTitle(listName[index]+"["+(beginID+1)+"-"+(beginID+length)+"]");
            }
        } catch (Exception ex) {
            // A decoding error is printed and swallowed, so setData and the titles are not reached
            // for that reply.
            ex.printStackTrace();
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps screenId in Globe so init can restore it when the activity is recreated.
        Globe.saveScreenId = screenId;
    }

    @Override
    public void init() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        screenId = bundle.getInt("screenId");
        // After recreation the value saved in Globe takes precedence over the intent extra.
        if (savedInstanceState != null) {
            screenId = Globe.saveScreenId;
        }
        // Screen 4600 builds no views or controls, so tableCtrl and menuCtrl stay null; the null
        // checks in the input handlers cover that case.
        switch (screenId) {
            case 4600:
                break;
            default:
                this.setContentView(R.layout.partstaticsub_layout);
                m_FrameLayout = (FrameLayout) findViewById(R.id.partstaticframelayout);
                tableCtrl = new TableCtrl(this, true);
                tableCtrl.setHead(headers, false); // tableHeader
                m_FrameLayout.addView(tableCtrl);
                // If screenId is not found in screenIDArray, index stays 0 and the first list is
                // used.
                for (int i = 0; i < screenIDArray.length; i++) {
                    if (screenIDArray[i] == screenId) {
                        index = i;
                        break;
                    }
                }
                tableCtrl.setScroll(false);
                //menuCtrl
                FrameLayout menuFrameLayout = (FrameLayout) findViewById(R.id.partstatic_menu);
                menuCtrl = new MenuCtrl(this,2,0,-1);
                menuFrameLayout.addView(menuCtrl);

                AlertFlipper = (FrameLayout)findViewById(R.id.partstatic_alert);
                setAlert();
                // First page request: beginID 0, turn 0, and the sort field from indexMenu 1.
                sendPartList(false);
                break;
        }

    }
    
    /**
     * Pages or re-sorts according to the table state and returns true when it sent a new request.
     * State 2 with beginID above 0 steps back, and state 3 steps forward, by number - 1, so
     * adjacent pages share one row: with number 20, beginID 0 goes to 19, and 19 goes back to 0.
     * State 2 on the first page flips turn instead. Each case puts in a fresh TableCtrl before
     * requesting.
     */
    public boolean clickSpecItem() {
        boolean ret = false;
        if(tableCtrl.state == 2 && beginID > 0) {
            beginID -= number-1;
            // Clamps the step back, so beginID 5 with number 20 lands on 0 rather than -14.
            beginID = beginID < 0?0:beginID;
            tableCtrl = new TableCtrl(this,true);
            tableCtrl.setHead(headers,false);
            m_FrameLayout.removeAllViews();
            m_FrameLayout.addView(tableCtrl);
            sendPartList(false);
            ret = true;
        } else if(tableCtrl.state == 3) {
            beginID += number-1;
            tableCtrl = new TableCtrl(this,true);
            tableCtrl.setHead(headers,false);
            m_FrameLayout.removeAllViews();
            m_FrameLayout.addView(tableCtrl);
            sendPartList(false);
            ret = true;

        } else if(tableCtrl.state == 2 && beginID == 0) {
            turn = (byte) (turn == 0 ? 1:0);
            tableCtrl = new TableCtrl(this,true);
            tableCtrl.setHead(headers,false);
            m_FrameLayout.removeAllViews();
            m_FrameLayout.addView(tableCtrl);
            sendPartList(false);
            ret = true;
        }
        return ret;
    }
    
    
    /**
     * Looks up the selected row index in codes, whose order matches the table set in
     * httpCompleted, takes the name from column 0, and opens MinuteScreen with both in Globe.
     * Nothing happens before the first reply.
     */
    public void goToMinute() {
        if (codes != null) {
            Globe.stockCode = codes[tableCtrl.getSelectIndex()];
            Globe.stockName = tableCtrl.getSelectItem()[0];
            this.changeTo(MinuteScreen.class);
            MinuteScreen.getOtherInstance(this);
        }
    }

    @Override
    public void onFlingLeft() {
        if (tableCtrl != null) {
            tableCtrl.CtrlFlingLeft();
        }
    }

    @Override
    public void onFlingRight() {
        if (tableCtrl != null) {
            tableCtrl.CtrlFlingRight();
        }
    }

    @Override
    public void onFlingUp() {
        if (tableCtrl != null) {
            tableCtrl.CtrlFlingUp();
        }
    }

    @Override
    public void onFlingDown() {
        if (tableCtrl != null) {
            tableCtrl.CtrlFlingDown();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Functions.Log("keyCode=" + keyCode);
        // Holds the pressed key until onKeyUp resets it to 0.
        this.keyCode = keyCode;
        switch (this.keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Only the seven list screens open the minute view; 4600 ignores the centre key.
                switch (screenId) {
                    case 4602:
                    case 4603:
                    case 4604:
                    case 4605:
                    case 4606:
                    case 4607:
                    case 4608:
                        //先找到选中的
                        goToMinute();
                        break;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                // 菜单出现window定制
                if (mMenu == null) {
                    // Without a created menu the key is reported unhandled and super is not
                    // called.
                    return false;
                }
                if (screenId != 4600) {
                    mMenu.setGroupVisible(R.id.partstatic_group1, true);//设置菜单组的状态 可视
                } else {
                    mMenu.setGroupVisible(R.id.partstatic_group1, false);//设置菜单组的状态  不可视
                }
                break;
            default:
                // Other keys go to the table, which receives the matching release in onKeyUp.
                if (tableCtrl != null) {
                    tableCtrl.onPressed(keyCode);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Functions.Log("release=" + keyCode);
        this.keyCode = 0;
        if (tableCtrl != null) {
            tableCtrl.onReleased(keyCode);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tableCtrl != null) {
            int touchAction = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            x += 0;
            // Converts to the controls' coordinates by removing the offset Globe.beginY; x is
            // unchanged.
            y -= Globe.beginY;
            // The gesture detector sees every event, and the same event still goes to the controls
            // below.
            mGestureDetector.onTouchEvent(event);
            switch (touchAction) {
                case MotionEvent.ACTION_DOWN:
                    tableCtrl.onPointerPressed(x, y);
                    // menuCtrl is created together with tableCtrl in init, so the tableCtrl check
                    // also covers it.
                    menuCtrl.onPointerPressed(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    tableCtrl.onPointerReleased(x, y);
                    menuCtrl.onPointerReleased(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    tableCtrl.onPointerDragged(x, y);
                    break;
                default:
                    break;
            }
        }
        // Every touch is reported as handled, including on screen 4600.
        return true;
    }

    @Override
    public void LongPressControl(MotionEvent e) {
        if (tableCtrl != null) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            y -= Globe.beginY;
            tableCtrl.onLongPress(x, y);
            menuCtrl.onLongPress(x,y);
        }
    }

    public void onCreateOptionMenu(Menu menu) {
        super.createMenu(R.menu.partstatic_menu, menu);
        // The menu group is hidden only on screen 4600, as in the menu-key branch of onKeyDown.
        if (screenId != 4600) {
            mMenu.setGroupVisible(R.id.partstatic_group1, true);
        }else {
            mMenu.setGroupVisible(R.id.partstatic_group1, false);
        }
    }

    @Override
    public void onOptionMenuSelect(int id) {
        switch (id) {
            case R.id.partstatic_menuitem0_1:
            case R.id.partstatic_menuitem1_1:
            case R.id.partstatic_menuitem2_1:
            case R.id.partstatic_menuitem3_1:
            case R.id.partstatic_menuitem4_1:
                turn = 0;
                // Each sort field's item and its k_1 and k_2 take three ids from partstatic_menuitem0,
                // so dividing the offset by 3 gives the menuNShow index. An offset of 6 gives 2.
                indexMenu = (id - R.id.partstatic_menuitem0) / 3;
                sendPartList(true);
                break;
            case R.id.partstatic_menuitem0_2:
            case R.id.partstatic_menuitem1_2:
            case R.id.partstatic_menuitem2_2:
            case R.id.partstatic_menuitem3_2:
            case R.id.partstatic_menuitem4_2:
                turn = 1;
                // Any of the three ids in a field's group gives the same quotient, so _2 items map
                // to the same menuNShow entry as their _1 items.
                indexMenu = (id - R.id.partstatic_menuitem0) / 3;
                sendPartList(true);
                break;
            case R.id.partstatic_menuitem6:
            case R.id.partstatic_menuitem7:
            case R.id.partstatic_menuitem8:
            case R.id.partstatic_menuitem9:
            case R.id.partstatic_menuitem10:
            case R.id.partstatic_menuitem11:
            case R.id.partstatic_menuitem12:
                Bundle bd = new Bundle();
                // The seven market items have consecutive ids, so the offset from the first is
                // 0 to 6 in screenIDArray.
                bd.putInt("screenId", screenIDArray[id - R.id.partstatic_menuitem6]);
                // The chosen market opens as a new instance of this screen and the current one
                // finishes, so the previous list is not left on the back stack.
                changeTo(PartstaticScreen.class, bd);
                finish();
                break;
        }
    }

    @Override
    public void update() {
        if (tableCtrl != null) {
            // postInvalidate only schedules a redraw, so it is safe from a non-UI thread.
            tableCtrl.postInvalidate();
        }
        if (menuCtrl != null) {
            menuCtrl.postInvalidate();
        }
    }
}
