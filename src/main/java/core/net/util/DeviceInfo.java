package core.net.util;

/**
 * Device properties describing this handset. The implementation decides where each value comes
 * from.
 */
public interface DeviceInfo {

    /**
     * @return the firmwareVersion
     */
    public String getFirmwareVersion();

    /**
     * @return the hardwareVersion
     */
    public String getHardwareVersion();

    /**
     * @return the manufacturer
     */
    public String getManufacturer();

    /**
     * @return the model
     */
    public String getModel();

    /**
     * @return the oEM
     */
    public String getOem();

    /**
     * @return the softwareVersion
     */
    public String getSoftwareVersion();

    /**
     * @return the userAgent
     */
    public String getUserAgent();

    /**
     * @return the iMEI
     */
    public String getIMEI();

    /**
     * @return the mSISDN
     */
    public String getMSISDN();
}
