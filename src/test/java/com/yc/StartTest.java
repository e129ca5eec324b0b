/*
 * Checks the state of a freshly started game: the activity and the view share the one game, the
 * hero is level 1 on map 3 with starter goods, frames advance the counter, and the HP bar is
 * drawn.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameFixture
{
	@Test
	public void startingGivesARunningGameInTheHomeVillage()
	{
		assertTrue(GameActivityRunning());
		assertEquals(1, hero.nShortData[25]);
		assertEquals(100, hero.nLevelExp[1]);
		assertEquals(10, hero.nArrayGoods[0][2]);
		assertEquals(10, hero.nArrayGoods[4][2]);
		assertEquals(3, game.getSetStatus(2, 0, false));
		assertEquals(3, hero.nByteData[0]);
		assertEquals(14, hero.nByteData[1]);
		// nGameStatus[0] counts frames, so three frames raise it by exactly 3.
		int before = game.nGameStatus[0];
		frames(3);
		assertEquals(before + 3, game.nGameStatus[0]);
		disp.repaint();
		// the HP bar's red is drawn at its layout point
		short[] hp = disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 0);
		// The two points, 5 pixels in and 40 pixels down, must differ, which shows the bar is
		// painted at its layout point.
		assertNotEquals(disp.getScreen().getPixel(hp[0] + 5, hp[1] + 5), disp.getScreen().getPixel(hp[0] + 5, hp[1] + 40));
	}

	private boolean GameActivityRunning()
	{
		// The activity must be the GameActivity instance, and the view must hold this same game.
		return activity == com.ycgame.thor5.GameActivity.getInstance() && disp.game == game;
	}
}
