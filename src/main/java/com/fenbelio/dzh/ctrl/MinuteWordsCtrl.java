/*
 * Paints a bordered panel of quote figures onto a Canvas, choosing a layout in onDraw from type
 * (index, futures or stock) and mode (the page within that family). Callers push preformatted
 * strings and ARGB colour arrays through the set methods, and each paint method reads those fields
 * at fixed indices, so array lengths and slot order are part of the contract. setRect derives the
 * row pitches space and space2, which the label painters and value painters share, so labels and
 * values line up only while both use the same pitch and the same sequence of increments.
 * setFutureMoveData builds the futures rows itself from raw integers and does nothing unless
 * setFutureStaticData ran first. All drawing goes through the shared paints of BaseFuction, so a
 * colour set in one step stays in force for later steps.
 */
package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.graphics.Canvas;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Rectangle;
import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.util.BaseFuction;
import com.fenbelio.dzh.util.Drawer;

/**
 * The x, y, width, height and rect fields used by every paint method come from Control and give
 * the panel bounds, with y values below measured downward from the panel top.
 */
public class MinuteWordsCtrl extends Control {
    /**
     * Vertical pitch of one text row in the index, stock and futures layouts; setRect replaces
     * this initial value.
     */
    private int space = Drawer.NUMBER_HEIGHT + 2;
    /**
     * Row pitch for the money-flow layout (mode 5), derived by setRect from twelve rows instead of
     * thirteen.
     */
    private int space2 = Drawer.NUMBER_HEIGHT + 2;
    /**
     * onDraw treats 0 as index, 7, 8 and 17 as futures, and every other value as stock.
     */
    private int type = 0;
    private int mode = 0;

    private int market = 0;

    //−−−−−−−−−−−−−−− 指数 −−−−−−−−−−−－
    private String[] sOneDetail = null;
    /**
     * Colours parallel to sOneDetail, read at the same index as the string they tint.
     */
    private int[] iOneColor = null;
//−−−−−−−−−−−−− 股票 −−−−−−－
    private String[] sTwoDetail = null;
    /**
     * Half of this length is the number of order rows per side; sTwoDetail holds two strings per
     * row, price at 2*i and volume at 2*i+1.
     */
    private int[] iTwoColor = null;
    /**
     * Gap between order rows; written by setModeTwoData and written again by paintTheStockDetail
     * before it is used.
     */
    private int iOffh = 0;
    private String[] sTwoTheIndex = null;
    private String[] sTwoTheIndex2 = null;
    private int iOffh2 = 0;
    private int iOff3 = 0;
    private boolean bTwoTheIndexSmall = false;
//−−−−−−−−−−−−−−−−−−−−−−− 分笔成交 −−−−－－
    private String[][] sThreeDetail = null;
    /**
     * Price-column colours indexed by the same row index as sThreeDetail; iThreeColor2 tints the
     * volume column.
     */
    private int[] iThreeColor = null;
    private int[] iThreeColor2 = null;
//−−−−−−−−−−−−−−−−− 资金动态 −－
    private String[] sSixDetail = null; //dde
//−−−−−−−−−−−−−−− 期货行情面明细 −−
    private int[] iFutureStaticData = null;
    /**
     * Fifteen display slots for futures page one, rebuilt on every setFutureMoveData call;
     * sFutureTwoDetail is page two.
     */
    private String[] sFutureOneDetail = null;  //一页的明细
    private int[] iFutureOneColor = null;
    private String[] sFutureTwoDetail = null;
    private int[] iFutureTwoColor = null;

//-------------买卖十档----------------
    private String[] buy, sell;
    /**
     * One colour per level; sell and buy hold two strings per level, price at the even index and
     * volume at the odd one.
     */
    private int[] colorBuy, colorSell;
    /**
     * Gap between ten-level rows, computed in paintSellTen and reused by paintBuyTen, so the sell
     * side must be painted first.
     */
    private int iBuySellh = 0;
    /**
     * Width of the right-hand column holding the ten levels: 130 percent of Globe.arg0 in integer
     * arithmetic, e.g. 100 gives 130.
     */
    private int cellWidth = Globe.arg0 * 130 / 100;

    //－－－－－－－－－－－－－交易队列－－－－
    private String[] sellList, selldata, buyList, buydata;
    /**
     * Gap between trade-list rows, recomputed from the panel height on every paint.
     */
    private int offTradeh = 1;

    /**
     * Page tabs drawn above the panel by paintSign.
     */
    private String[] sign = {"盘", "详", "明"};

    /**
     * Starts in the stock family (type 1) on its first page (mode 0).
     */
    public MinuteWordsCtrl(Context context, WindowsManager am) {
        super(context);
        mode = 0;
        type = 1;

    }

    @Override
    public void setRect(Rectangle _rect) {
        super.setRect(_rect);
        // Thirteen text rows are laid out, and the spare height is split into sixteen slices, one
        // slice added to each row's text height; e.g. height 400 and NUMBER_HEIGHT 20 give
        // (400-260)/16 = 8, so space = 28, while space2 = (400-240)/16 + 20 = 30.
        space = (rect.height - Drawer.NUMBER_HEIGHT * 13) / 16;
        space += Drawer.NUMBER_HEIGHT;
        space2 = (rect.height - Drawer.NUMBER_HEIGHT * 12) / 16;
        space2 += Drawer.NUMBER_HEIGHT;
    }

    public void setType(int _type) {
        type = _type;
    }

    public void setMode(int _mode) {
        mode = _mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMarket(int _market) {
        market = _market;
    }

    public void setModeOneData(String[] _data, int[] _color) {
        sOneDetail = _data;
        iOneColor = _color;
    }

    /**
     * A null colour array leaves the previous data in place.
     */
    public void setModeTwoData(String[] _data, int[] _color) {
        if (_color != null) {
            sTwoDetail = _data;
            iTwoColor = _color;

            // Spreads the height over n/2 rows and n/2+1 gaps; e.g. height 400, ten colours and
            // NUMBER_HEIGHT 20 give (400-100)/6 = 50.
            iOffh = (height - iTwoColor.length / 2 * Drawer.NUMBER_HEIGHT) / ((iTwoColor.length / 2) + 1);
            // Same split over all n rows, but against the height of Globe.recMinuteWords rather
            // than this panel.
            iOff3 = (Globe.recMinuteWords.height - iTwoColor.length * Drawer.NUMBER_HEIGHT) / (iTwoColor.length + 1);
        }
    }

    /**
     * Stores the caller's arrays by reference, so later changes by the caller show up on the next
     * paint.
     */
    public void setBuySellTenItem(String[] buy, int[] colorBuy, String[] sell, int[] colorSell) {
        this.buy = buy;
        this.colorBuy = colorBuy;
        this.sell = sell;
        this.colorSell = colorSell;
    }

    public void setTradeList(String[] selldata, String[] sellList, String[] buydata, String[] buyList) {
        this.selldata = selldata;
        this.sellList = sellList;
        this.buydata = buydata;
        this.buyList = buyList;
    }

    private String[] minTitle;
    private int[] minColor;

    public void setMinTitle(String[] minTitle, int[] minColor) {
        this.minTitle = minTitle;
        this.minColor = minColor;
    }

    public void setModeThreeData(String[][] _data, int[] _color, int[] _color2) {
        sThreeDetail = _data;
        iThreeColor = _color;
        iThreeColor2 = _color2;
    }

    public void setModeSixData(String[] _data) {
        sSixDetail = _data;
    }

    //−−−−−−−−− 期货明细
    public void setFutureStaticData(int[] _data) {
        iFutureStaticData = _data;
    }

    /**
     * Requires setFutureStaticData to have been called; otherwise both pages keep their previous
     * arrays. Slots 0 to 5 are shared by both pages, slots 6 to 14 differ, and every price is
     * formatted with iFutureStaticData[1] as the second argument.
     */
    public void setFutureMoveData(int[] _data, int[] _data2) {
        if (iFutureStaticData != null) {
            //一页
            sFutureOneDetail = new String[15];
            sFutureTwoDetail = new String[15];
            iFutureOneColor = new int[15];
            iFutureTwoColor = new int[15];
            //实时价格
            int lp = _data[0];
            // The latest price fills slots 4 and 5 on both pages, coloured against
            // iFutureStaticData[7]; slot 5 takes the same colour as slot 4.
            sFutureOneDetail[4] = sFutureTwoDetail[4] = Drawer.format(lp, iFutureStaticData[1]);
            iFutureOneColor[4] = iFutureTwoColor[4] = Drawer.getColor(lp, iFutureStaticData[7]);
            sFutureOneDetail[5] = sFutureTwoDetail[5] = Drawer.formatRate(lp, iFutureStaticData[7]);
            iFutureOneColor[5] = iFutureTwoColor[5] = iFutureOneColor[4];
            // Only page one gets the change from the base in slot 6; page two uses slot 6 for
            // _data[2].
            sFutureOneDetail[6] = Drawer.formatDelta(lp, iFutureStaticData[7], iFutureStaticData[1]);
            iFutureOneColor[6] = iFutureOneColor[5]; //一页涨跌颜色

            // Page two slots 6 and 7 show _data[2] and _data[3], each coloured against the base,
            // and slot 9 shows their difference as a percentage of the base.
            sFutureTwoDetail[6] = Drawer.format(_data[2], iFutureStaticData[1]);
            iFutureTwoColor[6] = Drawer.getColor(_data[2], iFutureStaticData[7]);
            sFutureTwoDetail[7] = Drawer.format(_data[3], iFutureStaticData[1]);
            iFutureTwoColor[7] = Drawer.getColor(_data[3], iFutureStaticData[7]);
            sFutureTwoDetail[8] = Drawer.format(iFutureStaticData[3], iFutureStaticData[1]);
            iFutureTwoColor[8] = 0xffffffff;
            sFutureTwoDetail[9] = Drawer.formatPercent(_data[2] - _data[3], iFutureStaticData[7]);
            iFutureTwoColor[9] = 0xffffffff;

            // _data[4] goes to page one slot 8, _data[6] to page two slot 11, and their difference
            // to page two slot 12; e.g. 500 and 320 give 180.
            sFutureOneDetail[8] = String.valueOf(_data[4]);
            iFutureOneColor[8] = 0xffffff52;
            sFutureTwoDetail[11] = String.valueOf(_data[6]);
            iFutureTwoColor[11] = 0xff00ff00;
            int wp = (_data[4] - _data[6]);
            sFutureTwoDetail[12] = String.valueOf(wp);
            iFutureTwoColor[12] = 0xffff0000;

            sFutureOneDetail[9] = String.valueOf(_data[7]);
            iFutureOneColor[9] = 0xffffff52;

            sFutureOneDetail[7] = Drawer.format(_data[8], iFutureStaticData[1]);
            iFutureOneColor[7] = 0xffffffff;

            // _data[9] feeds page one slot 13, while _data[10] and _data[11] become volume strings
            // in slots 10 and 11.
            int js = _data[9];
            int cc = _data[10];
            int zc = _data[11];
            sFutureOneDetail[13] = Drawer.format(js, iFutureStaticData[1]);
            iFutureOneColor[13] = 0xffffffff;
            sFutureOneDetail[10] = Drawer.formatVolumn(cc);
            iFutureOneColor[10] = 0xffffffff;
            sFutureOneDetail[11] = Drawer.formatVolumn(zc);
            iFutureOneColor[11] = 0xffffffff;
            //一页日增
            sFutureOneDetail[12] = Drawer.formatDelta(cc, iFutureStaticData[6], 0);
            iFutureOneColor[12] = 0xffffffff;

            // _data[12] is formatted with a fixed 2 instead of the static field used for prices.
            sFutureTwoDetail[10] = Drawer.format(_data[12], 2);
            iFutureTwoColor[10] = 0xffffffff;

            // _data2 is read as price/volume pairs, and only the first two pairs fill slots 0 to
            // 3; prices take a colour from the base and volumes are yellow. With fewer than two
            // pairs, the unfilled slots stay null.
            for (int i = 0; i < _data2.length / 2; i++) {
                int mmj = _data2[i * 2];
                int mml = _data2[i * 2 + 1];
                if (i < 2) {
                    sFutureOneDetail[i * 2] = sFutureTwoDetail[i * 2] = Drawer.format(mmj, iFutureStaticData[1]);
                    iFutureOneColor[i * 2] = iFutureTwoColor[i * 2] = Drawer.getColor(mmj, iFutureStaticData[7]);
                    //mml 数量
                    sFutureOneDetail[i * 2 + 1] = sFutureTwoDetail[i * 2 + 1] = String.valueOf(mml);
                    iFutureOneColor[i * 2 + 1] = iFutureTwoColor[i * 2 + 1] = 0xffffff00;
                }
            }

            //一页
            sFutureOneDetail[14] = Drawer.format(iFutureStaticData[7], iFutureStaticData[1]);
            iFutureOneColor[14] = 0xffffffff;
            //二页
            sFutureTwoDetail[13] = Drawer.format(iFutureStaticData[4], iFutureStaticData[1]);
            iFutureTwoColor[13] = 0xffff0000;
            sFutureTwoDetail[14] = Drawer.format(iFutureStaticData[5], iFutureStaticData[1]);
            iFutureTwoColor[14] = 0xff00ff00;

        }
    }

    /**
     * The control ignores pointer input; the three handlers are empty.
     */
    @Override
    public void onPointerPressed(int x, int y) {
    }

    @Override
    public void onPointerReleased(int x, int y) {

    }

    @Override
    public void onPointerDragged(int x, int y) {
    }

    @Override
    public void onDraw(Canvas g) {
        super.onDraw(g);
        // The text size is set on the shared paint before anything is drawn, so every label below
        // uses Globe.gameFontHeight.
        BaseFuction.mPaint.setTextSize(Globe.gameFontHeight);
        paintFrame(g);
        if (type == 0) {//指数
            // The index layout draws only in mode 0 and only once sOneDetail is set; otherwise
            // just the frame remains.
            if (sOneDetail == null || mode != 0) {
                return;
            }
            paintTheIndex(g);
            paintTheIndexDetail(g);
        } else if (type == 7 || type == 8 || type == 17) {//期货
            // Modes other than 0 and 1 leave a futures panel showing only its frame.
            switch (mode) {
                case 0:
                    paintFutureModeOne(g);
                    paintFutrueOneModeDetail(g);
                    break;
                case 1:
                    paintFutureModeTwo(g);
                    paintFutrueTwoModeDetail(g);
                    break;
                default:
                    break;
            }
        } else {
            // This check applies to every stock mode, including 1, 3 and 5, which never read
            // sOneDetail, so those pages stay blank until it is set. Modes 4 and above 5 draw only
            // the frame and the tabs.
            if (sOneDetail == null) {
                return;
            }
            switch (mode) {
                case 0:
                    paintTheStock(g);
                    paintTheStockDetail(g);
                    break;

                case 1:
                    paintLevel2Frame(g);
                    paintSellTen(g);
                    paintBuyTen(g);
                    paintTradeList(g);
                    break;
                case 2:
                    paintTheStockTwo(g);
                    paintTheStockTwoDetail(g);
                    break;
                case 3:
                    paintTheStockThree(g);
                    break;
                case 5:
                    paintTheStockDDE(g);
                    break;
            }
            paintSign(g);
        }
    }

    /**
     * The tabs are hidden on the ten-level page (mode 1) and the money-flow page (mode 5).
     */
    private void paintSign(Canvas g) {
        if (mode == 1 || mode == 5) return;
        for (int i = 0; i < sign.length; i++) {
            int color = 0xff888888;
            // sign[0] lights up for mode 0, sign[1] for mode 2 and sign[2] for mode 3, because i >
            // 0 is compared with mode - 1; the rest stay grey.
            if ((i == 0 && mode == 0) || (i > 0 && i == mode - 1)) {
                color = 0xffffffff;
            }
            // Tab i sits at (i+1)/3 of the width, one text height above the panel top.
            Drawer.paintWords(g, sign[i], x + (width / 3 * (i + 1)), y - Drawer.NUMBER_HEIGHT, color, 24);
        }
    }

    private void paintFrame(Canvas g) {
        BaseFuction.drawRect(x, y, width - 2, height - 1, 0xffc00000, g);
    }

    /**
     * Labels run down the left edge at the pitch space, starting space - NUMBER_HEIGHT below the
     * top. The rows must stay in the order paintTheIndexDetail uses, six, then four, then three.
     */
    private void paintTheIndex(Canvas g) {
        int tmp = space - Drawer.NUMBER_HEIGHT;
        Drawer.paintWords(g, "最新", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "涨跌", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "涨幅", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "成交额", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "最高", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "最低", x + 1, y + tmp, 20);
        tmp += space;

        // Each group stops as soon as the running offset passes the panel height, so a short panel
        // shows only the rows that fit.
        if (tmp > height) return;

        BaseFuction.mPaint.setColor(0xffc00000);
        BaseFuction.mPaint4.setColor(0xffc00000);

        // A dotted separator made of one-pixel dots every three pixels across the width.
        int xTmp = x + 1;
        while (xTmp < (x + width - 1)) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            xTmp += 3;
        }
        // After a separator only space - NUMBER_HEIGHT is added, so the next row starts one gap
        // below the line instead of a full row.
        tmp += space - Drawer.NUMBER_HEIGHT;

        if (tmp > height) return;

        Drawer.paintWords(g, "总市值", x + 1, y + tmp, 20);
        tmp += space;

        if (tmp > height) return;

        Drawer.paintWords(g, "流通市", x + 1, y + tmp, 20);
        tmp += space;

        if (tmp > height) return;

        Drawer.paintWords(g, "均价", x + 1, y + tmp, 20);
        tmp += space;

        if (tmp > height) return;

        Drawer.paintWords(g, "加权均价", x + 1, y + tmp, 20);
        tmp += space;

        if (tmp > height) return;
        BaseFuction.mPaint.setColor(0xffc00000);

        xTmp = x + 1;
        while (xTmp < (x + width - 1)) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            xTmp += 3;
        }
        tmp += space - Drawer.NUMBER_HEIGHT;

        if (tmp > height) return;

        Drawer.paintWords(g, "上涨", x + 1, y + tmp, 20);
        // The counted-unit suffix is right-aligned in the final three rows, leaving room for the
        // value that paintTheIndexDetail draws to its left.
        Drawer.paintWords(g, "家", x + width - Drawer.NUMBER_HEIGHT - 2, y + tmp, 20);
        tmp += space;

        if (tmp > height) return;
        Drawer.paintWords(g, "平盘", x + 1, y + tmp, 20);
        Drawer.paintWords(g, "家", x + width - Drawer.NUMBER_HEIGHT - 2, y + tmp, 20);

        tmp += space;

        if (tmp > height) return;

        Drawer.paintWords(g, "下跌", x + 1, y + tmp, 20);
        Drawer.paintWords(g, "家", x + width - Drawer.NUMBER_HEIGHT - 2, y + tmp, 20);
        tmp += space;

        if (tmp > height) return;
    }

    /**
     * Label column for stock page two in groups of six, four and three rows, matching the slot
     * groups of paintTheStockTwoDetail.
     */
    private void paintTheStockTwo(Canvas g) {
        int tmp = space - Drawer.NUMBER_HEIGHT;
        Drawer.paintWords(g, "最新", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "均价", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "涨跌", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "涨幅", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "总手", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "现手", x + 1, y + tmp, 20);
        tmp += space;

        if (tmp > height) return;


        BaseFuction.mPaint4.setColor(0xffc00000);
        int xTmp = x + 1;
        while (xTmp < (x + width - 1)) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            xTmp += 3;
        }
        tmp += space - Drawer.NUMBER_HEIGHT;

        if (tmp > height) return;

        Drawer.paintWords(g, "换手", x + 1, y + tmp, 20);
        tmp += space;

        if (tmp > height) return;
        Drawer.paintWords(g, "量比", x + 1, y + tmp, 20);

        tmp += space;

        if (tmp > height) return;


        // Each character of this label is drawn separately, one text height apart.
        Drawer.paintWords(g, "内", x + 1, y + tmp, 20);
        Drawer.paintWords(g, "盘", x + 1 + Drawer.NUMBER_HEIGHT, y + tmp, 20);
        tmp += space;
        if (tmp > height) return;


        Drawer.paintWords(g, "外", x + 1, y + tmp, 20);
        Drawer.paintWords(g, "盘", x + 1 + Drawer.NUMBER_HEIGHT, y + tmp, 20);
        tmp += space;
        if (tmp > height) return;

        BaseFuction.mPaint.setColor(0xffc00000);
        xTmp = x + 1;
        while (xTmp < (x + width - 1)) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            xTmp += 3;
        }
        tmp += space - Drawer.NUMBER_HEIGHT;

        if (tmp > height) return;

        Drawer.paintWords(g, "最高", x + 1, y + tmp, 20);
        tmp += space;

        if (tmp > height) return;

        Drawer.paintWords(g, "最低", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) return;

        Drawer.paintWords(g, "昨收", x + 1, y + tmp, 20);
    }

    /**
     * Values are right-aligned against x + width - 4 at the same pitch and the same separator gaps
     * as paintTheIndex, so it needs at least thirteen strings and thirteen colours.
     */
    private void paintTheIndexDetail(Canvas g) {
        if (sOneDetail == null) return;

        int tmp = space - Drawer.NUMBER_HEIGHT;
        for (int i = 0; i < 6; i++) {
            BaseFuction.mPaint2.setColor(iOneColor[i]);
            // Slot 3 gets a unit suffix. Seven or more characters are shortened by StringToBill
            // and marked 亿, while shorter strings keep 万; both are shifted left by one text height
            // to make room for the suffix.
            if (i == 3) {
                if (sOneDetail[i].length() >= 7) {
                    Drawer.drawNumber(g, StringToBill(sOneDetail[i]), x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp, 24);
                    Drawer.paintWords(g, "亿", x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp - 2, 20);
                } else {
                    Drawer.drawNumber(g, sOneDetail[i], x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp, 24);
                    Drawer.paintWords(g, "万", x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp - 2, 20);
                }
            } else {
                Drawer.drawNumber(g, sOneDetail[i], x + width - 4, y + tmp, 24);
            }
            tmp += space;
        }

        // Matches the separator gap in paintTheIndex so values stay level with their labels.
        tmp += space - Drawer.NUMBER_HEIGHT;
        for (int i = 6; i < 10; i++) {
            BaseFuction.mPaint2.setColor(iOneColor[i]);
            Drawer.drawNumber(g, sOneDetail[i], x + width - 4, y + tmp, 24);
            tmp += space;
        }

        tmp += space - Drawer.NUMBER_HEIGHT;

        for (int i = 10; i < 13; i++) {
            BaseFuction.mPaint2.setColor(iOneColor[i]);
            // The final three values end one text height further left, leaving room for the 家
            // suffix.
            Drawer.drawNumber(g, sOneDetail[i], x + width - Drawer.NUMBER_HEIGHT - 4, y + tmp, 24);
            tmp += space;
        }
    }

    /**
     * Draws the frame for stock page one: a horizontal line at half height and a vertical line
     * after the narrow label column, with four single-character labels spaced evenly.
     */
    private void paintTheStock(Canvas g) {
        BaseFuction.mPaint.setColor(0xffc00000);
        g.drawLine(x + 1, y + height / 2, x + width - 2, y + height / 2, BaseFuction.mPaint);
        g.drawLine(x + 2 + Drawer.NUMBER_HEIGHT, y, x + 2 + Drawer.NUMBER_HEIGHT, y + height - 1, BaseFuction.mPaint);
        // Four rows and five equal gaps; e.g. height 400 and NUMBER_HEIGHT 20 give offy 64, with
        // rows at 64, 148, 232 and 316.
        int offy = (rect.height - Drawer.NUMBER_HEIGHT * 4) / 5;
        int tmp = offy;
        Drawer.paintWords(g, "卖", x + 1, y + tmp, 20);
        tmp += Drawer.NUMBER_HEIGHT + offy;
        Drawer.paintWords(g, "盘", x + 1, y + tmp, 20);
        tmp += Drawer.NUMBER_HEIGHT + offy;
        Drawer.paintWords(g, "买", x + 1, y + tmp, 20);
        tmp += Drawer.NUMBER_HEIGHT + offy;
        Drawer.paintWords(g, "盘", x + 1, y + tmp, 20);

    }

    /**
     * Paints the order rows stored by setModeTwoData, with the upper half above the middle line
     * and the lower half below it.
     */
    private void paintTheStockDetail(Canvas g) {

        if (iTwoColor == null) return;

        // Saves the canvas state and clips to the panel; restore at the end undoes both.
        g.save();
        BaseFuction.setClip(x, y, width, height, g);
        int tmp = x + 14 + Drawer.NUMBER_HEIGHT;
        // Fits five rows per half; e.g. height 400 and NUMBER_HEIGHT 20 give iOffh = (200-100)/5 =
        // 20 and it = (200-100-80)/2 = 10, with it never below 1.
        iOffh = (height / 2 - Drawer.NUMBER_HEIGHT * 5) / 5;
        int it = (height / 2 - Drawer.NUMBER_HEIGHT * 5 - iOffh * 4) / 2;
        it = it <= 0 ? 1 : it;
        // The upper rows are numbered n/2 - i, so the count falls toward the middle line; the
        // price uses colour iTwoColor[i] and the volume is right-aligned in grey.
        for (int i = 0; i < (iTwoColor.length / 2); i++) {
            BaseFuction.mPaint2.setColor(0xffc0c0c0);
            Drawer.drawNumber(g, "" + (iTwoColor.length / 2 - i), tmp, y + (iOffh + Drawer.NUMBER_HEIGHT) * i + it, 20);
            Drawer.drawNumber(g, "" + sTwoDetail[i * 2 + 1], x + width - 4, y + (iOffh + Drawer.NUMBER_HEIGHT) * i + it, 24);

            BaseFuction.mPaint2.setColor(iTwoColor[i]);
            Drawer.drawNumber(g, sTwoDetail[i * 2], Drawer.NUMBER_WIDTH + tmp + 2, y + (iOffh + Drawer.NUMBER_HEIGHT) * i + it, 20);
        }

        // Lower rows count up from 1 below the middle, and the row position uses i - 5, which
        // starts at row 0 when the array holds ten colours.
        for (int i = (iTwoColor.length / 2); i < iTwoColor.length; i++) {
            BaseFuction.mPaint2.setColor(0xffc0c0c0);
            Drawer.drawNumber(g, "" + (i - iTwoColor.length / 2 + 1), tmp, y + height / 2 + (iOffh + Drawer.NUMBER_HEIGHT) * (i - 5) + it, 20);
            Drawer.drawNumber(g, "" + sTwoDetail[i * 2 + 1], x + width - 4, y + height / 2 + (iOffh + Drawer.NUMBER_HEIGHT) * (i - 5) + it, 24);

            BaseFuction.mPaint2.setColor(iTwoColor[i]);
            Drawer.drawNumber(g, sTwoDetail[i * 2], Drawer.NUMBER_WIDTH + tmp + 2, y + height / 2 + (iOffh + Drawer.NUMBER_HEIGHT) * (i - 5) + it, 20);
        }

        g.restore();
    }

    /**
     * Draws the ten-level frame: two verticals bounding the label strip of the right column, the
     * middle line, and two short horizontals just above and below the middle across the left
     * trade-list area.
     */
    private void paintLevel2Frame(Canvas g) {
        g.save();
        BaseFuction.setClip(x, y, width, height, g);
        BaseFuction.mPaint4.setColor(0xffc00000);

        int w = cellWidth;
        BaseFuction.drawLine(x + width - w + 2 + Drawer.NUMBER_HEIGHT, y, x + width - w + 2 + Drawer.NUMBER_HEIGHT, y + height - 1, g);
        BaseFuction.drawLine(x + width - w, y, x + width - w, y + height - 1, g);
        BaseFuction.drawLine(x + 1, y + height / 2, x + width - 2, y + height / 2, g);

        BaseFuction.drawLine(x + 1, y + height / 2 - Drawer.NUMBER_HEIGHT - 2, x + width - w, y + height / 2 - Drawer.NUMBER_HEIGHT - 2, g);
        BaseFuction.drawLine(x + 1, y + height / 2 + Drawer.NUMBER_HEIGHT + 3, x + width - w, y + height / 2 + Drawer.NUMBER_HEIGHT + 3, g);

        g.restore();
    }

    /**
     * Paints the sell levels in the right column of the upper half.
     */
    private void paintSellTen(Canvas g) {
        if (colorSell == null) return;
        g.save();
        BaseFuction.setClip(x, y, width, height, g);

        // These locals shadow the control's bounds, so the rest of this method works inside the
        // right column of the upper half.
        int x = this.x + this.width - cellWidth;
        int y = this.y + 2;
        int width = cellWidth;
        int height = this.height / 2;
        // The row gap is taken from colorBuy's length, not colorSell's, so colorBuy must be set
        // too; e.g. a half height of 300, ten levels and NUMBER_HEIGHT 20 give (300-200)/10 = 10,
        // with rows starting at y+5 and 30 pixels apart.
        iBuySellh = (height - colorBuy.length * Drawer.NUMBER_HEIGHT) / colorBuy.length;

        BaseFuction.mPaint.setColor(0xffc00000);
        BaseFuction.mPaint4.setColor(0xffc00000);

        BaseFuction.drawLine(x + 2 + Drawer.NUMBER_WIDTH, y, x + 2 + Drawer.NUMBER_WIDTH, y + height - 1, g);

        int offy = (height - Drawer.NUMBER_HEIGHT * 4) / 5;

        // The two label characters sit at the second and fourth of four evenly spaced row slots.
        int tmp = offy + Drawer.NUMBER_HEIGHT * 2;
        Drawer.paintWords(g, "卖", x + 1, y + tmp, 20);
        tmp += offy * 2 + Drawer.NUMBER_HEIGHT;
        Drawer.paintWords(g, "盘", x + 1, y + tmp, 20);
        tmp = x + 4 + Drawer.NUMBER_WIDTH * 2;
        // Levels are numbered length - i, so with ten levels the last entry, next to the middle
        // line, is level 1.
        for (int i = 0; i < colorSell.length; i++) {
            BaseFuction.mPaint2.setColor(0xffc0c0c0);
            Drawer.drawNumber(g, "" + (colorSell.length - i), tmp, iBuySellh * i + y + iBuySellh / 2 + Drawer.NUMBER_HEIGHT * i, 24);
            Drawer.drawNumber(g, "" + sell[(i) * 2 + 1], x + width - 4, iBuySellh * i + y + iBuySellh / 2 + Drawer.NUMBER_HEIGHT * i, 24);

            BaseFuction.mPaint2.setColor(colorSell[i]);
            Drawer.drawNumber(g, sell[(i) * 2], Drawer.NUMBER_WIDTH + tmp - 6, iBuySellh * i + y + iBuySellh / 2 + Drawer.NUMBER_HEIGHT * i, 20);
        }

        g.restore();
    }

    /**
     * Mirror of paintSellTen for the lower half, relying on iBuySellh from that method.
     */
    private void paintBuyTen(Canvas g) {
        if (colorBuy == null) return;
        g.save();
        BaseFuction.setClip(x, y, width, height, g);

        int x = this.x + this.width - cellWidth;
        int y = this.y + this.height / 2 + 2;
        int width = cellWidth;
        int height = this.height / 2;
        BaseFuction.mPaint4.setColor(0xffc00000);
        BaseFuction.drawLine(x + 2 + Drawer.NUMBER_WIDTH, y, x + 2 + Drawer.NUMBER_WIDTH, y + height - 1, g);

        int offy = (height - Drawer.NUMBER_HEIGHT * 4) / 5;
        int tmp = offy + Drawer.NUMBER_HEIGHT * 2;
        Drawer.paintWords(g, "买", x + 1, y + tmp, 20);
        tmp += offy * 2 + Drawer.NUMBER_HEIGHT;
        Drawer.paintWords(g, "盘", x + 1, y + tmp, 20);
        tmp = x + 4 + Drawer.NUMBER_WIDTH * 2;
        for (int i = 0; i < colorBuy.length; i++) {
            BaseFuction.mPaint2.setColor(0xffc0c0c0);
            // Buy levels count up from 1 at the top of the lower half, so colorBuy[0] and buy[1]
            // belong to level 1.
            Drawer.drawNumber(g, "" + (i + 1), tmp, iBuySellh * i + y + iBuySellh / 2 + Drawer.NUMBER_HEIGHT * i, 24);
            Drawer.drawNumber(g, "" + buy[i * 2 + 1], x + width - 4, iBuySellh * i + y + iBuySellh / 2 + Drawer.NUMBER_HEIGHT * i, 24);
            BaseFuction.mPaint2.setColor(colorBuy[i]);
            Drawer.drawNumber(g, buy[(i) * 2], Drawer.NUMBER_WIDTH + tmp - 6, iBuySellh * i + y + iBuySellh / 2 + Drawer.NUMBER_HEIGHT * i, 20);
        }
        g.restore();
    }

    /**
     * Paints the order queues in the area left of the ten-level column: the sell queue grows
     * upward from the middle line, and the buy queue grows downward from it.
     */
    private void paintTradeList(Canvas g) {
        g.save();
        BaseFuction.setClip(x, y, width, height, g);

        BaseFuction.mPaint.setColor(0xff262626);
        // This local narrows width to the area left of the ten-level column for the rest of the
        // method.
        int width = this.width - cellWidth;

        int xt = x + (width) / 2;
        int yt = (y + height / 4);
        BaseFuction.drawBitmap(Globe.img_sail, xt, yt, 3, g);

        xt = x + (width) / 2;
        yt = (y + height / 2 + height / 4);
        BaseFuction.drawBitmap(Globe.img_buy, xt, yt, 3, g);


        BaseFuction.mPaint4.setColor(0xffff0000);
        BaseFuction.drawLine(x, y + height / 2, x + width - 2, y + height / 2, g);

        int line, tmp;
        if (selldata != null) {
            //盘面
            offTradeh = 1;
            line = (height / 2) / (offTradeh + Drawer.NUMBER_HEIGHT);
            while ((height / 2 - offTradeh * (line + 1) - Drawer.NUMBER_HEIGHT * line) >= 0) {
                offTradeh++;
            }
            offTradeh--;
            int offy = (height / 2 - offTradeh * (line + 1) - Drawer.NUMBER_HEIGHT * line) / 2;
            tmp = offTradeh + Drawer.NUMBER_HEIGHT;
            //卖 1笔
            BaseFuction.mPaint2.setColor(colorSell[9]);
            Drawer.drawNumber(g, "1", x + 6, y + height / 2 - tmp + 2, 20);
            BaseFuction.mPaint.setColor(colorSell[9]);
            BaseFuction.drawArc(x + 3, y + height / 2 - tmp + Drawer.NUMBER_HEIGHT / 2 - 7, Drawer.NUMBER_HEIGHT + 1, Drawer.NUMBER_HEIGHT + 1, 0, 360, g);
            Drawer.drawNumber(g, selldata[0], x + Drawer.NUMBER_WIDTH * 3, y + height / 2 - tmp + 2, 20);
            //卖 挂单量
            BaseFuction.mPaint2.setColor(0xffffff52);
            // Centres the volume on a point eleven digit widths into a fifteen-digit band that is
            // itself centred in the area.
            int itx = x + (width - Drawer.NUMBER_WIDTH * 15 - Drawer.NUMBER_HEIGHT) / 2 + Drawer.NUMBER_WIDTH * 11;
            Drawer.drawNumber(g, sell[19], itx - (sell[19].length() * Drawer.NUMBER_WIDTH) / 2, y + height / 2 - tmp + 2, 20);

            BaseFuction.mPaint2.setColor(0xff8a8a8a);
            Drawer.drawNumber(g, selldata[1], x + width - 6 - Drawer.NUMBER_HEIGHT, y + height / 2 - tmp + 2, 24);
            Drawer.paintWords(g, "笔", x + width - 3 - Drawer.NUMBER_HEIGHT, y + height / 2 - tmp, 20);
            //卖单均量
            Drawer.drawNumber(g, getAverage(sell[19], selldata[1]), x + width - Drawer.NUMBER_HEIGHT * 2 - 4 - Drawer.NUMBER_WIDTH, y + height / 2 - line * tmp - offy + 2, 24); //均手
            Drawer.paintWords(g, "手", x + width - Drawer.NUMBER_HEIGHT * 2 - 2 - Drawer.NUMBER_WIDTH, y + height / 2 - line * tmp - offy, 20);

            Drawer.drawNumber(g, "/", x + width - Drawer.NUMBER_HEIGHT - 3, y + height / 2 - line * tmp - offy + 2, 24);
            Drawer.paintWords(g, "笔", x + width - Drawer.NUMBER_HEIGHT - 2, y + height / 2 - line * tmp - offy, 20);

            //卖单列表
            if (sellList != null) {
                // Entries fill count columns per row and line-1 rows, working upward from the row
                // above the level-1 row.
                int count = width / (Drawer.NUMBER_WIDTH * 3);
                for (int i = 0; i < (line - 1) * count; i++) {
                    // When the list ends before the grid does, "..." is drawn only if the order
                    // count in selldata[1] exceeds the entries shown; that string must parse as an
                    // integer here.
                    if (i >= sellList.length) {
                        if (Integer.parseInt(selldata[1]) > i) {
                            Drawer.drawNumber(g, "...", x - 5 + ((i % count) + 1) * (width / count), y - offy + height / 2 + 2 - (i / count % line + 2) * tmp, 24);
                        }
                        break;
                    }
                    BaseFuction.mPaint2.setColor(0xff00ff00);
                    // A list that nearly fills the grid is cut short: e.g. five columns and nine
                    // lines give 40 cells, so indices 0 to 36 are drawn, 37 shows "...", and 38
                    // and 39 stay empty.
                    if (sellList.length >= (line - 1) * count - 1) {
                        if (i < (line - 1) * count - 3) {
                            Drawer.drawNumber(g, sellList[i], x - 5 + ((i % count) + 1) * (width / count), y - offy + height / 2 + 2 - (i / count % line + 2) * tmp, 24);

                        } else if (i == (line - 1) * count - 3) {
                            Drawer.drawNumber(g, "...", x - 5 + ((i % count) + 1) * (width / count), y - offy + height / 2 + 2 - (i / count % line + 2) * tmp, 24);
                        }
                    } else {
                        Drawer.drawNumber(g, sellList[i], x - 5 + ((i % count) + 1) * (width / count), y - offy + height / 2 + 2 - (i / count % line + 2) * tmp, 24);

                    }
                }
            }
        }

        // The buy queue mirrors the sell queue using level 1 at colorBuy[0] and buy[1], with its
        // first row just below the middle line.
        if (buydata != null) {
            offTradeh = 1;
            line = (height / 2) / (offTradeh + Drawer.NUMBER_HEIGHT);
            while ((height / 2 - offTradeh * (line + 1) - Drawer.NUMBER_HEIGHT * line) >= 0) {
                offTradeh++;
            }
            offTradeh--;
            int offy = (height / 2 - offTradeh * (line + 1) - Drawer.NUMBER_HEIGHT * line) / 2;
            tmp = offTradeh + Drawer.NUMBER_HEIGHT;

            //买 1笔
            BaseFuction.mPaint2.setColor(colorBuy[0]);
            Drawer.drawNumber(g, "1", x + 6, y + height / 2 + offTradeh + 2, 20);
            BaseFuction.mPaint.setColor(colorBuy[0]);
            BaseFuction.drawArc(x + 3, y + height / 2 - 7 + offTradeh + Drawer.NUMBER_HEIGHT / 2, Drawer.NUMBER_HEIGHT + 1, Drawer.NUMBER_HEIGHT + 1, 0, 360, g);
            Drawer.drawNumber(g, buydata[0], x + Drawer.NUMBER_WIDTH * 3, y + height / 2 + offTradeh + 2, 20);
            //买 挂单量
            BaseFuction.mPaint2.setColor(0xffffff52);
            int itx = x + (width - Drawer.NUMBER_WIDTH * 15 - Drawer.NUMBER_HEIGHT) / 2 + Drawer.NUMBER_WIDTH * 11;
            Drawer.drawNumber(g, buy[1], itx - (buy[1].length() * Drawer.NUMBER_WIDTH) / 2, y + height / 2 + offTradeh + 2, 20);

            BaseFuction.mPaint2.setColor(0xff8a8a8a);
            Drawer.drawNumber(g, buydata[1], x + width - 6 - Drawer.NUMBER_HEIGHT, y + height / 2 + offTradeh + 2, 24);
            Drawer.paintWords(g, "笔", x + width - 3 - Drawer.NUMBER_HEIGHT, y + height / 2 + offTradeh, 20);
            //买单均量
            Drawer.drawNumber(g, getAverage(buy[1], buydata[1]), x + width - Drawer.NUMBER_HEIGHT * 2 - 4 - Drawer.NUMBER_WIDTH, y + height / 2 + (line - 1) * tmp + offy + 2, 24);
            Drawer.paintWords(g, "手", x + width - Drawer.NUMBER_HEIGHT * 2 - 2 - Drawer.NUMBER_WIDTH, y + height / 2 + (line - 1) * tmp + offy, 20);

            Drawer.drawNumber(g, "/", x + width - Drawer.NUMBER_HEIGHT - 3, y + height / 2 + (line - 1) * tmp + offy + 2, 24);
            Drawer.paintWords(g, "笔", x + width - Drawer.NUMBER_HEIGHT - 2, y + height / 2 + (line - 1) * tmp + offy, 20);

            //买单列表
            if (buyList != null) {
                int count = width / (Drawer.NUMBER_WIDTH * 3);
                for (int i = 0; i < (line - 1) * count; i++) {
                    if (i >= buyList.length) {
                        if (Integer.parseInt(buydata[1]) > i) {
                            // Rows here are offset by +1 pitch and added, so the buy grid grows
                            // downward from the row below level 1.
                            Drawer.drawNumber(g, "...", x - 5 + ((i % count) + 1) * (width / count), y + offy + height / 2 + 2 + (i / count % line + 1) * tmp, 24);
                        }
                        break;
                    }
                    BaseFuction.mPaint2.setColor(0xffff5252);
                    if (buyList.length >= (line - 1) * count - 1) {
                        if (i < (line - 1) * count - 3) {
                            Drawer.drawNumber(g, buyList[i], x - 5 + ((i % count) + 1) * (width / count), y + offy + height / 2 + 2 + (i / count % line + 1) * tmp, 24);

                        } else if (i == (line - 1) * count - 3) {
                            Drawer.drawNumber(g, "...", x - 5 + ((i % count) + 1) * (width / count), y + offy + height / 2 + 2 + (i / count % line + 1) * tmp, 24);
                        }
                    } else {
                        Drawer.drawNumber(g, buyList[i], x - 5 + ((i % count) + 1) * (width / count), y + offy + height / 2 + 2 + (i / count % line + 1) * tmp, 24);
                    }

                }
            }

        }
        g.restore();
    }

    /**
     * Returns the volume per order to one decimal, or "-" when either input is "-" or the count is
     * "0". It works in tenths: 12345/10 gives 12345 → "1234"; 250/10 gives 250 → "25.0"; 5/10
     * gives 5 → "0.5". Values above 999 tenths lose the decimal, and any other non-numeric input
     * throws NumberFormatException.
     */
    private String getAverage(String a, String b) { //单均手
        String s;
        if (a.equals("-") || b.equals("-") || b.equals("0")) {
            s = "-";
            return s;
        }
        int it = Integer.parseInt(a) * 10 / Integer.parseInt(b);
        if (it > 999) {
            s = String.valueOf((it) / 10);
        } else {
            if (it > 9) {
                StringBuffer sb = new StringBuffer();
                sb.append(it / 10).append(".").append(it % 10);
                s = sb.toString();
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("0.").append(it);
                s = sb.toString();
            }
        }
        return s;
    }

    /**
     * Same thirteen right-aligned values in groups of six, four and three as paintTheIndexDetail,
     * but with no unit suffixes.
     */
    private void paintTheStockTwoDetail(Canvas g) {
        if (sOneDetail == null) return;
        int tmp = space - Drawer.NUMBER_HEIGHT;
        for (int i = 0; i < 6; i++) {
            BaseFuction.mPaint2.setColor(iOneColor[i]);
            Drawer.drawNumber(g, sOneDetail[i], x + width - 4, y + tmp, 24);
            tmp += space;
        }

        tmp += space - Drawer.NUMBER_HEIGHT;
        for (int i = 6; i < 10; i++) {
            BaseFuction.mPaint2.setColor(iOneColor[i]);
            Drawer.drawNumber(g, sOneDetail[i], x + width - 4, y + tmp, 24);
            tmp += space;
        }
        tmp += space - Drawer.NUMBER_HEIGHT;
        for (int i = 10; i < 13; i++) {
            BaseFuction.mPaint2.setColor(iOneColor[i]);
            Drawer.drawNumber(g, sOneDetail[i], x + width - 4, y + tmp, 24);
            tmp += space;
        }
    }

    /**
     * Paints a header row and a rule, then as many of the newest sThreeDetail rows as fit, each
     * holding a first field, a price and a volume.
     */
    private void paintTheStockThree(Canvas g) {
        int tmp = 2;
        BaseFuction.mPaint.setColor(0xffc00000);
        Drawer.paintWords(g, "时", x + 1 + Drawer.NUMBER_HEIGHT, y + tmp, 20);
        Drawer.paintWords(g, "价", x + 1 + Drawer.NUMBER_HEIGHT * 5, y + tmp, 20);
        Drawer.paintWords(g, "量", x + width - 1, y + tmp, 24);
        tmp += Drawer.NUMBER_HEIGHT + 2;
        g.drawLine(x + 1, y + tmp, x + width - 2, y + tmp, BaseFuction.mPaint);
        tmp += 3;
        // An empty or missing list still leaves the header drawn.
        if (sThreeDetail == null || sThreeDetail.length == 0) return;
        int heightThere = height - tmp;
        int cellHeight = 7;
        // Row count uses a minimum gap of 7, then the gap widens to the largest value where n rows
        // and n-1 gaps fit; e.g. 300 pixels and NUMBER_HEIGHT 20 give 11 rows and a gap of 8.
        int cellListNum = heightThere / (Drawer.NUMBER_HEIGHT + cellHeight);
        int allIndex = sThreeDetail.length;
        while (heightThere - (cellListNum - 1) * cellHeight - Drawer.NUMBER_HEIGHT * cellListNum >= 0) {
            cellHeight++;
        }
        cellHeight--;
        // Shows the last cellListNum rows; e.g. 25 rows and room for 11 start at index 14, and a
        // short list starts at 0.
        if ((allIndex - cellListNum) > 0) {
            allIndex = allIndex - cellListNum;
        } else {
            allIndex = 0;
        }

        //添加 成交时间
        int tmpIndex = allIndex;
        while (sThreeDetail[tmpIndex][0].length() < 4) {
            tmpIndex--;
            if (tmpIndex < 0) {
                break;
            }
        }
        if (tmpIndex >= 0 && sThreeDetail[tmpIndex][0].length() > 4) {
            sThreeDetail[allIndex][0] = sThreeDetail[tmpIndex][0];
        }
        for (int i = allIndex; i < cellListNum + allIndex; i++) {
            if (i < sThreeDetail.length) {
                // First fields under four characters are drawn yellow and indented one digit;
                // longer ones are grey and flush left.
                if (sThreeDetail[i][0].length() < 4) {
                    BaseFuction.mPaint2.setColor(0xffffff00);
                    Drawer.drawNumber(g, sThreeDetail[i][0], x + 2 + Drawer.NUMBER_WIDTH * 1, y + tmp, 24);

                } else {
                    BaseFuction.mPaint2.setColor(0xffc0c0c0);
                    Drawer.drawNumber(g, sThreeDetail[i][0], x + 2, y + tmp, 20);
                }
                BaseFuction.mPaint2.setColor(iThreeColor[i]);
                Drawer.drawNumber(g, sThreeDetail[i][1], x + 2 + Drawer.NUMBER_WIDTH * 3, y + tmp, 20);
                BaseFuction.mPaint2.setColor(iThreeColor2[i]);
                Drawer.drawNumber(g, sThreeDetail[i][2], x + width - 4, y + tmp, 24);
                tmp += Drawer.NUMBER_HEIGHT + cellHeight;
            } else {
                break;
            }
        }
    }

    /**
     * Paints the money-flow page: labels in groups of two, two, two and six rows at pitch space2,
     * with dotted separators between groups, then the values from sSixDetail.
     */
    private void paintTheStockDDE(Canvas g) {
        int tmp = space2 - Drawer.NUMBER_HEIGHT;
        Drawer.paintWords(g, "总卖", x + 1, y + tmp, 20);
        tmp += space2;
        Drawer.paintWords(g, "均价", x + 1, y + tmp, 20);
        tmp += space2;
        BaseFuction.mPaint.setColor(0xffff0000);
        BaseFuction.mPaint4.setColor(0xffff0000);
        int xTmp = x + 1;
        while (xTmp < (x + width - 1)) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            xTmp += 3;
        }
        tmp += space2 - Drawer.NUMBER_HEIGHT;
        Drawer.paintWords(g, "总买", x + 1, y + tmp, 20);
        tmp += space2;
        Drawer.paintWords(g, "均价", x + 1, y + tmp, 20);
        tmp += space2;
        xTmp = x + 1;
        while (xTmp < (x + width - 1)) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            xTmp += 3;
        }
        tmp += space2 - Drawer.NUMBER_HEIGHT;
        Drawer.paintWords(g, "ddx", x + 1, y + tmp, 20);
        tmp += space2;
        Drawer.paintWords(g, "单数差", x + 1, y + tmp, 20);
        tmp += space2;
        xTmp = x + 1;
        while (xTmp < (x + width - 1)) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            xTmp += 3;
        }
        tmp += space2 - Drawer.NUMBER_HEIGHT;
        Drawer.paintWords(g, "特大买单", x + 1, y + tmp, 0xffff0000, 20);
        tmp += space2;
        Drawer.paintWords(g, "特大卖单", x + 1, y + tmp, 0xff00ff00, 20);
        tmp += space2;
        Drawer.paintWords(g, "大买单", x + 1, y + tmp, 0xfffe4644, 20);
        tmp += space2;
        Drawer.paintWords(g, "大卖单", x + 1, y + tmp, 0xff42ff46, 20);
        tmp += space2;
        Drawer.paintWords(g, "中买单", x + 1, y + tmp, 0xfffe8789, 20);
        tmp += space2;
        Drawer.paintWords(g, "中卖单", x + 1, y + tmp, 0xff89fe89, 20);


        // Needs twelve strings; the value offsets repeat the label increments, separator gaps
        // included, so rows stay aligned.
        if (sSixDetail == null) return;
        tmp = space2 - Drawer.NUMBER_HEIGHT;
        BaseFuction.mPaint2.setColor(0xffffff00);
        Drawer.drawNumber(g, sSixDetail[0], x + width - 4, y + tmp, 24);
        tmp += space2;
        BaseFuction.mPaint2.setColor(0xff52ff52);
        Drawer.drawNumber(g, sSixDetail[1], x + width - 4, y + tmp, 24);
        tmp += space2;
        tmp += space2 - Drawer.NUMBER_HEIGHT;
        BaseFuction.mPaint2.setColor(0xffffff00);
        Drawer.drawNumber(g, sSixDetail[2], x + width - 4, y + tmp, 24);
        tmp += space2;
        BaseFuction.mPaint2.setColor(0xffff5254);
        Drawer.drawNumber(g, sSixDetail[3], x + width - 4, y + tmp, 24);
        tmp += space2;
        tmp += space2 - Drawer.NUMBER_HEIGHT;
        BaseFuction.mPaint2.setColor(0xffffffff);
        Drawer.drawNumber(g, sSixDetail[4], x + width - 4, y + tmp, 24);
        tmp += space2;
        Drawer.drawNumber(g, sSixDetail[5], x + width - 4, y + tmp, 24);
        tmp += space2;
        tmp += space2 - Drawer.NUMBER_HEIGHT;

        BaseFuction.mPaint2.setColor(0xffff0000);
        // The last six values end one text height early so the 笔 suffix fits at the right edge.
        Drawer.drawNumber(g, sSixDetail[6], x + width - 6 - Drawer.NUMBER_HEIGHT, y + tmp, 24);
        Drawer.paintWords(g, "笔", x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp - (Drawer.NUMBER_HEIGHT - Drawer.NUMBER_HEIGHT) / 2, 20);
        tmp += space2;

        BaseFuction.mPaint2.setColor(0xff00ff00);
        Drawer.drawNumber(g, sSixDetail[7], x + width - 6 - Drawer.NUMBER_HEIGHT, y + tmp, 24);
        Drawer.paintWords(g, "笔", x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp - (Drawer.NUMBER_HEIGHT - Drawer.NUMBER_HEIGHT) / 2, 20);
        tmp += space2;

        BaseFuction.mPaint2.setColor(0xfffe4644);
        Drawer.drawNumber(g, sSixDetail[8], x + width - 6 - Drawer.NUMBER_HEIGHT, y + tmp, 24);
        Drawer.paintWords(g, "笔", x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp - (Drawer.NUMBER_HEIGHT - Drawer.NUMBER_HEIGHT) / 2, 20);
        tmp += space2;
        BaseFuction.mPaint2.setColor(0xff42ff46);
        Drawer.drawNumber(g, sSixDetail[9], x + width - 6 - Drawer.NUMBER_HEIGHT, y + tmp, 24);
        Drawer.paintWords(g, "笔", x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp - (Drawer.NUMBER_HEIGHT - Drawer.NUMBER_HEIGHT) / 2, 20);
        tmp += space2;

        BaseFuction.mPaint2.setColor(0xfffe8789);
        Drawer.drawNumber(g, sSixDetail[10], x + width - 6 - Drawer.NUMBER_HEIGHT, y + tmp, 24);
        Drawer.paintWords(g, "笔", x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp - (Drawer.NUMBER_HEIGHT - Drawer.NUMBER_HEIGHT) / 2, 20);
        tmp += space2;
        BaseFuction.mPaint2.setColor(0xff89fe89);
        Drawer.drawNumber(g, sSixDetail[11], x + width - 6 - Drawer.NUMBER_HEIGHT, y + tmp, 24);
        Drawer.paintWords(g, "笔", x + width - 4 - Drawer.NUMBER_HEIGHT, y + tmp - (Drawer.NUMBER_HEIGHT - Drawer.NUMBER_HEIGHT) / 2, 20);
    }

    //−−−−−− 期货明细
    private void paintFutureModeOne(Canvas g) {
        // Labels for futures page one in groups of four, five and four rows, with a dotted line
        // and an early stop once the offset passes the panel height.
        int tmp = space - Drawer.NUMBER_HEIGHT;
        Drawer.paintWords(g, "卖出", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "买入", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "最新", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "涨幅", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }

        BaseFuction.mPaint.setColor(0xffc00000);
        BaseFuction.mPaint4.setColor(0xffc00000);
        int xTmp = x + 1;
        while (xTmp < (x + width - 1)) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            xTmp += 3;
        }
        tmp += space - Drawer.NUMBER_HEIGHT;

        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "涨跌", x + 1, y + tmp, 20);
        tmp += space;

        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "均价", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "总手", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "现手", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "持仓", x + 1, y + tmp, 20);
        tmp += space;

        if (tmp > height) {
            return;
        }
        BaseFuction.mPaint.setColor(0xffc00000);
        xTmp = x + 1;
        while (xTmp < (x + width - 1)) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            xTmp += 3;
        }
        tmp += space - Drawer.NUMBER_HEIGHT;

        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "增仓", x + 1, y + tmp, 20);
        tmp += space;

        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "日增", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "结算", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "前结", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }
    }

    /**
     * Draws page one slots in the row order set up by paintFutureModeOne and the slot layout
     * filled by setFutureMoveData.
     */
    private void paintFutrueOneModeDetail(Canvas g) {
        if (sFutureOneDetail == null) return;

        int tmp = space - Drawer.NUMBER_HEIGHT;

        // Rows 0 and 1 each show a price/volume pair (slots 0–3) with the price three digits left
        // of the volume; i = 2 and 3 draw nothing and do not advance, so slots 4 and 5 land on
        // rows 3 and 4.
        for (int i = 0; i < 6; i++) {
            if (i < 2) {
                BaseFuction.mPaint2.setColor(iFutureOneColor[i * 2]);
                Drawer.drawNumber(g, sFutureOneDetail[i * 2], x + width - 4 - Drawer.NUMBER_WIDTH * 3, y + tmp, 24);

                BaseFuction.mPaint2.setColor(iFutureOneColor[i * 2 + 1]);
                Drawer.drawNumber(g, sFutureOneDetail[i * 2 + 1], x + width - 4, y + tmp, 24);
                tmp += space;
            } else if (i >= 4) {
                BaseFuction.mPaint2.setColor(iFutureOneColor[i]);
                Drawer.drawNumber(g, sFutureOneDetail[i], x + width - 4, y + tmp, 24);
                tmp += space;
            }
        }

        tmp += space - Drawer.NUMBER_HEIGHT;
        // Slots 6 to 10 then 11 to 14 fill the five-row and four-row groups after each separator
        // gap.
        for (int i = 6; i < 11; i++) {
            BaseFuction.mPaint2.setColor(iFutureOneColor[i]);
            Drawer.drawNumber(g, sFutureOneDetail[i], x + width - 4, y + tmp, 24);
            tmp += space;
        }
        tmp += space - Drawer.NUMBER_HEIGHT;

        for (int i = 11; i < 15; i++) {
            BaseFuction.mPaint2.setColor(iFutureOneColor[i]);
            Drawer.drawNumber(g, sFutureOneDetail[i], x + width - 4, y + tmp, 24);
            tmp += space;
        }

    }

    /**
     * Labels for futures page two, grouped four, five and four like page one, so
     * paintFutrueTwoModeDetail can reuse the same row walk.
     */
    private void paintFutureModeTwo(Canvas g) {

        int tmp = space - Drawer.NUMBER_HEIGHT;
        //显示项目
        Drawer.paintWords(g, "卖出", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "买入", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "最新", x + 1, y + tmp, 20);
        tmp += space;
        Drawer.paintWords(g, "涨幅", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }

        BaseFuction.mPaint.setColor(0xffc00000);
        BaseFuction.mPaint4.setColor(0xffc00000);
        int xTmp = x + 1;
        while (xTmp < (x + width - 1)) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            xTmp += 3;
        }
        tmp += space - Drawer.NUMBER_HEIGHT;
        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "最高", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "最低", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "昨收", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "振幅", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "量比", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }

        //条线
        BaseFuction.mPaint.setColor(0xffc00000);
        xTmp = x + 1;
        while (xTmp < (x + width - 1)) {
            BaseFuction.drawLine(xTmp, y + tmp, xTmp, y + tmp, g);
            xTmp += 3;
        }
        tmp += space - Drawer.NUMBER_HEIGHT;
        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "内盘", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "外盘", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "涨停", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }
        Drawer.paintWords(g, "跌停", x + 1, y + tmp, 20);
        tmp += space;
        if (tmp > height) {
            return;
        }
    }

    /**
     * Same row walk as paintFutrueOneModeDetail, reading the page two slots.
     */
    private void paintFutrueTwoModeDetail(Canvas g) {
        if (sFutureTwoDetail == null) return;

        int tmp = space - Drawer.NUMBER_HEIGHT;
        for (int i = 0; i < 6; i++) {
            if (i < 2) {
                BaseFuction.mPaint2.setColor(iFutureTwoColor[i * 2]);
                Drawer.drawNumber(g, sFutureTwoDetail[i * 2], x + width - 4 - Drawer.NUMBER_WIDTH * 3, y + tmp, 24);

                BaseFuction.mPaint2.setColor(iFutureTwoColor[i * 2 + 1]);
                Drawer.drawNumber(g, sFutureTwoDetail[i * 2 + 1], x + width - 4, y + tmp, 24);
                tmp += space;
            } else if (i >= 4) {
                BaseFuction.mPaint2.setColor(iFutureTwoColor[i]);
                Drawer.drawNumber(g, sFutureTwoDetail[i], x + width - 4, y + tmp, 24);
                tmp += space;
            }
        }
        tmp += space - Drawer.NUMBER_HEIGHT;
        for (int i = 6; i < 11; i++) {
            BaseFuction.mPaint2.setColor(iFutureTwoColor[i]);
            Drawer.drawNumber(g, sFutureTwoDetail[i], x + width - 4, y + tmp, 24);
            tmp += space;
        }

        tmp += space - Drawer.NUMBER_HEIGHT;

        for (int i = 11; i < 15; i++) {
            BaseFuction.mPaint2.setColor(iFutureTwoColor[i]);
            Drawer.drawNumber(g, sFutureTwoDetail[i], x + width - 4, y + tmp, 24);
            tmp += space;
        }
    }

    /**
     * Drops the last four digits and, if fewer than six digits remain, appends a point and the
     * following digits up to position six. For example, "12345678" becomes "1234.56", "1234567"
     * becomes "123.456", and a ten-digit string keeps its first six digits with no fraction;
     * callers pass at least seven characters.
     */
    private String StringToBill(String _num) {
        int index = _num.length();
        StringBuffer sb = new StringBuffer(_num);
        sb.delete(index - 4, index);
        index = sb.length();
        if (index < 6) {
            sb.append(".");
            sb.append(_num.substring(index, 6));
        }
        return sb.toString();
    }

    /**
     * Nothing is released; the control holds only references set by its callers.
     */
    @Override
    public void cleanUp() {
    }

}
