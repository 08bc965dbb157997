/*
 * Logs a user in by sending the user id and password to the web API, then opens the main menu.
 * Settings.init runs in onCreate, before any request reads the API address from Settings. A
 * scanned barcode fills the user id field. A non-empty reply becomes the User stored in Settings,
 * and the scanner listener is released before the main menu opens. Seven taps on the title open
 * the settings screen, and Back ends the whole process.
 */
package com.bravonor.ht_nki;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.keyence.autoid.sdk.scan.DecodeResult;
import com.bravonor.ht_nki.lib.Scanner;
import com.bravonor.ht_nki.lib.Settings;
import com.bravonor.ht_nki.lib.User;
import com.bravonor.ht_nki.lib.common.AsyncHttpClient;
import com.bravonor.ht_nki.lib.common.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends Scanner implements View.OnClickListener {
    EditText edt_userid, edt_password;
    Button btn_login;
    String Username, Password;
    User users;
    /**
     * Static, so the tap count lives as long as the process and is shared by every instance of
     * this screen.
     */
    private static int title_click = 0;
    private TextView lbl_main_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edt_userid = findViewById(R.id.edt_userid);
        edt_password = findViewById(R.id.edt_password);
        btn_login = findViewById(R.id.btn_login);
        lbl_main_title = findViewById(R.id.lbl_main_title);
        Settings.init(this);

    }

    @Override
    public void processData(String barcode, DecodeResult.Result result, String codeType) {
        try {
            Log.d(getString(R.string.tag),"data read:" + barcode);
            // A scan only fills the user id; the password must still be typed before pressing
            // login.
            edt_userid.setText(barcode.trim());
            Utils.hideKeyboardFrom(getApplicationContext(), default_view);
        } catch (Exception e) {
            Log.e(getString(R.string.tag), "ERROR: " + e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        if(v==btn_login){
            // Disabled while the request is running to block repeat submissions. It is re-enabled
            // on empty input, an empty response or an unreadable one.
            btn_login.setEnabled(false);
            btn_login.setBackgroundResource(R.drawable.button_background_gray);

            Username = edt_userid.getText().toString().trim();
            Password = edt_password.getText().toString().trim();

            // Both values are already trimmed, so input made only of spaces counts as empty and
            // re-enables the button.
            if(Username.trim().equals("") || Password.trim().equals("")){
                btn_login.setEnabled(true);
                btn_login.setBackgroundResource(R.drawable.button_background_blue);
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login_Activity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("WARNING")
                        .setContentText("Please complete the information");
                sweetAlertDialog.show();
            }else{
                Check_user();
            }
        } else if(v == lbl_main_title){
            // seven taps on the title open the settings screen
            title_click++;
            if(title_click == 7){
                title_click = 0;
                Toast.makeText(getApplicationContext(), "Settings mode!", Toast.LENGTH_LONG ).show();
                startActivity(new Intent(Login_Activity.this, Setting_Activity.class));
            }
        }

    }

    /**
     * Sends the stored Username and Password as a USER/LOGIN request and handles the JSON array it
     * returns.
     */
    private void Check_user(){

        try {
            JSONObject obj = new JSONObject();
            obj.put("cmd", "USER/LOGIN");
            obj.put("user_id",Username);
            obj.put("password",Password);
            // The endpoint is the "web_api" value from Settings followed by "/ht_api.php".
            AsyncHttpClient user = new AsyncHttpClient(getApplicationContext(), Settings.getMgmtList().get("web_api")+"/ht_api.php", obj.toString()) {
                @Override
                protected void onFinished(String result, int status_code) {
                    Log.d(getString(R.string.tag), "response received, status: " + status_code);

                    try {
                        JSONArray json = new JSONArray(result);
                        Log.d(getString(R.string.tag), "response json length: " + json.length());

                        // An empty array means no matching user, so the button is re-enabled for
                        // another try.
                        if(json.length()==0) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login_Activity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("WARNING")
                                    .setContentText("Invalid username or password");
                            sweetAlertDialog.show();

                            btn_login.setEnabled(true);
                            btn_login.setBackgroundResource(R.drawable.button_background_blue);
                        }else{

                            // Each row overwrites users, so with more than one row the last row
                            // becomes the logged-in user.
                            for (int i = 0; i < json.length(); i++) {
                                    String id = json.getJSONObject(i).getString("id");
                                    Log.d(getString(R.string.tag), id);
                                    String name = json.getJSONObject(i).getString("name");
                                    String department = json.getJSONObject(i).getString("dept_id");
                                    String privilege = json.getJSONObject(i).getString("auth_id");
                                    String password = json.getJSONObject(i).getString("password");
                                    String status = json.getJSONObject(i).getString("status");
                                    users = new User(id,name,password,department,privilege,status);
                            }

                            // Other screens read this user later, for example its department when
                            // loading schedules.
                            Settings.setLoginUser(users);
                            // Stops this screen from receiving scans and releases the scan manager
                            // before the main menu opens.
                            mScanManager.removeDataListener(Login_Activity.this);
                            mScanManager.releaseScanManager();
                            Intent intent = new Intent(Login_Activity.this,MainMenu_Activity.class);
                            startActivity(intent);

                        }

                    }  catch (JSONException e) {
                        e.printStackTrace();
                        new SweetAlertDialog(Login_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("ERROR")
                                .setContentText(e.getMessage())
                                .show();
                        btn_login.setEnabled(true);
                        btn_login.setBackgroundResource(R.drawable.button_background_blue);
                    }

                }
            };user.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes every activity in the task and System.exit then ends the process,
        // so Back leaves the app.
        finishAffinity();
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
