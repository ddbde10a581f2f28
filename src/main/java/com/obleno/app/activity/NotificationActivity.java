/*
 * Screen that lists the user's notifications page by page, with a banner ad and a back button.
 * onCreate sends request 5 for page 0. onResponse turns each JSON item into a NotificationItem,
 * appends the page to loadedItems and refreshes one shared adapter. When the adapter asks for
 * more, setupLoadMore shows a null placeholder row for 3 s, removes it and calls loadPage with the
 * next page number. hasMore, page and loadedItems are the state these steps share, and an empty
 * page sets hasMore false, which stops further loading.
 */
package com.obleno.app.activity;

import app.example.ApiEndpoints;
import app.example.ApiRequest;
import app.example.DeviceUtils;
import app.example.DividerDecoration;
import app.example.NetworkUtil;
import app.example.NotificationAdapter;
import app.example.NotificationItem;
import app.example.OnLoadMoreListener;
import app.example.Prefs;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.RequestParams;
import com.loot.wallet.earn.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ArrayList<NotificationItem> notifications;
    NotificationAdapter notificationAdapter;
    /**
     * Set false when a page comes back empty; the load-more listener checks it again each time it
     * fires.
     */
    private boolean hasMore = true;
    String userId;
    ImageView backButton;

    private AdView adView;
    int page=0;
    boolean isLoading =false;

    /**
     * Also the adapter's backing list; a trailing null marks the loading row during the 3 s delay.
     */
    private ArrayList<NotificationItem> loadedItems = new ArrayList<>();

    /**
     * Requests one page of notifications under id 5. Nothing is sent when
     * getConnectivityStatus returns 0.
     */
    public void loadPage(int p){
        if(NetworkUtil.getConnectivityStatus(getApplicationContext())!=0){
            RequestParams requestParams=new RequestParams();
            requestParams.put(DeviceUtils.userIdKey(), ""+userId);
            requestParams.put("page", ""+String.valueOf(p));
            new ApiRequest(5, NotificationActivity.this, false).callApi(getApplicationContext(), ApiEndpoints.notificationUrl, requestParams);

        }
    }

    public void onResponse(int requestID, String response) {
        try {

            if(requestID==5) {

                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                // Only status "1" adds items; status "0" shows the server's msg text. A
                // JSONException from any missing field drops the whole page and prints the error.
                if(status.equals("1")) {

                    JSONArray data = jsonObject.getJSONArray("data");
                    // Each page is first built into a fresh list, so only this page's size decides
                    // hasMore.
                    notifications = new ArrayList<>();

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        String notificationText = object.getString("text");
                        String notificationDate = object.getString("created_date");
                        String url = object.getString("url");
                        NotificationItem notificationItem = new NotificationItem();
                        notificationItem.setUrl(url);
                        notificationItem.setText(notificationText);
                        notificationItem.setDate(notificationDate);
                        notifications.add(notificationItem);

                    }

                    // One adapter shows loadedItems, every page received, so a new page is added
                    // below the earlier ones.
                    if (notificationAdapter == null) {
                        notificationAdapter = new NotificationAdapter(this, loadedItems, recyclerView);
                        recyclerView.setAdapter(notificationAdapter);
                    }

                    loadedItems.addAll(notifications);
                    // The toast shows only when earlier pages exist, e.g. an empty page after 20
                    // loaded items; an empty first page just stops paging.
                    if (notifications.size() == 0) {

                            if (loadedItems.size() != 0) {
                                Toast.makeText(getApplicationContext(), "No more Data Avilable", Toast.LENGTH_LONG).show();
                            }
                            hasMore = false;

                    } else {
                        hasMore = true;

                    }

                    // Registers the listener again after each page while hasMore holds.
                    setupLoadMore();
                    notificationAdapter.notifyDataSetChanged();
                    notificationAdapter.setLoaded();
                    recyclerView.setNestedScrollingEnabled(true);

                }else if (status.equals("0")) {
                    Toast.makeText(this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();


                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        recyclerView=findViewById(R.id.list);
        backButton=findViewById(R.id.iv_back);
        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        page=0;
        loadedItems.clear();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                .spacing(R.dimen._1sdp)
                .skipLast()
                .build());

        userId = Prefs.getString(getApplicationContext(), "user_id");

            // The first page goes out directly with page 0, without the connectivity check that
            // loadPage makes.
            RequestParams requestParams = new RequestParams();
            requestParams.put(DeviceUtils.userIdKey(), userId);
            requestParams.put("page", String.valueOf(page));
            new ApiRequest(5, NotificationActivity.this, true).callApi(NotificationActivity.this, ApiEndpoints.notificationUrl, requestParams);


    }

    public void setupLoadMore() {

        if (hasMore) {

            notificationAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    // Skipped once an empty page has ended paging, or before any item is loaded.
                    if (hasMore && loadedItems.size() != 0) {

                        // A null entry is added as the placeholder row and announced at its index,
                        // e.g. index 20 after 20 items.
                        loadedItems.add(null);
                        notificationAdapter.notifyItemInserted(loadedItems.size() - 1);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //Remove loading item
                                try {

                                    // After 3000 ms the last entry, the placeholder, is removed;
                                    // its old index equals the new size, which is the index passed
                                    // to notifyItemRemoved.
                                    loadedItems.remove(loadedItems.size() - 1);
                                    notificationAdapter.notifyItemRemoved(loadedItems.size());

                                    // The page only advances here, so each load-more request asks
                                    // for the page after the one last requested.
                                    page = page + 1;
                                    loadPage(page);
                                    isLoading = true;
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, 3000);

                    }
                }
            });
        }
    }
}
