/*
 * Checks the PK screen, which the HUD button opens as status 14: its four slots are drawn, a slot
 * moves the hero to map 112, back returns to play, and a stray touch does nothing. Each test
 * reopens it through open().
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import org.junit.Test;

public class PkTest extends GameFixture
{
	private void open()
	{
		short[] pk = hud(15);
		tap(pk[0], pk[1]);
		assertEquals(14, game.getSetStatus(0, 0, false));
	}

	@Test
	public void thePkButtonOpensFourSlotsAndASlotGoesToTheArenaVillage()
	{
		open();
		disp.repaint();
		// Layout page 8, entries 4 to 7, are the slot points. Each slot must show the same colour
		// 28 pixels to the left and 16 pixels down.
		for (int i = 0; i < 4; i++) {
			short[] slot = screen(8, 4 + i);
			assertEquals(0xffe08020, disp.getScreen().getPixel(slot[0] - 28, slot[1] + 16));
		}
		// Entry 6 lands the hero at grid 7,14 on map 112, facing 1 (the right-hand facing in the
		// joystick table).
		short[] slot = screen(8, 6);
		tap(slot[0], slot[1]);
		assertFalse(game.inUI);
		assertEquals(112, game.getSetStatus(2, 0, false));
		assertEquals(7, hero.nByteData[0]);
		assertEquals(14, hero.nByteData[1]);
		assertEquals(1, hero.nByteData[9]);
	}

	@Test
	public void backClosesItAndPlayGoesOnWhereItWas()
	{
		open();
		short[] back = screen(8, 1);
		// A tap 20 pixels up and left of the back point still counts as back. The map stays 3.
		tap(back[0] - 20, back[1] - 20);
		assertFalse(game.inUI);
		assertEquals(0, game.getSetStatus(0, 0, false));
		assertEquals(3, game.getSetStatus(2, 0, false));
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 2);             // play goes on
		// Walking resumes from x 140 at 6 pixels a frame: 140 + 12 = 152.
		assertEquals(140 + 2 * 6, hero.nShortData[0]);
		open();
		press(KeyEvent.KEYCODE_BACK);
		assertFalse(game.inUI);
	}

	@Test
	public void aTouchElsewhereKeepsItOpen()
	{
		open();
		// This point hits neither a slot nor back, so the screen and the map stay as they were.
		tap(400, 420);
		assertEquals(14, game.getSetStatus(0, 0, false));
		assertEquals(3, game.getSetStatus(2, 0, false));
	}
}
