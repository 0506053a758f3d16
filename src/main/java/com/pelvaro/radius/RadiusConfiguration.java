package com.pelvaro.radius;

import java.util.Arrays;
import java.util.Objects;

/**
 * The configuration of a RADIUS client. Two configurations are equal when all their values are equal, the servers
 * compared by content.
 */
public class RadiusConfiguration {

	/**
	 * If true, load balancing is done between the servers.
	 */
	private boolean loadBalancingEnabled;
	/**
	 * How long, in milliseconds, a server must consecutively fail to be blacklisted.
	 */
	private int blackListFailureDuration;
	/**
	 * How long, in milliseconds, to wait before a blacklisted server is tried again.
	 */
	private int blackListRecoveryDelay;
	/**
	 * The initial delay, in milliseconds, in the retry loop.
	 */
	private long retryDelay;
	/**
	 * The maximum retry count.
	 */
	private int retryMaximum;
	/**
	 * The factor by which the delay between subsequent retries is increased.
	 */
	private float retryMultiplier;
	/**
	 * The RADIUS servers.
	 */
	private String[] servers;
	/**
	 * The shared secret for the RADIUS servers.
	 */
	private String secret;

	/**
	 * @param loadBalancingEnabled If true, load balancing is done between the servers.
	 */
	public void setLoadBalancingEnabled(boolean loadBalancingEnabled) {
		this.loadBalancingEnabled = loadBalancingEnabled;
	}

	/**
	 * @return True if load balancing is done between the servers.
	 */
	public boolean isLoadBalancingEnabled() {
		return loadBalancingEnabled;
	}

	/**
	 * Sets the blacklist parameters.
	 * @param failureDuration How long, in milliseconds, a server must consecutively fail to be blacklisted.
	 * @param recoveryDelay How long, in milliseconds, to wait before a blacklisted server is tried again.
	 */
	public void setBlackListParameters(int failureDuration, int recoveryDelay) {
		this.blackListFailureDuration = failureDuration;
		this.blackListRecoveryDelay = recoveryDelay;
	}

	/**
	 * @return How long, in milliseconds, a server must consecutively fail to be blacklisted.
	 */
	public int getBlackListFailureDuration() {
		return blackListFailureDuration;
	}

	/**
	 * @return How long, in milliseconds, to wait before a blacklisted server is tried again.
	 */
	public int getBlackListRecoveryDelay() {
		return blackListRecoveryDelay;
	}

	/**
	 * @param retryDelay The initial delay, in milliseconds, in the retry loop.
	 */
	public void setRetryDelay(long retryDelay) {
		this.retryDelay = retryDelay;
	}

	/**
	 * @return The initial delay, in milliseconds, in the retry loop.
	 */
	public long getRetryDelay() {
		return retryDelay;
	}

	/**
	 * @param retryMaximum The maximum retry count.
	 */
	public void setRetryMaximum(int retryMaximum) {
		this.retryMaximum = retryMaximum;
	}

	/**
	 * @return The maximum retry count.
	 */
	public int getRetryMaximum() {
		return retryMaximum;
	}

	/**
	 * @param retryMultiplier The factor by which the delay between subsequent retries is increased.
	 */
	public void setRetryMultiplier(float retryMultiplier) {
		this.retryMultiplier = retryMultiplier;
	}

	/**
	 * @return The factor by which the delay between subsequent retries is increased.
	 */
	public float getRetryMultiplier() {
		return retryMultiplier;
	}

	/**
	 * @param servers The RADIUS servers.
	 */
	public void setServers(String[] servers) {
		this.servers = servers;
	}

	/**
	 * @return The RADIUS servers.
	 */
	public String[] getServers() {
		return servers;
	}

	/**
	 * @param secret The shared secret for the RADIUS servers.
	 */
	public void setSecret(String secret) {
		this.secret = secret;
	}

	/**
	 * @return The shared secret for the RADIUS servers.
	 */
	public String getSecret() {
		return secret;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RadiusConfiguration)) {
			return false;
		}
		RadiusConfiguration other = (RadiusConfiguration) obj;
		return loadBalancingEnabled == other.loadBalancingEnabled && blackListFailureDuration == other.blackListFailureDuration
				&& blackListRecoveryDelay == other.blackListRecoveryDelay && retryDelay == other.retryDelay
				&& retryMaximum == other.retryMaximum && Float.compare(retryMultiplier, other.retryMultiplier) == 0
				&& Arrays.equals(servers, other.servers) && Objects.equals(secret, other.secret);
	}

	@Override
	public int hashCode() {
		return Objects.hash(loadBalancingEnabled, blackListFailureDuration, blackListRecoveryDelay, retryDelay, retryMaximum,
				retryMultiplier, Arrays.hashCode(servers), secret);
	}
}
