package com.ycgame.thor5;

import com.yc.Games;

/** Runs the game: every 40 ms one frame of Games and a repaint of its view. */
public class GameThread extends Thread
{
	public static GameThread instance;
	public boolean RandomPoint = false;         // false: the joystick stays at its HUD point
	volatile boolean running = true;
	private final Games game;

	public GameThread(Games g)
	{
		game = g;
		instance = this;
	}

	@Override
	public void run()
	{
		while (running) {
			long start = System.currentTimeMillis();
			game.run();
			game.disp.repaint();
			// The frame's own time is taken off, so frames start about 40 ms apart; a frame longer
			// than 40 ms is followed at once.
			long wait = 40 - (System.currentTimeMillis() - start);
			if (wait > 0) {
				try {
					sleep(wait);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
