package com.seldeno.mayi.http;

/**
 * Server addresses and the debug switch. Each is a setting: a JVM system property read when this
 * class loads (a test may also assign the field before the classes that copy it load), pointing
 * by default at the stand-in servers on this machine.
 * <ul>
 * <li>mayi.api.url (default http://127.0.0.1:8088): the API server that ApiHttpClient posts to;
 * image, captcha and upload addresses are paths on it;</li>
 * <li>mayi.pdf.url (default http://127.0.0.1:8088/pdf): course-ware files;</li>
 * <li>mayi.record.url (default http://127.0.0.1:8088/record): live-recording page;</li>
 * <li>mayi.share.url (default http://127.0.0.1:8088/share.png): image of a share that has none;</li>
 * <li>mayi.paas.host / mayi.paas.port (default 127.0.0.1, 13232): the PaaS server;</li>
 * <li>mayi.debug (default true): a debug build, which keeps the crash handler off.</li>
 * </ul>
 */
public class BaseUrlConfig {

    public static boolean isDebug = Boolean.parseBoolean(System.getProperty("mayi.debug", "true"));

    public static String baseSAASUrl = System.getProperty("mayi.api.url", "http://127.0.0.1:8088");

    public static String basePDFUrl = System.getProperty("mayi.pdf.url", baseSAASUrl + "/pdf");

    public static String baseRecordUrl = System.getProperty("mayi.record.url", baseSAASUrl + "/record");

    public static String baseShareUrl = System.getProperty("mayi.share.url", baseSAASUrl + "/share.png");

    public static String basePAASUrl = System.getProperty("mayi.paas.host", "127.0.0.1");

    public static int basePAASPort = Integer.parseInt(System.getProperty("mayi.paas.port", "13232"));
}
