/*
 * Counts calls per id in an approximate frequency sketch over a three-minute window. Once an id's
 * estimated count reaches five, it is blocked for ten minutes. One lock guards all state, and
 * window resets and purges of expired blocks happen lazily inside isBlocked.
 */
package NorbeRia;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RateLimiter
{
	private Hashtable<String, BlockEntry> blocked = new Hashtable<String, BlockEntry>();
	private FrequencySketch counter;
	private final Object lock = new Object();
	private long windowStart;
	private long cleanupTime;

	public RateLimiter()
	{
		this.reset();
		this.cleanupTime = System.currentTimeMillis() + 60000;
	}

	/**
	 * Every call counts as a hit, even for an id that is already blocked. For example, the fifth
	 * call for an id within one window returns true and renews its ten-minute block.
	 */
	public boolean isBlocked(final String id)
	{
		synchronized(this.lock)
		{
			if (this.isWindowExpired())
			{
				this.reset();
			}
			// Removes expired blocks once the current time passes cleanupTime, which the
			// constructor sets one minute ahead.
			if (this.isCleanupDue())
			{
				this.purgeExpired();
			}
			this.counter.add(id);
			final long count = this.counter.estimateCount(id);
			if (count >= 5)
			{
				this.blocked.put(id, new BlockEntry(id, 600000));
				return true;
			}
			// An id stays blocked while its entry lasts, also after the window starts again.
			return this.blocked.containsKey(id);
		}
	}

	private boolean isCleanupDue()
	{
		return this.cleanupTime < System.currentTimeMillis();
	}

	private boolean isWindowExpired()
	{
		return this.windowStart + 180000 < System.currentTimeMillis();
	}

	/**
	 * Ids are collected first and removed in a second pass, so the hashtable is not changed while
	 * its keys are being enumerated.
	 */
	private void purgeExpired()
	{
		final Vector<String> expired = new Vector<String>();
		Enumeration<String> e = this.blocked.keys();
		while (e.hasMoreElements())
		{
			String id = e.nextElement();
			BlockEntry entry = this.blocked.get(id);
			if (entry.isExpired())
			{
				expired.add(id);
			}
		}
		e = expired.elements();
		while (e.hasMoreElements())
		{
			String id = e.nextElement();
			this.blocked.remove(id);
		}
	}

	private void reset()
	{
		// Starting a new window discards all counts but leaves existing blocks in place.
		this.counter = new FrequencySketch(Math.pow(10.0, -7.0), 0.0005);
		this.windowStart = System.currentTimeMillis();
	}

	static class BlockEntry
	{
		public String key;
		public long expiry;

		public BlockEntry(final String id, final long blockTime)
		{
			this.key = id;
			// The expiry is an absolute time in milliseconds.
			this.expiry = System.currentTimeMillis() + blockTime;
		}

		public boolean isExpired() {
			return this.expiry < System.currentTimeMillis();
		}
	}
}
