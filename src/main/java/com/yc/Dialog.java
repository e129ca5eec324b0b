package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * Message boxes over the game: alert shows one until a key or touch, ask waits for yes or no.
 * Its box, words and buttons are group 3 of the screens' sheet, the buttons at points 0 (yes)
 * and 1 (no) of layout class 2.
 */
public class Dialog
{
	private static Dialog instance;
	private final Games game;
	String text;                                // the alert shown, null when none
	String question;                            // the question asked, null when none

	private Dialog(Games g)
	{
		game = g;
	}

	public static Dialog getInstance(Games g)
	{
		// A new Games replaces the shared instance, so a dialog never reads another game's disp.
		if (instance == null || instance.game != g) instance = new Dialog(g);
		return instance;
	}

	boolean isOpen()
	{
		return text != null || question != null;
	}

	void close()
	{
		text = null;
	}

	/** Shows s until the next key or touch. */
	public void alert(String s, Object o, int n)
	{
		text = s;
	}

	/** Asks s and waits for the answer: yes (-5, -6, 53 or its button) or no (-7 or its button). */
	public boolean ask(String s, int n)
	{
		MainDisp disp = game.disp;
		question = s;
		disp.clearKey();
		disp.clearPointer();
		int answer = 0;
		// Blocks the calling thread, so it repaints by itself every 40 ms. An interrupt leaves
		// answer at 0, which reads as no.
		while (answer == 0) {
			disp.repaint();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				break;
			}
			int key = disp.currentKey, pt = disp.currentPoint;
			if (key == -5 || key == -6 || key == 53) {
				answer = 1;
			} else if (key == -7) {
				answer = -1;
			} else if (pt != 0) {
				for (int i = 0; i < 2; i++) {
					short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 2, i);
					// pt packs x in the high 16 bits and y in the low 16. Each button takes a 120
					// x 50 box centred on its layout point.
					if (disp.isInRect(new int[] {np[0] - 60, np[1] - 25, np[0] + 60, np[1] + 25}, pt >> 16, pt & 0xffff)) {
						answer = i == 0 ? 1 : -1;
					}
				}
				disp.clearPointer();
			}
		}
		question = null;
		disp.clearKey();
		disp.clearPointer();
		// Clears the new-input flags so the next frame does not take the answering key or touch a
		// second time.
		disp.keyNew = disp.pointNew = false;
		return answer > 0;
	}

	void paint(Graphics g)
	{
		String s = question != null ? question : text;
		if (s == null) return;
		MainDisp disp = game.disp;
		disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 3, 0, null);
		String[] lines = MainDisp.splitString(s, 460, false, 0, true);
		int y = MainDisp.decHeight / 2 - 90;
		for (String line : lines) {
			MainDisp.draw5DString(line, MainDisp.decWidth / 2, y, g, 0xffffff, 0, 17);
			y += disp.nLineH;
		}
		if (question != null) {
			for (int i = 0; i < 2; i++) {
				short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 2, i);
				disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 3, 1 + i, null);
			}
		}
	}
}
