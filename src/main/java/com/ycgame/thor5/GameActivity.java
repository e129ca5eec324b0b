/*
 * Runs when Android creates the activity. It loads the payment flags, sets up the shop, builds
 * Games, shows its view and starts the frame thread, which it stops on destroy. The payment and
 * rating flags are statics kept in a "pay" preferences file, separate from the game's own records.
 */
package com.ycgame.thor5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.yc.Games;
import com.yc.UI_SMS;

/** The activity Android starts: it makes the game, shows its view and runs its thread. */
public class GameActivity extends Activity
{
	public static boolean isPayForGame, isPayForLevel, isPayForGold, isPayForHalfPrice, hasRated;
	private static GameActivity instance;
	private GameThread thread;
	Games game;

	public static GameActivity getInstance()
	{
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must come before loadPay and before anything else that reaches preferences through
		// getInstance, such as RMSMg.prefs.
		instance = this;
		loadPay();
		UI_SMS.initSmsInfo();
		game = new Games(this);
		setContentView(game.disp);
		game.disp.requestFocus();
		thread = new GameThread(game);
		thread.start();
	}

	@Override
	protected void onDestroy()
	{
		// Clearing running ends the loop, and the interrupt wakes a pending sleep, which then
		// returns at once.
		thread.running = false;
		thread.interrupt();
		super.onDestroy();
	}

	private static SharedPreferences pay()
	{
		return instance.getSharedPreferences("pay", Context.MODE_PRIVATE);
	}

	public static void savePay()
	{
		pay().edit().putBoolean("game", isPayForGame).putBoolean("level", isPayForLevel)
				.putBoolean("gold", isPayForGold).putBoolean("halfPrice", isPayForHalfPrice)
				.putBoolean("rated", hasRated).commit();
	}

	public static void loadPay()
	{
		SharedPreferences p = pay();
		isPayForGame = p.getBoolean("game", false);
		isPayForLevel = p.getBoolean("level", false);
		isPayForGold = p.getBoolean("gold", false);
		isPayForHalfPrice = p.getBoolean("halfPrice", false);
		hasRated = p.getBoolean("rated", false);
	}

	/** Opens this app's page in the store, then counts the game as rated. */
	public void rateGame()
	{
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} catch (ActivityNotFoundException e) {
			// With no store app to open the link, the game is not counted as rated.
			return;
		}
		hasRated = true;
		savePay();
	}
}
