/*
 * Shows one catalogue. It takes a country and a catalogue id from the launching intent and posts
 * them with Volley. The first entry of the reply's Details array fills the header texts, and every
 * entry becomes a page image in a swipeable pager with a dot indicator. The pager adapter reads
 * the activity's list, so the list is built before the adapter is attached. The options menu opens
 * the offers, outlets and settings screens, each given the same country.
 */
package com.cylatia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.cylatia.model.CatalogueModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogueActivty extends AppCompatActivity {
    private TextView cat_outlet, cat_from, cat_desc, cat_locations, cat_title, cat_to;

    /**
     * Rebuilt on each successful reply, with one model per entry of Details; the pager adapter
     * takes its count and its pages from it, so it stays null until a reply has been parsed.
     */
    private ArrayList<CatalogueModel> arrayOfCatalogue;
    private CircleIndicator circleIndicator;
    /**
     * Comes from the launching intent; it is sent as a request parameter and passed on to every
     * screen opened from the menu.
     */
    private String country;

    private ProgressDialog dialog;


    private AdView mAdView;
    /**
     * Created only on the connected path in onCreate; it stays null when the connection check
     * fails, and onDestroy tests it before closing anything.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_catalogue_activty);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        String netStatus = NetworkUtil.getConnectivityStatusString(this);

        // The views are looked up and the request is sent only when the connectivity status passes
        // this test; otherwise the screen shows a toast and stays empty.
        if (!netStatus.isEmpty() && netStatus!="No") {
            dialog = new ProgressDialog(this);
            dialog.setMessage("Loading, Please wait");
            dialog.show();
            cat_outlet = findViewById(R.id.cat_outlet);
            cat_from = findViewById(R.id.cat_from);
            cat_to = findViewById(R.id.cat_to);
            cat_locations = findViewById(R.id.cat_locations);

            // Both extras must be present, because get(...).toString() runs on each of them before
            // any request; the offers grid puts "country" and "id" when it opens this screen.
            Bundle bundle = getIntent().getExtras();
            country = bundle.get("country").toString();
            // Final because the anonymous getParams below reads it after onCreate has returned.
            final String cat_id = bundle.get("id").toString();

            requestQueue = Volley.newRequestQueue(this);
            String apiLink = "https://cdn.catalog-host.example/catalogue_details.php";

            // A POST whose form fields come from getParams; Volley delivers onResponse or
            // onErrorResponse on the main thread, so the views can be updated directly inside
            // them.
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, apiLink, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        // Expects an object of the form {"Details":[...]}; entry 0 alone supplies
                        // the outlet name, the locations, the title and the dates.
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("Details");

                        Gson gson = new Gson();
                        CatalogueModel aCatalogue = gson.fromJson(jsonArray.getJSONObject(0).toString(), CatalogueModel.class);

                        cat_outlet.setText(aCatalogue.getOutlet_name());
                        cat_locations.setText(Html.fromHtml("<b>Locations </b>: " + aCatalogue.getLocations()));
                        setTitle(aCatalogue.getTitle());

                        // Each date is trimmed and shown only when something is left, so a blank
                        // value leaves the label as the layout defines it.
                        String fDate = aCatalogue.getValid_from().trim();
                        if (!fDate.isEmpty() && fDate != "") {
                            cat_from.setText(Html.fromHtml("<b>From </b>: " + fDate));
                        }

                        String tDate = aCatalogue.getValid_to().trim();
                        if (!tDate.isEmpty() && tDate != "") {
                            cat_to.setText(Html.fromHtml("<b>To </b>: " + tDate));
                        }


                        // Entry 0 is parsed again here so that the first page shows the same
                        // catalogue as the header; for example, a Details array of three entries
                        // gives three pages.
                        arrayOfCatalogue = new ArrayList<CatalogueModel>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CatalogueModel catModel = gson.fromJson(jsonArray.getJSONObject(i).toString(), CatalogueModel.class);
                            arrayOfCatalogue.add(catModel);
                        }
                        CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(getApplicationContext());


                        ViewPager viewPager = findViewById(R.id.pager);

                        viewPager.setAdapter(customPagerAdapter);
                        circleIndicator = findViewById(R.id.circle);
                        // Bound only after the adapter is set, because the indicator takes its
                        // dots from the pager's adapter.
                        circleIndicator.setViewPager(viewPager);
                        // Dismissed only after the pager is filled, so the dialog stays up for the
                        // whole load.
                        dialog.dismiss();

                    } catch (JSONException e) {
                        // A malformed reply or an empty Details list closes the dialog as an
                        // error does.
                        e.printStackTrace();
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Network speed is slow, Please try again ", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Network speed is slow, Please try again ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it builds the POST body, after onCreate has set
                    // country; both values are sent as form fields.
                    Map<String, String> param = new HashMap<>();
                    param.put("country", country);
                    param.put("cat_id", cat_id);
                    return param;
                }
            };
            // The request runs on Volley's threads, so the callbacks above fire some time after
            // onCreate has returned.
            requestQueue.add(stringRequest);
        } else{
            Toast.makeText(this, "Please check your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Closes a loading dialog that is still shown and stops the queue's threads, which belong to
     * this screen alone.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            dialog.dismiss();
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu1, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Every item passes the current country extra on to the screen it starts.
        switch (item.getItemId()) {
            case R.id.menu_offers:
                intent = new Intent(this, Main2Activity.class);
                intent.putExtra("country", country);
                startActivity(intent);
                return true;
            case R.id.menu_outlets:
                intent = new Intent(this, OutletActivity.class);
                intent.putExtra("country", country);
                startActivity(intent);
                return true;

            case R.id.menu_settings:
                intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("country", country);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Gives one page per entry of arrayOfCatalogue; as an inner class it reads that list straight
     * from the activity.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;


        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return arrayOfCatalogue.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, because a PagerAdapter must add each page to the
            // container itself, as done below.
            View itemView = mLayoutInflater.inflate(R.layout.catalogueimage, container, false);

            CatalogueModel asingleCatalogue = arrayOfCatalogue.get(position);
            ImageView imageView = itemView.findViewById(R.id.catalogueImage);
            // Picasso loads the image from the host plus the entry's url field and sizes it to the
            // view; it shows a loading drawable meanwhile and the system alert icon if the load
            // fails.
            Picasso.with(getApplicationContext()).load("https://catalog-host.example/" + asingleCatalogue.getUrl()).fit().placeholder(R.drawable.oim_loading).error(android.R.drawable.ic_dialog_alert).into(imageView);
            container.addView(itemView, 0);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned, since that view also serves as the
            // page's key object.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object is the page view itself, so an identity check is enough.
            return view == object;
        }
    }
}
