// Stand-in for the Umeng update SDK's UpdateResponse: what a check found.
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String updateLog;

    public UpdateResponse(String version, String updateLog) {
        this.version = version;
        this.updateLog = updateLog;
    }
}
