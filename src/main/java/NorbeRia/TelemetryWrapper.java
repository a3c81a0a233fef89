/*
 * Wraps a row source and records a telemetry event for each row the base reader advances to,
 * unless telemetry is disabled or no sink was given.
 */
package NorbeRia;

class TelemetryWrapper extends DelegatingReader
{
    protected boolean telemetryDisabled;
    protected ConnectionConfig config;
    protected TelemetrySink telemetry;

    protected TelemetryWrapper(ConnectionConfig cfg, RowSource baseReader, TelemetrySink telemetry) {
        super(baseReader);
        this.config = cfg;
        this.telemetry = telemetry;

        // The DisableTelemetry option is read once, at construction; it defaults to false.
        telemetryDisabled = cfg.getBoolean("DisableTelemetry", false);
    }

    @Override
    public boolean moveNext() throws Exception {
        boolean rc = super.moveNext();
        if (rc) {
            if (telemetry == null || telemetryDisabled) {
                return rc;
            }

            telemetry.record(config, 3, 1);
        }

        return rc;
    }

    @Override
    public void close() throws Exception {
        // The references are dropped after the base reader closes, so later moveNext() calls record
        // nothing.
        super.close();
        config = null;
        telemetry = null;
    }
}
