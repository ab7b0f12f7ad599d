/*
 * Lists the offer catalogues for the stored country in a grid. The country code is read from
 * shared preferences; it picks the screen title and is posted with Volley. Each entry of the
 * reply's Offers array becomes a CatalogueModel in a fresh list, and the inner adapter binds that
 * list to thumbnail cells. Tapping a cell opens the catalogue screen with that entry's country and
 * id. Back must be pressed twice within two seconds to close the screen.
 */
package com.cylatia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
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

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main2Activity extends AppCompatActivity {
    private String country;
    private GridView gridView;
    private ProgressDialog dialog;
    SharedPreferences sharePref;
    private AdView mAdView;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharePref = getSharedPreferences("OIM_SHARE_PREF",MODE_PRIVATE);
        // The country comes from the preference that the country picker writes, not from an intent
        // extra; with nothing stored it is the empty string, which matches no title case but is
        // still sent.
        country = sharePref.getString("COUNTRY","");

        setContentView(R.layout.activity_main2);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        gridView = findViewById(R.id.list_result);
        // Created before the connectivity check, so it exists whether or not a request is sent.
        dialog = new ProgressDialog(this);

        String netStatus = NetworkUtil.getConnectivityStatusString(this);

        if (!netStatus.isEmpty() && netStatus!="No") {
            dialog.setMessage("Loading, Please wait");
            dialog.show();

            // The cases are the codes stored by the country picker; any other value keeps the
            // default title.
            switch (country) {
                case "uae":
                    setTitle("UAE Offers ");
                    break;
                case "qtr":
                    setTitle("Qatar Offers ");
                    break;
                case "omn":
                    setTitle("Oman Offers ");
                    break;
                case "ksa":
                    setTitle("Saudi Arabia Offers ");
                    break;
                case "kwt":
                    setTitle("Kuwait Offers ");
                    break;
                case "bhr":
                    setTitle("Bahrain Offers ");
                    break;
                default:
                    break;
            }

            requestQueue = Volley.newRequestQueue(this);
            String apiLink = "https://cdn.catalog-host.example/catalogues.php";
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, apiLink, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Dismissed before parsing, so the dialog closes alike on a good reply and on
                    // a malformed one.
                    dialog.dismiss();
                    try {
                        // A new list for each reply, so a reply replaces the grid's content
                        // instead of adding to it.
                        final ArrayList<CatalogueModel> arrayOfCatalogue = new ArrayList<CatalogueModel>();
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("Offers");
                        // An empty array only adds a toast; the loop and the adapter still run and
                        // leave the grid empty.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(getApplicationContext(), "Sorry, no offers available this time ", Toast.LENGTH_SHORT).show();
                        }
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CatalogueModel aCatalogue = gson.fromJson(jsonArray.getJSONObject(i).toString(), CatalogueModel.class);
                            arrayOfCatalogue.add(aCatalogue);
                        }
                        final CatalogueAdapter catalogueAdapter = new CatalogueAdapter(getApplicationContext(), arrayOfCatalogue);
                        gridView.setAdapter(catalogueAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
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
                    Map<String, String> param = new HashMap<>();
                    param.put("country", country);
                    return param;
                }
            };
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
        // Each item passes the country extra; when this screen is reopened through the offers
        // item, it still takes its country from the preference.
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
     * Resource id 0 is passed because getView inflates its own cell layout and never uses
     * ArrayAdapter's default view.
     */
    public class CatalogueAdapter extends ArrayAdapter<CatalogueModel> {
        public CatalogueAdapter(Context context, ArrayList<CatalogueModel> arrayOfCatalogue) {
            super(context, 0, arrayOfCatalogue);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CatalogueModel catalogue = getItem(position);

            // A recycled cell is reused as it is; a new cell is inflated only when convertView is
            // null.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.thumbnail_layout, parent, false);
            }
            TextView title = convertView.findViewById(R.id.thumb_catalogue_title);
            TextView fromDate = convertView.findViewById(R.id.thumb_from_date);
            TextView toDate = convertView.findViewById(R.id.thumb_to_date);
            ImageView imageView = convertView.findViewById(R.id.imageView);
            title.setText(catalogue.getTitle());
            String date = catalogue.getValid_from().trim();
            // Cleared first because a recycled cell still carries the previous entry's dates;
            // without this, an entry with a blank date would show another entry's date.
            fromDate.setText("");
            if (!date.isEmpty() && date != "") {
                fromDate.setText("From : " + date);
            }
            date = catalogue.getValid_to().trim();
            toDate.setText("");
            if (!date.isEmpty() && date != "") {
                toDate.setText("To : " + date);
            }
            // The thumbnail comes from the host plus the shortcut field. It is cropped to fill the
            // cell and drawn with corners rounded by 15 pixels and no margin.
            Picasso.with(getContext()).load("https://catalog-host.example/" + catalogue.getShortcut()).fit().centerCrop().placeholder(R.drawable.oim_loading).error(android.R.drawable.ic_dialog_alert).transform(new RoundedCornersTransformation(15, 0)).into(imageView);
            convertView.setBackgroundResource(R.layout.grid_items_layout);
            // A new listener is set on every bind, so a recycled cell opens the entry it now shows
            // and not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "country" and "id" are the extras CatalogueActivty reads; the entry's own
                    // country is sent, not this screen's.
                    Intent intent = new Intent(Main2Activity.this, CatalogueActivty.class);
                    intent.putExtra("country", catalogue.getCountry());
                    intent.putExtra("id", catalogue.getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press can never
     * close the screen.
     */
    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.

    @Override
    public void onBackPressed()
    {
        // With a press at 10000 ms, a second press at 11500 ms gives 12000 > 11500 and finishes; a
        // second press at 12500 ms only shows the toast.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.finish();
        } else {
            Toast.makeText(getBaseContext(), "Press again to close", Toast.LENGTH_SHORT).show();
        }
        // Updated on every press, so each press that only shows the toast starts a new two-second
        // window.
        mBackPressed = System.currentTimeMillis();
    }

}
