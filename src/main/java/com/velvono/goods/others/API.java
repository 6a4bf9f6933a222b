/*
 * Holds the REST endpoint pieces as public static strings: a base URL, a version segment and
 * relative paths, which callers join as baseUrl + version + path. Two full URLs are prebuilt here
 * that way. Fields are mutable and initialize in textual order, so each composed value uses
 * whatever its parts hold at class load.
 */
package com.velvono.goods.others;

public class API {
    public static String baseUrl = "http://api.example/rest/web/";
    public static String version = "v1/";
    public static String get_access_token_RESPONSE;
    /**
     * Built once at class initialization from whatever get_access_token_RESPONSE holds then;
     * assigning that field later leaves this string unchanged.
     */
    public static String access_token = "?access-token="+get_access_token_RESPONSE;
    public static String api_access_token = "user/gettoken";
    public static String api_products = "products/postused";


    /**
     * Same path as api_subcat.
     */
    public static String api_getsubcat_adpost = "category/subcat";
    public static String api_getchild = "category/subcatchild";

    public static String api_category_all = "category/all";
    public static String api_subcat = "category/subcat";
    public static String api_myprofile = "account/profile";
    public static String api_profileupdate = "account/updateprofile";
    public static String api_changepassword = "account/changepassword";
    public static String api_login = "account/login";
    public static String api_phonenumber = "account/forgetpassword";
    public static String api_otp_number = "account/verifyotp";
    public static String api_reset_password = "account/resetpassword";
    public static String api_wedding = "products/weddingcars";
    public static String api_mylisting = "products/mylisting";
    public static String api_wedding_single = "products/weddingcars/view";
    public static String api_sellable = "products/sellable";
    public static String api_product = "products/products";
    public static String api_filterbyprice = "products/filterproductbyprice";
    public static String api_filterbyprice_old = "products/filteroldadsbyprice";
    public static String api_sellable_single = "products/sellable/view";
    public static String api_postdetail = "products/products/view";
    public static String api_filter_old_price = "products/filteroldadsbyprice";


    public static String get_category_all = API.baseUrl + API.version + API.api_category_all;
    public static String get_access_token = API.baseUrl + API.version + API.api_access_token;


}
