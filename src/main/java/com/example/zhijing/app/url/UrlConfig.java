/*
 * Exposes four base address constants, each copied once from BaseUrlConfig; the image prefix and
 * the verification-code prefix come from the same field.
 */
package com.example.zhijing.app.url;

import com.seldeno.mayi.http.BaseUrlConfig;

public class UrlConfig {

    // 课件cdn地址
    public static final String Pdf_Url_Header = BaseUrlConfig.basePDFUrl;

    // 网校图片加载URL
    public static final String Image_Url_Prefix = BaseUrlConfig.baseSAASUrl;

    // 验证码url前缀
    public static final String Code_Url_Prefix = BaseUrlConfig.baseSAASUrl;

    // 实时录制直播
    public static final String Record_Agreement_Url = BaseUrlConfig.baseRecordUrl;
}
