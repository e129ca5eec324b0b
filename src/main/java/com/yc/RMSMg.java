/*
 * Saves and restores two comma-separated strings in the "thor5" preferences: "setting" and "game".
 * One walker per string, setting() and record(), serves both directions. While saving, io appends
 * each value to out. After load has set out to null, io instead reads the next stored field in the
 * same order. Adding, removing or reordering a field in a walker changes the layout for both
 * directions, and strings stored before the change no longer line up.
 */
package com.yc;

import android.content.Context;
import android.content.SharedPreferences;

import com.ycgame.thor5.GameActivity;

/**
 * The stored records: the settings (revives, what was bought, the payment rewards reached) and
 * the hero's game, written by AutoSave. Both are read back at the start.
 */
public class RMSMg
{
	private final Games game;
	/**
	 * Non-null only while saving; this is what tells io which way to go.
	 */
	private StringBuilder out;                  // while saving
	private String[] in;                        // while loading
	private int pos;

	public RMSMg(Games g)
	{
		game = g;
	}

	static SharedPreferences prefs()
	{
		// Sms keeps the fees under its own key in this same file.
		return GameActivity.getInstance().getSharedPreferences("thor5", Context.MODE_PRIVATE);
	}

	public void saveSetting()
	{
		out = new StringBuilder();
		setting();
		prefs().edit().putString("setting", out.toString()).commit();
	}

	void loadSetting()
	{
		// With nothing stored, the current values stay as they are.
		if (load("setting")) setting();
	}

	void saveGame()
	{
		out = new StringBuilder();
		record();
		prefs().edit().putString("game", out.toString()).commit();
	}

	/** Puts the stored game back, the hero on its map; false when there is none. */
	boolean loadGame()
	{
		if (!load("game")) return false;
		record();
		XPlayer p = game.player;
		// The restored map number, grid cells and facing are handed to Transport, so the hero
		// lands where it was saved.
		game.gameshare.Transport(game.getSetStatus(2, 0, false), p.nByteData[0], p.nByteData[1], p.nByteData[9]);
		return true;
	}

	private boolean load(String key)
	{
		String s = prefs().getString(key, null);
		if (s == null) return false;
		in = MainDisp.splitString(s, ',');
		pos = 0;
		// Clearing out is what switches io into reading.
		out = null;
		return true;
	}

	/** Writes v while saving; while loading, gives back the stored value instead. */
	private int io(int v)
	{
		if (out != null) {
			// Every value is followed by a comma; saving 3 then 5 gives "3,5,".
			out.append(v).append(',');
			return v;
		}
		// A stored string with fewer fields than the walker reads throws
		// ArrayIndexOutOfBoundsException.
		return Integer.parseInt(in[pos++]);
	}

	private void io(short[] a)
	{
		for (int i = 0; i < a.length; i++) {
			a[i] = (short) io(a[i]);
		}
	}

	private void setting()
	{
		game.disp.revive = (short) io(game.disp.revive);
		for (int i = 0; i < game.disp.nSMSEver.length; i++) {
			game.disp.nSMSEver[i] = (byte) io(game.disp.nSMSEver[i]);
		}
		UI_SMS.rewardsMileStone = io(UI_SMS.rewardsMileStone);
		// Booleans are stored as 1 or 0; any value other than 1 reads back as false.
		UI_SMS.isRewardFullComplete = io(UI_SMS.isRewardFullComplete ? 1 : 0) == 1;
	}

	private void record()
	{
		XPlayer p = game.player;
		game.SelectPlayer = io(game.SelectPlayer);
		// While saving, this sets the current map back unchanged; while loading, it sets the
		// stored map.
		game.getSetStatus(2, io(game.getSetStatus(2, 0, false)), true);
		io(p.nShortData);
		for (int i = 0; i < p.nByteData.length; i++) {
			p.nByteData[i] = (byte) io(p.nByteData[i]);
		}
		for (int i = 0; i < 2; i++) {
			p.nIntData[i] = io(p.nIntData[i]);
			p.nLevelExp[i] = io(p.nLevelExp[i]);
			p.nCombineLevelExp[i] = io(p.nCombineLevelExp[i]);
		}
		game.CombineLevel = io(game.CombineLevel);
		p.nMoney = io(p.nMoney);
		p.nDiamonds = io(p.nDiamonds);
		p.nSoul = io(p.nSoul);
		p.nSkillValue = (short) io(p.nSkillValue);
		p.TryFlyTime = (short) io(p.TryFlyTime);
		io(p.nAddXiuLianStatusPoint);
		for (short[] row : p.nArrayGoods) io(row);
		for (short[] row : p.nPetGoods) io(row);
		for (short[] row : p.nSkill) io(row);
		// The count goes first so that loading knows how many records follow. Loading empties the
		// bag and refills it with fresh 13-short arrays, so each saved record must be 13 shorts
		// long to stay aligned.
		int n = io(p.nGoods.size());
		if (out == null) p.nGoods.removeAllElements();
		for (int i = 0; i < n; i++) {
			short[] rec = out != null ? (short[]) p.nGoods.elementAt(i) : new short[13];
			io(rec);
			if (out == null) p.nGoods.addElement(rec);
		}
		for (int i = 0; i < game.titles.length; i++) {
			game.titles[i] = io(game.titles[i] ? 1 : 0) == 1;
		}
	}
}
