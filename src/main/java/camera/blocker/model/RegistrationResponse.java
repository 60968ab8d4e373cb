/*
 * Holds registration data mapped by Gson. The first constructor fills labelId, key, mac and
 * deviceType, and the second fills status, the timestamp, code, expiration, hash and the two
 * flags. Expiration is kept as a string but is read and written as a long.
 */
package camera.blocker.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RegistrationResponse {


    @SerializedName("status")
    int status;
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
    int deviceType;

    @SerializedName("key")
    String key;

    @SerializedName("multipleActivation")
    boolean multipleActivation;


    @SerializedName("activationType")
    int activationType;


    @SerializedName("message")
    String message;


    String labelId;
    String mac;

    public RegistrationResponse(String labelId, String key, String mac, int deviceType) {
        this.labelId = labelId;
        this.key = key;
        this.mac = mac;
        this.deviceType = deviceType;
    }

    public RegistrationResponse(int status, long secSinceFirstRun, int code, String expiration, String hash, boolean isregistered, boolean success) {
        this.status = status;
        this.secSinceFirstRun = secSinceFirstRun;
        this.code = code;
        this.expiration = expiration;
        this.hash = hash;
        this.isregistered = isregistered;
        this.success = success;
    }

    /**
     * Comes from status being 0, not from the isRegistered JSON flag, which isApiRegistered
     * reports instead.
     */
    public boolean isRegistered() {
        return status == 0;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public long getSecSinceFirstRun() {
        return secSinceFirstRun;
    }

    public void setSecSinceFirstRun(long secSinceFirstRun) {
        this.secSinceFirstRun = secSinceFirstRun;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns 0 for null or empty text. Otherwise it parses the text as a long, and text that is
     * not a whole number throws NumberFormatException.
     */
    public long getExpiration() {
        if (!TextUtils.isEmpty(expiration)) return Long.parseLong(expiration);
        else
            return 0;
    }

    public void setExpiration(long exp) {
        // 0 is stored as an empty string, which getExpiration maps back to 0. setExpiration(42)
        // stores "42" and reads back as 42.
        if (exp == 0) {
            this.expiration = "";
        } else this.expiration = String.valueOf(exp);
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isApiRegistered() {
        return isregistered;
    }

    public void setIsApiRegistered(boolean isApiRegistered) {
        this.isregistered = isApiRegistered;
    }

}
