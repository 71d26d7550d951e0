/*
 * Plain record of GPU properties whose toString renders them on one line.
 */
package app.speech.engine;

import paths.PathUtils;

public final class GpuInfo {
    public String renderer;
    public String version;
    public String vendor;
    public int maxFreq;
    public int minFreq;
    public double alusOrThroughput;
    public String details;

    @Override
    public final String toString() {
        // The glVer slot is printed as the fixed value -1, and the details field does not appear
        // in the output.
        return PathUtils.newBuilder("GPUInfo{renderer='").append(renderer).append("'").append(", version='").append(version).append("'")
                .append(", vendor='").append(vendor).append("'").append(", maxFreq=").append(maxFreq).append(", minFreq=")
                .append(minFreq).append(", glVer=").append(-1).append(", alusOrThroughput=").append(alusOrThroughput).append("}").toString();
    }
}
