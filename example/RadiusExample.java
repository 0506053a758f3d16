import com.pelvaro.authenticators.AuthenticatorInitializationException;
import com.pelvaro.authenticators.RADIUSAuthenticator;
import com.pelvaro.authenticators.RADIUSAuthenticatorFactory;
import com.pelvaro.radius.RadiusConfiguration;

import java.util.Arrays;

/**
 * Example: configures a RADIUSAuthenticatorFactory with the delay-factor form and creates an authenticator for each
 * username given.<br/><br/>
 * Arguments: a comma-separated server list, the secret, the delay factor and one or more usernames.
 */
public class RadiusExample {

	/**
	 * The failure duration, in seconds, that the example configures.
	 */
	private static final int FAILURE_DURATION_SECS = 30;

	public static void main(String[] args) {
		if (args.length < 4) {
			System.err.println("usage: RadiusExample SERVER[,SERVER...] SECRET DELAY_FACTOR USERNAME...");
			System.exit(2);
		}
		try {
			RadiusConfiguration config = RADIUSAuthenticatorFactory.createRadiusConfiguration(Arrays.asList(args[0].split(",")), args[1], true, Integer.parseInt(args[2]), FAILURE_DURATION_SECS);
			RADIUSAuthenticatorFactory factory = new RADIUSAuthenticatorFactory();
			factory.configure(config);
			for (String username : Arrays.copyOfRange(args, 3, args.length)) {
				RADIUSAuthenticator authenticator = factory.createAuthenticator(username);
				RadiusConfiguration clientConfig = authenticator.getClient().getConfiguration();
				System.out.println(authenticator.getUsername() + ": servers=" + Arrays.toString(clientConfig.getServers())
						+ " loadBalancing=" + clientConfig.isLoadBalancingEnabled() + " retryDelay=" + clientConfig.getRetryDelay()
						+ " retryMaximum=" + clientConfig.getRetryMaximum() + " retryMultiplier=" + clientConfig.getRetryMultiplier()
						+ " failureDuration=" + clientConfig.getBlackListFailureDuration() + " recoveryDelay=" + clientConfig.getBlackListRecoveryDelay());
			}
		} catch (AuthenticatorInitializationException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}
}
