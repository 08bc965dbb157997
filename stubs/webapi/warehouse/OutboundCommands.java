/*
 * Stand-in for the warehouse's web API (see WebApi): the commands of the outbound screens.
 * outbound_schedule holds one row per DO line (item, tire week, location, plan qty); its order_no
 * groups the picked DOs for loading. outbound_picking_scans and outbound_loading_scans hold the
 * tickets and BC tires scanned against a DO or an order; outbound_picks, outbound_loads and
 * pinch_list hold what the screens saved.
 */
package warehouse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class OutboundCommands {

    private static final String[] LIST_KEYS = {"id", "invoice_no", "order_no", "do_no", "parts_no", "parts_name", "qty",
            "unit_qty", "action_type", "action_act_qty", "status", "ref_id", "ref_type", "shipping_limit", "lot_no",
            "trucker_no", "cont_no", "location_id"};
    private static final String[] DETAIL_KEYS = {"id", "invoice_no", "order_no", "do_no", "ticket_no", "parts_no",
            "parts_name", "qty", "unit_qty", "action_type", "action_act_qty", "status", "ref_id", "ref_type",
            "shipping_limit", "lot_no", "trucker_no", "cont_no", "location_id"};

    static void register(WebApi api) {
        api.command("OUTBOUND/PICKING/SCHEDULE", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject line : inRange(api, request, line -> true, OutboundCommands::picked)) {
                rows.add(WebApi.pick(line, LIST_KEYS).put("action_act_qty", text(pickedQty(api, line))));
            }
            return WebApi.value(rows);
        });
        api.command("OUTBOUND/PICKING/SCHEDULE/DETAIL", request -> {
            List<JSONObject> lines = api.select("outbound_schedule", line -> line.optString("do_no").equals(request.optString("do_no")));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject line : lines) {
                rows.add(detail(api, line, lines, pickedQty(api, line)));
            }
            return WebApi.value(rows);
        });
        api.command("TICKET/OUTBOUND/PICKING", request -> {
            String doNo = request.getString("do_no");
            String ticketNo = request.getString("ticket_no");
            List<JSONObject> lines = api.select("outbound_schedule", line -> line.optString("do_no").equals(doNo));
            String actQty = "0";
            if (!ticketNo.equals("000000")) {
                JSONObject ticket = ticket(api, ticketNo);
                if (ticket == null || lines.stream().noneMatch(line -> line.optString("parts_no").equals(ticket.optString("item_id")))) {
                    return new JSONObject().put("status", "NG").put("value", new JSONArray()).put("act_qty", "0");
                }
                if (api.select("outbound_picking_scans", scan -> scan.optString("do_no").equals(doNo) && scan.optString("ticket_no").equals(ticketNo)).isEmpty()) {
                    api.table("outbound_picking_scans").add(new JSONObject().put("do_no", doNo).put("ticket_no", ticketNo).put("userid", request.getString("userid")));
                }
                actQty = ticket.getString("qty");
            }
            // Every ticket scanned for the DO, in scan order.
            List<JSONObject> tickets = new ArrayList<>();
            for (JSONObject scan : api.select("outbound_picking_scans", scan -> scan.optString("do_no").equals(doNo))) {
                tickets.add(WebApi.pick(ticket(api, scan.getString("ticket_no")), "item_id", "tire_week", "location_id", "qty", "ticket_no"));
            }
            return new JSONObject().put("status", "OK").put("value", new JSONArray(tickets)).put("act_qty", actQty);
        });
        api.command("LEADER/USER", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject user : api.select("users", user -> user.optString("id").equals(request.optString("userid")) && user.optString("leader").equals("1"))) {
                rows.add(WebApi.pick(user, "id", "name", "dept_id"));
            }
            return WebApi.value(rows);
        });
        api.command("NEW/TICKET/LABEL", request -> {
            JSONObject old = ticket(api, request.getString("ticket_no"));
            if (old == null) {
                return new JSONObject().put("status", "NG");
            }
            String oldNo = old.getString("ticket_no");
            String newNo = nextTicket(api);
            api.table("stock").add(new JSONObject(old.toString()).put("ticket_no", newNo).put("qty", text(WebApi.number(request.getString("qty_new")))));
            old.put("qty", text(WebApi.number(request.getString("qty_old"))));
            // The picked part goes on under the new ticket; the rest stays in stock under the old one.
            for (JSONObject scan : api.select("outbound_picking_scans", scan -> scan.optString("ticket_no").equals(oldNo))) {
                scan.put("ticket_no", newNo);
            }
            return new JSONObject().put("status", "success");
        });
        api.command("SAVE/PINCH/LIST", request -> {
            JSONArray value = request.getJSONArray("value");
            for (int i = 0; i < value.length(); i++) {
                api.table("pinch_list").add(WebApi.pick(value.getJSONObject(i), "do_no", "parts_no", "plan_qty", "act_qty", "userid"));
            }
            return WebApi.affected(value.length());
        });
        api.command("SAVE/OUTBOUND/PICK", request -> {
            List<JSONObject> lines = api.select("outbound_schedule", line -> line.optString("do_no").equals(request.optString("do_no")));
            if (lines.isEmpty() || lines.stream().anyMatch(OutboundCommands::picked)) {
                return WebApi.affected(0);
            }
            JSONArray value = request.getJSONArray("value");
            for (int i = 0; i < value.length(); i++) {
                JSONObject pick = value.getJSONObject(i);
                api.table("outbound_picks").add(WebApi.pick(pick, "do_no", "item_id", "tire_week", "location_id", "ticket_no", "act_qty", "userid"));
                for (JSONObject line : lines) {
                    if (fits(line, pick)) {
                        line.put("action_act_qty", pick.getString("act_qty"));
                    }
                }
            }
            for (JSONObject line : lines) {
                line.put("status", "PICKING COMPLETED");
            }
            return WebApi.affected(value.length());
        });

        api.command("OUTBOUND/LOADING/SCHEDULE", request -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject line : inRange(api, request, OutboundCommands::picked, OutboundCommands::loaded)) {
                rows.add(WebApi.pick(line, LIST_KEYS).put("action_act_qty", text(loadedQty(api, line))));
            }
            return WebApi.value(rows);
        });
        api.command("OUTBOUND/LOADING/SCHEDULE/DETAIL", request -> {
            List<JSONObject> lines = loadingLines(api, request.getString("order_no"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject line : lines) {
                rows.add(detail(api, line, lines, loadedQty(api, line)));
            }
            return WebApi.value(rows);
        });
        api.command("TICKET/OUTBOUND/LOADING", request -> {
            String orderNo = request.getString("order_no");
            String bcTire = request.getString("bc_tire");
            List<JSONObject> lines = loadingLines(api, orderNo);
            if (!bcTire.equals("000000")) {
                if (!api.select("outbound_loading_scans", scan -> scan.optString("bc_tire").equals(bcTire)).isEmpty()) {
                    return new JSONObject().put("status", "dupplicate").put("value", new JSONArray());
                }
                JSONObject label = label(api, bcTire);
                if (label == null || lines.stream().noneMatch(line -> fits(line, label))) {
                    return new JSONObject().put("status", "NG").put("value", new JSONArray());
                }
                api.table("outbound_loading_scans").add(new JSONObject().put("order_no", orderNo).put("bc_tire", bcTire).put("userid", request.getString("userid")));
                for (JSONObject line : lines) {
                    if (line.getString("status").equals("PICKING COMPLETED")) {
                        line.put("status", "LOADING");
                    }
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject line : lines) {
                List<JSONObject> labels = loadedLabels(api, line);
                if (!labels.isEmpty()) {
                    rows.add(new JSONObject().put("item_id", line.getString("parts_no")).put("tire_week", line.getString("lot_no"))
                            .put("location_id", line.getString("location_id")).put("split_qty", text(loadedQty(api, line)))
                            .put("ticket_no", labels.get(labels.size() - 1).getString("ticket_no")));
                }
            }
            return new JSONObject().put("status", "OK").put("value", new JSONArray(rows));
        });
        api.command("SAVE/OUTBOUND/LOAD", request -> {
            List<JSONObject> lines = loadingLines(api, request.getString("order_no"));
            if (lines.isEmpty() || lines.stream().anyMatch(OutboundCommands::loaded)) {
                return WebApi.affected(0);
            }
            JSONArray value = request.getJSONArray("value");
            for (int i = 0; i < value.length(); i++) {
                api.table("outbound_loads").add(WebApi.pick(value.getJSONObject(i), "order_no", "item_id", "tire_week", "location_id", "ticket_no", "act_qty", "userid"));
            }
            for (JSONObject line : lines) {
                line.put("status", "LOADING COMPLETED");
            }
            return WebApi.affected(value.length());
        });
    }

    /** The lines of the list screens: planned within [from, to], of interest, and unfinished when asked. */
    private static List<JSONObject> inRange(WebApi api, JSONObject request, Predicate<JSONObject> shown, Predicate<JSONObject> done) {
        String from = request.optString("action_plan_date_from");
        String to = request.optString("action_plan_date_to");
        boolean notCompleted = request.optString("except_complete").equals("NOT_COMPLETED");
        return api.select("outbound_schedule", line -> line.optString("action_plan_date").compareTo(from) >= 0
                && line.optString("action_plan_date").compareTo(to) <= 0 && shown.test(line) && !(notCompleted && done.test(line)));
    }

    /** Picking is saved: the DO's lines are ready for loading, being loaded or loaded. */
    private static boolean picked(JSONObject line) {
        return line.optString("status").equals("PICKING COMPLETED") || line.optString("status").startsWith("LOADING");
    }

    private static boolean loaded(JSONObject line) {
        return line.optString("status").equals("LOADING COMPLETED");
    }

    /** The picked lines of an order. */
    private static List<JSONObject> loadingLines(WebApi api, String orderNo) {
        return api.select("outbound_schedule", line -> line.optString("order_no").equals(orderNo) && picked(line));
    }

    /** Whether a ticket, tire label or saved row (item_id, tire_week, location_id) is of this line. */
    private static boolean fits(JSONObject line, JSONObject row) {
        return line.optString("parts_no").equals(row.optString("item_id")) && line.optString("lot_no").equals(row.optString("tire_week"))
                && line.optString("location_id").equals(row.optString("location_id"));
    }

    /** A line as the detail screens read it, with the document's total and the stock at its place. */
    private static JSONObject detail(WebApi api, JSONObject line, List<JSONObject> lines, double actQty) throws JSONException {
        double doQty = 0;
        for (JSONObject each : lines) {
            doQty += WebApi.number(each.getString("qty"));
        }
        double fifoQty = 0;
        for (JSONObject stock : api.select("stock", stock -> fits(line, stock))) {
            fifoQty += WebApi.number(stock.getString("qty"));
        }
        return WebApi.pick(line, DETAIL_KEYS).put("action_act_qty", text(actQty)).put("do_qty", text(doQty)).put("fifo_qty", text(fifoQty));
    }

    /** The saved actual of a picked line; before that, the qty of the tickets scanned for it. */
    private static double pickedQty(WebApi api, JSONObject line) throws JSONException {
        if (picked(line)) {
            return WebApi.number(line.getString("action_act_qty"));
        }
        double qty = 0;
        for (JSONObject scan : api.select("outbound_picking_scans", scan -> scan.optString("do_no").equals(line.optString("do_no")))) {
            JSONObject ticket = ticket(api, scan.getString("ticket_no"));
            if (fits(line, ticket)) {
                qty += WebApi.number(ticket.getString("qty"));
            }
        }
        return qty;
    }

    /** The tire labels scanned against a line's order that are of the line, in scan order. */
    private static List<JSONObject> loadedLabels(WebApi api, JSONObject line) throws JSONException {
        List<JSONObject> labels = new ArrayList<>();
        for (JSONObject scan : api.select("outbound_loading_scans", scan -> scan.optString("order_no").equals(line.optString("order_no")))) {
            JSONObject label = label(api, scan.getString("bc_tire"));
            if (fits(line, label)) {
                labels.add(label);
            }
        }
        return labels;
    }

    private static double loadedQty(WebApi api, JSONObject line) throws JSONException {
        double qty = 0;
        for (JSONObject label : loadedLabels(api, line)) {
            qty += WebApi.number(label.getString("stock_qty"));
        }
        return qty;
    }

    private static JSONObject ticket(WebApi api, String ticketNo) {
        List<JSONObject> rows = api.select("stock", stock -> stock.optString("ticket_no").equals(ticketNo));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JSONObject label(WebApi api, String bcTire) {
        List<JSONObject> rows = api.select("tire_labels", label -> label.optString("bc_tire").equals(bcTire));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The next ticket of the outbound range T-2xxx. */
    private static String nextTicket(WebApi api) {
        int last = 2000;
        for (JSONObject stock : api.table("stock")) {
            if (stock.optString("ticket_no").matches("T-2\\d{3}")) {
                last = Math.max(last, Integer.parseInt(stock.optString("ticket_no").substring(2)));
            }
        }
        return "T-" + (last + 1);
    }

    /** A quantity as numeric text: "4" for whole numbers, "2.5" otherwise. */
    private static String text(double qty) {
        return qty == Math.rint(qty) ? String.valueOf((long) qty) : String.valueOf(qty);
    }
}
