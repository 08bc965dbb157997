/*
 * Fills two fields with the stored web API address and device number, then on Save passes the
 * trimmed text to Settings.save and closes. Settings.init runs before the fields are filled, so
 * they show what is saved on the device rather than whatever is in memory. Settings.save also
 * reloads the values, so the next request uses them without a restart.
 */
package com.bravonor.ht_nki;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.bravonor.ht_nki.lib.Settings;

/**
 * Settings mode, opened by seven taps on the login title: the web API's base address and this
 * device's number, saved on the device and used from the next request on.
 */
public class Setting_Activity extends AppCompatActivity implements View.OnClickListener {

    EditText edt_web_api, edt_device_no;
    Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        edt_web_api = findViewById(R.id.edt_web_api);
        edt_device_no = findViewById(R.id.edt_device_no);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        // Reloads from preferences; before init ever runs, get("web_api") returns null and the
        // device number is empty.
        Settings.init(this);
        edt_web_api.setText(Settings.getMgmtList().get("web_api"));
        edt_device_no.setText(Settings.getDeviceNo());
    }

    @Override
    public void onClick(View v) {
        // Both values are trimmed here, and Settings.save also strips trailing slashes from the
        // address, e.g. an address ending in "//" loses both slashes.
        Settings.save(this, edt_web_api.getText().toString().trim(), edt_device_no.getText().toString().trim());
        // Returns to the previous screen with no result; callers see the change through Settings.
        finish();
    }
}
