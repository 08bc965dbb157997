/*
 * Stand-in for the warehouse's web API (see WebApi): the commands of the stock screens (stock
 * check, tire transfer, stocktaking label schedule).
 */
package warehouse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class StockCommands {

    static void register(WebApi api) {
        // The part numbers offered by the stock check's picker: the items standing in stock.
        api.command("LIST/ITEMS", request -> {
            Set<String> items = new LinkedHashSet<>();
            for (JSONObject row : api.table("stock")) {
                items.add(row.getString("item_id"));
            }
            JSONArray reply = new JSONArray();
            for (String item : items) {
                reply.put(new JSONObject().put("item_id", item));
            }
            return reply;
        });

        // The stock rows of the item, and of the tire week when one is given.
        api.command("ITEM/STOCK/CHECK", request -> {
            String item = request.getString("item_id");
            String week = request.getString("tire_week").trim();
            JSONArray reply = new JSONArray();
            for (JSONObject stock : api.select("stock", row -> row.optString("item_id").equals(item)
                    && (week.isEmpty() || row.optString("tire_week").equals(week)))) {
                reply.put(WebApi.pick(stock, "item_id", "tire_week", "location_id", "lot_no", "qty"));
            }
            return reply;
        });

        // A tire label by its barcode; stock_qty as the table holds it ("6", or "6.00").
        api.command("BC_TIRE/DETAIL", request -> {
            String barcode = request.getString("bc_tire");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject label : api.select("tire_labels", row -> row.optString("bc_tire").equals(barcode))) {
                rows.add(new JSONObject()
                        .put("id", label.getString("id"))
                        .put("lbl_part_no", label.getString("item_id"))
                        .put("bc_tire", label.getString("bc_tire"))
                        .put("stock_qty", label.getString("stock_qty"))
                        .put("status_data", label.getString("status")));
            }
            return WebApi.value(rows);
        });

        // Records each label's transfer to the ticket (qty, OK/NG status, user) and takes the
        // transferred qty off the label's stock. An unknown label fails the whole request.
        api.command("SAVE/TIRE_TRANSFER", request -> {
            JSONArray lines = request.getJSONArray("value");
            List<JSONObject> labels = new ArrayList<>();
            for (int i = 0; i < lines.length(); i++) {
                String id = lines.getJSONObject(i).getString("id");
                List<JSONObject> found = api.select("tire_labels", row -> row.optString("id").equals(id));
                if (found.isEmpty()) {
                    return new JSONObject().put("status", "label " + id + " not found");
                }
                labels.add(found.get(0));
            }
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject label = labels.get(i);
                api.table("tire_transfers").add(new JSONObject()
                        .put("ticket_no", request.getString("barcode"))
                        .put("label_id", label.getString("id"))
                        .put("bc_tire", label.getString("bc_tire"))
                        .put("item_id", line.getString("item_id"))
                        .put("qty", line.getString("qty"))
                        .put("status", line.getString("status"))
                        .put("userid", line.getString("userid")));
                long left = Math.round(WebApi.number(label.getString("stock_qty")) - WebApi.number(line.getString("qty")));
                label.put("stock_qty", String.valueOf(left));
            }
            return new JSONObject().put("status", "success");
        });

        // The label schedule of the user's department whose action-plan date is in [from, to],
        // of the supplier when one is given; "NOT_COMPLETED" leaves out the completed rows.
        api.command("SCHEDULE/LABEL", request -> {
            String from = request.getString("action_plan_date_from");
            String to = request.getString("action_plan_date_to");
            String supplier = request.getString("supplier");
            String incharge = request.getString("incharge");
            boolean notCompleted = request.getString("except_complete").equals("NOT_COMPLETED");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject schedule : api.select("label_schedule", row -> row.optString("incharge").equals(incharge)
                    && row.optString("action_plan_date").compareTo(from) >= 0
                    && row.optString("action_plan_date").compareTo(to) <= 0
                    && (supplier.isEmpty() || row.optString("supplier_id").equals(supplier))
                    && !(notCompleted && row.optString("status").equals("COMPLETED")))) {
                rows.add(WebApi.pick(schedule, "id", "order_no", "supplier_id", "parts_no", "parts_name", "rank",
                        "qty", "action_act_qty", "status", "unit_qty")
                        .put("order_dt", new JSONObject().put("date", schedule.getString("order_dt") + " 00:00:00.000000")));
            }
            return WebApi.value(rows);
        });
    }
}
