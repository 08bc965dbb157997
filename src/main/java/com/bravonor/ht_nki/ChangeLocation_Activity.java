package com.bravonor.ht_nki;

/**
 * Change location: the rack detail flow opened from the stock menu with no ticket. The operator
 * scans a racked ticket and a new location, then confirms.
 */
public class ChangeLocation_Activity extends InboundRackScheduleDetail_Activity {
}
