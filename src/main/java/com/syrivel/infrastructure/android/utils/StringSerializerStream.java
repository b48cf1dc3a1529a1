/*
 * Packs primitive values into an in-memory byte buffer, exposed as one Base64 string without line
 * breaks, and reads such a string back. The no-argument constructor prepares writing, and toString
 * returns the encoded result; the string constructor prepares reading. Values carry no type tags,
 * so reads must follow the exact order and types of the writes. I/O errors are swallowed, and
 * reads fall back to an empty string, 0 or 0.0.
 */
package com.syrivel.infrastructure.android.utils;

import android.util.Base64;

import com.syrivel.domain.map.utils.SerializeStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StringSerializerStream implements SerializeStream
{
	/**
	 * Only the streams of the chosen constructor are created and the others stay null, so a write
	 * instance cannot read and a read instance cannot write.
	 */
	private DataOutputStream output;
	private DataInputStream input;
	private ByteArrayOutputStream bytesOutput;
	
	/**
	 * Write constructor. Initializes a stream for storage.
	 */
	public StringSerializerStream()
	{
		bytesOutput = new ByteArrayOutputStream();
		output = new DataOutputStream(bytesOutput);
	}
	
	/**
	 * Read constructor. Initializes a stream for reading of a string.
	 * @param b64 A string in base 64
	 */
	public StringSerializerStream(String b64)
	{
		byte[] raws = Base64.decode(b64, Base64.NO_WRAP);
		input = new DataInputStream(new ByteArrayInputStream(raws));
	}
	
	/**
	 * Call this method before finishing the writing to obtain the base64 string.
	 */
	public String toString()
	{		
	    try {
	    	output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return Base64.encodeToString(bytesOutput.toByteArray(), Base64.NO_WRAP);
	}
	
	public String readString()
	{
        String value = "";

        try
        {
            value = input.readUTF();
        }
        catch (Exception e)
        {
        }

        return value;
	}

	public Integer readInt()
	{
        int value = 0;

        try
        {
            // At end of data DataInputStream throws EOFException, an IOException, so 0 comes back,
            // the same as a stored 0.
            value = input.readInt();
        }
        catch (IOException e) {}

        return value;
	}

	public Float readFloat()
	{
        float value = 0.0f;

        try
        {
            value = input.readFloat();
        }
        catch (IOException e) {}

        return value;
	}

	public Boolean readBoolean()
	{
        // Booleans travel as a 4-byte int written by writeBoolean; only 1 reads as true, so
        // exhausted input also gives false.
        Boolean value = readInt() == 1;

        return value;
	}

    public void writeInt(Integer value)
    {
        try
        {
            output.writeInt(value);
        }
        catch (IOException e) {}
    }

	public void writeString(String value)
    {
        try
        {
            output.writeUTF(value);
        }
        catch (IOException e) {}
	}

    public void writeFloat(Float value)
    {
        try
        {
            output.writeFloat(value);
        }
        catch (IOException e) {}
    }

	public void writeBoolean(Boolean value)
    {
        writeInt(value ? 1 : 0);
	}
	
	/**
	 * Close all streams associated with this object.
	 */
	public void close()
	{
		if(output != null) {
			try {
				output.close();
			} catch (IOException ignored) {
			}
		}
		if(input != null) {
			try {
				input.close();
			} catch (IOException ignored) {
			}
		}
		if(bytesOutput != null) {
			try {
				bytesOutput.close();
			} catch (IOException ignored) {
			}
		}
	}
}
