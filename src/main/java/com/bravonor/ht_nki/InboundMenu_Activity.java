/*
 * Shows the inbound menu. On create it fills the user and device labels from Settings. onClick
 * sends the back button to finish and the two other buttons to the rack and QC schedule screens,
 * each a new activity on top of this one. Of the hardware keys, only P1 acts here, and it closes
 * the screen.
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

public class InboundMenu_Activity extends AppCompatActivity implements View.OnClickListener{
    Intent intent;
    TextView txt_user,txt_device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_menu);

        txt_user = findViewById(R.id.txt_user);
        // Settings.getLoginUser() must return a user here, since getName() is called on it with no
        // null check.
        txt_user.setText("User : "+ Settings.getLoginUser().getName());

        txt_device = findViewById(R.id.txt_device);
        txt_device.setText("Device : "+ Settings.getDeviceNo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imb_back :
                finish();
                break;
            case R.id.btn_inbound_rack :
                // The intent field is reused for each launch; each start puts a new schedule
                // screen on the back stack above this menu.
                intent = new Intent(InboundMenu_Activity.this, InboundRackSchedule_Activity.class);
                startActivity(intent);
                break;
            case R.id.btn_inbound_qc :
                intent = new Intent(InboundMenu_Activity.this, InboundQCSchedule_Activity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only key codes from P1's id to P4's id reach fromId. Every key event, matched or not,
        // still goes on to the superclass.
        if (keyCode >= KeyMapping.P1.getId() && keyCode <= KeyMapping.P4.getId()) {
            switch (KeyMapping.fromId(keyCode)) {
                case P1: //---------------- KEY P1 -------------------------
                    finish();
                    break;
                case P2: //---------------- KEY P2 -------------------------
                    break;
                case P3: //---------------- KEY P3 -------------------------
                    break;
                case P4: //---------------- KEY P4 -------------------------
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
