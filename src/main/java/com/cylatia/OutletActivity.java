/*
 * Shows the outlets of one country, identified by the code in the "country" intent extra. onCreate
 * first passes a connectivity check, then posts the code to the server with Volley. The "Outlets"
 * array in the reply is turned into OutletModel objects with Gson, and OutletAdapter binds them to
 * the list. The country field is shared by the request parameters, the row click handler and the
 * menu. Tapping a row opens OutletOffers for that outlet. The options menu restarts the offers,
 * outlets or settings screens with the same country.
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
import android.widget.ListView;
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
import com.cylatia.model.OutletModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutletActivity extends AppCompatActivity {

    private ListView listView;
    private ProgressDialog dialog;
    /**
     * Read from the launching intent only on the online path. It stays null when the connectivity
     * check fails, so the menu then passes a null country on.
     */
    private String country;
    private AdView mAdView;
    /**
     * Created only when a load is started. onDestroy relies on it being null to know that there is
     * no dialog to close and no queue to stop.
     */
    private RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet);

        // The banner is set up before the connectivity check, so it is requested whether or not
        // the outlet list loads.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        listView = findViewById(R.id.outlet_list);
        dialog = new ProgressDialog(this);

        // The whole load runs only when this status string passes the check below; otherwise the
        // user sees only the connection toast.
        String netStatus = NetworkUtil.getConnectivityStatusString(this);

        if (!netStatus.isEmpty() && netStatus != "No") {

            // The dialog opens before the request is queued. The success listener, the error
            // listener and onDestroy each dismiss it.
            dialog.setMessage("Loading, Please wait");
            dialog.show();

            Bundle bundle = getIntent().getExtras();

            // Six known codes get a readable title, and any other code keeps the default title.
            // The code is still sent to the server as it stands.
            country = bundle.get("country").toString();
            switch (country) {
                case "uae":
                    setTitle("UAE Outlets ");
                    break;
                case "qtr":
                    setTitle("Qatar Outlets ");
                    break;
                case "omn":
                    setTitle("Oman Outlets ");
                    break;
                case "ksa":
                    setTitle("Saudi Arabia Outlets ");
                    break;
                case "kwt":
                    setTitle("Kuwait Outlets ");
                    break;
                case "bhr":
                    setTitle("Bahrain Outlets ");
                    break;
                default:
                    break;
            }
            queue = Volley.newRequestQueue(this);
            String url = "https://cdn.deals-portal.example/active_outlets.php";

            // A POST request whose form body comes from getParams. Volley delivers both listeners
            // on the main thread, so they can touch the views directly.
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Dismissed before parsing, so the dialog closes whether the JSON
                            // turns out valid or not.
                            dialog.dismiss();

                            try {
                                ArrayList<OutletModel> oims = new ArrayList<>();
                                // The reply must be an object holding an "Outlets" array. For
                                // example, an array of two objects gives a two-row list. An empty
                                // array gives an empty list with no message.
                                JSONArray jsonArray = new JSONObject(response).getJSONArray("Outlets");

                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is turned back into a JSON string and handed to
                                    // Gson, so which keys are read depends on the fields
                                    // OutletModel declares.
                                    String json = jsonArray.getJSONObject(i).toString();
                                    OutletModel outletsModel = gson.fromJson(json, OutletModel.class);
                                    oims.add(outletsModel);

                                }
                                // The application context is used for inflating rows. Each
                                // successful reply replaces whatever adapter was set before.
                                OutletAdapter adapter = new OutletAdapter(getApplicationContext(), oims);
                                listView.setAdapter(adapter);

                            } catch (JSONException e) {
                                // Malformed JSON leaves the list empty and shows the error toast.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Network speed is slow, Please try again ", Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    // The error listener shows the same text as the parse failure, so a server
                    // error and malformed JSON look the same to the user.
                    Toast.makeText(getApplicationContext(), "Network speed is slow, Please try again ", Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("country", country);
                    return params;
                }

            };

            queue.add(request);

        }else{
            // Offline path: no dialog, no queue and no request are created.
            Toast.makeText(this, "Please check your Internet Connection", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * An inner, non-static class, so its click handler can reach the activity's country field and
     * startActivity. The resource id 0 is never used, because getView inflates its own layout.
     */
    public class OutletAdapter extends ArrayAdapter<OutletModel> {
        public OutletAdapter(Context context, ArrayList<OutletModel> outletsModels) {
            super(context, 0, outletsModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final OutletModel outletsModel = getItem(position);

            // A recycled row is reused as is. Only a fresh one is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.outlet_layout_item, parent, false);
            }

            TextView outletName = convertView.findViewById(R.id.outlet_list_name);

            outletName.setText(outletsModel.getOutletName());

            // The listener is replaced on every bind. A recycled row therefore opens the outlet
            // now shown in it, captured through the final outletsModel.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OutletOffers calls toString on all three of these extras, so each must be
                    // present.
                    Intent intent = new Intent(OutletActivity.this, OutletOffers.class);
                    intent.putExtra("country", country);
                    intent.putExtra("outlet_id", outletsModel.getOutletId());
                    intent.putExtra("outlet_name", outletsModel.getOutletName());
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
        // The queue is null exactly when the offline branch ran, and then the dialog was never
        // shown.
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

        // Each item starts a new activity carrying the current country. menu_outlets stacks
        // another OutletActivity on top of this one rather than reloading it.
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
