/*
 * Builds the wallet screen: a two-page pager whose adapter makes a new payment fragment for a page
 * when asked, tabs tied to that pager for titles and switching, and a button that starts the
 * redeem activity.
 */
package app.example;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loot.wallet.earn.R;
import com.obleno.app.activity.RedeemNowActivity;

/**
 * The wallet tabs, Paytm and Freecharge, with a button under them that opens RedeemNowActivity.
 */
public class PaymentTabsFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_payment_tabs, container, false);
		ViewPager pager = view.findViewById(R.id.pager);
		// The child fragment manager keeps the pages nested under this fragment rather than under
		// the activity.
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager())
		{
			@Override
			public Fragment getItem(int position)
			{
				// Position 0 gets the first wallet page and any other position the second;
				// getCount limits positions to 0 and 1.
				return position == 0 ? new PaymentFragment() : new FreechargeFragment();
			}

			@Override
			public int getCount()
			{
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position)
			{
				return position == 0 ? "Paytm" : "Freecharge";
			}
		});
		((TabLayout)view.findViewById(R.id.tabs)).setupWithViewPager(pager);
		view.findViewById(R.id.btn_redeem_now).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getActivity(), RedeemNowActivity.class));
			}
		});
		return view;
	}
}
