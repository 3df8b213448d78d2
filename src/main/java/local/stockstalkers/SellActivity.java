package local.stockstalkers;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

public class SellActivity extends Activity 
{
	TextView sellingStockName;
	String toSell;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_layout);
		sellingStockName = (TextView) findViewById(R.id.selling_sell_stock_name);
		// The "to_sell" key must match the sender. This yields null when the extra is absent.
		toSell = this.getIntent().getStringExtra("to_sell");
		sellingStockName.setText(toSell);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sell, menu);
		return true;
	}

}
