package com.yc;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ycgame.thor5.GameActivity;
import com.ycgame.thor5.GameThread;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher (not a test): plays the phone. It starts GameActivity, lets its thread run, sends
 * the steps of -Dplay through the activity's own touch and key entry points, prints the hero's
 * state after each step and writes the screen to -Dpng (target/screen.png). Steps, separated by
 * ';': "touch x y" (a tap), "down x y", "move x y", "up x y", "key K" (a J2ME key code, pressed
 * and let go), "hold K", "release K", "frames N" (layout pixels; 40 ms a frame).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play
{
	private GameActivity activity;
	private Games game;

	@Test
	public void play() throws Exception
	{
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The game is reached through the MainDisp, which is the content view's first child.
		game = ((MainDisp) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).game;
		print("start");
		// An empty -Dplay gives one empty step. The default branch skips it without printing, as
		// it does any unknown word.
		for (String step : System.getProperty("play", "").split(";")) {
			String[] w = step.trim().split("\\s+");
			switch (w[0]) {
				case "touch": touch(MotionEvent.ACTION_DOWN, w); touch(MotionEvent.ACTION_UP, w); wait(2); break;
				case "down": touch(MotionEvent.ACTION_DOWN, w); wait(1); break;
				case "move": touch(MotionEvent.ACTION_MOVE, w); wait(1); break;
				case "up": touch(MotionEvent.ACTION_UP, w); wait(1); break;
				case "key": key(KeyEvent.ACTION_DOWN, w[1]); key(KeyEvent.ACTION_UP, w[1]); wait(2); break;
				case "hold": key(KeyEvent.ACTION_DOWN, w[1]); wait(1); break;
				case "release": key(KeyEvent.ACTION_UP, w[1]); wait(1); break;
				case "frames": wait(Integer.parseInt(w[1])); break;
				default: continue;
			}
			print(step.trim());
		}
		// Waits up to 2 s for the game thread to end before the last repaint, so the saved screen
		// is not drawn while the loop still runs.
		GameThread.instance.interrupt();
		GameThread.instance.join(2000);
		game.disp.repaint();
		String png = System.getProperty("png", "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			game.disp.getScreen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png);
	}

	private void wait(int frames) throws InterruptedException
	{
		for (int i = 0; i < frames; i++) {
			// The real sleep lets the game thread advance a frame, and idle then runs the main
			// looper's pending work.
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void touch(int action, String[] w)
	{
		long t = SystemClock.uptimeMillis();
		MainDisp disp = game.disp;
		// Step coordinates are layout pixels scaled to the view: on a view twice decWidth wide, x
		// 100 is sent as 200.
		MotionEvent e = MotionEvent.obtain(t, t, action, Integer.parseInt(w[1]) * disp.getWidth() / (float) MainDisp.decWidth,
				Integer.parseInt(w[2]) * disp.getHeight() / (float) MainDisp.decHeight, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	private void key(int action, String code)
	{
		int keyCode = 0;
		// The code must be a J2ME key that some Android key code maps to. The lowest such key code
		// is sent.
		while (MainDisp.toGameKey(keyCode) != Integer.parseInt(code)) {
			keyCode++;
		}
		activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	private void print(String step)
	{
		XPlayer p = game.player;
		Dialog d = Dialog.getInstance(game);
		System.out.println("[" + step + "] level " + p.nShortData[25] + " exp " + p.nLevelExp[0] + "/" + p.nLevelExp[1]
				+ " HP " + p.nIntData[0] + "/" + p.nIntData[1] + " MP " + p.nShortData[4] + "/" + p.nShortData[6]
				+ " money " + p.nMoney + " diamonds " + p.nDiamonds + " map " + game.getSetStatus(2, 0, false)
				+ " grid " + p.nByteData[0] + "," + p.nByteData[1] + " pos " + p.nShortData[0] + "," + p.nShortData[1]
				+ " facing " + p.nByteData[9] + " action " + p.nByteData[10] + " screen " + game.getSetStatus(0, 0, false)
				+ (d.isOpen() ? " dialog open" : ""));
	}
}
