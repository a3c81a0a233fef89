/*
 * Wraps another RowSource and forwards every call unchanged, with one exception: infinite or NaN
 * Double and Float cell values read through getValue or getValueAt come back as null. Cursor
 * movement, columns, counts and the handler all belong to the wrapped source, and close closes it.
 */
package NorbeRia;

class FiniteValueFilter implements RowSource
{
	private RowSource delegate;

	public FiniteValueFilter(final RowSource delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean moveNext() throws Exception {
		return this.delegate.moveNext();
	}

	@Override
	public boolean movePrevious() throws Exception {
		return this.delegate.movePrevious();
	}

	@Override
	public boolean moveTo(final int row) throws Exception {
		return this.delegate.moveTo(row);
	}

	@Override
	public void close() throws Exception {
		this.delegate.close();
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception {
		return this.delegate.getColumns();
	}

	@Override
	public Object getValue(final int columnIndex) throws Exception {
		return this.nullIfNonFinite(this.delegate.getValue(columnIndex));
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) throws Exception {
		return this.nullIfNonFinite(this.delegate.getValueAt(rowIndex, columnIndex));
	}

	@Override
	public int getFetchSize() {
		return this.delegate.getFetchSize();
	}

	@Override
	public int getRowCount() throws Exception {
		return this.delegate.getRowCount();
	}

	@Override
	public void setHandler(final RowHandler handler) {
		this.delegate.setHandler(handler);
	}

	/**
	 * Checks only boxed Double and Float; other number types and non-numbers pass through.
	 * Double.POSITIVE_INFINITY and Float.NaN give null, while 1.5 or a BigDecimal is returned as
	 * is.
	 */
	private Object nullIfNonFinite(final Object value) {
		if (value instanceof Double) {
			final Double d = (Double)value;
			if (Double.isInfinite(d) || Double.isNaN(d)) {
				return null;
			}
		}
		else if (value instanceof Float) {
			final Float f = (Float)value;
			if (Float.isInfinite(f) || Float.isNaN(f)) {
				return null;
			}
		}
		return value;
	}
}
