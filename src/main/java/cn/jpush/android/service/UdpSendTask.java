/*
 * Sends one UDP datagram built from a tag and a payload, and saves the message locally when
 * sending fails. run puts the tag's bytes before the payload and prefixes that body with its
 * length. It sends to ServiceInterface's alternate host and port when the tag equals strings[0],
 * and to the default pair otherwise. On an I/O failure it stores the tag and the payload text
 * through MessageStore, and the socket is closed on every path.
 */
package cn.jpush.android.service;

import cn.jpush.android.PushConstants;
import cn.jpush.android.data.MessageStore;
import cn.jpush.android.util.ByteUtil;
import cn.jpush.android.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

final class UdpSendTask implements Runnable
{

    final String tag;
    /**
     * Kept as passed, not copied, so changes the caller makes to the array before run executes end
     * up in the packet.
     */
    final byte payload[];

    UdpSendTask(String tag, byte payload[])
    {
        this.tag = tag;
        this.payload = payload;
    }

	@Override
	public final void run()
    {
		DatagramSocket datagramsocket = null;
		try {
			datagramsocket = new DatagramSocket();
			datagramsocket.setSoTimeout(20000);
		    // 构造类以未知长度写数据到流里
		    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			// getBytes uses the platform default charset, so for non-ASCII tags the body length
			// depends on that charset.
			bytearrayoutputstream.write(tag.getBytes());
			bytearrayoutputstream.write(payload);
			byte body[] = bytearrayoutputstream.toByteArray();
			ByteArrayOutputStream bytearrayoutputstream1 = new ByteArrayOutputStream();
			// two-byte length prefix followed by the body
			bytearrayoutputstream1.write(ByteUtil.intToBytes(body.length, 2));
			bytearrayoutputstream1.write(body);
			// A 4-byte tag and a 10-byte payload give a 14-byte body, which becomes a 16-byte
			// frame once the prefix is added.
			byte frame[] = bytearrayoutputstream1.toByteArray();
			String host;
			int port;
			if(strings[0].equals(tag))
			{
			    host = ServiceInterface.alternateHost;
			    port = ServiceInterface.alternatePort;
			} else
			{
			    host = ServiceInterface.defaultHost;
			    port = ServiceInterface.defaultPort;
			}
		    // 构造类以小包的形式发送数据
			DatagramPacket datagrampacket = new DatagramPacket(frame, frame.length, InetAddress.getByName(host), port);
			datagramsocket.send(datagrampacket);
		} catch (SocketException e) {
	        // Also reached when the DatagramSocket constructor fails; the socket is then still
	        // null, which the finally block checks before closing.
	        LogUtil.stop();
	        String msgid = new String(payload);
	        (new StringBuilder(strings[1]))
	        .append(msgid)
	        .toString();
	        LogUtil.flush();
	        // The payload is turned back into text with the default charset and stored under the
	        // tag using the shared application context.
	        MessageStore.save(PushConstants.appContext, tag, msgid);
		} catch (IOException e) {
	        LogUtil.stop();
	        String msgid = new String(payload);
	        (new StringBuilder(strings[1]))
	        .append(msgid)
	        .toString();
	        LogUtil.flush();
	        MessageStore.save(PushConstants.appContext, tag, msgid);
		} finally {
			if (datagramsocket != null) {
				datagramsocket.close();
			}
		}
    }
    
	private final static String strings[];

	// XOR-decode the string constants with a five-byte key
	static {
		String encoded[] = { "", "" };
		String decoded[] = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char chars[] = encoded[n].toCharArray();
			int i = 0;
			if (chars.length > 0) do
			{
				char key;
				switch(i % 5)
				{
				default:
				    key = 'J';
				    break;
	
				case 0: // '\0'
				    key = '\021';
				    break;
	
				case 1: // '\001'
				    key = '\037';
				    break;
	
				case 2: // '\002'
				    key = 'K';
				    break;
	
				case 3: // '\003'
				    key = 'k';
				    break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			} while(i < chars.length);
			decoded[n] = (new String(chars)).intern();
		}
		strings = decoded;
	}
}
