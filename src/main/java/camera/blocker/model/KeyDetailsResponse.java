package camera.blocker.model;

import androidx.annotation.Keep;

import x4.c_2;

@Keep
public class KeyDetailsResponse {

    @c_2("activationDate")
    long activationDate;

    @c_2("durtion")
    String duration;

    @c_2("key")
    String key;

    @c_2("numberOfLicenses")
    int numberOfLicenses;

    /**
     * Neither the constructor nor any setter here assigns this, so getActivatedAt() returns null
     * unless it is filled another way.
     */
    @c_2("activatedAt")
    String activatedAt;
    @c_2("expiration")
    String expirationDate;

    @c_2("keyFormatValid")
    boolean formatValid;
    @c_2("clientIp")
    String ipAddress;
    @c_2("canceled")
    boolean canceled;
    @c_2("softreset")
    boolean softReset;
    @c_2("countryCode")
    String countryCode;
    @c_2("batch")
    String batch;
    @c_2("mark")
    String mark;


    /**
     * Parameters come in a different order from the fields. formatValid is first and
     * numberOfLicenses is last, and several adjacent Strings can be swapped without a compile
     * error.
     */
    public KeyDetailsResponse(boolean formatValid, String ipAddress, boolean canceled, boolean softReset,
                              long activationDate, String expirationDate, String countryCode, String batch,
                              String mark, String key, String duration, int numberOfLicenses) {

        this.formatValid = formatValid;
        this.ipAddress = ipAddress;
        this.canceled = canceled;
        this.softReset = softReset;
        this.activationDate = activationDate;
        this.expirationDate = expirationDate;
        this.countryCode = countryCode;
        this.batch = batch;
        this.mark = mark;
        this.key = key;
        this.duration = duration;
        this.numberOfLicenses = numberOfLicenses;
    }


    public long getActivationDate() {
        return activationDate;
    }

    public int getNumberOfLicenses() {
        return numberOfLicenses;
    }

    public String getKey() {
        return key;
    }

    public String getDuration() {
        return duration;
    }

    public String getActivatedAt() {
        return activatedAt;
    }

    public void setActivationDate(long activationDate) {
        this.activationDate = activationDate;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
