/*
 * Runs BlowfishCore block encryption through BlockCipherBase. The key is expanded into an 18-entry
 * schedule and four 256-entry S-boxes, which every block operation reads.
 */
package NorbeRia;

class KeyedBlockCipher extends BlockCipherBase 
{
	private int[] keySchedule = new int[18];
	private int[] sBox0 = new int[256];
	private int[] sBox1 = new int[256];
	private int[] sBox2 = new int[256];
	private int[] sBox3 = new int[256];

	KeyedBlockCipher(byte[] key, byte[] iv, int cipherMode, int padding, int options)
	{
		super(iv, 8, 8, cipherMode, padding, options);
		// Key expansion runs once, here, so both directions are ready as soon as the object
		// exists.
		BlowfishCore.expandKey(key, keySchedule, sBox0, sBox1, sBox2, sBox3);
		encryptReady = true;
		decryptReady = true;
	}

	@Override
	protected void processBlock() throws Exception
	{
		BlowfishCore.encryptBlock(block, keySchedule, sBox0, sBox1, sBox2, sBox3);
	}

	@Override
	protected void decryptBuffer() throws Exception
	{
		BlowfishCore.decryptBlock(block, keySchedule, sBox0, sBox1, sBox2, sBox3);
	}
}
