package com.pelvaro.radius;

/**
 * A RADIUS client built from one RadiusConfiguration by RadiusClientFactory.
 */
public class RadiusClient {

	/**
	 * The configuration that this client was built from.
	 */
	private final RadiusConfiguration configuration;

	/**
	 * Creates a RADIUS client for the given configuration.
	 * @param configuration The configuration of the client.
	 */
	RadiusClient(RadiusConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * @return The configuration that this client was built from.
	 */
	public RadiusConfiguration getConfiguration() {
		return configuration;
	}
}
