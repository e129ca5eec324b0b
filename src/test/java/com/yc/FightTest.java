/*
 * Drives the hero's fighting through real key events, one frame at a time. It covers the attack
 * combo, the map where attacks are refused, and skill 0 on key 1 with its MP cost, cooldown icon
 * and QTE follow-up. It also covers the talents that change skill cost and cooldown, and the
 * god-anger effect. Byte 10 of nByteData is the hero's action (0 standing, 3 attack, 5 skill), and
 * byte 42 is the last combo step swung.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FightTest extends GameFixture
{
	/** The combo steps of the swings while fire is held. */
	private List<Integer> swings()
	{
		keyDown(KeyEvent.KEYCODE_DPAD_CENTER);
		List<Integer> steps = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			// A step is recorded only in a frame where it changes.
			int before = hero.nByteData[42];
			frames(1);
			assertEquals(3, hero.nByteData[10]);
			if (hero.nByteData[42] != before) steps.add((int) hero.nByteData[42]);
		}
		keyUp(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(1);
		// One frame after fire is let go, the hero stands again.
		assertEquals(0, hero.nByteData[10]);
		return steps;
	}

	@Test
	public void fireAttacksAndHeldInTheLastFramesStepsTheCombo()
	{
		// The starting class swings 1, 2, 3 and wraps to 0. Class 2 cycles 0, 1, 2 from 0.
		assertEquals(Arrays.asList(1, 2, 3, 0, 1), swings());
		game.SelectPlayer = 2;
		assertEquals(Arrays.asList(0, 1, 2, 0, 1, 2), swings());
	}

	@Test
	public void attackingIsRefusedOnMap74()
	{
		game.gameshare.Transport(74, 5, 5, 1);
		keyDown(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(3);
		assertEquals(0, hero.nByteData[10]);
	}

	@Test
	public void f1StartsSkill0TakesItsMpAndCoolsDown()
	{
		short[] icon = hud(3);
		press(KeyEvent.KEYCODE_1);
		assertEquals(5, hero.nByteData[10]);
		assertEquals(60 - 5, hero.nShortData[4]);        // base 10 + (level 0 - 1) * 5
		// 2 s at 40 ms a frame is 50 frames; after the frame that ran, the timer reads 49.
		assertEquals(2 * 1000 / 40 - 1, hero.SkillTimer[0]);
		disp.repaint();
		// A dark pixel on the skill's HUD icon marks it as cooling down.
		assertEquals(0xff1e1e1e, disp.getScreen().getPixel(icon[0] + 5, icon[1] + 5));
		frames(1);                                        // let go: the cast ends
		press(KeyEvent.KEYCODE_1);                        // its hit, which offers the QTE
		assertEquals(1, game.nother.size());
		assertTrue(disp.QTEButton1);
		press(KeyEvent.KEYCODE_1);                        // the QTE follow-up
		assertFalse(disp.QTEButton1);
		assertEquals(2, game.nother.size());
		// The QTE follow-up costs no MP, so 55 is left.
		assertEquals(55, hero.nShortData[4]);
		// 50 frames outlast the 49-frame cooldown, so the icon lights again and the next cast
		// takes 5 more.
		frames(50);
		disp.repaint();
		assertNotEquals(0xff1e1e1e, disp.getScreen().getPixel(icon[0] + 5, icon[1] + 5));
		press(KeyEvent.KEYCODE_1);
		assertEquals(50, hero.nShortData[4]);
	}

	@Test
	public void f1WithoutEnoughMpDoesNothing()
	{
		hero.nShortData[4] = 4;
		press(KeyEvent.KEYCODE_1);
		assertEquals(0, hero.nByteData[10]);
		assertEquals(4, hero.nShortData[4]);
		// A refused cast starts no cooldown either.
		assertEquals(0, hero.SkillTimer[0]);
	}

	@Test
	public void talentsCutTheCooldownAndHalveTheMp()
	{
		hero.nShortcut[0] = 6;                            // cooldown 8 s, base MP 40
		hero.nSkill[6][1] = 1;
		hero.nSkill[40][1] = 2;                           // the cooldown talent: 1 s less
		press(KeyEvent.KEYCODE_1);
		assertEquals(60 - 40, hero.nShortData[4]);
		// (8 - 1) * 1000 / 40 - 1 = 174 frames.
		assertEquals((8 - 1) * 1000 / 40 - 1, hero.SkillTimer[0]);
		disp.vecGetSetData(disp.nSkillData, 41, 10, -20, null, true);  // the MP talent at level 2: 20 % less
		hero.nSkill[41][1] = 2;
		// 40 less 20 % is 32. Talent 43 at level 4 halves the cost instead: 40 becomes 20.
		assertEquals(32, hero.TakeMP(6));
		hero.nSkill[41][1] = 0;
		hero.nSkill[43][1] = 4;
		assertEquals(20, hero.TakeMP(6));
		hero.nSkill[6][1] = 3;
		assertEquals(25, hero.TakeMP(6));
	}

	@Test
	public void godAngerPutsAnEffectAtTheScreenCentreUntilItsFramesEnd()
	{
		hero.payForGodAngry();
		frames(1);
		disp.repaint();
		assertEquals(0xffd4a017, disp.getScreen().getPixel(MainDisp.decWidth / 2, MainDisp.decHeight / 2));
		frames(5);
		// Six frames in, the effect has left nother.
		assertEquals(0, game.nother.size());
	}
}
