/*
 * Checks the hero's gains and uses through addObj, usedItem and CheckObj. addObj's second argument
 * picks the kind: 0 bag equipment, 4 money, 5 ore, 6 potion, 7 pet, 8 soul. The tests cover the
 * gain messages and how long they stay queued, the 99 stack cap, and a full bag refusing new
 * kinds. They also cover potion healing with its cooldown and alerts, the rolled lucky bag, the
 * teleport scroll, fetch-task counting, and the checks.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemsTest extends GameFixture
{
	private String lastWord()
	{
		// Six gains leave 12 entries, so each gain queues two; the text is the one before the
		// last.
		return hero.nGoodsWord.elementAt(hero.nGoodsWord.size() - 2).toString();
	}

	@Test
	public void gainsChangeTheHoldingsAndQueueTheirMessage()
	{
		// Ore rows start at nGoodsOffset in nArrayGoods; ore 2 is row offset + 2.
		int eq = hero.nGoodsOffset + 2;
		assertTrue(hero.addObj(500, 4, 0, true));
		assertEquals(500, hero.nMoney);
		assertTrue(lastWord().endsWith(game.StrWords[41] + 500));
		assertTrue(hero.addObj(2, 5, 3, true));
		assertEquals(3, hero.nArrayGoods[eq][2]);
		assertTrue(lastWord().endsWith("Silver ore X3"));
		assertTrue(hero.addObj(1, 6, 2, true));
		assertEquals(2, hero.nArrayGoods[1][2]);
		assertTrue(lastWord().endsWith("Red potion X2"));
		assertTrue(hero.addObj(0, 7, 1, true));
		assertEquals(1, hero.nPetGoods[0][2]);
		assertTrue(lastWord().endsWith("Fox cub X1"));
		assertTrue(hero.addObj(30, 8, 0, true));
		assertEquals(30, hero.nSoul);
		assertTrue(hero.addObj(96, 0, 1, true));
		short[] blade = (short[]) hero.nGoods.elementAt(0);
		assertEquals(96, blade[0]);
		assertTrue(lastWord().endsWith("Legend blade X1"));
		assertEquals(12, hero.nGoodsWord.size());
		disp.repaint();                                   // the first message shows on the HUD's message line
		assertEquals(0xff303030, disp.getScreen().getPixel(MainDisp.decWidth / 2 - 190, 290));
		// After 41 frames the first message's two entries are gone: 12 becomes 10.
		frames(41);
		assertEquals(10, hero.nGoodsWord.size());
	}

	@Test
	public void stacksStopAt99AndAFullBagRefusesNewKinds()
	{
		// Potion row 0 starts at 10; 10 + 95 = 105 is capped to 99, and word 40 is queued.
		hero.addObj(0, 6, 95, true);
		assertEquals(99, hero.nArrayGoods[0][2]);
		assertEquals(game.StrWords[40], lastWord());
		// These new pieces fill the bag, as the refusals below show.
		for (int i = 0; i < GamesData.BAG_SLOTS - 2; i++) {
			assertTrue(hero.addObj(100 + i, 0, 1, false));
		}
		// Potion 2, with count 0, would need a new slot, so it is refused with word 39.
		assertFalse(hero.addObj(2, 6, 1, true));
		assertEquals(0, hero.nArrayGoods[2][2]);
		assertEquals(game.StrWords[39], lastWord());
		assertFalse(hero.addObj(96, 0, 1, false));
		assertTrue(hero.addObj(4, 6, 1, false));          // a kind the bag holds still stacks
		// Row 4 starts at 10; 10 + 1 = 11.
		assertEquals(11, hero.nArrayGoods[4][2]);
	}

	@Test
	public void aRedPotionHealsTenTimesItsValueButNotAtFullHpNorWhileCooling()
	{
		// At full HP the potion is refused with an alert, which the press dismisses.
		assertFalse(hero.usedItem(0, false));
		assertNotNull(alert());
		press(android.view.KeyEvent.KEYCODE_DPAD_CENTER);
		hero.nIntData[0] = 50;
		assertTrue(hero.usedItem(0, false));
		// 50 + 100.
		assertEquals(150, hero.nIntData[0]);
		assertNull(alert());
		// Used again at once, it is still cooling, so it is refused with an alert.
		assertFalse(hero.usedItem(0, false));
		assertNotNull(alert());
		press(android.view.KeyEvent.KEYCODE_DPAD_CENTER);
		frames(50);
		hero.nSkill[39][1] = 2;                           // +20 %
		hero.nIntData[0] = 10;
		assertTrue(hero.usedItem(0, false));
		// The talent raises 100 by 20 % to 120.
		assertEquals(10 + 120, hero.nIntData[0]);
		hero.nIntData[0] = 10;
		// The true argument keeps a refusal silent.
		assertFalse(hero.usedItem(3, true));              // cooling down, said nothing
		assertNull(alert());
		assertEquals(2, game.useRedItemTime);
	}

	@Test
	public void aLuckyBagGivesItsRolledRewardsAndSaysWhat()
	{
		assertTrue(hero.usedItem(8, false));
		// The roll gives 800 to 1200 money and 1 to 3 potions on top of the 10 held.
		assertTrue(hero.nMoney >= 800 && hero.nMoney <= 1200);
		assertTrue(hero.nArrayGoods[0][2] >= 11 && hero.nArrayGoods[0][2] <= 13);
		assertTrue(alert().contains("Small red potion X" + (hero.nArrayGoods[0][2] - 10)));
		assertTrue(alert().contains("" + hero.nMoney));
		press(android.view.KeyEvent.KEYCODE_DPAD_CENTER);
		// Field 3 of lucky bag 8 is set to potion 2. With the bag full, that potion is neither
		// given nor named.
		disp.vecGetSetData(disp.nPotionsData, 8, 3, 2, null, true);  // its potion: a kind the bag lacks
		for (int i = 0; i < GamesData.BAG_SLOTS - 2; i++) {
			hero.addObj(100 + i, 0, 1, false);
		}
		assertTrue(hero.usedItem(8, false));
		assertEquals(0, hero.nArrayGoods[2][2]);
		assertFalse(alert().contains("Big red potion"));
	}

	@Test
	public void aTeleportScrollMovesTheHeroToItsMap()
	{
		assertTrue(hero.usedItem(9, false));
		assertEquals(112, game.getSetStatus(2, 0, false));
		assertEquals(7, hero.nByteData[0]);
		assertEquals(14, hero.nByteData[1]);
	}

	@Test
	public void aFetchTaskCountsGainedItemsAndCompletes()
	{
		// Index 2 is the item id and index 3 its kind (ore). Index 4 counts what was gained, and
		// index 0 moves from 1 to 2 on completion.
		game.nGameTask[12] = new int[] {1, 0, 2, 5, 0};
		hero.addObj(2, 5, 3, false);
		assertEquals(3, game.nGameTask[12][4]);
		assertEquals(1, game.nGameTask[12][0]);
		// A loss leaves the count at 3; the next 2 bring it to 5.
		hero.addObj(2, 5, -1, false);                     // losses take nothing back
		hero.addObj(2, 5, 2, false);
		assertEquals(2, game.nGameTask[12][0]);
		assertEquals(9, game.nTaskCount);
	}

	@Test
	public void checksCountMoneyInHundredsAndItemsByTheirRow()
	{
		hero.nMoney = 299;
		// Money is checked in hundreds: 3 means 300, so 299 fails and 300 passes.
		assertFalse(hero.CheckObj(0, 0, 3));
		hero.nMoney = 300;
		assertTrue(hero.CheckObj(0, 0, 3));
		// Row 4 holds 10, so 10 passes and 11 fails.
		assertTrue(hero.CheckObj(2, 4, 10));
		assertFalse(hero.CheckObj(2, 4, 11));
		hero.addObj(1, 5, 4, false);
		assertTrue(hero.CheckObj(3, 1, 4));
		hero.addObj(96, 0, 1, false);
		assertTrue(hero.CheckObj(1, 96, 1));
		assertFalse(hero.CheckObj(1, 97, 1));
	}
}
