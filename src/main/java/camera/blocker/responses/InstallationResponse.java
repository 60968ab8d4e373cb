/*
 * Gson-mapped object for the install statistics POST in Api, serving as both the request payload
 * and the parsed reply. The ten-argument constructor fills the install report fields, and the
 * two-argument one fills only message and error. The @SerializedName keys fix the JSON names
 * independently of the Java field names.
 */
package camera.blocker.responses;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class InstallationResponse {

    @SerializedName("labelId")
    int labelId;

    @SerializedName("mac")
    String mac;

    @SerializedName("isoLang")
    String isoLang;

    @SerializedName("isInstall")
    boolean isInstall;

    @SerializedName("lang")
    String lang;

    @SerializedName("appVer")
    String appVer;

    @SerializedName("machineId")
    String machineId;

    @SerializedName("ipAddress")
    String ipAddress;

    @SerializedName("country")
    String country;

    @SerializedName("mark")
    int mark;

    @SerializedName("message")
    String message;

    @SerializedName("error")
    String error;

    /**
     * message and error are not set here and stay null until a setter or Gson fills them.
     */
    public InstallationResponse(int labelId, String mac, String isoLang, boolean isInstall, String lang, String appVer, String machineId, String ipAddress, String country, int mark) {
        this.labelId = labelId;
        this.mac = mac;
        this.isoLang = isoLang;
        this.isInstall = isInstall;
        this.lang = lang;
        this.appVer = appVer;
        this.machineId = machineId;
        this.ipAddress = ipAddress;
        this.country = country;
        this.mark = mark;
    }

    /**
     * The install fields keep their defaults here: zero for the ints, false for isInstall and null
     * for the strings.
     */
    public InstallationResponse(String message, String error){
        this.message = message;
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
