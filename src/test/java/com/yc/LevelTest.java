/*
 * Checks experience and combine levels, death, and saved state surviving a restart. Death is
 * handled within a frame. An unpaid hero gets an alert and is refilled on map 3. A paid hero is
 * asked whether to use a stored revive, or offered one to buy when none is left. answering runs
 * that frame on its own thread so the test can press the reply.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.ycgame.thor5.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import billing.SmsBilling;

public class LevelTest extends GameFixture
{
	@Test
	public void experienceRaisesLevelsUpToTheCap()
	{
		// 400 exp: 100 reach level 2 and 201 reach level 3, leaving 99 of the 305 the next level
		// needs.
		hero.addExp(400, false);                          // 100 to level 2, then 201 to level 3
		assertEquals(3, hero.nShortData[25]);
		assertEquals(99, hero.nLevelExp[0]);
		assertEquals(305, hero.nLevelExp[1]);
		// 12 strength plus 3 for each of the two levels gained.
		assertEquals(12 + 2 * 3, hero.nShortData[7]);
		assertEquals(200 + 2 * 30, hero.nIntData[1]);
		assertEquals(hero.nIntData[1], hero.nIntData[0]);
		// One skill point per level gained.
		assertEquals(2, hero.nSkillValue);
		assertEquals(game.StrWords[99] + 3 + game.StrWords[100], hero.nGoodsWord.elementAt(2));
		GameActivity.isPayForLevel = true;
		// With the level purchase, 3 exp count as 6 (99 + 6 = 105); with true as the second
		// argument, only 3 count (108).
		hero.addExp(3, false);
		assertEquals(105, hero.nLevelExp[0]);
		hero.addExp(3, true);
		assertEquals(108, hero.nLevelExp[0]);
		hero.setLevel(99, 0, 0, false);
		hero.addExp(1000000, false);
		assertEquals(99, hero.nShortData[25]);
		// At the level 99 cap, experience is no longer kept.
		assertEquals(0, hero.nLevelExp[0]);
	}

	@Test
	public void combineExperienceRaisesCombineLevelsToTen()
	{
		// 50 combine exp reach level 2, and 10 carry over toward the next 250.
		hero.addCombineExp(60);
		assertEquals(2, game.CombineLevel);
		assertEquals(10, hero.nCombineLevelExp[0]);
		assertEquals(250, hero.nCombineLevelExp[1]);
		for (int i = 0; i < 12; i++) {
			hero.addCombineExp(100000);
		}
		assertEquals(10, game.CombineLevel);
		// At the level 10 cap, combine exp stays full.
		assertEquals(hero.nCombineLevelExp[1], hero.nCombineLevelExp[0]);
	}

	@Test
	public void anUnpaidHeroIsToldAndRevivedInPlace()
	{
		hero.nIntData[0] = 0;
		hero.nShortData[4] = 3;
		frames(1);
		assertNotNull(alert());
		assertEquals(hero.nIntData[1], hero.nIntData[0]);
		assertEquals(hero.nShortData[6], hero.nShortData[4]);
		assertEquals(3, game.getSetStatus(2, 0, false));
	}

	@Test
	public void aPaidHeroUsesOrDeclinesAStoredRevive() throws InterruptedException
	{
		GameActivity.isPayForGame = true;
		disp.revive = 2;
		game.gameshare.Transport(112, 7, 14, 1);
		hero.nIntData[0] = 0;
		// The centre key uses a revive: 2 becomes 1, HP is full, and the hero stays on map 112.
		answering(game::run, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, disp.revive);
		assertEquals(hero.nIntData[1], hero.nIntData[0]);
		assertEquals(112, game.getSetStatus(2, 0, false));

		hero.nMoney = 1000;
		hero.nLevelExp[0] = 50;
		hero.nIntData[0] = 0;
		// BACK declines: it costs 100 money and 10 exp, shows a toast, and moves the hero to map 3
		// with full HP.
		answering(game::run, KeyEvent.KEYCODE_BACK);
		// Lets the main looper run, so the posted toast is shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, disp.revive);
		assertEquals(900, hero.nMoney);
		assertEquals(40, hero.nLevelExp[0]);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals(3, game.getSetStatus(2, 0, false));
		assertEquals(hero.nIntData[1], hero.nIntData[0]);
	}

	@Test
	public void withNoReviveLeftAPaidHeroIsOfferedOne()
	{
		GameActivity.isPayForGame = true;
		hero.nIntData[0] = 0;
		frames(1);
		assertTrue(alert().endsWith("not paid."));
		// HP stays 0 until the offer is answered.
		assertEquals(0, hero.nIntData[0]);
		SmsBilling.setPaid(true);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		// Buying refills HP, sets revives to 2 and money to 10000, and adds PRICE[1] to the fees
		// paid.
		frames(1);
		assertEquals(hero.nIntData[1], hero.nIntData[0]);
		assertEquals(2, disp.revive);
		assertEquals(10000, hero.nMoney);
		assertEquals(Games.PRICE[1], UI_SMS.feesHasPaid);
	}

	@Test
	public void whatWasSavedIsThereAfterAStartAnew() throws InterruptedException
	{
		hero.addExp(400, false);
		hero.addObj(96, 0, 1, false);
		hero.nMoney = 1234;
		game.gameshare.Transport(112, 7, 14, 1);
		// AutoSave stores the game and saveSetting stores the settings. The activity is then
		// destroyed and started again, and the new one reads both back.
		disp.AutoSave();
		disp.revive = 3;
		disp.nSMSEver[0] = 1;
		UI_SMS.rewardsMileStone = 2;
		new RMSMg(game).saveSetting();
		controller.destroy();
		// Cleared so that the check below can only pass from what was stored.
		UI_SMS.rewardsMileStone = 0;
		start();
		assertEquals(3, hero.nShortData[25]);
		assertEquals(99, hero.nLevelExp[0]);
		assertEquals(1234, hero.nMoney);
		assertEquals(96, ((short[]) hero.nGoods.elementAt(0))[0]);
		assertEquals(10, hero.nArrayGoods[0][2]);
		assertEquals(112, game.getSetStatus(2, 0, false));
		assertEquals(7, hero.nByteData[0]);
		assertEquals(3, disp.revive);
		assertEquals(1, disp.nSMSEver[0]);
		assertEquals(2, UI_SMS.rewardsMileStone);
	}
}
