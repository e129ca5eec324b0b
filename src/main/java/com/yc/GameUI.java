package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * Base of the game's screens (status, shop, PK): the panel, the page tabs, the buttons and the
 * attribute training rules.
 */
public abstract class GameUI
{
	static int nUILayer;                        // 0 the page, 1 its slots
	Games game;
	MainDisp disp;
	int nDrawClass;                             // layout class of the screens' sheet
	short nGoodsSelY;
	int nSelDetailed;                           // 1 while a training roll waits for confirm or cancel
	int[] TempStatus = new int[4];
	byte[] nByteDataWH = new byte[4];
	int nGoodsTotal;

	/** Opens on the layout class of the screen being opened: 0 status, 8 PK, 9 shop. */
	GameUI(Games g)
	{
		game = g;
		disp = g.disp;
		int screen = g.getSetStatus(0, 0, false);
		// Only PK (14) and the shop (15) have their own class. Every other screen draws class 0.
		nDrawClass = screen == 14 ? 8 : screen == 15 ? 9 : 0;
	}

	abstract void drawUI(Graphics g, int ns);

	abstract void doKey(int nKey, int ns, int nPoint);

	/** The screen's panel; the status screen and the shop have page tabs (group 1 of the screens' sheet). */
	void drawRole(Graphics g, int cls, int x)
	{
		disp.drawUI(g, disp.uiSTStatus, x, 0, 0, cls, null);
		if (cls == 0 || cls == 9) {
			disp.drawUI(g, disp.uiSTStatus, x, 0, 1, cls == 0 ? 0 : 1, null);
		}
	}

	/** Button n (4 = back) whose bottom right corner is x from the right edge, at height y. */
	void drawButton(Graphics g, int x, int y, int n)
	{
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth - x, y, 2, n, null);
	}

	/** Closes the screen; the shop goes back to the status screen when UI_SMS.returnStatus is 0. */
	void ExitGameUI()
	{
		// nUILayer is static, so the next screen opens on its page rather than its slots.
		nUILayer = 0;
		game.getSetStatus(0, this instanceof UI_SMS && UI_SMS.returnStatus == 0 ? 6 : 0, true);
	}

	/** The distance between two layout points, down or across. */
	int getHeightOrWidth(int c1, int p1, int c2, int p2, boolean height)
	{
		short[] a = disp.Fin_getFrame(null, disp.uiSTStatus, 0, 0, c1, p1);
		short[] b = disp.Fin_getFrame(null, disp.uiSTStatus, 0, 0, c2, p2);
		return Math.abs(height ? b[1] - a[1] : b[0] - a[0]);
	}

	void drawAttribute(Graphics g, int x, int y, String text, int style, int size)
	{
		disp.drawString(g, x, y, text, false, null, style, size);
	}

	/** The most trained points a stat may hold at the hero's level. */
	int checkMaxStatus()
	{
		// The level is in nShortData[25], so level 12 allows 60.
		return game.player.nShortData[25] * 5;
	}

	/**
	 * Rolls TempStatus[0..3]: paid with gold each stat moves by -2..2, with diamonds by 0..3; a stat
	 * never goes past checkMaxStatus() nor below none trained.
	 */
	void ChangeStatus(int type)
	{
		XPlayer p = game.player;
		for (int i = 0; i < 4; i++) {
			int held = p.nAddXiuLianStatusPoint[i] + p.nAddStatusPoint[i];
			int roll = type == 0 ? game.getRand(5) - 2 : game.getRand(4);
			// For example, a cap of 60 with 58 held and a roll of 3 gives 2. With 1 trained point,
			// a roll of -2 gives -1, leaving none.
			TempStatus[i] = Math.max(-p.nAddXiuLianStatusPoint[i], Math.min(checkMaxStatus() - held, roll));
		}
	}

	/** Left and right turn the page: status screen and shop. */
	void InterfaceSwitch(int key, int cls)
	{
		UI_SMS.returnStatus = 0;
		game.getSetStatus(0, cls == 0 ? 15 : 6, true);
	}

	/** A touch on a page tab turns to that page. */
	void PointBar(int px, int py)
	{
		for (int i = 0; i < 2; i++) {
			short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, 0, 0, 1, i);
			// Tab boxes are 120 x 40 from their layout points. Only the tab of the other page
			// turns it, so touching the current tab does nothing.
			if (disp.isInRect(new int[] {np[0], np[1], np[0] + 120, np[1] + 40}, px, py) && (i == 0) != (nDrawClass == 0)) {
				InterfaceSwitch(-4, nDrawClass);
			}
		}
	}
}
