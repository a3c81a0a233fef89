/*
 * Collects every write in an in-memory buffer and hands the whole byte array to the ByteStore only
 * when the stream is closed. With addToExisting, the buffer is seeded with the store's current
 * bytes, so new writes are appended after them rather than replacing them.
 */
package NorbeRia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class BufferedWriteStream extends OutputStream
{
	private ByteStore target = null;
	private ByteArrayOutputStream buffer = null;

	public BufferedWriteStream(ByteStore target, boolean addToExisting)
	{
		this.target = target;
		this.buffer = new ByteArrayOutputStream();
		if (addToExisting)
		{
			byte[] data = target.getBytes();
			if (data != null && data.length > 0)
				buffer.write(data, 0, data.length);
		}
	}
	
	@Override
	public void write(int b) throws IOException 
	{
		this.write(new byte[] { (byte)(b & 0xff) }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException 
	{
		if (buffer == null)
			throw new IOException("The stream is closed.");
		buffer.write(b, off, len);
	}

	@Override
	public void close() throws IOException
	{
		if (buffer != null)
		{
			buffer.flush();
			target.setBytes(buffer.toByteArray());
			buffer.close();
			// Dropping the buffer makes a second close do nothing and makes any later write throw
			// "The stream is closed."
			buffer = null;
		}
	}
}
