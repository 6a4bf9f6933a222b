/*
 * Plain record of public strings, the same fields as SliderImagesInfo.
 */
package com.velvono.goods.string_infi;

public class SliderImagesInfo_Single {
    public String bannerImage,id, bannerDesc, bannerName, bannerFromDate, bannerToDate, bannerAddDate, bannerEditDate, bannerStatus, images;
}
