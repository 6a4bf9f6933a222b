/*
 * One user listing as public strings, plus imagesss holding a raw JSONArray.
 */
package com.velvono.goods.string_infi;

import org.json.JSONArray;

public class MyListingInfo {
    public String id, title, price_demanded, crt_time, type, manufacturer, model, manufacturing_year, capacity, description, url, correcttime, fk_user_id, mod_time,images;
    public JSONArray imagesss;
}
