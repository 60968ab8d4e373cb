/*
 * Carries a license key's details, which Gson maps from the JSON names given in each
 * @SerializedName. @Keep holds the class and its fields through code shrinking so that reflection
 * by name still finds them. Only some fields have getters or setters; the rest are filled by the
 * constructor or by Gson.
 */
package camera.blocker.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class KeyDetailsResponse {

    @SerializedName("activationDate")
    long activationDate;

    /**
     * Gson fills duration from the JSON key durtion exactly, so changing this string changes which
     * key is read.
     */
    @SerializedName("durtion")
    String duration;

    @SerializedName("key")
    String key;

    @SerializedName("numberOfLicenses")
    int numberOfLicenses;

    @SerializedName("activatedAt")
    String activatedAt;
    @SerializedName("expiration")
    String expirationDate;

    @SerializedName("keyFormatValid")
    boolean formatValid;
    @SerializedName("clientIp")
    String ipAddress;
    @SerializedName("canceled")
    boolean canceled;
    @SerializedName("softreset")
    boolean softReset;
    @SerializedName("countryCode")
    String countryCode;
    @SerializedName("batch")
    String batch;
    @SerializedName("mark")
    String mark;


    /**
     * Sets every field except activatedAt, which gets a value only when Gson fills it from JSON.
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


    /**
     * activationDate is a long, while activatedAt and expirationDate stay strings and are returned
     * unparsed.
     */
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
