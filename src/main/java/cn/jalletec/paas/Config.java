package cn.jalletec.paas;

/**
 * Where the PaaS server is. The app sets both at start (AppContext.initPassLicense,
 * SplashActivity.initData); until then they come from the system properties mayi.paas.host and
 * mayi.paas.port, which default to this machine.
 */
public class Config {
	public static String ADDRESS_SERVER = System.getProperty("mayi.paas.host", "127.0.0.1");
	public static int HTTP_PORT_SERVER = Integer.getInteger("mayi.paas.port", 13232);
}
