/*
 * Converts a Serializable object to a String and back using Java serialization. Each byte is
 * stored as two letters from 'a' to 'p', high nibble first, so the text is twice the byte count.
 * Null maps to "" and "" maps back to null.
 */
package com.dev.team.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        // Null becomes "", which deserialize turns back into null, so null survives a round trip.
        if (obj == null)
            return "";
        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
        objStream.writeObject(obj);
        objStream.close();
        return encodeBytes(serialObj.toByteArray());
    }

    /**
     * 역직렬화
     *
     * @param str
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object deserialize(String str) throws IOException, ClassNotFoundException {
        if (str == null || str.length() == 0)
            return null;
        ByteArrayInputStream serialObj = new ByteArrayInputStream(decodeBytes(str));
        ObjectInputStream objStream = new ObjectInputStream(serialObj);
        // Yields whatever object the bytes describe. The caller must cast it and needs that class
        // on the classpath, or ClassNotFoundException is thrown.
        return objStream.readObject();
    }

    public static String encodeBytes(byte[] bytes) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first. The byte 0x3C gives 'd' then 'm'. A negative byte such
            // as 0xFF gives "pp" because the mask removes the sign bits.
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ((int) 'a')));
            strBuf.append((char) (((bytes[i]) & 0xF) + ((int) 'a')));
        }
        return strBuf.toString();

    }

    public static byte[] decodeBytes(String str) {
        // Expects an even length. An odd length makes charAt(i + 1) throw
        // StringIndexOutOfBoundsException on the last pair.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); i += 2) {
            char c = str.charAt(i);
            bytes[i / 2] = (byte) ((c - 'a') << 4);
            c = str.charAt(i + 1);
            // The high nibble wraps when cast to a byte and the low nibble is added. For "pp", 240
            // becomes -16 and adding 15 gives -1, which is 0xFF again.
            bytes[i / 2] += (c - 'a');
        }
        return bytes;
    }
}
