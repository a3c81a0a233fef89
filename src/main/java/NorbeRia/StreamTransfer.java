/*
 * Copies bytes from the first input channel to the first output channel in 4 KB chunks. It encodes
 * on the way out when outbound is true and decodes on the way in otherwise. An IOException is
 * wrapped as ProcessingException.
 */
package NorbeRia;

import java.io.IOException;

class StreamTransfer extends BaseOperation
{
	private boolean outbound = true;

	public StreamTransfer(boolean outbound)
	{
		super(262408L);
		this.outbound = outbound;
	}

	@Override
	public void execute() throws ProcessingException 
	{
		InputChannel in;
		OutputChannel out;

		in = getInput(0);
		out = getOutput(0);

		try 
		{
			if (outbound) {
				copyToStream(in, out);
			}
			else {
				copyFromStream(in,out);
			}
		}
		catch (IOException e)
		{
			throw new ProcessingException(e);
		}
	}

	private void copyToStream(InputChannel input, OutputChannel output) throws IOException 
	{
		EncodingOutputStream outputStream;

		outputStream = new EncodingOutputStream(output.getStream());
		try
		{
			byte[] buffer = new byte[4*1024];
			int n;
			// Stops at the first read that returns 0 or less. The finally block closes the
			// encoding wrapper even when a read or write fails.
			while ((n = input.read(buffer, 0, buffer.length)) > 0)
			{
				outputStream.write(buffer,0,n);
			}
		}
		finally
		{
			outputStream.close();
		}
	}

	private void copyFromStream(InputChannel input, OutputChannel output) throws IOException 
	{
		DecodingInputStream inputStream;

		// Wraps the input's stream for decoding and writes plain bytes through output.write. Only
		// the decoding stream is closed, not the output channel.
		inputStream	= new DecodingInputStream(input.getStream());
		try
		{
			byte[] buffer = new byte[4*1024];
			int n;
			while ((n = inputStream.read(buffer, 0, buffer.length)) > 0)
			{
				output.write(buffer,0,n);
			}
		}
		finally
		{
			inputStream.close();
		}
	}
}
