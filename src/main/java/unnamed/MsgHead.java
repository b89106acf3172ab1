/*
 * Encodes and decodes a fixed 9-byte message header. toBytes writes two magic bytes, then srcId at
 * offset 2, dstId at 4, cmd at 6 and param at 7–8; read takes the fields from the same offsets.
 * GoloConnector matches replies on param and derives the body length from dstId.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MsgHead
{
  /**
   * A fixed start marker copied into the first two bytes of every encoded header.
   */
  private static byte[] magic = { 85, -86 };

  private byte[] param = new byte[2];
  private byte cmd = 0;

  private byte[] dstId = new byte[2];
  private byte[] rawHead = new byte[9];
  private byte[] srcId = new byte[2];

  public final void setParam(byte[] paramByte) {
    this.param = paramByte; }

  public final byte[] getParam() {
    return this.param;
  }

  public final void setCmd(byte cmdByte) {
    this.cmd = cmdByte;
  }

  public final byte[] getDstId() {
    return this.dstId;
  }

  public final void setDstId(byte[] dstIdByte) {
    this.dstId = dstIdByte;
  }

  public final void setSrcId(byte[] srcIdByte) {
    this.srcId = srcIdByte;
  }

  public final void write(DataOutputStream dataoutputstream)
    throws IOException
  {
    byte[] head = toBytes();

    DebugLog.flushLog();

    dataoutputstream.write(head);
  }

  public final void read(DataInputStream datainputstream)
    throws IOException
  {
    // The raw bytes are sliced into the existing 2-byte arrays by offset; the magic bytes at
    // offsets 0–1 are skipped.
    datainputstream.read(this.rawHead, 0, 9);
    System.arraycopy(this.rawHead, 2, this.srcId, 0, this.srcId.length);
    System.arraycopy(this.rawHead, 4, this.dstId, 0, this.dstId.length);
    byte[] tmp = new byte[1];
    System.arraycopy(this.rawHead, 6, tmp, 0, 1);
    this.cmd = tmp[0];
    System.arraycopy(this.rawHead, 7, this.param, 0, 2);

    DebugLog.flushLog();
  }

  public final byte[] toBytes() {
    byte[] b = new byte[9];
    System.arraycopy(magic, 0, b, 0, magic.length);
    System.arraycopy(srcId, 0, b, 2, srcId.length);
    System.arraycopy(dstId, 0, b, 4, dstId.length);
    System.arraycopy(new byte[] { this.cmd }, 0, b, 6, 1);
    System.arraycopy(param, 0, b, 7, param.length);
    return b;
  }
}
