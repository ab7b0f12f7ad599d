/*
 * Shows the selected country and lets the user pick another one. onCreate labels the code passed
 * in the "country" extra. openDialog, which takes a View as a click handler does, lists the names
 * array. The index tapped in that dialog goes to change_country, which maps it to a code.
 * change_country then updates the label, stores the code under "COUNTRY" in private preferences
 * and starts Main2Activity with it. The options menu forwards whichever code is current.
 */
package com.cylatia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Starts as the intent's code. change_country replaces it, and the menu forwards its current
     * value.
     */
    private String country;
    ListView listView;
    SharedPreferences sharePref;
    private TextView selected_country;
    /**
     * The order matters: change_country maps dialog positions by index, so 0 is Bahrain→"bhr" and
     * 5 is UAE→"uae". Reordering this array requires reordering that switch.
     */
    String[] names = {"Bahrain", "Oman", "Qatar", "Saudi Arabia", "Kuwait", "UAE"};
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // change_country writes the chosen code to this private preferences file.
        sharePref = this.getSharedPreferences("OIM_SHARE_PREF", Context.MODE_PRIVATE);
        Bundle bundle = getIntent().getExtras();

        country = bundle.get("country").toString();
        setTitle("Settings");
        selected_country = findViewById(R.id.selected_country);

        // Only the label changes here. An unknown code leaves the label as the layout defines it.
        switch (country) {
            case "uae":
                selected_country.setText("Selected Country : UAE");
                break;
            case "qtr":
                selected_country.setText("Selected Country : Qatar");
                break;
            case "omn":
                selected_country.setText("Selected Country : Oman");
                break;
            case "ksa":
                selected_country.setText("Selected Country : KSA");
                break;
            case "kwt":
                selected_country.setText("Selected Country : Kuwait");
                break;
            case "bhr":
                selected_country.setText("Selected Country : Bahrain");
                break;
            default:
                break;
        }

    }


    public void openDialog(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Country");
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped position in names, passed on unchanged.
                change_country(which);
            }
        });
        builder.create().show();
    }


    /**
     * For example, which = 3 sets "ksa" and the label "Selected Country : KSA". An index outside
     * 0–5 keeps the previous code, which is still saved and forwarded.
     */
    public void change_country(int i) {

        // i is the position in names
        switch (i) {

            case 5:
                country = "uae";
                selected_country.setText("Selected Country : UAE");
                break;
            case 0:
                country = "bhr";
                selected_country.setText("Selected Country : Bahrain");
                break;
            case 1:
                country = "omn";
                selected_country.setText("Selected Country : Oman");
                break;
            case 2:
                country = "qtr";
                selected_country.setText("Selected Country : Qatar");
                break;
            case 3:
                country = "ksa";
                selected_country.setText("Selected Country : KSA");
                break;
            case 4:
                country = "kwt";
                selected_country.setText("Selected Country : Kuwait");
                break;
        }

        SharedPreferences.Editor editor = sharePref.edit();
        editor.putString("COUNTRY", country);
        // commit writes synchronously, so the new code is stored before the next screen starts.
        editor.commit();

        // A new Main2Activity is launched with the code. This screen is not finished, so Back
        // returns to it.
        Intent intent = new Intent(this, Main2Activity.class);
        intent.putExtra("country", country);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu1, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each item starts a new screen with the current code, including a fresh SettingsActivity
        // stacked on this one.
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
