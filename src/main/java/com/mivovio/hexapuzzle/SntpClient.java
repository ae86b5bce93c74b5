/*
 * Asks an NTP server over UDP port 123 for the time once per requestTime call. It keeps the
 * estimated current time together with the monotonic millisecond tick at which that estimate was
 * taken, so a caller can add elapsed ticks to it later. requestTime sends a 48-byte client packet
 * stamped with the local send time, waits for the reply, and computes the clock offset and
 * round-trip delay from the four timestamps. readTimestamp and writeTimestamp convert between Java
 * milliseconds since 1970 and the 64-bit NTP format counted from 1900. getNtpTime and getNtpTicks
 * only carry results after a call has returned true.
 */
package com.mivovio.hexapuzzle;

import com.tortetix.log.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class SntpClient {
  private long ntpTime;
  private long ntpTicks;
  private long roundTripDelay;

  public boolean requestTime(String host, int timeout) {

    DatagramSocket socket = null;
    try {
      socket = new DatagramSocket();
      socket.setSoTimeout(timeout);
      InetAddress address = InetAddress.getByName(host);
      byte[] buffer = new byte[48];
      DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

      // Puts version 3 in bits 3 to 5 and mode 3 (client) in the low three bits, which gives 0x1B.
      buffer[0] = 3 << 3 | 3;

      long requestTime = System.currentTimeMillis();
      // The monotonic clock in milliseconds, used to measure elapsed time without wall-clock
      // jumps.
      long requestTicks = System.nanoTime() / 1000000;

      // The send time goes in the transmit field, and the server echoes it back as the originate
      // timestamp that is read at offset 24.
      writeTimestamp(buffer, 40, requestTime);

      socket.send(request);

      // The reply overwrites the same buffer, so offsets 24, 32 and 40 then hold the server's
      // originate, receive and transmit stamps.
      DatagramPacket response = new DatagramPacket(buffer, buffer.length);
      socket.receive(response);

      long responseTicks = System.nanoTime() / 1000000;
      // The send wall time plus the elapsed monotonic milliseconds gives the response time, so a
      // wall-clock change during the exchange does not skew it.
      long responseTime = requestTime + (responseTicks - requestTicks);

      long originTime = readTimestamp(buffer, 24);

      long receiveTime = readTimestamp(buffer, 32);
      long transmitTime = readTimestamp(buffer, 40);
      // The offset is the mean of (receive - origin) and (transmit - response). For example,
      // origin 1000, receive 1600, transmit 1610 and response 1020 give (600 + 590) / 2 = 595, so
      // ntpTime is 1615.
      ntpTime = responseTime + ((receiveTime - originTime) + (transmitTime - responseTime)) / 2;
      ntpTicks = responseTicks;

      // Total elapsed ticks minus the time the server held the packet. For example, 20 ms elapsed
      // with 10 ms at the server gives 10.
      roundTripDelay = responseTicks - requestTicks - (transmitTime - receiveTime);
      return true;
    } catch (Exception e) {
      Logger.error("vivi", "error : " + e.getMessage());
      return false;
    } finally {
      if (socket != null) {
        socket.close();
      }
    }
  }

  public long getNtpTime() {
    return ntpTime;
  }

  public long getNtpTicks() {
    return ntpTicks;
  }

  private long readUint32(byte[] buffer, int offset) {
    int i0 = (buffer[offset]);
    int i1 = (buffer[offset + 1]);
    int i2 = (buffer[offset + 2]);
    int i3 = (buffer[offset + 3]);

    // Java bytes are signed, so this maps a negative byte back to 128 to 255. For example, byte -1
    // (0xFF) becomes 0x7F + 0x80 = 255.
    if ((i0 & 0x80) == 0x80) i0 = (i0 & 0x7F) + 0x80;

    if ((i1 & 0x80) == 0x80) i1 = (i1 & 0x7F) + 0x80;

    if ((i2 & 0x80) == 0x80) i2 = (i2 & 0x7F) + 0x80;

    if ((i3 & 0x80) == 0x80) i3 = (i3 & 0x7F) + 0x80;

    return
        (((long) i0) << 24) +
            (((long) i1) << 16) +
            (((long) i2) << 8) +
            (long) i3;
  }

  private long readTimestamp(byte[] buffer, int offset) {
    long seconds = readUint32(buffer, offset);
    long fraction = readUint32(buffer, offset + 4);
    // 2208988800 is the number of seconds from 1900 to 1970. The 32-bit fraction is scaled to
    // milliseconds, so a fraction of 0x80000000 gives 500.
    return ((seconds - 2208988800L) * 1000) + ((fraction * 1000L) / 0x100000000L);
  }

  private void writeTimestamp(byte[] buffer, int offset, long timeInMillis) {
    long seconds = timeInMillis / 1000;
    long milliseconds = timeInMillis - seconds * 1000;
    seconds += 2208988800L;

    buffer[offset++] = (byte) (seconds >> 24);
    buffer[offset++] = (byte) (seconds >> 16);
    buffer[offset++] = (byte) (seconds >> 8);
    buffer[offset++] = (byte) (seconds >> 0);

    // Turns milliseconds into a 32-bit fraction of a second. For example, 500 ms gives 0x80000000.
    long fraction = milliseconds * 0x100000000L / 1000;

    buffer[offset++] = (byte) (fraction >> 24);
    buffer[offset++] = (byte) (fraction >> 16);
    buffer[offset++] = (byte) (fraction >> 8);

    // The lowest fraction byte is random rather than the true value. That byte is worth well under
    // a microsecond.
    buffer[offset++] = (byte) (Math.random() * 255.0);
  }
}
