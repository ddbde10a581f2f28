/*
 * Home screen that shows the user's balance and today's impression counters, hosts a navigation
 * drawer that slides the content with it, and sends taps to other screens or to a payment
 * fragment. onCreate may request today's date key (id 11) and a config value (id 13) while the
 * static ApiEndpoints fields are still empty, then builds the views and drawer, requests the
 * balance (id 3) and repeats that every 90 s. onResponse acts on those same ids, updating views,
 * Prefs and ApiEndpoints, and setError handles network failure. The counters read from Prefs under
 * the date key decide whether the earning taps open ImpressionActivity.
 */
package com.obleno.app.activity;

import app.example.DeviceUtils;
import app.example.ApiEndpoints;
import app.example.ApiRequest;
import app.example.NavItem;
import app.example.PaymentTabsFragment;
import app.example.Prefs;
import app.example.LetterDrawable;
import app.example.UserSession;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.RequestParams;
import com.loot.wallet.earn.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as the click listener for the drawer icon, notification icon, redeem row, both task tiles
 * and the proceed button, all registered in onCreate.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgDrawer, iconNotification;
    private NavigationView navView;
    private DrawerLayout drawerLayout;
    View rootView;

    private AdView adView;
    Button earnProceedButton;
    LinearLayout llReddem;
    RelativeLayout llTotalImpressionTask,llClickTask;

    ActionBarDrawerToggle drawerToggle;
    String cardNumber;
    FragmentManager fragmentManager;
    /**
     * Today's counters, read from Prefs under keys ending in ApiEndpoints.todayDate and checked in
     * onClick against limits of 500 and 20.
     */
    int impressionCount;
    int completeImpressionCount;


    ProgressDialog progressDialog;
    private String userId;
    private Handler handler;

    TextView totalImpressionText,completeImpressionText,completeClickText,totalClickText,balanceText,nameText,mobileText;
    private ArrayList<NavItem> navItems = new ArrayList<>();

    private RecyclerView menuRecycler;
    private MenuAdapter menuAdapter;
    /**
     * Puts the given fragment into main_frame_container in place of the current one, with slide
     * animations for enter, exit and both pop directions, and tags it with its class name. It
     * works through getSupportFragmentManager and commits with no back-stack entry.
     */
    private void replaceFragment(Fragment fragment, String fragName, FragmentManager fragmentManager, boolean addTobackstack) {
        FragmentTransaction ftHome = getSupportFragmentManager().beginTransaction();
        ftHome.setCustomAnimations(R.anim.slide_in, R.anim.slide_out,
                R.anim.back_slide_in, R.anim.back_slide_out);
        ftHome.replace(R.id.main_frame_container, fragment, fragment.getClass().getName());
        ftHome.commit();
    }

    /**
     * Decodes the config body as URL-safe, unwrapped Base64 into UTF-8 text, stores it in
     * ApiEndpoints.adId and returns it. If decoding throws, the error is printed, adId keeps its
     * earlier value and the empty string is returned, so a later onCreate that still finds adId
     * empty requests the config again.
     */
    public static String decodeBase64(String encoded) {

        String decodedString = "";
        try {
            byte[] data = Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP);
            decodedString = new String(data, "UTF-8");
            ApiEndpoints.adId=decodedString;
            Log.e("API_AdId","decodeString: "+decodedString);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return decodedString;
    }


    /**
     * Sends the stored user id, under the key from DeviceUtils.userIdKey, to the balance endpoint
     * as request 3; onResponse shows the result. It runs once from onCreate and then from the 90 s
     * handler loop.
     */
    private void fetchBalance() {

        RequestParams requestParams = new RequestParams();
        requestParams.put(DeviceUtils.userIdKey(), "" + userId);

        new ApiRequest(3, MainActivity.this, false)
                .callApi(MainActivity.this, ApiEndpoints.balanceUrl, requestParams);
    }

    private void fetchConfig() {

        // Calls the config endpoint with no parameters as request 13; onResponse passes the body
        // to decodeBase64.
        new ApiRequest(13, MainActivity.this, true).callApiPlain(MainActivity.this, ApiEndpoints.configUrl);
    }

    /**
     * Shows the blocking dialog before requesting the impression endpoint as request 11;
     * onResponse dismisses it and uses the whole body as today's date key.
     */
    private void fetchImpressionStats() {
        if (progressDialog!=null){
            progressDialog.show();
        }
        new ApiRequest(11, MainActivity.this, true).callApiPlain(MainActivity.this, ApiEndpoints.impressionUrl);

    }
    /**
     * Relies on initViews having assigned adView first.
     */
    private void loadBannerAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setupNavDrawer() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        menuRecycler.setLayoutManager(linearLayoutManager);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the main content by the part of the drawer now visible, e.g. a 300 px
                // drawer at offset 0.5 shifts rootView 150 px, so the content slides along with
                // the drawer and is not covered by it.
                float moveFactor = (navView.getWidth() * slideOffset);
                rootView.setTranslationX(moveFactor);

            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // The toggle's indicator is off; imgDrawer opens and closes the drawer in onClick instead.
        drawerToggle.setDrawerIndicatorEnabled(false);

        // Each item's index in navItems is the position the click switch in onBindViewHolder acts
        // on, so adding or reordering items here needs matching case changes there.
        NavItem navItem0 = new NavItem(0, "Redeem", R.drawable.ic_reddem);
        NavItem navItem1 = new NavItem(1, "Redeem history", R.drawable.ic_redeemhistory);
        NavItem navItem2 = new NavItem(2, "Rate Us", R.drawable.ic_rate);
        NavItem navItem3 = new NavItem(3, "Invite & Earn", R.drawable.ic_invite);
        NavItem navItem4 = new NavItem(4, "How To Earn", R.drawable.ic_howtoearn);
        NavItem navItem5 = new NavItem(5, "Contact us", R.drawable.ic_contactus);
        NavItem navItem6 = new NavItem(6, "Notification", R.drawable.ic_notificaion);

        navItems.add(navItem0);
        navItems.add(navItem1);
        navItems.add(navItem2);
        navItems.add(navItem3);
        navItems.add(navItem4);
        navItems.add(navItem5);
        navItems.add(navItem6);
        menuAdapter = new MenuAdapter(navItems);
        menuRecycler.setAdapter(menuAdapter);

    }

    /**
     * Binds navItems to drawer rows; a tap on a row closes the drawer, then acts on that row's
     * position.
     */
    public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        String label = "";
        ArrayList<NavItem> navItems;

        public MenuAdapter(ArrayList<NavItem> navItems) {
            this.navItems = navItems;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                          int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_nav_drawer, parent, false);


            return new MenuAdapter.DrawerItemHolder(view);

        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            final NavItem navItem = navItems.get(position);


            // Header rows show the saved name and a letter avatar made from its first character in
            // upper case, the session color and size 350. An empty name makes substring throw; the
            // catch prints it and the avatar stays unset.
            if (viewHolder instanceof HeaderHolder) {
                HeaderHolder headerHolder = (HeaderHolder) viewHolder;

                headerHolder.headerNameText.setText(Prefs.getString(MainActivity.this, "name"));
                try {

                    int color = UserSession.current.getColor();
                    String letter = headerHolder.headerNameText.getText().toString().substring(0, 1).toUpperCase();
                    LetterDrawable drawable = LetterDrawable.builder().build(letter, color, 350);
                    headerHolder.headerAvatar.setImageDrawable(drawable);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                headerHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        drawerLayout.closeDrawers();

                    }
                });
            } else {


                ((DrawerItemHolder) viewHolder).itemIcon.setImageResource(navItem.getIconRes());
                ((DrawerItemHolder) viewHolder).itemTitle.setText(navItem.getTitle());
                ((DrawerItemHolder) viewHolder).drawerItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        drawerLayout.closeDrawers();

                        // Uses the position captured when the row was bound, 0 to 6 as set in
                        // setupNavDrawer; any other value does nothing.
                        switch (position) {
                            case 0:
                                // Same payment fragment the ll_reddem tap opens in onClick.
                                PaymentTabsFragment paymentDetailFragment = new PaymentTabsFragment();
                                replaceFragment(paymentDetailFragment, "wallet", fragmentManager, false);
                                break;
                            case 1:
                                Intent reddemhistory = new Intent(MainActivity.this, ReddemHistoyActivity.class);
                                startActivity(reddemhistory);
                                break;
                            case 2:
                                // A market: URI for this package opens the app's store page; if no
                                // app handles that scheme, the toast is shown and startActivity
                                // does not crash.
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent rateappIntent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(rateappIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(MainActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 3:
                                Intent invite = new Intent(MainActivity.this, InviteandearnActivity.class);
                                startActivity(invite);
                                break;
                            case 4:
                                Intent howtoearn = new Intent(MainActivity.this, HowtoearnActivity.class);
                                startActivity(howtoearn);
                                break;
                            case 5:
                                String emailId = "support@mail.example";
                                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that
                                // handle email addresses.
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent
                                        .setData(Uri.parse("mailto:" + emailId));
                                startActivity(Intent.createChooser(emailIntent, "Send via..."));
                                break;

                            case 6:
                                Intent notification = new Intent(MainActivity.this, NotificationActivity.class);
                                startActivity(notification);
                                break;
                        }

                    }
                });


            }

        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return navItems.size();
        }

        /**
         * Each row's view type is its own position; onCreateViewHolder inflates the same layout
         * whatever the type.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {

            }
            if (position == navItems.size() - 1) {
                return position;
            }
            return position;

        }

        /**
         * Finds the row container, icon and title in row_nav_drawer once for each inflated view.
         */
        public class DrawerItemHolder extends RecyclerView.ViewHolder {

            public ImageView itemIcon;
            public TextView itemTitle;
            RelativeLayout drawerItemLayout;

            public DrawerItemHolder(View itemView) {

                super(itemView);
                drawerItemLayout = itemView.findViewById(R.id.rel_drawer_item);
                itemIcon = itemView.findViewById(R.id.ivdraweritem);

                itemTitle = itemView.findViewById(R.id.tvdrawertitle);

            }
        }

        class HeaderHolder extends RecyclerView.ViewHolder {
            RelativeLayout headerLayout;
            ImageView headerAvatar;
            TextView headerNameText;


            protected HeaderHolder() {
                super(null);
            }
        }


    }


    /**
     * Must run after setContentView, because every lookup reads activity_main. It also fills the
     * name and phone from Prefs and loads a banner ad.
     */
    private void initViews() {

        iconNotification = findViewById(R.id.icon_notification);
        completeClickText = findViewById(R.id.txt_completeclick);
        nameText=findViewById(R.id.txt_name);
        mobileText=findViewById(R.id.txt_mobileno);
        balanceText=findViewById(R.id.txt_balance);
        totalClickText = findViewById(R.id.txt_totalclick);
        completeImpressionText = findViewById(R.id.txt_complete_impression);
        totalImpressionText = findViewById(R.id.txt_totalimpression);
        menuRecycler = findViewById(R.id.recyclerview);
        imgDrawer = findViewById(R.id.img_drawer);
        navView = findViewById(R.id.nav_view);
        rootView = findViewById(R.id.rootView);
        earnProceedButton = findViewById(R.id.earn_proceed_button);
        drawerLayout = findViewById(R.id.drawer_layout);

        adView = findViewById(R.id.adView);

        llTotalImpressionTask = findViewById(R.id.ll_total_impressiontask);
        llClickTask = findViewById(R.id.ll_clicktask);
        llReddem=findViewById(R.id.ll_reddem);
        adView = findViewById(R.id.adView);

        nameText.setText(""+Prefs.getString(this,"name"));
        mobileText.setText(""+Prefs.getString(this,"phone"));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Chooses by the id given to each ApiRequest: 3 for balance, 11 for the date key, 13 for
     * config.
     */
    public void onResponse(int requestID, String response) {
        if (requestID == 3) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                // Only status "1" updates anything. The balance is saved in Prefs and shown with
                // an Rs. prefix, e.g. 45 becomes Rs.45. A body that is not JSON, or lacks a key,
                // is caught and printed, and the old text stays.
                if (status.equals("1")) {

                    int balance = jsonObject.getInt("balance");
                    Prefs.putInt(this, "balance", balance);
                    balanceText.setText("Rs."+balance);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestID == 11) {

            // All of the request 11 handling sits behind this check; onCreate builds the dialog
            // before it sends the request.
            if (progressDialog != null) {
                progressDialog.dismiss();
                // The raw body becomes the date key, and the counters are read again under keys
                // such as impression_count plus that key, so each day keeps its own pair of
                // counters in Prefs.
                ApiEndpoints.todayDate =  response;
                impressionCount=Prefs.getInt(this,"impression_count"+ApiEndpoints.todayDate);
                completeImpressionCount=Prefs.getInt(this,"complete_impression"+ApiEndpoints.todayDate);
                completeClickText.setText(""+completeImpressionCount);
                completeImpressionText.setText(""+impressionCount);
                Prefs.putString(this,"today_date",ApiEndpoints.todayDate);

            }


        } else if (requestID == 13) {
            // The config body is Base64; decodeBase64 stores the decoded text in
            // ApiEndpoints.adId.
            decodeBase64( response );}
    }

    @Override
    public void onClick(View view) {
        // Both task tiles and the proceed button share one gate. With at most 500 impressions and
        // at most 20 completed, ImpressionActivity opens and this screen finishes; e.g. 500 and 20
        // still pass, while 501 impressions makes the tap do nothing.
        if(view.getId() == R.id.ll_total_impressiontask || view.getId() == R.id.ll_clicktask || view.getId() == R.id.earn_proceed_button){
            if(impressionCount<=500 && completeImpressionCount<=20){
                Intent intent=new Intent(MainActivity.this, ImpressionActivity.class);
                startActivity(intent);
                finish();
            }

        }
        switch (view.getId()) {
            case R.id.icon_notification:
                startActivity(new Intent(MainActivity.this,NotificationActivity.class));
                break;
            case R.id.img_drawer:
                // Toggles the left drawer, because the toggle's own indicator is disabled.
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            break;
            // Last case in the switch, so the missing break changes nothing.
            case R.id.ll_reddem:
                PaymentTabsFragment paymentDetailFragment = new PaymentTabsFragment();
                replaceFragment(paymentDetailFragment, "wallet", fragmentManager, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        fragmentManager = getSupportFragmentManager();
        userId = Prefs.getString(this, "user_id");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait");
        progressDialog.setCancelable(false);

        // ApiEndpoints fields are static and outlive this activity, so the date and config are
        // requested only while they are still empty.
        if (ApiEndpoints.todayDate.length() == 0) {
            fetchImpressionStats();
        }

        if (ApiEndpoints.adId.length() == 0) {
            fetchConfig();
        }
        // Must come before setupNavDrawer and the counter display below, because both use the
        // views it finds.
        initViews();
        loadBannerAd();

        setupNavDrawer();

        // Read before request 11 replies; if todayDate is still empty, onResponse reads the
        // counters again once the date arrives.
        impressionCount=Prefs.getInt(this,"impression_count"+ApiEndpoints.todayDate);
        completeImpressionCount=Prefs.getInt(this,"complete_impression"+ApiEndpoints.todayDate);
        completeClickText.setText(""+completeImpressionCount);
        completeImpressionText.setText(""+impressionCount);
        cardNumber=getIntent().getStringExtra("card_number");
        imgDrawer.setOnClickListener(this);
        llTotalImpressionTask.setOnClickListener(this);
        llClickTask.setOnClickListener(this);
        earnProceedButton.setOnClickListener(this);
        iconNotification.setOnClickListener(this);
        llReddem.setOnClickListener(this);

        fetchBalance();


        // Refreshes the balance every 90 000 ms (90 s). The runnable posts itself again after each
        // run, until onDestroy removes it.
        handler = new Handler();
        final int delay = 90000; //milliseconds
        handler.postDelayed(new Runnable() {
            public void run() {
                fetchBalance();
                handler.postDelayed(this, delay);
            }
        }, delay);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // A null token clears every pending runnable and message on this handler, so the balance
        // loop stops with the activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Dismisses the progress dialog only if it is showing, then shows a network toast; any
     * exception in these steps is caught and printed.
     */
    public void setError(){

        try{

            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            Toast toast=Toast.makeText(MainActivity.this, "Please check network connection.",Toast.LENGTH_LONG);
            toast.show();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
