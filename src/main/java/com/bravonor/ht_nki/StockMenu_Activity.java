/*
 * Menu screen that shows the logged-in user and the device number and opens the stock check,
 * location change, stocktaking and tire transfer screens. Most of its buttons store an action type
 * in Settings before they start their screen.
 */
package com.bravonor.ht_nki;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravonor.ht_nki.lib.ActionType;
import com.bravonor.ht_nki.lib.KeyMapping;
import com.bravonor.ht_nki.lib.Settings;

public class StockMenu_Activity extends AppCompatActivity implements View.OnClickListener{

    Intent intent;
    TextView txt_user,txt_device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_menu);

        txt_user = findViewById(R.id.txt_user);
        // Reads the login user from Settings, so a user must be stored before this screen opens.
        txt_user.setText("User : "+ Settings.getLoginUser().getName());

        txt_device = findViewById(R.id.txt_device);
        txt_device.setText("Device : "+Settings.getDeviceNo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_back:
                finish();
                break;
            case R.id.btn_stock_check:
                // Stock check is started with LABEL_SCHEDULE as the action type.
                Settings.setActionType(String.valueOf(ActionType.Type.LABEL_SCHEDULE));
                intent = new Intent(this, StockCheck_Activity.class);
                startActivity(intent);
                break;
            case R.id.btn_change_location:
                Settings.setActionType(String.valueOf(ActionType.Type.INBOUND_SCHEDULE));
                intent = new Intent(this, ChangeLocation_Activity.class);
                startActivity(intent);
                break;
            // Stocktaking opens LabelSchedule_Activity without setting an action type, so the last
            // stored value stays in Settings.
            case R.id.btn_stocktaking:
                intent = new Intent(this, LabelSchedule_Activity.class);
                startActivity(intent);
                break;
            case R.id.btn_tire_transfer:
                Settings.setActionType(String.valueOf(ActionType.Type.INBOUND_SCHEDULE));
                intent = new Intent(this, TireTransfer_Activity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Within the P1 to P4 range only P1 acts, closing the menu. The key is still passed to
        // super.
        if(keyCode >= KeyMapping.P1.getId() && keyCode <= KeyMapping.P4.getId())
        {
            switch (KeyMapping.fromId(keyCode))
            {
                case P1:
                    finish();
                    break;
                default:
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
