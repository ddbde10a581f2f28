package app.example;

/**
 * The Freecharge tab: PaymentFragment on the same layout, whose redeem sends type "1" and whose
 * balance and redeem replies come back as codes 18 and 19.
 */
public class FreechargeFragment extends PaymentFragment
{
	public FreechargeFragment()
	{
		walletType = "1";
	}

	@Override
	ApiRequest newRequest(int apiType)
	{
		return new ApiRequest(apiType == 14 ? 18 : 19, this, true);
	}

	@Override
	public void handleResponse(int requestCode, String response)
	{
		super.handleResponse(requestCode == 18 ? 14 : 9, response);
	}
}
