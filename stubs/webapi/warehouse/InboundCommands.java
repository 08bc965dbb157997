/*
 * Stand-in for the warehouse's web API (see WebApi): the commands of the inbound screens.
 * Table inbound_schedule holds one row per schedule line of a ticket; its status goes
 * IMPORTED -> WORKING QC / COMPLETED QC -> WORKING RACK / COMPLETED RACK. Racking puts the
 * ticket's tires in the shared stock table, at the posted location.
 */
package warehouse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class InboundCommands {

    private static final String[] LINE = {"id", "order_no", "ticket_no", "parts_no", "parts_name", "qty",
            "action_act_qty", "unit_qty", "supplier_id", "tire_week", "status", "lot_no", "bc_tire"};
    private static final List<String> RACK_STAGE = Arrays.asList("COMPLETED QC", "WORKING RACK", "COMPLETED RACK");

    static void register(WebApi api) {
        // Every line in the date range; "not completed" keeps the lines still waiting for QC.
        api.command("INBOUND/QC/SCHEDULE", request -> lines(api, inDates(request).and(line ->
                !notCompleted(request) || line.optString("status").matches("IMPORTED|WORKING QC"))));
        // The lines that passed QC, by ticket; "not completed" leaves out the racked ones.
        api.command("INBOUND/RACK/SCHEDULE", request -> lines(api, inDates(request).and(line ->
                RACK_STAGE.contains(line.optString("status"))
                        && !(notCompleted(request) && line.optString("status").equals("COMPLETED RACK")))));
        api.command("INBOUND/QC/DETAIL", request -> lines(api, ticket(request.optString("ticket_no"))));
        // Anything that is not a ticket gives [], which the rack screen takes as a location.
        api.command("INBOUND/RACK/DETAIL", request -> lines(api, ticket(request.optString("ticket_no"))));

        api.command("INBOUND/QC/CONFIRM", request -> {
            int affected = 0;
            JSONArray posted = request.getJSONArray("value");
            for (int i = 0; i < posted.length(); i++) {
                JSONObject label = posted.getJSONObject(i);
                for (JSONObject line : api.select("inbound_schedule", row -> row.optString("id").equals(label.optString("ref_sch_id")))) {
                    line.put("action_act_qty", quantity(WebApi.number(label.getString("qty"))));
                    line.put("status", underOrder(label) ? "WORKING QC" : "COMPLETED QC");
                    affected++;
                }
            }
            return WebApi.affected(affected);
        });

        // Racks the ticket at the posted location: its stock, wherever it stood, is replaced by
        // the racked quantity there, so confirming a racked ticket again moves it. act_qty, the
        // ticket's racked total, is spread over its lines in order.
        api.command("INBOUND/RACK/CONFIRM", request -> {
            JSONArray posted = request.getJSONArray("value");
            List<JSONObject[]> racked = new ArrayList<>();
            for (int i = 0; i < posted.length(); i++) {
                JSONObject label = posted.getJSONObject(i);
                for (JSONObject line : api.select("inbound_schedule", row -> row.optString("id").equals(label.optString("ref_sch_id")))) {
                    racked.add(new JSONObject[]{label, line});
                }
            }
            String location = posted.length() == 0 ? "" : posted.getJSONObject(0).optString("location_id");
            if (racked.isEmpty() || api.select("locations", row -> row.optString("id").equals(location)
                    && row.optString("qc_area").equals("0")).isEmpty()) {
                return WebApi.affected(0);
            }
            for (JSONObject[] pair : racked) {
                api.table("stock").removeIf(row -> row.optString("ticket_no").equals(pair[1].optString("ticket_no")));
            }
            double left = WebApi.number(racked.get(0)[0].getString("act_qty"));
            for (JSONObject[] pair : racked) {
                JSONObject label = pair[0];
                JSONObject line = pair[1];
                double qty = Math.min(WebApi.number(label.getString("qty")), left);
                left -= qty;
                line.put("action_act_qty", quantity(qty));
                line.put("status", underOrder(label) ? "WORKING RACK" : "COMPLETED RACK");
                if (qty > 0) {
                    api.table("stock").add(new JSONObject()
                            .put("ticket_no", line.getString("ticket_no"))
                            .put("item_id", line.getString("parts_no"))
                            .put("tire_week", line.getString("tire_week"))
                            .put("location_id", location)
                            .put("lot_no", line.getString("lot_no"))
                            .put("qty", quantity(qty)));
                }
            }
            return WebApi.affected(racked.size());
        });
    }

    /** The schedule lines that match, in the reply the screens read, ordered by ticket. */
    private static JSONObject lines(WebApi api, Predicate<JSONObject> where) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject line : api.select("inbound_schedule", where)) {
            rows.add(WebApi.pick(line, LINE));
        }
        rows.sort(Comparator.comparing(row -> row.optString("ticket_no")));
        return WebApi.value(rows);
    }

    private static Predicate<JSONObject> inDates(JSONObject request) {
        String from = request.optString("action_plan_date_from");
        String to = request.optString("action_plan_date_to");
        return line -> line.optString("action_plan_date").compareTo(from) >= 0
                && line.optString("action_plan_date").compareTo(to) <= 0;
    }

    private static Predicate<JSONObject> ticket(String ticketNo) {
        return line -> line.optString("ticket_no").equals(ticketNo);
    }

    private static boolean notCompleted(JSONObject request) {
        return request.optString("except_complete").equals("NOT_COMPLETED");
    }

    private static boolean underOrder(JSONObject label) throws JSONException {
        return WebApi.number(label.getString("act_qty")) < WebApi.number(label.getString("order_qty"));
    }

    private static String quantity(double qty) {
        return String.valueOf((long) qty);
    }
}
