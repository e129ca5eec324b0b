/*
 * Stand-in for the SMS billing service that the shop pays through (the operator's service cannot
 * be had here). It always answers "not paid"; only a test's own call to setPaid may change that.
 */
package billing;

public class SmsBilling
{
	private static boolean paid;

	/** Asks for a payment of price for the offer id; true when it was paid. */
	public static boolean pay(int id, int price)
	{
		return paid;
	}

	/** For tests only. */
	public static void setPaid(boolean answer)
	{
		paid = answer;
	}
}
