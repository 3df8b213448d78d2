/*
 * Plain holder pairing a stock name with a count of shares owned.
 */
package local.stockstalkers;

public class StockObject 
{
	public String stockName;
	
	public int sharesOwned;

	public void setStockName(String string) 
	{
		this.stockName = string;
		
	}
	public void setShares(Integer integer) 
	{
		this.sharesOwned = integer;
		
	}
}
