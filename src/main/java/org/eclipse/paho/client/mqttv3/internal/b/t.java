package org.eclipse.paho.client.mqttv3.internal.b;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.paho.client.mqttv3.MqttException;

public class t extends org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage {
	private String[] names;
	private int count;

	public t(String[] names) {
		super((byte) 0x0A);
		this.names = names;
	}
	
	public t(byte info, byte[] payload) throws IOException {
		super((byte) 0x0A);
		
		ByteArrayInputStream bais = new ByteArrayInputStream(payload);
		DataInputStream dis = new DataInputStream(bais);
		// The first two bytes of the payload are the message id; the rest are names.
		this.msgId = dis.readUnsignedShort();
		count = 0;
		// Room for at most ten names; an eleventh fails the store and ends the loop like the end
		// of the stream does.
		names = new String[10];
		boolean end = false;
		// Read names until the stream runs out
		while (end==false) {
			try {
				names[count] = decodeUTF8(dis);
				count++;
			} catch(Exception e) {
				// Any exception, not only end of stream, stops reading, so a malformed name
				// silently ends the list.
				end = true;
			}
		}
		dis.close();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(super.toString());
		sb.append(" names:[");
		for (int i=0; i<count; i++) {
			if (i>0) {
				sb.append(", ");
			}
			sb.append("\"" + names[i] + "\"");
		}
		sb.append("]");
		
		return sb.toString();
	}

	protected byte getMessageInfo() {
		// Bit 3 is set when duplicate is true and bit 1 is always set, so the result is 2 or 10.
		return (byte) ((duplicate?8:0) | 2);
	}

	protected byte[] getVariableHeader() throws MqttException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
	
			// Write message id
			dos.writeShort(msgId);
	
			dos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			throw new MqttException(e);
		}
	}
	
	public byte[] getPayload() throws MqttException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
	
			// Writes every slot of names, not just the first count, so this suits arrays passed to the
			// first constructor.
			for (int i=0; i<names.length; i++) {
				encodeUTF8(dos, names[i]);
			}

			dos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			throw new MqttException(e);
		}
	}
}
