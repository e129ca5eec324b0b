package com.yc;

import java.util.Vector;

/**
 * The map data and its triggers. The instance game.gameshare loads maps (Transport); the others
 * are queued triggers, run by the frame at screen status 19.
 *
 * Map data (maps.txt): "map,id,width,height,colour" then its NPCs,
 * "npc,id,sprite type,grid x,grid y,trigger type,text".
 */
public class GameShare
{
	private static String[] mapData;
	private Games game;
	int npc, type, npcStatus;
	XObj obj;

	GameShare(Games g)
	{
		game = g;
		// mapData is static and is read again on each load. Trigger instances read it, so the
		// Games one must exist first.
		mapData = MainDisp.splitString(g.disp.readAsset("maps.txt"), '\n');
	}

	/** A trigger of `type` that NPC `npc` (in state npcStatus) set off. */
	GameShare(int npc, int type, int npcStatus, XObj obj)
	{
		this.npc = npc;
		this.type = type;
		this.npcStatus = npcStatus;
		this.obj = obj;
		game = obj.game;
	}

	/** Runs the trigger: the NPC's text from the map data. */
	void run()
	{
		boolean here = false;
		for (String line : mapData) {
			String[] p = MainDisp.splitString(line.trim(), ',');
			if (p[0].equals("map")) {
				// here marks whether the lines that follow belong to the current map. NPC ids
				// match only within their own map's block.
				here = Integer.parseInt(p[1]) == game.getSetStatus(2, 0, false);
			} else if (here && p[0].equals("npc") && Integer.parseInt(p[1]) == npc) {
				Dialog.getInstance(game).alert(p[6], obj, 2);
			}
		}
	}

	/** Loads map `map` and puts the hero at cell (x, y) facing dir. */
	void Transport(int map, int x, int y, int dir)
	{
		Vector npcs = new Vector();
		boolean here = false;
		for (String line : mapData) {
			String[] p = MainDisp.splitString(line.trim(), ',');
			if (p[0].equals("map")) {
				here = Integer.parseInt(p[1]) == map;
				if (here) {
					game.mapW = Integer.parseInt(p[2]);
					game.mapH = Integer.parseInt(p[3]);
					// The colour is hex: "ff8000" gives 0xff8000.
					game.mapColour = Integer.parseInt(p[4], 16);
				}
			} else if (here && p[0].equals("npc")) {
				XObj o = new XObj(game);
				o.init(false);
				// Stored as bytes, so values above 127 read back negative. Slot 8 holds the id, 3
				// the sprite type and 15 the trigger type.
				o.nByteData[8] = (byte) Integer.parseInt(p[1]);
				o.nByteData[3] = (byte) Integer.parseInt(p[2]);
				o.nByteData[15] = (byte) Integer.parseInt(p[5]);
				o.nDrawPos = game.disp.nObjPos[o.nByteData[3]];
				place(o, Integer.parseInt(p[3]), Integer.parseInt(p[4]), 0);
				npcs.addElement(o);
			}
		}
		game.objs = new XObj[npcs.size()];
		npcs.copyInto(game.objs);
		// Row 0 is the hero, and row i + 1 mirrors objs[i].
		game.nObjItem = new short[1 + npcs.size()][2];
		game.nObjItem[0][1] = (short) game.SelectPlayer;
		for (int i = 0; i < npcs.size(); i++) {
			game.nObjItem[i + 1][0] = game.objs[i].nByteData[8];
			game.nObjItem[i + 1][1] = game.objs[i].nByteData[3];
		}
		game.getSetStatus(2, map, true);
		game.gamesData.downGoods.removeAllElements();
		XPlayer p = game.player;
		p.nByteData[3] = (byte) game.SelectPlayer;
		p.nDrawPos = game.disp.nObjPos[game.SelectPlayer];
		place(p, x, y, dir);
		p.setVillage(map);
	}

	private void place(XObj o, int x, int y, int dir)
	{
		short[] pos = game.gridToPos(x, y, null);
		o.nShortData[0] = pos[0];
		o.nShortData[1] = pos[1];
		o.nByteData[0] = (byte) x;
		o.nByteData[1] = (byte) y;
		// A hero in flight keeps flying action 12 across the map change.
		o.setAction(dir, dir, o == game.player && GamesData.FlyCrossMap ? 12 : 0, false);
	}
}
