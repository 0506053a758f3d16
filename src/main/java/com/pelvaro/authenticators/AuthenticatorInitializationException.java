package com.pelvaro.authenticators;

/**
 * Thrown when an authenticator or its RADIUS client configuration cannot be prepared. The message is the message key
 * of the rule that was broken, such as NoRadiusServers or NoUsername.
 */
public class AuthenticatorInitializationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an exception for the given message key.
	 * @param messageKey The message key of the rule that was broken, returned by getMessage().
	 */
	public AuthenticatorInitializationException(String messageKey) {
		super(messageKey);
	}
}
