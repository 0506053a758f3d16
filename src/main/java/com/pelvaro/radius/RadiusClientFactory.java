package com.pelvaro.radius;

/**
 * Factory class for RADIUS client configurations and the clients built from them.
 */
public class RadiusClientFactory {

	/**
	 * The one RadiusClientFactory instance.
	 */
	private static final RadiusClientFactory INSTANCE = new RadiusClientFactory();

	/**
	 * @return The one RadiusClientFactory instance.
	 */
	public static RadiusClientFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Creates a new configuration holding the default values, which the caller may change.
	 * @return A new RadiusConfiguration instance, shared with no other caller.
	 */
	public RadiusConfiguration getDefaultConfiguration() {
		return new RadiusConfiguration();
	}

	/**
	 * Creates a new RADIUS client for the given configuration.
	 * @param config The configuration of the client.
	 * @return A new RadiusClient instance.
	 */
	public RadiusClient createClient(RadiusConfiguration config) {
		return new RadiusClient(config);
	}
}
