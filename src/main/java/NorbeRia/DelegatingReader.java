package NorbeRia;

/** A row source that hands every call to the one it wraps; subclasses override what they add. */
class DelegatingReader implements RowSource {
    protected RowSource delegate;

    public DelegatingReader(RowSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean moveNext() throws Exception {
        return delegate.moveNext();
    }

    @Override
    public boolean movePrevious() throws Exception {
        return delegate.movePrevious();
    }

    @Override
    public boolean moveTo(int row) throws Exception {
        return delegate.moveTo(row);
    }

    @Override
    public void close() throws Exception {
        delegate.close();
    }

    @Override
    public ColumnInfo[] getColumns() throws Exception {
        return delegate.getColumns();
    }

    @Override
    public Object getValue(int column) throws Exception {
        return delegate.getValue(column);
    }

    @Override
    public Object getValueAt(int row, int column) throws Exception {
        return delegate.getValueAt(row, column);
    }

    @Override
    public int getFetchSize() {
        return delegate.getFetchSize();
    }

    @Override
    public int getRowCount() throws Exception {
        return delegate.getRowCount();
    }

    @Override
    public void setHandler(RowHandler handler) {
        delegate.setHandler(handler);
    }
}
