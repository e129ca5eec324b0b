/*
 * Exercises the shop screen, status 15, through taps on its offers and on its claim button.
 * Payments go through the SmsBilling stub, which answers "not paid" until a test calls
 * setPaid(true). The tests read the results from the hero's diamonds, money, level and goods, and
 * from the UI_SMS counters feesHasPaid and rewardsMileStone.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.ycgame.thor5.GameActivity;

import org.junit.Test;

import billing.SmsBilling;

public class ShopTest extends GameFixture
{
	private void open()
	{
		// From play, BACK opens the shop instead of leaving.
		press(KeyEvent.KEYCODE_BACK);
		assertEquals(15, game.getSetStatus(0, 0, false));
	}

	/** Taps offer i, then lets go of what it says. */
	private String choose(int i)
	{
		// Offers sit at layout page 9, entries 22 + i. The alert is read before centre closes it.
		short[] p = screen(9, 22 + i);
		tap(p[0], p[1]);
		String said = alert();
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		return said;
	}

	@Test
	public void theShopListsItsOffersAndTheRewardPanel()
	{
		open();
		frames(1);
		disp.repaint();
		short[] gift = screen(9, 36);
		assertEquals(0xff80b0f0, disp.getScreen().getPixel(gift[0] + 5, gift[1] + 15));
		short[] offer = screen(9, 22);
		assertEquals(0xff34405c, disp.getScreen().getPixel(offer[0] + 60, offer[1] + 25));
		press(KeyEvent.KEYCODE_BACK);                     // opened from play: back to play
		assertEquals(0, game.getSetStatus(0, 0, false));
		assertFalse(game.inUI);
	}

	@Test
	public void unpaidOffersGrantNothingAndTheRefusalsSaySo()
	{
		open();
		// With the stub unpaid, the offer grants nothing: diamonds stay 100 and no fee is counted.
		assertTrue(choose(3).endsWith("not paid."));
		assertEquals(100, hero.nDiamonds);
		assertEquals(0, UI_SMS.feesHasPaid);
		// Once payment succeeds, these three refusals come from each offer's own limit: top level,
		// the money cap and a discount card already owned.
		SmsBilling.setPaid(true);
		hero.setLevel(99, 0, 0, false);
		assertEquals("等级已经最高", choose(0));
		hero.nMoney = 99999999;
		assertEquals("您的金币已经过多，无法购买。", choose(1));
		disp.nSMSEver[0] = 1;
		assertEquals("已经购买打折卡", choose(2));
		assertEquals(0, UI_SMS.feesHasPaid);
	}

	@Test
	public void paidOffersRunTheirHandlers()
	{
		SmsBilling.setPaid(true);
		open();
		choose(3);
		assertEquals(200, hero.nDiamonds);
		choose(0);
		assertTrue(GameActivity.isPayForLevel);
		assertEquals(6, hero.nShortData[25]);
		// The money offer stops at the cap, 99999999, instead of adding past it.
		hero.nMoney = 99990000;
		choose(1);
		assertEquals(99999999, hero.nMoney);
		choose(2);
		assertTrue(GameActivity.isPayForHalfPrice);
		assertEquals(1, disp.nSMSEver[0]);
		choose(5);
		assertEquals(4, hero.nGoods.size());
		assertEquals(359, ((short[]) hero.nGoods.elementAt(0))[0]);
		// Adds goods until addObj returns false, so the bag is full.
		for (int i = 0; hero.addObj(100 + i, 0, 1, false); i++) {
			// fill the bag
		}
		choose(4);                                         // the weapons fall beside the hero
		// With no room in the bag, the three weapons go into downGoods, and drop[1] is the x
		// position one column to the right of the hero.
		assertEquals(3, game.gamesData.downGoods.size());
		short[] drop = (short[]) game.gamesData.downGoods.elementAt(0);
		assertEquals(96, drop[0]);
		assertEquals(game.gridToPos(hero.nByteData[0] + 1, hero.nByteData[1], null)[0], drop[1]);
		// The total, 22, is the sum of the fees of the six paid offers.
		assertEquals(2 + 4 + 2 + 2 + 6 + 6, UI_SMS.feesHasPaid);
		// The flags are kept through loadPay.
		GameActivity.loadPay();
		assertTrue(GameActivity.isPayForLevel);
	}

	@Test
	public void theClaimButtonPaysEachTargetAndTheLastEndsThePanel()
	{
		open();
		short[] claim = screen(9, 37);
		tap(claim[0], claim[1]);
		// With no fees paid, the claim grants nothing.
		assertEquals(100, hero.nDiamonds);
		UI_SMS.feesHasPaid = 2;
		tap(claim[0], claim[1]);
		assertEquals(150, hero.nDiamonds);
		assertEquals(1, UI_SMS.rewardsMileStone);
		// A second claim at the same fee level adds nothing.
		tap(claim[0], claim[1]);
		assertEquals(150, hero.nDiamonds);
		UI_SMS.feesHasPaid = 100;
		for (int i = 0; i < 6; i++) {
			tap(claim[0], claim[1]);
		}
		// The six taps pay the five remaining milestones, 100 + 200 + 400 + 800 + 3000. The sixth
		// tap finds the panel complete, and the milestone stays at 5.
		assertEquals(150 + 100 + 200 + 400 + 800 + 3000, hero.nDiamonds);
		assertTrue(UI_SMS.isRewardFullComplete);
		assertEquals(5, UI_SMS.rewardsMileStone);
		disp.repaint();
	}

	@Test
	public void theGiftSetFollowsTheHerosClass()
	{
		game.SelectPlayer = 1;
		new UI_SMS(game).payForRMBSet();
		assertEquals(4, hero.nGoods.size());
		// Class 1 gets a set whose first item is 298, not the 359 of the default class.
		assertEquals(298, ((short[]) hero.nGoods.elementAt(0))[0]);
		assertEquals(1, ((short[]) hero.nGoods.elementAt(3))[11]);
	}
}
