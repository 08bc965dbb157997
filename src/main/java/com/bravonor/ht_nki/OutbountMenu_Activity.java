/*
 * Shows the logged-in user's name and the device number, and opens the outbound picking or loading
 * screen from its buttons. Those screens start without finishing this menu, so going back returns
 * here; the back button and the P1 key close it.
 */
package com.bravonor.ht_nki;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Settings;

public class OutbountMenu_Activity extends AppCompatActivity implements View.OnClickListener{
    Intent intent;
    TextView txt_device ,txt_user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbount_menu);

        txt_user = findViewById(R.id.txt_user);
        // Reads the login user from Settings each time the menu is created.
        txt_user.setText("User : " + Settings.getLoginUser().getName());
        txt_device = findViewById(R.id.txt_device);
        txt_device.setText("Device : " + Settings.getDeviceNo());


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imb_back) {
            finish();
        }else if(v.getId() == R.id.btn_outbound_picking){
            intent = new Intent(OutbountMenu_Activity.this, OutboundPicking_Activity.class);
            startActivity(intent);
        }else if(v.getId() == R.id.btn_outbound_loading){
            intent = new Intent(OutbountMenu_Activity.this, OutboundLoading_Activity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only P1 within the P1 to P4 key range acts; every key still goes to super.
        if (keyCode >= KeyMapping.P1.getId() && keyCode <= KeyMapping.P4.getId()) {
            switch (KeyMapping.fromId(keyCode)) {
                case P1:
                    finish();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
