/*
 * Shows the user's redeem history as a paged list. onCreate asks for page 0 through loadHistory,
 * and handleResponse turns each reply's data array into HistoryItem rows, building the adapter on
 * page 0 and appending on later pages. The adapter's getView asks for the next page when the last
 * row is drawn, so scrolling drives paging. The shared page and loading fields keep this to one
 * request at a time and stop it after an empty page. Pull to refresh resets page to 0 and starts
 * again.
 */
package com.obleno.app.activity;

import app.example.ApiRequest;
import app.example.ApiEndpoints;
import app.example.Prefs;
import app.example.DeviceUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.RequestParams;
import com.loot.wallet.earn.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReddemHistoyActivity extends AppCompatActivity {
    ImageView backButton;
    HistoryAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    ListView listView;
    TextView noDataView;
    String userId;
    RelativeLayout loadingView;
    /**
     * Backs the list. The adapter is built on this same list, so rows it appends show up here, and
     * the size check in handleResponse counts them.
     */
    ArrayList<HistoryItem> historyItems = new ArrayList<>();
    /**
     * Zero-based page of the last request, or -1 once a later page came back empty, which stops
     * getView from asking for more.
     */
    int page = 0;
    /**
     * True from a request until its reply, so redrawing the last row asks for the next page once.
     */
    boolean loading;
    private AdView adView;

    /**
     * Marks a request in flight, shows the spinner, hides the empty message and sends params to
     * the history endpoint under request code 7. Callers put the user id and page into params.
     * That page must match the page field, because handleResponse reads the field and not the
     * params.
     */
    public void loadHistory(RequestParams params) {
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        ApiRequest request = new ApiRequest(7, this, false);
        request.callApi(this, ApiEndpoints.REDEEM_HISTORY, params);
    }

    /**
     * Takes the reply text for a history page; requestCode is not checked. The page field decides
     * between rebuilding the list (page 0) and appending, so it must still hold the page that was
     * asked for.
     */
    public void handleResponse(int requestCode, String response) {
        // Cleared before parsing, so a failed reply also lets the next page request through.
        loading = false;
        try {
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            // A page 0 reply replaces everything, including after a pull to refresh. Dropping the
            // adapter makes the branch below build a fresh one.
            if (page == 0) {
                adapter = null;
                historyItems.clear();
            }
            JSONObject res = new JSONObject(response);
            JSONArray data = res.getJSONArray("data");
            ArrayList<HistoryItem> items = new ArrayList<>();
            // getString throws when a key is missing, and the catch then drops the whole page, so
            // every row needs number, amount, created_date and status. A refused reply has no data
            // and is dropped the same way.
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                HistoryItem item = new HistoryItem();
                item.number = jsonObject.getString("number");
                item.amount = jsonObject.getString("amount");
                item.createdDate = jsonObject.getString("created_date");
                item.status = jsonObject.getString("status");

                items.add(item);
            }

            // When there is no adapter a fresh one is built, even for an empty page, so an empty
            // history ends with the no-data text showing rather than the spinner.
            if (adapter == null) {
                listView.setVisibility(View.VISIBLE);
                historyItems.addAll(items);
                adapter = new HistoryAdapter(this, historyItems);
                listView.setAdapter(adapter);
                loadingView.setVisibility(View.GONE);
            } else {
                // Worked case: pages of 20 rows give 20, then 40 rows. The first empty later page
                // sets page to -1 and the list keeps its 40.
                if (items.size() > 0) {
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                } else {
                    // no more pages to load
                    page = -1;
                }
                loadingView.setVisibility(View.GONE);
            }
            swipeRefresh.setRefreshing(false);
            // historyItems is the adapter's own list, so this also counts rows appended through
            // addItems.
            if (historyItems.size() > 0) {
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The dropped page is asked for again when the last row is next shown. A dropped
            // page 0 leaves the list empty.
            if (page > 0) {
                page = page - 1;
            }
            swipeRefresh.setRefreshing(false);
            // With no adapter yet there is no list to keep showing, so the empty message takes its
            // place.
            if (adapter == null) {
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reddemhistory);
        backButton = findViewById(R.id.iv_back);
        listView = findViewById(R.id.all_coin_list_fragment_list);
        loadingView = findViewById(R.id.loding_view);
        swipeRefresh = findViewById(R.id.swip_coin_list_id);
        noDataView = findViewById(R.id.no_more_data_tv);
        swipeRefresh.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.white_main);
        // The saved user id is read once here, and every history request from this screen sends
        // it.
        userId = Prefs.getString(this, "user_id");
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.getActiveNetworkInfo();
        loadingView.setVisibility(View.VISIBLE);
        // The first load asks for page 0, which handleResponse treats as a full reload.
        RequestParams params = new RequestParams();
        params.put(DeviceUtils.userIdKey(), "" + userId);
        params.put("page", "" + String.valueOf(page));
        loadHistory(params);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 0 makes the reply rebuild the adapter. The list stays hidden
                // until that reply arrives.
                page = 0;
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                historyItems.clear();

                RequestParams params = new RequestParams();
                params.put(DeviceUtils.userIdKey(), "" + userId);
                params.put("page", "" + String.valueOf(page));
                loadHistory(params);
            }
        });
        // Loads a banner ad into the ad view with a default request.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * One history row held as text, filled from the reply's number, amount, created_date and
     * status keys.
     */
    class HistoryItem {
        String number;
        String amount;
        String createdDate;
        String status;
    }

    /**
     * List adapter over historyItems. It also drives paging from getView, using the activity's
     * page, loading and userId fields.
     */
    class HistoryAdapter extends ArrayAdapter<HistoryItem> {
        LayoutInflater inflater;
        ArrayList<HistoryItem> items;

        public HistoryAdapter(Context context, ArrayList<HistoryItem> items) {
            // Resource ids of 0 are passed because getView is overridden and inflates its own row
            // layout.
            super(context, 0, 0, items);
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        /**
         * Appends to the shared list. The caller must call notifyDataSetChanged afterwards, as
         * handleResponse does.
         */
        public void addItems(ArrayList<HistoryItem> historyItems) {
            items.addAll(historyItems);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on each call, but it is replaced by the saved one when a row
            // view is reused.
            ViewHolder holder = new ViewHolder();
            loadingView.setVisibility(View.GONE);
            // request the next page once the last row is shown
            if (position == items.size() - 1 && page != -1 && !loading) {
                // The loading check stops a redraw of the last row from asking twice. With 20
                // rows, drawing row 19 sets page to 1 and sends one request; drawing it again
                // before the reply does nothing.
                page = page + 1;
                RequestParams params = new RequestParams();
                params.put(DeviceUtils.userIdKey(), "" + userId);
                params.put("page", "" + String.valueOf(page));
                loadHistory(params);
            }
            // Inflates a new row only when none can be reused, and stores its text views in the
            // tag so reused rows skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.withdrawadapter_layout, null);
                holder.typeText = convertView.findViewById(R.id.all_coin_list_type_tv);
                holder.amountText = convertView.findViewById(R.id.all_coin_list_amount_tv);
                holder.dateText = convertView.findViewById(R.id.all_coin_list_date_tv);
                holder.statusText = convertView.findViewById(R.id.txt_status);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            try {
                HistoryItem item = getItem(position);
                holder.typeText.setText(item.number);
                holder.amountText.setText(item.amount);
                holder.dateText.setText(item.createdDate);
                // Status "0" shows pending and "1" shows success, each in its own color. Any other
                // value leaves the status view's text and color as they were.
                if (item.status.equals("0")) {
                    holder.statusText.setText("pending");
                    holder.statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                if (item.status.equals("1")) {
                    holder.statusText.setText("success");
                    holder.statusText.setTextColor(getResources().getColor(R.color.complete_impression));
                }
            } catch (Exception e) {
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView typeText;
        TextView amountText;
        TextView dateText;
        TextView statusText;
    }
}
