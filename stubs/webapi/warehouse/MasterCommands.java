/*
 * Stand-in for the warehouse's web API (see WebApi): login and the master lists the main menu loads.
 */
package warehouse;

import org.json.JSONArray;
import org.json.JSONObject;

class MasterCommands {

    static void register(WebApi api) {
        api.command("USER/LOGIN", request -> {
            String id = request.getString("user_id");
            String password = request.getString("password");
            JSONArray users = new JSONArray();
            for (JSONObject user : api.select("users", row -> row.optString("id").equals(id) && row.optString("password").equals(password))) {
                users.put(WebApi.pick(user, "id", "name", "dept_id", "auth_id", "password", "status"));
            }
            return users;
        });
        api.command("LOCATION", request -> list(api, "locations", "id", "name", "factory_code", "description", "qc_area"));
        api.command("FACTORY_CODE/LIST", request -> list(api, "factories", "factory_code"));
        api.command("ITEM_MASTER", request -> list(api, "items", "id", "name", "location_fix_id", "control_unit"));
        api.command("SUPPLIER_MASTER", request -> list(api, "suppliers", "id", "name", "alias"));
        api.command("PACKING_STANDARD_MASTER", request -> list(api, "packing_standards", "item_id", "package_id", "qty", "unit_qty"));
    }

    private static JSONArray list(WebApi api, String table, String... keys) throws org.json.JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject row : api.table(table)) {
            rows.put(WebApi.pick(row, keys));
        }
        return rows;
    }
}
