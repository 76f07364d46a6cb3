package cn.jalletec.paas;

/**
 * Implemented by the Application: hands out the one PaaS client of the process.
 */
public interface IPaasApplication {
	public App GetApp();
}
