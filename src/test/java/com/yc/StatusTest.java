/*
 * Tests the status screen, which MENU opens as status 6 with a UI_Status in game.ui. The screen
 * has two layers: GameUI.nUILayer is 0 on the page and 1 in the slots, and BACK leaves one layer
 * at a time. Gold and diamond training roll TempStatus; the same key confirms the roll into the
 * hero's stats and 3 cancels it, while the cost stays paid. Points come from the screen() layout
 * of page 0.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

public class StatusTest extends GameFixture
{
	private UI_Status open()
	{
		press(KeyEvent.KEYCODE_MENU);
		assertEquals(6, game.getSetStatus(0, 0, false));
		return (UI_Status) game.ui;
	}

	/**
	 * Returns the pixel at an offset from a layout point.
	 */
	private int pixel(short[] p, int dx, int dy)
	{
		return disp.getScreen().getPixel(p[0] + dx, p[1] + dy);
	}

	@Test
	public void theMenuKeyOpensTheStatusScreenWithTheHerosFigures()
	{
		open();
		frames(1);
		disp.repaint();
		assertEquals(0xffd03030, pixel(screen(0, 4), 39 + 5, 12 + 5));    // HP bar
		assertEquals(0xff3050e0, pixel(screen(0, 5), 39 + 5, 12 + 5));    // MP bar
		assertEquals(0xffd4a017, pixel(screen(0, 57), 30, 20));            // train with gold
		assertEquals(0xff80b0f0, pixel(screen(0, 58), 30, 20));            // train with diamonds
		assertEquals(0xffd03030, pixel(new short[] {790, 75}, -5, -5));    // back
		// The stat formulas at level 1: 12 * 2 + 2 + 10 = 36 and 12 * 2 + 8 + 1 = 33.
		assertEquals(12 * 2 + 1 * 2 + 10, game.CalculationFormula(0, hero));
		assertEquals(12 * 2 + 8 + 1, game.CalculationFormula(1, hero));
	}

	@Test
	public void fireAndTouchesSelectSlotsWhoseTextWrapsAndScrolls()
	{
		UI_Status ui = open();
		// Centre enters the slot layer.
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, GameUI.nUILayer);
		// The selection steps 2, then 3, then wraps to 0 on the next DOWN.
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(2, ui.nGoodsSelY);
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(3, ui.nGoodsSelY);
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(0, ui.nGoodsSelY);
		// Tapping slot point 13 selects 1, and tapping it again keeps 1.
		short[] slot = screen(0, 13);
		tap(slot[0], slot[1]);
		assertEquals(1, ui.nGoodsSelY);
		tap(slot[0], slot[1]);
		assertEquals(1, ui.nGoodsSelY);
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, ui.nGoodsSelY);
		// Repeated repaints let the wrapped text, more than two lines of it, scroll, which raises
		// MoveStr above 0.
		for (int i = 0; i < 30; i++) {
			disp.repaint();
		}
		assertTrue(ui.StatusInfo.length > 2);
		assertTrue(ui.MoveStr > 0);
	}

	@Test
	public void goldTrainingTakesItsCostAndConfirmAppliesTheRoll()
	{
		hero.addExp(100, false);                          // level 2: 100 gold
		hero.nMoney = 250;
		UI_Status ui = open();
		// Gold training at level 2 costs 100, so 250 becomes 150. The roll waits for confirmation
		// (nSelDetailed 1).
		press(KeyEvent.KEYCODE_1);
		assertEquals(150, hero.nMoney);
		assertEquals(1, ui.nSelDetailed);
		// The roll is copied before confirming, because confirming closes the confirmation step.
		int[] roll = ui.TempStatus.clone();
		int sta = hero.nShortData[9], maxHp = hero.nIntData[1], maxMp = hero.nShortData[6];
		press(KeyEvent.KEYCODE_1);
		assertEquals(0, ui.nSelDetailed);
		// Confirming adds roll[2] to nShortData[9], roll[2] * 10 to max HP and roll[3] * 10 to max
		// MP, and stores the whole roll in nAddXiuLianStatusPoint.
		assertEquals(sta + roll[2], hero.nShortData[9]);
		assertEquals(maxHp + roll[2] * 10, hero.nIntData[1]);
		assertEquals(maxMp + roll[3] * 10, hero.nShortData[6]);
		for (int i = 0; i < 4; i++) {
			assertEquals(roll[i], hero.nAddXiuLianStatusPoint[i]);
		}
		press(KeyEvent.KEYCODE_1);
		assertEquals(50, hero.nMoney);
		short[] stats = hero.nShortData.clone();
		press(KeyEvent.KEYCODE_3);                        // cancel drops the roll, the gold stays paid
		assertEquals(0, ui.nSelDetailed);
		assertEquals(stats[9], hero.nShortData[9]);
		assertEquals(50, hero.nMoney);
		// With 50 gold, below the cost of 100, an alert is raised and no roll is made.
		press(KeyEvent.KEYCODE_1);
		assertNotNull(alert());
		assertEquals(0, ui.nSelDetailed);
	}

	@Test
	public void diamondRollsNeverPassTheMaximumAndAFullTrainingIsRefused()
	{
		hero.nDiamonds = 1000;
		for (int i = 0; i < 4; i++) {
			hero.nAddXiuLianStatusPoint[i] = 3;               // the maximum is 5 at level 1
		}
		UI_Status ui = open();
		// Each roll costs 2 diamonds and is cancelled right away. With 3 points already held and a
		// maximum of 5, no roll may exceed 2; ten rolls leave 1000 - 20 = 980 diamonds.
		for (int n = 0; n < 10; n++) {
			press(KeyEvent.KEYCODE_3);
			for (int i = 0; i < 4; i++) {
				assertTrue(ui.TempStatus[i] <= 2);
			}
			press(KeyEvent.KEYCODE_3);
		}
		assertEquals(1000 - 10 * 2, hero.nDiamonds);
		// One diamond is less than the cost of 2, so an alert is raised.
		hero.nDiamonds = 1;
		press(KeyEvent.KEYCODE_3);
		assertNotNull(alert());
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		for (int i = 0; i < 4; i++) {
			hero.nAddXiuLianStatusPoint[i] = 5;
		}
		hero.nDiamonds = 1000;
		// At the maximum in every stat, training is refused before any diamonds are taken.
		press(KeyEvent.KEYCODE_3);
		assertNotNull(alert());
		assertEquals(1000, hero.nDiamonds);
	}

	@Test
	public void backLeavesTheSlotsThenTheScreenAndTheTabsTurnThePage()
	{
		open();
		// BACK from the slots returns to layer 0 and leaves the screen open.
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		press(KeyEvent.KEYCODE_BACK);
		assertEquals(0, GameUI.nUILayer);
		assertEquals(6, game.getSetStatus(0, 0, false));
		tap(400, 300);                                    // a touch on the page enters the slots too
		assertEquals(1, GameUI.nUILayer);
		// Two BACKs leave the slots and then the screen, which clears game.ui.
		press(KeyEvent.KEYCODE_BACK);
		press(KeyEvent.KEYCODE_BACK);
		assertFalse(game.inUI);
		assertNull(game.ui);
		open();
		// RIGHT on the page turns to the shop tab. BACK from there returns to status 6, while BACK
		// from a shop opened in play returns to play.
		press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(15, game.getSetStatus(0, 0, false));
		press(KeyEvent.KEYCODE_BACK);
		assertEquals(6, game.getSetStatus(0, 0, false));
		tap(200, 25);                                     // the shop's tab
		assertEquals(15, game.getSetStatus(0, 0, false));
	}
}
