/*
 * Draws and drives a two-row menu bar at the bottom of a screen: a main row of six icon slots
 * picked from mmIndex_Array by MenuType, and an optional sub row (subMenuId 0 to 4, or -1 for
 * none) drawn above it. The constructors set the rectangle, and then init() works out slot widths
 * and centring offsets from the Globe bitmaps, so the rectangle must be set before init runs. Key
 * presses move focus between the rows and wrap the index within a row, and touches map an x
 * position to a slot. Both paths end in doSelect, which casts the host application to the screen
 * type the menu type belongs to and either switches that screen's mode or changes to another
 * screen. The focus flags, indexes and subMenuId are shared state that onDraw reads back on every
 * repaint.
 */
package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Rectangle;
import com.fenbelio.dzh.util.BaseFuction;
import com.fenbelio.dzh.util.Functions;
import com.fenbelio.dzh.view.BrowserScreen;
import com.fenbelio.dzh.view.CashRankingScreen;
import com.fenbelio.dzh.view.FutruesScreen;
import com.fenbelio.dzh.view.KlineScreen;
import com.fenbelio.dzh.view.MinuteScreen;
import com.fenbelio.dzh.view.PartstaticScreen;
import com.fenbelio.dzh.view.RegisterScreen;
import com.fenbelio.dzh.view.StockListScreen;
import com.fenbelio.dzh.view.StockMineListScreen;
import com.fenbelio.dzh.view.StockRegionListScreen;

public class MenuCtrl extends Control {

	static final int TYPE_KLINE = 3;
	static final int TYPE_MINUTE = 0;

	/**
	 * Lower band holding the main row, used to hit-test touches; SubMenu_Rect below is the upper
	 * band holding the sub row.
	 */
	private Rectangle MainMenu_Rect;
	private Rectangle SubMenu_Rect;
	/**
	 * Set by a pointer press and cleared by a release, so that onLongPress re-dispatches a press
	 * only when none is already active.
	 */
	private boolean isPress;
	/**
	 * Read only by main slot 2 under MenuType 0, where 0 opens sub row 0 and any other value opens
	 * sub row 1.
	 */
	int StockType;
	/**
	 * Row of mmIndex_Array (0 to 8); it picks the icons and decides what each main slot does in
	 * doSelect and onPointerReleased.
	 */
	int MenuType;
	/**
	 * Top of the main row, placed directly under the sub-row background that starts at y.
	 */
	int y1;
	// 每种菜单类型的主菜单图标索引
	private int mmIndex_Array[][] = {
			{ 0, 6, 10, 3, 4, 5 },
			{ 0, 1, 10, 11, 12, 5 },
			{ 0, 9, 10, 3, 4, 5 },
			{ 1, 16, 6, 15, 14, 5 },
			{ 1, 11, 12, 13, 14, 5 },
			{ 1, 16, 6, 17, 14, 5 },
			{ 1, 11, 12, 17, 14, 5 },
			{ 0, 19, 18, 14, 4, 5 },
			{ 0, 15, 18, 14, 4, 5 } };

	/**
	 * Slot width and icon centring offset for each sub row, both indexed by subMenuId.
	 */
	int submenu_offx[] = new int[5];
	int subMenu_Width[] = new int[5];

	int menu_Width;
	int menu_Height;
	int subMenu_Height;
	int mainmenu_offx;

	/**
	 * Which sub row is open; -1 hides the row, and the draw, key and touch paths all test it
	 * before indexing per-row arrays.
	 */
	public int subMenuId;
	/**
	 * The key and touch handlers set one of these flags and clear the other; while neither is set,
	 * left, right and the draw highlights do nothing.
	 */
	public boolean mainMenuFoucs;
	public boolean subMenuFoucs;

	int mainMenuIndex;
	int subMenuIndex;

	int stockMarket;
	/**
	 * Index code loaded into Globe.stockCode when main slot 3 is chosen under MenuType 4.
	 */
	private String HS300 = "SH000300";

	/**
	 * Anchors the bar to the bottom of the screen; for example, with a main background 60 high, a
	 * sub background 40 high and a screen 800 high, h = 101 and y = 800 - 101 + 1 = 700.
	 */
	public MenuCtrl(Context app, int mainMenuId, int stockType, int subMenuId) {
		super(app);
		MenuType = mainMenuId;
		this.subMenuId = subMenuId;
		stockMarket = stockType;
		int x1 = 0;
		int w = Globe.MainMenu_Bg.getWidth();
		int h = Globe.MainMenu_Bg.getHeight() + Globe.SubMenu_Bg.getHeight()
				+ 1;
		int y = Globe.fullScreenHeight - h + 1;
		setRect(new Rectangle(x1, y, w, h));
		init();
	}

	/**
	 * Uses the caller's rectangle as it is, with no bottom anchoring.
	 */
	public MenuCtrl(Context app, Rectangle rc, int mainMenuId, int stockMarket, int subMenuId) {
		super(app);
		MenuType = mainMenuId;
		this.subMenuId = subMenuId;
		this.stockMarket = stockMarket;
		setRect(rc);
		init();
	}

	/**
	 * Splits the width evenly into slots and centres each icon by halving the spare room; for
	 * example, a width of 480 gives 480 / 6 = 80 per main slot, and an icon 64 wide gives an
	 * offset of (80 - 64) >> 1 = 8. Integer division leaves any remainder unused at the right
	 * edge. It also resets both indexes and both focus flags.
	 */
	public void init() {
		y1 = y + Globe.SubMenu_Bg.getHeight();
		MainMenu_Rect = new Rectangle(x, y1, width, Globe.MainMenu_Bg.getHeight());
		SubMenu_Rect = new Rectangle(x, y, width, Globe.SubMenu_Bg.getHeight());

		menu_Width = width / mmIndex_Array[MenuType].length;
		menu_Height = Globe.Menu_Down[0].getHeight();
		mainmenu_offx = (menu_Width - Globe.Menu_Down[0].getWidth()) >> 1;

		subMenu_Width[0] = width / Globe.subMenu_Down[0].length;
		subMenu_Width[1] = width / Globe.subMenu_Down[1].length;
		subMenu_Width[2] = width / Globe.subMenu_Down[2].length;
		subMenu_Width[3] = width / Globe.subMenu_Down[3].length;
		subMenu_Width[4] = width / Globe.subMenu_Down[4].length;

		submenu_offx[0] = (subMenu_Width[0] - Globe.subMenu_Down[0][0].getWidth()) >> 1;
		submenu_offx[1] = (subMenu_Width[1] - Globe.subMenu_Down[1][0].getWidth()) >> 1;
		submenu_offx[2] = (subMenu_Width[2] - Globe.subMenu_Down[2][0].getWidth()) >> 1;
		submenu_offx[3] = (subMenu_Width[3] - Globe.subMenu_Down[3][0].getWidth()) >> 1;
		submenu_offx[4] = (subMenu_Width[4] - Globe.subMenu_Down[4][0].getWidth()) >> 1;

		subMenu_Height = Globe.subMenu_Down[0][0].getHeight();

		mainMenuIndex = 0;
		subMenuIndex = 0;
		mainMenuFoucs = false;
		subMenuFoucs = false;
	}

	public void setMenuType(int MenuType) {
		this.MenuType = MenuType;
	}

	public void setMainFocus(boolean isFoucs) {
		mainMenuFoucs = isFoucs;
	}

	public void setMainIndex(int mainIndex) {
		this.mainMenuIndex = mainIndex;
	}

	/**
	 * Ignored while no sub row is open.
	 */
	public void setSubIndex(int subIndex) {
		if (subMenuId < 0) {
		} else {
			subMenuIndex = subIndex;
		}
	}

	public void setStockType(int stockType) {
		StockType = stockType;
	}

	public void setStockMarket(int stockMarket) {
		this.stockMarket = stockMarket;
	}

	public int getMenuType() {
		return MenuType;
	}

	@Override
	public void onDraw(Canvas g) {
		drawMainMenu(g);
		drawSubMenu(g, subMenuId);
	}

	/**
	 * Each icon is drawn in its up state except the focused one, which is drawn afterwards in its
	 * down state over the highlight background.
	 */
	public void drawMainMenu(Canvas g) {
		BaseFuction.drawBitmap(Globe.MainMenu_Bg, x, y1, g);
		for (int i = 0; i < mmIndex_Array[MenuType].length; i++) {
			if (mainMenuFoucs && i == mainMenuIndex) {
				continue;
			}
			BaseFuction.drawBitmap(Globe.Menu_Up[mmIndex_Array[MenuType][i]], x + mainmenu_offx
					+ menu_Width * i, y1, g);
		}

		if (mainMenuFoucs) {
			// Pairs with the restore inside paintMainMenuBgDown, which removes the slot clip
			// again.
			g.save();
			paintMainMenuBgDown(g, mainMenuIndex);
			BaseFuction.drawBitmap(Globe.Menu_Down[mmIndex_Array[MenuType][mainMenuIndex]], x
					+ mainmenu_offx + mainMenuIndex * menu_Width, y1, g);
		}
	}

	/**
	 * Sub-row icons always come from subMenu_Down, and the focused slot gets a clipped highlight
	 * before its icon is drawn.
	 */
	public void drawSubMenu(Canvas g, int subMenuId) {
		if (subMenuId > -1) {
			BaseFuction.drawBitmap(Globe.SubMenu_Bg, x, y, g);
			for (int i = 0; i < Globe.subMenu_Down[subMenuId].length; i++) {
				if (subMenuFoucs && i == subMenuIndex) {
					continue;
				}
				BaseFuction.drawBitmap(Globe.subMenu_Down[subMenuId][i], x + submenu_offx[subMenuId]
						+ subMenu_Width[subMenuId] * i, y, g);
			}
			if (subMenuFoucs) {
				g.save();
				BaseFuction.setClip(x + subMenuIndex * subMenu_Width[subMenuId], y,
						subMenu_Width[subMenuId], subMenu_Height, g);
				BaseFuction.drawBitmap(Globe.SubMenuBg_Down, x + subMenuIndex * subMenu_Width[subMenuId], y, g);
				g.restore();
				BaseFuction.drawBitmap(Globe.subMenu_Down[subMenuId][subMenuIndex], x
						+ submenu_offx[subMenuId] + subMenuIndex * subMenu_Width[subMenuId], y, g);

				// While the sub row has focus, the main slot that opened it is also drawn as
				// pressed. Rows 0, 1 and 2 mark slot 2, and rows 4 and 3 mark slots 3 and 4 under
				// MenuType 1, otherwise slots 1 and 2. These match the slots doSelect uses to
				// toggle the rows.
				g.save();
				if (subMenuId == 0) {
					paintMainMenuBgDown(g, 2);
					BaseFuction.drawBitmap(Globe.Menu_Down[8], x + mainmenu_offx + menu_Width * 2, y1, g);

				} else if (subMenuId == 1) {
					paintMainMenuBgDown(g, 2);
					BaseFuction.drawBitmap(Globe.Menu_Down[2], x + mainmenu_offx + menu_Width * 2, y1, g);

				} else if (subMenuId == 2) {
					paintMainMenuBgDown(g, 2);
					BaseFuction.drawBitmap(Globe.Menu_Down[7], x + mainmenu_offx + menu_Width * 2, y1, g);

				} else if (subMenuId == 4) {

					if (MenuType == 1) {
						paintMainMenuBgDown(g, 3);
						BaseFuction.drawBitmap(Globe.Menu_Down[11],x + mainmenu_offx + menu_Width * 3, y1, g);
					} else {
						paintMainMenuBgDown(g, 1);
						BaseFuction.drawBitmap(Globe.Menu_Down[11],x + mainmenu_offx + menu_Width * 1, y1, g);
					}

				} else if (subMenuId == 3) {

					if (MenuType == 1) {
						paintMainMenuBgDown(g, 4);
						BaseFuction.drawBitmap(Globe.Menu_Down[12],x + mainmenu_offx + menu_Width * 4, y1, g);
					} else {
						paintMainMenuBgDown(g, 2);
						BaseFuction.drawBitmap(Globe.Menu_Down[12],x + mainmenu_offx + menu_Width * 2, y1, g);
					}

				}
			}
		}
	}

	/**
	 * Clips to one slot's rectangle, paints the pressed background and restores the canvas. The
	 * caller must call g.save() first, because this restore pops that save.
	 */
	public void paintMainMenuBgDown(Canvas g, int mainMenuIndex) {
		BaseFuction.setClip(x + menu_Width * mainMenuIndex, y1, menu_Width, menu_Height, g);
		BaseFuction.drawBitmap(Globe.MainMenuBg_Down, x + menu_Width * mainMenuIndex, y1, g);
		g.restore();
	}

	@Override
	public void onPressed(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (subMenuId < 0) {
			} else if (mainMenuFoucs) {
				mainMenuFoucs = false;
				subMenuFoucs = true;
				subMenuIndex = 0;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (subMenuFoucs) {
				subMenuFoucs = false;
				mainMenuFoucs = true;
				mainMenuIndex = 0;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (mainMenuFoucs) {
				mainMenuIndex = (mainMenuIndex - 1 + mmIndex_Array[MenuType].length)
						% mmIndex_Array[MenuType].length;
			} else if (subMenuFoucs) {
				subMenuIndex = (subMenuIndex - 1 + Globe.subMenu_Down[subMenuId].length)
						% Globe.subMenu_Down[subMenuId].length;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (mainMenuFoucs) {
				mainMenuIndex = (mainMenuIndex + 1) % mmIndex_Array[MenuType].length;
			} else if (subMenuFoucs) {
				subMenuIndex = (subMenuIndex + 1) % Globe.subMenu_Down[subMenuId].length;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
			doSelect();
			break;
		}
	}

	@Override
	public void onReleased(int keyCode) {

	}

	/**
	 * Touches outside the bar are ignored. The sub row is tested first, and only when it is shown,
	 * and each hit selects immediately through doSelect.
	 */
	@Override
	public void onPointerPressed(int x, int y) {
		if (rect.contains(x, y)) {
		} else {
			return;
		}
		Functions.Log( "menu press");
		isPress = true;
		if (subMenuId < 0) {
		} else if (SubMenu_Rect.contains(x, y)) {
			subMenuFoucs = true;
			mainMenuFoucs = false;
			subMenuIndex = getSubSelectId(x, y);
			doSelect();
			return;
		}
		if (MainMenu_Rect.contains(x, y)) {
			subMenuFoucs = false;
			mainMenuFoucs = true;
			mainMenuIndex = getMainSelectId(x, y);
			doSelect();
			return;
		}
	}

	/**
	 * After a tap, most actions drop the main highlight. Slot 5 always does, and slot 1 does under
	 * types 0 to 2, 7 and 8. Under MenuType 3 or 5, slot 2 instead leaves focus on slot 0. Other
	 * slots stay highlighted, which marks their toggled mode.
	 */
	@Override
	public void onPointerReleased(int x, int y) {
		if (mainMenuFoucs) {
			if (MenuType < 3) {
				if (mainMenuIndex == 5) {
					mainMenuFoucs = false;
				} else if (mainMenuIndex == 1) {
					mainMenuFoucs = false;
				}
			} else if (MenuType == 8 
					|| MenuType == 7) {
				if (mainMenuIndex == 5) {
					mainMenuFoucs = false;
				} else if (mainMenuIndex == 1) {
					mainMenuFoucs = false;
				} else if (mainMenuIndex == 2) {
					mainMenuFoucs = false;
				}
			} else {
				if (mainMenuIndex == 5) {
					mainMenuFoucs = false;
				}
				if (MenuType == 5 
						|| MenuType == 3) {
					if (mainMenuIndex == 2) {
						mainMenuFoucs = false;
						mainMenuIndex = 0;
						mainMenuFoucs = true;
					}
				}
			}
		}
		Functions.Log( "menu release");
		isPress = false;
	}

	@Override
	public void onPointerDragged(int x, int y) {

	}

	/**
	 * A long press acts as a fresh press only if no press is already in progress.
	 */
	@Override
	public void onLongPress(int x, int y) {
		if (!isPress) {
			onPointerPressed(x, y);
		}
	}

	/**
	 * Divides the touch x by the slot width and clamps the result to the last slot; for example,
	 * with menu_Width 80, x = 483 gives 6, which is clamped to 5.
	 */
	public int getMainSelectId(int x, int y) {
		int i = x / menu_Width;
		if (i >= mmIndex_Array[MenuType].length) {
			i = mmIndex_Array[MenuType].length - 1;
		}
		return i;
	}

	/**
	 * Same mapping for the open sub row, also capped at 5, so a tap past the last icon selects the
	 * last one.
	 */
	public int getSubSelectId(int x, int y) {
		int i = x / subMenu_Width[subMenuId];
		if (i >= Globe.subMenu_Down[subMenuId].length) {
			i = Globe.subMenu_Down[subMenuId].length - 1;
		}
		if (i >= 6) {
			i = 5;
		}
		return i;
	}

	/**
	 * Each cast assumes the host application is the screen type that goes with the current
	 * subMenuId or MenuType; any other type makes the cast throw ClassCastException. In the sub
	 * row, rows 0 and 1 map to MinuteScreen.setScreen with 2 and 3 swapped between them, rows 2
	 * and 3 map to setDDE 0 to 4 and 5 to 10, and row 4 maps index i to setKlineTimer(i + 2).
	 */
	public void doSelect() {
		if (subMenuFoucs) {
			switch (subMenuId) {
			case 0:
				if (subMenuIndex == 0) {
					((MinuteScreen) application).setScreen(1);
				} else if (subMenuIndex == 1) {
					((MinuteScreen) application).setScreen(2);
				} else if (subMenuIndex == 2) {
					((MinuteScreen) application).setScreen(3);
				}
				break;

			case 1:
				if (subMenuIndex == 0) {
					((MinuteScreen) application).setScreen(1);
				} else if (subMenuIndex == 1) {
					((MinuteScreen) application).setScreen(3);
				} else if (subMenuIndex == 2) {
					((MinuteScreen) application).setScreen(2);
				}
				break;

			case 2:
				if (subMenuIndex == 0) {
					((KlineScreen) application).setDDE(0);
				} else if (subMenuIndex == 1) {
					((KlineScreen) application).setDDE(1);
				} else if (subMenuIndex == 2) {
					((KlineScreen) application).setDDE(2);
				} else if (subMenuIndex == 3) {
					((KlineScreen) application).setDDE(3);
				} else if (subMenuIndex == 4) {
					((KlineScreen) application).setDDE(4);
				}
				break;

			case 3:
				if (subMenuIndex == 0) {
					((KlineScreen) application).setDDE(5);
				} else if (subMenuIndex == 1) {
					((KlineScreen) application).setDDE(6);
				} else if (subMenuIndex == 2) {
					((KlineScreen) application).setDDE(7);
				} else if (subMenuIndex == 3) {
					((KlineScreen) application).setDDE(8);
				} else if (subMenuIndex == 4) {
					((KlineScreen) application).setDDE(9);
				} else if (subMenuIndex == 5) {
					((KlineScreen) application).setDDE(10);
				}
				break;

			case 4:
				if (subMenuIndex == 0) {
					((KlineScreen) application).setKlineTimer(2);
				} else if (subMenuIndex == 1) {
					((KlineScreen) application).setKlineTimer(3);
				} else if (subMenuIndex == 2) {
					((KlineScreen) application).setKlineTimer(4);
				} else if (subMenuIndex == 3) {
					((KlineScreen) application).setKlineTimer(5);
				} else if (subMenuIndex == 4) {
					((KlineScreen) application).setKlineTimer(6);
				} else if (subMenuIndex == 5) {
					((KlineScreen) application).setKlineTimer(7);
				}
				break;

			}
		} else if (mainMenuFoucs) {
			switch (mainMenuIndex) {
			case 0:
				
				// Types 4 and 6 just close the screen, and types 3 and 5 return the minute view to
				// kind 0 and hide the sub row. Types 0, 1, 2, 7 and 8 open the user's list screen
				// and call removeScreenWithoutId(1000) before finishing.
				if (MenuType > 2 
						&& MenuType != 7
						&& MenuType != 8) {
					if (MenuType == 6 
							|| MenuType == 4) {
						application.finish();
					} else if (MenuType == 5 
							|| MenuType == 3) {
						if (((MinuteScreen) application).getKind() != 0) {
							subMenuId = -1;
							((MinuteScreen) application).setScreen(0);
						}
					}
				} else {
					application.changeTo(StockMineListScreen.class);
					application.removeScreenWithoutId(1000);
					application.finish();
				}
				break;
			case 1:

				if (MenuType == 0) {
					subMenuId = -1;
					((MinuteScreen) application).setScreen(0);
					application.changeTo(KlineScreen.class);
					KlineScreen.setInstance(application);
				} else if (MenuType == 1) {
					application.finish();
				} else if (MenuType == 2) {
					// Bit 4 of Globe.limits gates this entry. If it is clear, a missing user id,
					// name or password sends the user to registration, and otherwise limit dialog
					// 4 is shown; if it is set, PartstaticScreen opens with screenId 4602.
					if ((((int) (Globe.limits >>> 4) & 0x01) == 0)) {
						if (Globe.userId.length() == 0
								|| Globe.userName.length() == 0
								|| Globe.userPassWord.length() == 0) {
							application.changeTo(RegisterScreen.class);
						} else {
							application.showLimitDialog(4);
						}
					} else {
						Bundle bd = new Bundle();
						bd.putInt("screenId", 4602);
						application.changeTo(PartstaticScreen.class, bd);
						application.removeScreenWithoutId(1000);
						application.finish();
					}

				} else if (MenuType == 5 
						|| MenuType == 3) {
					((MinuteScreen) application).setScreen(1);
				} else if (MenuType == 4 
						|| MenuType == 6) {
					// Toggles sub row 4. When it opens, index 3 is focused because, through
					// setKlineTimer(index + 2), that is the entry setKlineTimer(5) stands for.
					// When opened from no row, the index is getKind() + 2 instead, so a kind of 1
					// gives 3.
					if (subMenuId == 4) {
						subMenuId = -1;
						mainMenuFoucs = false;
						if (((KlineScreen) application)
								.getKind() != 7) {
							((KlineScreen) application)
									.setKlineTimer(5);
						}
					} else if (subMenuId > -1) {
						subMenuId = 4;
						subMenuFoucs = true;
						mainMenuFoucs = false;
						subMenuIndex = 3;
						if (((KlineScreen) application)
								.getKind() != 7) {
							((KlineScreen) application)
									.setKlineTimer(5);
						}
					} else {
						subMenuId = 4;
						subMenuFoucs = true;
						mainMenuFoucs = false;
						subMenuIndex = ((KlineScreen) application).getKind() + 2;
						if (((KlineScreen) application)
								.getKind() != 7) {
							((KlineScreen) application)
									.setKlineTimer(5);
						}
					}
				} else if (MenuType == 7) {
					application.showMenuDialog("类别",
							((FutruesScreen) application).getSubTableName());
				} else if (MenuType == 8) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 4013);
					application.changeTo(CashRankingScreen.class, bd);
					application.removeScreenWithoutId(1000);
					application.finish();
				}
				break;
			case 2:
				if (MenuType == 0 
						|| MenuType == 1) {
					// This slot toggles the Level-2 row that drawSubMenu ties to slot 2: sub menu 0
					// for an index, 1 for a stock, 2 on the K-line.
					int id = MenuType == 1 ? 2 : (StockType == 0 ? 0 : 1);
					if (subMenuId == id) {
						subMenuId = -1;
						mainMenuFoucs = false;
					} else {
						subMenuId = id;
						subMenuFoucs = true;
						mainMenuFoucs = false;
						subMenuIndex = 0;
					}
				} else if (MenuType == 2) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 4500);
					application.changeTo(
							StockRegionListScreen.class, bd);
					application.removeScreenWithoutId(1000);
					application.finish();
				} else if (MenuType == 7
					|| MenuType == 8) {
					application.showMenuDialog("排序",
							((FutruesScreen) application).getSequenceName());
				} else if (MenuType == 5 
						|| MenuType == 3) {
					subMenuId = -1;
					((MinuteScreen) application).setScreen(0);
					application.changeTo(KlineScreen.class);
					KlineScreen.setInstance(application);
				} else if (MenuType == 4 
						|| MenuType == 6) {
					// Toggles sub row 3, whose index 0 is the entry for setDDE(5), the same group
					// this applies when switching over from another open row.
					if (subMenuId == 3) {
						subMenuId = -1;
						mainMenuFoucs = false;
						((KlineScreen) application).setDDE(5);
					} else if (subMenuId > -1) {
						subMenuId = 3;
						subMenuFoucs = true;
						mainMenuFoucs = false;
						subMenuIndex = 0;
						((KlineScreen) application).setDDE(5);
					} else {
						subMenuId = 3;
						subMenuFoucs = true;
						mainMenuFoucs = false;
						subMenuIndex = 0;
					}
				}
				break;
			case 3:
				// Types 0 and 2 open the ranking screen with screenId 4002, and type 1 repeats the
				// sub row 4 toggle that slot 1 does for types 4 and 6.
				if (MenuType == 2 
						|| MenuType == 0) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 4002);
					application.changeTo(
							CashRankingScreen.class, bd);
					application.removeScreenWithoutId(1000);
					application.finish();
				} else if (MenuType == 1) {
					if (subMenuId == 4) {
						subMenuId = -1;
						mainMenuFoucs = false;
						if (((KlineScreen) application)
								.getKind() != 7) {
							((KlineScreen) application)
									.setKlineTimer(5);
						}
					} else if (subMenuId > -1) {
						subMenuId = 4;
						subMenuFoucs = true;
						mainMenuFoucs = false;
						subMenuIndex = 3;
						if (((KlineScreen) application)
								.getKind() != 7) {
							((KlineScreen) application)
									.setKlineTimer(5);
						}
					} else {
						subMenuId = 4;
						subMenuFoucs = true;
						mainMenuFoucs = false;
						subMenuIndex = 3;
						if (((KlineScreen) application)
								.getKind() != 7) {
							((KlineScreen) application)
									.setKlineTimer(5);
						}
					}
				} else if (MenuType == 7
						|| MenuType == 8) {
					// Opens the browser screen on a page whose path includes Globe.wap.
					String nextUrl = "http://news.example:12345/wap/" + Globe.wap + "/market/indexqhtouch.wml";

					Bundle bd = new Bundle();
					bd.putString("nexturl", nextUrl);
					application.changeTo(BrowserScreen.class, bd);
				} else if (MenuType == 5) {
					((MinuteScreen) application).setScreen(2);
				} else if (MenuType == 6) {
					// Toggles the K-line screen between sub-screen 0 and sub-screen 1, closing the
					// sub row when it leaves 0.
					if (((KlineScreen) application).getScreenId() != 0) {
						mainMenuFoucs = false;
						((KlineScreen) application).setScreen(0);
					} else {
						subMenuId = -1;
						subMenuFoucs = false;
						((KlineScreen) application).setScreen(1);
					}

				} else if (MenuType == 4) {
					// Loads the fixed index into the shared Globe stock fields before the K-line
					// screen reads them.
					Globe.stockCode = HS300;
					Globe.stockName = "沪深300";
					application.changeTo(KlineScreen.class);
					KlineScreen.setInstance(application);
				} else if (MenuType == 3) {
					((MinuteScreen) application).setScreen(2);
				}
				break;
			case 4:
				// Types 0, 2, 7 and 8 open the stock list with screenId 1110, and type 1 toggles
				// sub row 3 as slot 2 does for types 4 and 6.
				if (MenuType == 2 
						|| MenuType == 0 
						|| MenuType == 7
						|| MenuType == 8) {
					Bundle bd = new Bundle();
					bd.putInt("screenId", 1110);
					application.changeTo(StockListScreen.class, bd);
					application.removeScreenWithoutId(1000);
					application.finish();
				} else if (MenuType == 1) {
					if (subMenuId == 3) {
						subMenuId = -1;
						mainMenuFoucs = false;
						((KlineScreen) application).setDDE(5);
					} else if (subMenuId > -1) {
						subMenuId = 3;
						subMenuFoucs = true;
						mainMenuFoucs = false;
						subMenuIndex = 0;
						((KlineScreen) application).setDDE(5);
					} else {
						subMenuId = 3;
						subMenuFoucs = true;
						mainMenuFoucs = false;
						subMenuIndex = 0;

					}

				} else if (MenuType == 5 
						|| MenuType == 3) {
					((MinuteScreen) application).setScreen(3);
				} else if (MenuType == 6 || MenuType == 4) {
					// Same toggle as slot 3 under type 6, but with sub-screen 2.
					if (((KlineScreen) application).getScreenId() != 0) {
						mainMenuFoucs = false;
						((KlineScreen) application).setScreen(0);
					} else {
						subMenuId = -1;
						subMenuFoucs = false;
						((KlineScreen) application).setScreen(2);
					}
				}
				break;
			case 5:
				// Slot 5 does the same thing under every menu type.
				application.sendFlashOnce();
				break;
			}
		}
	}

	@Override
	public void cleanUp() {
	}

}
