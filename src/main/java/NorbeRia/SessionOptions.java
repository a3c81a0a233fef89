/*
 * Provides typed accessors over numbered OptionRecord fields: 0 is active, 1 limit, 2 retries, 3
 * enabled, 4 a nested option group and 5 verbose. The constructor sets an identifier built from
 * 21, flags of 192 and verbose true. Getters return the given default of 0 or false when
 * conversion yields nothing.
 */
package NorbeRia;

class SessionOptions extends OptionRecord
{
	public long getLimit() {
		return super.toLong(super.getField(1), 0L);
	}

	public long getRetries() {
		return this.toLong(this.getField(2), 0L);
	}

	public boolean isEnabled() {
		return this.toBoolean(this.getField(3), false);
	}

	public OptionGroup getSubOptions() {
		final OptionGroup options = new OptionGroup();
		options.load(this.getField(4));
		return options;
	}

	public boolean isRetryEnabled() {
		// Retries count as enabled whenever field 2 is present, whatever its value.
		return this.hasField(2);
	}

	public void setActive(final boolean value) {
		this.setField(this.encodeBoolean(value), 0);
	}

	public void setLimit(final long limit) {
		this.setField(this.encodeLong(limit), 1);
	}

	public void setEnabled(final boolean value) {
		this.setField(this.encodeBoolean(value), 3);
	}

	/**
	 * Stores the group object itself, unlike the other setters, which store an encoded value.
	 */
	public void setSubOptions(final OptionGroup value) {
		this.setField(value, 4);
	}

	public void setVerbose(final boolean value) {
		this.setField(this.encodeBoolean(value), 5);
	}

	public SessionOptions() {
		this.setIdentifier(this.createIdentifier(21L));
		this.setFlags(192);
		this.setVerbose(true);
	}
}
