/*
 * Drives the hero with arrow keys, digit keys, the on-screen joystick and HUD buttons, then checks
 * where the hero ends up and which screen the game shows. The hero's state is read from the hero's
 * arrays: nShortData[0..1] is the pixel position, nByteData[0..1] the grid cell, nByteData[9] the
 * facing and nByteData[10] the action. The game's state is read through getSetStatus: index 0
 * gives the open screen and index 2 the map. Each test starts from the fixture's fresh game, so
 * every expected number counts from the starting cell.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ycgame.thor5.GameActivity;

import org.junit.Test;

public class MoveTest extends GameFixture
{
	@Test
	public void arrowKeysAndDigitsTurnAndWalkOnTheGrid()
	{
		// The hero starts at x 140 and walks 6 pixels a frame, so ten frames to the right give 140
		// + 10 * 6 = 200 and grid column 5. After the key is let go, the action falls back to 0.
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 10);
		frames(1);
		assertEquals(200, hero.nShortData[0]);
		assertEquals(5, hero.nByteData[0]);
		assertEquals(0, hero.nByteData[10]);
		// Digit 2 turns the hero to facing 2, which the joystick table below also gives for an
		// upward drag. Ten frames then take y from 580 to 520 and the row from 14 to 13.
		keyDown(KeyEvent.KEYCODE_2);
		frames(1);
		assertEquals(2, hero.nByteData[9]);
		frames(10);
		keyUp(KeyEvent.KEYCODE_2);
		assertEquals(580 - 10 * 6, hero.nShortData[1]);
		assertEquals(13, hero.nByteData[1]);
	}

	@Test
	public void theJoystickWalksInEightDirections()
	{
		// Each row is {dx, dy, expected facing}. Screen y grows downward, so a negative dy walks
		// up.
		int[][] drags = {{40, 0, 1}, {30, -30, 5}, {0, -40, 2}, {-30, -30, 6}, {-40, 0, 3}, {-30, 30, 7}, {0, 40, 0}, {30, 30, 4}};
		short[] c = hud(7);
		for (int[] d : drags) {
			// Each drag starts from the same cell, so every sign check below compares against the
			// same start, 500 and 380.
			game.gameshare.Transport(3, 12, 9, 1);
			touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
			touch(MotionEvent.ACTION_MOVE, c[0] + d[0], c[1] + d[1]);
			frames(6);
			touch(MotionEvent.ACTION_UP, c[0] + d[0], c[1] + d[1]);
			frames(1);
			assertEquals(d[2], hero.nByteData[9]);
			// The sign of the move on each axis must match the sign of the drag, so a diagonal
			// drag has to move the hero on both axes.
			assertEquals(Integer.signum(d[0]), Integer.signum(hero.nShortData[0] - 500));
			assertEquals(Integer.signum(d[1]), Integer.signum(hero.nShortData[1] - 380));
			assertEquals(0, hero.nByteData[10]);
		}
	}

	@Test
	public void theMapEdgeAndNpcsBlock()
	{
		// Column 0 is the left edge. Holding left for five frames leaves x at 14 instead of taking
		// it past the edge.
		game.gameshare.Transport(3, 0, 5, 3);
		keyDown(KeyEvent.KEYCODE_DPAD_LEFT);
		frames(5);
		assertEquals(14, hero.nShortData[0]);
		keyUp(KeyEvent.KEYCODE_DPAD_LEFT);
		game.gameshare.Transport(3, 5, 12, 1);  // NPC 1 stands at 6, 12
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 10);
		assertEquals(232, hero.nShortData[0]);
	}

	@Test
	public void hudButtonsOpenTheScreensAndGoHome() throws InterruptedException
	{
		// The numbers passed to hud() select the menu, shop, PK and home buttons. Each screen
		// status asserted below is the one that button opens.
		short[] menu = hud(12), shop = hud(13), pk = hud(15), home = hud(16);
		tap(menu[0], menu[1]);
		assertEquals(6, game.getSetStatus(0, 0, false));
		press(KeyEvent.KEYCODE_BACK);
		assertEquals(0, game.getSetStatus(0, 0, false));
		tap(shop[0], shop[1]);
		assertEquals(15, game.getSetStatus(0, 0, false));
		press(KeyEvent.KEYCODE_BACK);
		tap(pk[0], pk[1]);
		assertEquals(14, game.getSetStatus(0, 0, false));
		press(KeyEvent.KEYCODE_BACK);
		assertFalse(game.inUI);
		game.gameshare.Transport(112, 3, 3, 1);
		hero.nMoney = 1000;
		touch(MotionEvent.ACTION_DOWN, home[0], home[1]);
		touch(MotionEvent.ACTION_UP, home[0], home[1]);
		// Going home asks for confirmation. Centre is answered while game.run steps, and the trip
		// costs 50 money and ends on map 3.
		answering(game::run, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(3, game.getSetStatus(2, 0, false));
		assertEquals(1000 - 50, hero.nMoney);
	}

	@Test
	public void theRateButtonOpensTheStorePage()
	{
		short[] rate = hud(14);
		tap(rate[0], rate[1]);
		// Robolectric records the intent that the button started instead of launching it.
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ycgame.thor5", store.getDataString());
		assertTrue(GameActivity.hasRated);
	}

	@Test
	public void flyingIsLockedUntilOpenedThenFliesAndLands()
	{
		// While flying is still locked, the 0 key only raises an alert, and centre closes that
		// alert.
		press(KeyEvent.KEYCODE_0);
		assertNotNull(alert());
		assertFalse(GamesData.FlyCrossMap);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertNull(alert());
		// Clearing TryFlyTime lets the next press of 0 take off.
		hero.TryFlyTime = 0;
		press(KeyEvent.KEYCODE_0);
		assertTrue(GamesData.FlyCrossMap);
		assertEquals(12, hero.nByteData[10]);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 6);
		// Flying covers 12 pixels a frame against 6 when walking, so six frames give 140 + 72 =
		// 212.
		assertEquals(140 + 6 * 12, hero.nShortData[0]);
		frames(1);
		assertEquals(12, hero.nByteData[10]);
		press(KeyEvent.KEYCODE_0);
		assertFalse(GamesData.FlyCrossMap);
		assertEquals(0, hero.nByteData[10]);
	}

	@Test
	public void fireFacingAnNpcRunsItsTalkTrigger()
	{
		// This is the cell beside NPC 1 used in the blocking test. Walking right into the NPC
		// leaves the hero facing it.
		game.gameshare.Transport(3, 5, 12, 1);
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, 10);
		frames(1);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		// Status 19 holds while the trigger runs. One frame later the trigger's text is shown and
		// the status returns to 0.
		assertEquals(19, game.getSetStatus(0, 0, false));
		frames(1);
		assertEquals("Welcome to the village. The arena village lies to the east.", alert());
		assertEquals(0, game.getSetStatus(0, 0, false));
		assertEquals(0, hero.nByteData[10]);
	}
}
