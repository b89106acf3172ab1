/*
 * ResponseDispatcher posts this to the main thread, where it passes one received packet to its
 * parser; it does nothing when no parser was registered.
 */
package unnamed;

final class DispatchTask implements   Runnable {
	DispatchTask(ResponseDispatcher dispatcher,WifiResponseParser parser,Packet packet) {
		this.parser = parser;
		this.packet = packet;
	}
	private final Packet packet;
	private final WifiResponseParser parser;
	
	@Override
	public void run() {
		if(parser != null){
			parser.handlePacket(packet);
		}
		
	}

}
