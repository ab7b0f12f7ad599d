/*
 * Acts as a first-launch country picker: when no country has been stored it shows six flag
 * buttons, and a tap stores the chosen code in shared preferences and opens the offers screen.
 * When a code is already stored it starts the offers screen at once, without setting its own
 * layout.
 */
package com.cylatia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageButton uaeBtn, qtrBtn, omnBtn, ksaBtn, kwtBtn, bhrBtn;
    SharedPreferences sharePref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharePref = getSharedPreferences("OIM_SHARE_PREF",MODE_PRIVATE);

        String countryCode = sharePref.getString("COUNTRY","");
        // The picker is built only when getString hands back the empty default given above; any
        // stored code skips the layout and the listeners entirely.
        if(countryCode == "") {
            setContentView(R.layout.activity_main);

            uaeBtn = findViewById(R.id.uaeBtn);
            qtrBtn = findViewById(R.id.qtrBtn);
            omnBtn = findViewById(R.id.omnBtn);
            ksaBtn = findViewById(R.id.ksaBtn);
            kwtBtn = findViewById(R.id.kwtBtn);
            bhrBtn = findViewById(R.id.bhrBtn);

            uaeBtn.setOnClickListener(this);
            qtrBtn.setOnClickListener(this);
            omnBtn.setOnClickListener(this);
            ksaBtn.setOnClickListener(this);
            kwtBtn.setOnClickListener(this);
            bhrBtn.setOnClickListener(this);

            // FIT_XY stretches each flag image to fill its button.
            bhrBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            omnBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            ksaBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            kwtBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            qtrBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            uaeBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        else{
            Intent intent = new Intent(this, Main2Activity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Each button id maps to the three-letter code that the offers screen's title switch
        // recognises.
        switch (view.getId()){
            case R.id.uaeBtn:
                select_country("uae");
                break;
            case R.id.qtrBtn:
                select_country("qtr");
                break;
            case R.id.omnBtn:
                select_country("omn");
                break;
            case R.id.ksaBtn:
                select_country("ksa");
                break;
            case R.id.kwtBtn:
                select_country("kwt");
                break;
            case R.id.bhrBtn:
                select_country("bhr");
                break;
            default:
                break;
        }
    }
    public void select_country(String country){
        SharedPreferences.Editor editor = sharePref.edit();
        editor.putString("COUNTRY",country);
        // commit writes synchronously, so the code is stored before the offers screen's onCreate
        // reads it from the preferences.
        editor.commit();
        Intent intent = new Intent(this, Main2Activity.class);
        intent.putExtra("country", country);
        startActivity(intent);
    }
}
