/*
 * Declares one callback, onPair, that receives a key and its value.
 */
package NorbeRia;

interface KeyValueListener
{
	void onPair(String key, String value);
}
