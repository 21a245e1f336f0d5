package reporting;

import java.io.Serializable;

/**
 * One settled batch of a batch list.
 */
public class BatchEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * settlementTime keeps the settlementTimeUTC text as received, unparsed.
     */
    public String batchId;
    public String settlementState;
    public String settlementTime;
}
