/*
 * Plain record of public strings with the same fields as CategoryFragInfo.
 */
package com.velvono.goods.string_infi;

public class ProductTyeInfo {
    public String added_on_info, date_departure_info, entity_info, firstname_info, lastname_info, location_from_info, location_to_info, more_info_info, no_seats_info, ride_id_info, time_departure_info, user_id_info;
}
