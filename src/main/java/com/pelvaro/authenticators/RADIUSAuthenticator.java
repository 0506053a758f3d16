package com.pelvaro.authenticators;

import com.pelvaro.radius.RadiusClient;

/**
 * A RADIUS authenticator for one user, created by RADIUSAuthenticatorFactory with the RADIUS client that was current
 * at the time of creation.
 */
public class RADIUSAuthenticator {

	/**
	 * The username of the user to authenticate.
	 */
	private final String username;

	/**
	 * The RADIUS client handed in by the factory.
	 */
	private final RadiusClient client;

	/**
	 * Creates a RADIUS authenticator for the given username and client.
	 * @param username The username of the user to authenticate.
	 * @param client The RADIUS client to use.
	 */
	public RADIUSAuthenticator(String username, RadiusClient client) {
		this.username = username;
		this.client = client;
	}

	/**
	 * @return The username of the user to authenticate.
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @return The RADIUS client that this authenticator was created with.
	 */
	public RadiusClient getClient() {
		return client;
	}
}
