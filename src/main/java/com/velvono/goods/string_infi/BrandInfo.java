/*
 * Plain holder for one listing record as public strings, with no defaults, parsing or validation.
 */
package com.velvono.goods.string_infi;

public class BrandInfo {
    public String id, title, address, state, district, city, pincode, contact, contact2, contact3, crt_by, mod_by, contact_person, email_id, crt_time, mod_time, status, ip, isNew, img_url, manufacturing_year, model, api_postdetail, price;
}
