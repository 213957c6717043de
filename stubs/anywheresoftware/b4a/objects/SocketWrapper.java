// Replacement for B4A's UDP socket, on java.net.DatagramSocket: a socket with a receive buffer
// receives in the background and raises `<eventname>_packetarrived` on the main thread.
package anywheresoftware.b4a.objects;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import anywheresoftware.b4a.BA;

public class SocketWrapper {

    public static class UDPSocket {
        private DatagramSocket socket;

        public void Initialize(BA ba, String eventName, int port, int receiveBufferSize) throws IOException {
            DatagramSocket bound = new DatagramSocket(port);
            socket = bound;
            if (receiveBufferSize <= 0)
                return;
            String event = eventName.toLowerCase(BA.cul) + "_packetarrived";
            Thread receiver = new Thread(() -> {
                while (!bound.isClosed()) {
                    UDPPacket packet = new UDPPacket();
                    packet.packet = new DatagramPacket(new byte[receiveBufferSize], receiveBufferSize);
                    try {
                        bound.receive(packet.packet);
                    } catch (IOException e) {
                        BA.LogInfo("UDP receive stopped: " + e);
                        return;
                    }
                    ba.raiseEventFromDifferentThread(this, null, 0, event, false, new Object[] {packet});
                }
            });
            receiver.setDaemon(true);
            receiver.start();
        }

        public boolean IsInitialized() {
            return socket != null;
        }

        /**
         * Sends on the calling thread and returns once the datagram has gone to the socket, unlike
         * B4A's UDPSocket, which sends in the background.
         */
        public void Send(UDPPacket packet) throws IOException {
            socket.send(packet.packet);
        }

        public static class UDPPacket {
            private DatagramPacket packet;

            public void Initialize(byte[] data, String host, int port) throws IOException {
                packet = new DatagramPacket(data, data.length, InetAddress.getByName(host), port);
            }

            public byte[] getData() {
                return packet.getData();
            }

            public int getOffset() {
                return packet.getOffset();
            }

            public int getLength() {
                return packet.getLength();
            }
        }
    }
}
