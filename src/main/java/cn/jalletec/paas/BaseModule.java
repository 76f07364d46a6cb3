package cn.jalletec.paas;

/**
 * A PaaS module (user, resource): sends its requests through the App it is given.
 */
public class BaseModule {
	protected App mApp;

	public BaseModule(App app) {
		mApp = app;
	}
}
