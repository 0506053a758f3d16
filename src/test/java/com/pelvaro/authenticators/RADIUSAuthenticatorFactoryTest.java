/*
 * Exercises RADIUSAuthenticatorFactory through its two configuration forms, the bounds each value
 * must keep, and how configure, configureIfChanged and createAuthenticator decide which
 * RadiusClient an authenticator receives. Each rejection is checked through assertRejected, which
 * requires the thrown AuthenticatorInitializationException to carry the expected message key. The
 * tests show that the factory holds one current client, that configure replaces it, and that
 * configureIfChanged keeps it when the new configuration is equal. They also show that a rejected
 * configuration leaves it unchanged.
 */
package com.pelvaro.authenticators;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvaro.radius.RadiusClient;
import com.pelvaro.radius.RadiusConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class RADIUSAuthenticatorFactoryTest {

	/**
	 * Two servers, so the check of getServers also checks that order is kept; copies of this list
	 * are passed where a test needs equality by content rather than identity.
	 */
	private static final List<String> SERVERS = Arrays.asList("localhost:1812", "localhost:1813");

	/**
	 * Runs the action and checks that it is rejected with the given message key.
	 */
	private static void assertRejected(String messageKey, Action action) {
		try {
			action.run();
			// Reached only when the action returns normally, so an accepted input fails the test
			// instead of passing silently.
			fail("expected " + messageKey);
		} catch (AuthenticatorInitializationException e) {
			assertEquals(messageKey, e.getMessage());
		}
	}

	/**
	 * Lets the lambdas below throw the checked AuthenticatorInitializationException, which
	 * Runnable does not allow.
	 */
	private interface Action {
		void run() throws AuthenticatorInitializationException;
	}

	/**
	 * Creates a configuration with the full form from the given values, with the servers and secret of the tests.
	 */
	private static RadiusConfiguration create(long retryDelay, int retryMaximum, float retryMultiplier, int failureDuration, int recoveryDelay) throws AuthenticatorInitializationException {
		return RADIUSAuthenticatorFactory.createRadiusConfiguration(SERVERS, "secret", false, retryDelay, retryMaximum, retryMultiplier, failureDuration, recoveryDelay);
	}

	@Test
	public void delayFactorFormSetsDefaultsAndConvertsUnits() throws Exception {
		// Delay factor 4 and a failure duration of 30 seconds give a retry delay of 200 ms, five
		// retries, multiplier 1.5, a failure duration of 30000 ms and a recovery delay of 10000
		// ms.
		RadiusConfiguration config = RADIUSAuthenticatorFactory.createRadiusConfiguration(SERVERS, "secret", true, 4, 30);
		assertEquals(200L, config.getRetryDelay());
		assertEquals(5, config.getRetryMaximum());
		assertEquals(1.5f, config.getRetryMultiplier(), 0f);
		assertEquals(30000, config.getBlackListFailureDuration());
		assertEquals(10000, config.getBlackListRecoveryDelay());
		assertArrayEquals(new String[] {"localhost:1812", "localhost:1813"}, config.getServers());
		assertEquals("secret", config.getSecret());
		assertTrue(config.isLoadBalancingEnabled());
	}

	@Test
	public void fullFormRejectsEachValueOutsideItsBounds() throws Exception {
		assertRejected("NoRadiusServers", () -> RADIUSAuthenticatorFactory.createRadiusConfiguration(null, "secret", false, 10L, 0, 1.0f, 0, 0));
		assertRejected("NoRadiusServers", () -> RADIUSAuthenticatorFactory.createRadiusConfiguration(Collections.emptyList(), "secret", false, 10L, 0, 1.0f, 0, 0));
		assertRejected("NoRadiusSecret", () -> RADIUSAuthenticatorFactory.createRadiusConfiguration(SERVERS, null, false, 10L, 0, 1.0f, 0, 0));
		// The retry delay must lie in 10..60000 ms, so 9 and 60001 fail; in the delay-factor form
		// a factor of 0 fails the same check.
		assertRejected("InvalidRetryDelay", () -> create(9, 0, 1.0f, 0, 0));
		assertRejected("InvalidRetryDelay", () -> create(60001, 0, 1.0f, 0, 0));
		assertRejected("InvalidRetryDelay", () -> RADIUSAuthenticatorFactory.createRadiusConfiguration(SERVERS, "secret", false, 0, 30));
		// The retry maximum must lie in 0..100, the multiplier in 1.0..100.0, and both blacklist
		// values must be at least 0.
		assertRejected("InvalidRetryMaximum", () -> create(10, -1, 1.0f, 0, 0));
		assertRejected("InvalidRetryMaximum", () -> create(10, 101, 1.0f, 0, 0));
		assertRejected("InvalidRetryMultiplier", () -> create(10, 0, 0.99f, 0, 0));
		assertRejected("InvalidRetryMultiplier", () -> create(10, 0, 100.01f, 0, 0));
		assertRejected("InvalidFailureDuration", () -> create(10, 0, 1.0f, -1, 0));
		assertRejected("InvalidRecoveryDelay", () -> create(10, 0, 1.0f, 0, -1));
		// The bounds themselves are accepted.
		assertEquals(10L, create(10, 0, 1.0f, 0, 0).getRetryDelay());
		assertEquals(60000L, create(60000, 100, 100.0f, 0, 0).getRetryDelay());
	}

	@Test
	public void configureAlwaysBuildsANewClient() throws Exception {
		RADIUSAuthenticatorFactory factory = new RADIUSAuthenticatorFactory();
		RadiusConfiguration config = RADIUSAuthenticatorFactory.createRadiusConfiguration(SERVERS, "secret", false, 4, 30);
		factory.configure(config);
		RADIUSAuthenticator first = factory.createAuthenticator("alice");
		RadiusClient firstClient = first.getClient();
		// Calling configure again with values equal to the first still builds a new client, while
		// the authenticator created earlier keeps its old one.
		factory.configure(SERVERS, "secret", false, 4, 30);
		RadiusClient secondClient = factory.createAuthenticator("alice").getClient();
		assertNotSame(firstClient, secondClient);
		assertEquals(config, secondClient.getConfiguration());
		assertSame(firstClient, first.getClient());
		factory.configure(SERVERS, "secret", false, 200, 5, 1.5f, 30, 10);
		RadiusClient thirdClient = factory.createAuthenticator("alice").getClient();
		assertNotSame(secondClient, thirdClient);
		// A rejected configuration leaves the current client in place, so later authenticators
		// still get thirdClient.
		assertRejected("InvalidRetryMaximum", () -> factory.configure(SERVERS, "secret", false, 200, 101, 1.5f, 30, 10));
		assertSame(thirdClient, factory.createAuthenticator("alice").getClient());
	}

	@Test
	public void configureIfChangedKeepsTheClientOfAnEqualConfiguration() throws Exception {
		RADIUSAuthenticatorFactory factory = new RADIUSAuthenticatorFactory();
		factory.configureIfChanged(RADIUSAuthenticatorFactory.createRadiusConfiguration(SERVERS, "secret", false, 4, 30));
		RadiusClient client = factory.createAuthenticator("alice").getClient();
		// A copied server list and the full form with 200, 5, 1.5, 30 and 10 both yield a
		// configuration equal to delay factor 4 with 30 seconds, so the client is kept; only the
		// changed secret below brings a new one.
		factory.configureIfChanged(new ArrayList<>(SERVERS), "secret", false, 4, 30);
		factory.configureIfChanged(new ArrayList<>(SERVERS), "secret", false, 200, 5, 1.5f, 30, 10);
		assertSame(client, factory.createAuthenticator("alice").getClient());
		factory.configureIfChanged(SERVERS, "other", false, 200, 5, 1.5f, 30, 10);
		RadiusClient changed = factory.createAuthenticator("alice").getClient();
		assertNotSame(client, changed);
		assertEquals("other", changed.getConfiguration().getSecret());
	}

	@Test
	public void createAuthenticatorNeedsAUsernameAndAConfiguration() throws Exception {
		RADIUSAuthenticatorFactory factory = new RADIUSAuthenticatorFactory();
		assertRejected("NoUsername", () -> factory.createAuthenticator(null));
		assertRejected("NoUsername", () -> factory.createAuthenticator(""));
		// Without any prior configure call there is no client to hand out, so creation fails even
		// with a valid username.
		assertRejected("NoConfiguration", () -> factory.createAuthenticator("alice"));
		factory.configure(SERVERS, "secret", false, 4, 30);
		RADIUSAuthenticator alice = factory.createAuthenticator("alice");
		RADIUSAuthenticator bob = factory.createAuthenticator("bob");
		assertEquals("alice", alice.getUsername());
		assertEquals("bob", bob.getUsername());
		// Authenticators created under one configuration share the same client instance.
		assertSame(alice.getClient(), bob.getClient());
	}
}
