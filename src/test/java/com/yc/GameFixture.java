package com.yc;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ycgame.thor5.GameActivity;
import com.ycgame.thor5.GameThread;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import billing.SmsBilling;

/**
 * Starts GameActivity as Android does, then stops its thread so that each test runs the frames
 * itself; input goes through the activity's own touch and key entry points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameFixture
{
	ActivityController<GameActivity> controller;
	GameActivity activity;
	Games game;
	MainDisp disp;
	XPlayer hero;

	@Before
	public void startGame() throws InterruptedException
	{
		// These statics outlive a test, so each is set back before the activity starts.
		SmsBilling.setPaid(false);
		UI_SMS.rewardsMileStone = 0;
		UI_SMS.isRewardFullComplete = false;
		GamesData.FlyCrossMap = false;
		GameUI.nUILayer = 0;
		start();
	}

	/** Starts (or starts again) the activity. */
	void start() throws InterruptedException
	{
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		// The interrupt ends the thread's sleep and run() returns; join waits for that, so only
		// the test runs frames.
		GameThread.instance.interrupt();
		GameThread.instance.join();
		// The game view is the only child of the content view.
		disp = (MainDisp) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		game = disp.game;
		hero = game.player;
	}

	void frames(int n)
	{
		for (int i = 0; i < n; i++) {
			game.run();
		}
	}

	void keyDown(int code)
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	void keyUp(int code)
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** A key held for n frames, then let go. */
	void hold(int code, int n)
	{
		keyDown(code);
		frames(n);
		keyUp(code);
	}

	/** A key pressed and let go, then one frame. */
	void press(int code)
	{
		keyDown(code);
		// Both events come before the frame, so the frame sees a press already let go.
		keyUp(code);
		frames(1);
	}

	void touch(int action, int x, int y)
	{
		long t = SystemClock.uptimeMillis();
		// Layout points are scaled to the view's real size.
		MotionEvent e = MotionEvent.obtain(t, t, action, x * disp.getWidth() / (float) MainDisp.decWidth,
				y * disp.getHeight() / (float) MainDisp.decHeight, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap at layout point (x, y), then one frame. */
	void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	/** The layout point `point` of class `cls` of a sheet, as the code finds it. */
	short[] hud(int point)
	{
		return disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, 0, 0, 0, point, true);
	}

	/**
	 * A point of class cls on the status sheet, placed at the screen centre.
	 */
	short[] screen(int cls, int point)
	{
		return disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, cls, point);
	}

	String alert()
	{
		return Dialog.getInstance(game).text;
	}

	/** Runs a frame on another thread, as the game thread does, and answers the question it asks with a key. */
	void answering(Runnable frame, int keyCode) throws InterruptedException
	{
		Thread t = new Thread(frame);
		t.start();
		// Waits up to 2 s (200 x 10 ms) for the frame to ask before answering.
		for (int i = 0; i < 200 && Dialog.getInstance(game).question == null; i++) {
			Thread.sleep(10);
		}
		keyDown(keyCode);
		keyUp(keyCode);
		// Bounded so that a frame which never ends cannot hang the test.
		t.join(2000);
	}
}
