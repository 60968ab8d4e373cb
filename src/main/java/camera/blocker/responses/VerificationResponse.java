/*
 * Gson-mapped reply for the key and label calls in Api, carrying status, code, expiry, hash and
 * registration flags. One constructor builds a reply-shaped object; the other builds one holding
 * label, key, MAC and device type, which have no accessors here. Expiration travels as a string
 * but is read and written as a long, with the empty string and zero standing for each other.
 */
package camera.blocker.responses;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class VerificationResponse {
    @SerializedName("status")
    int status;
    /**
     * The JSON key "timestamp" lands in secSinceFirstRun, not in a field of the same name.
     */
    @SerializedName("timestamp")
    long secSinceFirstRun;
    @SerializedName("code")
    int code;
    @SerializedName("expiration")
    String expiration;
    @SerializedName("hash")
    String hash;
    @SerializedName("isRegistered")
    boolean isregistered;
    @SerializedName("success")
    boolean success;

    String mac;
    String labelId;

    @SerializedName("key")
    String key;
    int deviceType;

    @SerializedName("multipleActivation")
    boolean multipleActivation;

    @SerializedName("message")
    String message;

    @SerializedName("activationType")
    int activationType;

    public VerificationResponse(int status, long secSinceFirstRun, int code, String Expiration, String hash, boolean isregistered, boolean success) {
        this.status = status;
        this.secSinceFirstRun = secSinceFirstRun;
        this.code = code;
        this.expiration = Expiration;
        this.hash = hash;
        this.isregistered = isregistered;
        this.success = success;
    }

    public VerificationResponse(String labelId, String key, String mac, int deviceType){
        this.labelId = labelId;
        this.key = key;
        this.mac = mac;
        this.deviceType = deviceType;
    }

    public int getCode() {
        return code;
    }

    /**
     * Empty or null text gives 0. Any other text must parse as a long or a NumberFormatException
     * is thrown; for example "3600" gives 3600.
     */
    public long getExpiration() {
        if (!TextUtils.isEmpty(expiration))
            return Long.parseLong(expiration);
        else
            return 0;
    }

    public String getHash() {
        return hash;
    }

    public long getSecSinceFirstRun() {
        return secSinceFirstRun;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the server's isRegistered flag, which is separate from isRegistered below.
     */
    public boolean isApiRegistered() {
        return isregistered;
    }

    /**
     * True only when status is 0, whatever the isRegistered flag says.
     */
    public boolean isRegistered() {
        return status == 0;
    }

    public boolean isSuccess() { return success; }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Inverse of getExpiration: 0 is stored as "" and so reads back as 0, while 3600 is stored as
     * "3600".
     */
    public void setExpiration(long expiration) {
        if (expiration == 0) {
            this.expiration = "";
        } else {
            this.expiration = String.valueOf(expiration);
        }
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setIsApiRegistered(boolean isregistered) { this.isregistered = isregistered;}

    public void setSecSinceFirstRun(long secSinceFirstRun) {
        this.secSinceFirstRun = secSinceFirstRun;
    }
}
