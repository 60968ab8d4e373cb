package camera.blocker.responses;

import androidx.annotation.Keep;

import x4.c_2;

@Keep
public class InstallationResponse {

    @c_2("labelId")
    int labelId;

    @c_2("mac")
    String mac;

    @c_2("isoLang")
    String isoLang;

    @c_2("isInstall")
    boolean isInstall;

    @c_2("lang")
    String lang;

    @c_2("appVer")
    String appVer;

    @c_2("machineId")
    String machineId;

    @c_2("ipAddress")
    String ipAddress;

    @c_2("country")
    String country;

    @c_2("mark")
    int mark;

    @c_2("message")
    String message;

    @c_2("error")
    String error;

    /**
     * Request form. It fills every install field, and message and error stay null.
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
     * Reply form. Only message and error are set, so the install fields keep 0, false or null.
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
