package com.yc;

import android.content.Context;
import android.graphics.Point;

import java.util.Random;
import java.util.Vector;

import billing.SmsBilling;
import sevn.android.api.lcdui.Graphics;

/**
 * The game: its frame, its rules and the map's objects. GameThread runs one frame every 40 ms.
 */
public class Games
{
	static final int TILE = 40;                 // grid cell in map pixels
	/** Price of each shop offer, by offer id. */
	static final int[] PRICE = {0, 2, 2, 4, 2, 0, 0, 2, 6, 6};
	/** Thresholds of the titles: 5..9 money, 16..17 potions used, 18..19 souls. */
	static final int[] TITLE = {0, 0, 0, 0, 0, 10000, 100000, 1000000, 10000000, 99999999,
			0, 0, 0, 0, 0, 0, 100, 1000, 1000, 100000};
	/**
	 * Directions 4..7 step on both axes: 4 is down-right, 5 up-right, 6 up-left and 7 down-left,
	 * each moving speed px along x and along y.
	 */
	private static final int[] DX = {0, 1, 0, -1, 1, 1, -1, -1};
	private static final int[] DY = {1, 0, -1, 0, 1, -1, -1, 1};

	/** Black-screen state of the map buffer. */
	static class BufferMap
	{
		boolean cntBlackScreen2;
	}

	public MainDisp disp;
	XPlayer player;
	GamesData gamesData;
	GameShare gameshare;
	BufferMap bufferMap = new BufferMap();
	int bUpdate;
	int iconW = 54, iconW2 = 27;
	String[] StrWords = new String[101];
	int SelectPlayer;                           // hero class 0..2
	int PlayerSkillNum = 7;                     // skills per class
	int[] nGameStatus = new int[4];             // 0: frame count
	Vector nother = new Vector();               // effects on screen, int[] {x, y, anim, frame}
	int[][] nGameTask = new int[16][5];
	int nTaskCount;
	int lastButton, QTEButton, SkillButtonTime;
	short[] SkillNum;
	int[] nWorkData = new int[8];               // 6, 7: camera offset
	boolean inUI;
	GameUI ui;
	int CombineLevel = 1;
	boolean ScreenCenter;
	Point DrawYPPoint = new Point(), DrawYGPoint = new Point();
	Vector triggerVector = new Vector();
	boolean nDrawGetGoods, nDrawHurtUI, gameOver, drawClock;
	int ClockTime;
	int useRedItemTime, useBlueItemTime;
	short[][] nObjItem = {{0, 0}};              // the map's objects: row 0 the hero, column 1 sprite type
	XObj[] objs = new XObj[0];                  // the map's objects besides the hero
	XObj mapEdge;                               // what passAble answers at the map's edge
	int mapW, mapH, mapColour;                  // current map, in cells
	boolean[] titles = new boolean[20];
	private final int[] status = new int[4];    // 0 screen, 2 map id
	private final int[] npcStatus = new int[256];
	private final Random rand = new Random();

	public Games(Context context)
	{
		StrWords[39] = "The bag is full";
		StrWords[40] = "That stack is full";
		StrWords[41] = " gold ";
		StrWords[99] = "Level up! Level ";
		StrWords[100] = " reached";
		disp = new MainDisp(context, this);
		gamesData = new GamesData(this);
		gameshare = new GameShare(this);
		mapEdge = new XObj(this);
		mapEdge.init(false);
		mapEdge.nDrawPos = new short[1][1];
		player = new XPlayer(this);
		// Tables hold two entries a row, so size / 2 is the row count. Potions take the first rows
		// of nArrayGoods, and items follow from nGoodsOffset.
		player.nGoodsOffset = (short) (disp.nPotionsData.size() / 2);
		player.nArrayGoods = new short[player.nGoodsOffset + disp.nItemData.size() / 2][5];
		player.nPetGoods = new short[disp.nPetData.size() / 2][5];
		player.reset();
		RMSMg rms = new RMSMg(this);
		rms.loadSetting();
		if (!rms.loadGame()) {
			gameshare.Transport(player.Village[0][0], player.Village[0][1], player.Village[0][2], player.Village[0][3]);
		}
	}

	/** One frame. */
	public void run()
	{
		nGameStatus[0]++;
		int key = disp.currentKey, point = disp.currentPoint;
		// Input is read before the flags reset, so each frame sees what came in since the last
		// one.
		boolean newTouch = disp.pointNew;
		disp.keyNew = false;
		disp.pointNew = false;
		Dialog dialog = Dialog.getInstance(this);
		if (dialog.isOpen()) {
			// While a dialog is open, any key or touch closes it and is used up, and the world
			// does not advance.
			if (key != 0 || point != 0) {
				dialog.close();
				disp.clearKey();
				disp.clearPointer();
			}
			return;
		}
		if (inUI && ui != null) {
			ui.doKey(key, status[0], point);
		} else if (status[0] == 19) {
			// Triggers run in queue order, all within one frame, and then play resumes.
			while (triggerVector.size() > 0) {
				GameShare t = (GameShare) triggerVector.elementAt(0);
				triggerVector.removeElementAt(0);
				t.run();
			}
			getSetStatus(0, 0, true);
		} else {
			if (newTouch && point != 0) {
				disp.heroTouch(player, disp.touchId, point >> 16, point & 0xffff);
			}
			player.doKey(key, true, point);
		}
		// A held key repeats every frame, and the point stays while a finger is down.
		if (!disp.keyHeld) disp.clearKey();
		if (disp.pointers == 0) disp.clearPointer();
		// An open screen freezes the map.
		if (inUI) return;

		player.update();
		for (XObj o : objs) {
			o.update();
		}
		gamesData.update();
		for (int i = 0; i < player.SkillTimer.length; i++) {
			if (player.SkillTimer[i] > 0) player.SkillTimer[i]--;
		}
		if (player.useRedTime > 0) player.useRedTime--;
		if (player.useBlueTime > 0) player.useBlueTime--;
		if (player.unHitTime > 0) player.unHitTime--;
		if (SkillButtonTime > 0 && --SkillButtonTime == 0) {
			QTEButton = 0;
			SkillNum = null;
			disp.QTEButton1 = disp.QTEButton2 = disp.QTEButton3 = false;
		}
		Vector words = player.nGoodsWord;
		// nGoodsWord holds pairs. The odd element is an int[] whose [0] is a y that rises 1 px a
		// frame.
		for (int i = 1; i < words.size(); i += 2) {
			((int[]) words.elementAt(i))[0]--;
		}
		// Only the oldest pair is tested, so at most one pair leaves per frame, once it rises
		// above y 410.
		if (words.size() > 0 && ((int[]) words.elementAt(1))[0] < MainDisp.decHeight - 30 - 40) {
			words.removeElementAt(0);
			words.removeElementAt(0);
		}
		if (drawClock) ClockTime++;
		if (player.nIntData[0] <= 0) {
			player.destroy();
		}
		if (!ScreenCenter) {
			nWorkData[6] = camera(MainDisp.decWidth, mapW, player.nShortData[0]);
			nWorkData[7] = camera(MainDisp.decHeight, mapH, player.nShortData[1]);
		}
	}

	private static int camera(int screen, int cells, int pos)
	{
		int size = cells * TILE;
		// A map no wider than the screen is centred: 15 cells (600 px) on 800 gives 100.
		if (size <= screen) return (screen - size) / 2;
		// Otherwise the hero is centred, clamped to the map. A map of 30 cells is 1200 px, so the
		// offset stays within -400..0.
		return Math.max(screen - size, Math.min(0, screen / 2 - pos));
	}

	/** Draws the frame: floor, dropped goods, objects, effects, HUD, the open screen, dialogs. */
	void paint(Graphics g)
	{
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		g.setColor(0x202020);
		g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		int cx = nWorkData[6], cy = nWorkData[7];
		g.setColor(mapColour);
		g.fillRect(cx, cy, mapW * TILE, mapH * TILE);
		for (int i = 0; i < gamesData.downGoods.size(); i++) {
			short[] c = (short[]) gamesData.downGoods.elementAt(i);
			disp.drawUI(g, MainDisp.uiSTObj, c[1] + cx, c[2] + cy, 3, 0, null);
		}
		for (XObj o : objs) {
			o.paint(g);
		}
		player.paint(g);
		gamesData.paint(g);
		player.drawUI(g);
		if (inUI && ui != null) {
			ui.drawUI(g, status[0]);
		}
		Dialog.getInstance(this).paint(g);
	}

	/** Screen status: entry 0 the screen (0 play, 6 status, 14 PK, 15 shop, 19 triggers), 2 the map. */
	int getSetStatus(int i, int v, boolean set)
	{
		if (set) {
			status[i] = v;
			if (i == 0) {
				// Every set of the screen makes a new screen object, so screens keep no state
				// between openings.
				ui = v == 6 ? new UI_Status(this) : v == 14 ? new UI_Pk(this) : v == 15 ? new UI_SMS(this) : null;
				inUI = ui != null;
			}
		}
		return status[i];
	}

	int getRand(int n)
	{
		return rand.nextInt(n);
	}

	/** The point `speed` pixels from (x, y) in direction dir (0 down, 1 right, 2 up, 3 left, 4..7 diagonals). */
	short[] getNewPos(int x, int y, int speed, int dir)
	{
		return new short[] {(short) (x + DX[dir] * speed), (short) (y + DY[dir] * speed)};
	}

	short[] posToGrid(int x, int y, short[] out, boolean b)
	{
		if (out == null) out = new short[2];
		// Cell 2 covers pixels 80..119. Division truncates toward zero, so -10 also lands in cell
		// 0.
		out[0] = (short) (x / TILE);
		out[1] = (short) (y / TILE);
		return out;
	}

	short[] gridToPos(int gx, int gy, short[] out)
	{
		if (out == null) out = new short[2];
		// The centre of cell 2 is 100.
		out[0] = (short) (gx * TILE + TILE / 2);
		out[1] = (short) (gy * TILE + TILE / 2);
		return out;
	}

	/** What blocks a w x h box centred at (x, y): the map's edge or another object; null when nothing. */
	XObj passAble(int x, int y, int w, int h, XObj self, boolean b, Object o, int n)
	{
		// Leaving the map returns mapEdge rather than null, so callers see it as blocked.
		if (x - w / 2 < 0 || y - h / 2 < 0 || x + w / 2 > mapW * TILE || y + h / 2 > mapH * TILE) {
			return mapEdge;
		}
		// i = -1 tests the hero first.
		for (int i = -1; i < objs.length; i++) {
			XObj obj = i < 0 ? player : objs[i];
			// nObjSpeed packs width in bits 16..23 and height in bits 24..31.
			int ow = (obj.nObjSpeed >> 16) & 0xff, oh = (obj.nObjSpeed >> 24) & 0xff;
			// Doubled to avoid halving. Centres block when they are nearer than half the summed
			// sizes, and touching edges do not block.
			if (obj != self && Math.abs(x - obj.nShortData[0]) * 2 < w + ow && Math.abs(y - obj.nShortData[1]) * 2 < h + oh) {
				return obj;
			}
		}
		return null;
	}

	int getSetNPCStatus(int map, int npc, int value, boolean set)
	{
		if (set) npcStatus[npc] = value;
		return npcStatus[npc];
	}

	/** How many of an item the bag holds: a furnishing's records, or the count of a row of nArrayGoods. */
	int ItemAmount(int id, boolean furnishing, boolean b)
	{
		if (!furnishing) return player.nArrayGoods[id][2];
		int n = 0;
		for (int i = 0; i < player.nGoods.size(); i++) {
			if (((short[]) player.nGoods.elementAt(i))[0] == id) n++;
		}
		return n;
	}

	/** Grants title n once its threshold is reached. */
	void CheckTitleLevel(int n, boolean b)
	{
		// A title whose threshold is 0 is granted on any check.
		int have = n <= 9 ? player.nMoney : n <= 17 ? useRedItemTime + useBlueItemTime : player.nSoul;
		if (have >= TITLE[n]) titles[n] = true;
	}

	/** Value of a talent (an nSkill row) at a level, from the skill table: kind 0 columns 5..8, kind 1 9..12. */
	int getTalentValue(int row, int level, int kind)
	{
		// The column is 4 + kind * 4 + level, so kind 1 at level 2 reads column 10.
		return level <= 0 ? 0 : disp.vecGetSetData(disp.nSkillData, row, 4 + kind * 4 + level, 0, null, false);
	}

	int TalentNeedLevel(int talent)
	{
		// Talents are rows 21 onward of the skill table, and column 4 holds the level needed.
		return disp.vecGetSetData(disp.nSkillData, 21 + talent, 4, 0, null, false);
	}

	int getSkillCDIndex(int skill)
	{
		return disp.vecGetSetData(disp.nSkillData, skill, 13, 0, null, false);
	}

	int getSkillTakeMPIndex(int skill)
	{
		return disp.vecGetSetData(disp.nSkillData, skill, 14, 0, null, false);
	}

	/** 0 attack, 1 defence, 2 HP regen %, 3 MP regen %, 4 damage %, 5 resistance %, 6 life steal %, 7 critical %, 8 luck %. */
	int CalculationFormula(int n, XPlayer p)
	{
		int str = p.nShortData[7], agi = p.nShortData[8], sta = p.nShortData[9], wis = p.nShortData[24];
		switch (n) {
			case 0: return p.nByteData[75] + str * 2 + p.nShortData[25] * 2;
			case 1: return sta * 2 + agi + p.nShortData[25];
			case 2: return sta / 10 + 1;
			case 3: return wis / 10 + 1;
			case 4: return str / 5;
			case 5: return sta / 5;
			case 6: return agi / 20;
			case 7: return agi / 4;
			default: return wis / 8;
		}
	}

	/** Training costs: type 0 gold, level x 50; type 1 diamonds, level / 10 + 2. false checks, true pays. */
	boolean DoBilling(int type, int a, boolean doIt, int b)
	{
		// At level 12 this costs 600 gold or 3 diamonds.
		int cost = type == 0 ? player.nShortData[25] * 50 : player.nShortData[25] / 10 + 2;
		if ((type == 0 ? player.nMoney : player.nDiamonds) < cost) return false;
		if (doIt) {
			if (type == 0) player.nMoney -= cost;
			else player.nDiamonds -= cost;
		}
		return true;
	}

	/** Shows offer id, asks the billing service, and when paid counts the price and runs its handler. */
	void Fin_SMSSend(int id, String text, int n, int arg)
	{
		String info = UI_SMS.getSmsInfo(id);
		String offer = info == null ? "" : info + "\n";
		// When unpaid, no fee is counted and nothing is granted.
		if (!SmsBilling.pay(id, PRICE[id])) {
			Dialog.getInstance(this).alert(offer + PRICE[id] + " yuan: not paid.", null, 2);
			return;
		}
		// The fee is counted and saved before the handler runs.
		UI_SMS.feesHasPaid += PRICE[id];
		Sms.saveFeeHasPaid();
		UI_SMS shop = ui instanceof UI_SMS ? (UI_SMS) ui : null;
		// Outside the shop, a new UI_SMS runs the handler. Offer 1 needs no shop.
		if (id != 1 && shop == null) shop = new UI_SMS(this);
		switch (id) {
			case 1: player.restart(); break;
			case 2: shop.payForDiamond(); break;
			case 3: shop.payForLevel(); break;
			case 4: shop.payForGold(); break;
			case 7: shop.payForHalfPrice(); break;
			case 8: shop.payForBestWeapon(); break;
			case 9: shop.payForBestArmor(); break;
			default: break;
		}
		Dialog.getInstance(this).alert(offer + PRICE[id] + " yuan: paid.", null, 2);
	}

	/** The joystick where the touch started. */
	void drawyaogan(Graphics g)
	{
		if (player.P_yaogan_id != -1) drawyaogan(g, DrawYPPoint.x, DrawYPPoint.y);
	}

	/** The joystick at (x, y), its thumb pulled towards the touch, at most 50 px. */
	void drawyaogan(Graphics g, int x, int y)
	{
		disp.drawUI(g, MainDisp.uiSTRole, x, y, 2, 0, null);
		int dx = 0, dy = 0;
		if (player.P_yaogan_id != -1) {
			dx = DrawYGPoint.x - DrawYPPoint.x;
			dy = DrawYGPoint.y - DrawYPPoint.y;
			double len = MathUtils.getLength(0, 0, dx, dy);
			if (len > 50) {
				// Scaled to 50 while keeping direction: (60, 80), with length 100, becomes (30,
				// 40).
				dx = (int) (dx * 50 / len);
				dy = (int) (dy * 50 / len);
			}
		}
		disp.drawUI(g, MainDisp.uiSTRole, x + dx, y + dy, 2, 1, null);
	}
}
