/*
 * Shows one outlet's offers as a grid. onCreate reads the country, outlet id and outlet name
 * passed by OutletActivity's row click. After a connectivity check it posts the country and outlet
 * id with Volley, and Gson turns the "Offers" array into CatalogueModel objects. CatalogueAdapter
 * fills each cell with the title, the validity dates and an image loaded by Picasso. Tapping a
 * cell opens CatalogueActivty with that offer's own country and id. Teardown and the options menu
 * work as they do on the outlet list.
 */
package com.cylatia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

public class OutletOffers extends AppCompatActivity {

    private GridView gridView;
    private ProgressDialog dialog;
    private String country;
    /**
     * Set together with outlet_name from the extras on the online path. Both stay null offline.
     */
    private String outlet_id;
    private String outlet_name;
    private AdView mAdView;
    /**
     * Non-null only after a load has been started. onDestroy checks this.
     */
    private RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_offers);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        gridView = findViewById(R.id.list_result);
        dialog = new ProgressDialog(this);

        String netStatus = NetworkUtil.getConnectivityStatusString(this);

        // The same connectivity gate as the outlet list. If it fails, nothing is requested and
        // only the connection toast appears.
        if (!netStatus.isEmpty() && netStatus != "No") {

            dialog.setMessage("Loading, Please wait");
            dialog.show();

            Bundle bundle = getIntent().getExtras();

            // Each of the three extras has toString called on it, so a launch without any one of
            // them cannot get past this point.
            country = bundle.get("country").toString();
            outlet_id = bundle.get("outlet_id").toString();
            outlet_name = bundle.get("outlet_name").toString();

            // For example, an outlet_name of "City Mall" gives the title "City Mall Offers".
            setTitle(outlet_name + " Offers");

            queue = Volley.newRequestQueue(this);
            String url = "https://cdn.deals-portal.example/outlet_offers.php";

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Closed before parsing, so a malformed reply still removes the
                            // dialog.
                            dialog.dismiss();

                            try {
                                ArrayList<CatalogueModel> oims = new ArrayList<>();
                                JSONArray jsonArray = new JSONObject(response).getJSONArray("Offers");

                                // An empty array shows a short toast, but execution carries on and
                                // sets an empty adapter, so the grid is still cleared.
                                if (jsonArray.length() == 0) {
                                    Toast.makeText(getApplicationContext(), "Sorry, no offers available this time ", Toast.LENGTH_SHORT).show();
                                }

                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is turned back into a string and mapped by Gson
                                    // onto the fields CatalogueModel declares.
                                    String json = jsonArray.getJSONObject(i).toString();
                                    CatalogueModel oim = gson.fromJson(json, CatalogueModel.class);
                                    oims.add(oim);

                                }
                                // Each successful reply builds a fresh adapter, which replaces any
                                // earlier grid contents.
                                CatalogueAdapter adapter = new CatalogueAdapter(getApplicationContext(), oims);
                                gridView.setAdapter(adapter);

                            } catch (JSONException e) {
                                // Malformed JSON leaves the grid empty and shows the error toast.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Network speed is slow, Please try again ", Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    // This is the same message as for malformed JSON, so the two failures look
                    // alike to the user.
                    Toast.makeText(getApplicationContext(), "Network speed is slow, Please try again ", Toast.LENGTH_LONG).show();
                }
            }) {

                // Both values are read when Volley builds the body. The server filters by country
                // and outlet_id together.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("country", country);
                    params.put("outlet_id", outlet_id);

                    return params;
                }

            };

            queue.add(request);

        } else {
            Toast.makeText(this, "Please check your Internet Connection", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Inner class, so its click handler can start activities from this screen. The resource id 0
     * is unused because getView inflates thumbnail_layout itself.
     */
    public class CatalogueAdapter extends ArrayAdapter<CatalogueModel> {
        public CatalogueAdapter(Context context, ArrayList<CatalogueModel> oims) {
            super(context, 0, oims);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final CatalogueModel catalogue = getItem(position);

            // A recycled cell is reused. Only a fresh one is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.thumbnail_layout, parent, false);
            }
            // Lookup view for data population
            TextView catalogue_title = convertView.findViewById(R.id.thumb_catalogue_title);
            TextView from_date = convertView.findViewById(R.id.thumb_from_date);
            TextView to_date = convertView.findViewById(R.id.thumb_to_date);
            ImageView cata_img = convertView.findViewById(R.id.imageView);
            // Populate the data into the template view using the data object
            catalogue_title.setText(catalogue.getTitle());

            // Trimmed first, so a value made only of spaces becomes empty and leaves the label
            // blank. A value such as " week 1 " shows as "From : week 1".
            String catalogue_from_date = catalogue.getValid_from().trim();
            // Cleared before the check because a recycled cell may still hold the previous offer's
            // text.
            from_date.setText("");
            if (!catalogue_from_date.isEmpty() && catalogue_from_date != "") {
                from_date.setText("From : " + catalogue_from_date);

            }

            // The same clearing, for the same recycled-cell reason, as for the start label.
            to_date.setText("");
            String catalogue_to_date = catalogue.getValid_to().trim();
            if (!catalogue_to_date.isEmpty() && catalogue_to_date != "") {
                to_date.setText("To : " + catalogue_to_date);
            }


            // The image path is the offer's shortcut appended to a fixed base. fit() waits until
            // the ImageView has been measured. centerCrop fills the cell, and the placeholder
            // shows while loading. The system alert icon replaces a failed load. The corners are
            // rounded with radius 15 and margin 0.
            Picasso.with(getContext()).load("https://deals-portal.example/" + catalogue.getShortcut())
                    .fit().centerCrop()
                    .placeholder(R.drawable.oim_loading)
                    .error(android.R.drawable.ic_dialog_alert)
                    .transform(new RoundedCornersTransformation(15, 0))
                    .into(cata_img);

            convertView.setBackgroundResource(R.layout.grid_items_layout);

            // The listener is rebound on every call, so a recycled cell opens the offer now bound
            // to it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(OutletOffers.this, CatalogueActivty.class);
                    // The offer's own country is passed, not this screen's country field.
                    intent.putExtra("country", catalogue.getCountry());
                    intent.putExtra("id", catalogue.getId());
                    startActivity(intent);

                }
            });

            return convertView;
        }
    }

    /**
     * Closes a loading dialog that is still shown and stops the queue's threads, which belong to
     * this screen alone.
     */
    @Override
    protected void onDestroy() {
        // A null queue means the offline branch ran, so there is no shown dialog or running queue
        // to deal with.
        if (queue != null) {
            dialog.dismiss();
            queue.stop();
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

        // The same three destinations as on the outlet list, each started fresh with this screen's
        // country. This activity stays in the back stack.
        switch (item.getItemId()) {
            case R.id.menu_offers:
                Intent intent = new Intent(this, Main2Activity.class);
                intent.putExtra("country", country);
                startActivity(intent);
                return (true);
            case R.id.menu_outlets:
                Intent intent2 = new Intent(this, OutletActivity.class);
                intent2.putExtra("country", country);
                startActivity(intent2);
                return (true);
            case R.id.menu_settings:
                Intent intent3 = new Intent(this, SettingsActivity.class);
                intent3.putExtra("country", country);
                startActivity(intent3);
                return (true);
            default:
                return super.onOptionsItemSelected(item);
        }

    }


}
