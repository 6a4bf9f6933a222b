/*
 * Plain record of public strings, the same fields as BrandInfo plus count.
 */
package com.velvono.goods.string_infi;

public class PriceRangeInfo {
    public String manufacturing_year, model, api_postdetail, price, id, title, address, state, district, city, pincode, contact, contact2, contact3, crt_by, mod_by, contact_person, email_id, crt_time, mod_time, status, ip, isNew, img_url, count;

}
