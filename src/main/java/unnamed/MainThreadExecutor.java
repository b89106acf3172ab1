/*
 * An Executor that posts each command to the connector's main-looper Handler, so commands run
 * later on the main thread in the order they were posted.
 */
package unnamed;

import java.util.concurrent.Executor;

final class MainThreadExecutor implements Executor {
    
	private GoloConnector connector;
	 MainThreadExecutor(GoloConnector connector){
	      this.connector = connector;
	}
	
	
	@Override
	public void execute(Runnable command) {
		connector.mainHandler.post(command);
		
	}

}
