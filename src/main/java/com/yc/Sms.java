package com.yc;

/** The amount paid so far in the shop (UI_SMS.feesHasPaid), kept with the settings. */
public class Sms
{
	static void loadFeeHasPaid()
	{
		// 0 when nothing has been stored yet.
		UI_SMS.feesHasPaid = RMSMg.prefs().getInt("fees", 0);
	}

	static void saveFeeHasPaid()
	{
		RMSMg.prefs().edit().putInt("fees", UI_SMS.feesHasPaid).commit();
	}
}
