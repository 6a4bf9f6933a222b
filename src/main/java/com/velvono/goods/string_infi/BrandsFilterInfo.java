/*
 * Plain record of public strings, like BrandInfo plus a count field.
 */
package com.velvono.goods.string_infi;

public class BrandsFilterInfo {
    public String id, title, address, state, district, city, pincode, contact, contact2, crt_by, mod_by, contact_person, email_id, crt_time, mod_time, status, ip, img_url,count;
}
