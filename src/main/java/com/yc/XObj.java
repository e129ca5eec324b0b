package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * An object of the map (the hero, an NPC or an invisible blocker): its stats, its action and its
 * frame update.
 */
public class XObj
{
	/**
	 * Per class: strength, agility, stamina, intelligence, max HP, max MP, attack, speed at level 1,
	 * then the growth of the first six per level.
	 */
	static final short[][] CLASS_STATS = {
		{12, 8, 12, 5, 200, 60, 10, 6, 3, 2, 3, 1, 30, 8},
		{8, 12, 8, 8, 160, 80, 8, 7, 2, 3, 2, 2, 22, 12},
		{5, 8, 8, 14, 140, 120, 6, 6, 1, 2, 2, 3, 18, 18},
	};

	Games game;
	GamesData gamedata;
	/** 0/1 position, 4 MP, 6 max MP, 7 strength, 8 agility, 9 stamina, 24 intelligence, 25 level. */
	short[] nShortData;
	/**
	 * 0/1 grid, 3 sprite type, 6 frame, 7 animation, 8 NPC id, 9/11 facing, 10 action, 12 combo
	 * step, 15 trigger type, 22 speed, 31/32 base attack/speed, 75 attack.
	 */
	byte[] nByteData;
	int[] nIntData;                             // 0 HP, 1 max HP
	short[][] nSkill;                           // {id, level, cooldown s, -, ready}
	short[] nEspecial;
	Vector nHurtNum;
	short[][] nDrawPos;                         // animations' frames; null for an invisible blocker
	/**
	 * Byte 2 is 24 and byte 3 is 16; update() passes them to passAble as the box size.
	 */
	int nObjSpeed = 24 << 16 | 16 << 24;        // bytes 2/3: box size
	boolean stop, changeTurn;
	int nRightTurn, nTempRightTurn;
	int useRedTime, useBlueTime, unHitTime;
	boolean hitwudi, hitFukong;
	int addAttackTime, addCriTime, addPoJiaTime1, addPoJiaTime2;

	XObj(Games g)
	{
		game = g;
		gamedata = g.gamesData;
	}

	/** Makes the arrays; the hero's skills come from the skill table. */
	void init(boolean hero)
	{
		nShortData = new short[26];
		nByteData = new byte[80];
		nIntData = new int[2];
		nEspecial = new short[14];
		nHurtNum = new Vector();
		nSkill = new short[45][5];
		// Only the hero gets skills; for it, id i and both cooldown and ready come from column 2
		// of the table.
		for (int i = 0; hero && i < nSkill.length; i++) {
			nSkill[i][0] = (short) i;
			nSkill[i][2] = nSkill[i][4] = (short) game.disp.vecGetSetData(game.disp.nSkillData, i, 2, 0, null, false);
		}
		nDrawPos = game.disp.nObjPos[0];
	}

	void reset()
	{
		setAction(nByteData[9], nByteData[11], 0, false);
	}

	/** A map object that dies leaves the map. */
	void destroy()
	{
		// A new array is built, leaving out this object; when it is not there the array stays the
		// same.
		Vector left = new Vector();
		for (XObj o : game.objs) {
			if (o != this) left.addElement(o);
		}
		game.objs = new XObj[left.size()];
		left.copyInto(game.objs);
	}

	/**
	 * Mode 0: stats afresh for class nClass at that level, HP and MP full. Mode 1: one level's
	 * growth of the hero's own class, HP and MP refilled when bRefill.
	 */
	void setLevel(int level, int nClass, int nMode, boolean bRefill)
	{
		// Mode 1 always uses the hero's class and ignores nClass.
		short[] c = CLASS_STATS[nMode == 0 ? nClass : game.SelectPlayer];
		int[] stat = {7, 8, 9, 24};
		for (int i = 0; i < 4; i++) {
			// Class 0 at level 3: strength 12 + 3 * 2 = 18.
			nShortData[stat[i]] = (short) (nMode == 0 ? c[i] + c[8 + i] * (level - 1) : nShortData[stat[i]] + c[8 + i]);
		}
		// Class 0 at level 3: max HP 200 + 30 * 2 = 260.
		nIntData[1] = nMode == 0 ? c[4] + c[12] * (level - 1) : nIntData[1] + c[12];
		nShortData[6] = (short) (nMode == 0 ? c[5] + c[13] * (level - 1) : nShortData[6] + c[13]);
		if (nMode == 0) {
			// Only mode 0 sets attack and speed; a level gained keeps them.
			nByteData[31] = nByteData[75] = (byte) c[6];
			nByteData[32] = nByteData[22] = (byte) c[7];
		}
		nShortData[25] = (short) level;
		// Mode 0 always refills.
		if (nMode == 0 || bRefill) {
			nIntData[0] = nIntData[1];
			nShortData[4] = nShortData[6];
		}
	}

	/** Faces dir and starts action at its first frame. */
	void setAction(int dir, int dir2, int action, boolean b)
	{
		nByteData[9] = (byte) dir;
		nByteData[11] = (byte) dir2;
		nByteData[10] = nByteData[7] = (byte) action;
		// Every new action starts at frame 0, even the same action again.
		nByteData[6] = 0;
		if (action == 3 && this instanceof XPlayer) {
			((XPlayer) this).nActSwit = true;
		}
	}

	/** Whether this object has a trigger of that type. */
	boolean runTrigger(int type, int arg)
	{
		return nByteData[15] == type;
	}

	/** Map objects take no keys; the hero does. */
	void doKey(int nKey, boolean bSet, int nPoint)
	{
	}

	/** Map objects do not fly; the hero does. */
	boolean WhirlwindMove(int nClass, byte ns)
	{
		return false;
	}

	/**
	 * The frame update: a walk moves by speed unless something blocks it, a flying move goes
	 * through WhirlwindMove, frames advance, and an attack or skill ends in standing (an attack
	 * whose combo step was moved on swings again).
	 */
	void update()
	{
		// An invisible blocker has no frames, so it neither moves nor animates.
		if (nDrawPos == null) return;
		if (nByteData[10] == 1) {
			short[] np = game.getNewPos(nShortData[0], nShortData[1], nByteData[22], nByteData[9]);
			// passAble gives null when nothing blocks; a blocked walk keeps the old position and
			// grid.
			if (game.passAble(np[0], np[1], (nObjSpeed >> 16) & 0xff, (nObjSpeed >> 24) & 0xff, this, true, null, 0) == null) {
				nShortData[0] = np[0];
				nShortData[1] = np[1];
				short[] ps = game.posToGrid(np[0], np[1], null, true);
				nByteData[0] = (byte) ps[0];
				nByteData[1] = (byte) ps[1];
			}
		} else if (nByteData[10] == 11) {
			WhirlwindMove(1, nByteData[10]);
		}
		short[] anim = nDrawPos[nByteData[7]];
		// At the last frame the animation wraps and the action may change.
		if (++nByteData[6] >= anim.length) {
			nByteData[6] = 0;
			// nByteData[42] holds the combo step last swung; a step moved on during the swing
			// starts another swing.
			if (nByteData[10] == 3 && nByteData[12] != nByteData[42]) {
				nByteData[42] = nByteData[12];
				setAction(nByteData[9], nByteData[11], 3, false);
			} else if (nByteData[10] == 3 || nByteData[10] == 5) {
				// A skill or last swing ends in standing, or in action 12 while FlyCrossMap.
				setAction(nByteData[9], nByteData[11], GamesData.FlyCrossMap ? 12 : 0, false);
			}
		}
	}

	void paint(Graphics g)
	{
		if (nDrawPos == null) return;
		game.disp.drawUI(g, MainDisp.uiSTObj, nShortData[0] + game.nWorkData[6], nShortData[1] + game.nWorkData[7],
				nByteData[3], nDrawPos[nByteData[7]][nByteData[6]], null);
	}
}
