/*
 * Holds one message: a header, the body bytes and a four-byte status buffer.
 */
package unnamed;

public final class Packet
{
  public MsgHead head = null;
  public byte[] body = null;
  public byte[] status = new byte[4];
}
