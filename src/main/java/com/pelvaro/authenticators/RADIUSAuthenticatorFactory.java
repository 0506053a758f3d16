package com.pelvaro.authenticators;

import com.pelvaro.radius.RadiusClient;
import com.pelvaro.radius.RadiusClientFactory;
import com.pelvaro.radius.RadiusConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory class for RADIUS authenticators. RADIUS authenticators can be created by calling the createAuthenticator method
 * with the user's username.<br/><br/>
 * The RADIUS client configuration used by the factory to create
 * RADIUSAuthenticator instances is specified by calling the configure method. This method can be called multiple times,
 * in which case the configuration will simply be updated.
 * 
 */
public class RADIUSAuthenticatorFactory {

	/**
	 * A retryDelayFactor is multiplied by this value to give the initial retry delay in
	 * milliseconds.
	 */
	private static final long TIMEOUT_MULTIPLIER_MILLIS = 50;
	/**
	 * This is the retry count used when only a delay factor is given.
	 */
	private static final int MAX_RETRIES = 5;
	/**
	 * Each retry delay is this many times the previous one when only a delay factor is given.
	 */
	private static final float RETRY_MULTIPLIER = 1.5f;
	/**
	 * This is the recovery delay in seconds used when only a delay factor is given.
	 */
	private static final int BLACKLIST_DEFAULT_RECOVERY_DELAY_SECS = 10;
	
	// Message keys
	private static final String MSG_KEY_NO_RADIUS_SERVERS = "NoRadiusServers";
	private static final String MSG_KEY_NO_RADIUS_SECRET = "NoRadiusSecret";
	private static final String MSG_KEY_INVALID_RETRY_DELAY = "InvalidRetryDelay";
	private static final String MSG_KEY_INVALID_RETRY_MAXIMUM = "InvalidRetryMaximum";
	private static final String MSG_KEY_INVALID_RETRY_MULTIPLIER = "InvalidRetryMultiplier";
	private static final String MSG_KEY_INVALID_FAILURE_DURATION = "InvalidFailureDuration";
	private static final String MSG_KEY_INVALID_RECOVERY_DELAY = "InvalidRecoveryDelay";
	private static final String MSG_KEY_NO_USERNAME = "NoUsername";
	private static final String MSG_KEY_NO_CONFIGURATION = "NoConfiguration";
	
	/**
	 * The current RadiusClient instance that can be used to create RADIUSAuthenticator instances.
	 */
	private volatile RadiusClient client = null;
	
	/**
	 * The current RadiusConfiguration instance used to configure the RADIUS client.
	 */
	private RadiusConfiguration config = null;
	
	/**
	 * Creates a RadiusConfiguration from the given parameters. This can be used in conjunction with the methods accepting
	 * a RadiusConfiguration instance as an argument, instead of the ones accepting each parameter value separately.
	 * @param servers A list of RADIUS servers, given as String instances.
	 * @param secret The shared secret for the configured RADIUS servers.
	 * @param loadBalancing If true, load balancing is done between the servers specified.
	 * @param retryDelayFactor Controls the initial and subsequent delays between requests in the retry loop.
	 * The value specified here is multiplied with 50 to obtain the actual value to be used.
	 * @param failureDuration Specifies the duration, in seconds, of how long a server must consecutively fail to process
	 * requests to be ignored for recovery purposes afterwards.
	 * @return A completed RadiusConfiguration instance with the specified parameters.
	 * @throws AuthenticatorInitializationException Thrown if an error occurs preparing the configuration instance.
	 */
	public static RadiusConfiguration createRadiusConfiguration(List servers, String secret, boolean loadBalancing, int retryDelayFactor, int failureDuration) throws AuthenticatorInitializationException {
		// The factor is multiplied as a long, so a factor of 4 gives 200 ms. The result must still
		// pass the 10 to 60000 ms check, so only factors from 1 to 1200 are accepted, and 0 is
		// rejected.
		return createRadiusConfiguration(servers, secret, loadBalancing, retryDelayFactor * TIMEOUT_MULTIPLIER_MILLIS, MAX_RETRIES, RETRY_MULTIPLIER, failureDuration, BLACKLIST_DEFAULT_RECOVERY_DELAY_SECS);
	}

	/**
	 * Creates a RadiusConfiguration from the given parameters.
	 * @param servers A list of RADIUS servers, given as String instances.
	 * @param secret The shared secret for the configured RADIUS servers.
	 * @param loadBalancing If true, load balancing is done between the servers specified.
	 * @param retryDelay Controls the initial delay, in milliseconds, in the retry loop. It must be between 10 and 60000.
	 * @param retryMaximum Specifies the maximum retry count, which must be between 0 and 100.
	 * @param retryMultiplier Controls the factor by which the delay between subsequent retries will be increased. This
	 * is a floating point value which must be between 1.0 and 100.0.
	 * @param failureDuration Specifies the duration, in seconds, of how long a server must consecutively fail to process
	 * requests to be ignored for recovery purposes afterwards.
	 * @param recoveryDelay Specifies a delay, in seconds, of how long to wait until making a new attempt to a server that has
	 * been ignored because of one or more earlier failures.
	 * @return A completed RadiusConfiguration instance with the specified parameters.
	 * @throws AuthenticatorInitializationException Thrown if an error occurs preparing the configuration instance.
	 */
	public static RadiusConfiguration createRadiusConfiguration(List servers, String secret, boolean loadBalancing, long retryDelay, int retryMaximum, float retryMultiplier, int failureDuration, int recoveryDelay) throws AuthenticatorInitializationException {
		// An empty server list is rejected as well as a null one.
		if (servers == null || servers.size() < 1) {
			throw new AuthenticatorInitializationException(MSG_KEY_NO_RADIUS_SERVERS);
		}

		// Only a null secret is rejected here.
		if (secret == null) {
			throw new AuthenticatorInitializationException(MSG_KEY_NO_RADIUS_SECRET);
		}

		// Both bounds are inclusive, so 10 and 60000 ms are accepted.
		if (retryDelay < 10 || retryDelay > 60000) {
			throw new AuthenticatorInitializationException(MSG_KEY_INVALID_RETRY_DELAY);			
		}

		// A retry maximum of 0 is accepted.
		if (retryMaximum < 0 || retryMaximum > 100) {
			throw new AuthenticatorInitializationException(MSG_KEY_INVALID_RETRY_MAXIMUM);			
		}

		// Both bounds are inclusive, so a multiplier of exactly 1.0 keeps the delay constant
		// between retries.
		if (retryMultiplier < 1.0f || retryMultiplier > 100.0f) {
			throw new AuthenticatorInitializationException(MSG_KEY_INVALID_RETRY_MULTIPLIER);			
		}

		// A failure duration of zero is accepted. Only negative values are rejected.
		if (failureDuration < 0) {
			throw new AuthenticatorInitializationException(MSG_KEY_INVALID_FAILURE_DURATION);			
		}

		// A recovery delay of zero is accepted. Only negative values are rejected.
		if (recoveryDelay < 0) {
			throw new AuthenticatorInitializationException(MSG_KEY_INVALID_RECOVERY_DELAY);			
		}
		
		// The defaults are taken from the client factory, and only the fields set below are
		// overridden.
		RadiusConfiguration config = RadiusClientFactory.getInstance().getDefaultConfiguration();
		config.setLoadBalancingEnabled(loadBalancing);
		// The blacklist parameters take milliseconds while the inputs are seconds, so 10 s becomes
		// 10000 ms.
		config.setBlackListParameters(failureDuration * 1000, recoveryDelay * 1000);
		config.setRetryDelay(retryDelay);
		config.setRetryMaximum(retryMaximum);
		config.setRetryMultiplier(retryMultiplier);
		// The servers are copied into a new String array. Every list element must be a String, or
		// the copy throws ArrayStoreException.
		config.setServers((String[]) (new ArrayList(servers)).toArray(new String[]{}));
		config.setSecret(secret);
		
		return config;
	}
	
	/**
	 * Updates the RADIUS client used by authenticators created by this factory with the given configuration instance. Does nothing if the configuration has not
	 * changed (i.e. equals) the current one if the onlyIfChanged parameter is true.
	 * @param config The client configuration to use.
	 * @param onlyIfChanged If true, the client configuration will be updated only if it does not equals() to the current configuration instance.
	 */
	private synchronized void updateConfig(RadiusConfiguration config, boolean onlyIfChanged) {
		// A new client is built whenever onlyIfChanged is false, even for an equal configuration.
		// With no configuration yet, equals(null) is false, so the first call always builds a
		// client.
		if (!onlyIfChanged || (!config.equals(this.config))) {
			// Authenticators created earlier were handed the previous client instance. Only
			// authenticators created after this call receive the new one.
			this.client = RadiusClientFactory.getInstance().createClient(config);  		
			// The client and the configuration are replaced together under the lock, so the stored
			// configuration always describes the client that was built from it.
			this.config = config;
		}
	}
	
	/**
	 * Configures the RadiusConfiguration to be used, with the given values. If any of the individual setup parameters 
	 * differ from the current specified values, the configuration will be updated with the given configuration parameters.  
	 * @param configuration The new RadiusConfiguration instance to use.
	 * @throws AuthenticatorInitializationException Thrown if an error occurs preparing the client. 
	 */
	public void configureIfChanged(RadiusConfiguration configuration) throws AuthenticatorInitializationException {
		// Keeps the current client when the given configuration equals the stored one.
		updateConfig(configuration, true);
	}

	/**
	 * Configures the RadiusConfiguration to be used, with the given values. 
	 * @param configuration The new RadiusConfiguration instance to use.
	 * @throws AuthenticatorInitializationException Thrown if an error occurs preparing the client. 
	 */
	public void configure(RadiusConfiguration configuration) throws AuthenticatorInitializationException {
		// Always builds a new client, even if the configuration equals the current one.
		updateConfig(configuration, false);
	}
	
	/**
	 * Configures the RADIUS authenticators created from this factory, with the given client parameters. If any of the individual setup parameters 
	 * differ from the current specified values, the configuration will be updated with the given configuration parameters.  
	 * @param servers A list of RADIUS servers, given as String instances.
	 * @param secret The shared secret for the configured RADIUS servers.
	 * @param loadBalancing If true, load balancing is done between the servers specified.
	 * @param retryDelay Controls the initial delay, in milliseconds, in the retry loop. It must be between 10 and 60000.
	 * @param retryMaximum Specifies the maximum retry count, which must be between 0 and 100.
	 * @param retryMultiplier Controls the factor by which the delay between subsequent retries will be increased. This
	 * is a floating point value which must be between 1.0 and 100.0.
	 * @param failureDuration Specifies the duration, in seconds, of how long a server must consecutively fail to process
	 * requests to be ignored for recovery purposes afterwards.
	 * @param recoveryDelay Specifies a delay, in seconds, of how long to wait until making a new attempt to a server that has
	 * been ignored because of one or more earlier failures.
	 * @throws AuthenticatorInitializationException Thrown if an error occurs preparing the client. 
	 */
	public void configureIfChanged(List servers, String secret, boolean loadBalancing, int retryDelay, int retryMaximum, float retryMultiplier, int failureDuration, int recoveryDelay) throws AuthenticatorInitializationException {
		// The int retryDelay is widened to long and passed unchanged as milliseconds, without the
		// factor of 50.
		updateConfig(createRadiusConfiguration(servers, secret, loadBalancing, retryDelay, retryMaximum, retryMultiplier, failureDuration, recoveryDelay), true);
	}

	/**
	 * Configures the RADIUS authenticators created from this factory, with the given client parameters. If any of the individual setup parameters 
	 * differ from the current specified values, the configuration will be updated with the given configuration parameters.  
	 * @param servers A list of RADIUS servers, given as String instances.
	 * @param secret The shared secret for the configured RADIUS servers.
	 * @param loadBalancing If true, load balancing is done between the servers specified.
	 * @param retryDelayFactor Controls the initial and subsequent delays between requests in the retry loop.
	 * The value specified here is multiplied with 50 to obtain the actual value to be used.
	 * @param failureDuration Specifies the duration, in seconds, of how long a server must consecutively fail to process
	 * requests to be ignored for recovery purposes afterwards.
	 * @throws AuthenticatorInitializationException Thrown if an error occurs preparing the client. 
	 */
	public void configureIfChanged(List servers, String secret, boolean loadBalancing, int retryDelayFactor, int failureDuration) throws AuthenticatorInitializationException {
		// The delay factor is converted by the five-argument overload, which also applies the
		// default retry count, multiplier and recovery delay.
		updateConfig(createRadiusConfiguration(servers, secret, loadBalancing, retryDelayFactor, failureDuration), true);
	}
	
	/**
	 * Configures the RADIUS authenticators created from this factory, with the given client parameters.
	 * @param servers A list of RADIUS servers, given as String instances.
	 * @param secret The shared secret for the configured RADIUS servers.
	 * @param loadBalancing If true, load balancing is done between the servers specified.
	 * @param retryDelay Controls the initial delay, in milliseconds, in the retry loop. It must be between 10 and 60000.
	 * @param retryMaximum Specifies the maximum retry count, which must be between 0 and 100.
	 * @param retryMultiplier Controls the factor by which the delay between subsequent retries will be increased. This
	 * is a floating point value which must be between 1.0 and 100.0.
	 * @param failureDuration Specifies the duration, in seconds, of how long a server must consecutively fail to process
	 * requests to be ignored for recovery purposes afterwards.
	 * @param recoveryDelay Specifies a delay, in seconds, of how long to wait until making a new attempt to a server that has
	 * been ignored because of one or more earlier failures.
	 * @throws AuthenticatorInitializationException Thrown if an error occurs preparing the client. 
	 */
	public void configure(List servers, String secret, boolean loadBalancing, int retryDelay, int retryMaximum, float retryMultiplier, int failureDuration, int recoveryDelay) throws AuthenticatorInitializationException {
		// All values are validated before the client is replaced, so invalid input leaves the
		// current client in place.
		updateConfig(createRadiusConfiguration(servers, secret, loadBalancing, retryDelay, retryMaximum, retryMultiplier, failureDuration, recoveryDelay), false);
	}

	/**
	 * Configures the RADIUS authenticators created from this factory, with the given client parameters.
	 * @param servers A list of RADIUS servers, given as String instances.
	 * @param secret The shared secret for the configured RADIUS servers.
	 * @param loadBalancing If true, load balancing is done between the servers specified.
	 * @param retryDelayFactor Controls the initial and subsequent delays between requests in the retry loop.
	 * The value specified here is multiplied with 50 to obtain the actual value to be used.
	 * @param failureDuration Specifies the duration, in seconds, of how long a server must consecutively fail to process
	 * requests to be ignored for recovery purposes afterwards.
	 * @throws AuthenticatorInitializationException Thrown if an error occurs preparing the client. 
	 */
	public void configure(List servers, String secret, boolean loadBalancing, int retryDelayFactor, int failureDuration) throws AuthenticatorInitializationException {
		// Validation happens before updateConfig, so a rejected configuration never replaces the
		// existing client.
		updateConfig(createRadiusConfiguration(servers, secret, loadBalancing, retryDelayFactor, failureDuration), false);
	}
	
	/**
	 * Creates a new RADIUS authenticator object for the specified username.
	 * @param username The username for the authenticator, which must be a non-null string with a length of at least 1.
	 * @return The created RADIUS authenticator object.
	 * @throws AuthenticatorInitializationException Thrown if an error occurs during creation.
	 */
	public RADIUSAuthenticator createAuthenticator(String username) throws AuthenticatorInitializationException {
		// The username is checked first, so a missing username is reported even when no
		// configuration has been set.
		if (username == null || username.length() < 1) {
			throw new AuthenticatorInitializationException(MSG_KEY_NO_USERNAME);
		}
		
		// The client stays null until one of the configure methods has completed, so
		// authenticators cannot be created before that.
		if (client == null) {
			throw new AuthenticatorInitializationException(MSG_KEY_NO_CONFIGURATION);
		}
		
		return new RADIUSAuthenticator(username, client);
	}


}
