/*
 * Holds one process-wide GoloConnector, created when the class first loads.
 */
package unnamed;

public final class ConnectorHolder {
	public static final GoloConnector instance = new GoloConnector();
}
