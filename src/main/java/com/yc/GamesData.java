package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * Rules shared by the game's parts: flying, skills and their effects, the bag's slots and the
 * goods dropped on the floor.
 */
public class GamesData
{
	static boolean FlyCrossMap;                 // flying now
	static final int BAG_SLOTS = 39;            // three rows of XPlayer.nGoodsNum
	static final int FX_SKILL = 45, FX_QTE = 44; // effect animations
	/** Where dropped goods land, in cells from the hero. */
	short[][] nGoodsXY = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}, {1, 1}, {-1, 1}, {-1, -1}, {1, -1}};
	Vector downGoods = new Vector();            // short[] {id, x, y, 0, 1}
	private final Games game;

	GamesData(Games g)
	{
		game = g;
	}

	/** Takes off (flying stand) or lands (standing), facing dir. */
	void FlyCrossMap(int dir)
	{
		// FlyCrossMap is static, so the state outlives a map change. Transport reads it.
		FlyCrossMap = !FlyCrossMap;
		game.player.setAction(dir, dir, FlyCrossMap ? 12 : 0, false);
	}

	/**
	 * Phase 0 starts the skill (action 5) and remembers its button; 1 is its hit, an effect in
	 * front of obj that offers the QTE follow-up on buttons 1..3 for one second; 2 is the QTE
	 * follow-up.
	 */
	boolean Fin_UsedSkill(XObj obj, short[] skill, int dir, int button, int phase)
	{
		// The point one cell (40 px) ahead of obj in direction dir.
		short[] np = game.getNewPos(obj.nShortData[0], obj.nShortData[1], Games.TILE, dir);
		if (phase == 0) {
			obj.setAction(dir, dir, 5, false);
			game.lastButton = button;
		} else if (phase == 1) {
			Fin_CreatMagic(np[0], np[1], 0, FX_SKILL, FX_SKILL, obj);
			game.lastButton = 0;
			if (button <= 3) {
				game.QTEButton = button;
				game.SkillNum = skill;
				// 25 frames of 40 ms make up the one second. Games.run counts it down and then
				// clears the buttons.
				game.SkillButtonTime = 25;
				game.disp.QTEButton1 = button == 1;
				game.disp.QTEButton2 = button == 2;
				game.disp.QTEButton3 = button == 3;
			}
		} else {
			Fin_CreatMagic(np[0], np[1], 0, FX_QTE, FX_QTE, obj);
			game.QTEButton = 0;
			game.SkillNum = null;
			game.SkillButtonTime = 0;
			game.disp.QTEButton1 = game.disp.QTEButton2 = game.disp.QTEButton3 = false;
		}
		return true;
	}

	/** An effect at map point (x, y), drawn until the frames of its animation end. */
	void Fin_CreatMagic(int x, int y, int n, int anim, int anim2, XObj owner)
	{
		game.nother.addElement(new int[] {x, y, anim, 0});
	}

	/** Advances the effects and ends those whose frames are done. */
	void update()
	{
		// Walks backwards so that a removal does not skip the next effect.
		for (int i = game.nother.size() - 1; i >= 0; i--) {
			int[] fx = (int[]) game.nother.elementAt(i);
			// An effect ends once its frame reaches the length of action 0 of its animation in
			// nObjPos.
			if (++fx[3] >= game.disp.nObjPos[fx[2]][0].length) {
				game.nother.removeElementAt(i);
			}
		}
	}

	void paint(Graphics g)
	{
		for (int i = 0; i < game.nother.size(); i++) {
			int[] fx = (int[]) game.nother.elementAt(i);
			game.disp.drawUI(g, MainDisp.uiSTObj, fx[0] + game.nWorkData[6], fx[1] + game.nWorkData[7], fx[2],
					game.disp.nObjPos[fx[2]][0][fx[3]], null);
		}
	}

	/** false when the bag has no free slot for a new kind of item. */
	boolean GoodsCounter(int id, int frame, int n, boolean b)
	{
		XPlayer p = game.player;
		// A negative n, or an item whose row already holds some, needs no new slot.
		if (n < 0 || (id < p.nArrayGoods.length && p.nArrayGoods[id][2] > 0)) return true;
		int used = p.nGoods.size();
		for (short[] row : p.nArrayGoods) {
			if (row[2] > 0) used++;
		}
		// Slots used are furnishing records plus non-empty rows, so 30 and 9 make 39 and the bag
		// is full.
		return used < BAG_SLOTS;
	}
}
